package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Shows the save dialog whenever the attached widget changes.
 */
class SaveLevelListener extends ChangeListener {

    final LevelEditorUi ui;

    SaveLevelListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.showSaveDialog();
    }
}
