/*
 * Builds a dialog listing each achievement from the achievement manager, one row per achievement,
 * with an icon and a name-and-description table styled by whether the current profile has unlocked
 * it. Rows are built once in the constructor, so the list shows unlock state as of construction; a
 * later unlock appears only in a newly built dialog. Of the dialog's results, only "close" is
 * acted on, and it hides the dialog.
 */
package com.melriza.bangydots.ui;

import app.media.ProfileService;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.melriza.bangydots.social.Achievement;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.LayoutManager;
import com.melriza.bangydots.ui.layout.UiLayout;

public class AchievementsDialog extends LayoutDialog {

	/**
	 * Style names looked up in the skin for labels; both labels in a row use the same one.
	 */
	private final String achievedStr = "achieved";
	private final String unachievedStr = "unachieved";

	private Button login;


	public AchievementsDialog (final UiLayout parent) {
		super(LayoutManager.getLayout("achievements"), parent);
		Skin skin = LayoutManager.getSkin(layout);
		Table achTable = layout.getTable("achList");
		for (Achievement achievement : ProfileService.getAchievementManager().getAchievements()) {
			boolean achieved = ProfileService.getProfile().isUnlocked(achievement);
			Image achImage;
			if (achieved) {
				achImage = new Image(skin.getDrawable("games_achievements_green"), Scaling.stretch, Align.center);
			}
			else {
				achImage = new Image(skin.getDrawable("achievementShadowTint"), Scaling.stretch, Align.center);
			}
			achTable.add(achImage).left();
			Table achDesc = new Table(skin);
			achDesc.add(new Label(achievement.getName(), skin, achieved ? achievedStr: unachievedStr)).left().row();
			achDesc.add(new Label(achievement.getDesc(), skin, achieved ? achievedStr: unachievedStr)).left().expandX();
			// row() ends this achievement's two-cell row (icon, then text), so the next
			// achievement starts a new line; padLeft spaces the text from the icon.
			achTable.add(achDesc).left().padLeft(10).expandX().row();
		}
	}

	@Override
	public void clicked (Actor actor) {
		while (actor != null && !(actor instanceof Button)) actor = actor.getParent();
	}


	@Override
	protected void result (Object object) {

		// Any result other than "close" leaves the dialog open; a result that is not a String
		// makes the cast throw ClassCastException.
		switch ((String) object) {
			case "close":
				hide();
				break;
		}
	}

}
