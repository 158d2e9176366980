/*
 * Draws one prepared mark onto a canvas and reports its pixel size.
 */
package com.garlavo.media.core.controller.module.marker;

import android.graphics.Canvas;

public interface IMarkDrawer {

    void draw(Canvas canvas);

    int getWidth();

    int getHeight();
}
