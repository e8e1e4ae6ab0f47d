package com.garviria.lib.doodle.data;

import android.graphics.Matrix;

import com.garviria.lib.doodle.protocol.IMatrix;

/**
 * {@link IMatrix} on {@link android.graphics.Matrix}. The doodle names its operations by other words
 * than Android: setValues maps a point in place, scale(angle, px, py) rotates by degrees and
 * skew(kx, ky, px, py) scales, each about a pivot. translate, scale and skew apply after what the
 * matrix already does; multiply applies the given matrix before it and preMultiply after it.
 */
public class AndroidMatrix implements IMatrix {
    private final Matrix matrix;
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
    public IMatrix scale(float angle, float pivotX, float pivotY) {
        matrix.postRotate(angle, pivotX, pivotY);
        return this;
    }

    @Override
    public IMatrix skew(float kx, float ky, float pivotX, float pivotY) {
        matrix.postScale(kx, ky, pivotX, pivotY);
        return this;
    }

    @Override
    public IMatrix multiply(IMatrix other) {
        matrix.preConcat((Matrix) other.getNative());
        return this;
    }

    @Override
    public Object getNative() {
        return matrix;
    }

    @Override
    public void setValues(float[] points) {
        matrix.mapPoints(points);
    }

    /**
     * The length a unit along x becomes, whatever the rotation.
     */
    @Override
    public float getScaleX() {
        matrix.getValues(values);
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
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    @Override
    public IMatrix invert() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        matrix.set(inverse);
        return this;
    }

    @Override
    public IMatrix copy() {
        return new AndroidMatrix(new Matrix(matrix));
    }

    @Override
    public IMatrix reset() {
        matrix.reset();
        return this;
    }
}
