package com.garviria.android.piccollage.view;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

import com.piccollage.util.MatrixUtils;

/**
 * Animates between matrices by splitting each into scale, rotation and translation and
 * interpolating these linearly, rather than blending raw matrix entries.
 */
public class MatrixEvaluator implements TypeEvaluator {

    /**
     * Decomposers and result are reused on every call, so the returned matrix is overwritten by
     * the next evaluation; copy it to keep it, and use one evaluator per running animation.
     */
    private final MatrixUtils startDecomposer = new MatrixUtils();
    private final MatrixUtils endDecomposer = new MatrixUtils();
    private final Matrix result = new Matrix();

    /**
     * This function returns the calculated in-between value based on the fraction
     * that it's passed in along with the start and end values that it's provided
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The Matrix that the animation will start from
     * @param endValue   The Matrix that the animation will end with
     * @return A Matrix that reflects the value at the current point in the animation
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Matrix) startValue, (Matrix) endValue);
    }

    public Matrix interpolate(float fraction, Matrix startMatrix, Matrix endMatrix) {

        startDecomposer.decompose(startMatrix);
        endDecomposer.decompose(endMatrix);

        // Interpolate scale
        float sx = startDecomposer.getScaleX();
        float interpScaleX = sx + fraction * (endDecomposer.getScaleX() - sx);
        float sy = startDecomposer.getScaleY();
        float interpScaleY = sy + fraction * (endDecomposer.getScaleY() - sy);
        // Interpolate rotation
        float sa = startDecomposer.getRotation();
        // The angle is blended without wrapping, so going from 170 to -170 turns through 340
        // degrees rather than 20.
        float interpAngle = sa + fraction * (endDecomposer.getRotation() - sa);
        // Tween translation
        float tx = startDecomposer.getTranslateX();
        float interpTx = tx + fraction * (endDecomposer.getTranslateX() - tx);
        float ty = startDecomposer.getTranslateY();
        float interpTy = ty + fraction * (endDecomposer.getTranslateY() - ty);

        result.reset();
        // Rebuilt as rotate, then scale, then translate about the origin; any skew in the inputs
        // is not reproduced.
        result.postRotate(interpAngle, 0, 0);
        result.postScale(interpScaleX, interpScaleY, 0, 0);
        result.postTranslate(interpTx, interpTy);

        return result;
    }
}
