package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class TimeToggleListener extends ChangeListener {

    final ScoreDialog dialog;

    TimeToggleListener(ScoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // Checking stores the field's current number for the active slot; text that is not a
        // number leaves the goal off. Unchecking stores -1, which means this slot has no time
        // goal.
        if (dialog.timeCheck.isChecked()) {
            try {
                dialog.times.set(dialog.selectedIndex, Integer.valueOf(dialog.timeField.getText()));
            } catch (NumberFormatException exception) {
                // ignore text that is not a number
            }
        } else {
            dialog.times.set(dialog.selectedIndex, -1);
        }
        dialog.updateFields();
    }
}
