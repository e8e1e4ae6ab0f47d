/*
 * The instance path reads all nine matrix values into one array it reuses on every call. The
 * static getters read a fresh copy for each call. Both paths share the same private formulas for x
 * scale and rotation, so they always agree.
 */
package com.piccollage.util;

import android.graphics.Matrix;

/**
 * Splits a matrix into rotation, scale and translation, taken in that order (a matrix built by
 * postRotate(r), postScale(sx, sy), postTranslate(tx, ty) gives back r, sx, sy, tx, ty; skew is
 * not kept). The static methods read one part of a matrix; an instance holds all parts of the
 * last matrix given to {@link #decompose(Matrix)}.
 */
public class MatrixUtils {
    /**
     * Reused by decompose on every call, so a single instance should not be fed matrices from two
     * threads at once.
     */
    private final float[] values = new float[9];
    private float scaleX;
    private float scaleY;
    private float rotation;
    private float translateX;
    private float translateY;

    public void decompose(Matrix matrix) {
        matrix.getValues(values);
        scaleX = scaleX(values);
        // The y axis length of the matrix, taken from the second row. For rotate(r) then scale(sx,
        // sy), the row holds sy·sin r and sy·cos r, so the hypotenuse is |sy|.
        scaleY = (float) Math.hypot(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y]);
        rotation = rotation(values);
        translateX = values[Matrix.MTRANS_X];
        translateY = values[Matrix.MTRANS_Y];
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * In degrees, between -180 and 180.
     */
    public float getRotation() {
        return rotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public static float getTranslateX(Matrix matrix) {
        return valuesOf(matrix)[Matrix.MTRANS_X];
    }

    public static float getTranslateY(Matrix matrix) {
        return valuesOf(matrix)[Matrix.MTRANS_Y];
    }

    /**
     * In degrees, between -180 and 180.
     */
    public static float getRotation(Matrix matrix) {
        return rotation(valuesOf(matrix));
    }

    /**
     * The scale of a matrix that scales both axes alike (its x scale otherwise).
     */
    public static float getScale(Matrix matrix) {
        return scaleX(valuesOf(matrix));
    }


    private static float[] valuesOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private static float scaleX(float[] values) {
        // The first row holds sx·cos r and -sx·sin r, so the result is |sx| and never negative.
        // For r = 90 and sx = 2 the values are 0 and -2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_X]);
    }

    private static float rotation(float[] values) {
        // atan2 of (sx·sin r, sx·cos r) gives back r. For r = 90 and sx = 2 it is atan2(2, 0) = 90
        // degrees; atan2 keeps the result within -180 to 180.
        return (float) Math.toDegrees(Math.atan2(-values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }
}
