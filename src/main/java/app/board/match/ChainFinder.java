/*
 * Finds same-type runs among selected pieces on a grid indexed grid[row][column] and clears them.
 * findChains takes the selected pieces in row-then-column order and calls expandChain in both
 * orientations for each one. expandChain finds a straight run with collectNeighbors, then spreads
 * from each cleared piece across alternating orientations. The cleared, pending and matched sets
 * are shared fields that are reset only when findChains starts.
 */
package app.board.match;

import app.media.Orientation;
import app.screen.sprite.Piece;
import game.board.square.BoardSquare;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedSet;

public class ChainFinder {
    private Array<Array<BoardSquare>> grid;
    private int rows;
    /**
     * Pieces consumed during the current findChains call, across both orientations and every
     * starting piece.
     */
    private OrderedSet<Piece> cleared = new OrderedSet();
    private OrderedSet<Piece> pending = new OrderedSet();
    private ObjectSet<BoardSquare> matched = new ObjectSet();
    private final MatchBoard view;

    public ChainFinder(MatchBoard view) {
        this.view = view;
    }

    /**
     * Empties the caller's selection as it goes and returns the matched field itself, which the
     * next call clears and refills.
     */
    public ObjectSet<BoardSquare> findChains(OrderedSet<Piece> selected, Array<Array<BoardSquare>> grid, int rows) {
        this.grid = grid;
        this.rows = rows;
        this.cleared.clear();
        this.pending.clear();
        this.matched.clear();

        selected.orderedItems().sort(PositionComparator.getInstance());
        while (selected.size > 0) {
            Piece piece = selected.orderedItems().first();
            this.expandChain(piece, Orientation.HORIZONTAL);
            this.expandChain(piece, Orientation.VERTICAL);

            // Dropping consumed pieces keeps them from starting chains of their own later in the
            // loop.
            for (Piece clearedPiece : this.cleared) {
                selected.remove(clearedPiece);
            }

            selected.remove(piece);
        }

        return this.matched;
    }

    /**
     * The starting piece is never consumed. Each piece it pulls in has its square emptied, is
     * marked cleared and is sent toward the starting piece's cell. Runs crossing those pieces in
     * the other orientation form the next wave.
     */
    void expandChain(Piece piece, Orientation orientation) {
        OrderedSet<Piece> neighbors = this.collectNeighbors(piece, orientation);
        neighbors.orderedItems().sort(PositionComparator.getInstance());
        // Two neighbours mean a run of at least three counting the piece; smaller results come
        // back empty.
        if (neighbors.size >= 2) {
            OrderedSet.OrderedSetIterator<Piece> it = neighbors.iterator();

            do {
                // alternate the search direction on each wave
                if (orientation == Orientation.HORIZONTAL) {
                    orientation = Orientation.VERTICAL;
                } else {
                    orientation = Orientation.HORIZONTAL;
                }

                this.pending.orderedItems().sort(PositionComparator.getInstance());
                neighbors.addAll(this.pending);
                this.pending.clear();
                it.reset();

                while(it.hasNext()) {
                    Piece p = it.next();
                    this.pending.addAll(this.collectNeighbors(p, orientation));
                    BoardSquare s = this.grid.get(p.getRow()).get(p.getColumn());
                    s.setDot(null);
                    this.matched.add(s);
                    // Heads for the starting piece's cell, not p's own.
                    p.getMover().enqueue(piece.getColumn(), piece.getRow(), this.view.columnToX(piece.getColumn()), this.view.rowToY(piece.getRow()), false, 1.0F);
                    p.setSelected(false);
                    this.view.addActive(p);
                    this.cleared.add(p);
                    it.remove();
                }

                OrderedSet.OrderedSetIterator<Piece> pendingIterator = this.pending.iterator();

                while(pendingIterator.hasNext()) {
                    if (this.cleared.contains(pendingIterator.next())) {
                        pendingIterator.remove();
                    }
                }

                // The starting piece can appear in a cross run but must not be consumed.
                if (this.pending.contains(piece)) {
                    this.pending.remove(piece);
                }
            } while(this.pending.size > 0);
        }

    }

    /**
     * Walks outward by the orientation's step in one direction and then the other, collecting
     * active same-type pieces until an edge, a miss or another type stops each walk. With fewer
     * than two hits the set is emptied, so a lone match is dropped.
     */
    OrderedSet<Piece> collectNeighbors(Piece piece, Orientation orientation) {
        boolean canGo = true;
        int x = piece.getColumn();
        int y = piece.getRow();
        OrderedSet<Piece> neighbors = new OrderedSet();

        // the board is 9 columns wide
        while(canGo) {
            x += orientation.getX();
            y += orientation.getY();
            if (x >= 0 && x < 9 && y >= 0 && y < this.rows) {
                Piece p = this.grid.get(y).get(x).getDot();
                if (p != null && p.isActive() && p.getType() == piece.getType()) {
                    neighbors.add(p);
                } else {
                    canGo = false;
                }
            } else {
                canGo = false;
            }
        }

        canGo = true;
        x = piece.getColumn();
        y = piece.getRow();

        while(canGo) {
            x -= orientation.getX();
            y -= orientation.getY();
            if (x >= 0 && x < 9 && y >= 0 && y < this.rows) {
                Piece p = this.grid.get(y).get(x).getDot();
                if (p != null && p.isActive() && p.getType() == piece.getType()) {
                    neighbors.add(p);
                } else {
                    canGo = false;
                }
            } else {
                canGo = false;
            }
        }

        if (neighbors.size < 2) {
            neighbors.clear();
        }

        return neighbors;
    }
}
