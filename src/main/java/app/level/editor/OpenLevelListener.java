/*
 * Change handler for the level editor's open button: each change asks the editor UI to show its
 * load dialog, then revalidates that UI's layout.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class OpenLevelListener extends ChangeListener {

    final LevelEditorUi ui;

    OpenLevelListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    /**
     * Shows the load dialog, then revalidates the editor UI.
     */
    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.showOpenDialog();
        this.ui.validate();
    }
}
