/*
 * Pause dialog from the "paused" layout with resume, return-to-menu, sound and music buttons; the
 * toggles start from the profile's values at construction. clicked resolves a click to its button
 * and acts on the current GameRenderer session: the toggles update the profile and call cancel(),
 * while resume and return unpause and hide. result handles the dialog's own results the same way.
 */
package com.melriza.bangydots.ui;

import app.media.ProfileService;
import app.screen.GameRenderer;
import app.screen.GameScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class PauseDialog extends LayoutDialog {

	private final Button returnButton;
	private final Button playButton;
	private final Button soundButton;
	private final Button musicButton;

	public PauseDialog(final UiLayout parent) {
		super(LayoutManager.getLayout("paused"), parent);

		returnButton = layout.getButton("pauseReturn");
		playButton = layout.getButton("pausePlay");
		soundButton = layout.getButton("pauseSound");
		musicButton = layout.getButton("pauseMusic");

		soundButton.setChecked(ProfileService.getProfile().isSoundEnabled());
		musicButton.setChecked(ProfileService.getProfile().isMusicEnabled());
	}

	@Override
	public void clicked(Actor actor) {
		GameScreen gameScreen = GameRenderer.getInstance().getSession();
		// With no running session the click is ignored entirely.
		if (gameScreen == null) return;

		Actor button = actor;
		while (button != null && !(button instanceof Button)) button = button.getParent();
		// With no enclosing button the original actor is kept, and it then matches none of the
		// buttons.
		if (button != null) actor = button;

		if (actor == returnButton) {
			gameScreen.returnToMenu();
			gameScreen.setPaused(false);
			hide();
		}
		if (actor == playButton) {
			gameScreen.setPaused(false);
			hide();
		}
		if (actor == soundButton) {
			boolean sel = soundButton.isChecked();
			ProfileService.getProfile().setSoundOn(sel);
			soundButton.setChecked(sel);
			// cancel() stops the scene2d Dialog from hiding after this click, keeping the pause
			// menu open while toggling.
			cancel();
		}
		if (actor == musicButton) {
			boolean sel = musicButton.isChecked();
			ProfileService.getProfile().setMusicOn(sel);
			musicButton.setChecked(sel);
			cancel();
		}
	}


	@Override
	protected void result(Object object) {
		// Only "pauseReturn" goes back to the menu; every result unpauses and hides.
		if (object.equals("pauseReturn")) {
			GameRenderer.getInstance().getSession().returnToMenu();
		}
		GameRenderer.getInstance().getSession().setPaused(false);
		hide();
	}

}
