package app.level.editor;

import app.level.LevelLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

class NewLevelDialog extends Dialog {

    final LevelEditorUi ui;

    NewLevelDialog(LevelEditorUi ui, String title, Skin skin, String style) {

        super(title, skin, style);

        this.ui = ui;
    }

    /**
     * Button values must be Boolean. Only true loads the default level, which has 11 rows (size
     * index 0); the title and description fields are then refilled from the host's level.
     */
    public void result (Object obj) {

        if (!(Boolean)obj) {

            return;
        }

        ui.sizeSelect.setSelectedIndex(0);
        ui.host.setLevel(LevelLoader.parseLevel("Untitled", Gdx.files.internal("levels/defaultLevel.json")));

        ui.titleField.setText(ui.host.getState().getName());
        ui.descriptionArea.setText(ui.host.getState().getDescription());
    }
}
