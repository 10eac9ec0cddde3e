package app.board.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.effects.Effect;
import app.level.BoardTheme;
import app.level.Level;
import app.level.LevelLoader;
import app.main.GameRunner;
import app.media.Assets;
import app.screen.GameScene;
import app.screen.sprite.Piece;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import game.board.square.TileType;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The board rules, on small levels built for each case, with the board stepped in the order
 * GameScreen.update steps it, inside a running game (the board needs its assets).
 */
public class MatchBoardTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static GameRunner game;

    /** Rows 1-5 of a board with no move: colour (x + 2y) mod 5, so no two alike are near. */
    private static final String[] NO_MOVE = {"ygbroygbr", "broygbroy", "oygbroygb", "gbroygbro", "roygbroyg"};

    private final Array<Effect> effects = new Array<>();
    private final GameScene screen = (GameScene) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {GameScene.class}, (proxy, method, args) -> {
                if (method.getName().equals("addEffect"))
                    effects.add((Effect) args[0]);
                return null;
            });
    private MatchBoard board;

    @BeforeClass
    public static void start() throws Exception {
        game = GameRunner.start(folder.newFolder());
    }

    @AfterClass
    public static void stop() {
        game.exit();
    }

    /** Loads a 7-row level (rows 0 and 6 are feeders and floor) and lets its dots land. */
    private void load(String... rows) throws Exception {
        FileHandle file = new FileHandle(folder.newFile());
        file.writeString("{\"name\": \"t\", \"desc\": \"t\", \"stars\": [{\"score\": 1}, {\"score\": 2}, {\"score\": 3}],"
                + " \"limits\": {\"moves\": 9}, \"rows\": [\"_________\", \"" + String.join("\", \"", rows)
                + "\", \"_________\"]}", false);
        game.run(() -> {
            Level level = LevelLoader.parseLevel("t", file);
            board = new MatchBoard(78, false, screen);
            board.setMuted(false);
            board.load(level);
        });
        stepUntil(this::idle);
    }

    private boolean idle() {
        return effects.size == 0 && !board.hasActivePieces() && !board.hasNewPieces() && !board.hasPendingSquares()
                && !board.hasLandedPieces();
    }

    /** One frame of GameScreen.update's board phases, effects first as GameScreen draws them. */
    private void step() {
        if (effects.size > 0) {
            Batch batch = Assets.getInstance().batch;
            batch.begin();
            if (!effects.first().drawFrame(batch, 1 / 60f))
                effects.removeIndex(0);
            batch.end();
        } else if (board.hasActivePieces()) {
            board.updatePieces(1 / 60f);
            board.finishStep();
        } else if (board.hasNewPieces()) {
            board.collectNewPieces();
            board.finishStep();
        } else if (board.hasPendingSquares()) {
            board.settleSquares();
        } else if (board.hasLandedPieces()) {
            board.cascade();
            board.finishStep();
        } else if (!board.findMatches()) {
            board.shuffle();
        }
    }

    private void stepUntil(BooleanSupplier done) {
        game.run(() -> {
            for (int i = 0; i < 5000 && !done.getAsBoolean(); i++)
                step();
            assertTrue("the board did not get there", done.getAsBoolean());
        });
    }

    private Piece dot(int x, int y) {
        return game.call(() -> board.getSquare(x, y).getDot());
    }

    /** Drags the dot at (x, y) onto (toX, toY) as GameScreen does on release; 1 when it counts. */
    private int drag(int x, int y, int toX, int toY) {
        return game.call(() -> board.findMatches() ? board.moveDragged(board.getSquare(x, y).getDot(),
                new Vector3(board.columnToX(toX), board.rowToY(toY), 1)) : -1);
    }

    private int collected(BoardTheme colour) {
        return game.call(() -> board.getResult().getStat(colour.index).getCount());
    }

    @Test
    public void swapsThatMakeALineMergeIntoOneDotWithTheirStars() throws Exception {
        load("ygbroygbr", "byoygbroy", "rrgbroygb", "gbroygbro", "roygbroyg");
        Piece seed = dot(2, 4);
        // (5,3)-(6,3) makes no line: refused, both stay
        Piece other = dot(5, 3);
        assertEquals(0, drag(5, 3, 6, 3));
        assertSame(other, dot(5, 3));
        // the hint offers the one move there is, and it counts
        assertEquals("2,4,0,-1", game.call(() -> {
            MatchBoard.MatchMove m = board.getFirstMatch();
            return m.startX + "," + m.startY + "," + m.dirX + "," + m.dirY;
        }));
        assertEquals(1, drag(2, 4, 2, 3));
        assertSame(seed, dot(2, 3));
        // r r r: the line slides into the swapped dot, which takes their stars
        stepUntil(() -> !board.hasActivePieces() && !board.hasLandedPieces() && board.hasPendingSquares());
        assertEquals(3, seed.getStars());
        assertSame(seed, dot(2, 3));
        assertNull(dot(0, 3));
        assertNull(dot(1, 3));
    }

    @Test
    public void fiveStarsExplodeBreakTheBreakableAndTheZapperZaps() throws Exception {
        load("ygbroygbr", "br%zgbroy", "rrgrrbygb", "gbroygbro", "roygbroyg");
        assertEquals(1, drag(2, 4, 2, 3));
        // the five dots explode as soon as their stars reach five
        stepUntil(() -> board.hasNewPieces());
        int explosion = game.call(() -> board.collectNewPieces());
        assertEquals(500, explosion);
        assertEquals(5, collected(BoardTheme.r));
        // the breakable above broke and opened its square
        assertTrue(game.call(() -> board.getResult().isDone()));
        assertEquals(TileType.random, game.call(() -> board.getSquare(2, 2).getType()));
        // the zapper diagonal to the blast zaps reds, which explode too
        stepUntil(() -> effects.size == 0 && !board.hasNewPieces() && !board.hasActivePieces());
        assertTrue(collected(BoardTheme.r) > 5);
    }

    @Test
    public void aGoalPassedWithoutLandingOnItIsReached() {
        ScoreTracker tracker = new ScoreTracker(2);
        tracker.addProgress(3);
        assertTrue(tracker.isDone());
    }

    @Test
    public void refillComesThroughWarpsAndFromTheSide() throws Exception {
        // (4,2) is unbreakable; (7,2) warps to (1,2)
        load("ygbroygbr", "b6oysbr1y", "orgrroygb", "gbroygbro", "roygbroyg");
        Piece overWarp = dot(7, 1);
        Piece besideWall = dot(3, 2);
        assertEquals(1, drag(2, 4, 2, 3));
        stepUntil(() -> !board.hasActivePieces() && !board.hasLandedPieces() && board.hasPendingSquares());
        game.run(() -> board.settleSquares());
        assertSame(overWarp, dot(1, 3));
        assertSame(besideWall, dot(4, 3));
        stepUntil(this::idle);
        // every dot square is filled again
        game.run(() -> {
            for (int y = 1; y <= 5; y++)
                for (int x = 0; x < 9; x++)
                    assertEquals(x + "," + y, board.getSquare(x, y).getType() == TileType.random,
                            board.getSquare(x, y).getDot() != null);
        });
    }

    @Test
    public void aBoardWithNoMoveShuffles() throws Exception {
        load(NO_MOVE);
        assertFalse(game.call(() -> board.findMatches()));
        Array<Piece> before = new Array<>();
        for (int y = 1; y <= 5; y++)
            for (int x = 0; x < 9; x++)
                before.add(dot(x, y));
        game.run(this::step);
        int moved = 0;
        for (int y = 1; y <= 5; y++)
            for (int x = 0; x < 9; x++) {
                assertTrue(before.contains(dot(x, y), true));
                if (dot(x, y) != before.get((y - 1) * 9 + x))
                    moved++;
            }
        assertTrue(moved > 0);
    }
}
