/*
 * Fills a scrollable list with statistics for each level that has saved progress, and offers a
 * sign-in button for the achievement service. The constructor reads the list once, so the dialog
 * shows the values as they were when it was built. Clicks on the login button start sign-in, and a
 * "close" result hides the dialog.
 */
package com.melriza.bangydots.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.media.GameUtils;
import app.level.Level;
import app.level.LevelManager;
import app.level.LevelStats;
import com.melriza.bangydots.social.AchievementService;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class StatsDialog extends LayoutDialog {

  private String bestScoreTitle;
  private String bestMovesTitle;
  private String bestTimeTitle;
  private String cascadeTitle;
  private String explosionsTitle;

  private Button loginButton;

  public StatsDialog(UiLayout screenLayout) {
    super(LayoutManager.getLayout("stats"), screenLayout);

    com.badlogic.gdx.scenes.scene2d.ui.Skin skin = LayoutManager.getSkin(layout);

    loginButton = layout.getButton("statsLogin");

    ScrollPane scrollPane = layout.getScrollPane("statScroll");
    // Scroll bars stay visible instead of fading, so the player can see that the list scrolls.
    scrollPane.setFadeScrollBars(false);

    com.badlogic.gdx.scenes.scene2d.ui.Table statsList = layout.getTable("statsList");

    com.badlogic.gdx.scenes.scene2d.ui.Label label;

    // The row titles are looked up by key in the layout text, with the literal passed as a
    // default.
    bestScoreTitle = LayoutManager.getText("bestScore", "Best Score: ");
    bestMovesTitle = LayoutManager.getText("bestMoves", "Best Moves: ");
    bestTimeTitle = LayoutManager.getText("bestTime", "Best Time: ");
    cascadeTitle = LayoutManager.getText("bestCascade", "Longest Cascade: ");
    explosionsTitle = LayoutManager.getText("bestExplosions", "Most Explosions: ");

    // Levels without progress are skipped, so a player with no saved progress sees an empty list.
    for (String levelName : LevelManager.getLevelNames()) {
      if (LevelManager.hasProgress(levelName)) {
        Level level = LevelManager.loadLevel(levelName);
        LevelStats levelStats = LevelManager.getLevelProgress(levelName);

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(level.getName(), skin, "default");
        statsList.add(label).left().expandX().row();

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(level.getDescription(), skin, "default");
        statsList.add(label).left().expandX().row();

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(bestScoreTitle + levelStats.getMaxValue(), skin, "default");
        statsList.add(label).left().expandX().row();

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(bestMovesTitle + levelStats.getMinValue(), skin, "default");
        statsList.add(label).left().expandX().row();

        // The minimum time is cast to long before formatting, so any fraction is dropped.
        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(bestTimeTitle + GameUtils.formatDuration((long) levelStats.getMinTime()), skin, "default");
        statsList.add(label).left().expandX().row();

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(cascadeTitle + levelStats.getBestCascade(), skin, "default");
        statsList.add(label).left().expandX().row();

        label = new com.badlogic.gdx.scenes.scene2d.ui.Label(explosionsTitle + levelStats.getMostExplosions(), skin, "default");
        // The larger bottom padding on the last row of each level separates it from the next
        // level's block of seven rows.
        statsList.add(label).left().expandX().padBottom(20f).row();
        statsList.row();
      }
    }
  }

  @Override
  public void clicked(com.badlogic.gdx.scenes.scene2d.Actor actor) {
    // A click may hit the label inside the button, so walk up to the nearest Button ancestor
    // before comparing it with the login button.
    com.badlogic.gdx.scenes.scene2d.Actor button = actor;
    while (button != null &&
        !(button instanceof com.badlogic.gdx.scenes.scene2d.ui.Button)) {
      button = button.getParent();
    }
    if (button != null)
      actor = button;

    if (actor == loginButton) {
      AchievementService.getInstance().signIn();
    }
  }

  @Override
  protected void result(Object object) {
    // Any result other than "close" leaves the dialog open.
    switch((String)object) {
      case "close":
        hide();
        break;
    }
  }
}
