/*
 * Maps strokes both ways between the doodle library's canvas-relative sketch and a sketch scrap's
 * own relative coordinates. Both directions share placeOf, the scrap-to-collage matrix:
 * toCanvasSketch applies it and toScrapSketch applies its inverse. Converting one way and back
 * therefore returns the same points up to float rounding, provided the scrap's frame and transform
 * do not change between the calls. toFramingScrap first passes the sketch's bounds, in collage
 * pixels, to setSketchAndAssignNewBoundary, then converts against the scrap as it then stands.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.lib.doodle.data.EraserSketchStroke;
import com.garviria.lib.doodle.data.PenSketchStroke;
import com.garviria.lib.doodle.data.PointPathTuple;
import com.garviria.lib.doodle.data.SketchModel;
import com.garviria.lib.doodle.protocol.IPathTuple;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between the doodle library's sketch, drawn on a canvas the size of the collage, and the
 * sketch of a collage scrap. Both keep points and widths as fractions: the library's of the canvas
 * (a width of the canvas width), the scrap's of the scrap's own width and height, so a point goes
 * through the scrap's place on the collage (centre, scale, angle). An eraser is colour 0 in both.
 */
public class SketchConverter {

    /**
     * The scrap's strokes on a canvas of the given size.
     */
    public static SketchModel toCanvasSketch(PCSketchScrapModel scrap, int canvasWidth, int canvasHeight) {
        // Built once per call and reused for every point of every stroke.
        Matrix toCanvas = placeOf(scrap);
        float width = scrap.getWidth();
        float height = scrap.getHeight();
        // One two-element buffer is reused for each point, since mapPoints works in place.
        float[] point = new float[2];
        List<ISketchStroke> strokes = new ArrayList<>();
        // A scrap without a sketch gives a canvas sketch with no strokes.
        if (scrap.getSketch() != null) {
            for (PCStrokeModel stroke : scrap.getSketch().getStrokes()) {
                ISketchStroke converted = stroke.isEraser() ? new EraserSketchStroke() : new PenSketchStroke();
                // Turns the width from a fraction of the scrap's width into a fraction of the
                // canvas width: multiplying by the scrap width and the scale gives collage pixels,
                // and dividing by the canvas width gives the fraction. Example: 0.02 on a 500-wide
                // scrap at scale 2 is 20 pixels, which is 0.02 of a 1000-wide canvas.
                converted.setWidth(stroke.getWidth() * width * scrap.getTransform().getScale() / canvasWidth);
                converted.setColor(stroke.getColor());
                for (PCPathTupleModel tuple : stroke.getPathTuples()) {
                    List<PointF> points = new ArrayList<>();
                    for (PCTuplePoint p : tuple.getPoints()) {
                        // Scrap fractions put the centre at 0.5, so subtracting 0.5 centres each
                        // point before scaling by the scrap size. For example, (0.75, 0.5) on a
                        // 400 by 200 scrap becomes (100, 0) about the centre.
                        point[0] = (p.x - 0.5f) * width;
                        point[1] = (p.y - 0.5f) * height;
                        // Applies the scale, then the rotation, then the move to the frame centre,
                        // which gives collage pixels.
                        toCanvas.mapPoints(point);
                        // Dividing by each canvas side turns the point into a fraction of the
                        // canvas, the form the library keeps.
                        points.add(new PointF(point[0] / canvasWidth, point[1] / canvasHeight));
                    }
                    converted.addTuple(new PointPathTuple(points));
                }
                strokes.add(converted);
            }
        }
        return new SketchModel(0, canvasWidth, canvasHeight, strokes);
    }

    /**
     * The strokes of a sketch drawn on a canvas of the given size, as the scrap's sketch.
     */
    public static PCSketchModel toScrapSketch(ISketchModel sketch, int canvasWidth, int canvasHeight,
                                              PCSketchScrapModel scrap) {
        Matrix toScrap = new Matrix();
        // Inverting placeOf turns collage pixels back into pixels about the scrap's centre,
        // unrotated and unscaled.
        placeOf(scrap).invert(toScrap);
        float width = scrap.getWidth();
        float height = scrap.getHeight();
        float[] point = new float[2];
        PCSketchModel converted = new PCSketchModel();
        for (ISketchStroke stroke : sketch.getStrokes()) {
            // The inverse of the width rule in toCanvasSketch: the canvas fraction times the
            // canvas width gives pixels, and dividing by the scrap width times the scale gives a
            // fraction of the scrap. Example: 0.02 on a 1000-wide canvas is 20 pixels, which is
            // 0.02 of a 500-wide scrap at scale 2.
            PCStrokeModel out = new PCStrokeModel(stroke.getColor(),
                    stroke.getWidth() * canvasWidth / (width * scrap.getTransform().getScale()),
                    new ArrayList<PCPathTupleModel>());
            for (IPathTuple tuple : stroke.getTuples()) {
                PCPathTupleModel points = new PCPathTupleModel();
                for (PointF p : tuple.getPoints()) {
                    // Library points are canvas fractions, so they are first scaled back to
                    // collage pixels.
                    point[0] = p.x * canvasWidth;
                    point[1] = p.y * canvasHeight;
                    toScrap.mapPoints(point);
                    // Dividing by the scrap size and adding 0.5 undoes the centring in
                    // toCanvasSketch: (100, 0) on a 400 by 200 scrap gives (0.75, 0.5).
                    points.addPoint(new PCTuplePoint(point[0] / width + 0.5f, point[1] / height + 0.5f));
                }
                out.addPathTuple(points);
            }
            converted.addStroke(out);
        }
        return converted;
    }

    /**
     * The scrap, framed anew (unturned, at scale 1) around the strokes of a sketch drawn on a canvas of the given
     * size, holding them.
     */
    public static PCSketchScrapModel toFramingScrap(ISketchModel sketch, int canvasWidth, int canvasHeight,
                                                    PCSketchScrapModel scrap) {
        // The library gives bounds as canvas fractions; they are scaled to collage pixels before
        // the scrap receives them.
        RectF bounds = sketch.getBounds();
        scrap.setSketchAndAssignNewBoundary(null, new RectF(bounds.left * canvasWidth, bounds.top * canvasHeight,
                bounds.right * canvasWidth, bounds.bottom * canvasHeight));
        // This must come after the boundary is assigned, because toScrapSketch reads the scrap's
        // size, frame and transform through placeOf.
        scrap.setSketch(toScrapSketch(sketch, canvasWidth, canvasHeight, scrap));
        return scrap;
    }

    /**
     * Scrap points, about its centre, to collage points: as the scrap's renderer places it.
     */
    private static Matrix placeOf(PCSketchScrapModel scrap) {
        Matrix matrix = new Matrix();
        // Each post-call is applied after the earlier ones, so a point is scaled, then rotated
        // about the origin, then moved to the frame centre; reordering these calls changes where
        // the strokes land.
        matrix.postScale(scrap.getTransform().getScale(), scrap.getTransform().getScale());
        // The angle is stored in radians, but Matrix rotates in degrees, so an angle of pi/2
        // becomes 90.
        matrix.postRotate((float) Math.toDegrees(scrap.getTransform().getAngle()));
        matrix.postTranslate(scrap.getFrame().getCenterX(), scrap.getFrame().getCenterY());
        return matrix;
    }
}
