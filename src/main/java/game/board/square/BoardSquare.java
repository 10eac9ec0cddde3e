package game.board.square;

import app.board.match.MatchBoard;
import app.board.match.Positioned;
import app.effects.ZapAnimation;
import app.level.BoardTheme;
import app.media.Assets;
import app.media.GameUtils;
import app.media.ProfileService;
import app.screen.sprite.BonusSprite;
import app.screen.sprite.FlyingMover;
import app.screen.sprite.Mover;
import app.screen.sprite.Piece;
import app.util.text.format.TextBuilder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

// The various squares on the board that can either be broken,
// create balls and capture balls.
public class BoardSquare implements Positioned {

  // These are the sprites that roll around on the board
  private Piece dot, secondDot;

  /**
   * Shared by every square: random squares show their region only when it is set, and pieces get
   * the negated flag when drawn.
   */
  private static boolean muted;
  private int column;
  private int row;
  private TextureRegion baseRegion;
  private int breakCount = 1;
  private Color baseColor;
  private Drawable background;
  private MatchBoard board;
  private Flags walls;
  private TileType type; // What kind of piece we are
  private boolean lit; // If a ball can fall on this square or not
  private float screenX;
  private float screenY;
  private int size;

  // Side to try first when pulling a ball from a neighbouring column
  private int direction;
  private boolean odd;
  private Color overlayColor;
  private TextureRegion overlayRegion;
  private Assets.Theme assets;

  public BoardSquare(MatchBoard board, TileType type, int size) {
    this.board = board;
    this.type = type;
    this.size = size;
  }

  /**
   * Orthogonal neighbours only; a piece on this square itself matches neither this nor
   * isDiagonalTo.
   */
  private boolean isAdjacentTo(Piece piece) {
    if (piece.getRow() == row + 1 && piece.getColumn() == column) {
      return true;
    }
    if (piece.getRow() == row - 1 && piece.getColumn() == column) {
      return true;
    }
    if (piece.getColumn() == column + 1 && piece.getRow() == row) {
      return true;
    }
    if (piece.getColumn() == column - 1 && piece.getRow() == row) {
      return true;
    }
    return false;
  }

  /**
   * Break tile if a hit occurs on corner piece
   */
  private boolean isDiagonalTo(Piece piece) {
    if (piece.getRow() == row + 1) {
      if (piece.getColumn() == column + 1) {
        return true;
      }
      if (piece.getColumn() == column - 1) {
        return true;
      }
    }
    if (piece.getRow() == row - 1) {
      if (piece.getColumn() == column + 1) {
        return true;
      }
      if (piece.getColumn() == column - 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Create a tree from the top to see if we can be reached. Side to side spreading can only occur if 
   * we can spread our ball on one side and move on the other (this lets us spread off warp squares)
   * @return True if we can be reached
   */
  private boolean isConnected() {
    // Recursion stops at the top row, where being lit alone means reachable. Every call moves up
    // one row, so depth is at most the row index.
    if (row == 0) {
      return lit;
    }
    if (!lit) {
      return false;
    }

    BoardSquare n = board.getSquare(column, row - 1);


    if (n.row == 0 && n.lit) {
      return true;
    }
    // A lit square above that already holds a dot counts as reachable without searching further.
    if (n.lit && n.dot != null) {
      return true;
    }
    boolean active = false;
    if (n.lit) {
      active = n.isConnected();
    }

    // A diagonal square above counts only when the side square in this row is also lit, so a ball
    // can come down and across.
    if (column - 1 >= 0) {
      BoardSquare nW = board.getSquare(column - 1, row - 1);
      BoardSquare west = board.getSquare(column - 1, row);
      if (west.lit && nW.lit && nW.dot != null) {
        return true;
      }
      if (west.lit && nW.lit) {
        active = active || nW.isConnected();
      }
    }

    // The board is nine columns wide here; column 8 has no neighbour on this side.
    if (column + 1 < 9) {
      BoardSquare nE = board.getSquare(column + 1, row - 1);
      BoardSquare east = board.getSquare(column + 1, row);
      if (east.lit && nE.lit && nE.dot != null) {
        return true;
      }
      if (east.lit && nE.lit) {
        active = active || nE.isConnected();
      }
    }
    return active;
  }

  private void updateLit() {
    switch (type) {
      case random:
      case warpOut1:
      case warpOut2:
      case warpOut3:
        lit = true;
        break;
      case blank:
        if (row == 0) {
          lit = true;
        }
        // In the second row a blank square is lit only under a warp exit.
        if (row == 1) {
          TileType type = board.getSquare(column, row - 1).type;
          if (type == TileType.warpOut1 || type == TileType.warpOut2 || type == TileType.warpOut3) {
            lit = true;
          } else {
            lit = false;
          }
        }
        if (row > 1) {
          // Reads the lit value the square above holds now, so the result is only current when
          // rows are updated from the top down.
          lit = board.getSquare(column, row - 1).lit;
        }
        break;
      default:
        lit = false;
    }

  }

  /**
   * Takes the dot from this square, or pulls one from the squares feeding it
   * @return The dot taken, or null
   */
  private Piece takeDot() {
    // Only a random square gives up the dot it holds; the two sprites a breakable square keeps are
    // never taken here.
    Piece testDot = dot;
    if (dot != null && type == TileType.random) {
      dot = null;
    } else {
      testDot = null;
    }


    if (type == TileType.blank) {
      if (row == 0) {
        // A blank square in the top row is the source: it creates a new piece instead of pulling
        // one.
        testDot = board.spawnPiece(null, 1, column, row);
      } else {
        BoardSquare n = board.getSquare(column, row - 1);
        if (n.lit) {
          // Recurses up the column, so a chain of blank squares ends at a top-row spawn, a random
          // square's dot or a warp exit.
          testDot = n.takeDot();
        }
      }
    }

    if (type == TileType.warpOut1 || type == TileType.warpOut2 || type == TileType.warpOut3) {
      // A warp exit pulls from the square findSpecialSquare returns for its own type, then queues a move
      // of that dot to this square.
      BoardSquare entrance = board.findSpecialSquare(type);
      if (entrance != null) {
        testDot = entrance.takeDot();
        if (testDot != null) {
          Mover move = testDot.getMover();
          move.enqueue(column, row, board.columnToX(column), board.rowToY(row), true, 1.0f);
        }
      }

    }

    if (type == TileType.warpIn1 || type == TileType.warpIn2 || type == TileType.warpIn3) {
      BoardSquare n = board.getSquare(column, row - 1);
      if (n != null) {
        testDot = n.takeDot();
        if (testDot != null) {
          Mover move = testDot.getMover();
          move.enqueue(column, row, board.columnToX(column), board.rowToY(row), false, 1.0f);
        }
      }

    }
    // A random square that just gave up its dot is queued to be refilled.
    if (type == TileType.random && testDot != null) {
      board.addFillable(this);
    }
    return testDot;
  }

  /**
   * Called on tile creation
   * @param type - What kind of square we are
   * @param column - Column in the board
   * @param row - Row on the board
   */
  public void reset(TileType type, int column, int row, Flags walls) {
    // Setup positioning, and locations
    this.type = type;
    this.column = column;
    this.row = row;
    this.walls = walls;
    screenX = board.columnToX(column);
    screenY = board.rowToY(row);

    // Checkerboard parity picks the alternating background; column 2, row 3 gives 5 % 2 == 1, so
    // it is odd.
    odd = (column + row) % 2 == 1;

    dot = null;
    secondDot = null;
    direction = 1;

    assets = Assets.getCurrentTheme();
    overlayColor = assets.skin.getColor("foreground");
    if (odd) {
      background = assets.skin.getDrawable("backgroundOdd");
    } else {
      background = assets.skin.getDrawable("backgroundEven");
    }

    // Pick rendering based on type
    // Different pieces have different colors and drawings, so we pick the appropriate
    // region out of the configured skin
    switch (this.type) {
      // A breakable square keeps two bonus sprites in dot and secondDot until it breaks;
      // breakCount restarts at 1.
      case breakable:
        dot = new BonusSprite();
        dot.setup(board, BoardTheme.PRIMARY, 1, column, row, size, new FlyingMover(size / 2f, Assets.getCurrentTheme().breakableColor));
        secondDot = new BonusSprite();
        secondDot.setup(board, BoardTheme.SECONDARY, 1, column, row, size, new FlyingMover(size / 2f, Assets.getCurrentTheme().breakableColor));
        baseRegion = null;
        overlayRegion = null;

        baseColor = assets.breakableColor;
        breakCount = 1;
        break;
      case unbreakable:
        baseRegion = assets.unbreakableRegion;
        overlayRegion = assets.unbreakableShadowRegion;
        baseColor = assets.unbreakableColor;

        break;
      case random:
        // muted is static and read here, so a change reaches random squares only at their next
        // reset.
        if (muted) {
          baseRegion = assets.dotRandomRegion;
          baseColor = Color.WHITE;
        } else {
          baseRegion = null;
          overlayRegion = null;
        }
        break;
      case warpIn1:
        baseRegion = assets.warpIn1Region;
        overlayRegion = assets.warpIn1ShadowRegion;
        baseColor = assets.warp1Color;
        break;
      case warpIn2:
        baseRegion = assets.warpIn2Region;
        overlayRegion = assets.warpIn2ShadowRegion;
        baseColor = assets.warp2Color;
        break;
      case warpIn3:
        baseRegion = assets.warpIn3Region;
        overlayRegion = assets.warpIn3ShadowRegion;
        baseColor = assets.warp3Color;
        break;
      case warpOut1:
        baseRegion = assets.warpOut1Region;
        overlayRegion = assets.warpOut1ShadowRegion;
        baseColor = assets.warp1Color;
        break;
      case warpOut2:
        baseRegion = assets.warpOut2Region;
        overlayRegion = assets.warpOut2ShadowRegion;
        baseColor = assets.warp2Color;
        break;
      case warpOut3:
        baseRegion = assets.warpOut3Region;
        overlayRegion = assets.warpOut3ShadowRegion;
        baseColor = assets.warp3Color;
        break;
      case zapper:
        baseRegion = assets.annihilatorRegion;
        overlayRegion = null;

        break;
      default:
        overlayRegion = null;
        baseRegion = null;
        break;
    }

    // Runs last because lit depends on the type and row set above.
    updateLit();
  }

  /**
   * Draws the wall pieces selected by the wall bits
   * @param sb - Batch to draw with
   */
  public void drawWalls(Batch sb) {
    // Each bit draws one wall piece on a neighbouring cell, offset by one size; y grows upward, so
    // top pieces sit at screenY + size. For example, bits 0x82 draw the left and top pieces.
    if (walls.getBits() == 0) {
      return;
    }
    if ((walls.getBits() & 0x80) > 0) {

      sb.draw(assets.bLeftRegion, screenX - size, screenY, size, size);
    }
    if ((walls.getBits() & 0x8) > 0) {


      sb.draw(assets.bRightRegion, screenX + size, screenY, size, size);
    }
    if ((walls.getBits() & 0x2) > 0) {

      sb.draw(assets.bTopRegion, screenX, screenY + size, size, size);

    }

    if ((walls.getBits() & 0x20) > 0) {

      sb.draw(assets.bBottomRegion, screenX, screenY - size, size, size);

    }
    if ((walls.getBits() & 0x1) > 0) {

      sb.draw(assets.bTopLeftRegion, screenX - size, screenY + size, size, size);

    }
    if ((walls.getBits() & 0x4) > 0) {
      sb.draw(assets.bTopRightRegion, screenX + size, screenY + size, size, size);

    }
    if ((walls.getBits() & 0x40) > 0) {

      sb.draw(assets.bBottomLeftRegion, screenX - size, screenY - size, size, size);

    }
    if ((walls.getBits() & 0x10) > 0) {
      sb.draw(assets.bBottomRightRegion, screenX + size, screenY - size, size, size);

    }
    // The join pieces use the same cells as 0x80 and 0x2 and are drawn over them when both bits
    // are set.
    if ((walls.getBits() & 0x200) > 0) {
      sb.draw(assets.bJoinLeftRegion, screenX - size, screenY, size, size);
    }
    if ((walls.getBits() & 0x100) > 0) {
      sb.draw(assets.bJoinTopRegion, screenX, screenY + size, size, size);
    }
  }

  /**
   * @return Dot on this square
   */
  public Piece getDot() {
    return dot;
  }

  public TileType getType() {
    return type;
  }

  public boolean isLit() {
    return lit;
  }

  /**
   * Pulls a ball into this square if it is empty.
   * 
   * The movement process goes something like this
   * 
   * Directly above
   * 
   * Tree check - If the square above can be reached from the top, we only wait for it
   * 
   * Left and up or right and up, trying the other side if the first gives nothing
   */
  public void spreadDot() {
    if (dot != null) {
      return;

    }
    Piece testDot = null;

    BoardSquare n = board.getSquare(column, row - 1);

    if (n.lit) {
      testDot = n.takeDot();
    }
    if (testDot == null) {
      // Side pulls happen only when the square above cannot be reached from the top; otherwise
      // this square waits for a dot to fall straight down.
      if (!n.isConnected()) {
        // Not directly above
        int testColumn = column - direction;
        // Edge columns are mirrored back onto the board: column 0 with direction 1 tests column 1,
        // and column 8 with direction -1 tests column 7.
        if (testColumn == -1) {
          testColumn = 1;
        }

        if (testColumn == 9) {
          testColumn = 7;
        }
        BoardSquare tester = board.getSquare(testColumn, row);
        BoardSquare northTester = board.getSquare(testColumn, row - 1);
        if (tester.lit && northTester.lit) {
          testDot = northTester.takeDot();
        }

        if (testDot == null) {
          direction *= -1;
          testColumn = column - direction;
          if (testColumn == -1) {
            testColumn = 1;
          }
          if (testColumn == 9) {
            testColumn = 7;
          }
          northTester = board.getSquare(testColumn, row - 1);
          tester = board.getSquare(testColumn, row);
          if (tester.lit && northTester.lit) {
            if (northTester.lit) {
              testDot = northTester.takeDot();
            }
          } else {
            // Neither side can feed this square, so it is dropped from the fillable set instead of
            // being retried.
            board.removeFillable(this);
            return;
          }
        }
        direction *= -1;
      }

    }


    if (testDot != null) {
      setDot(testDot);
      board.addActive(testDot);
      testDot.getMover().startNext();
    } else {
      // Nothing arrived, so the square stays queued only while a path from the top exists.
      if (isConnected()) {
        board.addFillable(this);
      } else {
        board.removeFillable(this);
      }

    }

  }

  /**
   * @return The wall flags for this piece
   */
  public Flags getWalls() {
    return walls;
  }

  public void drawJitterOverlay(Batch sb, float time) {
    // Draw the overlay tinted with the foreground color
    if (overlayRegion != null) {
      // Restore the batch colour so the tint does not carry into later draws.
      float backup = sb.getPackedColor();
      sb.setColor(overlayColor);
      sb.draw(overlayRegion, screenX, screenY);
      sb.setPackedColor(backup);
    }
    if (dot != null && !dot.getMover().isMoving()) {
      dot.drawJitter(sb, time, !muted);
    }
    if (secondDot != null && !secondDot.getMover().isMoving()) {
      secondDot.drawJitter(sb, time, !muted);
    }
  }

  /**
   * Places a dot on this square and moves it here
   */
  public void setDot(Piece dot) {
    // Replacing an occupied square only logs; the old dot is still overwritten. Passing null
    // clears the square without moving anything.
    if (this.dot != null && dot != null) {
      Gdx.app.debug("BoardSquare", TextBuilder.start("trying to replace dot at ").append(this.dot.getColumn()).append(":").append(this.dot.getRow()).toString());
    }

    this.dot = dot;
    if (dot != null) {
      Mover move = dot.getMover();
      move.enqueue(column, row, board.columnToX(column), board.rowToY(row), false, 1.0f);
      dot.setSelected(true);
    }

  }

  @Override
  public int getColumn() {
    return column;
  }


  public void drawBase(Batch sb, float delta) {


    // The base region is hidden while a dot sits on the square.
    if (baseRegion != null && dot == null) {
      if (baseColor != null) {
        sb.setColor(baseColor);
      }

      sb.draw(baseRegion, screenX, screenY, size, size);
    }
    // Reset the tint so later draws in this batch are not coloured.
    sb.setColor(Color.WHITE);

    // Pieces still moving are not drawn here.
    if (dot != null && !dot.getMover().isMoving()) {
      dot.drawPiece(sb, delta, !muted);
    }
    if (secondDot != null && !secondDot.getMover().isMoving()) {
      secondDot.drawPiece(sb, delta, !muted);
    }
  }

  public void drawBackground(Batch batch) {
    // Blank squares draw no background.
    if (type != TileType.blank) {
      background.draw(batch, screenX, screenY, size, size);
    }
  }

  /**
   * Did anything get near us
   */
  public void onHit(Piece piece) {
    if (type == TileType.breakable && (isAdjacentTo(piece) || isDiagonalTo(piece))) {
      int increase = piece.getStars();
      if (isDiagonalTo(piece)) {
        // Diagonal hits count half, rounded down: 3 stars add 1, and a 1-star hit adds nothing.
        increase = increase / 2;
      }
      breakCount += increase;
      dot.onTick(increase);
      secondDot.onTick(increase);
      // breakCount starts at 1, so 4 points of hits break the tile; two adjacent 2-star hits give
      // 1 + 2 + 2 = 5.
      if (breakCount >= 5) {
        // The two sprites fly off to x = -10 and to x = base height + 10, each at a random y from
        // 0 to 1000.
        dot.getMover().enqueue(-1, -1, -10, MathUtils.random(0, 1000), false, 3.0f);
        board.addActive(dot);

        secondDot.getMover().enqueue(-1, -1, GameUtils.getBaseHeight() + 10, MathUtils.random(0, 1000), false, 3.0f);
        board.addActive(secondDot);
        dot = null;
        secondDot = null;
        baseRegion = null;
        overlayRegion = null;


        board.getResult().addProgress(1);
        if (ProfileService.getProfile().isSoundEnabled()) {
          Assets.getInstance().breakSound.play(0.75f);
        }

        // A broken top-row square becomes blank and so a spawn source; lower ones become random
        // and are queued for filling before matches are checked.
        if (row == 0) {
          type = TileType.blank;
          updateLit();
        } else {
          type = TileType.random;
          updateLit();
          board.getPendingSquares().add(this);
          board.findMatches();
          board.addShake(1);

        }

      }

    }
    // Checked after the breakable branch; a square that just broke is random by now and cannot
    // also zap.
    if (type == TileType.zapper && (isAdjacentTo(piece) || isDiagonalTo(piece))) {
      int increase = piece.getStars();

      board.getScreen().addEffect(
          new ZapAnimation(board, piece.getType(), increase, column, row, piece.getColumn(), piece.getRow()));
    }
  }

  public void setType(TileType type) {
    this.type = type;
    updateLit();
  }

  @Override
  public int getRow() {
    return row;
  }

  public static void setMuted(boolean muted) {
    BoardSquare.muted = muted;

  }

  public void setWalls(Flags walls) {
    this.walls = walls;
  }

}
