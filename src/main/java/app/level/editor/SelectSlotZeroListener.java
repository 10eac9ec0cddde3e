/*
 * Handles a change event by switching a ScoreDialog to slot 0. It sets the dialog's selected index
 * to 0, gives the left button the active tab drawable and the other two the back drawable, then
 * has the dialog refresh its fields.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class SelectSlotZeroListener extends ChangeListener {
    final ScoreDialog owner;
    final ImageButton leftButton;
    final ImageButton centerButton;
    final ImageButton rightButton;

    SelectSlotZeroListener(ScoreDialog owner, ImageButton leftButton, ImageButton centerButton, ImageButton rightButton) {
        this.owner = owner;
        this.leftButton = leftButton;
        this.centerButton = centerButton;
        this.rightButton = rightButton;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        owner.selectedIndex = 0;
        leftButton.getStyle().up = owner.tabDrawable;
        centerButton.getStyle().up = owner.tabBackDrawable;
        rightButton.getStyle().up = owner.tabBackDrawable;
        // Fields refresh only after selectedIndex is set, so they read slot 0.
        owner.updateFields();
    }
}
