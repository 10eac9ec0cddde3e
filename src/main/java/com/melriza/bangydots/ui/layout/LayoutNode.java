package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import app.util.text.format.TextBuilder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed layout tree. LayoutParser fills the fields from the JSON keys of the
 * same name; keys, items and position stay null unless the JSON supplies them.
 */
public class LayoutNode
{
    NodeType type;

    /**
     * The name of the node
     */
    String name;

    /**
     * The item's text id
     */
    String textId;

    /**
     * The item's text
     */
    String text;

    /**
     * The item's off text
     */
    String textOff;

    /**
     * The item's off text id
     */
    String textIdOff;

    /**
     * The type of button
     */
    String buttonType;

    /**
     * The button's icon
     */
    String icon;

    /**
     * The button's off icon
     */
    String iconOff;

    /**
     * The node's shadow
     */
    String shadow;

    /**
     * The node's style
     */
    public LayoutStyle style = new LayoutStyle();

    /**
     * The node's actor
     */
    Actor actor;

    /**
     * Key values
     */
    Map<String,String> keys = null;

    /**
     * The node's action
     */
    String action;

    /**
     * The node's hide action
     */
    String hideAction;

    /**
     * A position to place the node
     */
    Position position = null;

    /**
     * The layout this node belongs to
     */
    UiLayout layout;

    /**
     * The parent
     */
    LayoutNode parent = null;

    /**
     * The children
     */
    List<LayoutNode> children = new LinkedList<LayoutNode>();

    /**
     * The node's items
     */
    Array<String> items = null;

    /**
     * This is an inner, non-static class, so it can only be created through a LayoutNode instance,
     * as setPosition does.
     */
    public class Position
    {
        String type;
        String value;
    }

    public LayoutNode(LayoutNode parent, NodeType type)
    {
        this.parent = parent;
        this.type = type;
    }

    /**
     * Replaces any earlier position. Either argument may be null if the JSON omitted it, but
     * computePosition needs a non-null type.
     */
    public void setPosition(String type, String value)
    {
        Position position = new Position();
        position.type = type;
        position.value = value;
        this.position = position;
    }

    /**
     * Only the root node's layout field is read, so nodes below the root need not set it.
     */
    public UiLayout getLayout()
    {
        LayoutNode node = this;
        while (node.parent != null)
            node = node.parent;
        return node.layout;
    }

    /**
     * Children are appended recursively with no separator, so the output covers the whole subtree.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = TextBuilder.create("LayoutNode{");
        sb.append("style=").append(style);
        sb.append(", type=").append(type);
        sb.append(", name='");
        TextBuilder.appendQuoted(sb, name, '\'', ", text='");
        TextBuilder.appendQuoted(sb, text, '\'', ", textId='");
        TextBuilder.appendQuoted(sb, textId, '\'', ", buttonType='");
        TextBuilder.appendQuoted(sb, buttonType, '\'', ", icon='");
        TextBuilder.appendQuoted(sb, icon, '\'', ", iconOff='");
        TextBuilder.appendQuoted(sb, iconOff, '\'', ", action='");
        TextBuilder.appendQuoted(sb, action, '\'', ", hideAction='");
        TextBuilder.appendQuoted(sb, hideAction, '\'', ", actor=");
        sb.append(actor);
        sb.append(", children=");
        for (LayoutNode node : children)
            sb.append(node.toString());
        sb.append('}');
        return sb.toString();
    }

    enum NodeType
    {
        container,
        dialog,
        table,
        row,
        button,
        scrollPane,
        label,
        select,
        image
    }
}
