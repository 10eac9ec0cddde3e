/*
 * Runs the main menu: it builds the menu from the "mainMenu" layout on a scene2d stage, routes
 * button clicks and select-box changes to profile settings, ads, purchases, sharing and screen
 * changes, and draws a themed background. The menu is built in resize on the first call and again
 * whenever the size changes, and menuBuilt gates handle, show and the ad check, which need the
 * looked-up actors. menuState records the visible view; setMenuState slides the main and settings
 * tables by one base width and toggles the games menu table, which startMenuFade and
 * MenuFadeAction also act on. The profile is saved on hide, pause, exit and before achievement or
 * leaderboard views open.
 */
package com.melriza.bangydots.ui;

import app.ui.effects.DelayEffect;
import app.ui.effects.EffectActor;
import app.ui.effects.FadeInEffect;
import app.ui.effects.FadeOutEffect;
import app.media.Assets;
import app.media.ColourSchemes;
import app.media.GameUtils;
import app.media.PlayerProfile;
import app.media.ProfileService;
import app.media.PurchaseHandler;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class MainMenuScreen extends BaseScreen {

	private final static String logTag = MainMenuScreen.class.toString();
	/**
	 * Set just before game.setScreen so the hide() that follows keeps music playing; hide clears
	 * it again.
	 */
	private boolean switchingScreen = false;

	/**
	 * 1 is the main view and any other value (2 from the logo button) the settings view;
	 * setMenuState returns early on the current value, so this must match what is on screen.
	 */
	private int menuState = 1;

	/**
	 * Size seen by the previous resize; a different size triggers a full rebuild.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;
	/**
	 * Cleared in resize after a purchase or off Android and iOS; onPlayClicked then skips the
	 * consent and purchase prompts and goes straight to level select.
	 */
	private boolean adsEnabled = true;

	/**
	 * Both take base height as world width and base width as world height, the same order resize
	 * uses when it resets the world size; the stage shares the global sprite batch.
	 */
	private Camera camera = new OrthographicCamera(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
	private Viewport viewport = new FillViewport(GameUtils.getBaseHeight(), GameUtils.getBaseWidth(), camera);
	Stage stage = new Stage(viewport, Assets.getInstance().batch);
	/**
	 * Replaced by a freshly loaded layout on every rebuild in resize; the two dialogs are
	 * constructed against this first instance and handed each new one through resize(menuLayout).
	 */
	private UiLayout menuLayout = LayoutManager.getLayout("mainMenu");

	private Button logoButton;
	private Button buyButton;
	private Button adsConsentButton;
	private Button playButton;
	private Button achievementsButton;
	private Button leaderboardsButton;
	private Button editButton;
	private Button settingsReturnButton;
	private Button helpButton;

	private Button websiteButton;
	private Button rateButton;
	private Button likeButton;
	private Button emailButton;
	private Button tweetButton;

	private Button libgdxButton;

	private Button setSoundButton;
	private Button setMusicButton;
	private Button setHintButton;
	private Button setShadowButton;
	private Button setGridButton;
	private Button setCbModeButton;

	/**
	 * Null when the layout has no "setScheme" box; handle compares change-event targets against
	 * it.
	 */
	private SelectBox<String> schemeBox;
	/**
	 * False until resize completes a build, and reset to false at the start of each rebuild.
	 */
	private boolean menuBuilt;
	private Table mainTable;
	private Table settingsTable;
	Table gamesMenuTable;
	private Color backgroundColor;
	/**
	 * Stays null when the theme has no cloud regions.
	 */
	private CloudBackground backgroundEffect;

	/**
	 * One handler shared with purchaseDialog, which initialises it each time the dialog is shown.
	 */
	private final PurchaseHandler purchaseHandler = new PurchaseHandler();
	private ExitDialog exitDialog = new ExitDialog(menuLayout);
	PurchaseDialog purchaseDialog = new PurchaseDialog(menuLayout, purchaseHandler);


	public MainMenuScreen (final Game game) {
		super(game);
		menuState = 1;

		// Cloud count comes from layout text "mainbg", default "2"; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int bgCount = Integer.valueOf(LayoutManager.getText("mainbg", "2"));
		// backgroundEffect exists only when the theme has clouds. render() tests the same
		// condition, so the two checks must stay in step or render dereferences null.
		if (Assets.getCurrentTheme().cloudRegions.size > 0)
			backgroundEffect = new CloudBackground(0, GameUtils.getBaseWidth() - 100, bgCount, Assets.getInstance().batch, null);
	}

	/**
	 * Saves the profile and asks the ad service to reload before the exit dialog appears, then
	 * turns music off while it is up.
	 */
	final void askToExit () {
		ProfileService.saveProfile();
		AdService.getInstance().reloadAds();
		exitDialog.show(stage);
		Assets.getInstance().setMusicEnabled(false);
	}

	/**
	 * Hides the games menu at once, waits three seconds, then MenuFadeAction fades it in if signed
	 * in or makes it untouchable otherwise; setMenuState clears this sequence when it shows the
	 * settings view without sign-in.
	 */
	private void startMenuFade () {
		gamesMenuTable.addAction(new SequenceAction(
				Actions.alpha(0f),
				Actions.delay(3f),
				new MenuFadeAction(this)));
	}


	@Override
	public void clicked (InputEvent event, float x, float y) {
		super.clicked(event, x, y);
		Actor actor = event.getTarget();
		// Walk up to the button the actor is part of
		while (actor != null && !(actor instanceof Button)) actor = actor.getParent();
		// Clicks outside any button do nothing, and skip the updateState at the end.
		if (actor == null) return;

		// Identity checks against the buttons looked up in resize; a button the layout lacks is
		// null and never matches the non-null actor.
		if (actor == logoButton) {
			playClickSound();
			setMenuState(2);
		} else if (actor == buyButton) {
			purchaseDialog.show(stage);
		} else if (actor == playButton) {
			playClickSound();
			onPlayClicked();
		} else if (actor == achievementsButton) {
			ProfileService.saveProfile();
			AchievementService.getInstance().showAchievements(stage);
		} else if (actor == leaderboardsButton) {
			ProfileService.saveProfile();
			AchievementService.getInstance().showLeaderboards(stage);
		} else if (actor == editButton) {
			// Back to the main view first, and switchingScreen keeps hide from stopping music
			// while GameScreen takes over.
			setMenuState(1);
			AdService.getInstance().setBannerVisible(true);
			switchingScreen = true;
			game.setScreen(new GameScreen(game));
		} else if (actor == settingsReturnButton) {
			setMenuState(1);
		} else if (actor == rateButton) {
			Gdx.net.openURI(GameUtils.getShareUrl());
		} else if (actor == likeButton) {
			Gdx.net.openURI(GameUtils.getFacebookUrl());
		} else if (actor == tweetButton) {
			String text = LayoutManager.getText("tweetDesc", "Hey @StudioDev I am loving #bangydots\n");
			com.melriza.bangydots.social.TwitterShare.shareTweet(text, GameUtils.getShareUrl());
			ProfileService.getProfile().removeTweetFlags();
		} else if (actor == emailButton) {
			com.melriza.bangydots.social.EmailShare.sendEmail("contact@studio.example", LayoutManager.getText("appName", "BangyDots"), LayoutManager.getText("emailBody", "I am loving BangyDots!"));

		} else if (actor == websiteButton) {
			Gdx.net.openURI("http://studio.example/index.php/about-us");
		} else if (actor == helpButton) {
			Gdx.net.openURI(GameUtils.getHelpUrl());
		} else if (actor == libgdxButton) {
			Gdx.net.openURI("http://libgdx.badlogicgames.com/");
		} else if (actor == adsConsentButton) {
			// The banner is hidden while the consent request is pending; PurchaseResultListener
			// receives the answer.
			AdService.getInstance().hideBanner();
			AdService.getInstance().requestAdState(true, new PurchaseResultListener(this));
		} else if (actor == setMusicButton) {
			// isChecked is taken as the new setting and written back after the profile update;
			// playback follows the profile's isMusicEnabled rather than sel directly.
			boolean sel = setMusicButton.isChecked();
			ProfileService.getProfile().setMusicOn(sel);
			Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());
			setMusicButton.setChecked(sel);
		} else if (actor == setSoundButton) {
			boolean sel = setSoundButton.isChecked();
			ProfileService.getProfile().setSoundOn(sel);
			setSoundButton.setChecked(sel);
		} else if (actor == setHintButton) {
			boolean sel = setHintButton.isChecked();
			ProfileService.getProfile().setHintsOn(sel);
			setHintButton.setChecked(sel);
		} else if (actor == setShadowButton) {
			boolean sel = setShadowButton.isChecked();
			ProfileService.getProfile().setShadowsOn(sel);
			setShadowButton.setChecked(sel);
			// Shadows change how the layout is drawn, so its styles are reapplied.
			menuLayout.refreshStyle();
		} else if (actor == setGridButton) {
			boolean sel = setGridButton.isChecked();
			ProfileService.getProfile().setGridOn(sel);
			setGridButton.setChecked(sel);
		} else if (actor == setCbModeButton) {
			boolean sel = setCbModeButton.isChecked();
			ProfileService.getProfile().setCbMode(sel);
			setCbModeButton.setChecked(sel);
		}
		// Runs after every button click so the layout reflects the new profile values.
		menuLayout.updateState();
	}


	@Override
	public void dispose () {
		stage.dispose();
	}

	@Override
	public boolean handle (Event event) {
		// menuBuilt is false while resize fills and selects the scheme box, so any change events
		// raised by that setup are ignored here.
		boolean handled = super.handle(event);
		if (menuBuilt && event instanceof ChangeListener.ChangeEvent) {

			Actor actor = event.getTarget();
			if (actor == schemeBox) {
				String scheme = schemeBox.getSelected();
				// Null, empty or unchanged selections are ignored, so reselecting the current
				// scheme never prompts a restart.
				if (scheme != null && !scheme.isEmpty() && !scheme.equals(ProfileService.getProfile().getScheme())) {
					ProfileService.getProfile().setScheme(scheme);

					// Show a restart prompt after a scheme change
					ChoiceDialog.create(new EmptyStringCallback(this), stage, LayoutManager.getSkin(menuLayout)
							, "Restart", LayoutManager.getText("Restart", ""), "OK");
				}
			}
		}
		return handled;
	}

	@Override
	public void hide () {
		// Music stops only when the menu is hidden without handing over to a screen it opened
		// itself.
		if (!switchingScreen) {
			Assets.getInstance().setMusicEnabled(false);
		}
		switchingScreen = false;
		ProfileService.saveProfile();
	}

	@Override
	public void pause () {
		// Saving here keeps menu changes if the app is closed while paused.
		ProfileService.saveProfile();
	}

	@Override
	public void render (float delta) {
		// backgroundColor is set in show, so render relies on show having run first.
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Assets.getCurrentTheme().cloudRegions.size > 0) backgroundEffect.draw(stage.getBatch(), delta);

		stage.act(delta);
		stage.draw();

		renderHints(delta);
	}


	@Override
	public void resize (final int width, final int height) {

		// Music is reapplied on every resize, even when nothing is rebuilt.
		PlayerProfile prof = ProfileService.getProfile();
		Assets.getInstance().setMusicEnabled(prof.isMusicEnabled());

		// First call or any size change rebuilds; a repeat with the same size only reruns the ad
		// check below. Example: 800x480 twice builds once, then 1024x600 builds again.
		if (lastWidth != width || lastHeight != height || !menuBuilt) {
			// The base size is reset before the viewport reads getBaseHeight and getBaseWidth.
			GameUtils.resetBaseSize();
			lastWidth = width;
			lastHeight = height;

			// A rebuild always shows the main view, matching the settings table being moved off
			// below.
			menuState = 1;

			viewport.setWorldSize(GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
			viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

			// Rebuild the menu from a fresh layout
			menuLayout = LayoutManager.getLayout("mainMenu");
			Gdx.app.debug(logTag, menuLayout.toString());
			Gdx.app.log(logTag, "Building Menu Screen");
			menuBuilt = false;
			// Stage.clear also removes the root's listeners, so the back-key listener added below
			// is not stacked once per rebuild.
			stage.clear();
			menuLayout.build(this, stage);

			logoButton = menuLayout.getButton("logoButton");
			buyButton = menuLayout.getButton("buyButton");
			playButton = menuLayout.getButton("playButton");
			editButton = menuLayout.getButton("editButton");

			achievementsButton = menuLayout.getButton("achievements");
			leaderboardsButton = menuLayout.getButton("leaderboards");

			rateButton = menuLayout.getButton("rate");
			likeButton = menuLayout.getButton("like");
			emailButton = menuLayout.getButton("email");
			tweetButton = menuLayout.getButton("tweet");
			helpButton = menuLayout.getButton("help");
			websiteButton = menuLayout.getButton("website");
			libgdxButton = menuLayout.getButton("gdx");

			adsConsentButton = menuLayout.getButton("adsConsent");
			settingsReturnButton = menuLayout.getButton("settingsReturn");

			// Settings buttons
			setSoundButton = menuLayout.getButton("setSound");
			setMusicButton = menuLayout.getButton("setMusic");
			setHintButton = menuLayout.getButton("setHint");
			setShadowButton = menuLayout.getButton("setShadow");
			setGridButton = menuLayout.getButton("setGrid");
			setCbModeButton = menuLayout.getButton("setCbMode");

			// Sound and music toggles are used without null checks, so the layout must provide
			// "setSound" and "setMusic"; the other toggles are optional.
			setSoundButton.setChecked(ProfileService.getProfile().isSoundEnabled());
			setMusicButton.setChecked(ProfileService.getProfile().isMusicEnabled());
			if (setHintButton != null)
				setHintButton.setChecked(ProfileService.getProfile().isHintsOn());
			if (setShadowButton != null)
				setShadowButton.setChecked(ProfileService.getProfile().isShadowsActive());
			if (setGridButton != null)
				setGridButton.setChecked(ProfileService.getProfile().isGridOn());
			if (setCbModeButton != null)
				setCbModeButton.setChecked(ProfileService.getProfile().isCbMode());

			schemeBox = menuLayout.getSelectBox("setScheme");
			if (schemeBox != null) {
				Array<String> schemeNames = ColourSchemes.getInstance().getSchemeLabels();
				schemeBox.setItems(schemeNames);
				// A saved scheme missing from the labels gives -1 and falls back to the first
				// entry, e.g. labels [Day, Night] with saved "Dusk" selects Day; the profile is
				// not changed.
				int schemeIndex = schemeNames.indexOf(ProfileService.getProfile().getScheme(), false);
				if (schemeIndex < 0) schemeIndex = 0;
				schemeBox.setSelectedIndex(schemeIndex);
			}

			// "aboutScroll", "main", "settingsMenu" and "gMenu" are required too; each is
			// dereferenced without a check.
			ScrollPane aboutScroll = menuLayout.getScrollPane("aboutScroll");
			aboutScroll.setFadeScrollBars(false);

			mainTable = menuLayout.getTable("main");
			Gdx.app.debug(logTag, mainTable.toString());
			// On the stage root the key listener still hears Back/Escape once a list or dialog has
			// taken the keyboard focus away (the scheme list keeps it after its item is clicked).
			stage.addListener(new MenuBackKeyListener(this));
			// Keyboard and scroll focus go to the main table.
			stage.setKeyboardFocus(mainTable);
			stage.setScrollFocus(mainTable);

			mainTable.invalidateHierarchy();

			settingsTable = menuLayout.getTable("settingsMenu");
			gamesMenuTable = menuLayout.getTable("gMenu");
			// With no duration the move is instant: the settings table starts one base width below
			// its layout position, and setMenuState(2) raises it and the main table by the same
			// amount.
			settingsTable.addAction(Actions.moveBy(0, GameUtils.getBaseWidth() * -1));

			// Set before startMenuFade and the ad check, which rely on the tables and buttons just
			// looked up.
			menuBuilt = true;
			startMenuFade();

			// Built only when hints are on and the layout has a hint toggle. Placed at half base
			// height minus 39, y 78, with effects of a 0.5 s delay, 0.5 s fade in, 2 s delay and
			// 0.5 s fade out.
			if (ProfileService.getProfile().isHintsOn() && setHintButton != null) {
				EffectActor toolHint = new EffectActor();
				toolHint.setX(GameUtils.getBaseHeight() / 2 - 39);
				toolHint.setY(78);
				toolHint.setText(LayoutManager.getText("mapleButtonHint", "Press here for settings"));
				toolHint.setHinted(true);
				// Starts at scale and alpha zero so nothing shows before its effects run.
				toolHint.setScale(0);
				toolHint.setAlpha(0);
				toolHint.setTexture(Assets.getCurrentTheme().hintTexture);

				toolHint.addEffect(new DelayEffect(toolHint, 0.5f));
				toolHint.addEffect(new FadeInEffect(toolHint, 0.5f));
				toolHint.addEffect(new DelayEffect(toolHint, 2.0f));
				toolHint.addEffect(new FadeOutEffect(toolHint, 0.5f));

				toolHint.initStyle();
				addOverlay(toolHint);
			}

			exitDialog.resize(menuLayout);
			purchaseDialog.resize(menuLayout);
		}

		// Checked on every resize once built: a non-empty transaction id, or any platform other
		// than Android and iOS, turns ads off and hides the buy and consent buttons. By precedence
		// this reads menuBuilt && (purchased || not mobile).
		if (menuBuilt && (prof.getTransactionId() != null && prof.getTransactionId().length() > 0 || Gdx.app.getType() != Application.ApplicationType.Android && Gdx.app.getType() != Application.ApplicationType.iOS)) {
			adsEnabled = false;
			AdService.getInstance().setAdsEnabled(false);

			if (this.buyButton != null)
				this.buyButton.setVisible(false);
			if (adsConsentButton != null)
				adsConsentButton.setVisible(false);
		}
	}

	@Override
	public void resume () {
		super.resume();

		Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());

		menuLayout.updateState();
		menuLayout.refreshStyle();

		// The profile's facebook flag follows PlatformBridge availability at each resume.
		ProfileService.getProfile().setFacebook(PlatformBridge.isAvailable());


		Application.ApplicationType appType = Gdx.app.getType();
		// Desktop and WebGL keep the current menu state across a resume; elsewhere the tables slide
		// back to the main menu.
		if (appType != Application.ApplicationType.Desktop && appType != Application.ApplicationType.WebGL)
			setMenuState(1);

		// The games menu fade restarts only when the tables exist.
		if (menuBuilt)
			startMenuFade();

	}

	@Override
	public void show () {
		// Read on every show, so the theme current at that time sets the clear colour render uses.
		backgroundColor = Assets.getCurrentTheme().skin.getColor("background");

		Gdx.input.setInputProcessor(stage);
		// Back is caught so it reaches the stage's key listener instead of being handled by the
		// OS.
		Gdx.input.setCatchBackKey(true);
		Gdx.graphics.setTitle(LayoutManager.getText("desktopTitle", "Bangy Dots"));
		AdService.getInstance().setBannerVisible(false);

		if (Assets.getInstance().splashScreen != null) {
			Assets.getInstance().splashScreen = null;
		}

		// The pause dialog may have switched sound or music since the menu was built.
		if (menuBuilt) {
			// Only sound and music are resynced; both buttons exist once menuBuilt is true.
			setSoundButton.setChecked(ProfileService.getProfile().isSoundEnabled());
			setMusicButton.setChecked(ProfileService.getProfile().isMusicEnabled());
		}

		menuLayout.updateState();
		menuLayout.refreshStyle();

		// Standard alpha blending lets faded actors such as the games menu draw over the cleared
		// background.
		stage.getBatch().enableBlending();
		stage.getBatch().setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}


	/**
	 * Moves an actor down one base width over 0.2 s; setMenuState(1) uses it on both tables.
	 */
	public void slideOff (Actor view) {
		view.addAction(Actions.moveBy(0, GameUtils.getBaseWidth() * -1.0f, 0.2f, Interpolation.linear));
	}

	public UiLayout getMenuLayout () {
		return menuLayout;
	}

	public void refreshMusic () {
		Assets.getInstance().setMusicEnabled(ProfileService.getProfile().isMusicEnabled());
	}

	/**
	 * Picks between the purchase dialog, a consent request and starting play. A stored consent of
	 * NO is first replaced by the service's state if that is not NO. ADFREE with ads on stores NP
	 * and opens the purchase dialog; NO with ads on asks the ad service, whose listener reruns
	 * this once the answer is not NO; anything else goes to level select. Example: stored NO,
	 * service ADFREE: NP is stored and the dialog opens, and the next press sees NP and plays.
	 */
	public void onPlayClicked () {
		AdService.AdState adsConsent = ProfileService.getProfile().getAdsConsent();
		AdService.AdState adState = AdService.getInstance().getAdState();

		if (adState != AdService.AdState.NO && adsConsent == AdService.AdState.NO) {
			ProfileService.getProfile().setAdsConsent(adState);
			adsConsent = adState;
		}

		if (adsConsent == AdService.AdState.ADFREE && adsEnabled) {
			ProfileService.getProfile().setAdsConsent(com.melriza.bangydots.social.AdService.AdState.NP);
			AdService.getInstance().setAdState(com.melriza.bangydots.social.AdService.AdState.NP);
			purchaseDialog.show(stage);
		} else if (adsEnabled && adsConsent == AdService.AdState.NO) {
			AdService.getInstance().requestAdState(false, new PurchaseStateListener(this));
		} else {
			AdService.getInstance().setAdState(adsConsent);
			setMenuState(1);
			AdService.getInstance().setBannerVisible(true);
			switchingScreen = true;
			game.setScreen(Assets.getInstance().levelSelectScreen);
		}
	}

	/**
	 * Asking for the current state does nothing, so slides are not queued twice. State 1 slides
	 * both tables down one base width over 0.2 s and any other state slides them up; unless signed
	 * in, the games menu is hidden and untouchable on the main view and shown on the other.
	 */
	public void setMenuState (int state) {
		if (state == menuState) return;

		if (state == 1) {
			slideOff(settingsTable);
			slideOff(mainTable);
			if (!AchievementService.getInstance().isSignedIn())
				gamesMenuTable.addAction(new SequenceAction(Actions.alpha(0f), Actions.touchable(Touchable.disabled)));
		} else {
			mainTable.addAction(Actions.moveBy(0, GameUtils.getBaseWidth(), 0.2f, Interpolation.linear));
			settingsTable.addAction(Actions.moveBy(0, GameUtils.getBaseWidth(), 0.2f, Interpolation.linear));
			if (!AchievementService.getInstance().isSignedIn()) {
				// A fade decision still pending from startMenuFade must not disable the menu shown here.
				gamesMenuTable.clearActions();
				// childrenOnly lets the table's buttons take touches while the table itself does
				// not.
				gamesMenuTable.addAction(new SequenceAction(Actions.alpha(1f), Actions.touchable(Touchable.childrenOnly)));
			}
		}

		menuState = state;
	}
}
