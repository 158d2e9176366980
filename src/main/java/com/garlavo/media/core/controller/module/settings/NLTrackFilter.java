/*
 * Lets a selector reorder or trim its tracks and choose each track's label.
 */
package com.garlavo.media.core.controller.module.settings;

import com.garlavo.media.core.model.BaseTrack;

import java.util.List;

public interface NLTrackFilter<T extends BaseTrack> {

    List<T> doFilter(List<T> tracks);

    String getDisplayName(T track);
}
