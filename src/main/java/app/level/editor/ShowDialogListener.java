package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Points the state dialog at the current level file, then shows it on the editor stage.
 */
class ShowDialogListener extends ChangeListener {

    final LevelEditorUi ui;

    ShowDialogListener(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.state.setFile(ui.levelFile);
        ui.state.setFile(ui.levelFile);

        ui.state.show(ui.stage);
    }
}
