/*
 * Turns horizontal flings on the level selector into page changes, logging each fling's velocities
 * at debug level first.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Swipe listener for navigating between list pages.
 */
class LevelSwipeListener extends ActorGestureListener {
  final LevelSelectScreen selector;

  LevelSwipeListener(final LevelSelectScreen selector) {
    this.selector = selector;
  }

  @Override
  public void fling(InputEvent event, float velocityX, float velocityY, int button) {
    Gdx.app.debug("LevelSelect", "Got swipe " + velocityX + ", " + velocityY);
    // Speeds within 100 either way, such as 80 or -50, turn no page. A fling of 150 goes back and
    // -150 goes forward. Vertical speed is only logged.
    if (velocityX > 100) {
      // Swipe previous page.
      selector.previousPage();
    }
    if (velocityX < -100) {
      // Swipe next page.
      selector.nextPage();
    }
  }
}
