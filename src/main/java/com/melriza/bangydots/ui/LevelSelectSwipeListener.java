/*
 * Turns horizontal flings on a page table into page changes: a rightward fling faster than 100
 * goes back a page, and a leftward one faster than 100 goes forward.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class LevelSelectSwipeListener extends ActorGestureListener {

	final LevelSelectScreen screen;
	
	LevelSelectSwipeListener(LevelSelectScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void fling(InputEvent event, float velocityX, float velocityY, int button) {
		Gdx.app.debug("LevelSelect", "Got swipe " + velocityX + ", " + velocityY);
		
		if (velocityX > 100) {
			this.screen.previousPage();
		}
		
		if (velocityX < -100) {
			this.screen.nextPage();
		}
	}
	
	
}
