package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * The content of one tab: an ActivityGroup that keeps the tab's own stack of screens. Back closes
 * the current screen and rebuilds the one before it, so that it shows what changed meanwhile; on
 * the tab's first screen back leaves the tab as it is.
 */
public class TabGroupActivity extends ActivityGroup {
	
	// ids of the screens of this tab, the current one last
	private ArrayList<String> _idList = new ArrayList<String>();
	
	/**
	 * Shows the screen inside this tab. The screen it covers saves its state first, as an activity
	 * that goes to the background does. With FLAG_ACTIVITY_CLEAR_TOP the local activity manager
	 * builds a screen anew when it is started again with the same intent, as back does.
	 */
	public void startChildActivity(String id, Intent intent) {
		getLocalActivityManager().saveInstanceState();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		_idList.remove(id);
		_idList.add(id);
		setContentView(getLocalActivityManager().startActivity(id, intent).getDecorView());
	}
	
	@Override
	public void finishFromChild(Activity child) {
		int last = _idList.size() - 1;
		if (last < 1)
			return;
		
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity(_idList.remove(last), true);
		String prevId = _idList.get(last - 1);
		setContentView(manager.startActivity(prevId, manager.getActivity(prevId).getIntent()).getDecorView());
	}
	
	@Override
	public void onBackPressed() {
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current != null)
			current.finish();
	}
	
	/**
	 * The back key, and the ACTION_MULTIPLE back key that a long press on a tab sends, go back in
	 * this tab.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
			return super.dispatchKeyEvent(event);
		
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			onBackPressed();
		return true;
	}
}
