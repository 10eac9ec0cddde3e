/*
 * Orders grid positions by row and then by column, ascending or descending; ChainFinder sorts
 * pieces with the ascending instance.
 */
package app.board.match;

import java.util.Comparator;

public class PositionComparator implements Comparator {
    static PositionComparator descendingInstance;
    static PositionComparator ascendingInstance;
    private boolean ascending;

    public PositionComparator(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Lazily creates one shared ascending instance and reuses it.
     */
    static PositionComparator getInstance() {
        if (ascendingInstance == null) {
            ascendingInstance = new PositionComparator(true);
        }

        return ascendingInstance;
    }

    @Override
    public int compare(Object first, Object second) {
        Positioned p1 = (Positioned)first;
        Positioned p2 = (Positioned)second;
        if (p1.getRow() == p2.getRow()) {
            if (p1.getColumn() == p2.getColumn()) {
                return 0;
            }

            // Ascending example: in the same row, columns 5 and 2 give 1, so column 2 sorts first.
            // Every case not returning 0 or 1, such as a smaller first row when ascending, gives
            // -1.
            if (p1.getColumn() > p2.getColumn() && this.ascending || p1.getColumn() < p2.getColumn() && !this.ascending) {
                return 1;
            }
        } else if (p1.getRow() > p2.getRow() && this.ascending || p1.getRow() < p2.getRow() && !this.ascending) {
            return 1;
        }

        return -1;
    }
}
