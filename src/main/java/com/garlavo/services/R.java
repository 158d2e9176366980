package com.garlavo.services;

public final class R {

    private R() {
    }
}
