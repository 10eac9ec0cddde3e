package app.main;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: a portrait window on the game, with no platform backends and ads off.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bangy Dots");
		config.setWindowedMode(500, 800);
		new Lwjgl3Application(new GameApp(null, null, null, null, null, null, null, null, false, Application.LOG_INFO), config);
	}
}
