/*
 * Connects the gdx-pay purchase system to the player profile for a single offer. initialize
 * installs this object as observer only when the platform has a manager and a config is given;
 * handleInstall then requests a restore except on iOS. Purchase and restore results both record a
 * transaction id on the profile, grant the gold achievement, turn ads off, save the profile and
 * show the buy button only while no id is recorded. buy requests the first configured offer
 * through the static manager.
 */
package app.media;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.StringBuilder;
import com.melriza.bangydots.social.AdService;
import com.melriza.bangydots.ui.layout.UiLayout;

public class PurchaseHandler implements PurchaseObserver {

    /**
     * Class.toString puts "class " before the qualified name, so every log line carries that
     * prefix.
     */
    private static final String TAG = PurchaseHandler.class.toString();

    /**
     * Static, so shared by every handler instance; set only in initialize and left null when
     * purchases are unsupported.
     */
    private static PurchaseManager manager = null;

    private PurchaseManagerConfig config = null;

    /**
     * Holds the buyButton whose visibility follows the purchase state; may stay null, and each
     * update checks for that.
     */
    private UiLayout layout = null;

    public void initialize(UiLayout layout, PurchaseManagerConfig config) {
        this.config = config;
        Gdx.app.log(TAG, "Initializing In-App-Purchases");
        this.layout = layout;
        if (PurchaseSystem.hasManager() && config != null) {
            manager = PurchaseSystem.getManager();
            PurchaseSystem.install(this, config, true);
        } else {
            Gdx.app.log(TAG, "In-App-Purchases not supported on this platform");
        }
    }

    @Override
    public void handleInstall() {
        Gdx.app.log(TAG, "Purchase Manager initialized");
        // Restore is skipped on iOS; elsewhere a failure to start it is only logged.
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            try {
                manager.purchaseRestore();
            } catch (Exception ex) {
                Gdx.app.error(TAG, "Can't restore purchases", ex);
            }
        }
    }

    @Override
    public void handleInstallError(Throwable e) {
        Gdx.app.log(TAG, "installError");
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        Gdx.app.log(TAG, transaction.getIdentifier() + " Purchased: " + transaction.isPurchased());
        PlayerProfile profile = ProfileService.getProfile();
        if (transaction.isPurchased()) {
            // A purchase is already recorded: nothing to update
            if (profile.getTransactionId() != null && profile.getTransactionId().length() > 0) {
                return;
            }

            // Id format is store:user_costCurrency_order_text; for example store S, user U, cost
            // 99, currency USD, order O and text T give S:U_99USD_O_T.
            StringBuilder builder = new StringBuilder(128);
            builder.append(transaction.getStoreName())
                    .append(":")
                    .append(transaction.getUserId())
                    .append("_").append(transaction.getPurchaseCost())
                    .append(transaction.getPurchaseCostCurrency())
                    .append("_").append(transaction.getOrderId())
                    .append("_").append(transaction.getPurchaseText());

            profile.setTransactionId(builder.toString());
            profile.grantGoldAchievement();
            AdService.getInstance().setAdsEnabled(false);
        } else {
            // A transaction that is not purchased clears the id, which makes the buy button
            // visible again below.
            profile.setTransactionId("");
        }
        // Saved on both branches, including the cleared id.
        ProfileService.saveProfile();
        if (layout != null) {
            // Visible only when the recorded id is null or empty.
            layout.getButton("buyButton").setVisible(profile.getTransactionId() == null || profile.getTransactionId().length() == 0);
        }
    }

    @Override
    public void handlePurchaseCanceled() {
        Gdx.app.log(TAG, "PurchaseCancelled");
    }

    @Override
    public void handlePurchaseError(Throwable e) {
        Gdx.app.log(TAG, "PurchaseError");
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        Gdx.app.log(TAG, "Restore");
        // Each transaction is handled as in handlePurchase; once one records an id, later
        // purchased ones are skipped, but a later one that is not purchased clears the id again.
        if (transactions.length > 0) {
            for (Transaction transaction : transactions) {
                Gdx.app.log(TAG, transaction.getIdentifier() + " Purchased: " + transaction.isPurchased());
                PlayerProfile profile = ProfileService.getProfile();
                if (transaction.isPurchased()) {
                    // A purchase is already recorded: skip this transaction
                    if (profile.getTransactionId() != null && profile.getTransactionId().length() > 0) {
                        continue;
                    }

                    StringBuilder builder = new StringBuilder(128);
                    builder.append(transaction.getStoreName())
                            .append(":")
                            .append(transaction.getUserId())
                            .append("_").append(transaction.getPurchaseCost())
                            .append(transaction.getPurchaseCostCurrency())
                            .append("_").append(transaction.getOrderId())
                            .append("_").append(transaction.getPurchaseText());

                    profile.setTransactionId(builder.toString());
                    profile.grantGoldAchievement();
                    AdService.getInstance().setAdsEnabled(false);
                } else {
                    profile.setTransactionId("");
                }
                // Saved after every transaction that reaches this point, not once after the loop.
                ProfileService.saveProfile();
                if (layout != null) {
                    layout.getButton("buyButton").setVisible(profile.getTransactionId() == null || profile.getTransactionId().length() == 0);
                }
            }
        }
    }

    @Override
    public void handleRestoreError(Throwable e) {
        Gdx.app.log(TAG, "RestoreError");
    }

    /**
     * Purchases only the offer at index 0 of the config; initialize must have set manager and
     * config first.
     */
    public void buy() {
        Gdx.app.log(TAG, "aboutToBuy");
        manager.purchase(config.getOffer(0).getIdentifier());
        Gdx.app.log(TAG, "Bought");
    }

}
