/*
 * Runs a match-three board: a fixed grid of 11 rows by 9 columns of BoardSquare objects, of which
 * only the first rowCount rows are in play for the loaded level. load resets the grid from a Level
 * and places pieces taken from a static pool shared by every board. updatePieces advances piece
 * movers and resolves the ones that finished moving, while collectNewPieces handles pieces queued
 * by explodeBonus: effects, scoring, flying pieces, and emptied squares put into pendingSquares.
 * settleSquares then refills squares in passes until no square queues another. findMatches lists
 * one-step swaps that make three in a line; moveDragged accepts a drag only if it is on that list,
 * and the list is kept until finishStep.
 */
package app.board.match;

import app.main.GameApp;
import app.effects.BouncingSprite;
import app.effects.ParticleBurst;
import app.level.BoardTheme;
import app.level.Level;
import app.media.Assets;
import app.media.GameUtils;
import app.media.ProfileService;
import app.screen.GameScene;
import app.screen.sprite.FlyingMover;
import app.screen.sprite.Mover;
import app.screen.sprite.Piece;
import game.board.square.BoardSquare;
import game.board.square.Flags;
import game.board.square.TileType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.OrderedSet;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Sort;

import java.util.Iterator;

/**
 * One instance is reused for many levels: the grid is built once here, and load and resize only
 * reset its squares.
 */
public class MatchBoard {
   /**
    * A proposed swap: the piece at (startX, startY) moves one step by (dirX, dirY). Each direction
    * value is -1, 0 or 1, and one of them is always zero. Instances come from movePool.
    */
   public static class MatchMove {
      public int startX;
      public int startY;
      public int dirX;
      public int dirY;
      public void set(int x, int y, int dx, int dy) {
         this.startX = x;
         this.startY = y;
         this.dirX = dx;
         this.dirY = dy;
      }
   }


   /**
    * Squares call back into this board through getScreen and the add methods below, so the board
    * must outlive its squares' work.
    */
   private GameScene screen;
   private boolean showGrid = false;
   private Texture squareTexture = null;
   /**
    * Shared by every board. Pieces go back here in load, resize, collectNewPieces and
    * updatePieces, but only movable ones on the clearing paths.
    */
   private static Pool<Piece> piecePool = new PiecePool();
   private static Pool<MatchMove> movePool = new MovePool();
   /**
    * Static, so setMuted on one board changes every board. It changes level placement in load and
    * the flags passed to the piece draw calls.
    */
   private static boolean muted;
   private final int tileSize;
   private Level level;
   private int rowCount;
   private ScoreTracker scoreTracker;
   /**
    * Indexed [row][column]. Row 0 is drawn at the top, because rowToY flips the row index.
    */
   private Array<Array<BoardSquare>> squares;
   private int boardPixelWidth;
   private int boardPixelHeight;
   private final ChainFinder chainFinder;
   /**
    * Lower-left corner of the board in screen units, chosen so the board is centred. Recomputed by
    * load and resize.
    */
   private float originX = 0;
   private float originY = 0;
   /**
    * Added to every coordinate from columnToX and rowToY; draw replaces it each frame with the
    * shaker's offset.
    */
   private float shakeX = 0;
   private float shakeY = 0;
   private int maxTheme;
   /**
    * Pieces whose movers are updated and drawn each frame. A piece stays here until updatePieces
    * sees it in finishedPieces.
    */
   private ObjectSet<Piece> activePieces;
   /**
    * Filled through addFinished while movers update. updatePieces clears it before the update and
    * processes it after.
    */
   private ObjectSet<Piece> finishedPieces;
   /**
    * Queued by explodeBonus and drained by collectNewPieces.
    */
   private ObjectSet<Piece> newPieces;
   /**
    * Output of findMatchingPieces, sorted by distance; each call overwrites it.
    */
   private OrderedSet<Piece> matchingPieces;
   /**
    * Selected pieces that stopped moving; cascade passes them to chainFinder.
    */
   private OrderedSet<Piece> landedPieces;
   /**
    * Shake strength built up since the last draw. collectNewPieces and addShake add to it, and
    * draw consumes it.
    */
   private int pendingStars;
   /**
    * Squares for the current settle pass. collectNewPieces, cascade and requeueDeferred add to it.
    */
   private ObjectSet<BoardSquare> pendingSquares;
   /**
    * Squares queued by addFillable for the following settle pass.
    */
   private ObjectSet<BoardSquare> nextSquares;
   /**
    * Squares queued too often in one settle; they are retried at the start of the next
    * settleSquares call.
    */
   private ObjectSet<BoardSquare> deferredSquares;
   /**
    * How many times addFillable has seen each square in the current settleSquares call.
    */
   private ObjectIntMap<BoardSquare> hitCounts;
   /**
    * Scratch list used to give each settle pass a fixed order.
    */
   private Array<BoardSquare> sortedSquares;
   private final Shaker shaker;
   /**
    * Swaps found by findMatches, kept until finishStep.
    */
   private ObjectSet<MatchMove> matchMoves;
   /**
    * Scratch lists for shuffle: the positions of active pieces, and a shuffled copy of them.
    */
   private Array<Vector2> startPositions;
   private Array<Vector2> shuffledPositions;
   /**
    * Cells holding the level tiles with ordinals 9, 10 and 11, or (-1, -1) when the level has
    * none.
    */
   private Vector2 specialA;
   private Vector2 specialB;
   private Vector2 specialC;

   /**
    * Every square is created blank. A level may use at most 11 rows, and each row must give 9
    * tiles, because load and resize index only this fixed grid.
    */
   public MatchBoard(int tileSize, boolean showGrid, GameScene screen) {
      this.screen = screen;
      this.squares = new Array<Array<BoardSquare>>(true, 11);
      this.specialA = new Vector2();
      this.specialB = new Vector2();
      this.specialC = new Vector2();
      this.pendingStars = 0;
      this.shuffledPositions = new Array<Vector2>();
      this.startPositions = new Array<Vector2>();
      this.matchMoves = new ObjectSet<MatchMove>();
      this.shaker = new Shaker();
      this.newPieces = new ObjectSet<Piece>();
      this.pendingSquares = new ObjectSet<BoardSquare>();
      this.nextSquares = new ObjectSet<BoardSquare>();
      this.deferredSquares = new ObjectSet<BoardSquare>();
      this.hitCounts = new ObjectIntMap<BoardSquare>();
      this.sortedSquares = new Array<BoardSquare>();
      this.matchingPieces = new OrderedSet<Piece>();
      this.landedPieces = new OrderedSet<Piece>();
      this.activePieces = new ObjectSet<Piece>();
      this.finishedPieces = new ObjectSet<Piece>();
      this.tileSize = tileSize;
      this.showGrid = showGrid;
      this.chainFinder = new ChainFinder(this);

      for(int y = 0; y < 11; ++y) {
         Array<BoardSquare> row = new Array<BoardSquare>(true, 9);
         this.squares.add(row);

         for(int x = 0; x < 9; ++x) {
            row.add(new BoardSquare(this, TileType.blank, tileSize));
         }
      }

   }

   /**
    * Puts the whole grid back to its empty state first, then builds squares and pieces for the
    * first rowCount rows of the level.
    */
   public void load(Level level) {
      this.level = level;
      this.rowCount = level.getRows().size;
      // -1 marks a special cell as absent; findSpecialSquare checks for this.
      this.specialA.x = (float)-1;
      this.specialA.y = (float)-1;
      this.specialB.x = (float)-1;
      this.specialB.y = (float)-1;
      this.specialC.x = (float)-1;
      this.specialC.y = (float)-1;
      // Walks all 11 rows, not just the old rowCount, so rows from a taller earlier level are
      // emptied too. Only squares that held a piece are set back to blank.
      Iterator rowIterator = this.squares.iterator();
      int extraStars = 0;

      while(rowIterator.hasNext()) {
         Array<BoardSquare> row = (Array)rowIterator.next();
         Iterator squareIterator = row.iterator();

         while(squareIterator.hasNext()) {
            BoardSquare sq = (BoardSquare)squareIterator.next();
            if (sq.getDot() != null) {
               if (sq.getDot().isMovable()) {
                  piecePool.free(sq.getDot());
               }

               sq.setDot((Piece)null);
               sq.setType(TileType.blank);
            }
         }
      }

      // Clears all work sets so no square or piece from the last level is processed again.
      this.hitCounts.clear();
      this.deferredSquares.clear();
      this.pendingSquares.clear();
      this.nextSquares.clear();
      this.newPieces.clear();
      this.activePieces.clear();
      this.finishedPieces.clear();
      this.matchingPieces.clear();
      this.landedPieces.clear();
      this.matchMoves.clear();
      // Width is fixed at 9 columns and height follows the level. With tileSize 64 and 9 rows the
      // board is 576 by 576.
      this.boardPixelWidth = this.tileSize * 9;
      this.boardPixelHeight = this.rowCount * this.tileSize;
      this.originX = (GameUtils.getBaseHeight() - this.boardPixelWidth) / 2.0F;
      this.originY = (GameUtils.getBaseWidth() - this.boardPixelHeight) / 2.0F;
      this.shakeX = this.shakeY = 0.0F;
      // MathUtils.random(int) includes its upper bound, so this is the largest valid index into
      // BoardTheme.values().
      this.maxTheme = BoardTheme.values().length - 1;

      for(int y = 0; y < this.rowCount; ++y) {
         for(int x = 0; x < 9; ++x) {
            TileType type = (TileType)((Array)level.getRows().get(y)).get(x);
            BoardSquare sq = this.squares.get(y).get(x);
            int themeIndex = -1;
            // The switch uses TileType ordinals, so reordering that enum changes what every case
            // means. Ordinal 1 gets a random theme (and no piece when muted), ordinals 2 to 6 get
            // themes 0 to 4, ordinal 8 adds to the star count for ScoreTracker, and ordinals 9 to
            // 11 record special cells.
            switch(type.ordinal()) {
            case 1:
               if (!muted) {
                  themeIndex = MathUtils.random(this.maxTheme);
               }
               break;
            case 2:
               themeIndex = 0;
               break;
            case 3:
               themeIndex = 1;
               break;
            case 4:
               themeIndex = 2;
               break;
            case 5:
               themeIndex = 3;
               break;
            case 6:
               themeIndex = 4;
               break;
            case 8:
               ++extraStars;
               break;
            case 9:
               this.specialA.x = (float)x;
               this.specialA.y = (float)y;
               break;
            case 10:
               this.specialB.x = (float)x;
               this.specialB.y = (float)y;
               break;
            case 11:
               this.specialC.x = (float)x;
               this.specialC.y = (float)y;
            }

            // Cases 2 to 6 have no break and fall into default, so every tile reaches reset. When
            // not muted, those fixed tiles are reset as TileType.random but still keep the
            // fixed-theme piece chosen above.
            switch(type.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               if (!muted) {
                  type = TileType.random;
               }
            default:
               Flags borders = (Flags)((Array)level.getBorders().get(y)).get(x);
               sq.reset(type, x, y, borders);
               if (themeIndex != -1) {
                  BoardTheme theme = BoardTheme.values()[themeIndex];
                  // Unmuted pieces are created with jitter 1 at row 0 rather than the square's own
                  // row; muted ones use jitter 3 and row y.
                  Piece piece = this.spawnPiece(theme, muted ? 3 : 1, x, muted ? y : 0);
                  sq.setDot(piece);
                  this.activePieces.add(piece);
               }
            }
         }
      }

      // Each load starts a new tracker, so scores from earlier levels are dropped.
      this.scoreTracker = new ScoreTracker(extraStars);
   }

   /**
    * Example: originX 32, no shake, tileSize 64, column 2 gives 32 + 128 = 160.
    */
   public float columnToX(int col) {
      return this.originX + this.shakeX + (float)col * (float)this.tileSize;
   }

   /**
    * Example: with rowCount 9, row 0 becomes 8, so with tileSize 64 it is drawn at originY + 512,
    * the top row.
    */
   public float rowToY(int row) {
      row = this.rowCount - 1 - row;
      return this.originY + this.shakeY + (float)row * (float)this.tileSize;
   }

   /**
    * Resolves each queued bonus piece and returns the sum of stars times 100. For example, a
    * 6-star piece adds 600 to the result, adds 6 + 1 - 5 = 2 to pendingStars, and sends two flying
    * pieces.
    */
   public int collectNewPieces() {
      int totalStars = 0;
      Iterator newIterator = this.newPieces.iterator();

      while(newIterator.hasNext()) {
         Piece newPiece = (Piece)newIterator.next();
         // tileSize / 2 is integer division, so a tileSize of 65 gives an offset of 32.
         float centerX = this.columnToX(newPiece.getColumn()) + (float)(this.tileSize / 2);
         float centerY = this.rowToY(newPiece.getRow()) + (float)(this.tileSize / 2);
         Color col = newPiece.getType().color;
         GameApp.showOverlay(new ParticleBurst(centerX, centerY, col, 5, 0));
         // A piece with fewer than 4 stars makes this negative; draw only starts a shake when the
         // total is above zero.
         this.pendingStars += newPiece.getStars() + 1 - 5;
         if (newPiece.getStars() >= 8) {
            GameApp.showOverlay(new BouncingSprite(0));
         }

         if (ProfileService.getProfile().isSoundEnabled()) {
            Assets.getInstance().popSound.play(0.9F);
         }

         // Every in-play square is told about the piece, column by column.
         for(int x = 0; x < 9; ++x) {
            for(int y = 0; y < this.rowCount; ++y) {
               BoardSquare sq = this.squares.get(y).get(x);
               sq.onHit(newPiece);
            }
         }

         totalStars += newPiece.getStars() * 100;
         this.findMatchingPieces(newPiece.getType(), newPiece.getColumn(), newPiece.getRow());
         Iterator iterator = this.matchingPieces.iterator();
         // Despite its name, hasMatch is true when the list is empty. When the iterator runs out
         // it starts over, so two matches and four flying pieces give the targets m1, m2, m1, m2.
         boolean hasMatch = !iterator.hasNext();

         // Each star above four sends a flying piece to a matching piece, or off the board if none is left
         for(int i = 4; i < newPiece.getStars(); ++i) {
            if (!hasMatch && !iterator.hasNext()) {
               iterator = this.matchingPieces.iterator();
               hasMatch = !iterator.hasNext();
            }

            // Jitter 0 makes spawnPiece give the piece a FlyingMover.
            Piece p = this.spawnPiece(newPiece.getType(), 0, newPiece.getColumn(), newPiece.getRow());
            if (!hasMatch) {
               Piece match = (Piece)iterator.next();
               p.getMover().enqueue(match.getColumn(), match.getRow(), this.columnToX(match.getColumn()), this.rowToY(match.getRow()), false, 3.0F);
            } else {
               p.getMover().enqueue(-1, -1, -10.0F, (float)MathUtils.random(0, 1000), false, 3.0F);
            }

            this.activePieces.add(p);
         }

         this.scoreTracker.addScore(newPiece.getType(), newPiece.getStars());
         // The square is emptied and queued for the next settle. The piece goes back to the pool
         // last, after all reads of its data.
         BoardSquare sq = this.squares.get(newPiece.getRow()).get(newPiece.getColumn());
         sq.setDot((Piece)null);
         this.pendingSquares.add(sq);
         piecePool.free(newPiece);
      }

      // Clearing after the loop, rather than removing each piece during it, keeps the iterator
      // valid.
      this.newPieces.clear();
      return totalStars;
   }

   public void settleSquares() {
      // addFillable counts restart on each settle, so its limit of fifteen applies per call.
      // Squares deferred last time are retried first.
      this.hitCounts.clear();
      this.pendingSquares.addAll(this.deferredSquares);
      this.deferredSquares.clear();

      // Each pass takes the current pending squares and calls spreadDot on each one. Squares that
      // spreadDot queues through addFillable become the next pass, and the loop ends after a pass
      // queues nothing.
      do {
         this.sortedSquares.clear();
         Iterator it = this.pendingSquares.iterator();

         while(it.hasNext()) {
            BoardSquare sq = (BoardSquare)it.next();
            this.sortedSquares.add(sq);
         }

         // The comparator is created once and shared through a static field.
         if (PositionComparator.descendingInstance == null) {
            PositionComparator.descendingInstance = new PositionComparator(false);
         }

         // Sorting gives the passes a fixed order by position, rather than the hash order of the
         // set.
         this.sortedSquares.sort(PositionComparator.descendingInstance);
         it = this.sortedSquares.iterator();

         while(it.hasNext()) {
            BoardSquare sq = (BoardSquare)it.next();
            sq.spreadDot();
         }

         this.pendingSquares.clear();
         this.pendingSquares.addAll(this.nextSquares);
         this.nextSquares.clear();
      } while(this.pendingSquares.size > 0);

   }

   /**
    * Returns new arrays on each call, rowCount rows of 9 types, so changing them does not touch
    * the board.
    */
   public Array<Array<TileType>> getTypes() {
      Array<Array<TileType>> typeMap = new Array<Array<TileType>>();

      for(int y = 0; y < this.rowCount; ++y) {
         Array<BoardSquare> squareRow = this.squares.get(y);
         Array<TileType> typeRow = new Array<TileType>();
         Iterator squareIterator = squareRow.iterator();

         while(squareIterator.hasNext()) {
            BoardSquare sq = (BoardSquare)squareIterator.next();
            typeRow.add(sq.getType());
         }

         typeMap.add(typeRow);
      }

      return typeMap;
   }

   public ScoreTracker getResult() {
      return this.scoreTracker;
   }

   public ObjectSet<BoardSquare> getPendingSquares() {
      return this.pendingSquares;
   }

   public GameScene getScreen() {
      return this.screen;
   }

   /**
    * libGDX ObjectSet.first throws when the set is empty, so call this only after findMatches
    * returns true. Which move counts as first follows hash order, not board position.
    */
   public MatchMove getFirstMatch() {
      return (MatchMove)this.matchMoves.first();
   }

   public int getRowCount() {
      return this.rowCount;
   }

   public int getCellSize() {
      return this.tileSize;
   }

   public float getShakeX() {
      return this.shakeX;
   }

   public float getShakeY() {
      return this.shakeY;
   }

   public boolean hasPendingSquares() {
      return this.pendingSquares.size > 0;
   }

   public boolean hasNewPieces() {
      return this.newPieces.size > 0;
   }

   public boolean hasLandedPieces() {
      return this.landedPieces.size > 0;
   }

   /**
    * Besides answering, this puts deferred squares back into pendingSquares while pieces are still
    * moving.
    */
   public boolean hasActivePieces() {
      if (this.activePieces.size > 0) {
         this.requeueDeferred();
      }

      return this.activePieces.size > 0;
   }

   /**
    * Each active piece is taken as the first piece of a pair: a neighbour to its right, a gap to
    * x+2, a neighbour below it, or a gap to y+2. A move is recorded when a third alike piece is
    * one step from finishing the line, and the cell it would move into is lit and holds a piece.
    * MatchMove keeps identity equality, so a move found from two patterns is stored twice.
    */
   public boolean findMatches() {
      // A found list is kept until finishStep is called, so the board is rescanned only after
      // that.
      if (this.matchMoves.size > 0) {
         return true;
      } else {
         MatchMove mov;
         // Rows run from 1 to rowCount - 2, so the y - 1 and y + 1 lookups below stay in range.
         for(int y = 1; y < this.rowCount - 1; ++y) {
            for(int x = 0; x < 9; ++x) {
               BoardSquare sq = this.squares.get(y).get(x);
               if (sq.getDot() != null && sq.getDot().isActive()) {
                  BoardTheme type = sq.getDot().getType();
                  BoardSquare other = x + 1 < 9 ? this.squares.get(y).get(x + 1) : null;
                  BoardSquare candidate;
                  // Two alike side by side: look for a third one swap away at either end
                  if (other != null && other.getDot() != null && other.getDot().isActive() && other.getDot().getType() == type) {
                     // Example: alike pieces at (3, y) and (4, y) and another at (2, y - 1) give a
                     // move from (2, y - 1) down by dirY = 1 into (2, y).
                     if (x - 1 >= 0) {
                        candidate = this.squares.get(y - 1).get(x - 1);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x - 1).isLit() && this.squares.get(y).get(x - 1).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x - 1, y - 1, 0, 1);
                           this.matchMoves.add(mov);
                        }

                        candidate = this.squares.get(y + 1).get(x - 1);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x - 1).isLit() && this.squares.get(y).get(x - 1).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x - 1, y + 1, 0, -1);
                           this.matchMoves.add(mov);
                        }
                     }

                     // The third piece two cells to the left slides right into x - 1.
                     if (x - 2 >= 0) {
                        candidate = this.squares.get(y).get(x - 2);
                        if (candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x - 1).isLit() && this.squares.get(y).get(x - 1).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x - 2, y, 1, 0);
                           this.matchMoves.add(mov);
                        }
                     }

                     // Pieces above or below x + 2 move vertically into (x + 2, y), past the right
                     // end of the pair.
                     if (x + 2 < 9) {
                        candidate = this.squares.get(y - 1).get(x + 2);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x + 2).isLit() && this.squares.get(y).get(x + 2).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 2, y - 1, 0, 1);
                           this.matchMoves.add(mov);
                        }

                        candidate = this.squares.get(y + 1).get(x + 2);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x + 2).isLit() && this.squares.get(y).get(x + 2).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 2, y + 1, 0, -1);
                           this.matchMoves.add(mov);
                        }
                     }

                     // A piece at x + 3 slides left into x + 2.
                     if (x + 3 < 9) {
                        candidate = this.squares.get(y).get(x + 3);
                        if (candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x + 2).isLit() && this.squares.get(y).get(x + 2).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 3, y, -1, 0);
                           this.matchMoves.add(mov);
                        }
                     }
                  }

                  // Alike pieces at x and x + 2 with a gap between them: a piece above or below x
                  // + 1 moves into the gap.
                  if (x + 2 < 9) {
                     other = this.squares.get(y).get(x + 2);
                     if (other != null && other.getDot() != null && other.getDot().isActive() && other.getDot().getType() == type) {
                        candidate = this.squares.get(y - 1).get(x + 1);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y).get(x + 1).isLit() && this.squares.get(y).get(x + 1).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 1, y - 1, 0, 1);
                           this.matchMoves.add(mov);
                        }

                        BoardSquare below = this.squares.get(y + 1).get(x + 1);
                        if (below != null && below.getDot() != null && below.getDot().isActive() && below.getDot().getType() == type && this.squares.get(y).get(x + 1).isLit() && this.squares.get(y).get(x + 1).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 1, y + 1, 0, -1);
                           this.matchMoves.add(mov);
                        }
                     }
                  }

                  // Vertical pair at y and y + 1. Pieces diagonal to it in rows y - 1 and y + 2
                  // move sideways, and pieces at y - 2 and y + 3 move along the column.
                  other = this.squares.get(y + 1).get(x);
                  if (other != null && other.getDot() != null && other.getDot().isActive() && other.getDot().getType() == type) {
                     if (x > 0) {
                        candidate = this.squares.get(y - 1).get(x - 1);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y - 1).get(x).isLit() && this.squares.get(y - 1).get(x).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x - 1, y - 1, 1, 0);
                           this.matchMoves.add(mov);
                        }

                        if (y + 2 < this.rowCount) {
                           candidate = this.squares.get(y + 2).get(x - 1);
                           if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y + 2).get(x).isLit() && this.squares.get(y + 2).get(x).getDot() != null) {
                              mov = movePool.obtain();
                              mov.set(x - 1, y + 2, 1, 0);
                              this.matchMoves.add(mov);
                           }
                        }
                     }

                     if (y - 2 > 0) {
                        candidate = this.squares.get(y - 2).get(x);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y - 1).get(x).isLit() && this.squares.get(y - 1).get(x).getDot() != null) {
                           mov = movePool.obtain();
                           mov.startX = x;
                           mov.startY = y - 2;
                           mov.dirX = 0;
                           mov.dirY = 1;
                           this.matchMoves.add(mov);
                        }
                     }

                     if (y + 3 < this.rowCount - 1) {
                        candidate = this.squares.get(y + 3).get(x);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y + 2).get(x).isLit() && this.squares.get(y + 2).get(x).getDot() != null) {
                           mov = movePool.obtain();
                           mov.startX = x;
                           mov.startY = y + 3;
                           mov.dirX = 0;
                           mov.dirY = -1;
                           this.matchMoves.add(mov);
                        }
                     }

                     if (x + 1 < 9) {
                        candidate = this.squares.get(y - 1).get(x + 1);
                        if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y - 1).get(x).isLit() && this.squares.get(y - 1).get(x).getDot() != null) {
                           mov = movePool.obtain();
                           mov.set(x + 1, y - 1, -1, 0);
                           this.matchMoves.add(mov);
                        }

                        if (y + 2 < this.rowCount) {
                           candidate = this.squares.get(y + 2).get(x + 1);
                           if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y + 2).get(x).isLit() && this.squares.get(y + 2).get(x).getDot() != null) {
                              mov = movePool.obtain();
                              mov.set(x + 1, y + 2, -1, 0);
                              this.matchMoves.add(mov);
                           }
                        }
                     }
                  }

                  // Alike pieces at y and y + 2: a piece beside y + 1 moves sideways into the gap.
                  if (y + 2 < this.rowCount) {
                     other = this.squares.get(y + 2).get(x);
                     if (other != null && other.getDot() != null && other.getDot().isActive() && other.getDot().getType() == type) {
                        if (x - 1 >= 0) {
                           candidate = this.squares.get(y + 1).get(x - 1);
                           if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y + 1).get(x).isLit() && this.squares.get(y + 1).get(x).getDot() != null) {
                              mov = movePool.obtain();
                              mov.set(x - 1, y + 1, 1, 0);
                              this.matchMoves.add(mov);
                           }
                        }

                        if (x + 1 < 9) {
                           candidate = this.squares.get(y + 1).get(x + 1);
                           if (candidate != null && candidate.getDot() != null && candidate.getDot().isActive() && candidate.getDot().getType() == type && this.squares.get(y + 1).get(x).isLit() && this.squares.get(y + 1).get(x).getDot() != null) {
                              mov = movePool.obtain();
                              mov.set(x + 1, y + 1, -1, 0);
                              this.matchMoves.add(mov);
                           }
                        }
                     }
                  }
               }
            }
         }

         Iterator moveIterator = this.matchMoves.iterator();

         // Builds a description of each move; the text is not used further
         while(moveIterator.hasNext()) {
            mov = (MatchMove)moveIterator.next();
            com.badlogic.gdx.utils.StringBuilder strb = new com.badlogic.gdx.utils.StringBuilder();
            strb.append("Got match at x=").append(mov.startX).append(", y=").append(mov.startY).append(", needs to move ");
            switch(mov.dirX) {
            case -1:
               strb.append("one space to the left");
               break;
            case 1:
               strb.append("one space to the right");
            }

            switch(mov.dirY) {
            case -1:
               strb.append("one space up");
               break;
            case 1:
               strb.append("one space down");
            }
         }

         // True when at least one swap was found.
         return this.matchMoves.size > 0;
      }
   }

   /**
    * Only active pieces in rows 1 to rowCount - 2 are shuffled, the same rows findMatches scans.
    */
   public void shuffle() {
      this.startPositions.clear();
      this.shuffledPositions.clear();

      for(int y = 1; y < this.rowCount - 1; ++y) {
         for(int x = 0; x < 9; ++x) {
            BoardSquare sq = this.squares.get(y).get(x);
            if (sq != null && sq.getDot() != null && sq.getDot().isActive()) {
               this.startPositions.add(new Vector2((float)x, (float)y));
            }
         }
      }

      this.shuffledPositions.addAll(this.startPositions);
      this.shuffledPositions.shuffle();

      // Each step swaps the pieces on two squares and reads squares already changed by earlier
      // steps. The result is still a rearrangement of the same pieces over the same squares.
      for(int i = 0; i < this.startPositions.size; ++i) {
         Vector2 startPos = (Vector2)this.startPositions.get(i);
         Piece first = this.squares.get((int)startPos.y).get((int)startPos.x).getDot();
         Vector2 shuffledPos = (Vector2)this.shuffledPositions.get(i);
         Piece second = this.squares.get((int)shuffledPos.y).get((int)shuffledPos.x).getDot();
         this.squares.get((int)shuffledPos.y).get((int)shuffledPos.x).setDot(first);
         this.squares.get((int)startPos.y).get((int)startPos.x).setDot(second);
         // Both pieces start their next move and go into activePieces so they animate; a piece
         // added twice is kept once.
         first.getMover().startNext();
         this.activePieces.add(first);
         second.getMover().startNext();
         this.activePieces.add(second);
      }

   }

   public void addActive(Piece piece) {
      this.activePieces.add(piece);
   }

   public void removeFillable(BoardSquare sq) {
      // Drops a square that nothing can feed from the next settle pass.
      this.nextSquares.remove(sq);
      this.deferredSquares.remove(sq);
   }

   public void addDeferred(BoardSquare sq) {
      this.deferredSquares.add(sq);
   }

   /**
    * Draws the jitter overlay of every square first, then the jitter layer of each active piece on
    * top.
    */
   public void drawAll(Batch batch, float delta) {
      for(int y = 0; y < this.rowCount; ++y) {
         for(int x = 0; x < 9; ++x) {
            BoardSquare sq = this.squares.get(y).get(x);
            sq.drawJitterOverlay(batch, delta);
         }
      }

      Iterator pieceIterator = this.activePieces.iterator();

      while(pieceIterator.hasNext()) {
         Piece piece = (Piece)pieceIterator.next();
         piece.drawJitter(batch, delta, !muted);
      }

   }

   /**
    * Clearing the list makes the next findMatches scan the board again.
    */
   public void finishStep() {
      this.matchMoves.clear();
   }

   /**
    * Example: originX 32 and tileSize 64 put x = 100 in column (100 - 32) / 64 = 1. The right edge
    * itself is outside the board.
    */
   public int columnAt(float x) {
      if (x < this.originX || x >= this.originX + (float)this.boardPixelWidth) {
         return -1;
      }
      return (int)((x - this.originX) / (float)this.tileSize);
   }

   /**
    * Returns 1 when the drop makes a listed swap and 0 otherwise. The centre of the dragged piece
    * picks the target, and because listed moves are one step, only neighbours can be accepted.
    * findMatches must have run since the last finishStep, or no drop is accepted.
    */
   public int moveDragged(Piece p, Vector3 dest) {
      boolean result = false;
      int column = this.columnAt(dest.x + (float)(this.tileSize / 2));
      int row = this.rowAt(dest.y + (float)(this.tileSize / 2));
      // A drop outside the board, or onto the piece's own cell, snaps the piece back.
      if (column == -1 || row == -1 || column == p.getColumn() && row == p.getRow()) {
         p.setPos(this.columnToX(p.getColumn()), this.rowToY(p.getRow()));
         return 0;
      }

      BoardSquare originalSquare = this.squares.get(p.getRow()).get(p.getColumn());
      BoardSquare newSquare = this.squares.get(row).get(column);
      if (newSquare != null && newSquare.getDot() != null && newSquare.getDot().isActive()) {
         boolean valid = false;
         Piece other = newSquare.getDot();
         Iterator moveIterator = this.matchMoves.iterator();

         while(moveIterator.hasNext()) {
            MatchMove mm = (MatchMove)moveIterator.next();
            // A drag counts in either direction: p moving onto other, or other moving onto p.
            if (mm.startX == p.getColumn() && mm.startY == p.getRow() && mm.startX + mm.dirX == other.getColumn() && mm.startY + mm.dirY == other.getRow()) {
               valid = true;
            }

            if (mm.startX == other.getColumn() && mm.startY == other.getRow() && mm.startX + mm.dirX == p.getColumn() && mm.startY + mm.dirY == p.getRow()) {
               valid = true;
               break;
            }
         }

         if (valid) {
            if (ProfileService.getProfile().isSoundEnabled() && Assets.getInstance().swapSound != null) {
               Assets.getInstance().swapSound.play(0.75F);
            }

            // The two squares swap their pieces. Both pieces are added to activePieces below so
            // their movers animate.
            newSquare.setDot(p);
            originalSquare.setDot(other);
            result = true;
            if (ProfileService.getProfile().isSoundEnabled()) {
               Assets.getInstance().mergeSound.play(0.75F);
            }
         } else {
            // A swap that is not on the list returns both pieces to their own cells.
            p.setPos(this.columnToX(p.getColumn()), this.rowToY(p.getRow()));
            other.setPos(this.columnToX(other.getColumn()), this.rowToY(other.getRow()));
         }

         this.activePieces.add(p);
         this.activePieces.add(other);
         return result ? 1 : 0;
      } else {
         p.setPos(this.columnToX(p.getColumn()), this.rowToY(p.getRow()));
         return result ? 1 : 0;
      }
   }

   public void addFinished(Piece piece) {
      this.finishedPieces.add(piece);
   }

   public void requeueDeferred() {
      this.pendingSquares.addAll(this.deferredSquares);
   }

   /**
    * Example: originY 0, tileSize 64, rowCount 9 and y = 70 give 9 - 1 - 1 = 7. A point exactly on
    * the top edge also works out to -1.
    */
   public int rowAt(float y) {
      if (y < this.originY || y > this.originY + (float)this.boardPixelHeight) {
         return -1;
      }
      // Inverse of rowToY; -1 means the point is outside vertically.
      return this.rowCount - (int)((y - this.originY) / (float)this.tileSize) - 1;
   }

   /**
    * numRows must be at most 11. Growing clears the rows that come into play; shrinking leaves the
    * dropped rows as they are, but out of play.
    */
   public void resize(int numRows) {
      if (numRows > this.rowCount) {
         for(int y = this.rowCount; y < numRows; ++y) {
            Array<BoardSquare> row = this.squares.get(y);
            Iterator squareIterator = row.iterator();

            while(squareIterator.hasNext()) {
               BoardSquare sq = (BoardSquare)squareIterator.next();
               if (sq.getDot() != null) {
                  if (sq.getDot().isMovable()) {
                     piecePool.free(sq.getDot());
                  }

                  sq.setDot((Piece)null);
               }

               sq.setType(TileType.blank);
            }
         }
      }

      this.rowCount = numRows;
      this.boardPixelWidth = this.tileSize * 9;
      this.boardPixelHeight = this.rowCount * this.tileSize;
      this.originX = (GameUtils.getBaseHeight() - this.boardPixelWidth) / 2.0F;
      this.originY = (GameUtils.getBaseWidth() - this.boardPixelHeight) / 2.0F;
      this.shakeX = this.shakeY = 0.0F;
   }

   /**
    * A null theme picks a random one. Jitter 0 gives a FlyingMover made from half the tile size
    * and the theme colour; any other jitter gives a plain Mover. A new mover is built each time,
    * even for a pooled piece.
    */
   public Piece spawnPiece(BoardTheme theme, int jitter, int column, int row) {
      if (theme == null) {
         theme = BoardTheme.values()[MathUtils.random(this.maxTheme)];
      }

      Piece piece = (Piece)piecePool.obtain();
      Mover mover;
      if (jitter == 0) {
         mover = new FlyingMover(this.tileSize / 2.0F, theme.color);
      } else {
         mover = new Mover();
      }

      piece.setup(this, theme, jitter, column, row, this.tileSize, (Mover)mover);
      return piece;
   }

   /**
    * Example: pendingStars 2 starts a shake with arguments 10 and 500, then resets it to zero.
    */
   public void draw(Batch batch, float delta) {
      if (this.pendingStars > 0) {
         this.shaker.start(this.pendingStars * 5, 500.0F);
         this.pendingStars = 0;
      }

      // The offset is stored before anything is drawn, so every position computed this frame
      // includes the same shake.
      Vector2 offset = this.shaker.nextOffset(delta);
      this.shakeX = offset.x;
      this.shakeY = offset.y;

      for(int y = 0; y < this.rowCount; ++y) {
         for(int x = 0; x < 9; ++x) {
            if (this.showGrid) {
               // The grid tile is built once, at the first draw with the grid shown: a transparent
               // fill, two translucent outlines, and an opaque outline between them.
               if (this.squareTexture == null) {
                  Gdx.app.log("Board", "Creating square sprite");
                  Pixmap pixmap = new Pixmap(this.tileSize, tileSize, Pixmap.Format.RGBA8888);
                  pixmap.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                  pixmap.fill();
                  pixmap.setColor(0.0F, 0.0F, 0.0F, 0.25F);
                  pixmap.drawRectangle(0, 0, this.tileSize, this.tileSize);
                  pixmap.drawRectangle(2, 2, this.tileSize - 4, this.tileSize - 4);
                  pixmap.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                  pixmap.drawRectangle(1, 1, this.tileSize - 1, this.tileSize - 1);
                  this.squareTexture = new Texture(pixmap);
                  pixmap.dispose();
               }

               batch.draw(this.squareTexture, this.columnToX(x), this.rowToY(y));
            }

            BoardSquare sq = this.squares.get(y).get(x);
            // Square bases are drawn before any piece, so pieces always appear above the board.
            sq.drawBase(batch, delta);
         }
      }

      Iterator pieceIterator = this.activePieces.iterator();

      while(pieceIterator.hasNext()) {
         Piece piece = (Piece)pieceIterator.next();
         piece.drawPiece(batch, delta, !muted && ProfileService.getProfile().isHintsOn());
      }

   }

   /**
    * Returns the stars gained from merges this frame.
    */
   public int updatePieces(float delta) {
      int stars = 0;
      // Cleared first, so it holds only the pieces reported through addFinished during these
      // updates.
      this.finishedPieces.clear();
      Iterator it = this.activePieces.iterator();

      Piece p;
      while(it.hasNext()) {
         p = (Piece)it.next();
         p.getMover().update(delta);
      }

      it = this.finishedPieces.iterator();

      while(it.hasNext()) {
         p = (Piece)it.next();
         // A selected piece that has stopped goes to landedPieces. A movable one is merged into
         // the piece now on its cell and then returned to the pool.
         if (!p.getMover().isMoving()) {
            if (p.isSelected()) {
               this.landedPieces.add(p);
            } else if (p.isMovable()) {
               Piece piece = this.squares.get(p.getRow()).get(p.getColumn()).getDot();
               if (piece != null) {
                  stars += piece.merge(p);
               }

               piecePool.free(p);
            }
         }

         // Every reported piece leaves activePieces, even one whose mover still reports movement.
         this.activePieces.remove(p);
      }

      return stars;
   }

   /**
    * Scans every row of the grid. It keeps active pieces of the given theme with fewer than 5
    * stars, other than the one at (column, row).
    */
   public OrderedSet<Piece> findMatchingPieces(BoardTheme type, int column, int row) {
      this.matchingPieces.clear();
      Iterator rowIterator = this.squares.iterator();

      while(rowIterator.hasNext()) {
         Array<BoardSquare> squareRow = (Array)rowIterator.next();
         Iterator squareIterator = squareRow.iterator();

         while(squareIterator.hasNext()) {
            BoardSquare sq = (BoardSquare)squareIterator.next();
            Piece p = sq.getDot();
            if (p != null && p.isActive() && p.getType() == type && p.getStars() < 5 && (p.getColumn() != column || p.getRow() != row)) {
               this.matchingPieces.add(p);
            }
         }
      }

      // Sorts the set's ordered items in place, so iteration runs by distance as
      // DistanceComparator defines it from (column, row). The returned set is shared and
      // overwritten by the next call.
      Sort.instance().sort(this.matchingPieces.orderedItems(), new DistanceComparator(this, column, row));
      return this.matchingPieces;
   }

   public void explodeBonus(Piece piece) {
      // The set holds each piece once; collectNewPieces processes the queue.
      this.newPieces.add(piece);
   }

   public void addFillable(BoardSquare sq) {
      // A square queued 15 times in one settle waits for the next one
      boolean processAgain = this.hitCounts.getAndIncrement(sq, 0, 1) >= 15;
      // getAndIncrement returns the old count, so the first fifteen queues go to nextSquares and
      // the sixteenth onward are deferred. This stops addFillable from keeping one square in the
      // settleSquares loop past fifteen passes.
      if (processAgain) {
         this.deferredSquares.add(sq);
      } else {
         this.nextSquares.add(sq);
      }

   }

   /**
    * Arguments are column then row, the reverse of the order used to index squares.
    */
   public BoardSquare getSquare(int x, int y) {
      return this.squares.get(y).get(x);
   }

   public void drawEmpty(Batch batch, float delta) {
   }

   /**
    * Maps ordinals 12, 13 and 14 to the cells recorded in load for ordinals 9, 10 and 11. Any
    * other type, or a cell the level did not have, gives null.
    */
   public BoardSquare findSpecialSquare(TileType type) {
      Vector2 pos = null;
      switch(type.ordinal()) {
      case 12:
         pos = this.specialA;
         break;
      case 13:
         pos = this.specialB;
         break;
      case 14:
         pos = this.specialC;
      }

      return pos != null && pos.x != -1.0F && pos.y != -1.0F ? this.getSquare((int)pos.x, (int)pos.y) : null;
   }

   /**
    * Squares returned by chainFinder for the landed pieces are queued for the next settleSquares
    * call.
    */
   public void cascade() {
      this.pendingSquares.addAll(this.chainFinder.findChains(this.landedPieces, this.squares, this.rowCount));
   }

   /**
    * Changes attemptedPos in place. When the point is past a corner of the piece's tile, it is
    * pulled onto the nearer axis, so a drag follows one direction. The point is then shifted by
    * half a tile and kept within one tile of the piece's cell.
    */
   public Vector3 clampPosition(Piece p, Vector3 attemptedPos) {
      Vector3 clamped = new Vector3();
      float leftX = this.columnToX(p.getColumn());
      float bottomY = this.rowToY(p.getRow());
      // Example: tileSize 64, leftX 100, bottomY 200 and attempt (90, 280). Since 10 is not more
      // than 16, x becomes 101, and the result is (69, 248), a vertical drag.
      if (attemptedPos.x < leftX && attemptedPos.y > bottomY + (float)this.tileSize) {
         if (leftX - attemptedPos.x > attemptedPos.y - (bottomY + (float)this.tileSize)) {
            attemptedPos.y = bottomY + (float)this.tileSize - 1.0F;
         } else {
            attemptedPos.x = leftX + 1.0F;
         }
      }

      if (attemptedPos.x > leftX + (float)this.tileSize && attemptedPos.y > bottomY + (float)this.tileSize) {
         if (attemptedPos.x - (leftX + (float)this.tileSize) > attemptedPos.y - (bottomY + (float)this.tileSize)) {
            attemptedPos.y = bottomY + (float)this.tileSize - 1.0F;
         } else {
            attemptedPos.x = leftX + (float)this.tileSize - 1.0F;
         }
      }

      if (attemptedPos.x > leftX + (float)this.tileSize && attemptedPos.y < bottomY) {
         if (attemptedPos.x - (leftX + (float)this.tileSize) > bottomY - attemptedPos.y) {
            attemptedPos.y = bottomY + 1.0F;
         } else {
            attemptedPos.x = leftX + (float)this.tileSize - 1.0F;
         }
      }

      if (attemptedPos.x < leftX && attemptedPos.y < bottomY) {
         if (leftX - attemptedPos.x > bottomY - attemptedPos.y) {
            attemptedPos.y = bottomY + 1.0F;
         } else {
            attemptedPos.x = leftX + 1.0F;
         }
      }

      float x = attemptedPos.x - (float)(this.tileSize / 2);
      float y = attemptedPos.y - (float)(this.tileSize / 2);
      clamped.x = x;
      clamped.y = y;
      clamped.z = attemptedPos.z;
      if (clamped.x < leftX - (float)this.tileSize) {
         clamped.x = leftX + 1.0F - (float)this.tileSize;
      }

      if (clamped.x > leftX + (float)this.tileSize) {
         clamped.x = leftX + (float)this.tileSize - 1.0F;
      }

      if (clamped.y < bottomY - (float)this.tileSize) {
         clamped.y = bottomY + 1.0F - (float)this.tileSize;
      }

      if (clamped.y > bottomY + (float)this.tileSize) {
         clamped.y = bottomY + (float)this.tileSize - 1.0F;
      }

      return clamped;
   }

   /**
    * Returns the active piece under the point, or null for an empty cell, an inactive piece or a
    * point outside the board.
    */
   public Piece pieceAt(float x, float y) {
      int column = this.columnAt(x);
      int row = this.rowAt(y);
      if (column >= 0 && row >= 0) {
         BoardSquare sq = this.getSquare(column, row);
         if (sq != null && sq.getDot() != null && sq.getDot().isActive()) {
            return sq.getDot();
         }
      }

      return null;
   }

   /**
    * Adds shake strength that the next draw turns into a shake.
    */
   public void addShake(int stars) {
      this.pendingStars += stars;
   }

   /**
    * Sets the flag for this class and for BoardSquare at once. Piece placement changes only at the
    * next load; the draw flags change at the next frame.
    */
   public void setMuted(boolean muted) {
      MatchBoard.muted = muted;
      BoardSquare.setMuted(muted);
   }

}
