/*
 * One-shot action that startMenuFade queues after its delay: it fades the games menu in over a
 * second when signed in, otherwise disables its touches, and finishes at once.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.melriza.bangydots.social.AchievementService;

class MenuFadeAction extends Action {
	final MainMenuScreen menu;


	MenuFadeAction(MainMenuScreen screen) {
		this.menu = screen;
	}

	@Override
	public boolean act (float delta) {
		if (AchievementService.getInstance().isSignedIn()) {
			menu.gamesMenuTable.addAction(Actions.alpha(1f, 1f));
		}
		else {
			menu.gamesMenuTable.addAction(Actions.touchable(Touchable.disabled));
		}
		return true;
	}
}
