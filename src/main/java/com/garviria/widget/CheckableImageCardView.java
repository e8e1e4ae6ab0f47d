/*
 * A card whose only child is an image view that fills it. When an aspect ratio is set, onMeasure
 * turns the width offered into exact width and height specs before CardView measures, and shrinks
 * both if the height would not fit. Checked and checkable each trigger a redraw only when they
 * change. dispatchDraw lays the frame over the image after the children are drawn.
 */
package com.garviria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.garviria.piccollage.picola.R;

/**
 * A card showing one image that fills it, as tall as its aspect ratio asks for its width; a checked card is
 * framed in the accent colour.
 */
public class CheckableImageCardView extends CardView implements Checkable {
    private final ImageView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    /** A card that is not checkable shows no check frame, whatever its checked state. */
    private boolean checkable = true;
    /** Width over height; 0 leaves the height to the layout. */
    private float aspectRatio;

    public CheckableImageCardView(Context context) {
        this(context, null);
    }

    public CheckableImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Centre crop fills the whole card and cuts off whatever overflows, instead of leaving
        // empty bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame is 3 dp, so it looks the same thickness on every screen density.
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(getResources().getColor(R.color.accent));
        setWillNotDraw(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * @param aspectRatio width over height, e.g. 1.5 for a 1200x800 image
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped for a ratio that is 0, negative, NaN or infinite, and when the width is
        // unspecified; super then measures as usual.
        if (aspectRatio > 0 && !Float.isInfinite(aspectRatio) && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, 600 wide at ratio 1.5 gives 400 tall.
            int height = Math.round(width / aspectRatio);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > MeasureSpec.getSize(heightMeasureSpec)) {
                // Too tall for the room given: as tall as allowed, narrower to keep the ratio.
                height = MeasureSpec.getSize(heightMeasureSpec);
                // For example, with at most 300 of height, 600 wide at 1.5 becomes 300 tall and
                // 450 wide.
                width = Math.round(height * aspectRatio);
            }
            // Both specs are exact, so CardView and the image take these sizes as they are.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    public void setCheckable(boolean checkable) {
        if (this.checkable != checkable) {
            this.checkable = checkable;
            invalidate();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (checkable && checked) {
            // Set in by half the stroke width, so the whole frame line lies inside the card
            // instead of half of it being cut at the edge.
            float inset = framePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
