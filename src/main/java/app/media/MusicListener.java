/*
 * Platform callbacks that MusicManager queries for mute state, orientation and device type.
 */
package app.media;

public interface MusicListener {

	boolean isMuted();
	
	boolean isLandscape();

	boolean isTablet();

	void setOrientationLock(int orientation);
}
