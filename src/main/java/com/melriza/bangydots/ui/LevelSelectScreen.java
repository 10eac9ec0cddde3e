/*
 * Shows the levels four to a page, each as a star button, and lets the player move between pages
 * by button, key or swipe, start a playable level, or return to the main menu. Two page tables,
 * each with its own four star buttons, take turns. One is shown and the other sits one base height
 * to the right. Each page change animates both tables, swaps the pair of tables and the pair of
 * button arrays, then refills the shown buttons in updatePage. The widgets exist only after resize
 * has built the layout, so the built flag guards updatePage calls made before that. Page gating
 * reads the player profile, the music mute state and world star counts, and the profile is saved
 * whenever the unlocked page rises.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;
import app.ui.effects.EffectActor;
import app.ui.effects.DelayEffect;
import app.ui.effects.FadeInEffect;
import app.ui.effects.MoveEffect;
import app.ui.effects.FadeOutEffect;
import app.level.Level;
import app.level.LevelManager;
import app.level.LevelStats;
import app.media.Assets;
import app.media.GameUtils;
import app.media.MusicManager;
import app.media.ProfileService;
import app.screen.GameRenderer;
import app.screen.GameScreen;
import app.util.text.format.TextBuilder;

public class LevelSelectScreen extends BaseScreen {
	/**
	 * Buttons of the table now shown, in level order; swapped with otherStarButtons on every page
	 * change so they always belong to currentPageTable.
	 */
	private Array<StarButton> currentStarButtons = new Array<StarButton>();
	private Array<StarButton> otherStarButtons = new Array<StarButton>();
	
	/**
	 * Size used by the last build; resize rebuilds the stage only when this changes or nothing is
	 * built yet.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;
	
	private Table currentPageTable;
	private Table otherPageTable;
	
	private Button levelUpButton;
	private Button levelLeftButton;
	private Button levelRightButton;
	private Label pagesLabel;
	private Color backgroundColor;
	private MonitoredScreen gameScreen;
	/**
	 * Set once resize has built the layout; until then the buttons, label and tables are null, so
	 * updatePage must not run.
	 */
	private boolean built = false;

	private RewardDialog promptDialog;
	
	private UiLayout layout = LayoutManager.getLayout("levelSelect");
	/**
	 * Zero-based page index; page p holds level indexes 4p to 4p+3.
	 */
	private int currentPage;
	private final int pageCount;
	
	private final Viewport viewport;
	private final Stage stage;
	
	public LevelSelectScreen(Game game) {
		super(game);
		
		LevelManager.countConsecutiveCompleted();
		this.currentPage = ProfileService.getProfile().getUnlockedPage();
		
		int levelCount = LevelManager.getLevelCount();
		// Ceiling of levelCount / 4, e.g. 10 levels give 2 + 1 = 3 pages.
		this.pageCount = levelCount / 4 + (levelCount % 4 > 0 ? 1 : 0);
		// The saved unlocked page may lie past the last page, so it is clamped.
		if (this.currentPage >= this.pageCount) {
			this.currentPage = this.pageCount - 1;
		}

		viewport = new FillViewport(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
	 	this.stage = new Stage(viewport, Assets.getInstance().batch);
	 	this.batch = this.stage.getBatch();
	 	
	 	this.promptDialog = new RewardDialog(layout);

		Assets.getCurrentTheme().skin.getColor("foreground");
  	}
	
	/**
	 * Cycles through four background drawables by page, e.g. page 5 uses suffix 5 % 4 + 1 = 2.
	 */
	private Drawable pageBackground(int page) {
		return Assets.getCurrentTheme().skin.getDrawable(TextBuilder.of("nightbg").append(page % 4 + 1).toString());
	}
	
	final void previousPage() {
		if (this.currentPage == 0) {
			this.game.setScreen(Assets.getInstance().mainMenuScreen);
		}
		else {
			this.currentPage--;

			// The hidden table sits one base height right of the shown one. The two instant moves
			// put it one to the left, and the timed move slides it right into view, while the
			// shown table slides right into the hidden slot.
			this.otherPageTable.addAction(new SequenceAction(Actions.moveBy(-1 * GameUtils.getBaseHeight(), 0), 
					Actions.moveBy(-1 * GameUtils.getBaseHeight(), 0), 
					Actions.moveBy(GameUtils.getBaseHeight(), 0, 0.2f, Interpolation.linear)));
    		this.otherPageTable.setBackground(pageBackground(this.currentPage));
    		this.currentPageTable.addAction(Actions.moveBy(GameUtils.getBaseHeight(), 0, 0.2f, Interpolation.linear));
    		
    		// Tables and button arrays are swapped together so currentStarButtons keeps matching
    		// currentPageTable; focus then moves so key and scroll events reach the new page.
    		Table tempTable = this.currentPageTable;
    		this.currentPageTable = this.otherPageTable;
    		this.otherPageTable = tempTable;
    		
    		Array<StarButton> tempStars = this.currentStarButtons;
    		this.currentStarButtons = this.otherStarButtons;
    		this.otherStarButtons = tempStars;
    		
    		this.stage.setKeyboardFocus(this.currentPageTable);
    		this.stage.setScrollFocus(this.currentPageTable);
    		
    		updatePage();
		}
	}

	/**
	 * Maps a level number counted from 1 to its page: 4 gives 1 - 1 = 0, 5 gives 1, 8 gives 2 - 1
	 * = 1. A page above the saved unlocked page raises and saves it.
	 */
	public void setCurrentLevel(int levelNum) {
		this.currentPage = levelNum / 4 - (levelNum % 4 == 0 ? 1 : 0);
		if (currentPage > ProfileService.getProfile().getUnlockedPage()) {
			ProfileService.getProfile().setUnlockedPage(currentPage);
			ProfileService.saveProfile();
		}
	}

	@Override
    public void clicked(InputEvent event, float x, float y) {
	    super.clicked(event, x, y);
    	
	    // Walks up from the touched actor to the nearest Button, because the hit may land on a
	    // child actor inside it.
	    Actor a = event.getTarget();
	     
	    while (a != null && !(a instanceof Button)) {
	    	a = a.getParent();
	    }
        
	    // index of the first level on this page
	    int pageSize = this.currentPage * 4;
	    if (a != null && a == this.currentStarButtons.get(0)) {
	    	startLevel(pageSize, this.currentStarButtons.get(0).getLevelName());
	    }
	    if (a != null && a == this.currentStarButtons.get(1)) {
	    	//if stage 2 is clicked and it is playable and the rating of stage 1 is >= 1, start stage 2
	    	if (this.currentStarButtons.get(1).isPlayable() && this.currentStarButtons.get(0).getNumStars() >= 1.0f) {
	    		startLevel(pageSize + 1, this.currentStarButtons.get(1).getLevelName());
	    	}
	    }
	    // Same rule as for the second button: this one must be playable and the button before it
	    // must show at least one star.
	    if (a != null && a == this.currentStarButtons.get(2)) {
	    	if (this.currentStarButtons.get(2).isPlayable() && this.currentStarButtons.get(1).getNumStars() >= 1.0f) {
	    		startLevel(pageSize + 2, this.currentStarButtons.get(2).getLevelName());
	    	}
	    }
	    if (a != null && a == this.currentStarButtons.get(3)) {
	    	if (this.currentStarButtons.get(3).isPlayable() && this.currentStarButtons.get(2).getNumStars() >= 1.0f) {
	    		startLevel(pageSize + 3, this.currentStarButtons.get(3).getLevelName());
	    	}
	    }

	    // Left and right go through the page methods so that their checks and animation apply.
	    if (a != null && a == this.levelUpButton) {
	    	this.game.setScreen(Assets.getInstance().mainMenuScreen);
	    }
	    if (a != null && a == this.levelLeftButton) {
	    	previousPage();
	    }
	    if (a != null && a == this.levelRightButton) { 
	    	nextPage();
	    }
    }

	/**
	 * Does nothing while the right button is disabled, which updatePage keeps until the page's
	 * fourth level has a star and a further level exists.
	 */
	public void nextPage() {
		if (!this.levelRightButton.isDisabled()) {
			// on the last unlocked page with fewer than 9 stars, prompt instead of moving on
			if (this.currentPage >= ProfileService.getProfile().getUnlockedPage() && LevelManager.getWorldStars(this.currentPage) < 9
					&& !MusicManager.isMusicMuted() && ProfileService.getProfile().getTransactionId().isEmpty()) {
				// Here the page stays put and the dialog is shown. This condition is exactly the
				// negation of isLevelAvailable for a level past the current page.
				promptDialog.show(this.stage);
			}
			else {
				// Moving forward also raises and saves the unlocked page, e.g. going from page 2
				// to 3 with 2 unlocked stores 3.
				this.currentPage++;
				if (this.currentPage > ProfileService.getProfile().getUnlockedPage()) {
					ProfileService.getProfile().setUnlockedPage(currentPage);
					ProfileService.saveProfile();
				}

				// The shown table slides one base height left over 0.2 s, then two instant moves
				// shift it two to the right, parking it in the hidden slot while the hidden table
				// slides left into view.
				this.currentPageTable.addAction(new SequenceAction(Actions.moveBy(-1 * GameUtils.getBaseHeight(), 0, 0.2f, Interpolation.linear), 
				    			slideInAction(),
				    			slideInAction()));
				this.otherPageTable.setBackground(pageBackground(this.currentPage));
				this.otherPageTable.addAction(Actions.moveBy(-1 * GameUtils.getBaseHeight(), 0, 0.2f, Interpolation.linear));
			    		
				// Same swap of tables, buttons and focus as in previousPage.
				Table tempTable = this.currentPageTable;
				this.currentPageTable = this.otherPageTable;
				this.otherPageTable = tempTable;

				Array<StarButton> tempStars = this.currentStarButtons;
				this.currentStarButtons = this.otherStarButtons;
				this.otherStarButtons = tempStars;

				this.stage.setKeyboardFocus(this.currentPageTable);
				this.stage.setScrollFocus(this.currentPageTable);
				
				updatePage();
			}
		}
	}
	
	/**
	 * Picks the page from the count of consecutively completed levels, e.g. 9 gives 9 / 4 = 2, and
	 * refreshes the widgets only once they exist.
	 */
	public void resetPageToProgress() {
		this.currentPage = LevelManager.countConsecutiveCompleted() / 4;
		if (this.currentPage >= this.pageCount) {
			this.currentPage = this.pageCount - 1;
		}
		if (this.built) updatePage();
	}
	
	/**
	 * Refills the shown page's four buttons from level data and saved progress, and decides
	 * whether the right button is enabled.
	 */
	public void updatePage() {
		// Shows the page counted from 1, e.g. index 0 of 3 pages reads 1/3.
		this.pagesLabel.setText(this.currentPage + 1 + "/" + this.pageCount);
		
		// Every button is blanked first so that slots past the last level stay empty and
		// unplayable.
		this.currentStarButtons.get(0).resetStars();
		this.currentStarButtons.get(1).resetStars();
		this.currentStarButtons.get(2).resetStars();
		this.currentStarButtons.get(3).resetStars();
		this.levelRightButton.setDisabled(true);
		
		this.currentStarButtons.get(0).setLevelName("");
		this.currentStarButtons.get(0).setLevelDesc("");
		this.currentStarButtons.get(0).setPlayable(false);
		this.currentStarButtons.get(0).setNumStars(0f);
		this.currentStarButtons.get(1).setLevelName("");
		this.currentStarButtons.get(1).setLevelDesc("");
		this.currentStarButtons.get(1).setPlayable(false);
		this.currentStarButtons.get(1).setNumStars(0f);
		this.currentStarButtons.get(2).setLevelName("");
		this.currentStarButtons.get(2).setLevelDesc("");
		this.currentStarButtons.get(2).setPlayable(false);
		this.currentStarButtons.get(2).setNumStars(0f);
		this.currentStarButtons.get(3).setLevelName("");
		this.currentStarButtons.get(3).setLevelDesc("");
		this.currentStarButtons.get(3).setPlayable(false);
		this.currentStarButtons.get(3).setNumStars(0f);
		
		LevelStats stats = null;
		Level curLevel;
		int pageSize = this.currentPage * 4;
		// Stops early on a last page holding fewer than four levels.
		for (int i = 0; i < 4; i++) {
			if (pageSize + i >= LevelManager.getLevelCount()) {
				break;
			}
	    	curLevel = LevelManager.getLevelByIndex(pageSize + i);
	    	stats = LevelManager.getLevelProgress(curLevel.getLevelKey());
	    	
	    	switch(i) {
	    		case 0:
	    			this.currentStarButtons.get(0).setLevelName(curLevel.getName());
	    			this.currentStarButtons.get(0).setLevelDesc(curLevel.getDescription());
	    			this.currentStarButtons.get(0).setBestScore(stats.getMaxValue());
	    			this.currentStarButtons.get(0).setPlayable(true);
	    			this.currentStarButtons.get(0).setNumStars(stats.getRating());
	    			this.currentStarButtons.get(0).setAnimationTime(0.25f);
	    			break;
	    		case 1:
	    			this.currentStarButtons.get(1).setLevelName(curLevel.getName());
	    			this.currentStarButtons.get(1).setLevelDesc(curLevel.getDescription());
	    			this.currentStarButtons.get(1).setBestScore(stats.getMaxValue());
	    			// Button i is playable only if button i-1 already has at least one star. The
	    			// loop runs in order, so that rating is set before this check.
	    			this.currentStarButtons.get(1).setPlayable(this.currentStarButtons.get(0).getNumStars() >= 1.0f);
	    			this.currentStarButtons.get(1).setNumStars(stats.getRating());
	    			this.currentStarButtons.get(1).setAnimationTime(0.25f);
	    			break;
	    		case 2:
	    			this.currentStarButtons.get(2).setLevelName(curLevel.getName());
	    			this.currentStarButtons.get(2).setLevelDesc(curLevel.getDescription());
	    			this.currentStarButtons.get(2).setBestScore(stats.getMaxValue());
	    			this.currentStarButtons.get(2).setPlayable(this.currentStarButtons.get(1).getNumStars() >= 1.0f);
	    			this.currentStarButtons.get(2).setNumStars(stats.getRating());
	    			this.currentStarButtons.get(2).setAnimationTime(0.25f);
	    			break;
	    		case 3:
	    			this.currentStarButtons.get(3).setLevelName(curLevel.getName());
	    			this.currentStarButtons.get(3).setLevelDesc(curLevel.getDescription());
	    			this.currentStarButtons.get(3).setBestScore(stats.getMaxValue());
	    			this.currentStarButtons.get(3).setPlayable(this.currentStarButtons.get(2).getNumStars() >= 1.0f);
	    			this.currentStarButtons.get(3).setNumStars(stats.getRating());
	    			this.currentStarButtons.get(3).setAnimationTime(0.25f);
	    			break;
	    	}
		}
		
		// Forward is allowed only when the fourth level has a star and a level exists after this
		// page, e.g. index 12 after page 2. If that level is not loaded yet, the next batch is
		// loaded now.
		if (this.currentStarButtons.get(3).getNumStars() >= 1.0f) {
			int nextLevel = pageSize + 4;
			if (nextLevel < LevelManager.getLevelCount()) {
				levelRightButton.setDisabled(false);
				if (nextLevel >= LevelManager.getLoadedCount()) {
					LevelManager.loadNextBatch();
				}
			}
		}
	}

	/**
	 * Raising the unlocked page past the current one first makes the prompt check in nextPage
	 * false, so the call advances instead of showing the dialog.
	 */
	public void unlockNextPage() {
		ProfileService.getProfile().setUnlockedPage(this.currentPage + 1);
		ProfileService.saveProfile();
		levelRightButton.setDisabled(false);
		this.nextPage();
	}

	@Override
	public void render(float delta) {
		// backgroundColor is set in show, so show must run before the first render.
		Color bg = this.backgroundColor;
		Gdx.gl.glClearColor(bg.r, bg.g, bg.b, bg.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Act, draw and hints each get their own try, so a failure in one is logged and the others
		// still run this frame.
		try {
			this.stage.act(delta);
		}
		catch (Exception ex) {
			Gdx.app.error("LevelSelect", "failed to animate stage", ex);
		}

		try {
			this.stage.draw();
		}
		catch (Exception ex) {
			Gdx.app.error("LevelSelect", "failed to draw stage", ex);
		}

		try {
			renderHints(delta);
		}
		catch (Exception ex) {
			Gdx.app.error("LevelSelect", "failed to animate", ex);
		}
	}

    @Override
    public void resize(int width, int height) {
    	Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());

		// Rebuilds on the first call and whenever the size changes; otherwise a resize only
		// reapplies the music setting.
		if (this.lastWidth != width || this.lastHeight != height || !this.built) {
			this.lastWidth = width;
			this.lastHeight = height;
			this.built = true;

			GameUtils.resetBaseSize();
		    this.layout = LayoutManager.getLayout("levelSelect");
			Gdx.app.log("LevelSelect", "Building Menu Screen");
			// Clearing drops the old widgets; every field below is rebound to the new ones by
			// layout id.
			this.stage.clear();
		    this.layout.build(this, this.stage);
		
		    // The A widgets become the shown page and the B widgets the hidden one, regardless of
		    // what was shown before.
		    this.currentStarButtons.clear();
		    this.currentStarButtons.add((StarButton) this.layout.getButton("stars1A"));
		    this.currentStarButtons.add((StarButton) this.layout.getButton("stars2A"));
		    this.currentStarButtons.add((StarButton) this.layout.getButton("stars3A"));
		    this.currentStarButtons.add((StarButton) this.layout.getButton("stars4A"));
		    this.otherStarButtons.clear();
		    this.otherStarButtons.add((StarButton) this.layout.getButton("stars1B"));
		    this.otherStarButtons.add((StarButton) this.layout.getButton("stars2B"));
		    this.otherStarButtons.add((StarButton) this.layout.getButton("stars3B"));
		    this.otherStarButtons.add((StarButton) this.layout.getButton("stars4B"));
		    this.levelUpButton = this.layout.getButton("levelUp");

		    this.levelLeftButton = this.layout.getButton("levelLeft");
		    this.levelRightButton = this.layout.getButton("levelRight");
		    this.levelRightButton.setDisabled(true);
		    this.pagesLabel = this.layout.getLabel("pagesLabel");

		    // updatePage needs only the buttons and label, so it can run before the tables are
		    // fetched.
		    updatePage();
		    
		    this.currentPageTable = this.layout.getTable("mainA");
		    this.otherPageTable = this.layout.getTable("mainB");
		    
		    Gdx.app.debug("LevelSelect", this.currentPageTable.toString());

		    this.currentPageTable.addListener(new LevelKeyListener(this));
		    this.otherPageTable.addListener(new LevelSelectKeyListener(this));

		    this.currentPageTable.addListener(new LevelSwipeListener(this));
		    this.otherPageTable.addListener(new LevelSelectSwipeListener(this));
		    
		    this.stage.setKeyboardFocus(this.currentPageTable);
		    this.stage.setScrollFocus(this.currentPageTable);
		    
		    //initial screen slide in
		    this.currentPageTable.setBackground(pageBackground(this.currentPage));
		    this.currentPageTable.invalidateHierarchy();
		    this.otherPageTable.invalidateHierarchy();
		    // Shifts the hidden table one base height right, setting up the offset that the page
		    // changes rely on.
		    this.otherPageTable.addAction(slideInAction());

		    // A hint appears only with hints on, on the first page, while its first level has no
		    // star.
		    if (ProfileService.getProfile().isHintsOn() && this.currentPage == 0 && this.currentStarButtons.get(0).getNumStars() < 1.0f) {
		    	EffectActor hintActor = new EffectActor();
		    	// The hint's y is the base width less two thirds of a star button's height.
		    	float offsetX = layout.getButton("stars1A").getHeight() / 1.5f;
		    	float offsetY = GameUtils.getBaseWidth() - offsetX;
				hintActor.setOffsetX(20);
				hintActor.setOffsetX(20);
				hintActor.setX(0);
				hintActor.setY(offsetY);
				hintActor.setText(LayoutManager.getText("levelSelectHint", "Win at least one star to unlock the next level"));
				hintActor.setHinted(true);
				hintActor.setScale(0);
				hintActor.setAlpha(0);
				hintActor.setTexture(Assets.getCurrentTheme().hintTexture);
				// Effects are added in this order: wait, fade in, wait, move 300 units lower,
				// wait, fade out.
				hintActor.addEffect(new DelayEffect(hintActor, .5f));
				hintActor.addEffect(new FadeInEffect(hintActor, 1.5f));
				hintActor.addEffect(new DelayEffect(hintActor, 1.0f));
				hintActor.addEffect(new MoveEffect(hintActor, 0, offsetY - 300, 2f));
				hintActor.addEffect(new DelayEffect(hintActor, 2.0f));
				hintActor.addEffect(new FadeOutEffect(hintActor, 2.5f));
				hintActor.initStyle();

				this.addOverlay(hintActor);
		    }
		}
    }
    
    @Override
	public void resume() {
		// Clamps the page back into range before refreshing.
		if (this.currentPage >= this.pageCount) {
			this.currentPage = this.pageCount - 1;
		}
		super.resume();
		
		Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());
		
		this.layout.refreshStyle();
		this.layout.updateState();

		if (this.built) updatePage();
	}

    @Override
	public void show() {
    	// The banner is hidden here, and startLevel shows it again when play starts.
    	AdService.getInstance().setBannerVisible(false);

    	this.backgroundColor = Assets.getCurrentTheme().skin.getColor("background");

		// The stage takes input, and the back key is caught so that it reaches the key listeners
		// instead of the system.
		Gdx.input.setInputProcessor(this.stage);
		Gdx.input.setCatchBackKey(true);
		this.layout.refreshStyle();
		this.layout.updateState();
		if (this.built) updatePage();
		this.stage.getBatch().enableBlending();
		this.stage.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * levelNumber is a zero-based level index, as computed in clicked.
	 */
	public void startLevel(int levelNumber, String name) {
		System.gc();
		// Turns music off and shows the banner before the game screen is built. The renderer gets
		// this screen's background colour, and the new screen, wrapped in MonitoredScreen, becomes
		// active.
		Assets.getInstance().setMusicEnabled(false);

		AdService.getInstance().setBannerVisible(true);

		GameScreen nextScreen = new GameScreen();
		GameRenderer renderer = GameRenderer.getInstance();
		renderer.setup(nextScreen, this.backgroundColor);
		nextScreen.setLevelIndex(levelNumber);
		gameScreen = new MonitoredScreen(this.game, nextScreen, renderer);
	    this.game.setScreen(gameScreen);
	}
	
	/**
	 * An instant shift one base height right, used to park a table in the hidden slot.
	 */
	public Action slideInAction() {
		return Actions.moveBy(GameUtils.getBaseHeight(), 0);
	}
	
	public RewardDialog getPromptDialog() {
		return promptDialog;
	}

	/**
	 * Example: on page 1 with page 1 unlocked and 5 world stars, index 7 is allowed but 8 is not,
	 * unless music is muted or a transaction id is stored.
	 */
	public boolean isLevelAvailable(int level) {
		return MusicManager.isMusicMuted() || !ProfileService.getProfile().getTransactionId().isEmpty()
				|| level <= this.currentPage * 4 + 3
				|| this.currentPage < ProfileService.getProfile().getUnlockedPage()
				|| LevelManager.getWorldStars(this.currentPage) >= 9;
	}
}
