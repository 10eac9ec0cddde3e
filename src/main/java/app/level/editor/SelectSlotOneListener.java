/*
 * Selects the second slot when its tab fires: only that tab gets tabDrawable, and the widgets are
 * reloaded for slot 1.
 */
package app.level.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class SelectSlotOneListener extends ChangeListener {

    final ScoreDialog owner;
    final ImageButton firstButton;
    final ImageButton secondButton;
    final ImageButton thirdButton;

    SelectSlotOneListener(ScoreDialog owner, ImageButton firstButton, ImageButton secondButton, ImageButton thirdButton) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        // The index is set first because updateFields reads it; the field listeners write edits as
        // they happen, so nothing of the previous slot needs saving here.
        owner.selectedIndex = 1;
        firstButton.getStyle().up = owner.tabBackDrawable;
        secondButton.getStyle().up = owner.tabDrawable;
        thirdButton.getStyle().up = owner.tabBackDrawable;
        owner.updateFields();
    }
}
