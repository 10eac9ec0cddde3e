/*
 * Builds a dialog showing a tree with one expanded "Hints" node that holds a single selectable
 * "Hint1" entry, plus Cancel and Ok buttons. Ok or Enter passes true to result, and Cancel or
 * Escape passes false. On true, result fills a Level.Limits from whichever limit check boxes exist
 * and are checked, then hands it to the HintListener. The constructor keeps the skin so show can
 * build widgets with it.
 */
package app.level.editor;

import app.level.BoardTheme;
import app.level.Level;
import app.level.TileRequirement;
import app.util.text.format.TextBuilder;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.utils.Array;

public class HintDialog extends Dialog {

    private TextField redField;
    private TextField orangeField;
    private TextField yellowField;
    private TextField greenField;
    private TextField blueField;
    private Skin skin;
    private TextField timeField;
    private TextField movesField;
    private CheckBox movesCheck;
    private CheckBox timeCheck;
    private CheckBox collectionCheck;
    private HintListener callback;

    public HintDialog(String title, Skin skin, String windowStyleName, Level level) {
        super(title, skin, windowStyleName);
        new Array<>();
        this.skin = skin;
        level.getTimeLimit();
        level.getMoveLimit();
        level.getCollectionLimit();
    }

    public HintDialog setCallback(HintListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void result(Object object) {
        // A false result, or no callback set, does nothing; the cast relies on show registering
        // only Boolean values for its buttons and keys.
        if ((boolean) object && callback != null) {
            Level.Limits lim = new Level.Limits();
            // Each limit is added only when its check box exists and is checked; an unchecked
            // section leaves no entry in the map rather than a zero.
            if (movesCheck != null && movesCheck.isChecked()) {
                // Integer.valueOf throws NumberFormatException on empty or non-numeric text.
                lim.values.put(Level.LimitType.moves, Integer.valueOf(movesField.getText()));
            }
            if (timeCheck != null && timeCheck.isChecked()) {
                lim.values.put(Level.LimitType.time, Integer.valueOf(timeField.getText()));
            }
            if (collectionCheck != null && collectionCheck.isChecked()) {
                Array<TileRequirement> reqs = new Array<TileRequirement>();
                // Only positive counts become requirements; the five fields map in order to themes
                // r, o, y, d and b.
                if (TextBuilder.parseValue(redField) > 0) {
                    reqs.add(new TileRequirement(BoardTheme.r, TextBuilder.parseValue(redField)));
                }
                if (TextBuilder.parseValue(orangeField) > 0) {
                    reqs.add(new TileRequirement(BoardTheme.o, TextBuilder.parseValue(orangeField)));
                }
                if (TextBuilder.parseValue(yellowField) > 0) {
                    reqs.add(new TileRequirement(BoardTheme.y, TextBuilder.parseValue(yellowField)));
                }
                if (TextBuilder.parseValue(greenField) > 0) {
                    reqs.add(new TileRequirement(BoardTheme.d, TextBuilder.parseValue(greenField)));
                }
                if (TextBuilder.parseValue(blueField) > 0) {
                    reqs.add(new TileRequirement(BoardTheme.b, TextBuilder.parseValue(blueField)));
                }

                lim.values.put(Level.LimitType.collection, reqs);
            }

            // onResult is only ever called with true; a cancelled dialog makes no call to the
            // listener.
            callback.onResult(true, lim);
        }
    }

    @Override
    public Dialog show(Stage stage, Action action) {
        Table dialogTable = this.getContentTable();


        Table treeTable = new Table();
        Tree tree = new Tree(skin);
        Tree.Node hintsNode = new Tree.Node(new Label("Hints", skin)) {};
        Tree.Node hintNode = new Tree.Node(new Label("Hint1", skin)) {};
        hintNode.setSelectable(true);
        hintsNode.setExpanded(true);

        hintsNode.add(hintNode);
        tree.add(hintsNode);
        // The tree gets a fixed area of 200 by 400.
        treeTable.add(tree).width(200).height(400);


        dialogTable.left();
        dialogTable.add(treeTable);

        this.getButtonTable().defaults().padRight(50).padLeft(50);
        this.button(new TextButton("Cancel", skin), false);
        this.button(new TextButton("Ok", skin), true);

        // Enter and Escape reach result with the same values as Ok and Cancel.
        this.key(Input.Keys.ENTER, true);
        this.key(Input.Keys.ESCAPE, false);
        return super.show(stage, action);
    }

    /**
     * Receives the accepted limits from result.
     */
    public interface HintListener {
        void onResult(boolean accepted, Level.Limits limits);
    }
}
