/*
 * Orders pieces by straight-line cell distance from a fixed column and row, nearest first; ties
 * compare equal, and non-Piece arguments fail the cast.
 */
package app.board.match;

import app.screen.sprite.Piece;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final int row;
    final int col;

    DistanceComparator(MatchBoard board, int col, int row) {
        this.col = col;
        this.row = row;
    }

    @Override
    public int compare(Object first, Object second) {
        Piece p1 = (Piece)first;
        Piece p2 = (Piece)second;
        float d = p1.distanceTo(this.col, this.row) - p2.distanceTo(this.col, this.row);
        return d == 0.0F ? 0 : (d < 0.0F ? -1 : 1);
    }
}
