/*
 * Supplies a plain Piece whenever the pool has none free for reuse.
 */
package app.board.match;

import app.screen.sprite.Piece;

import com.badlogic.gdx.utils.Pool;

final class PiecePool extends Pool {
    PiecePool() {
    }

    @Override
    protected Object newObject() {
        return new Piece();
    }
}
