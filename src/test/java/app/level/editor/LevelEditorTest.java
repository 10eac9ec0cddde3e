/*
 * Drives the level editor through its own UI inside a running game, with each test started by
 * open(). open() launches the game with GameRunner, presses the main menu's Level Editor button
 * and finds the editor's LevelEditorUi through the NewLevelListener on one of its buttons. Every
 * step runs on the game thread through game.run or game.call. Steps tap actors with Play.tap, type
 * by feeding key events to the current input processor, and touch board cells at points computed
 * from the editor's private grid. Dialogs are found by searching the stage tree and closed through
 * their labelled buttons, after which each test waits until the dialog has left the stage.
 */
package app.level.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.board.match.MatchBoard;
import app.level.Level;
import app.level.LevelLoader;
import app.level.TileRequirement;
import app.main.GameRunner;
import app.screen.Play;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.melriza.bangydots.social.EmailShare;
import com.melriza.bangydots.ui.FileDialog;
import com.melriza.bangydots.ui.GameScreen;
import com.melriza.bangydots.ui.MainMenuScreen;
import com.melriza.bangydots.ui.MonitoredScreen;
import game.board.square.TileType;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.Predicate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The level editor's jobs, from the main menu's Level Editor button on. */
public class LevelEditorTest {
    /**
     * Gives each test a fresh folder for preferences and level files, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by open(); every test calls exit() in a finally block so the game thread ends even when
     * an assertion fails.
     */
    private GameRunner game;
    /**
     * Read by findUi() from a NewLevelListener; it is looked up again after the editor screen is
     * left for play and shown again.
     */
    private LevelEditorUi ui;

    @Test
    public void editedLevelIsSavedAndLoadedBackEqual() throws Exception {
        open();
        try {
            File saved = new File(temp.getRoot(), "Untitled.json");
            // The dialogs start beside the current file; here that is in the temp folder.
            game.run(() -> ui.levelFile = new FileHandle(saved));
            // Selects red in the palette: the predicate picks the actor whose TileSelectListener
            // holds red.
            tap(a -> has(a, TileSelectListener.class, l -> l.tile == TileType.red));
            // The left button paints the selected tile at column 1, row 1; the right button then
            // opens that cell's borders dialog.
            touchBoard(1, 1, Input.Buttons.LEFT);
            touchBoard(1, 1, Input.Buttons.RIGHT);
            // The borders dialog is searched on the host's stage, not on ui.stage, where the other
            // dialogs are searched.
            Dialog borders = game.call(() -> find(ui.host.getStage().getRoot(), Dialog.class, a -> true));
            // Ticking the second and fifth boxes gives the border bits 2 | 8, which are read back
            // below as 10.
            tap(all(borders, CheckBox.class).get(1));
            tap(all(borders, CheckBox.class).get(4));
            close(borders, "OK");
            // Tapping a field gives it focus, so type() writes into it.
            tap(a -> a == ui.titleField);
            type("Painted");
            tap(a -> a == ui.descriptionArea);
            type("By hand");
            Dialog limits = show(PlayLimitsListener.class);
            // The first field holds the move limit, set to 25; ticking the second box with no
            // value typed gives the level the time limit of 60 asserted below.
            tap(all(limits, TextField.class).get(0));
            type("25");
            tap(all(limits, CheckBox.class).get(1));
            close(limits, "Ok");
            // The value 1500 typed into the first field becomes the first star's score goal.
            Dialog stars = show(StarRewardListener.class);
            tap(all(stars, TextField.class).get(0));
            type("1500");
            close(stars, "Ok");
            // The hints dialog is opened and accepted with no edits before the level is read.
            close(show(HintsListener.class), "Ok");
            // Read after every dialog has closed, so each dialog's Ok has been applied to the
            // level.
            Level edited = game.call(() -> ui.host.getState());
            assertEquals("Painted", edited.getName());
            assertEquals("By hand", edited.getDescription());
            assertEquals(TileType.red, edited.getRows().get(1).get(1));
            assertEquals(2 | 8, edited.getBorders().get(1).get(1).getBits());
            assertEquals(25, edited.getMoveLimit());
            assertEquals(60, edited.getTimeLimit());
            assertEquals(1500, edited.getStars().get(0).values.get(Level.StarType.score));

            // Saving writes to levelFile, set above to Untitled.json in the temp folder; the file
            // must then exist and stay the current file.
            close(show(SaveLevelListener.class), "Save");
            assertTrue(saved.exists());
            assertEquals(saved, game.call(() -> ui.levelFile.file()));

            // A new level puts the title back to Untitled and cell (1,1) back to random, so the
            // checks after loading can only pass if the file is read.
            tap(a -> has(a, NewLevelListener.class, l -> true));
            close(game.call(() -> ui.newDialog), "OK");
            assertEquals("Untitled", game.call(() -> ui.host.getState().getName()));
            assertEquals(TileType.random, game.call(() -> ui.host.getState().getRows().get(1).get(1)));

            // Loading from the current file must bring back the title, description, rows, borders,
            // limits and star goal.
            close(show(OpenLevelListener.class), "Load");
            Level loaded = game.call(() -> ui.host.getState());
            assertEquals("Painted", game.call(() -> ui.titleField.getText()));
            assertEquals(edited.getDescription(), loaded.getDescription());
            assertEquals(edited.getRows(), loaded.getRows());
            assertEquals(2 | 8, loaded.getBorders().get(1).get(1).getBits());
            assertEquals(25, loaded.getMoveLimit());
            assertEquals(60, loaded.getTimeLimit());
            assertEquals(1500, loaded.getStars().get(0).values.get(Level.StarType.score));

            // the load dialog shown a second time opens a clicked folder ("prefs") once
            Dialog chooser = show(OpenLevelListener.class);
            // Shown again on the editor's stage before its file list is searched.
            game.run(() -> chooser.show(ui.stage));
            List<?> files = game.call(() -> find(chooser, List.class, l -> true));
            game.run(() -> {
                // Half the list's width across and 1.5 item heights below its top edge, with y
                // growing upward in stage coordinates, which is the middle of the second item.
                Vector2 v = files.localToStageCoordinates(new Vector2(files.getWidth() / 2, files.getHeight() - 1.5f * files.getItemHeight()));
                Play.touch(files.getStage(), v.x, v.y, v.x, v.y);
            });
            // After the single click, the list's first entry refers to the temp folder, the one
            // holding the prefs folder.
            assertEquals(temp.getRoot(), game.call(() -> ((FileDialog.FileEntry) files.getItems().first()).file.file()));
        } finally {
            game.exit();
        }
    }

    @Test
    public void grownLevelIsOverwrittenSharedPlayedAndLeft() throws Exception {
        // A copy of the class-path level time1 in the temp folder, so it can be overwritten
        // without touching the resource.
        File file = new File(temp.getRoot(), "levelEditorTest.json");
        Files.copy(getClass().getResourceAsStream("/levels/time1.json"), file.toPath());
        // A one-element array lets the anonymous handler below store the attachment it receives.
        File[] sent = new File[1];
        open();
        try {
            game.run(() -> ui.levelFile = new FileHandle(file));
            close(show(OpenLevelListener.class), "Load");
            // time1 has seven rows before the size is changed.
            assertEquals(7, (int) game.call(() -> ui.host.getState().getRows().size));

            // Size index 0 makes the saved level 11 rows high, as the file parsed below shows.
            game.run(() -> ui.sizeSelect.setSelectedIndex(0));
            close(show(SaveLevelListener.class), "Save");
            // Saving over an existing file shows an OverwriteDialog, and Yes goes ahead.
            close(game.call(() -> find(ui.stage.getRoot(), OverwriteDialog.class, a -> true)), "Yes");
            // Parsed straight from the file with LevelLoader, so the check does not rely on the
            // editor's state; validate returning null means no error.
            Level grown = game.call(() -> LevelLoader.parseLevel("grown", new FileHandle(file)));
            assertEquals(11, grown.getRows().size);
            assertNull(grown.validate());

            // The handler only records the attachment, and it is set back to null in the finally
            // block.
            EmailShare.setHandler(new EmailShare.EmailShareHandler() {
                public void sendEmail(String to, String subject, String body) {
                }

                public void sendEmailWithAttachment(String to, String subject, String body, File attachment) {
                    sent[0] = attachment;
                }
            });
            tap(a -> has(a, ShowDialogListener.class, l -> true));
            // The E-mail button must pass a file with the level file's name that parses to the
            // grown 11 rows.
            tap(game.call(() -> find(ui.shareDialog, TextButton.class, b -> b.getText().toString().equals("E-mail"))));
            assertEquals(file.getName(), sent[0].getName());
            assertEquals(11, (int) game.call(() -> LevelLoader.parseLevel("sent", new FileHandle(sent[0])).getRows().size));
            close(ui.shareDialog, "Back");

            tap(a -> has(a, PlayLevelListener.class, l -> true));
            // Playing switches to a MonitoredScreen, and waitFor polls for up to ten seconds.
            game.waitFor(() -> game.game.getScreen() instanceof MonitoredScreen, 10);
            // What the pause dialog's Quit does.
            game.run(() -> Play.session().returnToMenu());
            game.waitFor(() -> game.game.getScreen() instanceof GameScreen, 10);
            // ui is found again from the overlay once the editor screen is back.
            findUi();
            // back in the editor, input goes to its overlay and controller once each
            assertEquals(2, (int) game.call(() -> ((InputMultiplexer) Gdx.input.getInputProcessor()).size()));
            // The title of time1 and the grown board are still there after play.
            assertEquals("One Minute", game.call(() -> ui.titleField.getText()));
            assertEquals(11, (int) game.call(() -> ui.host.getState().getRows().size));

            tap(a -> has(a, ExitEditorListener.class, l -> true));
            // Exiting asks for confirmation, and OK leads to the main menu.
            close(game.call(() -> ui.exitDialog), "OK");
            game.waitFor(() -> game.game.getScreen() instanceof MainMenuScreen, 10);
        } finally {
            // Clears the handler and deletes the recorded attachment, then ends the game.
            EmailShare.setHandler(null);
            if (sent[0] != null)
                sent[0].delete();
            game.exit();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void starGoalsKeepToTheirTabsAndReachTheLevelOnlyOnOk() throws Exception {
        File saved = new File(temp.getRoot(), "Untitled.json");
        open();
        try {
            game.run(() -> ui.levelFile = new FileHandle(saved));
            // The second and third tabs are chosen with the slot one and slot two listeners, and
            // their boxes and fields are at indices 1 and 2 of the whole dialog. The second tab
            // sets a time goal of 45 and the third a collection count of 12.
            Dialog stars = show(StarRewardListener.class);
            tap(a -> has(a, SelectSlotOneListener.class, l -> true));
            tap(all(stars, CheckBox.class).get(1));
            tap(all(stars, TextField.class).get(1));
            type("45");
            tap(a -> has(a, SelectSlotTwoListener.class, l -> true));
            tap(all(stars, CheckBox.class).get(2));
            tap(all(stars, TextField.class).get(2));
            type("12");
            close(stars, "Ok");

            // reopened, the third tab shows its goal; an edit that is cancelled leaves the level as it was
            Dialog again = show(StarRewardListener.class);
            tap(a -> has(a, SelectSlotTwoListener.class, l -> true));
            // Reopened, the dialog shows the stored 12 in the third tab's field.
            assertEquals("12", game.call(() -> all(again, TextField.class).get(2).getText()));
            tap(all(again, TextField.class).get(2));
            type("5");
            // Cancel drops the typed 5, so the stars still hold time 45 on the second and a
            // collection count of 12 on the third.
            close(again, "Cancel");
            Array<Level.Star> goals = game.call(() -> ui.host.getState().getStars());
            assertEquals(45, goals.get(1).values.get(Level.StarType.time));
            // The collection goal's value is an Array of TileRequirement, and the cast needs the
            // unchecked annotation on the method.
            assertEquals(12, ((Array<TileRequirement>) goals.get(2).values.get(Level.StarType.collection)).first().getCount());
            close(show(SaveLevelListener.class), "Save");
            assertTrue(saved.exists());
        } finally {
            game.exit();
        }
    }

    @Test
    public void validationMessageFollowsThePaintedBoard() throws Exception {
        // Any label on ui.stage showing this text counts as the validation message being shown.
        String message = "First row cannot contain dots or warp-in tiles";
        open();
        try {
            tap(a -> has(a, TileSelectListener.class, l -> l.tile == TileType.red));
            // Red in row 0 puts a dot in the first row and brings up the message; blank painted
            // over it takes the message away again.
            touchBoard(1, 0, Input.Buttons.LEFT);
            assertTrue(shows(message));
            tap(a -> has(a, TileSelectListener.class, l -> l.tile == TileType.blank));
            touchBoard(1, 0, Input.Buttons.LEFT);
            assertFalse(shows(message));
        } finally {
            game.exit();
        }
    }

    @Test
    public void clearedNumberFieldsLeaveTheirGoalOff() throws Exception {
        open();
        try {
            Dialog limits = show(PlayLimitsListener.class);
            tap(all(limits, TextField.class).get(0));
            // The move-limit field is emptied, which must leave the move limit at 0.
            type("");
            tap(all(limits, CheckBox.class).get(2));
            tap(all(limits, TextField.class).get(2));
            type("");
            tap(all(limits, TextField.class).get(3));
            // The fourth field's 3 becomes the count of the single collection requirement asserted
            // below.
            type("3");
            close(limits, "Ok");
            Level level = game.call(() -> ui.host.getState());
            assertEquals(0, level.getMoveLimit());
            assertEquals(1, level.getCollectionLimit().size);
            assertEquals(3, level.getCollectionLimit().first().getCount());

            // a box checked again over an emptied field stays off
            Dialog stars = show(StarRewardListener.class);
            // Checkbox references are read once and reused, as the boxes stay in the same dialog.
            Array<CheckBox> checks = game.call(() -> all(stars, CheckBox.class));
            tap(all(stars, TextField.class).get(0));
            type("");
            // Each box is tapped twice after its field is emptied; the assertion below needs both
            // boxes off, and the first star then carries no goals.
            tap(checks.get(0));
            tap(checks.get(0));
            tap(checks.get(1));
            tap(all(stars, TextField.class).get(1));
            type("");
            tap(checks.get(1));
            tap(checks.get(1));
            assertFalse(game.call(() -> checks.get(0).isChecked() || checks.get(1).isChecked()));
            close(stars, "Ok");
            assertTrue(game.call(() -> ui.host.getState().getStars().get(0).values.isEmpty()));
        } finally {
            game.exit();
        }
    }

    @Test
    public void aSecondWarpLeavesTheFirstCellItsWalls() throws Exception {
        open();
        try {
            // The second box turns on a wall at cell (1,1) before any warp is placed.
            touchBoard(1, 1, Input.Buttons.RIGHT);
            Dialog borders = game.call(() -> find(ui.host.getStage().getRoot(), Dialog.class, a -> true));
            tap(all(borders, CheckBox.class).get(1));
            close(borders, "OK");
            tap(a -> has(a, TileSelectListener.class, l -> l.tile == TileType.warpIn1));
            touchBoard(1, 1, Input.Buttons.LEFT);
            // Painting the same warp again at (2,2) must leave the walls of (1,1) in place.
            touchBoard(2, 2, Input.Buttons.LEFT);
            touchBoard(1, 1, Input.Buttons.RIGHT);
            // The same dialog object is checked after the second right-click, since the editor
            // shows it again for the cell.
            assertTrue(game.call(() -> all(borders, CheckBox.class).get(1).isChecked()));
            close(borders, "Cancel");
        } finally {
            game.exit();
        }
    }

    /** Whether a label of the editor shows the text. */
    private boolean shows(String text) {
        // Searches every Label under ui.stage on the game thread.
        return game.call(() -> {
            for (Label label : all(ui.stage.getRoot(), Label.class))
                if (label.textEquals(text))
                    return true;
            return false;
        });
    }

    /** Starts the game and presses the main menu's Level Editor button. */
    private void open() throws Exception {
        // Preferences go in a new prefs subfolder of the temp folder, the folder the load-dialog
        // test later clicks.
        game = GameRunner.start(temp.newFolder("prefs"));
        game.run(() -> Play.tap(((MainMenuScreen) game.game.getScreen()).getMenuLayout().getButton("editButton")));
        // Pressing the button switches to a GameScreen, polled for up to ten seconds.
        game.waitFor(() -> game.game.getScreen() instanceof GameScreen, 10);
        findUi();
    }

    private void findUi() {
        ui = game.call(() -> {
            // The first processor of the overlay's input multiplexer is taken as the editor's
            // stage.
            Stage stage = (Stage) GameOverlay.getInstance().getInputMultiplexer().getProcessors().first();
            Actor button = find(stage.getRoot(), Actor.class, a -> has(a, NewLevelListener.class, l -> true));
            for (EventListener l : button.getListeners())
                if (l instanceof NewLevelListener)
                    return ((NewLevelListener) l).ui;
            // Not reached when a button with NewLevelListener was found, because find() would
            // otherwise have thrown.
            return null;
        });
    }

    /** Presses the editor button with the given listener and returns the dialog it shows. */
    private Dialog show(Class<? extends EventListener> listener) {
        tap(a -> has(a, listener, l -> true));
        // find() returns the last match in depth-first order, so with several dialogs on the stage
        // the last one is taken.
        return game.call(() -> find(ui.stage.getRoot(), Dialog.class, a -> true));
    }

    /** Presses the dialog's button and waits until the dialog has gone. */
    private void close(Dialog dialog, String button) {
        tap(game.call(() -> find(dialog, TextButton.class, b -> b.getText().toString().equals(button))));
        // A hidden dialog stays on the stage while its hide action runs, so the stage is polled
        // for up to five seconds.
        game.waitFor(() -> dialog.getStage() == null, 5);
    }

    private void tap(Predicate<Actor> which) {
        // find() throws AssertionError when nothing matches, and call() passes it on wrapped in
        // another AssertionError.
        tap(game.call(() -> find(ui.stage.getRoot(), Actor.class, which)));
    }

    private void tap(Actor actor) {
        game.run(() -> Play.tap(actor));
    }

    /** Replaces the focused field's text as typed keys do. */
    private void type(String text) {
        game.run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // END moves the cursor to the end, and the 40 backspaces then clear up to 40
            // characters before it; an empty text just clears the field.
            input.keyDown(Input.Keys.END);
            input.keyUp(Input.Keys.END);
            for (int i = 0; i < 40; i++)
                input.keyTyped('\b');
            for (char c : text.toCharArray())
                input.keyTyped(c);
        });
    }

    /** Presses and releases the mouse button over a board cell. */
    private void touchBoard(int column, int row, int button) {
        game.run(() -> {
            try {
                // grid is private in LevelEditorScreen and is read by reflection from the host.
                Field grid = LevelEditorScreen.class.getDeclaredField("grid");
                grid.setAccessible(true);
                MatchBoard board = (MatchBoard) grid.get(ui.host);
                // columnToX and rowToY give a cell's corner, and half a cell is added to reach its
                // middle.
                float half = board.getCellSize() / 2f;
                Vector2 p = ui.host.getStage().stageToScreenCoordinates(
                        new Vector2(board.columnToX(column) + half, board.rowToY(row) + half));
                // The point is in screen coordinates because the processor is called directly with
                // pointer 0.
                Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, button);
                Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, button);
            } catch (ReflectiveOperationException e) {
                // A missing or unreadable grid field fails the test.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * True when any listener of the actor is of the type and passes the test.
     */
    private static <L> boolean has(Actor actor, Class<L> type, Predicate<L> test) {
        for (EventListener l : actor.getListeners())
            if (type.isInstance(l) && test.test(type.cast(l)))
                return true;
        return false;
    }

    /**
     * Collects depth first, checking the root itself before its children.
     */
    private static <T extends Actor> Array<T> all(Actor root, Class<T> type) {
        Array<T> found = new Array<>();
        if (type.isInstance(root))
            found.add(type.cast(root));
        if (root instanceof Group)
            for (Actor child : ((Group) root).getChildren())
                found.addAll(all(child, type));
        return found;
    }

    /** The last actor of the type that passes the test, searched depth first. */
    private static <T extends Actor> T find(Actor root, Class<T> type, Predicate<T> test) {
        T found = null;
        for (T a : all(root, type))
            if (test.test(a))
                found = a;
        // Fails instead of returning null, so callers can use the result directly.
        if (found == null)
            throw new AssertionError("no " + type.getSimpleName() + " found");
        return found;
    }
}
