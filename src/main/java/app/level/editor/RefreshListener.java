package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RefreshListener extends ChangeListener {

    final LevelEditorUi ui;

    RefreshListener(LevelEditorUi ui) {

        this.ui = ui;
    }

    /**
     * The UI is refreshed before validation runs, so validation sees the refreshed state.
     */
    @Override
    public void changed(ChangeEvent event, Actor actor) {

        ui.showOpenDialog();
        this.ui.validate();
    }
}
