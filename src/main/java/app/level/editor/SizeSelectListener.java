/*
 * Resizes the board and the level to the row count for the chosen index (0 gives 11, 1 gives 9, 2
 * gives 7), then revalidates the editor UI.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class SizeSelectListener extends ChangeListener {

    final LevelEditorUi ui;

    SizeSelectListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.host.setGridSize(this.ui.sizeSelect.getSelectedIndex());
        this.ui.validate();
    }
}
