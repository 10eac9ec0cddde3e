/*
 * Builds the level editor's on-screen controls as a scene2d Stage: a top menu bar with new, save,
 * open, a title field and exit, a description box and board-size picker, a column of tile palette
 * buttons, star, limit and hint buttons, and share and play buttons above a validity label. The
 * constructor registers this object with the LevelEditorScreen and then builds every widget,
 * handing each one a listener that receives this UI. Text and validity come from host.getState(),
 * and validate() copies the state's check result into the label. File dialogs are built fresh on
 * each request, while render() and dispose() drive and free the stage.
 */
package app.level.editor;

import app.level.BoardTheme;
import app.media.Assets;
import app.media.GameUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melriza.bangydots.ui.FileDialog;
import game.board.square.TileType;

/**
 * User interface for the level editor
 *
 */
public class LevelEditorUi implements LevelEditorScreen.EditorHost, Disposable {
    /**
     * Log tag for validate(); since it is Class.toString(), the text begins with "class " before
     * the qualified name.
     */
    final static String TAG = LevelEditorUi.class.toString();
    Stage stage;
    private Viewport viewport;
    Skin skin;
    /**
     * The screen whose getState() supplies the initial title and description and the text shown by
     * validate().
     */
    final LevelEditorScreen host;

    private ImageButton newButton;
    private ImageButton saveButton;
    private ImageButton openButton;
    TextField titleField;
    private ImageButton exitButton;
    /**
     * One button per TileType, stored at the index equal to that constant's ordinal, which the
     * loop below guarantees by walking TileType.values() in order.
     */
    private ImageButton[] paletteButtons;
    /**
     * Holds every palette button so that checking one tile unchecks the one checked before.
     */
    private ButtonGroup paletteGroup;
    TextArea descriptionArea;
    SelectBox<String> sizeSelect;
    private ImageButton playButton;
    private Label validLabel;
    Dialog newDialog;
    Dialog exitDialog;
    /**
     * Starting location for both file dialogs; the constructor points it at Untitled.json under
     * external storage.
     */
    FileHandle levelFile;
    ShareLevelDialog shareDialog;
    /**
     * Menu bar background built in the constructor; this class owns it and frees it in dispose().
     */
    private Texture menuTexture;

    /**
     * Widgets are created in dependency order: the stage before anything is added to it, and
     * validLabel and the screen link before the closing validate() call.
     */
    public LevelEditorUi(Skin skin, InputMultiplexer inputMultiplexer, LevelEditorScreen screen) {
        viewport = new StretchViewport(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
        paletteButtons = new ImageButton[TileType.values().length];
        paletteGroup = new ButtonGroup();

        this.skin = skin;
        host = screen;
        // The screen is given this object both as its host and as its menu, so it can reach the UI
        // before any widget exists.
        host.setHost(this);
        screen.setMenu(this);

        // The stage draws with the shared batch from Assets rather than creating its own.
        stage = new Stage(viewport, Assets.getInstance().batch);

        Table myTable = new Table(null);
        Table menuTable = new Table(null);
        myTable.setFillParent(true);
        myTable.top().left();
        menuTable.top().left();

        //Create a menu bar background (just to make it visible)
        int rectWidth = (int) GameUtils.getBaseWidth();
        // Pixmap rows count from the top, so the three fills leave rows 0 to 25 light grey, rows
        // 26 and 27 mid grey and rows 28 and 29 dark grey, giving the 30-pixel bar a darker bottom
        // edge; RGB888 stores no alpha, so the 0.5 alphas have no effect.
        Pixmap pixmap = new Pixmap(rectWidth, 30, Pixmap.Format.RGB888);
        pixmap.setColor(0.25f, 0.25f, 0.25f, 0.5f);
        pixmap.fillRectangle(0, 0, rectWidth, 30);
        pixmap.setColor(0.5f, 0.5f, 0.5f, 0.5f);
        pixmap.fillRectangle(0, 0, rectWidth, 28);
        pixmap.setColor(0.7f, 0.7f, 0.7f, 1);
        pixmap.fillRectangle(0, 0, rectWidth, 26);
        // The texture keeps its own copy of the pixels, which is why the pixmap can be disposed
        // right after.
        menuTexture = new Texture(pixmap);
        Drawable background = new TextureRegionDrawable(new TextureRegion(menuTexture));
        menuTable.setBackground(background);
        pixmap.dispose();

        // Build menu buttons
        newButton = new ImageButton(skin, "newButton");
        menuTable.add(newButton);

        saveButton = new ImageButton(skin, "saveButton");
        menuTable.add(saveButton);

        openButton = new ImageButton(skin, "openButton");
        menuTable.add(openButton);

        titleField = new TextField(host.getState().getName(), skin);
        // The style comes from the skin, so setting white here also changes other text fields that
        // use the same skin style.
        titleField.getStyle().fontColor = Color.WHITE;
        menuTable.add(titleField).expand().fill();

        exitButton = new ImageButton(skin, "exitButton");
        menuTable.add(exitButton);

        // The menu bar takes the top row of the outer table and stretches across its width.
        myTable.add(menuTable).fillX();
        menuTable.row().expand();

        // Add description box and level dimension dropdown
        myTable.row();
        descriptionArea = new TextArea(host.getState().getDescription(), skin, "framed");
        // Caps the description at 75 characters.
        descriptionArea.setMaxLength(75);
        myTable.add(descriptionArea).expandX().size(450, 120).padTop(20);

        myTable.row();
        HorizontalGroup hData = new HorizontalGroup();
        hData.addActor(new Label("Board Size: ", skin));
        // Items appear in this order in the dropdown.
        Array<String> items = new Array<>();
        items.add("Large");
        items.add("Medium");
        items.add("Small");
        sizeSelect = new SelectBox<>(skin);
        sizeSelect.setItems(items);
        hData.addActor(sizeSelect);
        myTable.add(hData);

        // Build the tile select buttons
        Table rightTable = new Table(null);
        rightTable.setFillParent(true);
        rightTable.left();

        TileType[] allTileTypes = TileType.values();
        // Advances once per tile, so paletteButtons[index] always matches tileType.ordinal().
        int index = 0;
        for (TileType tileType : allTileTypes) {
            ImageButton.ImageButtonStyle style;
            Drawable buttonImage = null;

            style = new ImageButton.ImageButtonStyle();
            // The skin's "paletteButton" style is only used to create the button; it is replaced
            // below by a fresh style holding just the tile image and the check mark.
            paletteButtons[index] = new ImageButton(skin, "paletteButton");
            String name = tileType.name();

            switch (tileType) {
                case blank:
                    buttonImage = skin.getDrawable("blankIcon");
                    break;
                case random:
                    buttonImage = skin.getDrawable("dotRandom");
                    break;
                case red: {
                    // The coloured dot cases each take a dot region and a tint from the same
                    // BoardTheme constant, so the button matches how the theme draws that dot.
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().getDotRegion(1, BoardTheme.r));
                    Color tint = BoardTheme.r.color;
                    buttonImage = skin.newDrawable(src, tint);
                    break;
                }
                case orange: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().getDotRegion(1, BoardTheme.o));
                    Color tint = BoardTheme.o.color;
                    buttonImage = skin.newDrawable(src, tint);
                    break;
                }
                case yellow: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().getDotRegion(1, BoardTheme.y));
                    Color tint = BoardTheme.y.color;
                    buttonImage = skin.newDrawable(src, tint);
                    break;
                }
                case green: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().getDotRegion(1, BoardTheme.d));
                    Color tint = BoardTheme.d.color;
                    buttonImage = skin.newDrawable(src, tint);
                    break;
                }
                case blue: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().getDotRegion(1, BoardTheme.b));
                    Color tint = BoardTheme.b.color;
                    buttonImage = skin.newDrawable(src, tint);
                    break;
                }
                case unbreakable:
                case breakable: {
                    // Both the colour and the drawable are looked up by the enum name, so the skin
                    // must define "unbreakable" and "breakable" under both types.
                    Color tint = skin.getColor(name);
                    buttonImage = skin.newDrawable(name, tint);
                    break;
                }
                case warpIn1: {
                    // Uses the numbered warp region when the theme has one and falls back to the
                    // shared warp-in region otherwise.
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpIn1Region == null ? Assets.getCurrentTheme().warpInRegion : Assets.getCurrentTheme().warpIn1Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp1"));
                    break;
                }
                case warpIn2: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpIn2Region == null ? Assets.getCurrentTheme().warpInRegion : Assets.getCurrentTheme().warpIn2Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp2"));
                    break;
                }
                case warpIn3: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpIn3Region == null ? Assets.getCurrentTheme().warpInRegion : Assets.getCurrentTheme().warpIn3Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp3"));
                    break;
                }
                case warpOut1: {
                    // Each warp-out button is tinted with the same skin colour as its matching
                    // warp-in, so warpIn2 and warpOut2 both use "warp2".
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpOut1Region == null ? Assets.getCurrentTheme().warpOutRegion : Assets.getCurrentTheme().warpOut1Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp1"));
                    break;
                }
                case warpOut2: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpOut2Region == null ? Assets.getCurrentTheme().warpOutRegion : Assets.getCurrentTheme().warpOut2Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp2"));
                    break;
                }
                case warpOut3: {
                    Drawable src = new TextureRegionDrawable(Assets.getCurrentTheme().warpOut3Region == null ? Assets.getCurrentTheme().warpOutRegion : Assets.getCurrentTheme().warpOut3Region);
                    buttonImage = skin.newDrawable(src, skin.getColor("warp3"));
                    break;
                }
                case vacuum: {
                    // The vacuum icon is shown untinted.
                    buttonImage = new TextureRegionDrawable(Assets.getCurrentTheme().manifoldCrossRegion);
                    break;
                }
                // zapper and the break tiles leave buttonImage null, so those buttons get no up or
                // down image, only the check image when selected.
                case zapper: {
                    break;
                }
                case breakRed: {
                    break;
                }
            }
            // Up and down use the same image, so pressing causes no visual change; the selected
            // tile is marked only by the check image drawn over it.
            style.down = buttonImage;
            style.up = buttonImage;
            style.imageChecked = skin.getDrawable("check");
            paletteButtons[index].setStyle(style);
            // Each listener is bound to one tile type and to this UI.
            paletteButtons[index].addListener(new TileSelectListener(this, tileType));
            rightTable.add(paletteButtons[index]).size(40, 40).row();
            // A ButtonGroup allows one checked button by default, so adding the buttons and then
            // checking one leaves exactly one tile selected.
            paletteGroup.add(paletteButtons[index]);
            index++;
        }
        // Makes random the starting tile; because indices equal ordinals, this finds its button
        // wherever random sits in the enum.
        paletteButtons[TileType.random.ordinal()].setChecked(true);
        stage.addActor(rightTable);

        Table levelTable = new Table(null);
        levelTable.setFillParent(true);
        levelTable.right();
        // Each side button is built from one skin image in two tints: one for its resting state
        // and one for its pressed state.
        Drawable starF = skin.newDrawable("star", skin.getColor("editorStar"));
        Drawable starD = skin.newDrawable("star", skin.getColor("editorStarDown"));
        ImageButton starButton = new ImageButton(starF, starD);
        starButton.addListener(new TextTooltip("Edit level star requirements", skin));

        Drawable playLimitF = skin.newDrawable("limits", Color.CHARTREUSE);
        Drawable playLimitD = skin.newDrawable("limits", Color.RED);
        ImageButton playLimitsButton = new ImageButton(playLimitF, playLimitD);
        playLimitsButton.addListener(new TextTooltip("Edit level limits", skin));

        Drawable hintsF = skin.newDrawable("hintIcon", Color.WHITE);
        Drawable hintsD = skin.newDrawable("hintIcon", Color.GRAY);
        ImageButton hintsButton = new ImageButton(hintsF, hintsD);
        hintsButton.addListener(new TextTooltip("Edit level hints", skin));

        // Stacks the star, limits and hints buttons vertically against the right edge, 40 pixels
        // apart.
        levelTable.padRight(30);
        levelTable.add(starButton).padBottom(40).row();
        levelTable.add(playLimitsButton).padBottom(40).row();
        levelTable.add(hintsButton).padBottom(40).row();

        starButton.addListener(new StarRewardListener(this));
        playLimitsButton.addListener(new PlayLimitsListener(this));
        hintsButton.addListener(new HintsListener(this));
        stage.addActor(levelTable);

        Table bottomTable = new Table(null);
        bottomTable.setFillParent(true);
        bottomTable.bottom();
        Drawable shareF = skin.newDrawable("share", Color.ROYAL);
        Drawable shareD = skin.newDrawable("share", Color.NAVY);
        ImageButton shareButton = new ImageButton(shareF, shareD);
        shareButton.addListener(new TextTooltip("Share this level", skin));

        Drawable playF = skin.newDrawable("play", skin.getColor("editorPlay"));
        Drawable playD = skin.newDrawable("play", skin.getColor("editorPlayDown"));
        playButton = new ImageButton(playF, playD);
        playButton.addListener(new TextTooltip("Play this level", skin));

        Table wrapper = new Table(null);
        // Starts empty; the validate() call at the end of the constructor fills it.
        validLabel = new Label("", skin, "validMessage");
        wrapper.add(validLabel).fillX();
        // The wrapper is fixed at 30 wide and sits in its own row above the share and play
        // buttons.
        bottomTable.add(wrapper).width(30).padBottom(10).row();
        bottomTable.add(shareButton).padBottom(100).padRight(75);
        bottomTable.add(playButton).padLeft(75).padBottom(100);
        shareButton.addListener(new ShowDialogListener(this));
        stage.addActor(bottomTable);

        // Added last, so the menu and description are drawn over the other tables and are the
        // first to be hit by input.
        stage.addActor(myTable);
        // Focus starts on the menu table rather than on a text field.
        stage.setKeyboardFocus(menuTable);
        stage.setScrollFocus(menuTable);

        newButton.addListener(new NewLevelListener(this));
        openButton.addListener(new OpenLevelListener(this));
        saveButton.addListener(new SaveLevelListener(this));
        exitButton.addListener(new ExitEditorListener(this));
        sizeSelect.addListener(new SizeSelectListener(this));
        descriptionArea.addListener(new DescriptionChangeListener(this));
        titleField.addListener(new TitleChangeListener(this));
        playButton.addListener(new PlayLevelListener(this));
        // Both confirmation dialogs pass true for OK and false for Cancel to their own result
        // handling.
        newDialog = new NewLevelDialog(this,"New Level", skin, "editor");
        newDialog.text("Are you sure?\nAny unsaved work will be lost");
        newDialog.button("OK", true);
        newDialog.button("Cancel", false);
        // Pressing Enter gives the same result as OK.
        newDialog.key(Input.Keys.ENTER, true);

        exitDialog = new ExitDialog(this,"Exit Level Editor", skin, "editor");
        exitDialog.text("Are you sure?\nAny unsaved work will be lost");
        exitDialog.button("OK", true);
        exitDialog.button("Cancel", false);
        exitDialog.key(Input.Keys.ENTER, true);
        shareDialog = new ShareLevelDialog(null, host);

        // The stage only receives input from here on; processors added to the multiplexer earlier
        // get each event first.
        inputMultiplexer.addProcessor(stage);

        // Set a default file location for save operations
        levelFile = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + "/Untitled.json");

        // Runs once at the end so the label shows the initial state's validity before the first
        // frame.
        validate();
    }

    /**
     * Show the file dialog for loading a level
     */
    void showOpenDialog() {
        // A new chooser is built on each call, starting at levelFile, with filter and result
        // callback both bound to this UI.
        FileDialog chooser = FileDialog.createLoadDialog("Open Level", skin, levelFile, "editor");
        chooser.setFileFilter(new LoadFileFilter(this));
        chooser.setOkText("Load");
        chooser.setResultListener(new LoadFileCallback(this));
        chooser.show(stage);
    }

    /**
     * Show the file dialog for saving a level
     */
    void showSaveDialog() {
        // Mirrors showOpenDialog but builds a save chooser with the save filter and callback.
        FileDialog chooser = FileDialog.createSaveDialog("Save Level", skin, levelFile, "editor");
        chooser.setFileFilter(new SaveFileFilter(this));
        chooser.setOkText("Save");
        chooser.setResultListener(new SaveFileCallback(this));
        chooser.show(stage);
    }

    @Override
    public void dispose() {
        // The skin is passed in and is not disposed here, so whoever supplied it must free it.
        stage.dispose();
        menuTexture.dispose();
    }

    public void validate() {
        Gdx.app.log(LevelEditorUi.TAG, "Validating");
        // The state's validate() returns the message that is displayed; it is recomputed each time
        // this method is called.
        validLabel.setText(host.getState().validate());
    }

    public Skin getSkin() {
        return skin;
    }

    /**
     * Render the level Editor UI
     *
     * @param batch The main rendering batch
     */
    public void render(Batch batch) {
        // The stage updates its actors before drawing them with the batch it was given at
        // construction.
        stage.act();
        stage.draw();
    }
}
