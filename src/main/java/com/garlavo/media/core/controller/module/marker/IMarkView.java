/*
 * Lets callers replace, add, remove or clear the marks a view shows, and choose the factory that
 * turns each mark into a drawer.
 */
package com.garlavo.media.core.controller.module.marker;

import java.util.List;

public interface IMarkView {

    void setMarkList(List<NLPlayerSeekBarMarker> markList);

    void addMark(NLPlayerSeekBarMarker mark);

    void removeMark(NLPlayerSeekBarMarker mark);

    void clearMarkList();

    void setMarkFactory(IMarkFactory factory);
}
