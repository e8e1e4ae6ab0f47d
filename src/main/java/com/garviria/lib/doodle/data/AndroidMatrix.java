/*
 * Implements the doodle matrix protocol by wrapping one android.graphics.Matrix and changing it in
 * place. Every changing method returns this, so calls can be chained. The getters read the nine
 * matrix values into a shared scratch array and work out scale, rotation or translation from them.
 */
package com.garviria.lib.doodle.data;

import android.graphics.Matrix;

import com.garviria.lib.doodle.protocol.IMatrix;

/**
 * {@link IMatrix} on {@link android.graphics.Matrix}. mapPoints maps points in place; rotate (by
 * degrees) and scale are about a pivot. translate, rotate and scale apply after what the matrix
 * already does; multiply applies the given matrix before it and preMultiply after it.
 */
public class AndroidMatrix implements IMatrix {
    /**
     * The constructor that takes a Matrix wraps it without copying, so changes here also show in
     * the caller's Matrix.
     */
    private final Matrix matrix;
    /**
     * Refilled by every getter before use; it holds no state between calls.
     */
    private final float[] values = new float[9];

    public AndroidMatrix() {
        this(new Matrix());
    }

    public AndroidMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public IMatrix translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        return this;
    }

    @Override
    public IMatrix rotate(float degrees, float pivotX, float pivotY) {
        matrix.postRotate(degrees, pivotX, pivotY);
        return this;
    }

    @Override
    public IMatrix scale(float sx, float sy, float pivotX, float pivotY) {
        matrix.postScale(sx, sy, pivotX, pivotY);
        return this;
    }

    @Override
    public IMatrix multiply(IMatrix other) {
        // The other matrix must be an AndroidMatrix, or at least return an android.graphics.Matrix
        // from getNative, or the cast throws.
        matrix.preConcat((Matrix) other.getNative());
        return this;
    }

    @Override
    public Object getNative() {
        return matrix;
    }

    @Override
    public void mapPoints(float[] points) {
        matrix.mapPoints(points);
    }

    /**
     * The length a unit along x becomes, whatever the rotation.
     */
    @Override
    public float getScaleX() {
        matrix.getValues(values);
        // Example: after scale 2 and a 90 degree rotation, MSCALE_X is 0 and MSKEW_Y is 2, so
        // hypot gives 2, while MSCALE_X alone would give 0.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public IMatrix preMultiply(IMatrix other) {
        matrix.postConcat((Matrix) other.getNative());
        return this;
    }

    @Override
    public float getScaleY() {
        matrix.getValues(values);
        // Reads the y column, made of MSKEW_X and MSCALE_Y, in the same way as getScaleX.
        return (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
    }

    @Override
    public float getTranslateX() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Override
    public float getTranslateY() {
        matrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    /**
     * In degrees.
     */
    @Override
    public float getRotation() {
        matrix.getValues(values);
        // Uses the first column of the matrix. For rotation θ it holds cos θ and sin θ times the
        // scale, so atan2 returns θ in -180 to 180. Example: with MSCALE_X 0 and MSKEW_Y 2 the
        // result is 90.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Override
    public IMatrix invert() {
        // The inverse is built in a separate Matrix and then copied back, so invert changes this
        // wrapped Matrix in place.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        matrix.set(inverse);
        return this;
    }

    @Override
    public IMatrix copy() {
        // The Matrix copy constructor copies the values, so the copy and this matrix change
        // independently.
        return new AndroidMatrix(new Matrix(matrix));
    }

    @Override
    public IMatrix reset() {
        matrix.reset();
        return this;
    }
}
