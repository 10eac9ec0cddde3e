package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

class NewLevelDialog extends Dialog {

    final LevelEditorUi ui;

    NewLevelDialog(LevelEditorUi ui, String title, Skin skin, String style) {

        super(title, skin, style);

        this.ui = ui;
    }

    /**
     * Button values must be Boolean. Only true resets the board; the title and description fields
     * are then refilled from the host's level.
     */
    public void result (Object obj) {

        if (!(Boolean)obj) {

            return;
        }

        ui.host.resetLevel();

        ui.titleField.setText(ui.host.getState().getName());
        ui.descriptionArea.setText(ui.host.getState().getDescription());
    }
}
