/*
 * Single callback announcing a configuration change, passing no details.
 */
package com.garlavo.media.core.controller.module;

public interface OnConfigurationChangedListener {

    void onConfigurationChanged();

}
