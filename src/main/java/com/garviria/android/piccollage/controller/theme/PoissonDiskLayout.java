package com.garviria.android.piccollage.controller.theme;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.ScrapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Places scraps by Poisson disk sampling: each new center is sampled around an already placed one
 * and kept only if it clears every nearby scrap by spacingFactor times the sum of radii. A grid of
 * cells limits how many placed points each candidate is tested against.
 */
class PoissonDiskLayout {
    // valid policies are 4097 to 4099
    int policy = 4097;

    private float rotationRange;
    private boolean randomRotation;
    private RectF canvasRect;
    private double cellSize;
    private double spacingFactor;
    private int layoutMode;

    private int gridRows;
    private int gridCols;

    private final PointF[][] grid;
    private float[][] radii;
    private float[][] widths;
    private float[][] heights;

    private double rotateChance;
    //points in non-final states - not guaranteed to be minimum distance from all other points
    private List<PointF> activePoints;
    //points in final states - guaranteed to be minimum distance from all other points
    private List<PointF> placedPoints;

    private int maxZ;
    private float maxRadius;


    PoissonDiskLayout(Collage collage, RectF srcRect, int policy, boolean randomRotation, double spacingFactor, int layoutMode) {
        if(srcRect == null) {
            throw new IllegalArgumentException("The given canvas rect is null.");
        }
        if(policy < 4097 || policy > 4099) {
            throw new IllegalArgumentException("The given policy is invalid.");
        }

        this.randomRotation = randomRotation;
        rotationRange = 0.3f;
        this.spacingFactor = spacingFactor;
        this.layoutMode = layoutMode;

        canvasRect = srcRect;
        // Cell size grows with the canvas and shrinks with scrap count. Example: a 1000 x 1000
        // canvas with 5 scraps gives 2000 / 20 = 100, so an 11 x 11 grid.
        cellSize = (canvasRect.width() + canvasRect.height()) / (4 * collage.getScraps().size());
        // The +1 keeps a point on the right or bottom edge inside the arrays. For such a point
        // toGridIndex gives width / cellSize, which is below gridCols.
        gridCols = (int) ((canvasRect.width() / cellSize) + 1);
        gridRows = (int) (canvasRect.height() / cellSize + 1);
        activePoints = new ArrayList<>();
        placedPoints = new ArrayList<>();

        // Each cell holds at most one point with its radius and size. A later point in the same
        // cell replaces it in these arrays.
        grid = new PointF[gridCols][gridRows];
        radii = new float[gridCols][gridRows];
        heights = new float[gridCols][gridRows];
        widths = new float[gridCols][gridRows];

        maxZ = 0;

        rotateChance = 0.5;


        //initialize the grid to be empty
        for(int i = 0; i < gridCols; i++) {
            for(int j = 0; j < gridRows; j++ ) {
                grid[i][j] = null;
                radii[i][j] = 0;
                heights[i][j] = 0;
                widths[i][j] = 0;
            }
        }
        this.policy = policy;

    }

    /**
     * For a given radius, find a point that is feasible and add it to the set of placed points.
     * Every newly generated point is spaced a minimum distance away from one of the points in
     * the "activePoints" list.
     *
     * @param r the radius for the point to be placed
     * @param h the height of the area to allocate for the point
     * @param w the width of the area to allocate for the point
     * @param center should the scrap be centered
     * @return PointF : the point - null if no point could be found
     */
    private PointF findPoint(double r, double h, double w, boolean center) {
        int k = 30;
        float newRadius;

        // The first point has nothing to keep clear of, so its position follows only the centering
        // flag or the policy.
        if(placedPoints.size() == 0) {
            PointF newPoint;
            if(center) {
                // Noise scales the absolute center coordinates by up to 5% either way. Example:
                // centerX 500 gives 475 to 525.
                newPoint = new PointF((float) (canvasRect.centerX() * (1 + 0.1*(Math.random()-0.5))),
                        (float) (canvasRect.centerY() * (1 + 0.1*(Math.random()-0.5)))); //add a little bit of noise
            } else {
                switch (policy) {
                    // 4098 picks a spot within one cell of the canvas center.
                    case 4098:
                        newPoint = new PointF((float) (canvasRect.centerX() + cellSize * (2 * Math.random() - 1)),
                                (float) (canvasRect.centerY() + cellSize * (2 * Math.random() - 1)));
                        break;
                    // 4099 picks one of the four corners at random, inset by half the scrap plus
                    // 1/20 of the canvas.
                    case 4099:
                        newPoint = new PointF((float) (canvasRect.left + w / 2 + canvasRect.width() / 20),
                                (float) (canvasRect.top + h / 2 + canvasRect.height() / 20));
                        if (Math.random() < 0.5) {
                            newPoint.x = (float) (canvasRect.right - w / 2 - canvasRect.width() / 20);
                        }
                        if (Math.random() < 0.5) {
                            newPoint.y = (float) (canvasRect.bottom - h / 2 - canvasRect.height() / 20);
                        }
                        break;
                    // 4097 picks a random cell and a random offset inside it, then clamps so a
                    // circle of radius r stays on the canvas.
                    default:
                        newPoint = new PointF((float) Math.max(canvasRect.left + r, Math.min(cellSize * Math.random() + (cellSize * Math.floor(gridCols * Math.random())), canvasRect.right - r)),
                                (float) Math.max(canvasRect.top + r, Math.min(cellSize * Math.random() + (cellSize * Math.floor(gridRows * Math.random())), canvasRect.bottom - r)));
                        break;
                }
            }
            Point gp = toGridIndex(newPoint);
            grid[gp.x][gp.y] = newPoint;
            radii[gp.x][gp.y] = (float) r;
            maxRadius = Math.max(maxRadius, (float) r);
            widths[gp.x][gp.y] = (float) w;
            heights[gp.x][gp.y] = (float) h;
            activePoints.add(newPoint);
            placedPoints.add(newPoint);
            return newPoint;
        } else {
            // Each pass tries one random active point. If none of its k candidates fits, that
            // point is dropped, and null is returned once none are left.
            while (activePoints.size() != 0) {
                //the "initial" random point in the current field
                int index = (int) (Math.floor(activePoints.size() * Math.random()));
                PointF referencePoint = activePoints.get(index);
                Point randGp = toGridIndex(referencePoint);
                newRadius = radii[randGp.x][randGp.y];

                //these are the points that will be tested in order to find one that is good
                PointF pointList[] = new PointF[k];
                double dList[] = new double[k];

                for (int j = 0; j < k; j++) {
                    // Each candidate's minimum clearance starts very high so the first neighbor
                    // found sets it. A candidate with no neighbor keeps this value and wins.
                    dList[j] = 9.999999999E9;
                }
                //pick k points
                for (int i = 0; i < k; i++) {
                    double a, d;
                    PointF newPoint;
                    // Candidates lie in a ring that starts at the required spacing and reaches up
                    // to the larger radius farther out.
                    d = spacingFactor * (newRadius + r) + Math.max(r, newRadius) * Math.random();
                    //pick a random angle
                    a = Math.PI * 2 * Math.random();
                    newPoint = new PointF((float) (referencePoint.x + d * Math.sin(a)), (float) (referencePoint.y + d * Math.cos(a)));
                    pointList[i] = newPoint;

                    // Clamping keeps candidates 1 px inside the bounds tested below. The rejection
                    // therefore fires only when the scrap plus the 1/20 margins leaves under about
                    // 2 px of room.
                    newPoint.x = (float) Math.min(canvasRect.right - canvasRect.width() / 20 - w / 2 - 1, Math.max(newPoint.x, canvasRect.left + canvasRect.width() / 20 + w / 2 + 1));
                    newPoint.y = (float) Math.min(canvasRect.bottom - canvasRect.height() / 20 - h / 2 - 1, Math.max(newPoint.y, canvasRect.top + canvasRect.height() / 20 + h / 2 + 1));

                    Point gp = toGridIndex(newPoint);

                    //points outside the viewable area are rejected
                    if (canvasRect.left + canvasRect.width() / 20 + w / 2 > newPoint.x ||
                            newPoint.x > canvasRect.right - canvasRect.width() / 20 - w / 2 ||
                            canvasRect.top + canvasRect.height() / 20 + h / 2 > newPoint.y ||
                            newPoint.y > canvasRect.bottom - canvasRect.height() / 20 - h / 2) {
                        // Zero loses, because bestDist starts at 0 and the pick below needs a
                        // strictly greater value.
                        dList[i] = 0.0;

                    } else {
                        // The cells checked on each axis reach as far as the spacing to the
                        // largest placed scrap.
                        int diam = (int) Math.ceil(spacingFactor * (maxRadius + r) / cellSize) + 1;

                        //test all points in the surrounding cells
                        for (int m = Math.max(0, gp.x - diam); m < Math.min(gridCols, gp.x + diam); m++) {
                            for (int n = Math.max(0, gp.y - diam); n < Math.min(gridRows, gp.y + diam); n++) {
                                PointF gPoint = grid[m][n];
                                //if this point has already been assigned

                                if (gPoint != null) {
                                    double d2 = LayoutHelper.distance(gPoint, newPoint);
                                    d2 = d2 - spacingFactor * (radii[m][n] + r);
                                    if (d2 < 0.0) {
                                        //if the distance is less than this scrap's radius, it can be thrown out
                                        dList[i] = d2;
                                        // Leaves only the inner loop. The negative value stays,
                                        // since later neighbors replace it only with a smaller
                                        // one.
                                        break;
                                    } else if (d2 < dList[i]) {
                                        //otherwise, if it is less than the current min distance, set the current min to it
                                        dList[i] = d2;
                                    }
                                }
                            }
                        }
                    }
                }
                //choose the point that is farthest away from the already placed points
                double bestDist = 0;
                // Only candidates with positive clearance can be chosen; -1 means none could.
                int bestIndex = -1;
                for (int i = 0; i < k; i++) {
                    if (dList[i] > bestDist) {
                        bestDist = dList[i];
                        bestIndex = i;
                    }
                }

                //if a point was found, add it to "placedPoints" and continue on
                if (bestIndex > -1) {
                    Point gp = toGridIndex(pointList[bestIndex]);
                    grid[gp.x][gp.y] = pointList[bestIndex];

                    radii[gp.x][gp.y] = (float) r;
                    maxRadius = Math.max(maxRadius, (float) r);
                    widths[gp.x][gp.y] = (float) w;
                    heights[gp.x][gp.y] = (float) h;

                    activePoints.add(pointList[bestIndex]);
                    placedPoints.add(pointList[bestIndex]);
                    return pointList[bestIndex];

                } else {
                    activePoints.remove(index);
                }
            }
            return null;
        }
    }


    /**
     * Re-adds every placed point as a reference after a failed search. Points still active are
     * added again, which makes them likelier to be picked.
     */
    private void resetActivePoints() {
        for(PointF p : placedPoints) {
            activePoints.add(p);
        }
    }

    public void layout( Collage contents) {
        List<BaseScrapModel> text_scraps = new ArrayList<>();
        List<BaseScrapModel> image_scraps = new ArrayList<>();
        List<BaseScrapModel> all_scraps = new ArrayList<>();
        float total_area = 0;


        for(BaseScrapModel scrap : contents.getScraps()) {
            if(scrap instanceof TextScrapModel) {
                text_scraps.add(scrap);
                all_scraps.add(scrap);
                // A text counts as a fifth of an image in the total area passed to computeScale.
                // Background images are neither counted nor moved.
                total_area += 0.2f;
            } else if(scrap instanceof ImageScrapModel) {
                if(! ((ImageScrapModel) scrap).isBackground()) {
                    image_scraps.add(scrap);
                    all_scraps.add(scrap);
                    total_area += 1;
                }
            }
        }


        //place the images first, then the texts on top of them
        placeScraps(image_scraps, contents, total_area);
        placeTexts(text_scraps, contents, total_area);

        // Runs once, after both passes, over images and texts together.
        LayoutHelper.clampToBounds(canvasRect, all_scraps);
    }

    /**
     * Example: with cellSize 100 and left 0, x = 250 falls in column 2.
     */
    private Point toGridIndex(PointF p) {
        return new Point((int)((p.x - canvasRect.left) / cellSize),
                (int) ((p.y - canvasRect.top) / cellSize));

    }

    private void placeScraps(List<BaseScrapModel> scraps, Collage collage, float total_area) {
        // Shuffles the caller's list in place, so placement order changes on every run.
        Collections.shuffle(scraps);

        // Check if this layout has only a single scrap
        boolean center = (scraps.size() == 1);

        for(BaseScrapModel scrap : scraps) {
            if(scrap == null) continue;

            float scale;
            switch(layoutMode) {
                case 0:
                     scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), scrap, total_area, 0);
                    break;
                case 1:
                    scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), scrap, total_area, 0.5);
                    break;
                default:
                    scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), scrap, total_area);
                    break;
            }

            // Radius of the circle with the scrap's area, times the computed scale. Example: a 300
            // x 300 scrap gives sqrt(90000 / π) ≈ 169, and scale 0.5 gives about 85.
            double radius = Math.sqrt((scrap.getWidth() * scrap.getHeight()) / Math.PI) * scale;

            PointF newPoint;
            boolean accepted = false;

            while(! accepted) {
                // Height and width are scaled by radius over the unscaled radius, the same factor
                // that becomes the scrap's scale below.
                newPoint = findPoint(radius, (double) scrap.getHeight() * ((float) radius / (float) Math.sqrt((scrap.getWidth() * scrap.getHeight()) / Math.PI)),(double) scrap.getWidth() * ((float) radius / (float) Math.sqrt((scrap.getWidth() * scrap.getHeight()) / Math.PI)), center);
                if(newPoint != null) {
                    accepted = true;
                    scrap.getFrame().setCenter(newPoint.x, newPoint.y);
                    scrap.getTransform().setScale( (float) radius / (float) (Math.sqrt((scrap.getWidth() * scrap.getHeight()) / Math.PI)));
                    if(scrap.getZ() > maxZ) maxZ = scrap.getZ();
                } else {
                    // On failure the radius shrinks by 10%, and every placed point becomes a
                    // reference again before the retry.
                    radius = radius / 1.1;
                    resetActivePoints();
                }
            }

            if(randomRotation && Math.random() < rotateChance) {
                float new_rotation = rotationRange * ScrapUtils.randomAngle();

                //if the scrap is on the left-hand side of the canvas, rotate it counter-clockwise, otherwise rotate it clockwise
                if(scrap.getFrame().getCenterX() < canvasRect.centerX()) {
                    scrap.getTransform().setAngle(-Math.abs(new_rotation));
                } else {
                    scrap.getTransform().setAngle(Math.abs(new_rotation));
                }
            } else {
                scrap.getTransform().setAngle(0);
            }
        }
    }

    private void placeTexts(List<BaseScrapModel> scraps, Collage collage, float total_area) {
        placeScraps(scraps, collage, total_area);

        //text should always be on top of the other scraps
        for(BaseScrapModel s : scraps) {
            // maxZ is the highest z among the placed images and texts, so all texts share one z
            // above it.
            s.setZ(maxZ + 1);
        }
    }
}
