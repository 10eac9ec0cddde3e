/*
 * Acts as the callback of its own ChoiceDialog, with a title and body looked up by key and English
 * fallbacks; open marks the profile before building the dialog, and onChoice reacts to the chosen
 * label.
 */
package com.melriza.bangydots.ui;

import app.media.GameUtils;
import app.media.ProfileService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.melriza.bangydots.ui.layout.LayoutManager;

/**
 * Asks the player once to rate the game; "Rate" opens the store page.
 */
public class RateDialog implements ChoiceDialog.Callback {
    private final Stage stage;
    private final Skin skin;

    public RateDialog(Stage stage, Skin skin) {
        this.stage = stage;
        this.skin = skin;
    }

    public void open() {
        // The flag is set before the dialog appears, so the player counts as asked whatever they
        // answer, Later included.
        ProfileService.getProfile().setRatingsAsked(true);
        ChoiceDialog.create(this, stage, skin, LayoutManager.getText("rateTitle", "Rate"),
                LayoutManager.getText("rateBody", "Enjoying the game? Please rate it."), "Rate|Later");
    }

    @Override
    public void onChoice(String choice) {
        // Any other choice, Later included, does nothing.
        if ("Rate".equals(choice)) {
            Gdx.net.openURI(GameUtils.getShareUrl());
        }
    }
}
