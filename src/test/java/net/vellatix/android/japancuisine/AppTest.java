/*
 * Base for the UI tests. Each test starts MainActivity under Robolectric, and helpers switch tabs,
 * find the current screen of a tab, press keys, click views and list items, and read texts, rows
 * and backgrounds. Every helper that acts also drains the main looper, so posted work has run
 * before the next assertion.
 */
package net.vellatix.android.japancuisine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.vellatix.android.japancuisine.businesslogic.Recipe;

/**
 * Starts the app from MainActivity as a user does, and reaches its tabs and screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	
	/**
	 * The activity from the start call in launch, before each test.
	 */
	MainActivity main;
	/**
	 * Every controller from start is kept, so close also tears down extra instances that a test
	 * starts.
	 */
	private List<ActivityController<MainActivity>> _started = new ArrayList<ActivityController<MainActivity>>();
	
	@Before
	public void launch() {
		// the device's part: the alarm sound is there
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + "net.vellatix.android.japancuisine" + "/" + R.raw.alarm),
				new ShadowMediaPlayer.MediaInfo(250, 0));
		// Runs after the media info is registered, so the alarm resource can be created when
		// screens open.
		main = start();
	}
	
	/** Destroying the app stops the timers that its timer screens run. */
	@After
	public void close() {
		// Lifecycle calls are made in order: pause, stop, then destroy.
		for (ActivityController<MainActivity> controller : _started)
			controller.pause().stop().destroy();
	}
	
	MainActivity start() {
		// setup drives the activity through create, start and resume and makes it visible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// as on a device, the window has the focus, so that keys reach it
		controller.windowFocusChanged(true);
		_started.add(controller);
		// Lets posted work, such as tab content setup, run before the activity is used.
		idle();
		return controller.get();
	}
	
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	TabGroupActivity tab(int index) {
		// After idle, the tab's content is its TabGroupActivity, which is returned.
		main.getTabHost().setCurrentTab(index);
		idle();
		return (TabGroupActivity) main.getLocalActivityManager().getCurrentActivity();
	}
	
	static Activity screen(TabGroupActivity group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}
	
	/**
	 * Both down and up are sent, because TabGroupActivity consumes the back down without acting
	 * and goes back only on the other actions.
	 */
	void pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
	
	static void click(View view) {
		view.performClick();
		idle();
	}
	
	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}
	
	static void clickItem(Activity activity, int listId, int position) {
		// The shadow calls the list's item click listener as a tap would.
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
		idle();
	}
	
	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
	
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
	
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
	
	/** The row that the list shows at this position. */
	static View row(ListView list, int position) {
		// A row built by the adapter with no convertView. It is not attached to the list, but its
		// listeners still act on the adapter's data.
		return list.getAdapter().getView(position, null, list);
	}
	
	/** The names of a list's items (recipes by name). */
	static List<String> items(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Recipes are named by getName; other items use toString.
			names.add(item instanceof Recipe ? ((Recipe) item).getName() : item.toString());
		}
		return names;
	}
	
	static int background(View view) {
		// Returns the drawable resource id the background was created from, for comparison with
		// R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
