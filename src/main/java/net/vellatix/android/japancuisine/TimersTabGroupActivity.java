/*
 * Hosts the timers screen as a child activity, first publishing itself in a static context that
 * TimersActivity uses to build its picker dialog.
 */
package net.vellatix.android.japancuisine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class TimersTabGroupActivity extends TabGroupActivity {
	
	public static Context _timerTabContext = null;//чтобы диалоги отображать
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		_timerTabContext = this;
		startChildActivity(TimersTabGroupActivity.class.getName(), new Intent(this, TimersActivity.class));
		
	}

}
