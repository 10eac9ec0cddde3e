package com.melriza.bangydots.ui;

import app.media.Assets;
import app.media.ProfileService;

import com.badlogic.gdx.Gdx;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

/**
 * Class extends LayoutDialog to provide the confirmation dialog when you exit out of the app.
 */
public class ExitDialog extends LayoutDialog {


    /**
     * The "exit" layout supplies the dialog contents, and the given layout is passed through to
     * the parent.
     */
    public ExitDialog(UiLayout layout) {
        super(LayoutManager.getLayout("exit"), layout);
    }

    @Override
    protected void result(Object object) {
        // The result is the button's string key. Any key other than "yes" or "no" does nothing and
        // leaves the dialog open.
        switch ((String) object) {
            case "yes":
                // Exit the game.
                Gdx.app.exit();
                break;
            case "no":
                // Close the dialog.
                Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());
                hide();
                break;
        }
    }
}
