/*
 * Wraps a SoundPool that plays short named sounds. load maps a name to a pool id, play looks the
 * id up and plays it when sound is enabled, and release frees the pool. Whether sound starts
 * enabled comes from the "sound" setting read through AppUtils.
 */
package app.cardgame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private SoundPool soundPool = null;
	private final Map<String, Integer> soundIds = new HashMap<String, Integer>();
	private final Context context;
	private boolean enabled;
	public SoundPlayer(Context context) { 
		super();
		this.context = context;
		// At most 8 streams play at once on the music stream.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		final String soundParam = AppUtils.getStringSetting("sound");
		// Sound is on only when the stored value is exactly "on"; a missing setting reads as ""
		// and leaves sound off.
		enabled = "on".equals(soundParam);
	}
	public void play(String soundName) {
		if (enabled) {
			if (soundIds != null) {
				// The name must have been loaded first, because the map lookup is unboxed to an
				// int here.
				int soundId = soundIds.get(soundName);
				// Plays at half volume on both channels, lowest priority, no looping and normal
				// rate.
				soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1f);
			}
		}
	}
	/**
	 * Call this last: the pool is dropped and the name map emptied.
	 */
	public void release() {
		soundPool.release();
		soundPool = null;
		soundIds.clear();
	}
	public void load(String soundName, int resource) {
		// The id is stored right away, although SoundPool may still be decoding the sound in the
		// background.
		soundIds.put(soundName, soundPool.load(context, resource, 1));
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
