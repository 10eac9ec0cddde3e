/*
 * Grid row and column of an item, read by PositionComparator.
 */
package app.board.match;

public interface Positioned {
    int getRow();

    int getColumn();
}
