package com.melriza.bangydots.ui;

import app.level.editor.GameOverlay;
import app.level.editor.LevelEditorScreen;
import app.media.Assets;
import app.media.GameUtils;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Screen of the level editor: each frame it draws the editor overlay and updates the editor; input
 * goes to the overlay first, then to the editor.
 */
public class GameScreen extends BaseScreen {

  /**
   * Both cameras are static, so every GameScreen shares them. They are created only in show(), so
   * resize() must not run before the first show().
   */
  private static OrthographicCamera worldCamera;
  private static OrthographicCamera hudCamera;

  private FPSLogger fpsLogger = new FPSLogger();
  private Batch batch;

  private LevelEditorScreen controller;
  private GameOverlay overlay;
  private InputMultiplexer inputMultiplexer;

  private static String TAG = GameScreen.class.toString();

  public GameScreen(Game game) {
    super(game);
    controller = new LevelEditorScreen(this);
    overlay = GameOverlay.getInstance();
    inputMultiplexer = new InputMultiplexer();
  }

  public LevelEditorScreen getController() {
    return controller;
  }

  public Game getGame() {
    return game;
  }

  @Override
  public void dispose() {
    // The batch is the one Assets shares with every screen; Assets.dispose releases it.
  }

  @Override
  public void hide() {
    overlay.hide();
    controller.hide();
  }

  @Override
  public void pause() {
    Gdx.app.log(TAG, "Pause");
    controller.setPaused(true);
  }

  @Override
  public void render(float delta) {
    // The world layer is drawn first with the world projection, then the HUD on top with its own
    // projection. Swapping the two would draw the world over the HUD.
    batch.setProjectionMatrix(worldCamera.combined);
    overlay.drawWorld(batch, delta);

    batch.setProjectionMatrix(hudCamera.combined);
    overlay.drawOverlay(batch, delta);

    // A false result from update ends the level after this frame has already been drawn. The
    // overlay is disposed before the screen switches to mainMenuScreen.
    if (!controller.update(delta)) {
      Gdx.app.debug(TAG, "Returning to Level Select.");
      overlay.dispose();
      game.setScreen(Assets.getInstance().mainMenuScreen);
    }

    fpsLogger.log();
  }

  @Override
  public void resize(int width, int height) {
    Gdx.app.log(TAG, "Resize: " + width + " x " + height);
    // The base size is recomputed before either camera reads it. setToOrtho then centres each
    // camera on that size, so the origin sits at the bottom left.
    GameUtils.resetBaseSize();

    worldCamera.position.set(0, 0, 0);
    worldCamera.setToOrtho(false, GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
    worldCamera.update();

    hudCamera.position.set(0, 0, 0);
    hudCamera.setToOrtho(false, GameUtils.getBaseWidth(), GameUtils.getBaseHeight());
    hudCamera.update();

    overlay.resize(GameUtils.getBaseWidth(), GameUtils.getBaseHeight());
  }

  @Override
  public void resume() {
    super.resume();
    overlay.resume();
    controller.resume();
  }

  @Override
  public void show() {
    Gdx.app.debug(TAG, "Initializing game");
    worldCamera = new OrthographicCamera();
    hudCamera = new OrthographicCamera();

    batch = Assets.getInstance().batch;

    batch.enableBlending();
    // Standard alpha blending: source alpha weights the new pixel and one minus that alpha weights
    // what is already drawn.
    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    controller.init();
    // The overlay is fetched from the singleton again here, because hide() on an earlier visit may
    // have left it stopped.
    overlay = GameOverlay.getInstance();
    overlay.start(controller, Color.SKY);

    // Input goes to the overlay first, then to the controller; those of an earlier visit are dropped.
    inputMultiplexer.clear();
    inputMultiplexer.addProcessor(overlay.getInputMultiplexer());
    inputMultiplexer.addProcessor(controller.getInputProcessor());
    Gdx.input.setInputProcessor(inputMultiplexer);
    // Catching Back sends it to the input processors instead of letting the platform close the
    // app.
    Gdx.input.setCatchBackKey(true);
  }

}
