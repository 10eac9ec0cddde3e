/*
 * Asks whether an existing file may be replaced. Only a Boolean.TRUE result records the file as
 * the editor's current level file and saves the level to it; any other result leaves both
 * untouched.
 */
package app.level.editor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

class OverwriteDialog extends Dialog {

    final SaveFileCallback callback;
    final FileHandle file;

    OverwriteDialog(
            SaveFileCallback callback, String title, Skin skin, String windowStyleName, FileHandle fh
    ) {

        super(title, skin, windowStyleName);

        this.callback = callback;
        this.file = fh;
    }

    @Override
    protected void result(Object object) {

        if (object.equals(Boolean.TRUE)) {

            this.callback.ui.levelFile = file;

            this.callback.ui.host.saveLevel(file);
        }
    }
}
