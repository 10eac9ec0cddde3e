/*
 * Closes a non-modal dialog when a touch lands outside it. touchDown hit-tests the touch point and
 * checks it against the dialog's bounds; on a miss it cancels the event and hides the dialog.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class OutsideClickListener extends InputListener {
    final LayoutDialog dialog;
    final UiLayout layout;

    OutsideClickListener(LayoutDialog dialog, UiLayout layout) {
        this.dialog = dialog;
        this.layout = layout;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // x and y are local to the dialog, so its bounds are 0 to width and 0 to height; a touch
        // at (-5, 20) is outside.
        Actor actor = dialog.hit(x, y, true);
        if (!layout.getRoot().style.modal && (actor == null
            || (x < 0 || x > dialog.getWidth() || y < 0 || y > dialog.getHeight())))  {
            event.cancel();
            dialog.hide();
        }
        // Returning false requests no later touchUp or drag events for this touch.
        return false;
    }
}
