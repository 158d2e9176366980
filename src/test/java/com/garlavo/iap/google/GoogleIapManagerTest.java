/*
 * Drives GoogleIapManager under Robolectric, where no store billing service answers, so setup
 * reports failure. Each test builds a manager from a GoogleIapConfig, calls setup, and drains the
 * main looper so the setup callback has run before anything is asserted. The first test then goes
 * through purchase and the dialog it shows. The second bypasses the store by calling innerPurchase
 * and feeding onPurchasesUpdated directly with purchases signed by locally generated RSA keys. The
 * third disables the config and checks that no billing client exists.
 */
package com.garlavo.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

/**
 * With no Play Store on the device, a purchase shows the app's own message and grants
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleIapManagerTest {

    /**
     * The Config annotation makes this a plain Application rather than the app's own.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private GoogleIapManager newManager() {
        // Each call makes a fresh manager, so tests share no manager state.
        return new GoogleIapManager(app, new GoogleIapConfig("public-key"));
    }

    @Test
    public void purchaseWithoutStoreShowsStoreMessageAndGrantsNothing() {
        GoogleIapManager manager = newManager();
        Result[] setup = new Result[1];
        // The cast fixes the lambda's target type; the result goes into an array element because a
        // lambda cannot assign to a local variable.
        manager.setup((OnSetupListener) result -> setup[0] = result);
        // Idling runs whatever setup posted before its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(setup[0]);
        assertFalse(setup[0].isSuccess());
        // After the failed setup the manager reports itself unavailable.
        assertFalse(manager.isAvailable());

        // Robolectric's setup() takes this activity through create, start and resume before the
        // purchase is attempted.
        Robolectric.buildActivity(Activity.class).setup();
        Result[] purchase = new Result[1];
        IapReceipt[] receipt = {null};
        manager.purchase(new PurchasableItem("com.garlavo.espnplayer.monthly", PurchaseType.SUBSCRIPTION),
                (OnPurchaseListener) (item, result, r) -> {
                    purchase[0] = result;
                    receipt[0] = r;
                });
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The message is compared with the library's own nl_message_iap_google_accountnotlogin
        // string, resolved through the same application.
        assertEquals(app.getString(com.garlavo.iap.google.R.string.nl_message_iap_google_accountnotlogin),
                shadowOf(dialog).getMessage().toString());
        // The purchase result is checked only after the negative button is clicked and the looper
        // is idled again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(purchase[0]);
        assertFalse(purchase[0].isSuccess());
        assertNull(receipt[0]);
        // The receipts are null, not an empty list, when nothing was granted.
        assertNull(manager.getValidReceipts());
    }

    @Test
    public void storePurchaseCountsOnlyWithTheAppKeysSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair appKey = generator.generateKeyPair();
        // There are two independent key pairs, and the manager below is given only appKey's public
        // half.
        KeyPair otherKey = generator.generateKeyPair();
        GoogleIapManager manager = new GoogleIapManager(app, new GoogleIapConfig(
                Base64.getEncoder().encodeToString(appKey.getPublic().getEncoded())));
        manager.setup((OnSetupListener) result -> { });
        shadowOf(Looper.getMainLooper()).idle();
        PurchasableItem item = new PurchasableItem("com.garlavo.espnplayer.monthly", PurchaseType.SUBSCRIPTION);
        // The same JSON is signed by each key in turn, so only the signature differs between the
        // two updates.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"com.garlavo.espnplayer.monthly\","
                + "\"purchaseToken\":\"token\",\"purchaseState\":1,\"acknowledged\":true}";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        Result[] result = new Result[1];
        IapReceipt[] receipt = {null};
        OnPurchaseListener listener = (i, r, rc) -> {
            result[0] = r;
            receipt[0] = rc;
        };
        // Each update is preceded by its own innerPurchase with the same listener, so each result
        // below belongs to a fresh attempt.
        manager.innerPurchase(item, listener);
        shadowOf(Looper.getMainLooper()).idle();
        manager.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, sign(otherKey, json))));
        // A signature made with otherKey is rejected with Code.FAILED and no receipt.
        assertEquals(Result.Code.FAILED, result[0].getCode());
        assertNull(receipt[0]);

        manager.innerPurchase(item, listener);
        shadowOf(Looper.getMainLooper()).idle();
        manager.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(json, sign(appKey, json))));
        // result[0] and receipt[0] are overwritten by the second attempt, whose appKey signature
        // succeeds and carries a receipt.
        assertTrue(result[0].isSuccess());
        assertNotNull(receipt[0]);
    }

    private static String sign(KeyPair key, String data) throws Exception {
        // Signs the JSON's bytes in the platform default charset with SHA1withRSA and returns the
        // signature in standard Base64, the form Purchase takes.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key.getPrivate());
        signature.update(data.getBytes());
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    public void disabledStoreFailsWithoutAskingBilling() {
        GoogleIapConfig config = new GoogleIapConfig("public-key");
        // The config is disabled before the manager is built.
        config.setEnabled(false);
        GoogleIapManager manager = new GoogleIapManager(app, config);
        Result[] setup = new Result[1];
        manager.setup((OnSetupListener) result -> setup[0] = result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Result.Code.FAILED_NOT_ENABLED, setup[0].getCode());
        // No billing client exists after a disabled setup.
        assertNull(manager.getBillingClient());
    }
}
