/*
 * Edits the border flags of the host editor's selected cell through a modal dialog of checkboxes
 * and a 3x3 picture preview. show copies the cell's wall bits into the checkboxes, handle reacts
 * to each user toggle by keeping join and plain borders on the same side exclusive and refreshing
 * the preview and bit mask, and result writes the mask back to the cell only when OK is pressed.
 * The borders field is shared by these methods and is first assigned in show, so show must run
 * before any checkbox event or result call.
 */
package app.level.editor;

import game.board.square.Flags;
import app.media.Assets;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.melriza.bangydots.ui.layout.LayoutManager;

/**
 * Registers itself as the listener on every border checkbox, so a single handle method serves all
 * ten toggles.
 */
class BorderDialog extends Dialog implements EventListener{
	/**
	 * Holds the Flags object taken from the selected cell in show; collectFlags rewrites its bits
	 * in place.
	 */
	private Flags borders;
	private LevelEditorScreen host;
	private String style;
	private CheckBox topLeftCheck;
	private CheckBox topCheck;
	private CheckBox topRightCheck;
	private CheckBox leftCheck;
	private CheckBox rightCheck;
	private CheckBox bottomLeftCheck;
	private CheckBox bottomCheck;
	private CheckBox bottomRightCheck;
	private CheckBox leftJoinCheck;
	private CheckBox topJoinCheck;
	/**
	 * Each preview slot pairs an Image with the theme region it shows when its side is checked;
	 * the top and left slots also keep a join region that replaces the plain one.
	 */
	private TextureRegionDrawable topLeftDrawable;
	private Image topLeftImage;
	private TextureRegionDrawable topJoinDrawable;
	private TextureRegionDrawable topDrawable;
	private Image topImage;
	private TextureRegionDrawable topRightDrawable;
	private Image topRightImage;
	private TextureRegionDrawable leftJoinDrawable;
	private Image leftImage;
	private TextureRegionDrawable leftDrawable;
	/**
	 * White skin drawable that stands in for any unchecked side, so an empty border shows as a
	 * blank square rather than a missing cell.
	 */
	private Drawable blankDrawable;
	private Image spacerImage;
	private TextureRegionDrawable rightDrawable;
	private Image rightImage;
	private TextureRegionDrawable bottomLeftDrawable;
	private Image bottomLeftImage;
	private TextureRegionDrawable bottomDrawable;
	private Image bottomImage;
	private TextureRegionDrawable bottomRightDrawable;
	private Image bottomRightImage;
	/**
	 * Builds the checkbox grid and the preview, and adds the OK and Cancel buttons, but sets no
	 * checkbox state; that happens in show.
	 */
	public BorderDialog(LevelEditorScreen host, String title, Skin skin, String windowStyleName) {
		super(title, skin, windowStyleName);
		this.host = host;
		this.style = "default";
		this.setModal(true);
		this.setMovable(true);
		Table tb = this.getContentTable();
		// Checkbox rows hold three, two, three and two checkbox/label pairs, so the widest row
		// spans six columns, which the preview's colspan(6) matches.
		topLeftCheck = new CheckBox("", this.getSkin(), style);
		topLeftCheck.addListener(this);
		tb.add(topLeftCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("topLeftBorder", "Top Left"), this.getSkin(), style)).padRight(2);
		topCheck = new CheckBox("", this.getSkin(), style);
		topCheck.addListener(this);
		tb.add(topCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("topBorder", "Top"), this.getSkin(), style)).padRight(2);
		topRightCheck = new CheckBox("", this.getSkin(), style);
		topRightCheck.addListener(this);
		tb.add(topRightCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("topRightBorder", "Top Right"), this.getSkin(), style)).padRight(2);
		tb.row();
		leftCheck = new CheckBox("", this.getSkin(), style);
		leftCheck.addListener(this);
		tb.add(leftCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("leftBorder", "Left"), this.getSkin(), style)).padRight(2);
		rightCheck = new CheckBox("", this.getSkin(), style);
		rightCheck.addListener(this);
		tb.add(rightCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("rightBorder", "Right"), this.getSkin(), style)).padRight(2);
		tb.row();
		bottomLeftCheck = new CheckBox("", this.getSkin(), style);
		bottomLeftCheck.addListener(this);
		tb.add(bottomLeftCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("bottomLeftBorder", "Bottom Left"), this.getSkin(), style)).padRight(2);
		bottomCheck = new CheckBox("", this.getSkin(), style);
		bottomCheck.addListener(this);
		tb.add(bottomCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("bottomBorder", "Bottom"), this.getSkin(), style)).padRight(2);
		bottomRightCheck = new CheckBox("", this.getSkin(), style);
		bottomRightCheck.addListener(this);
		tb.add(bottomRightCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("bottomRightBorder", "Bottom Right"), this.getSkin(), style)).padRight(2);
		tb.row();
		leftJoinCheck = new CheckBox("", this.getSkin(), style);
		leftJoinCheck.addListener(this);
		tb.add(leftJoinCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("leftJoinBorder", "Left Join"), this.getSkin(), style)).padRight(2);
		topJoinCheck = new CheckBox("", this.getSkin(), style);
		topJoinCheck.addListener(this);
		tb.add(topJoinCheck).maxSize(40).padLeft(2).padRight(4);
		tb.add(new Label(LayoutManager.getText("topJoinBorder", "Top Join"), this.getSkin(), style)).padRight(2);
		tb.row();
		// Preview is a 3x3 grid of fixed 80-pixel cells laid out clockwise from the top left,
		// matching the positions of the border bits.
		Table previewTable = new Table(null);
		tb.add(previewTable).expand().colspan(6);
		topLeftDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bTopLeftRegion);
		topLeftImage = new Image(topLeftDrawable);
		previewTable.add(topLeftImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		topJoinDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bJoinTopRegion);
		topDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bTopRegion);
		topImage = new Image(topDrawable);
		previewTable.add(topImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		topRightDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bTopRightRegion);
		topRightImage = new Image(topRightDrawable);
		previewTable.add(topRightImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		previewTable.row();
		leftJoinDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bJoinLeftRegion);
		leftDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bLeftRegion);
		leftImage = new Image(leftDrawable);
		previewTable.add(leftImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		blankDrawable = this.getSkin().getDrawable("white");
		// Centre cell of the preview, standing for the square itself; it never changes.
		spacerImage = new Image(this.getSkin().getDrawable("white"), Scaling.stretch, 1);
		previewTable.add(spacerImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		rightDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bRightRegion);
		rightImage = new Image(rightDrawable);
		previewTable.add(rightImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		previewTable.row();
		bottomLeftDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bBottomLeftRegion);
		bottomLeftImage = new Image(bottomLeftDrawable);
		previewTable.add(bottomLeftImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		bottomDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bBottomRegion);
		bottomImage = new Image(bottomDrawable);
		previewTable.add(bottomImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		bottomRightDrawable = new TextureRegionDrawable(Assets.getCurrentTheme().bBottomRightRegion);
		bottomRightImage = new Image(bottomRightDrawable);
		previewTable.add(bottomRightImage).minSize(80).maxSize(80).expand(false, false).fill(false);
		previewTable.row();
		tb.row();
		// With programmatic change events off, setChecked calls from show and from the exclusion
		// rules in handle fire no ChangeEvent, so handle is never re-entered by its own changes.
		topLeftCheck.setProgrammaticChangeEvents(false);
		topCheck.setProgrammaticChangeEvents(false);
		topRightCheck.setProgrammaticChangeEvents(false);
		bottomLeftCheck.setProgrammaticChangeEvents(false);
		rightCheck.setProgrammaticChangeEvents(false);
		leftCheck.setProgrammaticChangeEvents(false);
		bottomCheck.setProgrammaticChangeEvents(false);
		bottomRightCheck.setProgrammaticChangeEvents(false);
		leftJoinCheck.setProgrammaticChangeEvents(false);
		topJoinCheck.setProgrammaticChangeEvents(false);
		// The second argument is the object passed to result, which tests for the string "OK".
		this.button(LayoutManager.getText("OK", "OK"), "OK");
		this.button(LayoutManager.getText("Cancel", "Cancel"), "Cancel");
	}

	// Rebuilds the border bit mask from the checkbox states.
	private void collectFlags() {
		// Clearing first makes the mask reflect only the current checkboxes, so unchecking a side
		// drops its bit.
		borders.setBits(0);
		// Bits go clockwise from the top left: 1 top-left, 2 top, 4 top-right, 8 right, 16
		// bottom-right, 32 bottom, 64 bottom-left, 128 left, then 256 top join and 512 left join;
		// for example, top and right checked gives 2 + 8 = 10.
		if(topLeftCheck.isChecked()) {
			borders.addBits(1);
		}
		if(topCheck.isChecked()) {
			borders.addBits(2);
		}
		if(topRightCheck.isChecked()) {
			borders.addBits(4);
		}
		if(leftCheck.isChecked()) {
			borders.addBits(128);
		}
		if(rightCheck.isChecked()) {
			borders.addBits(8);
		}
		if(bottomLeftCheck.isChecked()) {
			borders.addBits(64);
		}
		if(bottomCheck.isChecked()) {
			borders.addBits(32);
		}
		if(bottomRightCheck.isChecked()) {
			borders.addBits(16);
		}
		if(leftJoinCheck.isChecked()) {
			borders.addBits(512);
		}
		if(topJoinCheck.isChecked()) {
			borders.addBits(256);
		}
	}

	private void updatePreviews() {
		// Each slot shows its theme region when its checkbox is on, otherwise the white blank
		// drawable.
		topLeftImage.setDrawable((topLeftCheck.isChecked())? topLeftDrawable:blankDrawable);
		// Join wins over plain here: if loaded bits set both 0x100 and 2, the preview shows the
		// join even though collectFlags keeps both bits.
		topImage.setDrawable((topJoinCheck.isChecked())? topJoinDrawable:(topCheck.isChecked())?topDrawable:blankDrawable);
		topRightImage.setDrawable((topRightCheck.isChecked())? topRightDrawable:blankDrawable);
		rightImage.setDrawable((rightCheck.isChecked())? rightDrawable:blankDrawable);
		bottomRightImage.setDrawable((bottomRightCheck.isChecked())? bottomRightDrawable:blankDrawable);
		bottomImage.setDrawable((bottomCheck.isChecked())? bottomDrawable:blankDrawable);
		bottomLeftImage.setDrawable((bottomLeftCheck.isChecked())? bottomLeftDrawable:blankDrawable);
		leftImage.setDrawable((leftJoinCheck.isChecked())? leftJoinDrawable:(leftCheck.isChecked())? leftDrawable:blankDrawable);
	}
	@Override
	public boolean handle(Event event) {
		
		// Only ChangeEvents from checkboxes are handled; returning false for other events leaves
		// them to other listeners.
		if(!(event instanceof ChangeListener.ChangeEvent)) {
			return false;
		}
		if(!(event.getTarget() instanceof CheckBox)) {
			return false;
		}
		CheckBox target = (CheckBox) event.getTarget();
		// A join border and the plain border on the same side exclude each other.
		if(target == topJoinCheck && topJoinCheck.isChecked()) {
			// Unchecking the partner this way raises no new event, so one user toggle runs handle
			// only once.
			topCheck.setChecked(false);
		}
		if(target == topCheck && topCheck.isChecked()) {
			topJoinCheck.setChecked(false);
		}
		if(target == leftJoinCheck && leftJoinCheck.isChecked()) {
			leftCheck.setChecked(false);
		}
		if(target == leftCheck && leftCheck.isChecked()) {
			leftJoinCheck.setChecked(false);
		}
		// Previews and mask are updated after the exclusion rules so both see the final state of
		// the partner checkbox.
		updatePreviews();
		collectFlags();
		return true;
	}
	@Override
	protected void result(Object object) {
		// Cancel, or any non-"OK" object, skips the write-back, but the dialog is hidden in every
		// case.
		if(object!=null && ((String)object).equals("OK")) {
			collectFlags();
			// collectFlags runs again just before the write so the cell receives the mask matching
			// the checkboxes as they are now.
			host.getSelectedCell().setWalls(borders);
		}
		this.hide();
	}
	@Override
	public Dialog show(Stage stage) {
		// borders is taken from the selected cell each time the dialog opens, so reopening it for
		// another cell picks up that cell's walls.
		borders = host.getSelectedCell().getWalls();
		// Each checkbox mirrors one bit; a nonzero AND means the bit is set, e.g. bits 0x82 check
		// top (2) and left (0x80) only.
		topLeftCheck.setChecked((borders.getBits()&1)>0);
		topCheck.setChecked((borders.getBits()&2)>0);
		topRightCheck.setChecked((borders.getBits()&4)>0);
		rightCheck.setChecked((borders.getBits()&0x8)>0);
		bottomRightCheck.setChecked((borders.getBits()&0x10)>0);
		bottomCheck.setChecked((borders.getBits()&0x20)>0);
		bottomLeftCheck.setChecked((borders.getBits()&0x40)>0);
		leftCheck.setChecked((borders.getBits()&0x80)>0);
		leftJoinCheck.setChecked((borders.getBits()&0x200)>0);
		topJoinCheck.setChecked((borders.getBits()&0x100)>0);
		updatePreviews();
		// Focus is cleared before the dialog appears, so keyboard and scroll focus no longer sit
		// on the actors behind it.
		stage.unfocusAll();
		// Returns this rather than the superclass result so callers keep the BorderDialog type.
		super.show(stage);
		return this;
	}
}
