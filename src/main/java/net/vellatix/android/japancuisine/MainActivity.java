/*
 * Builds a five-tab bottom bar, with each tab hosting its own group activity, after installing the
 * database from assets. The activity, tab host, tab content frame and alarm player are kept in
 * static fields so other screens can reach them. At startup it scans the saved timers and collects
 * the names of started timers whose elapsed seconds exceed their ticks. Unless the "showdialog"
 * preference is false, it then shows a dialog that turns that preference off and starts the alarm;
 * the dialog's OK button stops the alarm. Each launch also clears the "checkMap" preferences.
 */
package net.vellatix.android.japancuisine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.BaseInputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Timer;
import net.vellatix.android.japancuisine.common.PlayAlarm;
import net.vellatix.android.japancuisine.common.Utils;
import net.vellatix.android.japancuisine.dal.DbHelper;

@SuppressWarnings("unused")
public class MainActivity extends TabActivity {
	

	/**
	 * Assigned in onCreate, and used by the timer dialog as its owner and to build a new
	 * PlayAlarm.
	 */
	public static MainActivity _ma; 
	/**
	 * Tab height in dp, converted to pixels with the display density before it is applied to each
	 * tab.
	 */
	private final int TAB_HEIGHT = 54;
	public static TabHost _tabHost;
	public static FrameLayout _tabContent;
	Resources _res;
	public static PlayAlarm _playAlarm;
	/**
	 * Passed to showDialog and matched in onCreateDialog's switch.
	 */
	public final int TIMER_STOPPED_DIALOG_ID = 44;
	/**
	 * Kept as a field so onCreateDialog can write the "showdialog" flag into the "JapanPrefs"
	 * file.
	 */
	SharedPreferences.Editor _editor;
	/**
	 * Newline-separated names of ended timers, built in onCreate before showDialog and read when
	 * the dialog message is built.
	 */
	String _timerEndedStr;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    

		// Fills the static mainActivity that getMainActivity returns, so it is null until this
		// runs.
		setMainActivity(this);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    	setContentView(R.layout.tab);
    	_ma = this;
    	_playAlarm = new PlayAlarm(this);
    	
    	// The database is installed from assets before the first tab, whose screens read it, is added.
    	try {
    		new DbHelper(this).createDataBase();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	
		_tabHost = getTabHost();
		_tabHost.setup();
		
		_res = getResources();
		final Drawable menuDrawable = _res.getDrawable(R.drawable.android_menu_button);
		final Drawable cartDrawable = _res.getDrawable(R.drawable.android_cart_button );
		final Drawable timerDrawable = _res.getDrawable(R.drawable.android_timer_button);
		final Drawable assistantDrawable = _res.getDrawable(R.drawable.android_assistant_button);
	    final Drawable favouritesDrawable = _res.getDrawable(R.drawable.android_add_to_favourites_button);
	    
		final Intent recipeIntent = new Intent(this, RecipeTabGroupActivity.class);
		final Intent cartIntent = new Intent(this, CartTabGroupActivity.class);
		final Intent timerIntent = new Intent(this, TimersTabGroupActivity.class);
		final Intent assistantIntent = new Intent(this, AssistantTabGroupActivity.class);
	    final Intent favouritesIntent = new Intent(this, FavouritesTabGroupActivity.class);
		_tabHost.getTabWidget().setBackgroundResource(R.drawable.bottom);
		TabWidget tabWidget = getTabWidget();
		
		// Setup the "Recipe" tab
		setupTab("tabRecipe", menuDrawable, recipeIntent, getResources().getString(R.string.recipes_header_text));
	    // Setup the "Shopping Cart" tab
		setupTab("tabCart",cartDrawable, cartIntent, getResources().getString(R.string.cart_text));		
		// Setup the "Timers" tab
		setupTab("tabTimers",timerDrawable, timerIntent, getResources().getString(R.string.timer_text));
		// Setup the "Assistant" tab
		setupTab("tabAssistant",assistantDrawable, assistantIntent, getResources().getString(R.string.assistant_text));	
		// Setup the "Favourites" tab	
		setupTab("tabFavourites",favouritesDrawable, favouritesIntent, getResources().getString(R.string.fav_text));


		// The same pixel height is assigned to every tab indicator in the loop below.
		final int height  = Utils.convertDPtoPX(TAB_HEIGHT, getResources().getDisplayMetrics().density);
		
		// Each indicator added by setupTab gets the fixed height and a long-click handler.
		for(int i = 0; i < tabWidget.getChildCount(); ++i)
	    {_tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = height; 
	    	View child = _tabHost.getTabWidget().getChildAt(i);
	    	// a long click on a tab sends a back key event
	    	child.setOnLongClickListener(new OnLongClickListener( ) {
			     @Override public boolean onLongClick(View v) {
			    	 // The connection dispatches the key event through the tab view's window, so a
			    	 // long press acts like the back key on the current screen.
			    	 BaseInputConnection mInputConnection = new BaseInputConnection(v, false); 
			    	 mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_BACK)); 
			     return true;
			     } });
	    }
		
		// Checking the stopped timers
		_timerEndedStr = "";
		// Both preference handles open the same "JapanPrefs" file: one supplies the editor, the
		// other is read.
		SharedPreferences prefs = getSharedPreferences("JapanPrefs", MODE_PRIVATE);
		_editor = prefs.edit();
		SharedPreferences shPref = getSharedPreferences("JapanPrefs", MODE_PRIVATE);
		
		List<Timer> allTimerList;

		allTimerList =  Timer.getTimers(this);
		for (Timer timer : allTimerList) {
			// Elapsed seconds since start; for example, 90 000 ms gives 90, which is listed if
			// ticksFromTime returns 60 and the timer is started.
			long diff = ((System.currentTimeMillis() - timer.getStartTime()) / 1000);
			// getting the ticks which will be according this period of time
			long timerInterv = timer.ticksFromTime();
			// Only running timers count, and the comparison is strict, so a timer whose elapsed
			// time equals its ticks is not listed.
			if (timer.getState() == Timer.TIMER_STATE_STARTED && diff > timerInterv)
				_timerEndedStr += timer.getName() + "\n";
		}
		// An empty string means no started timer has ended, so no dialog appears; the flag
		// defaults to true when never written.
		if (!TextUtils.isEmpty(_timerEndedStr))
			if (shPref.getBoolean("showdialog", true))
				showDialog(TIMER_STOPPED_DIALOG_ID);
	
		_tabContent = _tabHost.getTabContentView();
        // Tab 0 is the recipe tab, added first.
        _tabHost.setCurrentTab(0);
   		// Runs on every onCreate, so "checkMap" entries never survive a new launch of this
   		// activity.
   		clearCheckPrefs();
    }

	@Override public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	}
    
	private void clearCheckPrefs() {
		SharedPreferences prefs = getSharedPreferences("checkMap", MODE_PRIVATE);
		Editor editor = prefs.edit();
		// commit writes synchronously, so the file is empty before any tab reads it.
		editor.clear().commit();
	}
	
	/**
	 * Managed dialogs are created once per id and then reused, so the message keeps the timer list
	 * from the first creation.
	 */
	@Override protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    AlertDialog.Builder builder;
	    switch(id) {
	    case TIMER_STOPPED_DIALOG_ID:
	    	
	    	// Persisting false makes later onCreate calls skip the dialog even when timers have
	    	// ended.
	    	_editor.putBoolean("showdialog", false);
	    	_editor.commit(); 
	    	// if the play is not playing the play is started
			if (!_playAlarm.isPlaying()) {
				_playAlarm.play();
			}
	    	
	        builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.that_timers_is_ended)  + " \n" + _timerEndedStr);
	        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
					// After stopping, the player is prepared and reset and then replaced by a new
					// PlayAlarm, so the next alarm starts from a fresh instance.
					if (_playAlarm.isPlaying()) {
						_playAlarm.stop();
						_playAlarm.prepare();
						_playAlarm.reset();
						_playAlarm = new PlayAlarm(_ma);
					}
	            }
	        });

	        dialog = builder.create();
	        dialog.setOwnerActivity(_ma);
	        break;
	    default:
	        // Unknown ids yield no dialog.
	        dialog = null;
	        break;
	    }
	    return dialog;
	}
	
    
    /**
     * Needs _tabHost and _res to be set first; tabs appear in the order of the calls.
     */
    private void setupTab(final String tag, final Drawable drawable, final Intent intent, String tabTitle) {
    	   
    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflater.inflate(R.layout.tab_item, null); //Inflate View from xml
    	
    	v.setBackgroundDrawable(_res.getDrawable(R.drawable.background_selector)); // Set Background of View
    	ImageView pictView = (ImageView)v.findViewById(R.id.pict_tab);
    	TextView txtView = (TextView)v.findViewById(R.id.tab_txt); // Grab the tab title
    	
    	pictView.setBackgroundDrawable(drawable); // Set the tab Icon
    	txtView.setText(tabTitle); // Set the tab text
    	txtView.setTextColor(Color.WHITE); 
        // The tag names the tab, and the intent's activity is embedded as the tab's content.
        TabHost.TabSpec  spec = _tabHost.newTabSpec(tag).setIndicator(v).setContent(intent);
        _tabHost.addTab(spec);
    }
    
    /**
     * Written through an instance setter although static; holds the latest activity passed in.
     */
    private static MainActivity mainActivity = null;
	/**
	 * @param mainActivity the mainActivity to set
	 */
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	/**
	 * @return the mainActivity
	 */
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	
}
