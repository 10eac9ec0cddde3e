/*
 * Copies the description text area into the host's level on every change event, then calls
 * validate so the editor UI can react to the new text.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class DescriptionChangeListener extends ChangeListener {

    final LevelEditorUi ui;

    DescriptionChangeListener(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public void changed(ChangeEvent event, Actor actor) {

        // set the description
        ui.host.getState().setDescription(
                ui.descriptionArea.getText()
        );

        this.ui.validate();
    }
}
