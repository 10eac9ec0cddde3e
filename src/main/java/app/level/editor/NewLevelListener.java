/*
 * Shows the new-level confirmation dialog and revalidates; show returns at once, so validate runs
 * before the user answers.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class NewLevelListener extends ChangeListener {

    final LevelEditorUi ui;

    NewLevelListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        this.ui.newDialog.show(this.ui.stage);
        this.ui.validate();
    }
}
