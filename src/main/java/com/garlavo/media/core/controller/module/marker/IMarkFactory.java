/*
 * Turns a mark description into a drawer; reset discards whatever the factory keeps between calls.
 */
package com.garlavo.media.core.controller.module.marker;

public interface IMarkFactory {

    void reset();

    IMarkDrawer getMarkDrawer(NLPlayerSeekBarMarker mark);
}
