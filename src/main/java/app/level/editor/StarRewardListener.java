/*
 * Opens a new ScoreDialog for star reward levels on each change, built from the host's current
 * level with the editor style. It attaches a StarRewardCallback and shows the dialog on the editor
 * stage.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class StarRewardListener extends ChangeListener {

    final LevelEditorUi ui;

    StarRewardListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ScoreDialog sd = new ScoreDialog(
                "Star Reward Levels",
                ui.skin,
                "editor",
                ui.host.getState()
        );

        sd.setResultListener(new StarRewardCallback(this));

        sd.show(ui.stage);
    }
}
