/*
 * Draws a fixed-size level tile for the level select screen: three stars, the best score, level
 * name, wrapped description and a play, retry or lock icon. The StarButton setters fill in the
 * labels and state, and setNumStars() together with setAnimationTime() start a count-up that act()
 * runs frame by frame, fading each star in and playing one sound per star. draw() picks the
 * background for the button state and shifts the children by the pressed or unpressed offset only
 * while drawing.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.media.Assets;
import app.media.ProfileService;
import com.melriza.bangydots.ui.layout.LayoutImage;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.LayoutNode;
import com.melriza.bangydots.ui.layout.TintedStar;
import com.melriza.bangydots.ui.layout.UiLayout;

public class StarBubbleButton extends com.badlogic.gdx.scenes.scene2d.ui.Button implements StarButton {

  private final Drawable playDrawable;
  private final Drawable lockDrawable;
  private final Drawable retryDrawable;
  private com.badlogic.gdx.scenes.scene2d.ui.Label levelNameLabel;
  private com.badlogic.gdx.scenes.scene2d.ui.Label levelDescLabel;
  private com.badlogic.gdx.scenes.scene2d.ui.Label bestScoreLabel;
  private com.badlogic.gdx.scenes.scene2d.ui.Image playImage;
  private LayoutImage star1;
  private LayoutImage star2;
  private LayoutImage star3;
  /**
   * Target star count; fractional values leave the next star partly faded in.
   */
  private float numStars;
  private float totalTime;

  private String levelName;
  private boolean playable;
  /**
   * Remaining animation time; a value of 0 or below makes the next act() show the final count at
   * once.
   */
  private float animateTime;
  private float animStars;
  private final Skin skin;
  private com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle style;
  private final static String TAG = StarBubbleButton.class.toString();

  /**
   * Fixed size, also returned as both the minimum and maximum size, so parent layouts cannot
   * stretch or squeeze the tile.
   */
  private final int width = 355;
  private final int height = 425;

  private boolean animate = true;

  public StarBubbleButton(UiLayout screenLayout, LayoutNode node, float animTime) {
    // The style name from the layout node picks the button's background drawables from the
    // resolved skin.
    super(LayoutManager.resolveSkin(screenLayout, node.style.skin), node.style.style);

    skin = LayoutManager.resolveSkin(screenLayout, node.style.skin);

    animateTime = animTime;
    totalTime = animTime;

    this.style = super.getStyle();

    setSize(width, height);

    playDrawable = skin.getDrawable("playTint");
    retryDrawable = skin.getDrawable("retryTint");
    lockDrawable = skin.getDrawable("lockTint");

    star1 = new TintedStar(skin, "starOffTint", "starFullTint");
    star2 = new TintedStar(skin, "starOffTint", "starFullTint");
    star3 = new TintedStar(skin, "starOffTint", "starFullTint");

    // The first row has three cells, one per star, so each later row spans three columns.
    add(star1).align(com.badlogic.gdx.utils.Align.top).padLeft(10f).padTop(10f);
    add(star2).align(com.badlogic.gdx.utils.Align.top).padTop(10f);
    add(star3).align(com.badlogic.gdx.utils.Align.top).padRight(10f).padTop(10f);

    row();
    bestScoreLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", skin, "icon");
    add(bestScoreLabel).colspan(3).align(com.badlogic.gdx.utils.Align.center).padLeft(5f).padRight(10f).padTop(10f);
    row();
    levelNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", skin, "icon");
    add(levelNameLabel).colspan(3).align(com.badlogic.gdx.utils.Align.center).padTop(10f);
    row();
    levelDescLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("", skin, "icon");
    levelDescLabel.setWrap(true);
    levelDescLabel.setWidth(325f);
    levelDescLabel.setHeight(100f);
    levelDescLabel.setAlignment(Align.top);

    add(levelDescLabel).colspan(3).align(Align.center).width(325).minHeight(100).prefHeight(100f).padTop(10f);
    row();

    // The icon starts as a lock until setPlayable() or the star animation replaces it.
    playImage = new com.badlogic.gdx.scenes.scene2d.ui.Image((Drawable) null);
    playImage.setDrawable(lockDrawable);
    add(playImage).colspan(3).padTop(10f);
  }

  public StarBubbleButton(UiLayout screenLayout, LayoutNode node) {
    this(screenLayout, node, 0);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    if (!animate)
      return;

    if (animateTime > 0.f) {
      // animateTime shrinks by a third of delta while the step below is 3·delta/animateTime, so
      // the count speeds up as time runs out; with animateTime 3 and delta 0.1, the count rises by
      // about 0.1 on the first frame.
      animateTime -= delta / 3;
      animStars += delta / (animateTime / 3);
      // Reaching the target ends the count, and the -1 sends the next frame to the branch below,
      // which stops animating; with a target of 0 this happens on the first frame.
      if (animStars >= numStars) {
        animStars = numStars;
        animateTime = -1.0f;
      }
    }
    else {
      animStars = numStars;
      animate = false;
    }

    // The whole part of animStars lights full stars and the fraction fades in the next one; for
    // example, 1.4 gives star1 alpha 1 and star2 alpha 0.4, while star3 keeps the 0 set by
    // setNumStars().
    if (animStars >= 1.0f) {
      // Each sound flag is cleared once it plays, so a star sounds only once per animation, with
      // volume and pitch rising from star to star.
      if (doStar1Sound) {
        Assets.getInstance().starSound.play(0.8f, 0.9f, 0);
        doStar1Sound = false;
      }
      star1.setAlpha(1f);
      // While animating, one full star switches the icon to retry on every frame, over whatever
      // setPlayable() chose.
      playImage.setDrawable(retryDrawable);
      if ((animStars - 1) >= 1.0f) {
        if (doStar2Sound) {
          Assets.getInstance().starSound.play(0.9f, 1.0f, 0);
          doStar2Sound = false;
        }
        star2.setAlpha(1f);
        if ((animStars - 2) >= 1.0f) {
          if (doStar3Sound) {
            Assets.getInstance().starSound.play(1.0f, 1.1f, 0);
            doStar3Sound = false;
          }
          star3.setAlpha(1f);
        }
        else
          star3.setAlpha(animStars - 2);
      }
      else
        star2.setAlpha(animStars - 1);
    }
    else
      star1.setAlpha(animStars);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Pick the background for the current state and shift children by the press offset
    validate();
    boolean isPressed = isPressed();
    boolean isDisabled = isDisabled();
    com.badlogic.gdx.scenes.scene2d.utils.Drawable background = null;
    // The background is chosen by priority: disabled, then pressed, then hovered, then up; a state
    // with no drawable falls through to the next.
    if (isDisabled && style.disabled != null)
      background = style.disabled;
    else if (isPressed && style.down != null)
      background = style.down;
    else if (isOver() && style.over != null)
      background = style.over;
    else if (style.up != null) background = style.up;
    setBackground(background);

    float offsetX, offsetY;
    if (isPressed && !isDisabled) {
      offsetX = style.pressedOffsetX;
      offsetY = style.pressedOffsetY;
    }
    else {
      offsetX = style.unpressedOffsetX;
      offsetY = style.unpressedOffsetY;
    }

    // The children are moved by the offset only around super.draw() and moved back afterwards, so
    // their layout positions stay unchanged.
    com.badlogic.gdx.utils.Array<com.badlogic.gdx.scenes.scene2d.Actor> children = getChildren();
    for (int i = 0; i < children.size; i++)
      children.get(i).moveBy(offsetX, offsetY);
    super.draw(batch, parentAlpha);
    for (int i = 0; i < children.size; i++)
      children.get(i).moveBy(-offsetX, -offsetY);

    getStage();
  }


  @Override
  public void setLevelName(String name) {
    levelName = name;
    levelNameLabel.setText(levelName);
  }

  @Override
  public String getLevelName() {
    return levelName;
  }

  @Override
  public void setNumStars(float stars) {
    numStars = stars;
    // With an animation pending, count up from zero; otherwise show the final count at once.
    // Alphas are cleared here and repainted by act(), also after an earlier animation has ended.
    if (animateTime > 0)
      animStars = 0;
    else
      animStars = stars;
    Gdx.app.log(TAG, "Stars: " + stars);
    star1.setAlpha(0f);
    star2.setAlpha(0f);
    star3.setAlpha(0f);
    animate = true;
  }

  private boolean doStar1Sound = false;
  private boolean doStar2Sound = false;
  private boolean doStar3Sound = false;

  @Override
  public void setAnimationTime(float time) {
    animateTime = time;
    totalTime = time;
    animStars = 0;

    animate = true;

    // Star sounds are armed only when sound is enabled in the profile and the animation lasts
    // longer than one second.
    if (ProfileService.getProfile().isSoundEnabled()) {
      if (time > 1) {
        doStar3Sound = true;
        doStar2Sound = true;
        doStar1Sound = true;
      }
    }
  }

  @Override
  public void resetStars() {
  }

  @Override
  public float getNumStars() {
    return numStars;
  }

  @Override
  public float getMinWidth() {
    return width;
  }

  @Override
  public float getMinHeight() {
    return height;
  }

  @Override
  public float getMaxWidth() {
    return width;
  }

  @Override
  public float getMaxHeight() {
    return height;
  }

  @Override
  public void setPlayable(boolean playable) {
    this.playable = playable;
    // Sets the play or lock icon; a running star animation switches it to retry once a star is
    // full.
    if (playable)
      playImage.setDrawable(playDrawable);
    else
      playImage.setDrawable(lockDrawable);
  }

  @Override
  public boolean isPlayable() {
    return playable;
  }

  @Override
  public void setLevelDesc(String desc) {
    levelDescLabel.setText(desc);
  }

  @Override
  public void setBestScore(long score) {
    bestScoreLabel.setText("Best Score: " + score);
  }
}
