/*
 * A scene2d Dialog built from a UiLayout tree. The constructor takes the title, skin and style
 * from the layout root and fills the content and button tables through populateDialog. It passes
 * one DialogClickListener to the buttons and select boxes built there, so their clicks and changes
 * reach clicked and changed, which subclasses override. show and hide ask the layout for
 * animations and use the plain Dialog behaviour when it gives none. resize swaps in a layout of
 * the same name when the orientation no longer fits, then re-places the dialog.
 */
package com.melriza.bangydots.ui.layout;

import app.media.MusicManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.utils.Align;

public class LayoutDialog extends Dialog {
    private static final String TAG = LayoutDialog.class.getSimpleName();
    protected UiLayout layout;
    protected final DialogClickListener listener;
    protected UiLayout container;

    public LayoutDialog(UiLayout layout, UiLayout container) {
        // The skin style falls back to "default" when the layout root names none.
        super(layout.getRoot().text, LayoutManager.getSkin(layout), layout.getRoot().style.style == null ? "default" : layout.getRoot().style.style);
        this.layout = layout;
        this.container = container;
        this.listener = new DialogClickListener(this);
        layout.populateDialog(this, listener);
        setModal(layout.getRoot().style.modal);
        // The title table's first cell holds the title label; centring it keeps the title in the
        // middle of the window.
        getTitleTable().getCells().get(0).align(Align.center);
        addListener(new DialogEventForwarder(this));
        addListener(new OutsideClickListener(this, layout));
        // populateDialog only assigns actors to the root's children, so the root node is pointed
        // at this dialog here.
        layout.getRoot().actor = this;
        String layoutDialogDimensions = layout.getRoot().style.size;
        if (layoutDialogDimensions != null) {
            setSize(LayoutParser.parseWidth(layoutDialogDimensions),
                    LayoutParser.parseHeight(layoutDialogDimensions));
        }
    }

    public void defaultPosition() {
        Vector2 position = LayoutParser.computePosition(layout.getRoot(), container);
        setPosition(position.x, position.y);
    }

    public boolean handle(Event event) {
        if (event instanceof FocusListener.FocusEvent) {
            Gdx.app.log(TAG, "change of focus");
        }

        // Always returns false, so the forwarder never marks an event handled; focus changes are
        // only logged.
        return false;
    }

    @Override
    public void hide() {
        Action action = layout.createHideAction(this, layout.getRoot());

        if (action == null) {
            super.hide();
        } else {
            super.hide(action);
        }
    }

    public void resize(UiLayout container) {
        this.container = container;

        // reload the layout and rebuild the dialog when its orientation does not match
        if ((layout.getOrientation() == 2 && MusicManager.isLandscape()) || (layout.getOrientation() == 1 && !MusicManager.isLandscape())) {
            // The layout is fetched again by the same name; the dialog's children are cleared
            // before the new layout refills it with the same listener.
            layout = LayoutManager.getLayout(layout.getName());
            layout.getRoot().actor = this;
            clearChildren();
            layout.populateDialog(this, listener);
        }

        // The position is recomputed against the new container even when the layout was kept.
        defaultPosition();
    }

    @Override
    public Dialog show(Stage stage) {
        this.setStage(stage);

        Action action = layout.createShowAction(this, layout.getRoot());

        if (action == null) {
            super.show(stage);
            return this;
        }

        clearActions();
        // With keepWithinStage off, the dialog may sit partly off the stage while a move action
        // runs.
        setKeepWithinStage(false);
        super.show(stage, action);
        // Replaces the centred position Dialog.show sets. The show action's moveBy steps run on
        // the next act, so they offset from this position; the no-action path above keeps the
        // centred one.
        defaultPosition();
        return this;
    }

    public void changed(Actor actor) {
    }

    /**
     * Receives the click target for each completed click on a widget that carries this dialog's
     * listener.
     */
    public void clicked(Actor actor) {
        // nothing to do here
    }

    public void updateNotifiers() {
        layout.updateState();
    }
}
