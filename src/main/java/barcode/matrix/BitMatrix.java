package barcode.matrix;

/**
 * Represents a 2D Bit matrix.
 *
 */
public final class BitMatrix {

	// A 2D array of cells within the matrix.
	private final byte[][] cells;

	private final int width, height;

	/**
	 * Create a new {@link BitMatrix} with the specified size.
	 * 
	 * @param width
	 *            the width of the matrix
	 * @param height
	 *            the height of the matrix
	 */
	public BitMatrix(int width, int height) {
		// Cells are stored as [row][column], so get and set take x first but index y first.
		cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	/**
	 * Get the value of the bit in a column, row location.
	 * 
	 * @param x
	 *            the column index
	 * @param y
	 *            the row index
	 * @return the value of the bit
	 */
	public byte get(int x, int y) {
		return cells[y][x];
	}

	/**
	 * Get the height of the matrix.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Get the width of the matrix.
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Print as string of 0 and 1 status.
	 */
	@Override
	public String toString() {
		// Two characters per cell plus two spare; a 3x2 matrix reserves 14 characters. Row
		// newlines can push past this, and the builder then grows.
		StringBuilder str = new StringBuilder(width * 2 * height + 2);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				switch (cells[j][i]) {
					case 0:
						str.append(" 0");
						break;
					case 1:
						str.append(" 1");
						break;
					// Any value other than 0 or 1 prints as a blank, so a cell can hold a third
					// state.
					default:
						str.append("  ");
						break;
				}
			}
			str.append('\n');
		}
		return str.toString();
	}

	/**
	 * Get the internal byte array containing bits.
	 * 
	 * @return the byte array
	 */
	public byte[][] getCells() {
		// Returns the live array, so writes into it change this matrix.
		return cells;
	}

	/**
	 * Sets a bit at the specified index.
	 * 
	 * @param x
	 *            the column index
	 * @param y
	 *            the row index
	 * @param b
	 *            the value to store
	 */
	public void set(int x, int y, int b) {
		// The value is cast to a byte, so 256 stores 0.
		cells[y][x] = (byte) b;
	}

	/**
	 * Sets a bit at the specified index (0 or 1).
	 * 
	 * @param x
	 *            the column index
	 * @param y
	 *            the row index
	 * @param on
	 *            true for 1, false for 0
	 */
	public void setFlag(int x, int y, boolean on) {
		cells[y][x] = (byte) (on ? 1 : 0);
	}

	/**
	 * Fills the entire bit matrix with the given value.
	 */
	public void fill(byte b) {
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				cells[j][i] = b;
			}
		}
	}
}
