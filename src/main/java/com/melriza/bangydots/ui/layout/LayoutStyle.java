/*
 * Plain holder for a widget's layout options: skin and style names, cell sizing strings, padding,
 * spacing, column span and flags. toString prints every field on one line.
 */
package com.melriza.bangydots.ui.layout;

public class LayoutStyle {
    /**
     * skin, style, scale, notifier and labelStyle are public; the other fields are
     * package-private, so only code in this package can read or set them.
     */
    public String skin;
    public String style;
    /**
     * Boxed types let a field be null, which differs from false or zero. fillParent has no default
     * and stays null, while wrap and modal start as false.
     */
    Boolean fillParent;
    String fill;
    String expand;
    String uniform;
    String align;
    Boolean wrap = false;
    String size;
    String minSize;
    String maxSize;
    String prefSize;
    Float pad;
    Float padTop;
    Float padBottom;
    Float padLeft;
    Float padRight;
    Float space;
    Float spaceTop;
    Float spaceBottom;
    Float spaceLeft;
    Float spaceRight;
    /**
     * Primitive int, so colSpan can't be null and reads as 0 until set.
     */
    int colSpan = 0;
    public String scale;
    public String notifier;
    public String labelStyle;
    Boolean modal = false;

    @Override
    public String toString() {
        // String fields are printed inside quotes, so an unset one shows as 'null', while booleans
        // and numbers are not quoted. pad is labelled padding and scale is labelled scaling. modal
        // is printed right after style, not in declaration order.
        return new StringBuilder("LayoutStyle{skin='")
                .append(skin).append('\'').append(", style='")
                .append(style).append('\'').append(", modal=")
                .append(modal)
                .append(", fillParent=")
                .append(fillParent)
                .append(", fill='")
                .append(fill).append('\'').append(", expand='")
                .append(expand).append('\'').append(", uniform='")
                .append(uniform).append('\'').append(", align='")
                .append(align).append('\'').append(", wrap=")
                .append(wrap)
                .append(", size='")
                .append(size).append('\'').append(", minSize='")
                .append(minSize).append('\'').append(", maxSize='")
                .append(maxSize).append('\'').append(", prefSize='")
                .append(prefSize).append('\'').append(", padding=")
                .append(pad)
                .append(", padTop=")
                .append(padTop)
                .append(", padBottom=")
                .append(padBottom)
                .append(", padLeft=")
                .append(padLeft)
                .append(", padRight=")
                .append(padRight)
                .append(", space=")
                .append(space)
                .append(", spaceTop=")
                .append(spaceTop)
                .append(", spaceBottom=")
                .append(spaceBottom)
                .append(", spaceLeft=")
                .append(spaceLeft)
                .append(", spaceRight=")
                .append(spaceRight)
                .append(", colSpan=")
                .append(colSpan)
                .append(", scaling='")
                .append(scale).append('\'').append(", notifier='")
                .append(notifier).append('\'').append(", labelStyle='")
                .append(labelStyle)
                .append('\'')
                .append('}')
                .toString();
    }
}
