package com.garlavo.common;

public final class BuildConfig {
}
