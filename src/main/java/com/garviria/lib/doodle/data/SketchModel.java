/*
 * Holds a sketch: a version, a canvas size and an ordered list of strokes, plus a cached bounding
 * box of everything drawn. Stroke access and mutation go through one lock object, and addStroke,
 * clear and setStrokes each mark the cache dirty, so the next getBounds rebuilds it from each
 * stroke's bounds padded by half its width and clamped to the unit square. copy, clone and the
 * copy constructor give a new model whose stroke list is a new list holding the same stroke
 * objects.
 */
package com.garviria.lib.doodle.data;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the sketch base.
 */
@SuppressWarnings("ParcelClassLoader")
public class SketchModel implements ISketchModel {
    public static final Parcelable.Creator<SketchModel> CREATOR
            = new Parcelable.Creator<SketchModel>() {
        @Override
        public SketchModel createFromParcel(Parcel in) {
            return new SketchModel(in);
        }

        @Override
        public SketchModel[] newArray(int size) {
            return new SketchModel[size];
        }
    };
    /**
     * Guards strokes and the dirty flag in the locked methods below; version, width and height are
     * read without it.
     */
    private final Object lock = new Object();
    // ---------------------------------------------------------------------------------------------
    /**
     * The version.
     */
    private long version;

    /**
     * The canvas width.
     */
    private int width;

    /**
     * The canvas height.
     */
    private int height;

    /**
     * The stroke list.
     */
    private List<ISketchStroke> strokes;

    /**
     * Indicates if bounds should be checked (again).
     */
    private boolean dirty = true;

    /**
     * The bounds of the sketch. Note that the bounds are relative to width/height of this sketch.
     */
    private RectF bounds = new RectF();

    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     *
     * @param version version
     * @param width   canvas width
     * @param height  canvas height
     * @param strokes sketch strokes
     */
    @SuppressWarnings("WeakerAccess")
    public SketchModel(long version, int width, int height, List<ISketchStroke> strokes) {
        // The given strokes are copied into a new list, so the caller's list stays separate; null
        // gives an empty model.
        this.version = version;
        this.width = width;
        this.height = height;
        this.strokes = new ArrayList<>();
        if (strokes != null) {
            this.strokes.addAll(strokes);
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; the parceled bounds are restored but
     * dirty is set, so the first getBounds recomputes them anyway.
     */
    protected SketchModel(Parcel in) {
        this.version = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.strokes = new ArrayList<>();
        in.readList(this.strokes, ISketchStroke.class.getClassLoader());

        float[] floats = new float[4];
        in.readFloatArray(floats);
        this.bounds.set(floats[0], floats[1], floats[2], floats[3]);
        this.dirty = true;
    }

    /**
     * A null source yields version 0, a 1440 by 1440 canvas and no strokes. Otherwise the stroke
     * list is a new list of the same stroke objects and the bounds are copied with dirty false, so
     * the source's cached box is reused as is.
     */
    public SketchModel(ISketchModel other) {
        if (other == null) {
            this.version = 0;
            this.width = 1440;
            this.height = 1440;
            this.strokes = new ArrayList<>();
            this.dirty = true;
        } else {
            this.version = other.getVersion();
            this.width = other.getCanvasWidth();
            this.height = other.getCanvasHeight();
            this.strokes = new ArrayList<>(other.getStrokes());
            this.bounds = new RectF(other.getBounds());
            this.dirty = false;
        }
    }

    /**
     * Constructor.
     *
     * @param version version
     * @param width   canvas width
     * @param height  canvas height
     */
    @SuppressWarnings("unused")
    public SketchModel(long version, int width, int height) {
        this(version, width, height, Collections.<ISketchStroke>emptyList());
    }

    /**
     * Delegates to copy, so the result is built by the copy constructor and the declared exception
     * is never thrown here.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return copy();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public int getStrokeCount() {
        synchronized (lock) {
            return strokes.size();
        }
    }

    @Override
    public int getCanvasWidth() {
        return width;
    }

    @Override
    public int getCanvasHeight() {
        return height;
    }

    @Override
    public ISketchStroke getStroke(int position) {
        synchronized (lock) {
            return strokes.get(position);
        }
    }

    @Override
    public void addStroke(ISketchStroke stroke) {
        synchronized (lock) {
            strokes.add(stroke);
            dirty = true;
        }
    }

    /**
     * Returns the internal list, not a copy; the lock is released as soon as it returns.
     */
    @Override
    public List<ISketchStroke> getStrokes() {
        synchronized (lock) {
            return strokes;
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            this.strokes.clear();
            dirty = true;
        }
    }

    @Override
    public RectF getBounds() {
        if (dirty) {
            synchronized (lock) {
                // Resets to an inverted box so the first stroke sets every edge.
                bounds.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
                // The ratio is getCanvasWidth() over getCanvasHeight(), e.g. 1440 and 720 give 2. A
                // zero divisor makes it infinite, or NaN when both are 0.
                float ratioXToY = ((float) getCanvasWidth()) / getCanvasHeight();

                // Each stroke's bounds are padded by half its width, with the vertical padding
                // scaled by the ratio: for a 1440 by 720 canvas, a stroke of width 0.02 and bounds
                // (0.3, 0.4)-(0.5, 0.6) gives (0.29, 0.38)-(0.51, 0.62).
                for (ISketchStroke stroke : strokes) {
                    RectF sb = stroke.getBounds();
                    float sw = stroke.getWidth() / 2;
                    bounds.left = Math.min(bounds.left, sb.left - sw);
                    bounds.top = Math.min(bounds.top, sb.top - sw * ratioXToY);
                    bounds.right = Math.max(bounds.right, sb.right + sw);
                    bounds.bottom = Math.max(bounds.bottom, sb.bottom + sw * ratioXToY);
                }

                // Clamps the padded bounds to the unit square. With no strokes, left/top stay
                // Float.MAX_VALUE and right/bottom stay -Float.MAX_VALUE, giving an inverted
                // (empty) rectangle.
                bounds.left = Math.max(bounds.left, 0);
                bounds.top = Math.max(bounds.top, 0);
                bounds.right = Math.min(bounds.right, 1);
                bounds.bottom = Math.min(bounds.bottom, 1);

                // Cleared inside the lock, so the box is rebuilt only after the next addStroke,
                // clear or setStrokes.
                dirty = false;
            }
        }

        // Returns the cached RectF itself, so a caller that changes it changes the model's bounds
        // until the next rebuild.
        return bounds;
    }

    /**
     * Clears before copying, so passing the list returned by getStrokes leaves the model empty;
     * null also leaves it empty.
     */
    @Override
    public void setStrokes(List<ISketchStroke> strokes) {
        synchronized (lock) {
            this.strokes.clear();

            if (strokes != null) {
                this.strokes.addAll(strokes);
            }

            dirty = true;
        }
    }

    @Override
    public ISketchModel copy() {
        return new SketchModel(this);
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes version, width, height, the stroke list and the four bound edges, in the same order
     * the parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.version);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeList(this.strokes);
        dest.writeFloatArray(new float[]{bounds.left, bounds.top, bounds.right, bounds.bottom});
    }

    @Override
    public String toString() {
        return "SketchModel{" +
                                                                            ", width=" + width +
                                                                            ", height=" + height +
                                                                            ", strokes=[" + strokes +
                ']' + '}';
    }
}
