/*
 * Purchase dialog from the "purchase" layout offering one gold entitlement. The constructor reads
 * the entitlement and product ids from layout text, registers the product id as the Google Play
 * store parameter and the entitlement as an offer in a PurchaseManagerConfig. Each show() first
 * initialises the shared PurchaseHandler with the parent layout and this config, then shows the
 * dialog. The buy button calls the handler's buy() and notifies the platform bridge; cancel hides
 * the dialog.
 */
package com.melriza.bangydots.ui;

import app.media.PurchaseHandler;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.melriza.bangydots.ui.layout.LayoutDialog;
import com.melriza.bangydots.ui.layout.UiLayout;

public class PurchaseDialog extends LayoutDialog {

	private PurchaseManagerConfig purchaseConfig = null;

	/**
	 * The entitlement id names the offer; the product id is the identifier passed as the Google
	 * store parameter.
	 */
	private final String goldEntitlementId;
	private final String goldProductId;
	private final Button buyButton;
	private final Button cancelButton;
	private com.melriza.bangydots.ui.layout.UiLayout parent;
	private PurchaseHandler gameStore;

	private Offer goldOffer;


	public PurchaseDialog(final UiLayout parent, PurchaseHandler store) {
		super(com.melriza.bangydots.ui.layout.LayoutManager.getLayout("purchase"), parent);
		this.parent = parent;
		this.gameStore = store;
		goldEntitlementId = com.melriza.bangydots.ui.layout.LayoutManager.getText("BDGold", "");
		goldProductId = com.melriza.bangydots.ui.layout.LayoutManager.getText("InAppGoldID", "");

		buyButton = layout.getButton("buyButton");
		cancelButton = layout.getButton("cancelButton");

		purchaseConfig = new PurchaseManagerConfig();
		purchaseConfig.addStoreParam(PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE, goldProductId);

		goldOffer = new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(goldEntitlementId);
		purchaseConfig.addOffer(goldOffer);
	}

	@Override
	public void clicked(Actor actor) {
		Gdx.app.debug("PurchaseDialog", "Got a click");
		while (actor != null && !(actor instanceof Button)) actor = actor.getParent();
		// Clicks not inside any button are ignored.
		if (actor == null) return;
		Gdx.app.debug("PurchaseDialog", "Got button " + actor);

		if (actor == buyButton) {
			Gdx.app.debug("PurchaseDialog", "Buying gold " + actor);
			// The platform notification is sent as soon as buy() returns; this dialog receives no
			// purchase result itself.
			gameStore.buy();
			com.melriza.bangydots.social.PlatformBridge.notifyPlatform("Bought Gold");
		}
		if (actor == cancelButton) {
			hide();
		}
	}


	@Override
	public Dialog show(final Stage stage) {
		// The handler is initialised on every show, before the dialog appears, with the layout
		// given at construction.
		gameStore.initialize(parent, purchaseConfig);
		super.show(stage);
		return this;
	}

}
