/*
 * A FrameLayout that reports no overlapping rendering, so the view system can apply alpha to its
 * children directly instead of drawing through an offscreen layer.
 */
package com.garlavo.media.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NonOverlappingFrameLayout extends FrameLayout {

   public NonOverlappingFrameLayout(Context context) {
      this(context, null);
   }

   public NonOverlappingFrameLayout(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
   }

   public NonOverlappingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public boolean hasOverlappingRendering() {
      // With this false, children that do overlap show through each other when alpha is below one.
      return false;
   }
}
