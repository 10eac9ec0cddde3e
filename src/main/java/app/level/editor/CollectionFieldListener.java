/*
 * Rebuilds the active slot's collection goal from the five color fields whenever any of them
 * changes. The dialog registers one instance on all five fields, and every call rereads all of
 * them, so which field fired makes no difference.
 */
package app.level.editor;

import app.util.text.format.TextBuilder;
import app.level.BoardTheme;
import app.level.TileRequirement;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

class CollectionFieldListener extends ChangeListener {

    final ScoreDialog dialog;

    CollectionFieldListener(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        try {
            // A null slot gets a fresh array here, which is stored back into the slot at the end
            // of this method.
            Array<TileRequirement> requirements = dialog.collections.get(dialog.selectedIndex);
            if (requirements == null) {
                requirements = new Array<>();
            }
            // The slot's array is cleared in place; a field whose text is not a number counts
            // as 0, so the other colors are still read.
            requirements.clear();
            // Fields are read red, orange, yellow, green, blue, and only positive counts are kept:
            // red 5, blue 12 and the rest 0 give a two-element array with red first.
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
        } catch (NumberFormatException exception) {
            // ignore text that is not a number
        }
    }
}
