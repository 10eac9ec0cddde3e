/*
 * Handles the save dialog's answer. On OK, a new path is saved at once and becomes the editor's
 * current level file. An existing path first opens an OverwriteDialog, where Yes or Enter saves
 * and No or Escape does nothing. Cancel changes nothing.
 */
package app.level.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.melriza.bangydots.ui.FileDialog;

class SaveFileCallback implements FileDialog.ResultCallback {

    final LevelEditorUi ui;

    SaveFileCallback(LevelEditorUi ui) {

        this.ui = ui;
    }
    @Override
    public boolean onResult(boolean okClicked, FileHandle savePath) {

        if (okClicked) {

            Gdx.app.log(LevelEditorUi.TAG, "File: " + savePath);

            // do save
            if (savePath.exists()) {
                // The dialog records the file and saves it itself, so nothing more happens here
                // once it is shown.
                new OverwriteDialog(
                        this, "Save File", this.ui.skin, "editor", savePath
                )
                        .text("File exists - overwite?")
                        .button("Yes", Boolean.valueOf(true))
                        .button("No", Boolean.valueOf(false))
                        .key(Keys.ENTER, true)
                        .key(Keys.ESCAPE, false)
                        .show(this.ui.stage);

            } else {

                this.ui.levelFile = savePath;
                this.ui.host.saveLevel(savePath);
            }
        }

        return true;
    }
}
