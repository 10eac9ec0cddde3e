/*
 * Confirms leaving the editor: a true button result calls the host's stop, and a false result just
 * closes the dialog.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

class ExitDialog extends Dialog {

    final LevelEditorUi ui;

    ExitDialog(LevelEditorUi ui, String title, Skin skin, String style) {

        super(title, skin, style);

        this.ui = ui;
    }

    public void result (Object obj) {

        // Button values must be Boolean, or this cast fails.
        if (!(Boolean)obj) {

            return;
        }

        ui.host.stop();
    }
}
