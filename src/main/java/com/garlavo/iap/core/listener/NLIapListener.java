package com.garlavo.iap.core.listener;

/**
 * Combined callback interface for setup, purchase, consume and query operations.
 */
public interface NLIapListener extends NLSetupListener, NLPurchaseListener, NLConsumeListener, NLQueryListener {
}
