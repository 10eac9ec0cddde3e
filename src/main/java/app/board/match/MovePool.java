/*
 * Supplies a fresh MatchBoard.MatchMove whenever the pool has none free.
 */
package app.board.match;

import com.badlogic.gdx.utils.Pool;

final class MovePool extends Pool {
    MovePool() {
    }

    @Override
    protected Object newObject() {
        return new MatchBoard.MatchMove();
    }
}
