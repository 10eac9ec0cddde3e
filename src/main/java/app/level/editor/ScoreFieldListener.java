/*
 * Stores the score field's number into the active slot on each edit.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ScoreFieldListener extends ChangeListener {

    final ScoreDialog dialog;

    ScoreFieldListener(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        try {
            // An empty field or digits past Integer.MAX_VALUE, such as 9999999999, throw and keep
            // the last stored score.
            dialog.scores.set(dialog.selectedIndex, Integer.valueOf(dialog.scoreField.getText()));
        } catch (NumberFormatException exception) {
            // ignore text that is not a number
        }
    }

}
