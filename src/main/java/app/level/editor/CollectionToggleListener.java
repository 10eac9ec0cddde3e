/*
 * Switches the active slot's collection goal on or off when its check box changes, then calls
 * updateFields so the five fields' enabled state follows the box. Checking rebuilds the
 * requirements from the fields as CollectionFieldListener does; unchecking stores null.
 */
package app.level.editor;

import app.util.text.format.TextBuilder;
import app.level.BoardTheme;
import app.level.TileRequirement;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

class CollectionToggleListener extends ChangeListener {

    final ScoreDialog dialog;

    CollectionToggleListener(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        if (dialog.collectionCheck.isChecked()) {
            Array<TileRequirement> requirements = dialog.collections.get(dialog.selectedIndex);
            if (requirements == null) {
                requirements = new Array<>();
            }
            requirements.clear();
            if (TextBuilder.getInt(dialog.redField) > 0) {
                requirements.add(new TileRequirement(BoardTheme.r, TextBuilder.getInt(dialog.redField)));
            }
            if (TextBuilder.getInt(dialog.orangeField) > 0) {
                requirements.add(new TileRequirement(BoardTheme.o, TextBuilder.getInt(dialog.orangeField)));
            }
            if (TextBuilder.getInt(dialog.yellowField) > 0) {
                requirements.add(new TileRequirement(BoardTheme.y, TextBuilder.getInt(dialog.yellowField)));
            }
            if (TextBuilder.getInt(dialog.greenField) > 0) {
                requirements.add(new TileRequirement(BoardTheme.d, TextBuilder.getInt(dialog.greenField)));
            }
            if (TextBuilder.getInt(dialog.blueField) > 0) {
                requirements.add(new TileRequirement(BoardTheme.b, TextBuilder.getInt(dialog.blueField)));
            }
            dialog.collections.set(dialog.selectedIndex, requirements);
        } else {
            // Disabled fields keep their text, so unchecking and then rechecking while red still
            // shows 5 stores a red count of 5 again.
            dialog.collections.set(dialog.selectedIndex, null);
        }
        // This also runs after checking, so the fields are enabled before the user types into
        // them.
        dialog.updateFields();
    }
}
