package com.garlavo.media;

public final class BuildConfig {
}
