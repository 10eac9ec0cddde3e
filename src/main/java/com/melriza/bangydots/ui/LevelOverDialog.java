/*
 * Runs the end-of-level dialog. setResult loads the rating, points and level info into the star
 * button and starts a countdown as long as the star animation. Once it reaches zero, act stops the
 * rising sound, runs a one-time ad step and enables Next when a further level exists. clicked
 * sends each button press to replay, menu, next level or sharing. show may open a rating prompt
 * and marks a new top score with an animated image. setResult has to run before show and act,
 * because both read the stats it stores.
 */
package com.melriza.bangydots.ui;

import app.level.Level;
import app.level.LevelManager;
import app.level.LevelStats;
import app.media.Assets;
import app.media.GameUtils;
import app.media.ProfileService;
import app.screen.GameRenderer;
import app.screen.GameScreen;
import app.board.match.ScoreTracker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.social.PlatformBridge;
import com.melriza.bangydots.social.TwitterShare;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

/**
 * LevelOverDialog extends {@link LayoutDialog} to provide the level over dialog.
 */
public class LevelOverDialog extends LayoutDialog {

  private long score;
  private float stars;
  private float points;

  private LevelStats stats;
  private Stage stage;

  /**
   * Also passed to the star button as its animation time, so it is measured in seconds.
   */
  private float maxStars = 3.0f;
  /**
   * Seconds of star animation left while positive. It is set to -200 once act's one-time step has
   * run, and clicked waits for that value before the star button reacts.
   */
  private float countdown;
  /**
   * Field initializers run after the LayoutDialog constructor, so they read the layout it set. The
   * "overStars" entry must be a StarButton, or construction throws ClassCastException.
   */
  private final Button returnButton = layout.getButton("overReturn");
  private final Button nextButton = layout.getButton("overNext");
  private final Button tweetButton = layout.getButton("overTweet");
  private final Button postButton = layout.getButton("overPost");
  private final StarButton starsButton = (StarButton) layout.getButton("overStars");
  /**
   * Built once from the current theme's skin. It is added to the stage for each new top score, and
   * hide removes it.
   */
  private final Image topScoreImage = new Image(Assets.getCurrentTheme().skin.getDrawable("top_score"), Scaling.stretch, Align.center);

  public LevelOverDialog(UiLayout layout) {
    super(LayoutManager.getLayout("levelOver"), layout);
  }

  public void setResult(LevelStats stats, ScoreTracker levelStats, long score, float timeUsed) {
    // Update button UI state according to current screen and level status.
    this.score = score;
    // Level name and description for the star button come from the current session's state.
    Level level = GameRenderer.getInstance().getSession().getState();
    this.stats = stats;
    this.stars = stats.getRating();
    // points is computed from this run's score and time, separately from the stored rating. Only
    // points go into the share text.
    this.points = stats.computeRating(score, timeUsed, levelStats.getStats());

    // With maxStars at 3, the countdown equals the rating in seconds: 2 stars gives 3 / 3 * 2 = 2.
    // A rating of 0 gives 0, so act's end steps run on the first frame.
    countdown = maxStars / 3 * stars;
    if (ProfileService.getProfile().isSoundEnabled()) {
      // Plays at volume 0.6 and pitch 0.75, centred. act stops it when the countdown ends.
      Assets.getInstance().pitchUpSound.play(0.6f, 0.75f, 0f);
    }
    // Next starts disabled on each result, and act may enable it after the countdown.
    nextButton.setDisabled(true);

    starsButton.setLevelName(level.getName());
    starsButton.setLevelDesc(level.getDescription());
    starsButton.setBestScore(stats.getMaxValue());

    starsButton.setPlayable(true);
    starsButton.setNumStars(stars);
    starsButton.setAnimationTime(maxStars);
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    // Returning early keeps the ad and Next steps waiting until the animation is over.
    if (countdown > 0) {
      countdown -= delta;
      return;
    }
    Assets.getInstance().pitchUpSound.stop();

    // Runs once after the star animation has finished.
    if (countdown > -100 && ProfileService.getProfile().getGamesPlayed() > 0) {
      // -200 is below the -100 guard, so this block cannot run again.
      countdown = -200;

      // Ads are shown only when the profile's transaction id is empty.
      if (ProfileService.getProfile().getTransactionId().isEmpty()) {
        // Games played 3, 6, 9 and so on show an interstitial ad. Counts such as 4 or 5 show the
        // banner.
        if ((ProfileService.getProfile().getGamesPlayed() % 3) == 0) {
          AdService.getInstance().showInterstitial();
        } else {
          AdService.getInstance().setBannerVisible(true);
        }
      }
    }

    // The index is re-read on every frame. For example, with 5 levels, index 3 enables Next (3 + 1
    // = 4 < 5), while index 4 leaves it disabled.
    int level = GameRenderer.getInstance().getSession().getLevelIndex();
    if (level >= 0 && this.stats.getRating() >= 1) {

      // Enable "next" only if another level exists.
      level++;
      if (level < LevelManager.getLevelCount()) {
        nextButton.setDisabled(false);
      }
    }
  }

  @Override
  public void clicked(Actor target) {
    // Clicks during the star animation are dropped.
    if (countdown > 0) {
      return;
    }
    Gdx.app.debug("LevelOverDialog", "Got a click");

    // Find out if we've clicked on a button.
    GameScreen screen = GameRenderer.getInstance().getSession();
    // Walks up from the hit actor to the nearest Button, so a click on a button's label or image
    // counts as that button.
    Actor actor = target;
    while (actor != null) {
      if (actor instanceof Button) {
        break;
      }
      actor = actor.getParent();
    }
    if (actor == null) {
      return;
    }

    if (actor == starsButton) {
      // Ignored until act() has finished its post-animation step.
      if (countdown > -200) {
        return;
      }

      System.gc();
      screen.loadLevel();
      hide();
    }
    if (actor == returnButton) {
      screen.returnToMenu();
      hide();
    }
    // A disabled Next still reaches this method, so the disabled flag is checked again here.
    if (actor == nextButton && !nextButton.isDisabled()) {
      Gdx.app.debug("LevelOverDialog", "Got next arrow click");

      if (screen.hasNextLevel()) {
        // If the next level is locked, the level select prompt opens on the stage saved by show,
        // and this dialog stays open.
        if (Assets.getInstance().levelSelectScreen.isLevelAvailable(screen.getLevelIndex() + 1)) {
          System.gc();
          screen.nextLevel();
          hide();
        } else if (stage != null) {
          Assets.getInstance().levelSelectScreen.getPromptDialog().show(stage);
        }
      }
    }
    if (actor == tweetButton) {
      // Share text uses the points from setResult together with the session's result.
      String tweet = GameUtils.getTweetText(screen.getState().getName(), screen.getResult(), points);
      TwitterShare.shareTweet(tweet, GameUtils.getShareUrl());
    }
    if (actor == postButton) {
      String tweet = GameUtils.getTweetText(screen.getState().getName(), screen.getResult(), points);
      PlatformBridge.notifyPlatform(tweet, GameUtils.getShareUrl());
    }
  }

  @Override
  public void hide() {
    // The image was added to the stage, not to this dialog, so it must be removed separately.
    topScoreImage.remove();
    super.hide();
  }

  @Override
  protected void result(Object object) {
    switch ((String) object) {
      case "overPlay":
        // Replay the current level.
        GameRenderer.getInstance().getSession().loadLevel();
        break;
      case "overReturn":
        // Return to the level select menu.
        GameRenderer.getInstance().getSession().returnToMenu();
        break;

    }
    // Hides for every result, including values that match neither case.
    hide();
  }

  @Override
  public Dialog show(Stage stage) {
    // A null stage keeps the stage from an earlier show. The rating dialog and the locked-level
    // prompt use that stored stage.
    if (stage != null) {
      this.stage = stage;
    }
    super.show(stage);

    // Rating prompt for a repeated three-star best by a player who has not rated yet.
    if (!ProfileService.getProfile().hasRated() && ProfileService.getProfile().getGamesPlayed() > 10 &&
        stars == 3 && score >= stats.getMaxValue() && score > stats.getPreviousMax() &&
        stats.getPreviousMax() > 0) {

      // For example, this opens for a player with 11 games who gets 3 stars and a score of 600
      // against a best of 600 and a previous best of 500.
      new RateDialog(this.stage, getSkin()).open();
    }

    // Counts as a new top: a score above the stored best, or a score equal to it that beats the
    // previous best. For example, 500 with best 500 and previous 400 qualifies.
    if (score > stats.getMaxValue() ||
        (score == stats.getMaxValue() && score > stats.getPreviousMax())) {
      stage.addActor(topScoreImage);
      Vector2 start = new Vector2();
      start.x = starsButton.getX() + starsButton.getWidth();
      start.y = starsButton.getY() + starsButton.getHeight();
      // Moves the star button's top-right corner from dialog coordinates into the parent's
      // coordinates. The image is then placed 20 units left of that point and 40 above it.
      this.localToParentCoordinates(start);
      topScoreImage.setX(start.x - 20f);
      topScoreImage.setY(start.y + 40f);
      // Jumps to 1.5 scale at once, then shrinks back to 1 over 0.25 seconds.
      topScoreImage.addAction(
              Actions.sequence(
                      Actions.scaleTo(1.5f, 1.5f),
                      Actions.scaleTo(1.0f, 1.0f, 0.25f)));
    }

    return this;
  }
}
