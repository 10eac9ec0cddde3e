/*
 * Loads track file names from music/music.json, creates each Music lazily by index, and picks a
 * looping track for each level. init must run before anything else: it fills fileNames with a
 * matching null-filled cache, loads the default track and reads the casual, fast and intense index
 * lists. chooseTrack replaces currentMusic, and setPlaybackEnabled starts or pauses whichever
 * track is current. Device queries go to an optional listener, with fixed fallbacks when none is
 * set.
 */
package app.media;

import app.level.Level;
import app.level.Level.StarType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class MusicManager {

	/**
	 * Names from the files array; index i here matches slot i in musicCache.
	 */
	private static Array<String> fileNames;
	private static Array<Music> musicCache;

	/**
	 * Indices into fileNames, one list per level style that chooseTrack can select.
	 */
	private static IntArray casualTracks;
	private static IntArray fastTracks;
	private static IntArray intenseTracks;
	private static Music defaultMusic;

	private static Music currentMusic;
	private static MusicListener listener;

	public static void setListener(MusicListener newListener) {
		listener = newListener;
	}

	public static boolean isMusicMuted() {
		// With no listener, music counts as muted.
		if (listener == null) {
			return true;
		} else {
			return listener.isMuted();
		}
	}

	public static boolean isLandscape() {
		if (listener == null) {
			return false;
		} else {
			return listener.isLandscape();
		}
	}

	public static boolean isTablet() {
		if (listener != null) {
			return listener.isTablet();
		}
		return false;
	}

	public static void setOrientationLock(int orientation) {
		if (listener != null) {
			listener.setOrientationLock(orientation);
		}
	}

	/**
	 * Returns the cached Music for index, creating it from music/ plus the file name on first use;
	 * index must be within fileNames or get fails.
	 */
	private static Music loadMusic(int index) {
		Music music = musicCache.get(index);
		if (music == null) {
			FileHandle file = Gdx.files.internal(new StringBuilder().append("music/").append(fileNames.get(index)).toString());
			music = Gdx.audio.newMusic(file);
			musicCache.set(index, music);
		}
		return music;
	}

	public static void init() {
		fileNames = new Array<String>();
		musicCache = new Array<Music>();

		casualTracks = new IntArray();
		fastTracks = new IntArray();
		intenseTracks = new IntArray();

		JsonReader parser = new JsonReader();
		final JsonValue jsonMusicLayout = parser.parse(Gdx.files.internal("music/music.json"));

		// Load music file names
		for (JsonValue jsonFileName : jsonMusicLayout.get("files")) {
			fileNames.add(jsonFileName.asString());
			// One null slot per file name, so loadMusic can fill the cache by index later.
			musicCache.add(null);
		}
		
		defaultMusic = loadMusic(jsonMusicLayout.get("default").asInt());
		currentMusic = defaultMusic;

		for (JsonValue jsonTrack : jsonMusicLayout.get("casual")) {
			casualTracks.add(jsonTrack.asInt());
		}
		for (JsonValue jsonTrack : jsonMusicLayout.get("fast")) {
			fastTracks.add(jsonTrack.asInt());
		}
		for (JsonValue jsonTrack : jsonMusicLayout.get("intense")) {
			intenseTracks.add(jsonTrack.asInt());
		}
	}

	public static void setPlaybackEnabled(boolean enabled) {
		// Starts only when not already playing, so repeated calls don't restart the track; looping
		// and volume are set each time before play.
		if (enabled && !currentMusic.isPlaying()) {
			currentMusic.setLooping(true);
			currentMusic.setVolume(0.85f);
			currentMusic.play();
			Gdx.app.log("MusicManager", "Music is playing");
		} else if (currentMusic.isPlaying() && !enabled) {
			Gdx.app.log("MusicManager", "Stopping music");
			currentMusic.pause();
		}
	}

	/**
	 * Chooses a different track to play based on the setup of the level. The currently selected song is stopped
	 * unless it is the default track.
	 *
	 * @param level the level to pick a track for, or null for the default track
	 */
	public static void chooseTrack(Level level) {
		if (currentMusic != null) {
			// Every track except the default is stopped before currentMusic is replaced.
			if (currentMusic != defaultMusic) {
				currentMusic.stop();
			}
		}

		if (level == null) {
			currentMusic = defaultMusic;
		} else {
			// A time star on the first star set gives intense; otherwise a time limit above 0
			// gives intense with a collection star or fast without one; with neither, casual is
			// kept.
			IntArray selection = casualTracks;
			if (level.getStars().get(0).values.containsKey(StarType.time)) {
				selection = intenseTracks;
			} else if (level.getTimeLimit() > 0) {
				if (level.getStars().get(0).values.containsKey(StarType.collection)) {
					selection = intenseTracks;
				} else {
					selection = fastTracks;
				}
			}

			// MathUtils.random(n) is inclusive, so size - 1 can pick every index; an empty list
			// falls back to the default track.
			if (selection.size > 0) {
				currentMusic = loadMusic(selection.get(MathUtils.random(selection.size - 1)));
			} else {
				currentMusic = defaultMusic;
			}
		}
	}

}
