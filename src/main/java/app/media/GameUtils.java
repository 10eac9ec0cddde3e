package app.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StringBuilder;
import com.melriza.bangydots.ui.layout.LayoutManager;

/**
 * Various constants and settings for the App
 */
public class GameUtils {

  public static final String[] praiseWords = {"boom", "great", "excellent", "awesome", "spectacular"};

  public static String shareUrlOverride = null;

  /**
   * Zero means "not yet computed". Values are cached until `resetBaseSize()`.
   */
  private static float baseWidth = 0;
  private static float baseHeight = 0;
  private static float aspectRatio = 0;

  public static String getShareUrl() {
    return shareUrlOverride == null ? "https://play.google.com/store/apps/details?id=APP_ID_PLACEHOLDER" : shareUrlOverride;
  }

  public static String getFacebookUrl() {
    return LayoutManager.getText("facebookUrl", "https://www.facebook.com/ExampleGamePage");
  }

  public static String getHelpUrl() {
    return LayoutManager.getText("helpUrl", "http://studio.example/index.php/our-games/13-game");
  }

  /**
   * Returns the number of game pixels vertically; every camera uses it as the height.
   */
  public static float getBaseWidth() {
    if (aspectRatio == 0) {
      // For example, a 1920x1080 window gives about 1.78.
      aspectRatio = Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight();
    }

    // Branches are checked in order. On a landscape tablet, 1920x1080 gives 720, and 1024x768
    // (1.33, height over 700) gives 960. isMusicMuted always gives 1280.
    if (baseWidth == 0) {
      if (MusicManager.isMusicMuted()) {
        baseWidth = 1280;
      } else if (MusicManager.isTablet() && aspectRatio > 1.0f) {
        if (aspectRatio > 1.7 && Gdx.graphics.getHeight() > 700) {
          baseWidth = 720;
        } else if (aspectRatio > 1.6 && Gdx.graphics.getHeight() > 700) {
          baseWidth = 800;
        } else if (aspectRatio < 1.5 && Gdx.graphics.getHeight() > 700) {
          baseWidth = 960;
        } else {
          baseWidth = 800;
        }
      } else if (MusicManager.isTablet() && aspectRatio < 1.0f) {
        baseWidth = 1280;
      } else {
        baseWidth = 1280;
      }
    }

    return baseWidth;
  }

  /**
   * Returns the number of game pixels horizontally; every camera uses it as the width.
   */
  public static float getBaseHeight() {
    if (aspectRatio == 0) {
      aspectRatio = Gdx.graphics.getWidth() / (float)Gdx.graphics.getHeight();
    }

    // Unless isMusicMuted or on a landscape tablet, a 1080x1920 window (0.5625, width at least
    // 540) gives 720.
    if (baseHeight == 0) {
      if (MusicManager.isMusicMuted()) {
        baseHeight = 800;
      } else if (MusicManager.isTablet() && aspectRatio > 1.0f) {
        if (Gdx.graphics.getHeight() > 768) {
          baseHeight = 1280;
        } else {
          baseHeight = 1280;
        }
      } else if (aspectRatio < 0.6 && Gdx.graphics.getWidth() >= 540) {
        MusicManager.isTablet();
        baseHeight = 720;
      } else if (aspectRatio < 0.68 && Gdx.graphics.getWidth() >= 540) {
        MusicManager.isTablet();
        baseHeight = 800;
      } else if (aspectRatio < 0.76 && Gdx.graphics.getWidth() >= 540) {
        MusicManager.isTablet();
        baseHeight = 960;
      } else {
        baseHeight = 800;
      }
    }

    return baseHeight;
  }

  /**
   * Clears all three values together so the aspect ratio is re-read, then recomputes both sizes
   * immediately.
   */
  public static void resetBaseSize() {
    baseWidth = baseHeight = aspectRatio = 0;

    getBaseWidth();
    getBaseHeight();
  }

  public static String getTweetText(String levelNum, long timeToComplete, float playerRank) {
    return LayoutManager.formatText("tweetFormat", levelNum, timeToComplete, playerRank);
  }

  /**
   * `duration` is in seconds. 5 gives "05s", 125 gives "2m 5s", and 3725 gives "1h2m5s". Negative
   * values take the first branch.
   */
  public static String formatDuration(long duration) {
    StringBuilder result = new StringBuilder();

    if (duration < 60) {
      // less than a minute (<01:00)
      result.append(duration, 2);
      result.append("s");
    } else if (duration < 60 * 60) {
      // less than an hour (<1:00:00)
      result.append(duration / 60);
      result.append("m ");
      result.append(duration % 60);
      result.append("s");
    } else {
      // one hour or more (>=1:00:00)
      result.append(duration / (60 * 60));
      result.append("h");
      result.append((duration % (60 * 60)) / 60);
      result.append("m");
      result.append(duration % 60);
      result.append("s");
    }

    return result.toString();
  }

}
