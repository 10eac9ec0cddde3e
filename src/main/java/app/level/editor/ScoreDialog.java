/*
 * Holds editable copies of a level's three star goals, one slot per star, and shows whichever slot
 * the tab row selects. The constructor copies scores, times and collections into per-slot arrays;
 * show builds the widgets, fills them through updateFields and attaches the listener classes,
 * which write the user's edits into those arrays at selectedIndex. updateFields is the path from
 * the arrays back to the widgets. On Ok, result turns the arrays into new stars and hands them
 * over through the callback.
 */
package app.level.editor;

import app.level.Level;
import app.level.TileRequirement;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * Editor dialog for the three star slots of a level. Per slot, a score or time of -1 or a null
 * collection means that goal is off. Nothing reaches the level until Ok: the collections are copies.
 */
public class ScoreDialog extends Dialog {

    /**
     * tabDrawable marks the selected tab and tabBackDrawable the others; the slot listeners swap
     * them into each button's own style.
     */
    Drawable tabDrawable;
    Drawable tabBackDrawable;

    CheckBox scoreCheck;
    TextField scoreField;

    CheckBox timeCheck;
    TextField timeField;

    CheckBox collectionCheck;
    TextField redField;
    TextField orangeField;
    TextField greenField;
    TextField blueField;
    TextField yellowField;

    /**
     * Slot 0 to 2 that the field and toggle listeners read and write; it must be set before
     * updateFields runs, because that method loads this slot into the widgets.
     */
    int selectedIndex = 0;
    /**
     * Each holds exactly three entries, filled in slot order by the constructor, so the listeners
     * only ever set existing indexes.
     */
    IntArray scores = new IntArray(true, 3);
    IntArray times = new IntArray(true, 3);
    final Array<Array<TileRequirement>> collections = new Array<>(true, 3);

    private Skin skin;
    private ResultListener resultListener;

    /**
     * Static, so the star images are rendered once, on the first show, and shared by every later
     * dialog.
     */
    private static Drawable starDrawable1;
    private static Drawable starDrawable2;
    private static Drawable starDrawable3;

    @SuppressWarnings("unchecked")
    public ScoreDialog(String title, Skin skin, String windowStyleName, Level level) {
        super(title, skin, windowStyleName);
        this.skin = skin;
        // Reads stars 0 to 2, so the level must have at least three; a missing key becomes -1 or
        // null, the off marker.
        for (int i = 0; i < 3; i++) {
            Level.Star value = level.getStars().get(i);
            scores.add(value.values.containsKey(Level.StarType.score) ? (Integer) value.values.get(Level.StarType.score) : -1);
            times.add(value.values.containsKey(Level.StarType.time) ? (Integer) value.values.get(Level.StarType.time) : -1);
            // Copying into a new array means the listeners' clear-and-rebuild leaves the level's
            // own array unchanged until Ok.
            collections.add(value.values.containsKey(Level.StarType.collection) ? new Array<>((Array<TileRequirement>) value.values.get(Level.StarType.collection)) : null);
        }
    }

    @Override
    protected void result(Object object) {
        // The value comes from button and key: true for Ok and Enter, false for Cancel and Escape;
        // false closes without changing anything.
        if ((Boolean) object) {
            if (resultListener != null) {
                // Fresh Star objects are built so that goals switched off are left out of the map
                // instead of holding -1 or null.
                Array<Level.Star> levelScores = new Array<>();
                for (int index = 0; index < 3; index++) {
                    Level.Star score = new Level.Star();
                    // For example, a slot with score 40000, time -1 and collection null gives a
                    // star whose map holds only the score entry.
                    if (this.scores.get(index) != -1) {
                        score.values.put(Level.StarType.score, this.scores.get(index));
                    }
                    if (this.times.get(index) != -1) {
                        score.values.put(Level.StarType.time, this.times.get(index));
                    }
                    if (this.collections.get(index) != null) {
                        // The dialog's own array goes into the star, not a further copy.
                        score.values.put(Level.StarType.collection, this.collections.get(index));
                    }
                    levelScores.add(score);
                }
                // The result listener must be a StarRewardCallback, or this cast throws.
                StarRewardCallback cb = (StarRewardCallback) resultListener;
                cb.listener.ui.host.getState().setStars(levelScores);
                cb.listener.ui.validate();
            }
        }
    }

    @Override
    public Dialog show(Stage stage, Action action) {

        // The buffer is 256 by 128 and the camera, also 256 by 128, is centered on (128, 128), so
        // it sees y 64 to 192; the stars drawn at y 64, 80 high, fill the bottom 80 rows side by
        // side at x 0, 80 and 160.
        if (starDrawable1 == null) {
            SpriteBatch batch = (SpriteBatch) stage.getBatch();
            TextureRegion star = skin.getRegion("star");
            FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, 256, 128, false);
            OrthographicCamera camera = new OrthographicCamera(buffer.getWidth(), buffer.getHeight());
            camera.position.set(buffer.getWidth() / 2, buffer.getWidth() / 2, 0);
            camera.update();
            buffer.begin();
            Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            //draw
            batch.setProjectionMatrix(camera.combined);
            batch.draw(star, 0f, 64f, 80f, 80f);
            batch.draw(star, 80f, 64f, 80f, 80f);
            batch.draw(star, 160f, 64f, 80f, 80f);
            batch.end();
            buffer.end();
            // Each region starts at the texture origin and is 80 high; widths 80, 160 and 240 take
            // one, two and three stars. Frame buffer textures come out upside down relative to
            // TextureRegion, hence the vertical flips.
            TextureRegion region1 = new TextureRegion(buffer.getColorBufferTexture(), 80, 80);
            region1.flip(false, true);
            TextureRegion region2 = new TextureRegion(buffer.getColorBufferTexture(), 160, 80);
            region2.flip(false, true);
            TextureRegion region3 = new TextureRegion(buffer.getColorBufferTexture(), 240, 80);
            region3.flip(false, true);
            starDrawable1 = new TextureRegionDrawable(region1).tint(Color.YELLOW);
            starDrawable2 = new TextureRegionDrawable(region2).tint(Color.YELLOW);
            starDrawable3 = new TextureRegionDrawable(region3).tint(Color.YELLOW);
        }

        Table contentTable = getContentTable();
        Color tabBackColor = new Color(0.72f, 0.73f, 0.86f, 1f);
        tabDrawable = skin.newDrawable("tab", Color.WHITE);
        tabBackDrawable = skin.newDrawable("tabBack", tabBackColor);

        //slot selection group
        Table tabList = new Table(null);
        tabList.setBackground(skin.newDrawable("white", Color.GRAY));
        tabList.left();

        //tab button styles
        ImageButton.ImageButtonStyle style1 = new ImageButton.ImageButtonStyle();
        // Only the first tab starts with tabDrawable, matching selectedIndex 0. Each button gets
        // its own style object, so the listeners' writes to getStyle().up change one button only.
        style1.up = tabDrawable;
        style1.imageUp = starDrawable1;
        style1.imageDown = starDrawable1;
        ImageButton.ImageButtonStyle style2 = new ImageButton.ImageButtonStyle();
        style2.up = tabBackDrawable;
        style2.imageUp = starDrawable2;
        style2.imageDown = starDrawable2;
        ImageButton.ImageButtonStyle style3 = new ImageButton.ImageButtonStyle();
        style3.up = tabBackDrawable;
        style3.imageUp = starDrawable3;
        style3.imageDown = starDrawable3;
        //button
        ImageButton firstButton = new ImageButton(style1);
        ImageButton secondButton = new ImageButton(style2);
        ImageButton thirdButton = new ImageButton(style3);

        firstButton.addListener(new SelectSlotZeroListener(this, firstButton, secondButton, thirdButton));
        secondButton.addListener(new SelectSlotOneListener(this, firstButton, secondButton, thirdButton));
        thirdButton.addListener(new SelectSlotTwoListener(this, firstButton, secondButton, thirdButton));

        // Cell widths grow with the number of stars shown: 60, 80 and 120.
        tabList.add(firstButton).size(60, 40).padTop(5);
        tabList.add(secondButton).size(80, 40).padTop(5);
        tabList.add(thirdButton).size(120, 40).padTop(5);

        Table infoList = new Table(null);
        infoList.left();

        //score table
        Table scoreTable = new Table(null);
        scoreTable.left();
        // One digits-only filter serves all seven fields, so a minus sign cannot be typed and -1
        // can only come from unchecking a box; an empty field can still occur.
        TextField.TextFieldFilter digitsOnlyFilter = new TextField.TextFieldFilter.DigitsOnlyFilter();
        scoreCheck = new CheckBox(" Score : ", skin);
        // When a slot's goal is off, updateFields leaves this text untouched. Checking the box
        // then stores the number the field shows, 40000 by default.
        scoreField = new TextField("40000", skin, "framed");
        scoreCheck.setChecked(true);
        scoreField.setTextFieldFilter(digitsOnlyFilter);
        scoreTable.add(scoreCheck);
        scoreTable.add(scoreField).size(140, 40);

        //time table
        Table timeTable = new Table(null);
        timeCheck = new CheckBox(" Time : ", skin);
        timeCheck.setChecked(true);
        // As with the score field, checking the time box on a slot with no time goal stores this
        // default of 30.
        timeField = new TextField("30", skin, "framed");
        timeField.setTextFieldFilter(digitsOnlyFilter);
        timeTable.left();
        timeTable.add(timeCheck);
        timeTable.add(timeField).size(140, 40);

        //collection table
        Table collectionTable = new Table(null);
        collectionCheck = new CheckBox(" Collection : ", skin);
        // These start at "0"; updateFields also resets them to "0" for every slot that has a
        // collection.
        redField = new TextField("0", skin, "framed");
        orangeField = new TextField("0", skin, "framed");
        yellowField = new TextField("0", skin, "framed");
        greenField = new TextField("0", skin, "framed");
        blueField = new TextField("0", skin, "framed");
        redField.setTextFieldFilter(digitsOnlyFilter);
        orangeField.setTextFieldFilter(digitsOnlyFilter);
        yellowField.setTextFieldFilter(digitsOnlyFilter);
        greenField.setTextFieldFilter(digitsOnlyFilter);
        blueField.setTextFieldFilter(digitsOnlyFilter);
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
        //adding elements to infoList and contentTable
        infoList.add(scoreTable).padTop(10).padBottom(10).fillX().row();
        infoList.add(timeTable).padTop(10).padBottom(10).fillX().row();
        infoList.add(collectionTable).padTop(10).padBottom(10).fillX().row();

        contentTable.add(tabList).fillX().expandX().row();
        contentTable.add(infoList);

        //dialog buttons
        getButtonTable().defaults().padRight(50).padLeft(50);
        // The second argument becomes the object passed to result.
        button(new TextButton("Cancel", skin), false);
        button(new TextButton("Ok", skin), true);
        //key settings
        key(Keys.ENTER, true);
        key(Keys.ESCAPE, false);
        // updateFields runs again on every tab switch; its setChecked calls must not fire the
        // toggle listeners, which would store the previous tab's fields into the new tab.
        scoreCheck.setProgrammaticChangeEvents(false);
        timeCheck.setProgrammaticChangeEvents(false);
        collectionCheck.setProgrammaticChangeEvents(false);
        //fill default values into fields
        updateFields();

        //adding listener to various elements
        scoreCheck.addListener(new ScoreToggleListener(this));
        timeCheck.addListener(new TimeToggleListener(this));
        collectionCheck.addListener(new CollectionToggleListener(this));
        scoreField.addListener(new ScoreFieldListener(this));
        timeField.addListener(new TimeFieldListener(this));
        CollectionFieldListener texturFieldListener = new CollectionFieldListener(this);
        redField.addListener(texturFieldListener);
        orangeField.addListener(texturFieldListener);
        yellowField.addListener(texturFieldListener);
        greenField.addListener(texturFieldListener);
        blueField.addListener(texturFieldListener);

        return super.show(stage, action);
    }

    /**
     * Loads slot selectedIndex into the widgets: each goal that is on checks its box, writes its
     * value and enables its fields; each goal that is off unchecks and disables, leaving the old
     * text in place.
     */
    final void updateFields() {
        //score
        if (scores.get(selectedIndex) != -1) {
            scoreCheck.setChecked(true);
            scoreField.setText(String.valueOf(scores.get(selectedIndex)));
            scoreField.setDisabled(false);
        } else {
            scoreCheck.setChecked(false);
            scoreField.setDisabled(true);
        }
        //time
        if (times.get(selectedIndex) != -1) {
            timeCheck.setChecked(true);
            timeField.setText(String.valueOf(times.get(selectedIndex)));
            timeField.setDisabled(false);
        } else {
            timeCheck.setChecked(false);
            timeField.setDisabled(true);
        }
        //collection
        if (collections.get(selectedIndex) != null) {
            collectionCheck.setChecked(true);
            Array<TileRequirement> tileRequirements = collections.get(selectedIndex);
            // Resetting all five first keeps counts from the previous slot out of colors this slot
            // does not list.
            redField.setText("0");
            orangeField.setText("0");
            yellowField.setText("0");
            greenField.setText("0");
            blueField.setText("0");
            for (TileRequirement objective : tileRequirements) {
                // Ordinals 0 to 4 fill red, orange, yellow, green and blue; others are ignored,
                // and a repeated tile overwrites the earlier count. A slot holding only ordinal 4
                // with count 12 shows blue 12 and the rest 0. For a round trip, the constant the
                // listeners store for each color must have the ordinal read here for that field.
                switch (objective.getTile().ordinal()) {
                    case 0:
                        redField.setText(String.valueOf(objective.getCount()));
                        break;
                    case 1:
                        orangeField.setText(String.valueOf(objective.getCount()));
                        break;
                    case 2:
                        yellowField.setText(String.valueOf(objective.getCount()));
                        break;
                    case 3:
                        greenField.setText(String.valueOf(objective.getCount()));
                        break;
                    case 4:
                        blueField.setText(String.valueOf(objective.getCount()));
                        break;
                }
            }

            redField.setDisabled(false);
            orangeField.setDisabled(false);
            yellowField.setDisabled(false);
            greenField.setDisabled(false);
            blueField.setDisabled(false);
        } else {
            collectionCheck.setChecked(false);
            redField.setDisabled(true);
            orangeField.setDisabled(true);
            yellowField.setDisabled(true);
            greenField.setDisabled(true);
            blueField.setDisabled(true);
        }
    }

    /**
     * Returns this so the call can be chained after the constructor; result does nothing unless
     * this was set.
     */
    public ScoreDialog setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    /**
     * Declares no methods. result() casts the listener to StarRewardCallback.
     */
    public interface ResultListener {
    }

}
