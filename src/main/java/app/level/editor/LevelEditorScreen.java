/*
 * Runs the level editor scene, where a MatchBoard shows the level being edited and touches paint
 * the selected tile onto its squares. init creates the input multiplexer and the board and loads a
 * level; rebuildStage must then create the stage before update runs. The stage sits ahead of this
 * screen in the multiplexer, so widgets see input before the board does. Releasing the left button
 * copies the board's tile types back into the Level, which saveLevel writes as JSON and startGame
 * hands to a playable GameScreen. Painting a warp tile blanks that warp's previous square.
 */
package app.level.editor;

import app.board.match.MatchBoard;
import app.effects.Effect;
import app.level.BoardTheme;
import app.level.Level;
import app.level.LevelLoader;
import app.media.Assets;
import app.media.GameUtils;
import app.screen.GameRenderer;
import app.screen.GameScene;
import app.screen.sprite.Piece;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.ui.BaseScreen;
import com.melriza.bangydots.ui.MonitoredScreen;
import com.melriza.bangydots.ui.layout.LayoutManager;
import game.board.square.BoardSquare;
import game.board.square.Flags;
import game.board.square.TileType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.Writer;

/**
 * Is both the GameScene driven by the screen loop and the last InputProcessor in its own
 * multiplexer.
 */
public class LevelEditorScreen implements GameScene, InputProcessor {

    public interface EditorHost {}

    private static String logTag = LevelEditorScreen.class.toString();
	private Stage stage;
    private InputMultiplexer inputMultiplexer;

    /**
     * Created in init, so init must run before setLevel, setGridSize, touch handling or render.
     */
    private MatchBoard grid;
    /**
     * Tile painted by applyTool; it stays null until setSelectedTile is called, and applyTool's
     * switch throws NullPointerException on a null enum.
     */
    private TileType selectedTile;

    /**
     * touchUp casts this to LevelEditorUi, so the value passed to setHost must be of that type.
     */
    private EditorHost host;
    /**
     * True from a left-button press until its release; touchDragged paints only while it is set.
     */
    private boolean dragging;

    private LevelEditorUi menu;
    /**
     * Created on the first right-click inside the grid and reused afterwards.
     */
    private BorderDialog borderDialog;

    /**
     * Square picked by the last right-click inside the grid, exposed through getSelectedCell.
     */
    private BoardSquare selectedCell;
    private Viewport viewport = new StretchViewport(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());

    /**
     * Level being edited; resetLevel fills it with the bundled default level while it is still
     * null.
     */
    private Level level = null;
    /**
     * Returned by update; stop clears it and resetLevel sets it again.
     */
    private boolean running = true;

    /**
     * Reused for every unproject call, which converts it in place from screen to world
     * coordinates.
     */
    private Vector2 touchPos = new Vector2();

    /**
     * Last painted or loaded square of each warp tile, stored as x = column and y = row, or null
     * when there is none yet.
     */
    private Vector2 warpIn1Pos = null;
    private Vector2 warpIn2Pos = null;
    private Vector2 warpIn3Pos = null;

    private Vector2 warpOut1Pos = null;
    private Vector2 warpOut2Pos = null;
    private Vector2 warpOut3Pos = null;

    private BaseScreen game;

    public LevelEditorScreen(BaseScreen game) {
        this.game = game;
    }

    /**
     * Writes the whole Level as pretty-printed standard JSON with no class tags. Every field is
     * written, including defaults, with enums by name and longs as quoted strings. The output is
     * also logged.
     */
    public void saveLevel(FileHandle fh) {


        Json json = new Json();
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
        json.setOutputType(JsonWriter.OutputType.json);
        json.setQuoteLongValues(true);
        json.setEnumNames(true);

        String outText = json.prettyPrint(level);
        Gdx.app.log(logTag, outText);
        Gdx.app.log(logTag, "Saving to: " + fh);

        Writer writer = null;
        try {
            // false makes the writer replace the file rather than append to it.
            writer = fh.writer(false, "UTF-8");
            writer.append(outText);
        } catch (Exception ex) {
            // Any write failure is rethrown as a SerializationException that names the file.
            throw new SerializationException("Error writing file: " + fh, ex);
        } finally {
            // closeQuietly also copes with a writer that was never opened.
            StreamUtils.closeQuietly(writer);
        }
    }

    /**
     * Makes update return false from now on.
     */
    public void stop() {
        running = false;
    }

    public BoardSquare getSelectedCell() {

        return selectedCell;
    }

    public Stage getStage() {

        return stage;
    }

    /**
     * Reloads the current level into the board, first loading the bundled default only if no level
     * exists yet, and re-arms running. Needs the board, so it runs after grid is created.
     */
    public void resetLevel() {

        if (level == null) {

            level = LevelLoader.parseLevel(
                    "Untitled", Gdx.files.internal("levels/defaultLevel.json")
            );
        }

        this.grid.load(level);

        running = true;
    }



    /**
     * Hands the edited level to a new GameScreen inside a MonitoredScreen whose previous screen is
     * the editor's owner. The overlay is disposed and the multiplexer emptied before the switch,
     * so the editor stops taking input while the game runs.
     */
    public void startGame() {

        AdService.getInstance().setBannerVisible(true);

        app.screen.GameScreen gs = new app.screen.GameScreen();
        GameRenderer gr = GameRenderer.getInstance();
        // The renderer's background is the skin colour named background from the current theme.
        gr.setup(gs, Assets.getCurrentTheme().skin.getColor("background"));
        gs.setLevel(level);

        MonitoredScreen scr = new MonitoredScreen(game.getGame(), gs, gr);
        scr.setPreviousScreen(game);
        GameOverlay.getInstance().dispose();
        inputMultiplexer.clear();
        game.getGame().setScreen(scr);
    }

    @Override
    public InputProcessor getInputProcessor() {
        return inputMultiplexer;
    }



    @Override
    public void init() {

        // The multiplexer must exist before rebuildStage fills it, and the board before resetLevel
        // loads into it.
        this.inputMultiplexer = new InputMultiplexer();

        this.grid = new MatchBoard(50, true, this);
        this.grid.setMuted(true);

        resetLevel();
    }

    /**
     * A left press starts a drag and paints the square under the pointer. A press outside the grid
     * returns false and paints nothing, but dragging is still set. Other buttons return true
     * without doing anything.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {

        if (button == Input.Buttons.LEFT) {

            dragging = true;

            this.touchPos.x = x;
            this.touchPos.y = y;

            touchPos = viewport.unproject(touchPos);

            int gridX = grid.columnAt(touchPos.x);
            int gridY = grid.rowAt(touchPos.y);

            // Columns run 0 to 8; rows are bounded by the level's current row count, e.g. 9 after
            // setGridSize(1).
            if (gridX < 0 || gridX > 8 || gridY < 0 ||
                    gridY >= level.getRows().size) {

                return false;
            }


            applyTool(gridX, gridY);
        }

        return true;
    }

    /**
     * Repaints each square the pointer crosses while a left drag is active. Coordinates at or
     * below zero are skipped, as are points outside the grid, so leaving the board stops painting
     * without ending the drag.
     */
    @Override
    public boolean touchDragged(int x, int y, int button) {

        if (dragging) {

            Gdx.app.log(logTag, "Got drag position " + x +", " + y);

            if (x > 0 && y > 0) {
                this.touchPos.x = x;
                this.touchPos.y = y;

                touchPos = viewport.unproject(touchPos);

                int gridX = grid.columnAt(touchPos.x);
                int gridY = grid.rowAt(touchPos.y);

                if (gridX < 0 || gridX > 8 || gridY < 0 ||
                        gridY >= level.getRows().size) {

                    return false;
                }

                applyTool(gridX, gridY);
                return true;
            }
        }

        return false;
    }

    /**
     * A left release ends the drag, writes the board's tile types back into the level and
     * revalidates the UI; this is where painted tiles reach the Level that gets saved. A right
     * release over the grid selects that square and shows the border dialog. Always returns false.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {

        if (button == Input.Buttons.LEFT) {

            dragging = false;

            this.level.setRows(grid.getTypes());
            ((LevelEditorUi)this.host).validate();
        }

        if (button == Input.Buttons.RIGHT) {

            this.touchPos.x = x;
            this.touchPos.y = y;

            touchPos = viewport.unproject(touchPos);

            int gridX = grid.columnAt(touchPos.x);
            int gridY = grid.rowAt(touchPos.y);

            if (gridX < 0 || gridX > 8 || gridY < 0 ||
                    gridY >= level.getRows().size) {

            } else {

                selectedCell = grid.getSquare(gridX, gridY);

                // Built with menu's skin, so setMenu must have been called before the first
                // right-click.
                if (borderDialog == null) {

                    borderDialog = new BorderDialog(
                            this,
                            LayoutManager.getText("setBorders", "Set Borders"),
                            menu.getSkin(),
                            "editor"
                    );
                }

                borderDialog.show(stage);
            }
        }

        return false;
    }


    public void setMenu(LevelEditorUi menu) {

        this.menu = menu;
    }

    /**
     * Replaces the stage with one on the shared viewport and batch, disposing the old one. The
     * stage is added first, so widgets get each event before the board, which only sees events the
     * stage leaves unhandled. Needs init's multiplexer.
     */
    public void rebuildStage(float width, float height) {

        if (this.stage != null) {

            this.stage.dispose();
        }

        this.stage = new Stage(viewport, Assets.getInstance().batch);
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(this.stage);
        inputMultiplexer.addProcessor(this);
    }

    public void setSelectedTile(TileType selectedTile) {
        this.selectedTile = selectedTile;
    }


    /**
     * Loads a level into the board and scans its rows to record where each warp tile sits, so
     * later painting clears the right old square. Every row must hold at least nine entries, since
     * columns 0 to 8 are read.
     */
    public void setLevel(Level level) {
        this.level = level;
        this.grid.setMuted(true);
        this.grid.load(level);

        int rowCount = this.level.getRows().size;

        for (int row = 0; row < rowCount; row++) {

            for (int col = 0; col < 9; col++) {

                TileType tile = this.level.getRows().get(row).get(col);

                switch (tile) {
                    case warpIn1: {
                        warpIn1Pos = new Vector2(col, row);
                        break;
                    }
                    case warpIn2: {
                        warpIn2Pos = new Vector2(col, row);
                        break;
                    }
                    case warpIn3: {
                        warpIn3Pos = new Vector2(col, row);
                        break;
                    }
                    case warpOut1: {
                        warpOut1Pos = new Vector2(col, row);
                        break;
                    }
                    case warpOut2: {
                        warpOut2Pos = new Vector2(col, row);
                        break;
                    }
                    case warpOut3: {
                        warpOut3Pos = new Vector2(col, row);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }


    /**
     * Advances the stage's actions and reports whether the editor should keep running.
     */
    @Override
    public boolean update(float delta) {

        this.stage.act(delta);

        return running;
    }



    /**
     * Draws in three full passes: every square's background, then every square's walls, then the
     * board's own draw. Each layer therefore lies on top of the whole previous layer rather than
     * being interleaved square by square.
     */
    public void render(Batch batch, float delta) {


        for (int i = 0; i < grid.getRowCount(); i++) {

            for (int j = 0; j < 9; j++) {

                grid.getSquare(j, i).drawBackground(batch);
            }
        }

        for (int i = 0; i < grid.getRowCount(); i++) {

            for (int j = 0; j < 9; j++) {

                grid.getSquare(j, i).drawWalls(batch);
            }
        }

        grid.draw(batch, delta);
    }

    /**
     * Paints selectedTile onto square (x, y) and keeps that square's walls. A warp tile first
     * blanks its previous square and records the new position: with warpIn1 at (2,3), painting
     * warpIn1 at (5,4) blanks (2,3) and stores (5,4). Painting onto the warp's own square blanks
     * it and then sets it back.
     */
    private void applyTool(int x, int y) {

        // Rows are capped at 11, the largest size setGridSize offers; touch handlers already limit
        // rows to the level's count.
        if (x < 9 && y < 11 && x >=0 && y >= 0) {

            BoardSquare square = grid.getSquare(x, y);
            // The target square's own walls, shared with the level, so the reset below keeps them
            // and later border edits still reach the saved level.
            Flags flags = square.getWalls();

            switch (this.selectedTile) {
                case warpIn1: {

                    if (this.warpIn1Pos != null) {

                        BoardSquare oldWarpIn = grid.getSquare((int) warpIn1Pos.x, (int) warpIn1Pos.y);

                        // The old square may have been painted over since, and then it must be
                        // left alone.
                        if (oldWarpIn.getType() == TileType.warpIn1) {

                            // You can only have 1 warp in 1 tile so clear the existing warp in
                            oldWarpIn.reset(TileType.blank, (int) warpIn1Pos.x, (int) warpIn1Pos.y, oldWarpIn.getWalls());
                        }
                    }

                    this.warpIn1Pos = new Vector2(x, y);
                    break;
                }
                case warpIn2: {

                    if (this.warpIn2Pos != null) {

                        BoardSquare oldWarpIn = grid.getSquare((int) warpIn2Pos.x, (int) warpIn2Pos.y);

                        if (oldWarpIn.getType() == TileType.warpIn2) {

                            // You can only have 1 warp in 2 tile so clear the existing warp in
                            oldWarpIn.reset(TileType.blank, (int) warpIn2Pos.x, (int) warpIn2Pos.y, oldWarpIn.getWalls());
                        }
                    }

                    this.warpIn2Pos = new Vector2(x, y);
                    break;
                }
                case warpIn3: {

                    if (this.warpIn3Pos != null) {

                        BoardSquare oldWarpIn = grid.getSquare((int) warpIn3Pos.x, (int) warpIn3Pos.y);

                        if (oldWarpIn.getType() == TileType.warpIn3) {

                            // You can only have 1 warp in 3 tile so clear the existing warp in
                            oldWarpIn.reset(TileType.blank, (int) warpIn3Pos.x, (int) warpIn3Pos.y, oldWarpIn.getWalls());
                        }
                    }

                    this.warpIn3Pos = new Vector2(x, y);
                    break;
                }
                case warpOut1: {

                    if (this.warpOut1Pos != null) {

                        BoardSquare oldWarpOut = grid.getSquare((int) warpOut1Pos.x, (int) warpOut1Pos.y);

                        if (oldWarpOut.getType() == TileType.warpOut1) {

                            // You can only have 1 warp out 1 tile so clear the existing warp out
                            oldWarpOut.reset(TileType.blank, (int) warpOut1Pos.x, (int) warpOut1Pos.y, oldWarpOut.getWalls());
                        }
                    }

                    this.warpOut1Pos = new Vector2(x, y);
                    break;
                }
                case warpOut2: {

                    if (this.warpOut2Pos != null) {

                        BoardSquare oldWarpOut = grid.getSquare((int) warpOut2Pos.x, (int) warpOut2Pos.y);

                        if (oldWarpOut.getType() == TileType.warpOut2) {

                            // You can only have 1 warp out 2 tile so clear the existing warp out
                            oldWarpOut.reset(TileType.blank, (int) warpOut2Pos.x, (int) warpOut2Pos.y, oldWarpOut.getWalls());
                        }
                    }

                    this.warpOut2Pos = new Vector2(x, y);
                    break;
                }
                case warpOut3: {

                    if (this.warpOut3Pos != null) {

                        BoardSquare oldWarpOut = grid.getSquare((int) warpOut3Pos.x, (int) warpOut3Pos.y);

                        if (oldWarpOut.getType() == TileType.warpOut3) {

                            // You can only have 1 warp out 3 tile so clear the existing warp out
                            oldWarpOut.reset(TileType.blank, (int) warpOut3Pos.x, (int) warpOut3Pos.y, oldWarpOut.getWalls());
                        }
                    }

                    this.warpOut3Pos = new Vector2(x, y);
                    break;
                }
            }

            switch (this.selectedTile.ordinal()) {
                // dot tiles: a blank square holding a new dot of the tile's colour
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    // Reset to blank with the kept walls so the square holds only the new dot,
                    // then setType marks it with the selected dot tile instead of blank.
                    grid.getSquare(x, y).reset(TileType.blank, x, y, flags);
                    // The dot's colour is the BoardTheme at the tile's colour index.
                    Piece newDot = grid.spawnPiece(
                            BoardTheme.values()[this.selectedTile.getColorIndex()], 3, x, y
                    );
                    grid.getSquare(x, y).setDot(newDot);
                    grid.getSquare(x, y).setType(this.selectedTile);
                    break;
                }
                default: {
                    // Clears any dot first, so a non-dot tile painted over a dot square leaves no
                    // piece behind.
                    grid.getSquare(x, y).setDot(null);
                    grid.getSquare(x, y).reset(this.selectedTile, x, y, flags);
                    break;
                }
            }
        }
    }

    /**
     * Maps the size index to a row count: 0 gives 11, 1 gives 9, 2 gives 7, and any other index
     * keeps 11. Board and level are both resized before the reload, so the board matches the level
     * it loads.
     */
    public void setGridSize(int index) {

        int rows = 11;

        switch(index) {
            case 0: {
                rows = 11;
                break;
            }
            case 1: {
                rows = 9;
                break;
            }
            case 2: {
                rows = 7;
                break;
            }
            default: {
                break;
            }
        }

        this.grid.resize(rows);
        this.level.resizeRows(rows);
        this.grid.load(this.level);
    }

    /**
     * Dialogs and listeners read and change the edited level directly through this reference.
     */
    @Override
    public Level getState() {

        return level;
    }


    @Override
    public void resume() {

    }

    @Override
    public void setPaused(boolean paused) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void addEffect(Effect effect) {

    }

    public void setHost(EditorHost host) {
        this.host = host;
    }
}
