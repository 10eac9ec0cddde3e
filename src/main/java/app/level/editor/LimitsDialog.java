/*
 * Edits a level's moves, time and per-colour collection limits. The constructor copies the level's
 * current limits. show builds one check box and digits-only field per limit, pre-filled from those
 * values, with defaults of 15 moves and 60 seconds when a limit is 0. A section starts checked
 * only when its limit is set. On Ok, result packs each checked section into a Level.Limits, stores
 * it in the editor state reached through the callback, then asks the editor UI to validate; Cancel
 * and Escape make no change.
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
import com.badlogic.gdx.utils.Array;

public class LimitsDialog extends Dialog {

    /**
     * 0 means no limit, for moves as well as time.
     */
    private int timeLimit = 0;
    private int movesLimit = 0;
    /**
     * May be null or empty when the level has no collection limit; show checks for both.
     */
    private Array<TileRequirement> collectionGoals = new Array<>();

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
    private LimitsListener callback;

    public LimitsDialog(String title, Skin skin, String windowStyleName, Level level) {
        super(title, skin, windowStyleName);
        this.skin = skin;
        this.timeLimit = level.getTimeLimit();
        this.movesLimit = level.getMoveLimit();
        // Values are read once here, so show reflects the level as it was when this dialog was
        // built.
        this.collectionGoals = level.getCollectionLimit();

    }

    public LimitsDialog setCallback(LimitsListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void result(Object object) {
        // result runs only after show, which creates the check boxes and fields read here.
        if ((boolean) object && callback != null) {
            Level.Limits lim = new Level.Limits();
            // An unchecked section leaves no entry in the map rather than storing 0.
            if (movesCheck.isChecked()) {
                // The digits-only filter keeps this text numeric. An emptied field, or one past
                // Integer.MAX_VALUE, reads as 0, which is no limit.
                lim.values.put(Level.LimitType.moves, TextBuilder.parseValue(movesField));
            }
            if (timeCheck.isChecked()) {
                lim.values.put(Level.LimitType.time, TextBuilder.parseValue(timeField));
            }
            if (collectionCheck.isChecked()) {
                Array<TileRequirement> reqs = new Array<TileRequirement>();
                // Only positive counts become requirements; text that is not a number reads as 0.
                // A checked section with all fields at 0 stores an empty list.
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

            // The callback must be a PlayLimitsCallback, or this cast throws ClassCastException;
            // its fields lead to the editor UI, whose host state receives the limits.
            PlayLimitsCallback cb = (PlayLimitsCallback) callback;
            cb.listener.ui.host.getState().setLimits(lim);
            // Validation runs after the limits are stored, so the UI checks the new values.
            cb.listener.ui.validate();
        }
    }

    @Override
    public Dialog show(Stage stage, Action action) {
        Table dialogTable = this.getContentTable();

        Table movesTable = new Table();
        movesTable.left();
        // One filter instance serves both number fields, so neither accepts anything but digits as
        // typed.
        TextField.TextFieldFilter digitOnlyFilter = new TextField.TextFieldFilter.DigitsOnlyFilter();

        movesCheck = new CheckBox(" Moves Limit: ", skin);
        // A limit of 0 shows the default 15 with the box unchecked, so checking the box later
        // gives 15 moves unless the field is edited.
        movesField = new TextField(movesLimit == 0 ? "15" : String.valueOf(movesLimit), skin, "framed");
        if (movesLimit == 0) {
            movesCheck.setChecked(false);
        } else {
            movesCheck.setChecked(true);
        }
        movesField.setTextFieldFilter(digitOnlyFilter);

        movesTable.add(movesCheck);
        movesTable.add(movesField).size(120, 40);

        Table timeTable = new Table();
        timeCheck = new CheckBox(" Time Limit: ", skin);
        if (this.timeLimit == 0) {
            timeCheck.setChecked(false);
        } else {
            timeCheck.setChecked(true);
        }
        // As with moves, a limit of 0 shows 60 with the box unchecked.
        timeField = new TextField(timeLimit == 0 ? "60" : String.valueOf(timeLimit), skin, "framed");
        timeField.setTextFieldFilter(digitOnlyFilter);
        timeTable.left();
        timeTable.add(timeCheck);
        timeTable.add(timeField).size(120, 40);


        Table collectionTable = new Table();
        collectionCheck = new CheckBox(" Collection Limit: ", skin);
        // Only requirements for themes r, o, y, d and b are shown; each field starts at 0 until a
        // matching requirement fills it.
        redField = new TextField("0", skin, "framed");
        orangeField = new TextField("0", skin, "framed");
        yellowField = new TextField("0", skin, "framed");
        greenField = new TextField("0", skin, "framed");
        blueField = new TextField("0", skin, "framed");
        // The section starts checked only when the level has at least one collection requirement.
        if (collectionGoals != null && collectionGoals.size > 0) {
            collectionCheck.setChecked(true);
            for (TileRequirement goal : collectionGoals) {
                if (goal.getTile() == BoardTheme.r) {
                    redField.setText(String.valueOf(goal.getCount()));
                }
                if (goal.getTile() == BoardTheme.o) {
                    orangeField.setText(String.valueOf(goal.getCount()));
                }
                if (goal.getTile() == BoardTheme.y) {
                    yellowField.setText(String.valueOf(goal.getCount()));
                }
                if (goal.getTile() == BoardTheme.d) {
                    greenField.setText(String.valueOf(goal.getCount()));
                }
                if (goal.getTile() == BoardTheme.b) {
                    blueField.setText(String.valueOf(goal.getCount()));
                }
            }
        }
        collectionTable.left();
        collectionTable.add(collectionCheck).row();
        collectionTable.add(new Label("Red:", skin));
        collectionTable.add(redField).size(120, 40).row();
        collectionTable.add(new Label("Orange:", skin));
        collectionTable.add(orangeField).size(120, 40).row();
        collectionTable.add(new Label("Yellow:", skin));
        collectionTable.add(yellowField).size(120, 40).row();
        collectionTable.add(new Label("Green:", skin));
        collectionTable.add(greenField).size(120, 40).row();
        collectionTable.add(new Label("Blue:", skin));
        collectionTable.add(blueField).size(120, 40).row();

        dialogTable.left();
        // Sections stack in rows: moves, then time, then the collection block with its label and
        // field pairs.
        dialogTable.add(movesTable).padTop(10).padBottom(10).fillX().row();
        dialogTable.add(timeTable).padTop(10).padBottom(10).fillX().row();
        dialogTable.add(collectionTable).padTop(10).fillX().padBottom(30).row();

        this.getButtonTable().defaults().padRight(50).padLeft(50);
        this.button(new TextButton("Cancel", skin), false);
        this.button(new TextButton("Ok", skin), true);

        // Enter submits as Ok and Escape as Cancel.
        this.key(Input.Keys.ENTER, true);
        this.key(Input.Keys.ESCAPE, false);
        return super.show(stage, action);
    }

    /**
     * Declares no methods; result reaches the editor through the PlayLimitsCallback cast instead.
     */
    public interface LimitsListener {
    }
}
