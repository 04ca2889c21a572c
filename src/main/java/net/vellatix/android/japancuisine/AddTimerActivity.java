/*
 * Lets the user add a kitchen timer or edit an existing one, and stores the result through the
 * Timer class. onCreate chooses edit mode or add mode from the "screen" extra. In edit mode it
 * keeps the passed Timer in _timer and fills the fields from the extras. OK reads the fields, has
 * checkTimer validate them, and then either saves a new started timer or updates _timer. Both OK
 * and Cancel leave through onBackPressed.
 */
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import net.vellatix.android.japancuisine.businesslogic.Timer;

/**
 * Adds a timer (screen "AddTimerButton") or changes the name and interval of the one sent as
 * TimerObject (screen "SettingsTimerButton"). The name must not be empty nor another timer's, and
 * the interval not 00:00.
 */
public class AddTimerActivity extends Activity {
	
	private EditText _timerName;
	private TimePicker _timePicker;
	// null when a new timer is added
	private Timer _timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_timer_activity);
		
		_timerName = (EditText) findViewById(R.id.timer_name);
		_timePicker = (TimePicker) findViewById(R.id.timer_picker);
		// In 24-hour view the hour field runs 0–23 with no AM/PM, so it reads directly as hours of
		// the interval.
		_timePicker.setIs24HourView(true);
		TextView tvUpper = (TextView) findViewById(R.id.uppbar_text);
		
		Intent intent = getIntent();
		// The constant is on the left of equals, so a missing "screen" extra gives false and the
		// screen opens in add mode instead of throwing.
		if ("SettingsTimerButton".equals(intent.getStringExtra("screen"))) {
			tvUpper.setText(R.string.edit_timer_bar_text);
			_timer = (Timer) intent.getSerializableExtra("TimerObject");
			_timerName.setText(intent.getStringExtra("TimerName"));
			// Missing hour or minute extras fall back to 0.
			_timePicker.setCurrentHour(intent.getIntExtra("TimerEndHour", 0));
			_timePicker.setCurrentMinute(intent.getIntExtra("TimerEndMin", 0));
		} else {
			tvUpper.setText(R.string.add_timer_bar_text);
			// A new timer starts at 00:00, which checkTimer rejects until the user picks an
			// interval.
			_timePicker.setCurrentHour(0);
			_timePicker.setCurrentMinute(0);
		}
		
		findViewById(R.id.ok_timer_butt).setOnClickListener(new OkTimerListener());
		findViewById(R.id.cancel_timer_butt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Returns the message that refuses the entries, or 0 when they can be saved.
	 */
	private int checkTimer(String name, int hour, int min) {
		// The rules are checked in order and the first one that fails decides the message. An
		// empty name is reported even when the interval is also 00:00.
		if (TextUtils.isEmpty(name))
			return R.string.timers_name_doesnt_be_empty;
		if (hour == 0 && min == 0)
			return R.string.interval_doesnt_be_empty;
		for (Timer timer : Timer.getTimers(this)) {
			// The edited timer is matched by id and skipped. For example, saving timer id 3 with
			// its own name "Rice" is not refused, but a different timer already named "Rice" is.
			if (timer.getName().equals(name) && (_timer == null || timer.getId() != _timer.getId()))
				return R.string.name_is_alredy_exist;
		}
		return 0;
	}
	
	class OkTimerListener implements View.OnClickListener {
		public void onClick(View v) {
			// Trimming turns a name of only spaces into an empty one, which is refused, and makes
			// " Rice " compare equal to an existing "Rice".
			String name = _timerName.getText().toString().trim();
			int hour = _timePicker.getCurrentHour();
			int min = _timePicker.getCurrentMinute();
			
			int error = checkTimer(name, hour, min);
			if (error != 0) {
				// error is a string resource id, so the int overload of makeText is used.
				Toast toast = Toast.makeText(AddTimerActivity.this, error, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			
			// The countdown starts anew from now with the whole interval.
			if (_timer == null) {
				Timer timer = new Timer(name, System.currentTimeMillis());
				timer.setEndTime(hour, min, 0);
				timer.setState(Timer.TIMER_STATE_STARTED);
				Timer.saveTimer(AddTimerActivity.this, timer);
			} else {
				_timer.setName(name);
				_timer.setStartTime(System.currentTimeMillis());
				_timer.setEndTime(hour, min, 0);
				Timer.updateTimer(AddTimerActivity.this, _timer);
			}
			// Leaves the screen the same way Cancel does.
			onBackPressed();
		}
	}
}
