/*
 * Opens the shared exit confirmation dialog on the editor stage when its widget changes;
 * ExitDialog.result decides whether the editor stops.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ExitEditorListener extends ChangeListener {

    final LevelEditorUi ui;

    ExitEditorListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        this.ui.exitDialog.show(ui.stage);

    }
}
