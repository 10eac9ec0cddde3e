/*
 * A board piece holding its type, star count, cell, pixel position and the Mover that animates it.
 * setup reinitialises every field, including the active flag, so a reused instance carries no
 * state over, and it binds the mover back to this piece. setup must run before drawing or merging,
 * which rely on the board and textures it sets. Textures are chosen by star count and refreshed
 * when merge adds another piece's stars.
 */
package app.screen.sprite;

import app.board.match.MatchBoard;
import app.board.match.Positioned;
import app.level.BoardTheme;
import app.media.Assets;
import app.media.ProfileService;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.RandomXS128;

public class Piece implements Positioned {
    /**
     * Shared by all pieces, so every jitter draws from one random sequence.
     */
    protected static RandomXS128 random = new RandomXS128();
    protected int stars;
    protected TextureRegion icon;
    protected TextureRegion badge;
    protected TextureRegion image;
    protected MatchBoard board;
    private BoardTheme kind;
    protected Color tint;
    private int column;
    private int row;
    private Mover mover;
    protected float posX;
    protected float posY;
    private boolean selected;
    protected int size;
    protected int jitterX;
    protected int jitterY;
    protected int jitterRange;
    /**
     * Only active pieces are collected as chain neighbours.
     */
    private boolean active;

    public Piece() {
    }

    public void setup(MatchBoard view, BoardTheme kind, int stars, int column, int row, int size, Mover mover) {
        this.active = true;
        this.board = view;
        this.kind = kind;
        this.tint = Assets.getCurrentTheme().skin.getColor("foreground");
        this.column = column;
        this.row = row;
        this.posX = view.columnToX(column);
        this.posY = view.rowToY(row);
        this.stars = stars;
        this.selected = false;
        this.icon = Assets.getCurrentTheme().getDotRegion(stars, kind);
        this.badge = (TextureRegion)Assets.getCurrentTheme().overlayRegions.get(stars);
        this.image = (TextureRegion)Assets.getCurrentTheme().shadowRegions.get(stars);
        this.size = size;
        this.jitterX = 0;
        this.jitterY = 0;
        this.jitterRange = 0;
        this.mover = mover;
        mover.setTarget(this);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Also overwrites the pixel x with the column's position, discarding any motion offset on that
     * axis.
     */
    public void setColumn(int column) {
        this.column = column;
        this.posX = this.board.columnToX(column);
    }

    public BoardTheme getType() {
        return this.kind;
    }

    public void setRow(int row) {
        this.row = row;
        this.posY = this.board.rowToY(row);
    }

    public Mover getMover() {
        return this.mover;
    }

    public int getStars() {
        return this.stars;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isMovable() {
        return true;
    }

    public void setPos(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getRow() {
        return this.row;
    }

    @Override
    public int getColumn() {
        return this.column;
    }

    /**
     * Points use the combined count before the zero-star bump. A 2-star piece merging 1 star gives
     * 3 stars and 30 points; merging a 0-star piece gives 20 points and then 3 stars.
     */
    public int merge(Piece piece) {
        this.stars += piece.stars;
        int points = this.stars * 10;
        if (piece.stars == 0) {
            ++this.stars;
        }

        // only the textures are capped at 5 stars, the count itself is kept
        int level = this.stars;
        if (level >= 5) {
            // explodeBonus is called at 5 or more stars, before the textures are refreshed.
            this.board.explodeBonus(this);
            level = 5;
        }

        this.icon = Assets.getCurrentTheme().getDotRegion(level, this.kind);
        this.badge = (TextureRegion)Assets.getCurrentTheme().overlayRegions.get(level);
        this.image = (TextureRegion)Assets.getCurrentTheme().shadowRegions.get(level);
        return points;
    }

    /**
     * Without jitter, this keeps the jitter range left by the last call. drawJitter resets it every
     * time.
     */
    public void drawPiece(Batch batch, float delta, boolean jitter) {
        // The range is stars minus 1. At 5 stars it is 4 and each offset runs from -2 to 1; at 1
        // star or fewer the piece draws without jitter.
        if (jitter) {
            this.jitterRange = 4 - (5 - this.stars);
        }

        if (this.jitterRange <= 0) {
            this.jitterX = 0;
            this.jitterY = 0;
        } else {
            this.jitterX = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
            this.jitterY = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
        }

        float c = batch.getPackedColor();
        // The kind's colour tints the icon, and also a shape for pieces with stars when
        // colour-blind mode is on. The batch colour is restored before the badge, so the badge
        // draws in the earlier colour.
        batch.setColor(this.kind.color);
        float px;
        float py;
        px = this.board.getShakeX() + this.posX + (float)this.jitterX;
        py = this.board.getShakeY() + this.posY + (float)this.jitterY;
        batch.draw(this.icon, px, py, (float)this.size, (float)this.size);
        if (this.stars > 0 && ProfileService.getProfile().isCbMode()) {
            batch.draw(this.kind.shapeRegion, px, py, (float)this.size, (float)this.size);
        }

        batch.setPackedColor(c);
        if (this.badge != null) {
            batch.draw(this.badge, px, py, (float)this.size, (float)this.size);
        }

    }

    /**
     * Draws only the shadow image, tinted with the theme's foreground colour and offset by +2 on x
     * and -2 on y. Jitter is recomputed from zero on every call.
     */
    public void drawJitter(Batch batch, float delta, boolean jitter) {
        this.jitterRange = 0;
        if (jitter) {
            this.jitterRange = 4 - (5 - this.stars);
        }

        if (this.jitterRange <= 0) {
            this.jitterX = 0;
            this.jitterY = 0;
        } else {
            this.jitterX = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
            this.jitterY = this.random.nextInt(this.jitterRange) - this.jitterRange / 2;
        }

        float px;
        float py;
        px = this.board.getShakeX() + this.posX + (float)this.jitterX + 2.0F;
        py = this.board.getShakeY() + this.posY + (float)this.jitterY - 2.0F;
        float c = batch.getPackedColor();
        batch.setColor(this.tint);
        batch.draw(this.image, px, py, (float)this.size, (float)this.size);
        batch.setPackedColor(c);
    }

    /**
     * Hook with no effect here; BonusSprite adds the ticks to its stars.
     */
    public void onTick(int ticksRemaining) {
    }

    /**
     * Euclidean distance in cells; for example, column 3, row 4 to column 0, row 0 is 5.
     * DistanceComparator sorts by it.
     */
    public float distanceTo(int col, int row) {
        return (float)Math.sqrt(Math.pow((double)(this.column - col), (double)2.0F) + Math.pow((double)(this.row - row), (double)2.0F));
    }
}
