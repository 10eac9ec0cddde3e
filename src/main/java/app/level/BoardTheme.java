package app.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** The dot colours of a board, in TileType colour order: red, orange, yellow, green, blue. */
public enum BoardTheme
{
    r, o, y, d, b;

    public static final BoardTheme PRIMARY = r;
    public static final BoardTheme SECONDARY = o;
    public static final BoardTheme BONUS = SECONDARY;

    /** Set by Assets when a colour scheme is loaded. */
    public Color color;
    public TextureRegion shapeRegion;
    public final int index = ordinal();
}
