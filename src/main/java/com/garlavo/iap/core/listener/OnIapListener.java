package com.garlavo.iap.core.listener;

/**
 * Combined callback interface for setup, purchase, consume and query operations.
 */
public interface OnIapListener extends OnSetupListener, OnPurchaseListener, OnConsumeListener, OnQueryListener {
}
