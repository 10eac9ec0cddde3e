package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Points the share dialog at the current level file, then shows it on the editor stage.
 */
class ShowDialogListener extends ChangeListener {

    final LevelEditorUi ui;

    ShowDialogListener(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.shareDialog.setFile(ui.levelFile);

        ui.shareDialog.show(ui.stage);
    }
}
