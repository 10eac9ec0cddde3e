/*
 * Passes each event its actor receives to LayoutDialog.handle and returns that method's result as
 * the handled flag.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

class DialogEventForwarder implements EventListener {
    final LayoutDialog dialog;

    DialogEventForwarder(LayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handle(Event event) {
        return dialog.handle(event);
    }
}
