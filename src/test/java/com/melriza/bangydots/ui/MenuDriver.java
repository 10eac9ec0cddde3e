package com.melriza.bangydots.ui;

import static org.junit.Assert.assertNotNull;

import app.main.GameRunner;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Test helper: drives the main menu as a user does, with touches and keys through its stage.
 */
public final class MenuDriver {

    private MenuDriver() {
    }

    public static MainMenuScreen menu(GameRunner game) {
        return (MainMenuScreen) game.game.getScreen();
    }

    /** Touches the middle of the actor through the stage, scrolling it into view first. */
    public static void tap(Actor actor) {
        assertNotNull(actor);
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Touches the item of the select box's open list. */
    public static void tapItem(SelectBox<?> box, int index) {
        List<?> list = box.getScrollPane().getList();
        tap(list, list.getWidth() / 2, list.getHeight() - (index + 0.5f) * list.getItemHeight());
    }

    private static void tap(Actor actor, float x, float y) {
        for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ScrollPane) {
                ScrollPane pane = (ScrollPane) parent;
                Vector2 at = actor.localToAscendantCoordinates(pane.getActor(), new Vector2());
                pane.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight());
                pane.updateVisualScroll();
                pane.layout();
            }
        }
        Stage stage = actor.getStage();
        Vector2 point = stage.stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(x, y)));
        stage.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    public static void tap(GameRunner game, String button) {
        game.run(() -> tap(menu(game).getMenuLayout().getButton(button)));
    }

    /** Opens the settings page with its button and waits until it has slid in. */
    public static void openSettings(GameRunner game) {
        tap(game, "logoButton");
        game.waitFor(() -> !menu(game).getMenuLayout().getTable("settingsMenu").hasActions()
                && !menu(game).gamesMenuTable.hasActions(), 10);
    }

    /** The label showing the text, searched among the actor and its children. */
    public static Label label(Actor actor, String text) {
        if (actor instanceof Label && ((Label) actor).textEquals(text))
            return (Label) actor;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Label found = label(child, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The dialog of that type shown on the menu's stage, or null. */
    public static <T extends Actor> T shown(GameRunner game, Class<T> type) {
        return game.call(() -> onStage(game, type));
    }

    /** Waits until the dialog of that type has left the menu's stage. */
    public static void waitGone(GameRunner game, Class<? extends Actor> type) {
        game.waitFor(() -> onStage(game, type) == null, 10);
    }

    private static <T extends Actor> T onStage(GameRunner game, Class<T> type) {
        for (Actor actor : menu(game).stage.getActors())
            if (type.isInstance(actor))
                return type.cast(actor);
        return null;
    }

    /** Presses Escape on the menu, then the exit dialog's Yes. */
    public static void quit(GameRunner game) {
        game.run(() -> menu(game).stage.keyDown(Input.Keys.ESCAPE));
        ExitDialog dialog = shown(game, ExitDialog.class);
        game.run(() -> tap(label(dialog, "Yes")));
    }

    @SuppressWarnings("unchecked")
    public static <T> T standIn(Class<T> type, InvocationHandler answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, answer);
    }
}
