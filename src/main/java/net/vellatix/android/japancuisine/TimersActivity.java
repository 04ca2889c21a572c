/*
 * Shows the list of cooking timers, brings their countdown up to date after the screen was away,
 * and adds new ones. onCreate loads the stored timers and subtracts the seconds passed since each
 * started timer's start time. Timers that ran out are marked paused, and their names are gathered
 * for a one-time dialog; the list is then bound to a TimerAdapter. The add button and the top bar
 * open AddTimerActivity in the parent tab group, while the time picker dialog path builds and
 * saves a Timer itself. onPause, onStop and onDestroy write every timer the adapter holds back to
 * storage, and onDestroy also stops each one.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.vellatix.android.japancuisine.businesslogic.Timer;
import net.vellatix.android.japancuisine.common.TimerAdapter;

public class TimersActivity extends Activity{
	
	/**
	 * showDialog passes this id to onCreateDialog, which picks the dialog by it, so the two ids
	 * only have to differ.
	 */
	private final int TIMER_PICKER_DIALOG_ID = 24;//настроечный диалог таймера
	private final int TIMER_STOPPED_DIALOG_ID = 44;//диалог об окончании таймеров
	private List<Timer> _timers = new ArrayList<Timer>();
	public static ListView _lv;
	FrameLayout _tabContent;
	public static ViewGroup vGroup;
	TimerAdapter _timeAdap;
	private String _name;
	/**
	 * Defaults to 0 h 0 min 15 s; the OK handler overwrites all three, forcing seconds to 0.
	 */
	int _hour = 0, _min = 0, _sec=15;
	/**
	 * Reset to empty in each onCreate and filled with one ended timer name per line; a non-empty
	 * value is what triggers the stopped dialog.
	 */
	public static String _timerEndedStr;
	/**
	 * Points to the most recently created instance.
	 */
	public static TimersActivity _ta;
	public final String PREFS_NAME = " TimerPrefs";
	ViewGroup _parent;
	/**
	 * Holds the inflated picker layout so OkTimerButtonListener can read the picker and name field
	 * back from it; the picker dialog must have been created first.
	 */
	public ViewGroup _vGr;
	ViewGroup _vg;
	
	TextView _timTest;
	//---------------------------------------------------------------------------
	//создание окна таймеров
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
    	
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.timers_activity);
        
        _ta = this;
		
    	final Button addTimerButt = (Button)findViewById(R.id.add_timer_butt);
    	addTimerButt.setOnClickListener(new AddTimerButtListener());
		
		_lv = (ListView)findViewById(android.R.id.list);
		
		_timerEndedStr = "";
		
		// Timers are loaded before the loop so their ticks can be corrected before the adapter
		// ever shows them.
		_timers = Timer.getTimers(TimersActivity.this);
    	
    	getSharedPreferences(PREFS_NAME, 0);
    	
		// Requires MainActivity._ma to be set already, otherwise this dereference fails.
		_tabContent = MainActivity._ma.getTabHost().getTabContentView();
    	
    	vGroup = (ViewGroup)findViewById(R.id.timer_list);
    	
    	long stTime = 0;
    	long elapsedTicks = 0;
    	long totalTicks = 0;
    	long currentTicks = 0;
    	long ticksFromEndTime = 0;
    	long restoreTime = 0;
    	
    	// With no timers, the list container shows a placeholder image; otherwise the main tab
    	// content gets the normal background, as the OK handler does after adding.
    	if(_timers.size() == 0) {
    		vGroup.setBackgroundResource(R.drawable.pred_time);
    		
    	}else{
    		MainActivity._tabContent.setBackgroundResource(R.drawable.background);
    	}
    	for(Timer timer : _timers){
    		timer.setListView(_lv);
    		stTime = timer.getStartTime();
    		restoreTime = System.currentTimeMillis();
    		
    		ticksFromEndTime = timer.ticksFromTime();
    		
    		currentTicks = timer.getTick();
    		
    		// Integer division truncates to whole seconds, e.g. 90,500 ms passed gives 90.
    		elapsedTicks = (restoreTime - stTime)/1000;
    		totalTicks = elapsedTicks + currentTicks;
    		
    		// If more seconds have passed than a running timer had left, it ended while away: its
    		// name goes into the message, it becomes paused, its tick and end time are zeroed, and
    		// it is saved. Otherwise it loses the seconds that passed.
    		if(timer.getState() == Timer.TIMER_STATE_STARTED) {
    			
    			// Example: ticksFromTime() returns 60 and 90 s have passed, so the timer counts as
    			// ended; with 30 s passed and a tick of 100, the tick becomes 70.
    			if(elapsedTicks > ticksFromEndTime){
    				Log.d("e16_moroz","elapsedTicks > ticksFromEndTime");
    				
                    _timerEndedStr += (timer.getName() + "\n");
                    timer.setState(Timer.TIMER_STATE_PAUSED);
                    timer.setTick(0);
                    timer.setEndTime(0,0,0);
                    Timer.updateTimer( TimersActivity.this, timer);
    			}else{
    				timer.setTick(currentTicks - elapsedTicks);
    			}
    			 
    		}
    		// In other states the timer is paused or ended and keeps its stored tick.
    		
    	} 
    	
    	// Shown only when at least one timer ended during the loop above.
    	if (!TextUtils.isEmpty(_timerEndedStr))
    		showDialog(TIMER_STOPPED_DIALOG_ID);
    	
    	// The adapter wraps the same _timers list, so later additions to _timers appear after
    	// notifyDataSetChanged.
    	_timeAdap = new TimerAdapter(this, R.layout.timers_item, _timers);
    	_lv.setAdapter(_timeAdap);
    	
    	ViewGroup vGr = (ViewGroup)findViewById(R.id.upp_bar_layout);
    	// The top bar layout opens the same add screen as the button.
    	vGr.setOnClickListener(new AddTimerButtListener());
    	
    }
	
	public void onStart() {
       super.onStart();
       // Refreshes rows so ticks changed while the screen was hidden are redrawn.
       _timeAdap.notifyDataSetChanged();
    }
	
	//----------------------------------------------------------------------------------------------
	@Override
    public void onPause() 
    {
		super.onPause();
    	// Saving goes through the adapter's items, which are the _timers list bound in onCreate.
    	TimerAdapter timerAdapter = (TimerAdapter) _lv.getAdapter();
    	
    	int countTimers = timerAdapter.getCount();
    	
    	for(int i = 0; i < countTimers; i++){
    		Timer timer = timerAdapter.getItem(i);
    		
    		Timer.updateTimer(TimersActivity.this, timer);
    	}
    }  
	//----------------------------------------------------------------------------------------------
	@Override
    public void onResume() 
    {
		
		super.onResume();
		super.onCreate(null);

    }  
	//----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	@Override
    public void onDestroy() 
    {
		super.onDestroy();
		
    	// Each timer is saved before stopTimer is called, so the stored state is the one from
    	// before stopping.
    	TimerAdapter timerAdapter = (TimerAdapter) _lv.getAdapter();
    	int countTimers = timerAdapter.getCount();
    	
    	for(int i = 0; i < countTimers; i++){
    		Timer timer = timerAdapter.getItem(i);
    		Timer.updateTimer(TimersActivity.this, timer);
    		timer.stopTimer();
    	}
    }  
	//----------------------------------------------------------------------------------------------
	@Override
 public void onStop() 
 {
	 super.onStop();
	 
	 TimerAdapter timerAdapter = (TimerAdapter) _lv.getAdapter();
 	
	 int countTimers = timerAdapter.getCount();
 	
	 for(int i = 0; i < countTimers; i++){
    		Timer timer = timerAdapter.getItem(i);
    		Timer.updateTimer(TimersActivity.this, timer);
    	}
 }  
	//-------------------------------------------------------------------------------------------------------
    @Override  
	protected Dialog onCreateDialog(int id) {  
		AlertDialog timerDlg = null; 
		TimePicker tPick = null;
		switch(id) { 
			case TIMER_PICKER_DIALOG_ID: 
			
				// Built on the tab group context, then its content is replaced by the inflated
				// timer_dialog layout via setView. The picker is switched to 24-hour mode and
				// reset to 0:00, so the user starts from an empty interval.
				timerDlg = new TimePickerDialog(TimersTabGroupActivity._timerTabContext, null, 0, 0, true);
				
				_vGr = (ViewGroup) getLayoutInflater().inflate(R.layout.timer_dialog, null);
				
				tPick = (TimePicker)_vGr.findViewById(R.id.timer_picker);
				tPick.setIs24HourView(true);
				
				tPick.setCurrentHour(0);
				tPick.setCurrentMinute(0);
				
				
				TextView timerText = new TextView(this);
				timerText.setText(R.string.timer_name_label);
				timerDlg.setView(_vGr);
				// OK runs the validation in OkTimerButtonListener; the null listener on Cancel
				// just dismisses the dialog.
				timerDlg.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok_timer_button), new OkTimerButtonListener());
				timerDlg.setButton (DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_timer_button), (OnClickListener)null); 
				
				timerDlg.setTitle(R.string.add_timer_bar_text);
						
				break; 
				
			case TIMER_STOPPED_DIALOG_ID: 
				
				// Built on MainActivity._ma; the message is the ended-timers label followed by the
				// names collected in onCreate.
				AlertDialog.Builder builder = new AlertDialog.Builder( MainActivity._ma  );
			    builder.setMessage ( getResources().getString(R.string.that_timers_is_ended) + " \n"+ _timerEndedStr );
			    builder.setPositiveButton(R.string.ok, null);
			    timerDlg = builder.create();
				timerDlg.setOwnerActivity(MainActivity._ma);
			
				break;
			}
		return timerDlg;
	}
    //-----------------------------------------------------------	
	
    class AddTimerButtListener implements View.OnClickListener 
    {
		    public void onClick(View v) 
		    {
			    // Passes the extra "screen" = "AddTimerButton", and starts the child through the
			    // parent, which must be a TabGroupActivity or the cast fails.
			    Intent intent = new Intent(TimersActivity.this, AddTimerActivity.class);
		        Bundle localBundle = new Bundle();
		        localBundle.putString("screen", "AddTimerButton");
		        intent.putExtras(localBundle);
			    
			    TabGroupActivity parentActivity = (TabGroupActivity)TimersActivity.this.getParent();
			    parentActivity.startChildActivity(AddTimerActivity.class.getName(), intent);	    
			    
		    }
		    
    }
    
    /**
     * Reads the picker and name from _vGr and validates them in order: a trimmed name must be
     * non-empty, and hour and minute must not both be 0. Examples: "Rice" with 0:00 gets the
     * interval toast; "Rice" with 0:05 passes. Each failure shows a centred toast and adds
     * nothing.
     */
    class OkTimerButtonListener implements OnClickListener 
    {
		public void onClick(DialogInterface d, int wId) 
		{
			TimePicker tPick = (TimePicker)_vGr.findViewById(R.id.timer_picker);
			_hour = tPick.getCurrentHour();
			_min = tPick.getCurrentMinute();
			_sec = 0;
			
			EditText timName = (EditText)_vGr.findViewById(R.id.timer_name);
			_name = timName.getText().toString().trim();
			boolean  errors = false;
			
			Toast toast = null;
			if(TextUtils.isEmpty(_name))
			{
				toast = Toast.makeText(TimersActivity.this, R.string.timers_name_doesnt_be_empty, 1500);
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.show();
			    
			    
			} else {
				
				if((_hour == 0) && (_min == 0)	){
					toast = Toast.makeText(TimersActivity.this, R.string.interval_doesnt_be_empty, 1500);
					toast.setGravity(Gravity.CENTER, 0, 0);
				    toast.show();
				    
			}else if(!errors){
				Log.d("e16errors",""+errors);
				
				long stTime = System.currentTimeMillis();
				
				// The start time is now; setEndTime takes the picked hours and minutes with
				// seconds fixed at 0.
				Timer timer = new Timer( _name, stTime );
				
				timer.setEndTime(_hour,_min,_sec);
				timer.setListView(_lv);
				timer.setState(Timer.TIMER_STATE_STARTED);
				
				_timers.add(timer);
				// The timer is saved at once, and the list is refreshed through the adapter over
				// _timers. The backgrounds then switch from the empty placeholder to the normal
				// one.
				Timer.saveTimer(TimersActivity.this, timer);
			    
				
				_timeAdap.notifyDataSetChanged();
				MainActivity._tabContent.setBackgroundResource(R.drawable.background);
				vGroup.setBackgroundResource(0);
			
			}
			
		}
	
	 }
	       
    }
}
