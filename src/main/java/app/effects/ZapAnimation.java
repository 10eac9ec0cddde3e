/*
 * Animates a zap from one board cell to the pieces matching a given piece. The constructor picks
 * up to max matches, deactivates them and builds a trail to each. drawFrame draws the origin
 * animation, adds one trail per 0.125 s tick, and at the end hands every zapped piece to the board
 * to explode. It returns false once the total time has passed.
 */
package app.effects;

import app.media.Assets;
import app.media.ProfileService;
import app.board.match.MatchBoard;
import app.level.BoardTheme;
import app.screen.sprite.Piece;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedSet;

import java.util.Iterator;

public class ZapAnimation implements Effect {

	private float originX, originY;
	private float time, duration;
	private int index;
	private float cellSize;
	private MatchBoard grid;
	private float frameTimer;
	private final OrderedSet<Piece> zapped;
	private final Array<TrailEffect> zaps;
	private final Array<TrailEffect> activeZaps;

	public ZapAnimation(MatchBoard grid, BoardTheme theme, int max, int column, int row, int pieceColumn, int pieceRow) {
		this.zapped = new OrderedSet<Piece>();
		this.zaps = new Array<TrailEffect>();
		this.activeZaps = new Array<TrailEffect>();
		this.grid = grid;
		this.originX = grid.columnToX(column);
		this.cellSize = grid.getCellSize();
		// Trail ends are offset by half a cell size from the columnToX/rowToY positions. The
		// origin animation is drawn at the unoffset position with a size of one cell.
		float zapOriginX = cellSize/2 +  grid.columnToX(column);
		this.originY = grid.rowToY(row);
		float zapOriginY = cellSize/2 + grid.rowToY(row);
		OrderedSet<Piece> all = grid.findMatchingPieces(theme, pieceColumn, pieceRow);
		// At most max pieces are taken, in findMatchingPieces order.
		if (max < all.size) { 
			for (int k = 0; k < max; ++k) {
				this.zapped.add(all.orderedItems().get(k));
			}
		}
		else {
			this.zapped.addAll(all.orderedItems());
		}
		for (Iterator<Piece> iterator = zapped.iterator(); iterator.hasNext();) {
			Piece piece = iterator.next();
			Gdx.app.debug("Zapper", piece.getColumn() + ":" + piece.getRow() + ":" + piece.distanceTo(column, row));
			piece.setActive(false);
			Vector2 origin = new Vector2(zapOriginX, zapOriginY);
			float endX = cellSize/2 + grid.columnToX(piece.getColumn());
			float endY = cellSize/2 + grid.rowToY(piece.getRow());
			Vector2 end = new Vector2(endX, endY);
			this.zaps.add(new TrailEffect(origin, end, theme.color));
		}
		this.time = 0f;
		this.frameTimer = 0f;
		// Four pieces give (4+2)*0.125 = 0.75 s. Trails start at roughly 0.125, 0.25, 0.375 and
		// 0.5 s, a further tick only plays the sound, and the animation ends at 0.75 s.
		this.duration = ((float)(this.zapped.size+2))*.125f;
		// Starting at -1 makes the first tick add trail 0.
		this.index = -1;
	}

	@Override
	public boolean drawFrame(Batch batch, float delta) {
		batch.draw(Assets.getCurrentTheme().annihilatorAnimation.getKeyFrame(time), originX, originY, cellSize, cellSize);
		int k = 0;
		for (TrailEffect trail : activeZaps) {
			// The k-th active trail belongs to the k-th zapped piece, since zaps were built in
			// zapped order.
			this.zapped.orderedItems().get(k).drawPiece(batch, delta, false);
			trail.drawFrame(batch, delta);
			++k;
		}
		time += delta;
		frameTimer += delta;
		if (frameTimer >= .125f) {
	    	if (ProfileService.getProfile().isSoundEnabled()) {
	    		Assets.getInstance().zapperSound.play();
	    	}
			++index;
			if (index < zaps.size)
				activeZaps.add(zaps.get(index));
			// Reset to 0 rather than reduced by .125, so any time past a tick is dropped and later
			// ticks drift slightly.
			frameTimer = 0;
		}
		// When time runs out, every zapped piece is handed to the board to explode and the sound stops.
		if (time >= duration) {
			for (Iterator<Piece> iterator = zapped.iterator(); iterator.hasNext();) {
				Piece piece = iterator.next();
				grid.explodeBonus(piece);
			}
	    	Assets.getInstance().zapperSound.stop();
			return false;
		}
		return true;
	}
}
