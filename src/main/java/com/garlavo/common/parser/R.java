package com.garlavo.common.parser;

public final class R {
    private R() {}
}
