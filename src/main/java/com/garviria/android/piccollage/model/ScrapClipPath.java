/*
 * Builds a closed android Path from an ordered list of outline points, and keeps the list so the
 * points can be handed back.
 */
package com.garviria.android.piccollage.model;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrap's clipping outline as a closed Path, in unit coordinates of the scrap until transformed.
 */
public class ScrapClipPath extends Path {
    private final List<PointF> points;

    public ScrapClipPath(List<PointF> points) {
        // The list is kept as passed, not copied. Later changes to it show in getPath but not in
        // the drawn path, which is built only once, here.
        this.points = points;
        for (int i = 0; i < points.size(); i++) {
            // The first point starts the contour and each later point adds a straight edge; close
            // then joins the last point back to the first. With no points, only close runs.
            if (i == 0) {
                moveTo(points.get(i).x, points.get(i).y);
            } else {
                lineTo(points.get(i).x, points.get(i).y);
            }
        }
        close();
    }

    /**
     * @return a copy of the outline's points in unit coordinates
     */
    public List<PointF> getPath() {
        List<PointF> copy = new ArrayList<>();
        for (PointF p : points) {
            // New PointF objects let callers change the returned points without touching the
            // stored ones.
            copy.add(new PointF(p.x, p.y));
        }
        return copy;
    }
}
