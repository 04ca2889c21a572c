/*
 * Shows a list of Timer objects as rows, each with the running time, the name, and buttons to
 * start or pause, delete and edit the timer. getView hands each row's time view to its timer and
 * starts timers whose state is started. Each button carries its row's Timer as a tag, so the
 * listeners act on the clicked timer. Start and pause save the change through Timer.updateTimer,
 * delete confirms and then removes the timer from the list and storage, and settings opens
 * AddTimerActivity inside the timers tab group.
 */
package net.vellatix.android.japancuisine.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.vellatix.android.japancuisine.AddTimerActivity;
import net.vellatix.android.japancuisine.MainActivity;
import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.TabGroupActivity;
import net.vellatix.android.japancuisine.TimersActivity;
import net.vellatix.android.japancuisine.TimersTabGroupActivity;
import net.vellatix.android.japancuisine.businesslogic.Timer;

public class TimerAdapter extends ArrayAdapter<Timer>
{
	/**
	 * This is the same list given to ArrayAdapter, so removing a timer from it changes the
	 * adapter's rows once notifyDataSetChanged is called.
	 */
	private List<Timer> _items;
	Context _context;
	TextView _timerNameTxt;
	private Button _startTimerButt;
	private Button _delTimerButt; 
	/**
	 * Reassigned on each getView call, so it holds the timer of the row bound last; only
	 * PauseTimerListener reads it, while the other listeners take the timer from the view's tag.
	 */
	private Timer _timer;
	private Button _settingsTimerButt;
	Timer _settingsTimer;
	ViewGroup _vGr;
	
	public TimerAdapter(Context context, int textViewResourceId, List<Timer> items)
	{
		super(context, textViewResourceId, items);
		this._items = items;
		this._context = context;
		
		// getView is run here for every index above 2, and the built views are discarded. This
		// binds each such timer's time view and position, and starts the running ones, before the
		// list displays them.
		for (int i = 0; i < this._items.size(); i++)
		{
			if (i > 2)
				this.getView(i, null, null);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		
		LayoutInflater vi = (LayoutInflater)(getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// A new row is inflated on every call and convertView is not reused, which is also why the
		// constructor can pass null for both views.
		v = vi.inflate(R.layout.timers_item, null);
			
		this._timer = this._items.get(position);
		if (this._timer != null)
		{
			TextView timeTxt = (TextView)v.findViewById(R.id.timer_text);
			timeTxt.setText(this._timer.getFormatTimeStrFromTicks());
			// The timer keeps this view to write its time into; as every call builds a new row,
			// the view built last for a timer is the one it updates.
			this._timer.setTimeView(timeTxt);
			// A running timer is started here and its button shows the pause drawable.
			if (this._timer.getState() == Timer.TIMER_STATE_STARTED)
				this._timer.startTimer();
			this._timer.setPosition(position);
			
			_timerNameTxt = (TextView)v.findViewById(R.id.timer_item_name);
			this._timerNameTxt.setText(this._timer.getName());
			timeTxt.setTag(this._timer.getName());
			
			this._startTimerButt = (Button)v.findViewById(R.id.timer_start_butt);
			this._startTimerButt.setOnClickListener(new StartTimerListener());
			// The tag carries this row's timer, so StartTimerListener toggles the timer that was
			// clicked and not whichever one _timer holds.
			this._startTimerButt.setTag(this._timer);
			if (this._timer.getState() == Timer.TIMER_STATE_STARTED)
				this._startTimerButt.setBackgroundResource(R.drawable.pause_timer_butt);
			else
				this._startTimerButt.setBackgroundResource(R.drawable.start_timer_butt);
			
			_delTimerButt = (Button)v.findViewById(R.id.timer_del_butt);
			_delTimerButt.setOnClickListener(new DelTimerListener()); 
			_delTimerButt.setTag(this._timer);
			
			_settingsTimerButt = (Button)v.findViewById(R.id.timer_settings_butt);
			_settingsTimerButt.setOnClickListener(new SettingsTimerListener());
			_settingsTimerButt.setTag(this._timer);
		}
		return v;
	}
	
	@Override
	public Timer getItem(int position) 
	{
		return this._items.get(position);
	}
	
	class PauseTimerListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			_timer.stopTimer();
			_timer.setPause(true);
		}
	}
	
	class StartTimerListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			Button butt = (Button)v;
			final Timer timer = (Timer)butt.getTag();
			// Toggle. A running timer is stopped and paused, and any other is resumed. Both
			// branches persist the timer through updateTimer.
			if (timer.getState() == Timer.TIMER_STATE_STARTED)
			{
				timer.setState(Timer.TIMER_STATE_PAUSED);
				butt.setBackgroundResource(R.drawable.start_timer_butt);
				timer.stopTimer();
				timer.setPause(true);
				
				Timer.updateTimer(TimerAdapter.this._context, timer);
			}
			else
			{
				butt.setBackgroundResource(R.drawable.pause_timer_butt);
				timer.setState(Timer.TIMER_STATE_STARTED);
				// On resume the start time is reset to the moment of the click before resumeTimer
				// is called.
				timer.setStartTime(System.currentTimeMillis());
				timer.resumeTimer();
				timer.setPause(false);
				
				Timer.updateTimer(TimerAdapter.this._context, timer);
			}
		}
	}
	
	class DelTimerListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			final Timer timer = (Timer)v.getTag();
			// The dialog is built on the timers tab's context, and its message is the localized
			// question followed by the timer name and ' ?'.
			AlertDialog.Builder builder = new AlertDialog.Builder(TimersTabGroupActivity._timerTabContext);
			builder.setMessage(MainActivity.getMainActivity().getResources().getString(R.string.realy_delete_this_timer) + timer.getName() + " ?");
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface diaInterface, int whichButt) 
				{
					// On Yes the timer is stopped, removed from the adapter's list and deleted
					// through Timer.delTimer, and only then is the list redrawn.
					timer.stopTimer();
					TimerAdapter.this._items.remove(timer);
					Timer.delTimer(TimerAdapter.this._context, timer);
					
					TimerAdapter.this.notifyDataSetChanged();
					// An empty list puts the placeholder background on TimersActivity.vGroup;
					// otherwise the tab content gets the normal background.
					if (TimerAdapter.this._items.size() == 0)
						TimersActivity.vGroup.setBackgroundResource(R.drawable.pred_time);
					else
						MainActivity._tabContent.setBackgroundResource(R.drawable.background);
				}
			});
			
			builder.setNegativeButton(R.string.no, null);
			AlertDialog okCancelDialog = builder.create();
			okCancelDialog.show();
			
		}
	}
	
	class SettingsTimerListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			_settingsTimer = (Timer)v.getTag();
			
			Intent intent = new Intent(TimersActivity._ta, AddTimerActivity.class);
			// The bundle holds only the screen marker; putExtras below merges it with the timer's
			// name, end hour, end minute and the timer object itself.
			Bundle bundle = new Bundle();
			bundle.putString("screen", "SettingsTimerButton");
			intent.putExtra("TimerName", _settingsTimer.getName());
			intent.putExtra("TimerEndHour", _settingsTimer.getEndHour());
			intent.putExtra("TimerEndMin", _settingsTimer.getEndMinute());
			intent.putExtra("TimerObject", _settingsTimer);
			
			intent.putExtras(bundle);
			TabGroupActivity parent = (TabGroupActivity)TimersActivity._ta.getParent();
			parent.startChildActivity(AddTimerActivity.class.getName(), intent);
		}
	}
}
