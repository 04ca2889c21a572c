/*
 * Drives the timers tab and the Timer store. saveTimer writes a timer straight to storage with its
 * start time moved into the past, so the timers screen and the start-up check both see the time
 * gone by. onlyTimer reads the store back and asserts that it holds exactly one timer. The tests
 * cover the add and edit screens' input checks, a row's start, settings and delete buttons, a
 * timer reaching zero, timers that ended while the app was closed, and Timer's conversions between
 * ticks, hours, minutes and text.
 */
package net.vellatix.android.japancuisine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.vellatix.android.japancuisine.businesslogic.Timer;

public class TimersTest extends AppTest {
	
	/** Saves a timer started this many seconds ago, with this much time left. */
	private void saveTimer(String name, long secondsAgo, int hour, int min, int sec, int state) {
		// Start time is now minus secondsAgo in milliseconds; for example, 120 puts it two minutes
		// back.
		Timer timer = new Timer(name, System.currentTimeMillis() - secondsAgo * 1000);
		// Sets the interval; 0 h 3 min 0 s gives 180 ticks, as the add test checks.
		timer.setEndTime(hour, min, sec);
		timer.setState(state);
		Timer.saveTimer(main, timer);
	}
	
	private Timer onlyTimer() {
		List<Timer> timers = Timer.getTimers(main);
		assertEquals(1, timers.size());
		return timers.get(0);
	}
	
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}
	
	/** Fills in the add or edit screen and presses OK. */
	private static void enter(Activity add, String name, int hour, int min) {
		setText(add, R.id.timer_name, name);
		TimePicker picker = (TimePicker) add.findViewById(R.id.timer_picker);
		// Only hour and minute are entered, so 0 h 5 min gives 300 ticks.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(min);
		click(add, R.id.ok_timer_butt);
	}
	
	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
	
	@Test
	public void addedTimerRunsInTheList() {
		TabGroupActivity timers = tab(2);
		click(screen(timers), R.id.add_timer_butt);
		Activity add = screen(timers);
		assertEquals("Add timer", text(add, R.id.uppbar_text));
		TimePicker picker = (TimePicker) add.findViewById(R.id.timer_picker);
		// A new timer's picker starts at 00:00.
		assertEquals(0, (int) picker.getCurrentHour());
		assertEquals(0, (int) picker.getCurrentMinute());
		// The name is stored trimmed, as "Rice".
		enter(add, " Rice ", 0, 5);
		
		assertTrue(screen(timers) instanceof TimersActivity);
		Timer rice = onlyTimer();
		assertEquals("Rice", rice.getName());
		assertEquals(Timer.TIMER_STATE_STARTED, rice.getState());
		assertEquals(300, rice.getTick());
		ListView list = list(screen(timers));
		assertEquals("Rice", text(row(list, 0), R.id.timer_item_name));
		// A running timer's button shows the pause picture.
		assertEquals(R.drawable.pause_timer_butt, background(row(list, 0).findViewById(R.id.timer_start_butt)));
	}
	
	@Test
	public void addRefusesAnEmptyNameNoIntervalAndAUsedName() {
		saveTimer("Tea", 0, 0, 3, 0, 1);
		TabGroupActivity timers = tab(2);
		click(screen(timers), R.id.add_timer_butt);
		Activity add = screen(timers);
		// Each refusal shows a toast and keeps the add screen: first a blank name, then a 00:00
		// interval, then the name of the Tea timer saved above.
		enter(add, "  ", 0, 5);
		assertEquals("The name of the timer must not be empty", ShadowToast.getTextOfLatestToast());
		enter(add, "Eggs", 0, 0);
		assertEquals("The interval must not be 00:00", ShadowToast.getTextOfLatestToast());
		enter(add, "Tea", 0, 5);
		assertEquals("A timer with this name already exists", ShadowToast.getTextOfLatestToast());
		assertTrue(screen(timers) instanceof AddTimerActivity);
		assertEquals("Tea", onlyTimer().getName());
		
		click(add, R.id.cancel_timer_butt);
		assertTrue(screen(timers) instanceof TimersActivity);
		// Cancel leaves Tea untouched, with its 3 minutes, or 180 ticks.
		assertEquals(180, onlyTimer().getTick());
	}
	
	@Test
	public void startPauseSettingsAndDeleteWorkOnTheTimer() {
		saveTimer("Tea", 0, 0, 10, 0, 0);
		TabGroupActivity timers = tab(2);
		// On a running timer, the start button pauses it and shows the start picture.
		click(row(list(screen(timers)), 0).findViewById(R.id.timer_start_butt));
		assertEquals(Timer.TIMER_STATE_PAUSED, onlyTimer().getState());
		assertEquals(R.drawable.start_timer_butt, background(row(list(screen(timers)), 0).findViewById(R.id.timer_start_butt)));
		click(row(list(screen(timers)), 0).findViewById(R.id.timer_start_butt));
		assertEquals(Timer.TIMER_STATE_STARTED, onlyTimer().getState());
		
		click(row(list(screen(timers)), 0).findViewById(R.id.timer_settings_butt));
		Activity edit = screen(timers);
		assertEquals("Edit timer", text(edit, R.id.uppbar_text));
		assertEquals("Tea", text(edit, R.id.timer_name));
		assertEquals(10, (int) ((TimePicker) edit.findViewById(R.id.timer_picker)).getCurrentMinute());
		// its own name is no clash
		enter(edit, "Tea", 1, 15);
		assertTrue(screen(timers) instanceof TimersActivity);
		// 1 h 15 min = 3600 + 900 = 4500 ticks.
		assertEquals(4500, onlyTimer().getTick());
		
		click(row(list(screen(timers)), 0).findViewById(R.id.timer_del_butt));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the timer Tea ?", message(dialog));
		// The timer stays until the dialog is confirmed.
		assertEquals(1, Timer.getTimers(main).size());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(Timer.getTimers(main).isEmpty());
	}
	
	@Test
	public void timerAtZeroPlaysTheAlarmAndShowsTheEndedDialog() throws InterruptedException {
		// A one-second interval.
		saveTimer("Eggs", 0, 0, 0, 1, 0);
		tab(2);
		// Polls up to 50 times at 100 ms apart, about 5 seconds, running posted work each time
		// until the state reads 2.
		for (int i = 0; i < 50 && onlyTimer().getState() != 2; i++) {
			Thread.sleep(100);
			idle();
		}
		// One more pass, so the dialog posted when the timer ended is shown.
		idle();
		assertEquals(2, onlyTimer().getState());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(dialog).endsWith("\nEggs"));
		assertTrue(MainActivity._playAlarm.isPlaying());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(MainActivity._playAlarm.isPlaying());
	}
	
	@Test
	public void timersEndedWhileTheAppWasClosedAreListedAtStartWithTheAlarm() {
		// Soup started 120 s ago with 60 s to run, so it is over. Pasta is paused. Miso is stored
		// with state 2 and no time.
		saveTimer("Soup", 120, 0, 1, 0, 0);
		saveTimer("Pasta", 1200, 0, 9, 0, Timer.TIMER_STATE_PAUSED);
		saveTimer("Miso", 120, 0, 0, 0, 2);
		// Launches the app again, so its start-up check reads these stored timers.
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(message(dialog).contains("Soup"));
		assertFalse(message(dialog).contains("Pasta"));
		assertFalse(message(dialog).contains("Miso"));
		assertTrue(MainActivity._playAlarm.isPlaying());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(MainActivity._playAlarm.isPlaying());
	}
	
	@Test
	public void timersScreenEndsOnlyTimersWithMoreSecondsGoneThanLeft() {
		// Exact has as many seconds gone as it had to run; Over has one second more.
		saveTimer("Exact", 60, 0, 1, 0, 0);
		saveTimer("Over", 61, 0, 1, 0, 0);
		tab(2);
		// the screen's dialog comes first; Exact, with nothing left, then ends by its own tick
		String message = message((AlertDialog) ShadowDialog.getShownDialogs().get(0));
		assertTrue(message.contains("Over"));
		assertFalse(message.contains("Exact"));
		// Only Over reads state 1; the timer's name is the failure message.
		for (Timer timer : Timer.getTimers(main))
			assertEquals(timer.getName(), timer.getName().equals("Over"), timer.getState() == 1);
	}
	
	/** The second timer on the screen runs with about 20 seconds left. */
	private static void assertNoodlesRunWith20SecondsLeft(TabGroupActivity timers) {
		// Item 0 is Pasta, so item 1 is Noodles.
		Timer noodles = (Timer) list(screen(timers)).getAdapter().getItem(1);
		assertEquals(Timer.TIMER_STATE_STARTED, noodles.getState());
		// 60 - 40 = 20 s left when saved; the range allows for up to 5 s taken by the test itself.
		assertTrue(noodles.getTick() + " left", noodles.getTick() >= 15 && noodles.getTick() <= 20);
	}
	
	@Test
	public void timersKeepTheirTimeLeftWhenTheScreenIsRebuilt() {
		// Paused with 9 minutes, so the 30 s since then do not count: it keeps 540 ticks.
		saveTimer("Pasta", 30, 0, 9, 0, Timer.TIMER_STATE_PAUSED);
		// saved 40 s ago with 60 s left
		saveTimer("Noodles", 40, 0, 1, 0, Timer.TIMER_STATE_STARTED);
		TabGroupActivity timers = tab(2);
		assertNoodlesRunWith20SecondsLeft(timers);
		// rebuilt past half its interval
		click(screen(timers), R.id.add_timer_butt);
		// Opening and cancelling the add screen rebuilds the timers screen.
		click(screen(timers), R.id.cancel_timer_butt);
		assertNoodlesRunWith20SecondsLeft(timers);
		assertEquals(540, Timer.getTimers(main).get(0).getTick());
		assertEquals("00:09:00", text(row(list(screen(timers)), 0), R.id.timer_text));
	}
	
	@Test
	public void ticksConvertToTimeAndText() {
		Timer timer = new Timer("t");
		// 3725 = 3600 + 120 + 5, that is 1 h 2 min 5 s.
		timer.timeFromTicks(3725);
		assertEquals(1, timer.getEndHour());
		assertEquals(2, timer.getEndMinute());
		// Converting back gives 3725 again, so the seconds are kept.
		assertEquals(3725, timer.ticksFromTime());
		timer.setTick(3725);
		assertEquals("01:02:05", timer.getFormatTimeStrFromTicks());
		timer.setTick(-1);
		// A negative tick shows as 00:00:00.
		assertEquals("00:00:00", timer.getFormatTimeStrFromTicks());
	}
}
