package app.util.text.format;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/** Small string and number helpers shared by the game, the layouts and the editor. */
public final class TextBuilder
{
    private TextBuilder()
    {
    }

    public static StringBuilder create(String first)
    {
        return new StringBuilder(first);
    }

    public static String create(String first, Object... rest)
    {
        StringBuilder sb = new StringBuilder(first);
        for (Object part : rest)
            sb.append(part);
        return sb.toString();
    }

    public static StringBuilder of(String first)
    {
        return create(first);
    }

    public static StringBuilder start(String first)
    {
        return create(first);
    }

    public static StringBuilder join(String before, int value, String after)
    {
        return create(before).append(value).append(after);
    }

    public static String prepend(String prefix, String text)
    {
        return prefix + text;
    }

    public static void appendQuoted(StringBuilder sb, String value, char quote, String next)
    {
        sb.append(value).append(quote).append(next);
    }

    /** The squared length of a segment, from its two y values, its y distance and its squared x distance. */
    public static float distanceSquared(float y1, float y2, float dy, float dx2)
    {
        return dy * dy + dx2;
    }

    /** The field's number; 0 when its text is not one (empty, or past Integer.MAX_VALUE). */
    public static int getInt(TextField field)
    {
        try
        {
            return Integer.parseInt(field.getText());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public static int parseValue(TextField field)
    {
        return getInt(field);
    }
}
