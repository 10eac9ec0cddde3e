/*
 * Routes scene2d input from widgets to their owning LayoutDialog. A completed click sends the
 * event target to dialog.clicked. A change event, such as a select box selection, sends its target
 * to dialog.changed after the normal ClickListener handling has run.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class DialogClickListener extends ClickListener implements EventListener {
    private LayoutDialog dialog;

    /**
     * With no dialog, dialog stays null, so both clicked and the change forwarding in handle do
     * nothing.
     */
    public DialogClickListener() {
    }

    public DialogClickListener(LayoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (dialog != null) {
            dialog.clicked(event.getTarget());
        }
    }

    @Override
    public boolean handle(Event event) {
        boolean handled = super.handle(event);

        if (dialog != null) {
            if (event instanceof ChangeListener.ChangeEvent) {
                dialog.changed(event.getTarget());
            }
        }

        return handled;
    }
}
