/*
 * Holds the settings for joining two images: two URLs, a joint type, an optional seam stroke, a
 * paint alpha, a diagonal direction and an outline shape to cut afterward. Callers set values on
 * the nested Builder and call build(). The config then reads every value back from that Builder
 * and keeps no copy of its own. The joint delegates and NLImageViewHelper read the stroke, alpha,
 * direction and outline through these getters while drawing and deciding on a second cut step.
 */
package com.garlavo.android.nlwidgetkit.imageview.config;

import com.garlavo.android.nlwidgetkit.imageview.delegate.BaseNLImageViewJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewDiagonalJointDelegate;
import com.garlavo.android.nlwidgetkit.imageview.delegate.NLImageViewOutlineCutDelegate;

import java.io.Serializable;

public class NLImageJointConfig implements Serializable {

    private static final long serialVersionUID = -5905253900417083946L;

    /**
     * Every getter reads through this reference, so calling a setter on the same Builder after
     * build() changes what this config returns.
     */
    private Builder mBuilder;

    NLImageJointConfig(Builder builder) {
        mBuilder = builder;
    }

    public String getLeftUrl() {
        return mBuilder.leftUrl;
    }

    public String getRightUrl() {
        return mBuilder.rightUrl;
    }

    public int getJointType() {
        return mBuilder.jointType;
    }

    public float getJointStrokeWidth() {
        return mBuilder.jointStrokeWidth;
    }

    public String getJointStrokeColor() {
        return mBuilder.jointStrokeColor;
    }

    public int getAlpha() {
        return mBuilder.alpha;
    }

    public int getDiagonalJointDirection() {
        return mBuilder.diagonalJointDirection;
    }

    public int getImageOutline() {
        return mBuilder.imageOutline;
    }

    public static class Builder implements Serializable {

        String leftUrl;
        String rightUrl;
        @BaseNLImageViewJointDelegate.JOINT_TYPE
        int jointType;

        /**
         * -1 marks the stroke as unset; the delegates draw a seam only when the width is zero or
         * more, so leaving -1 means no seam.
         */
        float jointStrokeWidth = -1;
        String jointStrokeColor;
        /**
         * -1 marks alpha as unset; createPaint applies alpha only within 0 to 255, so this default
         * or any out-of-range value leaves the paint's default alpha.
         */
        int alpha = -1;
        @NLImageViewDiagonalJointDelegate.DIAGONAL_JOINT_DIRECTION
        int diagonalJointDirection = NLImageViewDiagonalJointDelegate.DIRECTION_RIGHT_TO_LEFT;
        @NLImageViewOutlineCutDelegate.IMAGE_OUTLINE
        int imageOutline = NLImageViewOutlineCutDelegate.OUTLINE_NONE;

        /**
         * The two sources and the joint type are required here; the other values have setters that
         * return this, so calls can be chained.
         */
        public Builder(String leftUrl, String rightUrl, @BaseNLImageViewJointDelegate.JOINT_TYPE int jointType) {
            this.leftUrl = leftUrl;
            this.rightUrl = rightUrl;
            this.jointType = jointType;
        }

        public Builder jointStrokeWidth(float width) {
            jointStrokeWidth = width;
            return this;
        }

        /**
         * The delegates pass this to Color.parseColor when drawing the seam, so it must be in a
         * form that method accepts; null or empty leaves the paint color unchanged.
         */
        public Builder jointStrokeColor(String color) {
            jointStrokeColor = color;
            return this;
        }

        public Builder alpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder diagonalJointDirection(@NLImageViewDiagonalJointDelegate.DIAGONAL_JOINT_DIRECTION int direction) {
            diagonalJointDirection = direction;
            return this;
        }

        public Builder imageOutline(@NLImageViewOutlineCutDelegate.IMAGE_OUTLINE int outline) {
            imageOutline = outline;
            return this;
        }

        public NLImageJointConfig build() {
            return new NLImageJointConfig(this);
        }
    }

}
