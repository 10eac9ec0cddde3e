package app.screen;

import app.board.match.MatchBoard;
import app.main.GameRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Test helper: drives the shown screen as a player does, with touches through the input processor
 * the screen installed.
 */
public final class Play {
    private Play() {
    }

    /** Taps the actor's centre through the input processor (on the game's thread). */
    public static void tap(Actor actor) {
        Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touch(actor.getStage(), v.x, v.y, v.x, v.y);
    }

    /** Presses at one stage point and releases at another (on the game's thread). */
    public static void touch(Stage stage, float x, float y, float toX, float toY) {
        Vector2 from = stage.stageToScreenCoordinates(new Vector2(x, y));
        Vector2 to = stage.stageToScreenCoordinates(new Vector2(toX, toY));
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown((int) from.x, (int) from.y, 0, 0);
        input.touchDragged((int) to.x, (int) to.y, 0);
        input.touchUp((int) to.x, (int) to.y, 0, 0);
    }

    public static GameScreen session() {
        return GameRenderer.getInstance().getSession();
    }

    /** True when the board has settled and offers a move. */
    public static boolean settled(MatchBoard b) {
        return !b.hasActivePieces() && !b.hasNewPieces() && !b.hasPendingSquares() && !b.hasLandedPieces()
                && b.findMatches();
    }

    /** Drags the piece of the board's hint move onto its neighbour. */
    public static void dragHint(GameScreen s) {
        MatchBoard b = s.getBoard();
        MatchBoard.MatchMove m = b.getFirstMatch();
        float half = b.getCellSize() / 2f;
        touch(s.getStage(), b.columnToX(m.startX) + half, b.rowToY(m.startY) + half,
                b.columnToX(m.startX + m.dirX) + half, b.rowToY(m.startY + m.dirY) + half);
    }

    /** Plays hint moves until the level ends. */
    public static void playToEnd(GameRunner game) {
        for (int i = 0; i < 200 && !game.call(() -> session().isLevelOver()); i++) {
            game.waitFor(() -> session().isLevelOver() || settled(session().getBoard()), 60);
            game.run(() -> {
                if (!session().isLevelOver())
                    dragHint(session());
            });
        }
        game.waitFor(() -> session().isLevelOver(), 5);
    }
}
