/*
 * Starts a playable GameScreen on the level being edited whenever its widget changes, through the
 * host's startGame.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class PlayLevelListener extends ChangeListener {

    final LevelEditorUi ui;

    PlayLevelListener(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // start the game
        ui.host.startGame();
    }
}
