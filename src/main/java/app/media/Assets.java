/*
 * Loads and holds the game's shared media through a libGDX AssetManager, behind a lazily created
 * singleton. load() creates the manager and queues the UI atlas, the fonts, one skin per
 * colour-scheme key, the rewards atlas, one music track and the sounds. update() must then be
 * called repeatedly until it returns true. On the first completed update it builds the Theme for
 * the profile's scheme, publishes it as the static current theme, and fetches the sounds, reward
 * animations and break particles. Theme reads only assets that are already loaded, so it cannot be
 * built before loading finishes.
 */
package app.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.melriza.bangydots.ui.LevelSelectScreen;
import com.melriza.bangydots.ui.MainMenuScreen;
import com.melriza.bangydots.ui.SplashScreen;
import com.melriza.bangydots.ui.layout.AliasDrawable;
import com.melriza.bangydots.ui.layout.LayoutManager;
import app.level.BoardTheme;

/**
 * Registers itself as the manager's error listener in load(), so load failures are logged through
 * error().
 */
public class Assets implements Disposable, AssetErrorListener {
  private static final String LOG_TAG = Assets.class.getName();

  private static Assets instance;
  /**
   * Static so that Theme constructors and getCurrentTheme reach them without an instance. reset()
   * clears only the singleton reference, so the manager and current theme stay until load() or
   * update() replace them.
   */
  private static AssetManager assets;
  private static Theme theme;

  public Batch batch;
  public Sound breakSound;
  public Sound mergeSound;
  public Sound popSound;
  public Sound swapSound;
  public Sound warpSound;
  public Sound starSound;
  public Sound pitchUpSound;
  public Sound zapperSound;
  public ParticleEffect breakParticles;

  /**
   * Set in load() to whichever of the two track files exists, so the same path is used when
   * queuing the music.
   */
  private String musicPath;

  /**
   * Null until update() has finished loading and prepared the sprites.
   */
  public static Theme getCurrentTheme() {
    return theme;
  }

  /**
   * Guards the one-time preparation in update(), so later update() calls do not rebuild sounds or
   * append more animations. load() sets it back to false, so the next completed load prepares
   * again.
   */
  private boolean spritesPrepared = false;

  public static Assets getInstance() {
    if (instance == null) {
      instance = new Assets();
    }

    return instance;
  }

  public static void reset() {
    instance = null;
  }

  public SplashScreen splashScreen = null;
  public MainMenuScreen mainMenuScreen = null;
  public LevelSelectScreen levelSelectScreen = null;

  /**
   * Holds one looping animation per entry of GameUtils.praiseWords, added in that order, so index
   * i plays praiseWords[i].
   */
  public Array<Animation<TextureRegion> > animations = new Array<Animation<TextureRegion>>();

  /**
   * Keyed by the scheme's display label, not by its key, matching the lookup in update().
   */
  ObjectMap<String, Theme> themes = new ObjectMap<String, Theme>();

  /**
   * Gathers one scheme's regions, colours and fonts from the shared UI atlas and that scheme's
   * skin. Where the atlas has a single shared image instead of numbered or per-colour variants,
   * the variant fields all point at the shared region.
   */
  public class Theme {
    private final String skinName;

    public Skin skin;
    public TextureAtlas atlas;

    public TextureRegion unbreakableRegion;
    public TextureRegion unbreakableShadowRegion;

    public TextureRegion warpInRegion;
    public TextureRegion warpIn1Region;
    public TextureRegion warpIn2Region;
    public TextureRegion warpIn3Region;

    public TextureRegion warpOutRegion;
    public TextureRegion warpOut1Region;
    public TextureRegion warpOut2Region;
    public TextureRegion warpOut3Region;

    public TextureRegion warpInShadowRegion;
    public TextureRegion warpIn1ShadowRegion;
    public TextureRegion warpIn2ShadowRegion;
    public TextureRegion warpIn3ShadowRegion;

    public TextureRegion warpOutShadowRegion;
    public TextureRegion warpOut1ShadowRegion;
    public TextureRegion warpOut2ShadowRegion;
    public TextureRegion warpOut3ShadowRegion;

    public TextureRegion dotRandomRegion;

    public TextureRegion playShadowRegion;
    public TextureRegion pauseRegion;
    public TextureRegion pauseLinesRegion;
    public TextureRegion pauseShadowRegion;
    public TextureRegion manifoldCrossRegion;
    public TextureRegion hintTexture;

    public Color unbreakableColor;
    public Color breakableColor;

    public Color warp1Color;
    public Color warp2Color;
    public Color warp3Color;

    public TextureRegion bTopLeftRegion;
    public TextureRegion bTopRegion;
    public TextureRegion bTopRightRegion;
    public TextureRegion bRightRegion;
    public TextureRegion bBottomRightRegion;
    public TextureRegion bBottomRegion;
    public TextureRegion bBottomLeftRegion;
    public TextureRegion bLeftRegion;

    public TextureRegion bJoinTopRegion;
    public TextureRegion bJoinLeftRegion;

    public TextureRegion lightningSegmentRegion;
    public TextureRegion halfCircleRegion;
    public TextureRegion halfCircleFlippedRegion;

    public Array<TextureRegion> shadowRegions = new Array<TextureRegion>();
    public Array<TextureRegion> overlayRegions = new Array<TextureRegion>();
    public Array<TextureAtlas.AtlasRegion> cloudRegions = new Array<TextureAtlas.AtlasRegion>();

    /* dots */
    private Array<TextureAtlas.AtlasRegion> redDotRegions;
    private Array<TextureAtlas.AtlasRegion> orangeDotRegions;
    private Array<TextureAtlas.AtlasRegion> yellowDotRegions;
    private Array<TextureAtlas.AtlasRegion> greenDotRegions;
    private Array<TextureAtlas.AtlasRegion> blueDotRegions;

    public Animation<TextureRegion> annihilatorAnimation;
    public TextureAtlas.AtlasRegion annihilatorRegion;

    public TextureRegion breakDotRegion;
    public TextureRegion breakDotShadowRegion;
    public TextureRegion breakDot2Region;
    public TextureRegion breakDotShadow2Region;

    /* fonts */
    public BitmapFont defaultFont;
    public BitmapFont font;
    public BitmapFont largeFont;

    /**
     * Requires load() to have run and update() to have reported completion, because every lookup
     * uses assets.get, which fails for assets that are not loaded yet.
     */
    public Theme(String skinName) {
      super();

      this.skinName = skinName;

      atlas = assets.get(getAtlasPath(), TextureAtlas.class);

      // enable texture filtering for pixel smoothing
      for (Texture t : atlas.getTextures()) {
        // Linear min and mag filtering smooths sprites that are drawn scaled, in place of
        // nearest-pixel sampling.
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      }

      skin = assets.get(getSkinPath(skinName), Skin.class);

      atlas.findRegion("bg");

      skin.getDrawable("backgroundA");

      unbreakableRegion = atlas.findRegion("unbreakable");
      unbreakableShadowRegion = atlas.findRegion("unbreakableShadow");

      warpInRegion = atlas.findRegion("warpIn");

      // If the atlas has a plain "warpIn" region, all three warp levels share it. Otherwise
      // "warpIn1" to "warpIn3" are looked up, and any missing name leaves its field null. The next
      // three blocks repeat this rule for warp-out and for both shadow sets.
      if (warpInRegion == null) {
        warpIn1Region = atlas.findRegion("warpIn1");
        warpIn2Region = atlas.findRegion("warpIn2");
        warpIn3Region = atlas.findRegion("warpIn3");
      } else {
        warpIn1Region = warpInRegion;
        warpIn2Region = warpInRegion;
        warpIn3Region = warpInRegion;
      }

      warpOutRegion = atlas.findRegion("warpOut");

      if (warpOutRegion == null) {
        warpOut1Region = atlas.findRegion("warpOut1");
        warpOut2Region = atlas.findRegion("warpOut2");
        warpOut3Region = atlas.findRegion("warpOut3");
      } else {
        warpOut1Region = warpOutRegion;
        warpOut2Region = warpOutRegion;
        warpOut3Region = warpOutRegion;
      }

      warpInShadowRegion = atlas.findRegion("warpInShadow");

      if (warpInShadowRegion == null) {
        warpIn1ShadowRegion = atlas.findRegion("warpIn1Shadow");
        warpIn2ShadowRegion = atlas.findRegion("warpIn2Shadow");
        warpIn3ShadowRegion = atlas.findRegion("warpIn3Shadow");
      } else {
        warpIn1ShadowRegion = warpInShadowRegion;
        warpIn2ShadowRegion = warpInShadowRegion;
        warpIn3ShadowRegion = warpInShadowRegion;
      }

      warpOutShadowRegion = atlas.findRegion("warpOutShadow");

      if (warpOutShadowRegion == null) {
        warpOut1ShadowRegion = atlas.findRegion("warpOut1Shadow");
        warpOut2ShadowRegion = atlas.findRegion("warpOut2Shadow");
        warpOut3ShadowRegion = atlas.findRegion("warpOut3Shadow");
      } else {
        warpOut1ShadowRegion = warpOutShadowRegion;
        warpOut2ShadowRegion = warpOutShadowRegion;
        warpOut3ShadowRegion = warpOutShadowRegion;
      }

      dotRandomRegion = atlas.findRegion("dotRandom");

      atlas.findRegion("play");
      playShadowRegion = atlas.findRegion("playShadow");
      pauseRegion = atlas.findRegion("pause");
      pauseLinesRegion = atlas.findRegion("pauseLines");
      pauseShadowRegion = atlas.findRegion("pauseShadow");
      manifoldCrossRegion = atlas.findRegion("manifoldCross");
      hintTexture = atlas.findRegion("hint");

      unbreakableColor = skin.getColor("unbreakable");
      breakableColor = skin.getColor("breakable");

      warp1Color = skin.getColor("warp1");
      warp2Color = skin.getColor("warp2");
      warp3Color = skin.getColor("warp3");

      bTopLeftRegion = atlas.findRegion("bTopLeft");
      bTopRegion = atlas.findRegion("bTop");
      bTopRightRegion = atlas.findRegion("bTopRight");
      bRightRegion = atlas.findRegion("bRight");
      bBottomRightRegion = atlas.findRegion("bBottomRight");
      bBottomRegion = atlas.findRegion("bBottom");
      bBottomLeftRegion = atlas.findRegion("bBottomLeft");
      bLeftRegion = atlas.findRegion("bLeft");

      bJoinTopRegion = atlas.findRegion("bJoinTop");
      bJoinLeftRegion = atlas.findRegion("bJoinLeft");

      lightningSegmentRegion = atlas.findRegion("LightningSegment");

      halfCircleRegion = atlas.findRegion("HalfCircle");
      // Copied so that the horizontal flip affects only this field and not halfCircleRegion or the
      // atlas's own region.
      halfCircleFlippedRegion = new TextureRegion(atlas.findRegion("HalfCircle"));
      halfCircleFlippedRegion.flip(true, false);

      cloudRegions = atlas.findRegions("cloud");

      // Looks up "shadow0" to "shadow5" in order, so shadowRegions.get(i) is "shadow"+i, or null
      // if that name is missing.
      for (int i = 0; i < 6; i++) {
        shadowRegions.add(atlas.findRegion("shadow" + i));
      }

      redDotRegions = atlas.findRegions("redDot");

      // Per-colour frames are used when the atlas has indexed "redDot" regions. Otherwise all five
      // colour arrays are filled with the same six regions "dot0" to "dot5", so getDotRegion then
      // depends only on colourIndex.
      if (redDotRegions.size > 0) {
        orangeDotRegions = atlas.findRegions("orangeDot");
        yellowDotRegions = atlas.findRegions("yellowDot");
        greenDotRegions = atlas.findRegions("greenDot");
        blueDotRegions = atlas.findRegions("blueDot");
      } else {
        orangeDotRegions = new Array<TextureAtlas.AtlasRegion>();
        yellowDotRegions = new Array<TextureAtlas.AtlasRegion>();
        greenDotRegions = new Array<TextureAtlas.AtlasRegion>();
        blueDotRegions = new Array<TextureAtlas.AtlasRegion>();

        for (int i = 0; i < 6; i++) {
          TextureAtlas.AtlasRegion dotRegion = atlas.findRegion("dot" + i);

          redDotRegions.add(dotRegion);
          orangeDotRegions.add(dotRegion);
          yellowDotRegions.add(dotRegion);
          greenDotRegions.add(dotRegion);
          blueDotRegions.add(dotRegion);
        }
      }

      for (int i = 0; i < 6; i++) {
        overlayRegions.add(atlas.findRegion("overlay" + i));
      }

      Array<TextureAtlas.AtlasRegion> annihilatorRegions = atlas.findRegions("annihilator");

      // At 0.0142 s per frame the loop runs at about 70 frames per second. For example, 20 frames
      // repeat every 0.284 s.
      Animation<TextureRegion> animationBall = new Animation<TextureRegion>(0.0142f, annihilatorRegions);

      animationBall.setPlayMode(Animation.PlayMode.LOOP);

      annihilatorAnimation = animationBall;
      // The still image is frame index 9, so the atlas must hold at least ten "annihilator" frames
      // or Array.get throws.
      annihilatorRegion = annihilatorRegions.get(9);

      breakDotRegion = atlas.findRegion("breakDot");
      breakDotShadowRegion = atlas.findRegion("breakDotShadow");

      breakDot2Region = atlas.findRegion("breakDot2");
      breakDotShadow2Region = atlas.findRegion("breakDotShadow2");

      // Colour and colour-blind shape for each dot colour.
      BoardTheme.r.color = skin.getColor("redDot");
      // The BoardTheme constants are static and shared, so each Theme constructed overwrites the
      // colours and shapes set by the previous one.
      BoardTheme.r.shapeRegion = atlas.findRegion("cbCircle");

      BoardTheme.o.color = skin.getColor("orangeDot");
      BoardTheme.o.shapeRegion = atlas.findRegion("cbSquare");

      BoardTheme.y.color = skin.getColor("yellowDot");
      BoardTheme.y.shapeRegion = atlas.findRegion("cbTriangle");

      BoardTheme.d.color = skin.getColor("greenDot");
      BoardTheme.d.shapeRegion = atlas.findRegion("cbPlus");

      BoardTheme.b.color = skin.getColor("blueDot");
      BoardTheme.b.shapeRegion = atlas.findRegion("cbMinus");

      // `defaultFont` and `font` are the same skin font object, so the `score-font-size`
      // scale set below applies to both fields. `Float.valueOf` throws if a size text is not a
      // number.
      defaultFont = skin.getFont("default-font");
      defaultFont.getData().setScale(Float.valueOf((LayoutManager.getText("default-font-size", "1.0"))));

      font = skin.getFont("default-font");
      font.getData().setScale(Float.valueOf((LayoutManager.getText("score-font-size", "1.0"))));

      BitmapFont titleFont = skin.getFont("title-font");
      // The title and small fonts are not kept in fields. The scale is set on the font data the
      // skin holds, so later skin lookups of these fonts see it.
      titleFont.getData().setScale(Float.valueOf((LayoutManager.getText("title-font-size", "1.0"))));

      BitmapFont smallFont = skin.getFont("small-font");
      smallFont.getData().setScale(Float.valueOf((LayoutManager.getText("small-font-size", "0.75"))));

      largeFont = skin.getFont("large-font");
      largeFont.getData().setScale(Float.valueOf((LayoutManager.getText("large-font-size", "1.0"))));
    }

    /**
     * colourIndex must be within the chosen colour's region array, which holds six entries in the
     * fallback case. Any BoardTheme constant other than the five handled returns null.
     */
    public TextureRegion getDotRegion(int colourIndex, BoardTheme theme) {
      switch (theme) {
        case r:
          return redDotRegions.get(colourIndex);
        case o:
          return orangeDotRegions.get(colourIndex);
        case y:
          return yellowDotRegions.get(colourIndex);
        case d:
          return greenDotRegions.get(colourIndex);
        case b:
          return blueDotRegions.get(colourIndex);
        default:
          return null;
      }
    }

    public void dispose() {

    }
  }

  @Override
  public void dispose() {
    // Themes and the batch are released before the manager. assets.dispose() unloads everything
    // the manager loaded, including the atlases and skins the themes point into, so no Theme may
    // be used afterwards.
    Gdx.app.log(LOG_TAG, "Disposing assets");

    for (Theme theme : themes.values()) {
      theme.dispose();
    }

    if (batch != null) {
      batch.dispose();
    }

    assets.dispose();
  }

  public void load() {
    // Replaces the static manager, so load() must run before update(), and before any Theme is
    // built.
    assets = new AssetManager();
    assets.setErrorListener(this);

    spritesPrepared = false;

    Gdx.app.debug(LOG_TAG, "Initialising Music...");
    MusicManager.init();

    Gdx.app.debug(LOG_TAG, "Loading Texture atlases");

    ColourSchemes colourSchemes = ColourSchemes.getInstance();

    // Queued first. The font and skin parameters name this same path, so their dependency on the
    // atlas resolves to this one loaded atlas instead of loading separate page textures.
    assets.load(getAtlasPath(), TextureAtlas.class);

    BitmapFontLoader.BitmapFontParameter parameter = new BitmapFontLoader.BitmapFontParameter();
    parameter.atlasName = getAtlasPath();

    assets.load("images/default.fnt", BitmapFont.class, parameter);

    // Optional font, queued only when the file is bundled, with its own parameter object pointing
    // at the UI atlas.
    if (Gdx.files.internal("images/bubble.fnt").exists()) {
      parameter = new BitmapFontLoader.BitmapFontParameter();
      parameter.atlasName = getAtlasPath();

      assets.load("images/bubble.fnt", BitmapFont.class, parameter);
    }

    // Queues a skin for every scheme key, although update() builds a Theme only for the selected
    // one. All skins take their drawables from the shared UI atlas.
    for (String schemeKey : colourSchemes.getSchemeNames()) {
      SkinLoader.SkinParameter skinParam = new SkinLoader.SkinParameter(getAtlasPath());

      assets.load(getSkinPath(schemeKey), Skin.class, skinParam);
    }

    assets.load("images/rewards.atlas", TextureAtlas.class);

    Gdx.app.debug(LOG_TAG, "Loading Music");

    if (Gdx.files.internal("music/VoiceOverUnder-snipped-for-loop.mp3").exists()) {
      musicPath = "music/VoiceOverUnder-snipped-for-loop.mp3";
    } else {
      musicPath = "music/DigitalLemonade-snipped-for-loop.mp3";
    }

    assets.load(musicPath, Music.class);

    Gdx.app.debug(LOG_TAG, "Loading Sounds");

    assets.load("sounds/break.wav", Sound.class);
    assets.load("sounds/merge.wav", Sound.class);
    assets.load("sounds/pop.wav", Sound.class);

    // Queued only when the file exists. update() repeats the same check before calling get, since
    // get fails for an asset that was never queued, and swapSound then stays null.
    if (Gdx.files.internal("sounds/swap.wav").exists()) {
      assets.load("sounds/swap.wav", Sound.class);
    }

    assets.load("sounds/warp1.wav", Sound.class);
    assets.load("sounds/star.wav", Sound.class);
    assets.load("sounds/pitch_up.wav", Sound.class);
    assets.load("sounds/zapper.wav", Sound.class);
  }

  @Override
  public void error(AssetDescriptor d, Throwable t) {
    // Only logs the failing descriptor and its cause.
    Gdx.app.error(LOG_TAG, "Error loading asset " + d, t);
  }

  public boolean update() {
    // getProgress is a fraction from 0 to 1, so a value of 0.25 is logged as "25.0%".
    Gdx.app.log(LOG_TAG, "loading: " + (assets.getProgress() * 100) + "%");

    // Loads a step of the queue without blocking, and returns true only once everything queued has
    // loaded, so callers invoke update() each frame until then.
    boolean loaded = assets.update();

    if (loaded) {
      assets.finishLoading();

      Gdx.app.log(LOG_TAG, assets.getAssetNames().size + " Assets loaded.");

      if (!spritesPrepared) {
        // The profile stores the scheme's display label, not its key.
        String schemeName = ProfileService.getProfile().getScheme();

        Gdx.app.log(LOG_TAG, "Preparing sprites.");

        ColourSchemes colourSchemes = ColourSchemes.getInstance();

        // A Theme is built only when none is cached for this label. A null, empty or unknown label
        // falls back to the first label in schemes.json. For example, a saved label missing from
        // the scheme list picks the first entry, and its key names the skin file.
        if (schemeName == null || schemeName.isEmpty() || themes.get(schemeName) == null) {
          if (schemeName == null || schemeName.isEmpty() || !colourSchemes.getSchemeLabels().contains(schemeName, false)) {
            schemeName = colourSchemes.getSchemeLabels().first();
          }

          String schemeKey = colourSchemes.getSchemeKey(schemeName);

          Theme newTheme = new Theme(schemeKey);

          LayoutManager newLM = new LayoutManager();

          // Registers the new theme's skin with a LayoutManager under the name "uiskin".
          newLM.addSkin("uiskin", newTheme.skin);

          themes.put(schemeName, newTheme);
        }

        // Publishes the selected theme through the static getter, then marks preparation as done
        // so that later update() calls skip this block.
        theme = themes.get(schemeName);
        spritesPrepared = true;

        // Alias drawables can only be initialised once the skin has finished loading, so this
        // happens here instead of in load().
        ObjectMap<String, AliasDrawable> aliases = theme.skin.getAll(AliasDrawable.class);

        if (aliases != null) {
          for (ObjectMap.Entry<String, AliasDrawable> alias : aliases) {
            Gdx.app.log(LOG_TAG, "Setting alias " + alias.key);
            alias.value.init(theme.skin);
          }
        }

        TextureAtlas rewardsAtlas = assets.get("images/rewards.atlas");

        for (String praise : GameUtils.praiseWords) {
          Gdx.app.log(LOG_TAG, "Initializing " + praise);

          Array<TextureRegion> textureRegions = new Array<TextureRegion>();

          // Each region is copied into a new TextureRegion, so the animation frames are separate
          // objects from the atlas regions.
          for (TextureAtlas.AtlasRegion region : rewardsAtlas.findRegions(praise)) {
            textureRegions.add(new TextureRegion(region));
          }

          // At 1/16 s per frame, a praise animation plays at 16 frames per second and loops.
          animations.add(new Animation<TextureRegion>(1 / 16f, textureRegions, Animation.PlayMode.LOOP));
        }

        breakSound = assets.get("sounds/break.wav", Sound.class);
        mergeSound = assets.get("sounds/merge.wav", Sound.class);
        popSound = assets.get("sounds/pop.wav", Sound.class);

        if (Gdx.files.internal("sounds/swap.wav").exists()) {
          swapSound = assets.get("sounds/swap.wav", Sound.class);
        }
        warpSound = assets.get("sounds/warp1.wav", Sound.class);
        starSound = assets.get("sounds/star.wav", Sound.class);
        pitchUpSound = assets.get("sounds/pitch_up.wav", Sound.class);
        zapperSound = assets.get("sounds/zapper.wav", Sound.class);

        // BREAK PARTICLES **************************************
        TextureAtlas mainAtlas = assets.get(getAtlasPath());

        breakParticles = new ParticleEffect();
        // The particle images are looked up in the main UI atlas, with an empty name prefix.
        breakParticles.load(Gdx.files.internal("particles/break.pfx"), mainAtlas, "");
      }

      // Created only once and kept across later loads. dispose() releases it.
      if (batch == null) {
        batch = new SpriteBatch();
      }
    }

    return loaded;
  }

  public void setMusicEnabled(boolean newState) {
    MusicManager.chooseTrack(null);
    MusicManager.setPlaybackEnabled(newState);
  }

  private String getSkinPath(String schemeKey) {
    // Maps a scheme key from schemes.json to its skin file. For example, key "dark" gives
    // "images/dark.json".
    return "images/" + schemeKey + ".json";
  }

  private String getAtlasPath() {
    return "images//bangydots-ui.atlas";
  }
}
