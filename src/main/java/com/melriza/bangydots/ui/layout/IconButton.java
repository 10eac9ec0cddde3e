/*
 * Builds a scene2d Button from a layout node, with an optional icon, an optional shadow stacked
 * under it, an optional label and an optional notification badge. The shadow is added only while
 * the profile has shadows turned on, and resetShadow() rebuilds the stack when that setting
 * changes. When the node defines an off icon or off text, the button becomes toggleable, and
 * setChecked swaps the icon and label between their on and off forms. The badge drawable is chosen
 * from the profile's pending count for the notifier type, once at construction and again on every
 * layout.
 */
package com.melriza.bangydots.ui.layout;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import app.media.ProfileService;

public class IconButton extends Button {

	private Skin skin;

	private Image icon;

	private Label text;

	private Image shadow;

	// Stack for setting the shadow below the icon if necessary
	private Stack iconStack;

	/**
	 * The on icon, shown when the button is checked, or whenever it is not toggleable and not
	 * disabled.
	 */
	private TransformDrawable iconOn;

	/**
	 * Serves both as the icon for the unchecked state and as the icon for the disabled state.
	 */
	private TransformDrawable iconOff;

	private String texton;

	private String textoff;

	/**
	 * Set to true only when the node defines an off icon or off text.
	 */
	private boolean isToggleable;
	
	/**
	 * A non-null value enables the notification badge and names the pending-count category.
	 */
	private String type;
	
	private TransformDrawable note;
	
	/**
	 * Scale factors from the style's size, used for the icon cell, the label font and the badge;
	 * they are 1 when no size is given.
	 */
	private float scaleX;
	private float scaleY;
	
	/**
	 * Inset of the badge centre from the top-right corner, which is scaled once when a notifier is
	 * set up.
	 */
	private float xOff;
	private float yOff;

	public IconButton(UiLayout uiLayout, LayoutNode node) {
		super(LayoutManager.resolveSkin(uiLayout, node.style.skin), node.style.style);

		isToggleable = false;

		type = null;
		note = null;
		
		xOff = 10;
		yOff = 10;
		
		iconStack = null;

		Cell<Stack> iconCell = null;

		this.skin = LayoutManager.resolveSkin(uiLayout, node.style.skin);
		
		scaleX = 1;
		scaleY = 1;
		String scale = node.style.size;
		if (scale != null) {
			scaleX = LayoutParser.parseWidth(scale);
			scaleY = LayoutParser.parseHeight(node.style.size);
		}
		
		if (node.icon != null) {
			this.icon = new Image((Drawable) null);
			// The skin entry must be a TransformDrawable, or this cast throws.
			this.iconOn = (TransformDrawable) skin.getDrawable(node.icon);
			icon.setDrawable(iconOn);
			icon.setScaling(Scaling.stretch);
			icon.setTouchable(Touchable.disabled);
			icon.layout();
			
			
			if (node.shadow != null) {
				this.shadow = new Image((Drawable) null);
				shadow.setDrawable(skin.getDrawable(node.shadow));
			}
			
			String iconOffStr = node.iconOff;
			if (iconOffStr != null) {
				this.iconOff = (TransformDrawable) skin.getDrawable(iconOffStr);
				this.isToggleable = true;
			}
			
			this.iconStack = new Stack();
			// A Stack draws its children in the order they are added, so adding the shadow first
			// keeps it beneath the icon.
			if(shadow != null && ProfileService.getProfile().isShadowsActive()) {
				iconStack.add(shadow);
			}
			iconStack.add(icon);
			iconCell = add(iconStack).left();
			// For example, a 48-pixel icon with scaleX 1.5 gets a preferred cell width of 72.
			iconCell.prefWidth(iconOn.getMinWidth()*scaleX);
			iconCell.prefHeight(iconOn.getMinHeight()*scaleY);
		}

		// Add a label when the node defines text.
		if (node.text != null || node.textId != null) {

			this.texton = LayoutManager.getText(node.textId, node.text);
			
			String textStyleStr = node.style.labelStyle;

			if (textStyleStr == null)
				textStyleStr = "icon";

			this.text = new Label(texton, skin, textStyleStr);
			
			if(scaleX!= 1 || scaleY != 1) {
			this.text.setFontScale(scaleX, scaleY);
			}
			
			text.setTouchable(Touchable.disabled);

			// Places the label after the icon with a 5-pixel gap and lets it fill horizontally.
			add(text).fillX().padLeft(5f).right();

			// Only define textoff and do textoff related work if it actually exists.
			if (node.textOff != null || node.textIdOff != null) {
				this.textoff = LayoutManager.getText(node.textIdOff, node.textOff);
				this.isToggleable = true;
			}

		} else {
			// if you just want a button with an icon
			if(iconCell != null)
			iconCell.center();
		}
		
		
		this.row();
		
		// Makes the initial icon and text match the current checked state.
		setIconDrawable(this.isChecked());
		setText(this.isChecked());
		
		
		String noteType = node.style.notifier;
		if(noteType != null) {
			this.type = noteType;
			setNote();
			
			// Scales the badge offsets only after the badge is set up; for example, scaleX 2 turns
			// the 10-pixel inset into 20.
			xOff *= scaleX;
			yOff *= scaleY;
		}
		

	}
	
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Centres the badge on a point inset from the top-right corner. For example, with the
		// corner at x=200, a 20-wide badge and an xOff of 10, it is drawn at 200 - 10 - 10 = 180.
		if(type != null && note != null)
		note.draw(batch, getX(Align.topRight) - note.getMinWidth()/2 - xOff, getY(Align.topRight) - note.getMinHeight()/2 - yOff , note.getMinWidth() * scaleX, note.getMinHeight() * scaleY);
	}
	
	@Override
	public void layout() {
		super.layout();
		// Re-reading the pending count on each layout lets badge changes appear after a relayout.
		if(type != null)
		setNote();
	}

	public void resetShadow() {

		// Rebuilds the stack so that it follows the current shadow setting, again adding the
		// shadow first so it stays underneath.
		if (iconStack != null) {
			iconStack.clearChildren();
			if (shadow != null && ProfileService.getProfile().isShadowsActive()) {
				iconStack.add(shadow);
			}
			iconStack.add(icon);
		}

	}

	@Override
	public void setChecked(boolean isChecked) {
		super.setChecked(isChecked);
		// Only toggleable buttons change their visuals when checked.
		if (isToggleable) {

			setIconDrawable(this.isChecked());
			setText(this.isChecked());

		}

	}

	@Override
	public void setDisabled(boolean isDisabled) {
		super.setDisabled(isDisabled);
		if (icon == null) {
			return;
		}
		// A disabled button shows the off icon when one exists.
		if (isDisabled && iconOff != null) {
			icon.setDrawable(iconOff);
		} else {
			icon.setDrawable(iconOn);
		}
	};

	public void setIconDrawable(boolean isToggle) {

		// Checked shows iconOn and unchecked shows iconOff.
		if (isToggleable && iconOff != null) {
			if (isToggle) {
				icon.setDrawable(iconOn);
			} else {
				icon.setDrawable(iconOff);
			}
		} else {
			// if this button has an icon, but is not updating it's icon.
			if (icon != null) {
				if (this.isDisabled() && iconOff != null) {
					icon.setDrawable(iconOff);
				} else {
					icon.setDrawable(iconOn);
				}
			}
		}

	}
	
	void setNote() {
		
		int count = ProfileService.getProfile().countPending(type);
		
		// A count of -1 hides the badge, and 1 to 9 picks a numbered drawable, so 3 gives
		// "redCircle3". Any other value, including 0 and counts over 9, uses "redCircleStar".
		if(count == -1) {
			this.note = null;
		}
		else if(count >= 1 && count <= 9) {
			this.note = (TransformDrawable) skin.getDrawable("redCircle" + count);
		}
		else {
			this.note = (TransformDrawable) skin.getDrawable("redCircleStar");
		}
	}

	public void setText(boolean isToggle) {

		// For toggleable buttons, checked shows texton and unchecked shows textoff; otherwise
		// texton is always shown when it exists.
		if (isToggleable && textoff != null) {
			if (isToggle) {
				text.setText(texton);
			} else {
				text.setText(textoff);
			}
		} else if (texton != null) {
			text.setText(texton);
		}

	}

}
