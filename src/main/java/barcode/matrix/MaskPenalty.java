package barcode.matrix;

/**
 * Helper methods for calculating the penalties that a matrix is judged
 * on.
 *
 */
final class MaskPenalty {


	/**
	 * Calculates the penalty for long runs of dots or blanks.
	 * 
	 * @param matrix
	 *            the matrix to calculate
	 * @return the run penalty
	 */
	static int runPenalty(BitMatrix matrix) {
		return linePenalty(matrix, true) + linePenalty(matrix, false);
	}

	/**
	 * Calculates the penalty for similarity to the finder pattern.
	 * 
	 * @param matrix
	 *            the matrix to find patterns in
	 * @return the finder pattern penalty
	 */
	static int finderPenalty(BitMatrix matrix) {
		final byte[][] pixels = matrix.getCells();
		final int width = matrix.getWidth();
		final int height = matrix.getHeight();
		int penalty = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				byte[] bits = pixels[y];
				// The 1011101 pattern spans seven cells, so it can only start where x + 6 is still
				// inside the row.
				if (x + 6 < width) {
					if (bits[x] == 1 && bits[x + 1] == 0 && bits[x + 2] == 1
							&& bits[x + 3] == 1 && bits[x + 4] == 1
							&& bits[x + 5] == 0 && bits[x + 6] == 1) {
						// The four cells on either side are clipped at the edge. A pattern
						// touching the left edge sees an empty left range and always scores.
						if (rangeIsEmpty(bits, x - 4, x)
								|| rangeIsEmpty(bits, x + 7, x + 11)) {
							penalty++;
						}
					}
				}
				if (y + 6 < height) {
					if (pixels[y][x] == 1 && pixels[y + 1][x] == 0
							&& pixels[y + 2][x] == 1 && pixels[y + 3][x] == 1
							&& pixels[y + 4][x] == 1 && pixels[y + 5][x] == 0
							&& pixels[y + 6][x] == 1) {
						if (columnRangeIsEmpty(pixels, x, y - 4, y)
								|| columnRangeIsEmpty(pixels, x, y + 7, y + 11)) {
							penalty++;
						}
					}
				}
			}
		}
		// Each match costs 40. Row and column matches are counted separately.
		return penalty * 40;
	}

	/**
	 * Sees if a range of pixels is empty.
	 * 
	 * @param row
	 *            the row of pixels to search
	 * @param xStart
	 *            the location to start searching
	 * @param xEnd
	 *            the location to stop searching
	 * @return true if they are empty, false otherwise
	 */
	private static boolean rangeIsEmpty(byte[] row, int xStart, int xEnd) {
		// The range is clipped to the row. A range wholly outside it is empty, and only cells
		// equal to 1 count as filled.
		xStart = Math.max(xStart, 0);
		xEnd = Math.min(xEnd, row.length);
		for (int x = xStart; x < xEnd; x++) {
			if (row[x] == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sees if a range of pixels is empty.
	 * 
	 * @param matrix
	 *            the matrix to search
	 * @param x
	 *            the column to search
	 * @param yStart
	 *            the location to start searching
	 * @param yEnd
	 *            the location to stop searching
	 * @return true if they are empty, false otherwise
	 */
	private static boolean columnRangeIsEmpty(byte[][] matrix, int x,
			int yStart, int yEnd) {
		yStart = Math.max(yStart, 0);
		yEnd = Math.min(yEnd, matrix.length);
		for (int y = yStart; y < yEnd; y++) {
			if (matrix[y][x] == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Helper function to calculate long runs of symbols for either a row or a
	 * column.
	 * 
	 * @param matrix
	 *            the matrix to inspect
	 * @param direction
	 *            true for rows, false for columns
	 * @return the run penalty
	 */
	private static int linePenalty(BitMatrix matrix, boolean direction) {
		final int outerCount = direction ? matrix.getHeight() : matrix
				.getWidth();
		final int innerCount = direction ? matrix.getWidth() : matrix
				.getHeight();
		final byte[][] pixels = matrix.getCells();
		int penalty = 0;

		for (int outer = 0; outer < outerCount; outer++) {
			// lastValue starts at -1 so that the first cell begins a new run.
			int runLength = 0;
			byte lastValue = -1;
			for (int inner = 0; inner < innerCount; inner++) {
				byte value = direction ? pixels[outer][inner] : pixels[inner][outer];
				if (value == lastValue) {
					runLength++;
				} else {
					if (runLength >= 5) {
						// A run of 5 scores 3, and each further cell adds 1, so a run of 7 scores
						// 5.
						penalty += 3 + (runLength - 5);
					}
					lastValue = value;
					runLength = 1;
				}
			}
			// Scores a run that reaches the end of the line, which the loop never closes.
			if (runLength >= 5) {
				penalty += 3 + (runLength - 5);
			}
		}
		return penalty;
	}
}
