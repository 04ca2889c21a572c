/*
 * Finds the launcher activity through the package manager instead of naming it, and takes that
 * activity through its whole start-up. It then steps down two levels of local activity managers:
 * the tab activity's current child is the recipes group, and that group's current child holds the
 * categories list.
 */
package net.vellatix.android.japancuisine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The README's start: launches the manifest's launcher activity under Robolectric and prints what
 * the first screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	
	@Test
	public void start() throws Exception {
		// the device's part: the alarm sound is there
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Registers the alarm sound's resource URI with Robolectric's media player, so the app can
		// set it as a data source; the numbers are the duration in milliseconds and the
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.alarm),
				new ShadowMediaPlayer.MediaInfo(250, 0));
		
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo info = pm.resolveActivity(launcher, 0);
		Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and makes the activity visible.
		Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		// Runs the main looper's posted work, so the tabs' content activities exist before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		
		TabActivity tabs = (TabActivity) activity;
		TabWidget widget = tabs.getTabWidget();
		System.out.println("Tabs:");
		for (int i = 0; i < widget.getTabCount(); i++)
			System.out.println("  " + ((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tab_txt)).getText());
		
		// The first tab's content is an activity group, whose own current child is the categories
		// screen.
		ActivityGroup recipes = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) recipes.getLocalActivityManager().getCurrentActivity().findViewById(R.id.recipes_list);
		System.out.println("Recipes tab:");
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("  " + list.getItemAtPosition(i));
	}
}
