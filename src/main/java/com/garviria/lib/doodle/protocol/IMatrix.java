/*
 * Declares an abstract 2D transform: translate, rotate, scale and multiply steps that each return
 * an IMatrix, point mapping, component readers, and the platform matrix behind it via getNative.
 */
package com.garviria.lib.doodle.protocol;

public interface IMatrix {
    IMatrix translate(float dx, float dy);

    IMatrix rotate(float degrees, float pivotX, float pivotY);

    IMatrix scale(float sx, float sy, float pivotX, float pivotY);

    IMatrix multiply(IMatrix matrix);

    Object getNative();

    void mapPoints(float[] points);

    float getScaleX();

    IMatrix preMultiply(IMatrix matrix);

    float getScaleY();

    float getTranslateX();

    float getTranslateY();

    float getRotation();

    IMatrix invert();

    IMatrix copy();

    IMatrix reset();
}
