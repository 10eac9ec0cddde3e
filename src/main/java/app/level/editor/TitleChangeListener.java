/*
 * Copies the title field into the host's level name on every change event, then revalidates the
 * editor UI.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class TitleChangeListener extends ChangeListener {

    final LevelEditorUi ui;

    TitleChangeListener(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public void changed(ChangeEvent event, Actor actor) {

        // set the title
        ui.host.getState().setName(
                ui.titleField.getText()
        );

        this.ui.validate();
    }
}
