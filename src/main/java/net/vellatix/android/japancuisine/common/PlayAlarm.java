package net.vellatix.android.japancuisine.common;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

import net.vellatix.android.japancuisine.R;

/**
 * The alarm sound of ended timers, res/raw/alarm, played in a loop until it is stopped.
 */
public class PlayAlarm {
	
	private MediaPlayer _player;
	
	public PlayAlarm(Context context) {
		_player = MediaPlayer.create(context, R.raw.alarm);
		_player.setLooping(true);
	}
	
	public boolean isPlaying() {
		return _player.isPlaying();
	}
	
	public void play() {
		_player.start();
	}
	
	public void stop() {
		_player.stop();
	}
	
	public void prepare() {
		try {
			_player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void reset() {
		_player.reset();
	}
}
