// Stand-in for Google Play Billing, which is not served here: a store that takes no payment. A
// purchase is refused unpaid; only paid(), which the app never calls, records one, as a payment made
// would. Restore hands back what was recorded.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PurchaseManagerGoogleBilling implements PurchaseManager {
    private final List<Transaction> purchases = new ArrayList<>();
    private PurchaseObserver observer;
    private PurchaseManagerConfig config;

    public PurchaseManagerGoogleBilling(Activity activity) {
    }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public Information getInformation(String identifier) {
        if (config == null || config.getOffer(identifier) == null) {
            return Information.UNAVAILABLE;
        }
        return Information.newBuilder().localName(identifier).build();
    }

    @Override
    public void purchase(String identifier) {
        observer.handlePurchaseError(new GdxPayException("no payment was taken for " + identifier));
    }

    /** Records a paid purchase of identifier and reports it, as the store does once a payment is made. */
    public void paid(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        purchases.add(transaction);
        observer.handlePurchase(transaction);
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(purchases.toArray(new Transaction[0]));
    }

    @Override
    public void dispose() {
        observer = null;
    }
}
