/*
 * Handles the load dialog's answer. On OK it remembers the chosen file and parses it, using the
 * file's base name as the level name. It then sets the size selector to match the row count and
 * pushes the level, its title and its description into the host and the text fields. Cancel
 * changes nothing.
 */
package app.level.editor;

import app.level.Level;
import app.level.LevelLoader;
import com.badlogic.gdx.files.FileHandle;
import com.melriza.bangydots.ui.FileDialog;

class LoadFileCallback implements FileDialog.ResultCallback {


    final LevelEditorUi ui;

    LoadFileCallback(LevelEditorUi ui) {

        this.ui = ui;
    }


    @Override
    public boolean onResult(boolean okClicked, FileHandle loadPath) {

        if (okClicked) {

            ui.levelFile = loadPath;
            Level level = LevelLoader.parseLevel(ui.levelFile.nameWithoutExtension(), ui.levelFile);

            // Row counts map to setGridSize's indices: 11 to 0, 9 to 1 and 7 to 2, and any other
            // count falls back to 0.
            switch (level.getRows().size) {

                case 9: {
                    ui.sizeSelect.setSelectedIndex(1);
                    break;
                }
                case 7: {
                    ui.sizeSelect.setSelectedIndex(2);
                    break;
                }
                case 11: {
                    ui.sizeSelect.setSelectedIndex(0);
                    break;
                }
                default: {
                    ui.sizeSelect.setSelectedIndex(0);
                    break;
                }
            }


            ui.host.setLevel(level);
            ui.descriptionArea.setText(level.getDescription());
            ui.titleField.setText(level.getName());
        }
        return true;
    }
}
