package com.melriza.bangydots.social;

/**
 * Cloud saves and platform messages. The listener and handle are set by GameApp's constructor and
 * may be null (the desktop start has none); every call is then harmless.
 */
public class PlatformBridge {

	/**
	 * Resolves a cloud save conflict.
	 */
	public interface PlatformEvent {

		byte[] mergeSnapshots(String snapshotConflict, byte[] localCopy, byte[] remote);
	}

	public interface PlatformListener {

		void onEvent(PlatformEvent e);

		void onDataReceived(byte[] data);

		void requestSavedGame();

		void onGameReady();
	}

	private static final PlatformBridge instance = new PlatformBridge();
	private static PlatformListener listener;
	private static PlatformHandle handle;

	public static void setListener(PlatformListener newListener) {
		listener = newListener;
	}

	public static void setHandle(PlatformHandle newHandle) {
		handle = newHandle;
	}

	public static PlatformBridge getInstance() {
		return instance;
	}

	public static boolean isAvailable() {
		return handle != null;
	}

	public static void notifyPlatform(String message) {
		if (handle != null) {
			handle.show(message);
		}
	}

	public static void notifyPlatform(String text, String url) {
		notifyPlatform(text + " " + url);
	}

	public void setListener(PlatformEvent e) {
		if (listener != null) {
			listener.onEvent(e);
		}
	}

	/**
	 * Hands the serialized profile to the platform, which saves it to the cloud.
	 */
	public void notifyPlatform(byte[] data) {
		if (listener != null) {
			listener.onDataReceived(data);
		}
	}
}
