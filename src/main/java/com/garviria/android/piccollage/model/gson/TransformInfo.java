/*
 * A plain mutable holder for a scrap's transform during a gesture, with no JSON or parcel form.
 * Call setBoundCenter only after set, because set overwrites the bound centre.
 */
package com.garviria.android.piccollage.model.gson;

/**
 * A scrap's transform while a touch gesture changes it: the model centre ("raw"), scale, angle in
 * radians, and the centre of the drawn bounds, about which the magic dot rotates and scales.
 */
public class TransformInfo {
    private float rawCenterX;
    private float rawCenterY;
    private float scale;
    private float angle;
    private float boundCenterX;
    private float boundCenterY;

    /**
     * Every field starts at 0, including scale, until set is called.
     */
    public TransformInfo() {
    }

    /**
     * Copies all six fields, so a snapshot taken when a gesture starts stays unchanged while the
     * original is updated.
     */
    public TransformInfo(TransformInfo other) {
        rawCenterX = other.rawCenterX;
        rawCenterY = other.rawCenterY;
        scale = other.scale;
        angle = other.angle;
        boundCenterX = other.boundCenterX;
        boundCenterY = other.boundCenterY;
    }

    /**
     * The bound centre follows the raw centre; a scrap whose bounds are off its centre sets it
     * afterwards with {@link #setBoundCenter}.
     */
    public void set(float centerX, float centerY, float scale, float angle) {
        rawCenterX = centerX;
        rawCenterY = centerY;
        this.scale = scale;
        this.angle = angle;
        // Runs last, so the bound centre always equals the raw centre right after this call.
        setBoundCenter(centerX, centerY);
    }

    public void setBoundCenter(float centerX, float centerY) {
        boundCenterX = centerX;
        boundCenterY = centerY;
    }

    public float getRawCenterX() {
        return rawCenterX;
    }

    public float getRawCenterY() {
        return rawCenterY;
    }

    public float getScale() {
        return scale;
    }

    public float getAngle() {
        return angle;
    }

    public float getBoundCenterX() {
        return boundCenterX;
    }

    public float getBoundCenterY() {
        return boundCenterY;
    }
}
