package app.media;

public interface MusicListener {

	boolean isMuted();
	
	boolean isPaused();

	boolean isPlaying();

	void onTrackChanged(int index);
}
