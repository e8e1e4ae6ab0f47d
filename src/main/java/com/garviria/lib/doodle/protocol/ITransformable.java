/*
 * Reports a flip flag and matrices mapping between parent and target coordinates.
 */
package com.garviria.lib.doodle.protocol;

public interface ITransformable {

    boolean isFlipped();

    IMatrix getMatrixOfParentToTarget();

    IMatrix getMatrixOfTargetToParent();
}
