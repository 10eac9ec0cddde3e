/*
 * Pages the level selector from the keyboard with the same mapping as LevelKeyListener. Back,
 * Escape and the left arrow go to the previous page, and the right arrow goes to the next.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Listener for arrow keys.
 */
class LevelSelectKeyListener extends InputListener {
  final LevelSelectScreen selector;

  LevelSelectKeyListener(LevelSelectScreen selector) {
    this.selector = selector;
  }

  @Override
  public boolean keyDown(InputEvent event, int keycode) {
    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE || keycode == Input.Keys.DPAD_LEFT) {
      selector.previousPage();
    }
    if (keycode == Input.Keys.DPAD_RIGHT) {
      selector.nextPage();
    }
    // The event is not marked as handled.
    return false;
  }
}
