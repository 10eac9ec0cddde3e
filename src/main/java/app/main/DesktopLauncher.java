package app.main;

import app.media.MusicListener;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.melriza.bangydots.social.EmailShare;
import com.melriza.bangydots.social.TwitterShare;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The desktop start: a portrait window on the game, with ads off. It is the desktop's platform as
 * AndroidLauncher is Android's: it answers the screen queries and opens tweets and e-mail; it has no
 * Play Games, ads or Facebook.
 */
public class DesktopLauncher implements MusicListener, TwitterShare.TwitterShareHandler, EmailShare.EmailShareHandler {

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), createConfig());
	}

	static GameApp createGame() {
		DesktopLauncher platform = new DesktopLauncher();
		return new GameApp(null, null, null, platform, platform, platform, null, null, false, Application.LOG_INFO);
	}

	static Lwjgl3ApplicationConfiguration createConfig() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bangy Dots");
		config.setWindowedMode(500, 800);
		return config;
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	/**
	 * Landscape: the window is wider than tall.
	 */
	@Override
	public boolean isLandscape() {
		return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
	}

	@Override
	public boolean isTablet() {
		return false;
	}

	/**
	 * A desktop window has no orientation lock.
	 */
	@Override
	public void setOrientationLock(int orientation) {
	}

	@Override
	public void openTweet(String message) {
		Gdx.net.openURI(message);
	}

	@Override
	public void sendEmail(String to, String subject, String body) {
		Gdx.net.openURI("mailto:" + to + "?subject=" + encode(subject) + "&body=" + encode(body));
	}

	/**
	 * A mailto link can't carry a file, so the attachment's path is added to the body.
	 */
	@Override
	public void sendEmailWithAttachment(String to, String subject, String body, File attachment) {
		sendEmail(to, subject, body + "\n" + attachment.getAbsolutePath());
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
