package com.melriza.bangydots.social;

import app.media.Assets;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ArrayMap;
import com.melriza.bangydots.ui.AchievementsDialog;
import com.melriza.bangydots.ui.StatsDialog;

/**
 * Achievements and leaderboards. The backend is set by GameApp's constructor and may be null (the
 * desktop start has none); every call is then harmless.
 */
public class AchievementService {

	public interface AchievementBackend {

		String getSignedInUserId();

		void signIn();

		ArrayMap<String, Boolean> getUnlockedAchievements();

		boolean isSignedIn();

		void showAchievements(Stage stage);

		void submitProgress(String leaderboardId, long progress);

		void unlockAchievement(String achievementId);

		void showLeaderboards(Stage stage);

		boolean isLeaderboardsAvailable();

		boolean isAchievementsAvailable();
	}

	private static final AchievementService instance = new AchievementService();
	private static AchievementBackend backend;

	public static void setBackend(AchievementBackend newBackend) {
		backend = newBackend;
	}

	public static AchievementService getInstance() {
		return instance;
	}

	public boolean isSignedIn() {
		return backend != null && backend.isSignedIn();
	}

	public String getUserId() {
		return backend == null ? null : backend.getSignedInUserId();
	}

	public ArrayMap<String, Boolean> getUnlockedAchievements() {
		return backend == null ? null : backend.getUnlockedAchievements();
	}

	public void unlockAchievement(String achievementId) {
		if (backend != null) {
			backend.unlockAchievement(achievementId);
		}
	}

	public void signIn() {
		if (backend != null) {
			backend.signIn();
		}
	}

	public void submitProgress(String leaderboardId, long progress) {
		if (backend != null) {
			backend.submitProgress(leaderboardId, progress);
		}
	}

	/**
	 * A signed-in backend shows its own list; otherwise the local achievements dialog is shown.
	 */
	public void showAchievements(Stage stage) {
		if (isSignedIn()) {
			backend.showAchievements(stage);
		} else {
			new AchievementsDialog(Assets.getInstance().mainMenuScreen.getMenuLayout()).show(stage);
		}
	}

	/**
	 * A signed-in backend shows its own leaderboards; otherwise the local statistics dialog is shown.
	 */
	public void showLeaderboards(Stage stage) {
		if (isSignedIn()) {
			backend.showLeaderboards(stage);
		} else {
			new StatsDialog(Assets.getInstance().mainMenuScreen.getMenuLayout()).show(stage);
		}
	}
}
