/*
 * Offers the player a choice between watching for a reward and staying. Choosing watch, by click
 * or by dialog result, hides the dialog and registers it as the ad service's callback. When the
 * service later calls requestReward(), the next page of the level select screen is unlocked.
 * Choosing stay only hides the dialog.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import app.media.Assets;
import com.melriza.bangydots.social.AdCallback;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class RewardDialog extends LayoutDialog implements AdCallback {

  private final Button watchButton;
  private final Button stayButton;

  public RewardDialog(UiLayout screenLayout) {
    super(LayoutManager.getLayout("reward"), screenLayout);

    watchButton = layout.getButton("watch");
    stayButton = layout.getButton("stay");
  }

  @Override
  public void requestReward() {
    Assets.getInstance().levelSelectScreen.unlockNextPage();
  }

  @Override
  public void clicked(com.badlogic.gdx.scenes.scene2d.Actor actor) {
    com.badlogic.gdx.scenes.scene2d.Actor button = actor;
    // A click can land on a label or image inside a button, so walk up to the nearest Button
    // ancestor before comparing it with the two buttons.
    while (button != null &&
        !(button instanceof com.badlogic.gdx.scenes.scene2d.ui.Button)) {
      button = button.getParent();
    }
    if (button != null)
      actor = button;

    if (actor == watchButton) {
      hide();
      AdService.getInstance().setAdCallback(this);
    }
    if (actor == stayButton) {
      hide();
    }
  }

  @Override
  protected void result(Object object) {
    switch((String)object) {
      case "stay":
        hide();
        break;
      case "watch":
        AdService.getInstance().setAdCallback(this);
        hide();
        break;
    }
  }
}
