/*
 * Turns a parsed layout JSON tree into LayoutNode trees inside a UiLayout and positions their
 * actors. parseChildren walks one JSON object's entries in order: container keys create a child
 * node through the matching UiLayout add method and recurse into it, while every other recognised
 * key is copied onto the current node or its style. parseWidth, parseHeight and parseAlignment
 * turn the text forms of sizes and alignments into numbers. computePosition uses them together
 * with the node's Position to place its already sized actor, either against the base screen size
 * or next to another named actor in the layout.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.media.GameUtils;

import java.util.HashMap;

public class LayoutParser
{
    /**
     * Reads each entry of parent in document order and applies it to parentNode, so order matters:
     * a child container's skin falls back to parentNode's skin as it stands when the child is
     * reached, so a "skin" key written after that child does not affect it. Keys with no case
     * below, including "name", are skipped.
     */
    static void parseChildren(JsonValue parent, UiLayout layout, LayoutNode parentNode)
    {
        // Throws if the node's skin cannot be found
        LayoutManager.resolveSkin(layout, parentNode.style.skin);
        // The skin check above runs before this object's own keys are read, so it uses the skin
        // parentNode had on entry; a LayoutException from it reaches loadLayout, which logs it and
        // skips the file.
        for (JsonValue child = parent.child; child != null; child = child.next)
        {
            switch (child.name())
            {
                case "contents":
                {
                    // The child's own "skin" key is read here, before the recursive call copies it
                    // to node.style, so the Table is built with that skin or, when absent, with
                    // the parent's.
                    LayoutNode node = layout.addContents(parentNode);
                    Skin skin = LayoutManager.resolveSkin(layout, child.getString("skin", parentNode.style.skin));
                    node.actor = new Table(skin);
                    parseChildren(child, layout, node);
                    break;
                }
                // Builds the same kind of Table container as "contents", through addButtons
                // instead of addContents.
                case "buttons":
                {
                    LayoutNode node = layout.addButtons(parentNode);
                    Skin skin = LayoutManager.resolveSkin(layout, child.getString("skin", parentNode.style.skin));
                    node.actor = new Table(skin);
                    parseChildren(child, layout, node);
                    break;
                }
                case "table":
                {
                    // getString("name") without a default throws when the JSON object has no
                    // "name", which ends parsing of this file.
                    LayoutNode node = layout.addTable(parentNode, child.getString("name"));
                    Skin skin = LayoutManager.resolveSkin(layout, child.getString("skin", parentNode.style.skin));
                    node.actor = new Table(skin);
                    try
                    {
                        parseChildren(child, layout, node);
                    }
                    finally
                    {
                    }
                }
                break;
                case "row":
                {
                    // Unlike the three container cases above, this and the node cases below create
                    // no actor during parsing.
                    LayoutNode node = layout.addRow(parentNode);
                    parseChildren(child, layout, node);
                }
                break;
                case "action":
                    // Plain properties from here on are written to parentNode, the node whose JSON
                    // object is being walked, not to a new node.
                    parentNode.action = child.asString();
                    break;
                case "hideAction":
                    parentNode.hideAction = child.asString();
                    break;
                case "text":
                    parentNode.text = child.asString();
                    break;
                case "textOff":
                    parentNode.textOff = child.asString();
                    break;
                case "textIdOff":
                    parentNode.textIdOff = child.asString();
                    break;
                case "textId":
                    parentNode.textId = child.asString();
                    break;
                case "icon":
                    parentNode.icon = child.asString();
                    break;
                case "iconOff":
                    parentNode.iconOff = child.asString();
                    break;
                case "shadow":
                    parentNode.shadow = child.asString();
                    break;
                case "button":
                {
                    LayoutNode node = layout.addButton(parentNode, child.getString("name"));
                    parseChildren(child, layout, node);
                }
                break;
                case "scrollPane":
                {
                    LayoutNode node = layout.addScrollPane(parentNode, child.getString("name"));
                    parseChildren(child, layout, node);
                }
                break;
                case "image":
                {
                    LayoutNode node = layout.addImage(parentNode, child.getString("name"));
                    parseChildren(child, layout, node);
                }
                break;
                case "label":
                {
                    LayoutNode node = layout.addLabel(parentNode, child.getString("name"));
                    parseChildren(child, layout, node);
                    // Applied after the recursive call so that an explicit "style" key inside the
                    // label wins; only a missing one becomes "default".
                    LayoutStyle style = node.style;
                    if (style.style == null)
                        style.style = "default";
                    break;
                }
                case "keys":
                {
                    // A new map replaces any earlier one, so repeated "keys" entries keep only the
                    // last; each entry's name becomes the key and its value, as text, the value.
                    parentNode.keys = new HashMap<String,String>();
                    for (JsonValue key : child)
                        parentNode.keys.put(key.name(), key.asString());
                    break;
                }
                case "items":
                {
                    // As with keys, the last "items" array wins, and entries keep their JSON
                    // order.
                    parentNode.items = new Array<String>();
                    for (JsonValue item : child)
                        parentNode.items.add(item.asString());
                    break;
                }
                case "select":
                {
                    LayoutNode node = layout.addSelectBox(parentNode, child.getString("name"));
                    parseChildren(child, layout, node);
                    LayoutStyle style = node.style;
                    if (style.style == null)
                        style.style = "default";
                    break;
                }
                case "position":
                {
                    // Fields missing from the position object stay null and are stored as such.
                    String type = null;
                    String value = null;
                    for (JsonValue position : child)
                    {
                        switch (position.name())
                        {
                            case "type":
                                type = position.asString();
                                break;
                            case "value":
                                value = position.asString();
                                break;
                        }
                    }
                    parentNode.setPosition(type, value);
                    break;
                }
                case "fillParent":
                    parentNode.style.fillParent = child.asBoolean();
                    break;
                case "style":
                    parentNode.style.style = child.asString();
                    break;
                case "modal":
                    parentNode.style.modal = child.asBoolean();
                    // falls through: modal also sets wrap
                case "wrap":
                    parentNode.style.wrap = child.asBoolean();
                    break;
                case "skin":
                    parentNode.style.skin = child.asString();
                    break;
                case "align":
                    parentNode.style.align = child.asString();
                    break;
                case "fill":
                    parentNode.style.fill = child.asString();
                    break;
                case "expand":
                    parentNode.style.expand = child.asString();
                    break;
                case "uniform":
                    parentNode.style.uniform = child.asString();
                    break;
                // Some keys differ from the field they fill: "padding" sets style.pad and, further
                // down, "scaling" sets style.scale and "colspan" sets style.colSpan.
                case "padding":
                    parentNode.style.pad = child.asFloat();
                    break;
                case "padBottom":
                    parentNode.style.padBottom = child.asFloat();
                    break;
                case "padTop":
                    parentNode.style.padTop = child.asFloat();
                    break;
                case "padLeft":
                    parentNode.style.padLeft = child.asFloat();
                    break;
                case "padRight":
                    parentNode.style.padRight = child.asFloat();
                    break;
                case "space":
                    parentNode.style.space = child.asFloat();
                    break;
                case "spaceBottom":
                    parentNode.style.spaceBottom = child.asFloat();
                    break;
                case "spaceTop":
                    parentNode.style.spaceTop = child.asFloat();
                    break;
                case "spaceLeft":
                    parentNode.style.spaceLeft = child.asFloat();
                    break;
                case "spaceRight":
                    parentNode.style.spaceRight = child.asFloat();
                    break;
                case "size":
                    parentNode.style.size = child.asString();
                    break;
                case "minSize":
                    parentNode.style.minSize = child.asString();
                    break;
                case "maxSize":
                    parentNode.style.maxSize = child.asString();
                    break;
                case "prefSize":
                    parentNode.style.prefSize = child.asString();
                    break;
                case "scaling":
                    parentNode.style.scale = child.asString();
                    break;
                case "colspan":
                    parentNode.style.colSpan = child.asInt();
                    break;
                case "notifier":
                    parentNode.style.notifier = child.asString();
                    break;
                case "buttonType":
                    parentNode.buttonType = child.asString();
                    break;
                case "labelStyle":
                    parentNode.style.labelStyle = child.asString();
                    break;
            }
        }
    }

    /**
     * Returns the part before "x" in a "WxH" string, or the whole string when there is none:
     * "120x40" gives 120, "50" gives 50. Text that is not a number makes Float.valueOf throw
     * NumberFormatException.
     */
    public static float parseWidth(String size)
    {
        if (!size.contains("x"))
            return Float.valueOf(size);
        else
            return Float.valueOf(size.split("x")[0]);
    }

    /**
     * Mirrors parseWidth with the part after "x": "120x40" gives 40 and "50" gives 50, so a single
     * number serves as both dimensions.
     */
    public static float parseHeight(String size)
    {
        if (!size.contains("x"))
            return Float.valueOf(size);
        else
            return Float.valueOf(size.split("x")[1]);
    }

    /**
     * Splits on "|" and folds the words left to right into Align bits; a later opposite word
     * replaces the earlier one, so "top|bottom" gives bottom. "center" overwrites everything
     * gathered so far, so "left|center" is plain center while "center|left" keeps the left bit on
     * top of center. Unknown or empty words are ignored and an empty string gives 0.
     */
    public static int parseAlignment(String alignment)
    {
        int align = 0;
        String[] alignments = alignment.split("[|]");
        for (String entry : alignments)
        {
            if (!entry.isEmpty())
            {
                switch (entry)
                {
                    case "top":
                        align &= ~Align.bottom;
                        align |= Align.top;
                        break;
                    case "bottom":
                        align &= ~Align.top;
                        align |= Align.bottom;
                        break;
                    case "left":
                        align &= ~Align.right;
                        align |= Align.left;
                        break;
                    case "right":
                        align &= ~Align.left;
                        align |= Align.right;
                        break;
                    case "center":
                        align = Align.center;
                        break;
                }
            }
        }
        return align;
    }

    public static Vector2 computePosition(LayoutNode node, UiLayout layout)
    {
        // node.actor must already exist and be sized, since its width and height are read. The
        // starting value is half of GameUtils.getBaseHeight() minus half the actor's width for x,
        // and half of getBaseWidth() minus half its height for y; it is kept when the node has no
        // position, when an alignment matches none of the cases, or when a relative target is not
        // found.
        Vector2 position = new Vector2();
        position.x = GameUtils.getBaseHeight() / 2.0F - node.actor.getWidth() / 2;
        position.y = GameUtils.getBaseWidth() / 2.0F - node.actor.getHeight() / 2;
        if (node.position == null)
            return position;

        // An "align" position anchors the actor to the edges or centre of the base area with its
        // far edge flush against that edge; for example top|right sets x to getBaseHeight() minus
        // the actor width and y to getBaseWidth() minus its height.
        if (node.position.type.equals("align"))
        {
            int align = LayoutParser.parseAlignment(node.position.value);
            switch (align)
            {
                case Align.center:
                    position.x = GameUtils.getBaseHeight() / 2.0F - node.actor.getWidth() / 2;
                    position.y = GameUtils.getBaseWidth() / 2.0F - node.actor.getHeight() / 2;
                    break;
                case Align.top:
                    position.x = GameUtils.getBaseHeight() / 2.0F - node.actor.getWidth() / 2;
                    position.y = GameUtils.getBaseWidth() - node.actor.getHeight();
                    break;
                case Align.top | Align.left:
                    position.x = 0;
                    position.y = GameUtils.getBaseWidth() - node.actor.getHeight();
                    break;
                case Align.left:
                    position.x = 0;
                    position.y = GameUtils.getBaseWidth() / 2.0F - node.actor.getHeight() / 2;
                    break;
                case Align.top | Align.right:
                    position.x = GameUtils.getBaseHeight() - node.actor.getWidth();
                    position.y = GameUtils.getBaseWidth() - node.actor.getHeight();
                    break;
                case Align.right:
                    position.x = GameUtils.getBaseHeight() - node.actor.getWidth();
                    position.y = GameUtils.getBaseWidth() / 2.0F - node.actor.getHeight() / 2;
                    break;
                case Align.bottom:
                    position.x = GameUtils.getBaseHeight() / 2.0F - node.actor.getWidth() / 2;
                    position.y = 0;
                    break;
                case Align.bottom | Align.left:
                    position.x = 0;
                    position.y = 0;
                    break;
                case Align.bottom | Align.right:
                    position.x = GameUtils.getBaseHeight() - node.actor.getWidth();
                    position.y = 0;
                    break;
            }
        }
        else if (node.position.type.equals("absolute"))
        {
            // An "absolute" value uses the same WxH form as sizes: "30x60" places the actor at x
            // 30, y 60, and a single number sets both.
            position.x = parseWidth(node.position.value);
            position.y = parseHeight(node.position.value);
        }
        else
        {
            // Any other type is a "|"-separated list of relative words (above, below, left, right,
            // center) folded like parseAlignment, with value naming the actor to sit next to.
            String[] types = node.position.type.split("[|]");
            int align = 0;
            for (String type : types)
            {
                if (!type.isEmpty())
                {
                    switch (type)
                    {
                        case "above":
                            align &= ~Align.bottom;
                            align |= Align.top;
                            break;
                        case "below":
                            align &= ~Align.top;
                            align |= Align.bottom;
                            break;
                        case "left":
                            align &= ~Align.right;
                            align |= Align.left;
                            break;
                        case "right":
                            align &= ~Align.left;
                            align |= Align.right;
                            break;
                        case "center":
                            align = Align.center;
                            break;
                    }
                }
            }

            // The target is searched by name among buttons, labels, images, scroll panes, select
            // boxes and tables of the given layout, then in the same order in the layout of the
            // node's root; the first match wins.
            Actor actor = layout.getButton(node.position.value);
            if (actor == null)
                actor = layout.getLabel(node.position.value);
            if (actor == null)
                actor = layout.getImage(node.position.value);
            if (actor == null)
                actor = layout.getScrollPane(node.position.value);
            if (actor == null)
                actor = layout.getSelectBox(node.position.value);
            if (actor == null)
                actor = layout.getTable(node.position.value);
            // node.getLayout() walks parent links up to the root node and returns that root's
            // layout field.
            if (actor == null)
                actor = node.getLayout().getButton(node.position.value);
            if (actor == null)
                actor = node.getLayout().getLabel(node.position.value);
            if (actor == null)
                actor = node.getLayout().getImage(node.position.value);
            if (actor == null)
                actor = node.getLayout().getScrollPane(node.position.value);
            if (actor == null)
                actor = node.getLayout().getSelectBox(node.position.value);
            if (actor == null)
                actor = node.getLayout().getTable(node.position.value);
            if (actor != null)
            {
                // Places the actor one unit outside the target on the chosen sides and centres it
                // on the others. Example: target at (100, 200) sized 50x20 and a 30x10 actor with
                // "above": x = 100 + 25 - 15 = 110, y = 200 + 1 + 20 = 221.
                switch (align)
                {
                    case Align.center:
                        position.x = actor.getX() + actor.getWidth() / 2 - node.actor.getWidth() / 2;
                        position.y = actor.getY() + actor.getHeight() / 2 - node.actor.getHeight() / 2;
                        break;
                    case Align.top:
                        position.x = actor.getX() + actor.getWidth() / 2 - node.actor.getWidth() / 2;
                        position.y = actor.getY() + 1 + actor.getHeight();
                        break;
                    case Align.top | Align.left:
                        position.x = actor.getX() - 1 - node.actor.getWidth();
                        position.y = actor.getY() + 1 + actor.getHeight();
                        break;
                    case Align.left:
                        position.x = actor.getX() - 1 - node.actor.getWidth();
                        position.y = actor.getY() + actor.getHeight() / 2 - node.actor.getHeight() / 2;
                        break;
                    case Align.top | Align.right:
                        position.x = actor.getX() + 1 + actor.getWidth();
                        position.y = actor.getY() + 1 + actor.getHeight();
                        break;
                    case Align.right:
                        position.x = actor.getX() + 1 + actor.getWidth();
                        position.y = actor.getY() + actor.getHeight() / 2 - node.actor.getHeight() / 2;
                        break;
                    case Align.bottom:
                        position.x = actor.getX() + actor.getWidth() / 2 - node.actor.getWidth() / 2;
                        position.y = actor.getY() - 1 - node.actor.getHeight();
                        break;
                    case Align.bottom | Align.left:
                        position.x = actor.getX() - 1 - node.actor.getWidth();
                        position.y = actor.getY() - 1 - node.actor.getHeight();
                        break;
                    case Align.bottom | Align.right:
                        position.x = actor.getX() + 1 + actor.getWidth();
                        position.y = actor.getY() - 1 - node.actor.getHeight();
                        break;
                }
            }
        }
        return position;
    }
}
