package app.media;

/**
 * Indicates which way up the playing grid should be.
 */
public enum Orientation {

  /**
   * Unit step along the grid: exactly one component is 1.
   */
  HORIZONTAL(1, 0), VERTICAL(0, 1);

  /* x-component */
  private int x;

  /* y-component */
  private int y;

  private Orientation(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

}
