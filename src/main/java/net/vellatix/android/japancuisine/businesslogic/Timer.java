/*
 * Models one named countdown that counts whole seconds down and keeps its row in a SQLite "Timers"
 * table. Once per second a java.util.Timer thread runs UpdateTimeTask. The task shows the time
 * left in the matching ListView row, then lowers _tick unless paused. At zero it stops, posts the
 * alarm and an ended dialog to _handler, and saves the ended state. _tick is the shared count of
 * seconds left; the format helpers read it and the static insert, load, update and delete methods
 * store it as Interval, keyed by ID.
 */
package net.vellatix.android.japancuisine.businesslogic;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.vellatix.android.japancuisine.MainActivity;
import net.vellatix.android.japancuisine.R;
import net.vellatix.android.japancuisine.TimersActivity;
import net.vellatix.android.japancuisine.common.PlayAlarm;
import net.vellatix.android.japancuisine.common.TimerAdapter;
import net.vellatix.android.japancuisine.dal.DbHelper;

public class Timer implements Serializable {
	/**
	 * These three fields hold the duration as hours, minutes and seconds. setEndTime derives _tick
	 * from them; timeFromTicks derives them from a tick count.
	 */
	private int							_hour;
	private int							_min;
	private int							_sec;
	private int _id;
	public final static int TIMER_STATE_STARTED=0;
	/**
	 * State 1 means paused. The tick task also writes 2 once the countdown ends, and no constant
	 * names that value.
	 */
	public final static int TIMER_STATE_PAUSED=(TIMER_STATE_STARTED+1);
	
	private int _state;
	private String						_name;
	
	/**
	 * stopTimer cancels this timer, which then rejects new tasks, so resumeTimer replaces it with
	 * a fresh instance.
	 */
	private java.util.Timer				_timer		= new java.util.Timer();
	private TextView _timeTxt;
	private ListView _lv;
	/**
	 * The no-argument constructor binds to the looper of the thread that builds this Timer.
	 * Construction therefore needs a looper thread, and the alarm and dialog posts run on that
	 * thread.
	 */
	private Handler						_handler	= new Handler();
	/**
	 * _isStarted stops a second schedule. _isEnd lets resumeTimer reset _startTime. _isPause
	 * freezes _tick while the task keeps running.
	 */
	private boolean _isStarted = false;
	private boolean _isEnd = false;
	private boolean _isPause = false;
	private int _position;
	
	
	long pauseTime;
	
	public Timer(String name) {
		_name = name;
	}
	
	public Timer(String name, long starttime) {
		_name = name;
		_startTime = starttime;
	}
	
	public int getEndHour() {
		return _hour;
	}
	
	public int getEndMinute() {
		return _min;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setStartTime(long starttime) {
		_startTime = starttime;
	}
	
	public long getStartTime() {
		return _startTime;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public void setPosition(int pos) {
		_position = pos;
	}
	
	public void setListView(ListView lv) {
		_lv = lv;
	}
	
	public ListView getListView() {
		return _lv;
	}
	
	public void setTimeView(TextView view) {
		_timeTxt = view;
	}
	
	/**
	 * Recomputes _tick, so the countdown restarts from the full duration; 0, 1, 30 gives 90 ticks.
	 */
	public void setEndTime(int h, int m, int s) {
		_hour = h;
		_min = m;
		_sec = s;
		
		_tick = ticksFromTime();
	}
	
	/**
	 * Splits seconds into the fields: 3725 gives 3725 % 60 = 5 s, 62 % 60 = 2 min, and 1 h.
	 */
	public void timeFromTicks(long ticks) {
		_sec = (int) (ticks % 60);
		_min = (int) ((ticks / 60) % 60);
		_hour = (int) (ticks / 3600);
	}
	
	/**
	 * Splits _tick into {hours, minutes, seconds}. The locals shadow the fields, so the stored end
	 * time stays unchanged.
	 */
	public int[] timeFromAllTicks(long ticks) {
		int[] data = new int[3];
		
		int _sec = (int) (_tick % 60);
		int _min = (int) ((_tick / 60) % 60);
		int _hour = (int) (_tick / 3600);
		
		data[0] = _hour;
		data[1] = _min;
		data[2] = _sec;
		
		return data;
	}
	
	/**
	 * This is the inverse of timeFromTicks: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725. The zero
	 * checks only skip adding nothing.
	 */
	public long ticksFromTime() {
		long tics = 0;
		
		if (_hour != 0) {
			tics += (_hour * 3600);
		}
		if (_min != 0) {
			tics += (_min * 60);
		}
		
		return (tics + _sec);
	}
	
	public String getFormatTimeStrFromTicks() {
		int nseconds = (int) (_tick % 60);
		int nminutes = (int) ((_tick / 60) % 60);
		int nhours = (int) (_tick / 3600);
		

		// In Java a tick below zero gives negative remainders; -1 % 60 is -1. Each part is
		// therefore clamped to 0, so the text reads 00:00:00.
		nseconds = nseconds >= 0 ? nseconds : 0;
		nminutes = nminutes >= 0 ? nminutes : 0;
		nhours   = nhours >= 0 ? nhours: 0;
		
		// Pads each part to two digits, so 3725 ticks read 01:02:05; hours above 99 simply print
		// with more digits.
		String fmt = "";
		if (nhours < 10) {
			fmt += "0" + nhours;
		}
		else {
			fmt += nhours;
		}
		
		fmt += ":";
	
		if (nminutes < 10) {
			fmt += "0" + nminutes;
		}
		else {
			fmt += nminutes;
		}
		
		fmt += ":";
		
		if (nseconds < 10) {
			fmt += "0" + nseconds;
		}
		else {
			fmt += nseconds;
		}
		
		return fmt;
	}
	
	public void setPause(boolean flag) {
		_isPause = flag;
		// Keeps _state in step with the flag, so a paused timer is saved with State 1.
		_state = (_isPause ? TIMER_STATE_PAUSED : TIMER_STATE_STARTED);
	}
	
	public void setTick(long ticks) {
		_tick = ticks;
	}
	
	public void setState (int state){
		Log.d("e16","setState: "+state);
		_state = state;
	}
	public void setId (int id) {_id = id;}
	
	public int getId () {return _id;}
	
	public long getTick() {
		return _tick;
	}
	
	public int getState () {return _state;}
	
	public boolean isStarted() {
		return _isStarted;
	}
	
	public boolean isPaused () {
		return _isPause;
	}
	
	/**
	 * Scheduling a second task on the same java.util.Timer would lower _tick twice per second, so
	 * this runs only when not started.
	 */
	public void startTimer() {
		if (!_isStarted) {
			_timer.schedule(new UpdateTimeTask(), 0, 1000);
			
			// Removing the task first leaves at most one pending copy of mUpdateTimeTask.
			_handler.removeCallbacks(mUpdateTimeTask);
			boolean res = _handler.postDelayed(mUpdateTimeTask, 0);
			Log.d("e16","startTimer "+res);
			
			_isStarted = true;
			_state = TIMER_STATE_STARTED;
		}
	}
	
	
	public void resumeTimer() {
		if (!_isStarted) {
			if (_isEnd) {
				_startTime = System.currentTimeMillis();
				_isEnd = false;
			}
			// A cancelled java.util.Timer cannot schedule again, so a fresh one is needed before
			// startTimer; the old one is cancelled, so that its thread ends.
			_timer.cancel();
			_timer = new java.util.Timer();
			startTimer();
		}
	}
	
	/**
	 * _state and _tick are left as they are, so the time left is kept. A restart must go through
	 * resumeTimer, because the cancelled java.util.Timer throws IllegalStateException on a new
	 * schedule.
	 */
	public void stopTimer() {
		if (_isStarted) {
			_handler.removeCallbacks(mUpdateTimeTask);
			
			_timer.cancel();
			_timer.purge();
			
			_isStarted = false;
		}
	}
	
	// Reposts itself for the next whole second counted from _startTime
	private Runnable	mUpdateTimeTask	= new Runnable()
	{
										public void run() {
											long start = _startTime;
											
											// With start 1000 and uptime 5300, seconds is 4 and
											// the next run is at 6000. This runnable never touches
											// _tick or any view.
											int seconds = (int) ((SystemClock.uptimeMillis() - start) / 1000);
											int minutes = seconds / 60;
											seconds = seconds % 60;
											
											_handler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000));
										}
									};
	
	private long				_startTime;
	/**
	 * The java.util.Timer thread writes this count while other threads read and set it; volatile
	 * makes each write visible to them.
	 */
	volatile long _tick;
	
	/**
	 * Runs on the java.util.Timer's own thread, so every view change is posted to a Handler
	 * instead.
	 */
	class UpdateTimeTask extends TimerTask {
		public void run() {
			int nsec = (int) (_tick % 60);
			int nmin = (int) ((_tick / 60) % 60);
			int nhour = (int) (_tick / 3600);
			
			// _lv is dereferenced whenever a time view is set, so setListView must have been
			// called too. The nsec and nmin checks keep a tick just below zero, such as -1, off
			// the screen.
			if (_timeTxt != null && nsec >= 0 && nmin >= 0) {
				final String timetxt = String.format("%02d:%02d:%02d", nhour, nmin, nsec);
				
				
				Log.d("timer",	String.format("%02d:%02d:%02d", nhour, nmin, nsec));
					
				// getHandler returns null while the list is not attached to a window, and that
				// second's update is then dropped.
				Handler h = _lv.getHandler();
				if(h != null)
				h.post(new Runnable() {
					public void run() {
						// Rows are matched by tag against _name, so each row's timer_text needs a
						// non-null tag. Every row tagged with this name is updated.
						for (int i = 0; i < _lv.getChildCount(); i++) {
							TextView finded = (TextView)_lv.getChildAt(i).findViewById(R.id.timer_text);
							if(finded.getTag().equals(_name))
							{
								finded.setText(timetxt);
							}
							
						}
						
					}
					
				});
			}
			
			// The check comes before the decrement. A timer started at 3 shows 00:00:03, 02 and
			// 01, then ends on the fourth run.
			if (nhour == 0 && nmin == 0 && nsec == 0) {
				stopTimer();
				// The alarm, the dialog and the adapter refresh all touch UI, so they run on
				// _handler's thread.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						if (!MainActivity._playAlarm.isPlaying()) {
							MainActivity._playAlarm.play();
						}
						AlertDialog.Builder b = new AlertDialog.Builder (MainActivity._ma);
						b.setMessage(MainActivity.getMainActivity().getString(R.string.that_timers_is_ended)+"\n"+_name);
						b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// An alarm is stopped and replaced by a new PlayAlarm for
								// MainActivity._ma only if it is still playing.
								if (MainActivity._playAlarm.isPlaying()) {
									MainActivity._playAlarm.stop();
									MainActivity._playAlarm.prepare();
									MainActivity._playAlarm.reset();
									MainActivity._playAlarm = new PlayAlarm(MainActivity._ma);
								}
								
							}
						});
						b.create().show();
						((TimerAdapter)_lv.getAdapter()).notifyDataSetChanged();
					}
				});
				// Setting _isEnd lets resumeTimer reset _startTime. State 2 is not
				// TIMER_STATE_STARTED, so updateTimer keeps the stored Start.
				_isEnd = true;
				_state = 2;
				Timer.updateTimer(TimersActivity._ta, Timer.this);
			}
			
			// A paused timer still gets this task every second, but _tick stays fixed.
			if (!_isPause) {
				_tick--;
			}
			
		}
	}
	
	/**
	 * Inserts Start, Interval (the current _tick), State and Name, then stores the returned row ID
	 * on the timer. If an SQLException is caught, the ID stays 0; insert itself returns -1 when no
	 * row is added.
	 */
	public static Timer saveTimer(Context context, Timer timer) {
		DbHelper dbHelper = null;
		SQLiteDatabase db = null;
		long id = 0;
		
		try {
			dbHelper = new DbHelper(context);
			db = dbHelper.getWritableDatabase();
			
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			
			values.put("Start", timer.getStartTime());
			values.put("Interval", timer.getTick());
			values.put("State", timer.getState());
			values.put("Name", timer.getName());
			
			id = db.insert("Timers", null, values);
			
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			// Ends the transaction whenever the database opened; without setTransactionSuccessful
			// the insert is rolled back.
			if (db != null) {
				db.endTransaction();
			}
			if (db != null & dbHelper != null) {
				db.close();
				dbHelper.close();
			}
		}
		
		timer.setId((int)id);
		
		return timer;
	}
	/**
	 * Builds one Timer per row, not yet running, and restores its ID, State, Start and ticks left;
	 * hours, minutes and seconds come from those ticks. Each Timer creates a Handler, so this must
	 * run on a looper thread.
	 */
	public static List<Timer> getTimers(Context context ) {
		List<Timer> list = new ArrayList<Timer>();
		DbHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		try {
			dbHelper = new DbHelper(context);
			db = dbHelper.getReadableDatabase();
			
			
			String query = "SELECT ID, State, Interval, Start, Name FROM Timers";
			Cursor c = db.rawQuery(query, null);
			
			// On an empty result isAfterLast is already true, so the loop never runs and the list
			// stays empty.
			c.moveToFirst();
			
			int ID_ind=c.getColumnIndex("ID");
			int STATE_ind=c.getColumnIndex("State");
			int INTERVAL_ind=c.getColumnIndex("Interval");
			int START_ind=c.getColumnIndex("Start");
			int NAME_ind=c.getColumnIndex("Name");
			
			while (!c.isAfterLast()) {
				int id= 	c.getInt(ID_ind);
				int state = c.getInt(STATE_ind);
				long interval = c.getLong(INTERVAL_ind);
				long start = c.getLong(START_ind);
				String name = c.getString(NAME_ind);
				
				Timer timer = new Timer (name);
				timer.setStartTime(start);
				timer.setTick(interval);
				timer.setState(state);
				timer.setId(id);
				timer.timeFromTicks(interval);
				list.add(timer);
				
				c.moveToNext();
			}
			
			c.close();
						
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if (db != null & dbHelper != null) {
				db.close();
				dbHelper.close();
			}
		}
		
		return list;
	}

	
	/**
	 * Writes Start, Interval, State and Name onto the row whose ID equals the timer's ID.
	 */
	public static void updateTimer(Context context, Timer timer) {
		DbHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		// A running timer's Interval is what is left now, so its Start becomes now as well.
		if (timer.getState() == TIMER_STATE_STARTED)
			timer.setStartTime(System.currentTimeMillis());
		
		try {
			dbHelper = new DbHelper(context);
			db = dbHelper.getWritableDatabase();
			
			db.beginTransaction();
			
			ContentValues values = new ContentValues();
			
			values.put("Start", timer.getStartTime());
			values.put("Interval", timer.getTick());
			values.put("State", timer.getState());
			values.put("Name", timer.getName());
			
			db.update("Timers", values, "ID=?",new String[]{String.valueOf(timer.getId())});
			
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if (db != null) {
				db.endTransaction();
			}
			if (db != null & dbHelper != null) {
				db.close();
				dbHelper.close();
			}
		}
		
		
	}
	
	/**
	 * Deletes the row with the timer's ID and changes nothing if none matches. A started Timer in
	 * memory keeps counting.
	 */
	public static void delTimer(Context context, Timer timer) {
		DbHelper dbHelper = null;
		SQLiteDatabase db = null;
		
		try {
			dbHelper = new DbHelper(context);
			db = dbHelper.getWritableDatabase();
			
			db.beginTransaction();
						
			db.delete("Timers", "ID=?",new String[]{String.valueOf(timer.getId())});
			
			db.setTransactionSuccessful();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if (db != null) {
				db.endTransaction();
			}
			if (db != null & dbHelper != null) {
				db.close();
				dbHelper.close();
			}
		}
		
		
	}
	
	
}
