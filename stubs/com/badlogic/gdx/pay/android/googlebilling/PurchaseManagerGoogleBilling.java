// Stand-in for gdx-pay's Google Play billing purchase manager. It answers unpaid: a purchase is
// cancelled and a restore finds nothing, unless a test's own call to setPaid says otherwise.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

public class PurchaseManagerGoogleBilling implements PurchaseManager
{
	private PurchaseObserver observer;
	private String paidIdentifier;

	public PurchaseManagerGoogleBilling(Activity activity)
	{
	}

	/** Test hook: from now on the product with this identifier is paid for; null makes all unpaid. */
	public void setPaid(String identifier)
	{
		paidIdentifier = identifier;
	}

	@Override
	public String storeName()
	{
		return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation)
	{
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public boolean installed()
	{
		return observer != null;
	}

	@Override
	public void dispose()
	{
		observer = null;
	}

	@Override
	public void purchase(String identifier)
	{
		if (identifier.equals(paidIdentifier))
			observer.handlePurchase(transaction(identifier));
		else
			observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore()
	{
		observer.handleRestore(paidIdentifier == null ? new Transaction[0] : new Transaction[] { transaction(paidIdentifier) });
	}

	@Override
	public Information getInformation(String identifier)
	{
		return Information.UNAVAILABLE;
	}

	private Transaction transaction(String identifier)
	{
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setStoreName(storeName());
		transaction.setOrderId("test-order");
		return transaction;
	}
}
