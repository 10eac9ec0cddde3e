package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Shows the save dialog whenever the attached widget changes.
 */
class ValidateListener extends ChangeListener {

    final LevelEditorUi ui;

    ValidateListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.showSaveDialog();
    }
}
