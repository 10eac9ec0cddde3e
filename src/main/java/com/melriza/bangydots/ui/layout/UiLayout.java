/*
 * Grows a LayoutNode tree through the add* methods and turns it into scene2d actors.
 * populateDialog fills a Dialog's content and button tables, and build adds top-level actors
 * straight to a Stage. Both rely on fillTable, which walks a table's row nodes, creates any
 * missing cell actors, adds them to the table and applies each node's style to its Cell. Built
 * actors are stored back on the nodes, so later builds reuse most of them and the get* lookups
 * find them by name and type. refreshStyle and updateState walk the same tree to update icon
 * buttons, and the root's action name selects the show and hide animations.
 */
package com.melriza.bangydots.ui.layout;

import app.media.GameUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;

import java.lang.reflect.Constructor;
import java.util.Stack;

/**
 * Tree of LayoutNodes that builds the scene2d actors for a dialog or a stage screen. Each node
 * keeps the actor it was built into. The get* lookups therefore return null until populateDialog
 * or build has run.
 */
public class UiLayout {
    /**
     * LayoutDialog.resize compares this with 1 and 2 against the landscape flag; any other value
     * never triggers a reload.
     */
    private int orientation = 0;
    private String name;
    private LayoutNode root; // a dialog or a container

    public UiLayout(String resource, boolean isDialog, int orientation) {
        name = resource;
        // The root's type matters in fillTable: only tables directly under a container root get
        // their align applied to the table itself.
        root = new LayoutNode(null, isDialog? LayoutNode.NodeType.dialog : LayoutNode.NodeType.container);
        this.orientation = orientation;
        root.layout = this;
    }

    public String getName() {
        return name;
    }

    public int getOrientation() {
        return orientation;
    }

    public LayoutNode getRoot() {
        return root;
    }

    /**
     * Visits every node depth-first with an explicit stack and resets the shadow of each icon
     * button that has been built; unbuilt ones are skipped.
     */
    public void refreshStyle() {
        Stack<LayoutNode> nodes = new Stack<>();
        nodes.push(root);

        while(!nodes.isEmpty()) {
            LayoutNode node = nodes.pop();
            // The cast holds because createButton turns every "iconButton" node into an
            // IconButton.
            if (node.buttonType != null && node.buttonType.equals("iconButton")) {
                if (node.actor != null) {
                    ((IconButton)node.actor).resetShadow();
                }
            }

            for (LayoutNode n : node.children) {
                nodes.push(n);
            }
        }
    }


    /**
     * Calls setNote on the actor of each node whose style has a notifier; the cast requires that
     * actor to be an IconButton that has already been built.
     */
    public void updateState() {
        Stack<LayoutNode> nodes = new Stack<>();
        nodes.push(root);

        while(!nodes.isEmpty()) {
            LayoutNode node = nodes.pop();
            if (node.style.notifier != null) {
                ((IconButton)node.actor).setNote();
            }

            for (LayoutNode n : node.children) {
                nodes.push(n);
            }
        }
    }

    /**
     * Children are laid out in the order they are added, so the call order of the add* methods
     * fixes the row and cell order.
     */
    public LayoutNode addTable(LayoutNode parent, String name) {
        LayoutNode container = new LayoutNode(parent, LayoutNode.NodeType.table);
        container.name = name;
        parent.children.add(container);
        return container;
    }

    @Override
    public String toString() {
        return "LayoutContainer{" +
                "name=" + name +
                "orientation=" + orientation +
                "root=" + root +
                '}';
    }

    /**
     * The name "buttons" makes populateDialog fill the dialog's own button table with this node.
     */
    public LayoutNode addButtons(LayoutNode parent) {
        LayoutNode container = new LayoutNode(parent, LayoutNode.NodeType.table);
        container.name = "buttons";
        parent.children.add(container);
        return container;
    }

    /**
     * The name "contents" makes populateDialog fill the dialog's own content table with this node.
     */
    public LayoutNode addContents(LayoutNode parent) {
        LayoutNode container = new LayoutNode(parent, LayoutNode.NodeType.table);
        container.name = "contents";
        parent.children.add(container);
        return container;
    }

    /**
     * Searches the whole tree from the root. When names repeat, the node that findNode reaches
     * first is used.
     */
    public Label getLabel(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.label);
        if (node != null) {
            return (Label)node.actor;
        }

        return null;
    }

    public LayoutNode addRow(LayoutNode parent) {
        LayoutNode row = new LayoutNode(parent, LayoutNode.NodeType.row);
        parent.children.add(row);
        return row;
    }

    public Table getTable(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.table);
        if (node != null) {
            return (Table)node.actor;
        }

        return null;
    }

    /**
     * Depth-first search that also checks the start node. Children are pushed in list order, so
     * the last child is visited first: with tables A then B both named "x", B is returned. A node
     * matches only when both type and name match, and a node with a null name never matches.
     */
    public LayoutNode findNode(LayoutNode node, String name, LayoutNode.NodeType nodeType) {
        Stack<LayoutNode> nodes = new Stack<>();
        nodes.push(node);

        while(!nodes.isEmpty()) {
            node = nodes.pop();
            if (node.type == nodeType) {
                if (node.name != null && node.name.equals(name)) {
                    return node;
                }
            }

            for (LayoutNode n : node.children) {
                nodes.push(n);
            }
        }

        return null;
    }

    public Image getImage(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.image);
        if (node != null) {
            return (Image)node.actor;
        }

        return null;
    }

    public LayoutNode addLabel(LayoutNode row, String name) {
        LayoutNode node = new LayoutNode(row, LayoutNode.NodeType.label);
        node.name = name;
        row.children.add(node);
        return node;
    }

    public LayoutNode addImage(LayoutNode row, String name) {
        LayoutNode cell = new LayoutNode(row, LayoutNode.NodeType.image);
        cell.name = name;
        row.children.add(cell);
        return cell;
    }

    public ScrollPane getScrollPane(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.scrollPane);
        if (node != null) {
            return (ScrollPane)node.actor;
        }

        return null;
    }

    public SelectBox<String> getSelectBox(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.select);
        if (node != null) {
            return (SelectBox<String>)node.actor;
        }

        return null;
    }

    /**
     * Always makes a new Table with the node's skin, replacing any table built before; fillTable
     * then stores it as the node's actor.
     */
    private void buildTable(DialogClickListener listener, LayoutNode node) {
        Skin skin = LayoutManager.resolveSkin(this, node.style.skin);
        fillTable(listener, node, new Table(skin));
    }

    /**
     * The scroll pane node's first child must be a table node: fillTable builds it and uses it as
     * the scrolled widget.
     */
    public LayoutNode addScrollPane(LayoutNode row, String name) {
        LayoutNode scrollPane = new LayoutNode(row, LayoutNode.NodeType.scrollPane);
        scrollPane.name = name;
        row.children.add(scrollPane);
        return scrollPane;
    }

    public LayoutNode addSelectBox(LayoutNode row, String name) {
        LayoutNode select = new LayoutNode(row, LayoutNode.NodeType.select);
        select.name = name;
        row.children.add(select);
        return select;
    }

    public Button getButton(String name) {
        LayoutNode node = findNode(root, name, LayoutNode.NodeType.button);
        if (node != null) {
            return (Button)node.actor;
        }

        return null;
    }

    /**
     * Each case is an instant jump to a start state followed by an animated return. For bounce,
     * the actor starts one base width lower and moves up over 0.4 s with a swing curve. For slide,
     * it starts one base height to the right and moves left over 0.4 s. For scale, its vertical
     * scale starts at 0 and grows to 1 over 0.15 s. A missing or unknown name returns null, and
     * the dialog then shows without animation.
     */
    public Action createShowAction(Actor actor, LayoutNode node) {
        if (node.action == null) {
            return null;
        }
        switch(node.action) {
            case "scale":
                float scaleFactor = 1.0f;
                return Actions.sequence(
                        Actions.scaleTo(1.0f, 0f),
                        Actions.scaleTo(1.0f, scaleFactor, 0.15f, Interpolation.linear)
                );

            case "bounce": // vertical
                return Actions.sequence(
                        Actions.moveBy(0, -GameUtils.getBaseWidth()),
                        Actions.moveBy(0, GameUtils.getBaseWidth(), .4f, Interpolation.swing)
                );

            case "slide": // horizontal
                return Actions.sequence(
                        Actions.moveBy(GameUtils.getBaseHeight(), 0),
                        Actions.moveBy(-GameUtils.getBaseHeight(), 0, .4f, Interpolation.linear)
                );

            default:
                return null;
        }
    }

    /**
     * The node name doubles as the drawable name looked up in the skin; an actor that already
     * exists is kept.
     */
    private void createImage(LayoutNode node) {
        if (node.actor == null) {
            Skin skin = LayoutManager.resolveSkin(this , node.style.skin);
            Image image = new Image(skin, node.name);
            node.actor = image;
        }
    }

    private void createLabel(LayoutNode node) {
        if (node.actor == null) {
            Skin skin = LayoutManager.resolveSkin(this, node.style.skin);
            String text = node.text;
            // When a textId is set, LayoutManager.getText supplies the text, with the node's own
            // text passed along as its second argument.
            if (node.textId != null) {
                text = LayoutManager.getText(node.textId, text);
            }
            Label label = new Label(text, skin, node.style.style);
            node.actor = label;
            label.setWrap(node.style.wrap);
        }
    }

    public LayoutNode addButton(LayoutNode row, String name) {
        LayoutNode button = new LayoutNode(row, LayoutNode.NodeType.button);
        button.name = name;
        row.children.add(button);
        return button;
    }

    /**
     * Handles only the root's direct children. Buttons are added to the dialog's button row, and
     * tables named contents or buttons fill the dialog's own tables; other node types are skipped.
     * Key bindings from root.keys are registered last.
     */
    public void populateDialog(Dialog dialog, DialogClickListener listener) {
        for (LayoutNode node : root.children) {
            Table table = null;
            switch(node.type) {
                case button:
                    createButton(listener, node);
                    // The node name becomes the result object that Dialog passes to result when
                    // this button is clicked.
                    dialog.button((com.badlogic.gdx.scenes.scene2d.ui.Button)node.actor, node.name);
                    break;

                case table:
                    if (node.name.equals("contents")) {
                        table = dialog.getContentTable();
                    }

                    if (node.name.equals("buttons")) {
                        table = dialog.getButtonTable();
                    }

                    fillTable(listener, node, table);
                    break;

                default:
                    continue;
            }
        }

        if (root.keys != null) {
            for (String key : root.keys.keySet()) {
                // Input.Keys.valueOf turns each key name into a keycode, and the map value is the
                // result object for that key.
                dialog.key(Input.Keys.valueOf(key), root.keys.get(key));
            }
        }
    }

    /**
     * Adds each top-level button, table, image and label straight to the stage and skips any other
     * type. Tables are rebuilt on each call, while buttons, images and labels keep their earlier
     * actors.
     */
    public void build(DialogClickListener listener, Stage stage) {
        for (LayoutNode node : root.children) {
            switch (node.type) {
                case button:
                    createButton(listener, node);
                    stage.addActor(node.actor);
                    break;

                case table:
                    buildTable(listener, node);
                    stage.addActor(node.actor);
                    break;

                case image:
                    createImage(node);
                    stage.addActor(node.actor);
                    break;

                case label:
                    createLabel(node);
                    stage.addActor(node.actor);
                    break;

                default:
                    continue;
            }
        }
    }

    /**
     * Later matches overwrite earlier ones. A buttonType starting with "com." is loaded by
     * reflection through a (UiLayout, LayoutNode) constructor. "iconButton", "imageButton",
     * "textButton" and "imageTextButton" map to their classes. A null type, "button", or any case
     * that leaves btn null falls back to a plain Button. For example, "imageButton" with no style
     * uses the node name as the style name.
     */
    private void createButton(DialogClickListener listener, LayoutNode node) {
        if (node.actor == null) {
            Button btn = null;

            Skin skin = LayoutManager.resolveSkin(this, node.style.skin);

            String style = node.style.style;

            // a fully qualified class name selects a custom button class
            if (node.buttonType != null && node.buttonType.startsWith("com.")) {
                try {
                    Class[] types = {UiLayout.class, LayoutNode.class};
                    Class<?> buttonClass = Class.forName(node.buttonType);
                    Constructor<?> ctor = buttonClass.getConstructor(types);
                    btn = (Button)ctor.newInstance(this, node);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (node.buttonType != null && node.buttonType.equals("iconButton")) {
                if (style == null) {
                    style = "default";
                }
                btn = new IconButton(this, node);
            }

            if (node.buttonType != null && node.buttonType.equals("imageButton")) {
                if (style == null) {
                    style = node.name;
                }
                btn = new ImageButton(skin, style);
            }

            if (node.buttonType != null && node.buttonType.equals("textButton")) {
                if (style == null) {
                    style = "default";
                }
                btn = new TextButton(node.text, skin, style);
            }

            if (node.buttonType != null && node.buttonType.equals("imageTextButton")) {
                if (style == null) {
                    style = "default";
                }
                btn = new ImageTextButton(node.text, skin, style);
            }

            if (node.buttonType == null || node.buttonType.equals("button") || btn == null) {
                btn = new Button(skin, style == null ? "default" : style);
            }

            node.actor = btn;
        }
        // The listener is added even to a reused actor, so clicks reach whichever listener the
        // current build passes in; scene2d skips a listener that is already present.
        node.actor.addListener(listener);
    }

    private void fillTable(DialogClickListener listener, LayoutNode node, Table table){
        // Empties the table first, because the dialog's content and button tables are reused
        // across populateDialog calls.
        table.clearChildren();

        node.actor = table;
        if (node.style.fillParent != null) {
            table.setFillParent(node.style.fillParent);
        }
        if (node.style.pad != null) {
            table.pad(node.style.pad);
        }
        if (node.style.padBottom != null) {
            table.padBottom(node.style.padBottom);
        }
        if (node.style.padTop != null) {
            table.padTop(node.style.padTop);
        }
        if (node.style.padLeft != null) {
            table.padLeft(node.style.padLeft);
        }
        if (node.style.padRight != null) {
            table.padRight(node.style.padRight);
        }

        // Align on a nested table is applied through its cell further down rather than to the
        // table itself.
        if (node.parent.type == LayoutNode.NodeType.container) {
            if (node.style.align != null) {
                table.align(LayoutParser.parseAlignment(node.style.align));
            }
        }

        // Only row children are laid out; their cells are added left to right, and table.row()
        // ends each row.
        for (LayoutNode row : node.children) {
            if (row.type != LayoutNode.NodeType.row) {
                continue;
            }

            for (LayoutNode cellNode : row.children) {
                switch(cellNode.type) {
                    case table:
                        // buildTable calls fillTable again, so nested tables are built
                        // recursively.
                        buildTable(listener, cellNode);
                        break;

                    case button:
                        createButton(listener, cellNode);
                        break;

                    case image:
                        createImage(cellNode);
                        break;

                    case label:
                        createLabel(cellNode);
                        break;

                    case select: {
                        if (cellNode.actor == null) {
                            Skin skin = LayoutManager.resolveSkin(this, cellNode.style.skin);

                            SelectBox<String> selectBox = new SelectBox<>(skin, cellNode.style.style);
                            cellNode.actor = selectBox;

                            if (cellNode.items != null) {
                                selectBox.setItems(cellNode.items);
                            }

                            // With the shared listener on the select box, selection changes arrive
                            // as change events and reach LayoutDialog.changed.
                            selectBox.addListener(listener);
                        }
                        break;
                    }

                    case scrollPane: {
                        if (cellNode.actor == null) {
                            Skin skin = LayoutManager.resolveSkin(this, cellNode.style.skin);
                            String style = cellNode.style.style == null ? "default" : cellNode.style.style;
                            // The first build passes in the child's current actor, which is null
                            // if the child has not been built yet; the lines below then rebuild
                            // the child table and set it as the widget.
                            cellNode.actor = new ScrollPane(cellNode.children.get(0).actor, skin, style);
                        }

                        buildTable(listener, cellNode.children.get(0));
                        ((ScrollPane)cellNode.actor).setWidget(cellNode.children.get(0).actor);
                        break;
                    }

                    default:
                        break;
                }

                // For any other type the node's existing actor is added, which may be null;
                // Table.add then creates an empty cell.
                Cell cell = table.add(cellNode.actor);

                // LayoutParser.parseWidth and parseHeight split each size string into its two
                // dimensions.
                if (cellNode.style.size != null) {
                    cell.size(
                        LayoutParser.parseWidth(cellNode.style.size),
                        LayoutParser.parseHeight(cellNode.style.size));
                }

                if (cellNode.style.minSize != null) {
                    cell.minSize(
                        LayoutParser.parseWidth(cellNode.style.minSize),
                        LayoutParser.parseHeight(cellNode.style.minSize));
                }

                if (cellNode.style.maxSize != null) {
                    cell.maxSize(
                        LayoutParser.parseWidth(cellNode.style.maxSize),
                        LayoutParser.parseHeight(cellNode.style.maxSize));
                }

                if (cellNode.style.prefSize != null) {
                    cell.prefSize(
                        LayoutParser.parseWidth(cellNode.style.prefSize),
                        LayoutParser.parseHeight(cellNode.style.prefSize));
                }

                // A table node's pads were already applied inside that table by fillTable, so they
                // are not repeated on its cell.
                if (cellNode.type != LayoutNode.NodeType.table) {
                    if (cellNode.style.pad != null) {
                        cell.pad(cellNode.style.pad);
                    }

                    if (cellNode.style.padBottom != null) {
                        cell.padBottom(cellNode.style.padBottom);
                    }

                    if (cellNode.style.padTop != null) {
                        cell.padTop(cellNode.style.padTop);
                    }

                    if (cellNode.style.padLeft != null) {
                        cell.padLeft(cellNode.style.padLeft);
                    }

                    if (cellNode.style.padRight != null) {
                        cell.padRight(cellNode.style.padRight);
                    }
                }

                if (cellNode.style.space != null) {
                    cell.space(cellNode.style.space);
                }

                if (cellNode.style.spaceBottom != null) {
                    cell.spaceBottom(cellNode.style.spaceBottom);
                }

                if (cellNode.style.spaceTop != null) {
                    cell.spaceTop(cellNode.style.spaceTop);
                }

                if (cellNode.style.spaceLeft != null) {
                    cell.spaceLeft(cellNode.style.spaceLeft);
                }

                if (cellNode.style.spaceRight != null) {
                    cell.spaceRight(cellNode.style.spaceRight);
                }

                // fill, expand and uniform take "true" for both axes, or "X" or "Y" for one,
                // ignoring case; any other value sets nothing.
                if (cellNode.style.fill != null) {
                    if (cellNode.style.fill.equalsIgnoreCase("true")) {
                        cell.fill();
                    }
                    if (cellNode.style.fill.equalsIgnoreCase("X")) {
                        cell.fillX();
                    }
                    if (cellNode.style.fill.equalsIgnoreCase("Y")) {
                        cell.fillY();
                    }
                }

                if (cellNode.style.expand != null) {
                    if (cellNode.style.expand.equalsIgnoreCase("true")) {
                        cell.expand();
                    }
                    if (cellNode.style.expand.equalsIgnoreCase("X")) {
                        cell.expandX();
                    }
                    if (cellNode.style.expand.equalsIgnoreCase("Y")) {
                        cell.expandY();
                    }
                }

                if (cellNode.style.uniform != null) {
                    if (cellNode.style.uniform.equalsIgnoreCase("true")) {
                        cell.uniform();
                    }
                    if (cellNode.style.uniform.equalsIgnoreCase("X")) {
                        cell.uniformX();
                    }
                    if (cellNode.style.uniform.equalsIgnoreCase("Y")) {
                        cell.uniformY();
                    }
                }

                if (cellNode.style.align != null) {
                    cell.align(LayoutParser.parseAlignment(cellNode.style.align));
                }

                // A colSpan of 0 or less leaves the cell's default span of 1.
                if (cellNode.style.colSpan > 0) {
                    cell.colspan(cellNode.style.colSpan);
                }

                if (cellNode.style.scale != null) {
                    // images take a Scaling name, other actors a scale factor
                    if (cellNode.type == LayoutNode.NodeType.image) {
                        Scaling scaling;
                        try {
                            // Reads the public static Scaling field with that name, so "fit" gives
                            // Scaling.fit; an unknown name falls back to Scaling.none.
                            scaling = (Scaling) Scaling.class.getField(cellNode.style.scale).get(null);
                        } catch (Exception e) {
                            scaling = Scaling.none;
                        }
                        ((Image) cellNode.actor).setScaling(scaling);
                    } else {
                        float scaleX = LayoutParser.parseWidth(cellNode.style.scale);
                        float scaleY = LayoutParser.parseHeight(cellNode.style.scale);

                        if (cellNode.type == LayoutNode.NodeType.label){
                            ((Label) cellNode.actor).setFontScale(scaleX, scaleY);
                        } else {
                            // icon buttons are not rescaled here
                            if (cellNode.buttonType == null || !cellNode.buttonType.equals("iconButton")) {
                                // Scales the cell's preferred size: if the scale parses to 2 by
                                // 1.5, a 40 by 20 button gets a minimum size of 80 by 30.
                                cell.minWidth(cell.getPrefWidth() * scaleX);
                                cell.minHeight(cell.getPrefHeight() * scaleY);
                            }
                        }
                    }
                }

                if (cellNode.position != null) {
                    // An explicit position is computed against this layout and set as the actor's
                    // coordinates within its cell.
                    Vector2 position = LayoutParser.computePosition(cellNode, this);
                    cell.setActorX(position.x);
                    cell.setActorY(position.y);
                }
            }
            table.row();
        }
    }

    /**
     * hideAction only decides whether to animate. The motion is chosen by the show action, so each
     * hide mirrors its show: bounce moves down by the base width, scale shrinks the height to 0,
     * and slide moves right by the base height. With no show action the hide is not animated.
     */
    public Action createHideAction(Actor actor, LayoutNode node) {
        if (node.hideAction == null || node.action == null) {
            return null;
        }

        switch(node.action) {
            case "bounce":
                return Actions.moveBy(0, -GameUtils.getBaseWidth(), .4f, Interpolation.swing);

            case "scale":
                return Actions.scaleTo(1.0f, 0f, 0.15f, Interpolation.linear);

            case "slide":
                return Actions.moveBy(GameUtils.getBaseHeight(), 0, .4f, Interpolation.linear);

            default:
                return null;
        }
    }
}
