/*
 * Lists the kinds of board tile, each pairing a one-character symbol with a color index, both read
 * through getters.
 */
package game.board.square;

/**
 * Various piece types and colors
 *
 */
public enum TileType {
  blank('_', -1), random('.', -1), red('r', 0), orange('o', 1), yellow('y', 2), green('g', 3), blue('b', 4), unbreakable('s', -1), breakable(
      '%', -1), warpIn1('1', -1), warpIn2('2', -1), warpIn3('3', -1), warpOut1('6', -1), warpOut2('7', -1), warpOut3('8', -1), vacuum('v', -1), zapper('z', -1),
  breakRed('R', 0),breakOrange('O', 1),breakYellow('Y', 2),breakGreen('G', 3),breakBlue('B', 4);

  /**
   * Every kind has a distinct symbol, such as '_' for blank and '%' for breakable.
   */
  char symbol;
  /**
   * Colored kinds and their break variants share indices 0 to 4, so red and breakRed both use 0;
   * every other kind uses -1.
   */
  int colorIndex;

  private TileType(char symbol, int colorIndex) {
    this.symbol = symbol;
    this.colorIndex = colorIndex;
  }

  public char getSymbol() {
    return symbol;
  }

  public int getColorIndex() {
    return colorIndex;
  }
}
