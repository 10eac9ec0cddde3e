/*
 * Pages the level selector from the keyboard. Back, Escape and the left arrow each move to the
 * previous page, the right arrow moves to the next, and any other key does nothing here.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Listener for arrow keys and paging.
 */
class LevelKeyListener extends InputListener {
  final LevelSelectScreen selector;

  LevelKeyListener(LevelSelectScreen selector) {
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
