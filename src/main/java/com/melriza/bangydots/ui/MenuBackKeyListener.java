package com.melriza.bangydots.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class MenuBackKeyListener extends InputListener {
	final MainMenuScreen screen;
	
	MenuBackKeyListener(MainMenuScreen screen) { 
		this.screen = screen;
	}
	
	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// Escape or Back asks to exit the game; returning false marks the key as not handled.
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
	    	screen.askToExit();
		}
		return false;
	}
}
