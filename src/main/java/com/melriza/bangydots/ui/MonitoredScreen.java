/*
 * Runs a GameScene whose Widget draws the world and the overlay, and logs heap growth every 6000
 * frames. When the scene's update returns false, play goes back to the previous screen, or to
 * level select if none was set. A GameScreen gets the scene's state copied into its controller
 * first. show must run before render or resize, because it creates the cameras and fetches the
 * batch. Input goes only to the scene's processor.
 */
package com.melriza.bangydots.ui;

import app.media.Assets;
import app.media.GameUtils;
import app.media.ProfileService;
import app.screen.GameScene;
import app.screen.Widget;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

public class MonitoredScreen extends BaseScreen {

  /**
   * Static, so every instance shares these cameras, and each show replaces them.
   */
  private static OrthographicCamera worldCamera;
  private static OrthographicCamera hudCamera;

  private FPSLogger fpsLogger = new FPSLogger();
  private Batch batch;

  private GameScene controller;
  private Widget overlay;
  /**
   * Set through setPreviousScreen. While it is null, the end of the scene leads to
   * levelSelectScreen.
   */
  private BaseScreen previousScreen;

  private static String TAG = MonitoredScreen.class.toString();
  /**
   * Counts from 1 to 6000 and is reset at the end of render, so the heap log and the reset fall on
   * the same frame.
   */
  private int frameCount = 0;
  private long lastHeap = 0;
  /**
   * One reusable builder, cleared after each log line.
   */
  private com.badlogic.gdx.utils.StringBuilder logBuilder = new com.badlogic.gdx.utils.StringBuilder();

  public MonitoredScreen(Game game, GameScene screen, Widget widget) {
    super(game);
    this.controller = screen;
    this.overlay = widget;
  }

  public void setPreviousScreen(BaseScreen previousScreen) {
    this.previousScreen = previousScreen;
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
    ProfileService.saveProfile();
  }

  @Override
  public void render(float delta) {
    frameCount++;
    if (frameCount == 6000) {
      long heap = Gdx.app.getJavaHeap();
      // The change since the last log is divided by 1000. For example, heap 50,000,000 after
      // 40,000,000 logs "Heap: 10000.0 / 50000000". The first log compares against 0.
      logBuilder.append("Heap: ")
        .append((heap - lastHeap) / 1000f)
        .append(" / ")
        .append(heap);
      Gdx.app.log(TAG, logBuilder.toString());
      lastHeap = heap;
      logBuilder.setLength(0);
    }

    batch.setProjectionMatrix(worldCamera.combined);
    overlay.drawWorld(batch, delta);

    batch.setProjectionMatrix(hudCamera.combined);
    overlay.drawOverlay(batch, delta);

    renderHints(delta);

    if (!controller.update(delta)) {
      Gdx.app.debug(TAG, "Returning to previous screen.");
      // A GameScreen gets this controller's state before it is shown again. With no previous
      // screen, play falls back to levelSelectScreen.
      if (previousScreen != null) {
        if (previousScreen instanceof GameScreen) {
          ((GameScreen) previousScreen).getController().setLevel(controller.getState());
        }
        game.setScreen(previousScreen);
      } else {
        game.setScreen(Assets.getInstance().levelSelectScreen);
      }
    }

    fpsLogger.log();

    if (frameCount == 6000) {
      frameCount = 0;
    }
  }

  @Override
  public void resize(int width, int height) {
    Gdx.app.log(TAG, "Resize: " + width + " x " + height);
    // The base size is recomputed before the cameras and overlay read it.
    GameUtils.resetBaseSize();

    worldCamera.position.set(0, 0, 0);
    worldCamera.setToOrtho(false, GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
    worldCamera.update();

    hudCamera.position.set(0, 0, 0);
    hudCamera.setToOrtho(false, GameUtils.getBaseHeight(), GameUtils.getBaseWidth());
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

    // Standard alpha blending, set again on each show because the batch is shared.
    batch.enableBlending();
    batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    controller.init();

    // Only the scene's processor receives input from here.
    Gdx.input.setInputProcessor(controller.getInputProcessor());
    // Catching Back lets the scene handle the Android back key.
    Gdx.input.setCatchBackKey(true);
  }

}
