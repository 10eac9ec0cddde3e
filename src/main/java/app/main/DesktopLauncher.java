package app.main;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: a portrait window on the game, with no platform backends and ads off.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), createConfig());
	}

	static GameApp createGame() {
		return new GameApp(null, null, null, null, null, null, null, null, false, Application.LOG_INFO);
	}

	static Lwjgl3ApplicationConfiguration createConfig() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bangy Dots");
		config.setWindowedMode(500, 800);
		return config;
	}
}
