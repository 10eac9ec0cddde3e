/*
 * Registers a sprite drawable under the name held in name, built from the skin's texture region
 * named by region, so that one region can also be looked up as a Drawable under a second name.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class AliasDrawable {

	String name;
	String region;
	
	public void init(Skin skin) {
		skin.add(name, new SpriteDrawable(new Sprite(skin.getRegion(region))), Drawable.class);
	}
}
