/*
 * Opens a new LimitsDialog on each change, built from the host's current level with the editor
 * style. Before showing it, it attaches a PlayLimitsCallback that keeps this listener.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class PlayLimitsListener extends ChangeListener {

    final LevelEditorUi ui;

    PlayLimitsListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        LimitsDialog ld = new LimitsDialog(
                "Level Play Limits",
                ui.skin,
                "editor",
                ui.host.getState()
        );

        ld.setCallback(new PlayLimitsCallback(this));
        ld.show(ui.stage);
    }
}
