package com.garlavo.android.tracking.ga;

public final class BuildConfig {
}
