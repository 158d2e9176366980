package com.garlavo.media.core.controller;

public interface OnBackPressedListener {
    /**
     * This callback occurs when the back-pressing event is dispatched.
     *
     * @return true if intercepted, false otherwise.
     */
    boolean onBackPressed();
}
