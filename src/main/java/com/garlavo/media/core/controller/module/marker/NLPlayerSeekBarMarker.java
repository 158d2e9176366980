/*
 * Describes one seek-bar mark: its time position, its shape or image, an optional tint and an
 * optional size, each given directly or as a resource id. NLMarkFactory treats zero as unset for
 * the size fields and colorResId, and -1 as unset for color, preferring direct values over
 * resource ids.
 */
package com.garlavo.media.core.controller.module.marker;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class NLPlayerSeekBarMarker implements Serializable {

    /**
     * Stays -1 until set; it is scaled against the seek window's begin and end times in live mode
     * and multiplied by 1000 against the bar's duration otherwise.
     */
    private long position = -1;

    private MarkType type;

    /**
     * Because -1 means no direct colour, opaque white, whose int value is also -1, can only be
     * given through colorResId.
     */
    private int color = -1;

    private int colorResId;

    private int imageResId;

    /**
     * Used for IMAGE marks ahead of imageResId; Drawable is not Serializable, so Java
     * serialization of a marker succeeds only while this is null.
     */
    private Drawable image;

    private String remoteImageUrl;

    /**
     * Pixel width; 0 defers to widthDimenResId and then to the drawable's intrinsic width.
     */
    private int width;

    private int widthDimenResId;

    /**
     * Pixel height; 0 defers to heightDimenResId and then to the drawable's intrinsic height.
     */
    private int height;

    private int heightDimenResId;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public MarkType getType() {
        return type;
    }

    public void setType(MarkType type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidthDimenResId() {
        return widthDimenResId;
    }

    public void setWidthDimenResId(int widthDimenResId) {
        this.widthDimenResId = widthDimenResId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeightDimenResId() {
        return heightDimenResId;
    }

    public void setHeightDimenResId(int heightDimenResId) {
        this.heightDimenResId = heightDimenResId;
    }

    @Override
    public String toString() {
        return "NLSeekBarMark{" +
                "position=" + position +
                ", type=" + type +
                ", color=" + color +
                ", colorResId=" + colorResId +
                ", imageResId=" + imageResId +
                ", image=" + image +
                ", remoteImageUrl='" + remoteImageUrl + '\'' +
                ", width=" + width +
                ", widthDimenResId=" + widthDimenResId +
                ", height=" + height +
                ", heightDimenResId=" + heightDimenResId +
                '}';
    }

    /**
     * CIRCLE, RECTANGLE and TRIANGLE select bundled drawables, while IMAGE uses the marker's own
     * image or imageResId.
     */
    public enum MarkType {
        CIRCLE,
        RECTANGLE,
        TRIANGLE,
        IMAGE
    }
}
