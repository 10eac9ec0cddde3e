package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class ScoreToggleListener extends ChangeListener {

    final ScoreDialog dialog;

    ScoreToggleListener(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Checking stores the field's current number for the active slot; text that is not a
        // number leaves the goal off. Unchecking stores -1, which means this slot has no score
        // goal.
        if (dialog.scoreCheck.isChecked()) {
            try {
                dialog.scores.set(dialog.selectedIndex, Integer.valueOf(dialog.scoreField.getText()));
            } catch (NumberFormatException exception) {
                // ignore text that is not a number
            }
        } else {
            dialog.scores.set(dialog.selectedIndex, -1);
        }
        dialog.updateFields();
    }

}
