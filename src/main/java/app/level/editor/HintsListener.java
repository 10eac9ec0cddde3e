/*
 * Builds a new HintDialog on each change, seeded with the host's current level and the editor
 * style, then attaches a HintsCallback and shows it on the stage.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class HintsListener extends ChangeListener {

    final LevelEditorUi ui;

    HintsListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        HintDialog hd = new HintDialog(
                "Hints",
                ui.skin,
                "editor",
                ui.host.getState()
        );
        hd.setCallback(new HintsCallback(this));
        hd.show(ui.stage);
    }
}
