/*
 * Builds and draws a collage. start() turns each scrap into a ScrapRenderer through addRenderer,
 * which also starts the image load that later fills the renderer's bitmap or GIF drawable. render
 * draws the background and the visible renderers by z-order under renderLock, and release takes
 * the same lock, so it waits for a running render. setSynchronous and setView must be called
 * before start, since addRenderer reads both when it builds each renderer; renderBitmap scales the
 * collage's coordinates onto a bitmap of any size.
 */
package com.garviria.android.piccollage.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.VideoScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.garviria.android.piccollage.util.StickerImageLoader;
import com.garviria.android.piccollage.view.ImageScrapView;
import com.garviria.android.piccollage.view.InvalidationListenerGifDrawable;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.android.piccollage.view.SketchScrapRenderer;
import com.garviria.android.piccollage.view.TextScrapView;
import com.garviria.android.piccollage.view.VideoScrapView;
import com.garviria.piccollage.picola.R;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The collage engine: one renderer for each scrap of a collage, their images loaded, and the collage drawn onto a
 * canvas or into a bitmap.
 */
public class CollageController {
    /**
     * Longest side, in pixels, a decoded bitmap may keep; larger images are decoded at a
     * power-of-two sample size.
     */
    private static final int MAX_IMAGE_SIDE = 2048;
    /**
     * Passed to setShadow as the image scrap's border width.
     */
    private static final int BORDER_WIDTH = 8;
    /**
     * Used as the shadow inset on all four sides.
     */
    private static final int SHADOW_SIZE = 4;

    private final Context context;
    private final Collage collage;
    /**
     * Copy-on-write, so render, drawBackground and findRenderer iterate over a snapshot while
     * renderers are added or removed on the main thread.
     */
    private final List<ScrapRenderer> renderers = new CopyOnWriteArrayList<>();
    /**
     * Shared by render and release, so renderers are not released while a render on another thread
     * is drawing them.
     */
    private final Object renderLock = new Object();
    /**
     * False by default: images load on the io scheduler and arrive on the main thread.
     */
    private boolean synchronous;
    private View view;

    public CollageController(Context context, Collage collage) {
        this.context = context;
        this.collage = collage;
    }

    /**
     * @param synchronous true loads every image in start(), on the calling thread
     */
    public CollageController setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        return this;
    }

    /**
     * @param view the view the collage is drawn in, told to redraw when a scrap changes
     */
    public CollageController setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Meant to run once, after the setters; calling it again adds a second renderer for each
     * scrap.
     */
    public void start() {
        for (BaseScrapModel scrap : collage.getScraps()) {
            addRenderer(scrap);
        }
    }

    public Collage getCollage() {
        return collage;
    }

    public List<ScrapRenderer> getRenderers() {
        return renderers;
    }

    /**
     * Linear search returning the first renderer with that id, or null when none matches, as after
     * release.
     */
    public ScrapRenderer findRenderer(long scrapId) {
        for (ScrapRenderer renderer : renderers) {
            if (renderer.getId() == scrapId) {
                return renderer;
            }
        }
        return null;
    }

    /**
     * Makes the renderer for a scrap and starts loading its image; scraps of other kinds get none.
     */
    public ScrapRenderer addRenderer(BaseScrapModel scrap) {
        // Video is tested before image: a video renderer is also an ImageScrapView, so it goes
        // through the shadow and loadImage steps below as well.
        final ScrapRenderer renderer;
        if (scrap instanceof VideoScrapModel) {
            renderer = new VideoScrapView((VideoScrapModel) scrap, view);
        } else if (scrap instanceof ImageScrapModel) {
            renderer = new ImageScrapView((ImageScrapModel) scrap, view);
        } else if (scrap instanceof TextScrapModel) {
            renderer = new TextScrapView(context, (TextScrapModel) scrap, view);
        } else if (scrap instanceof PCSketchScrapModel) {
            renderer = new SketchScrapRenderer((PCSketchScrapModel) scrap, view);
        } else {
            return null;
        }
        // The play icon is decoded from resources anew for every video renderer.
        if (renderer instanceof VideoScrapView) {
            ((VideoScrapView) renderer).setThumbnail(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_play));
        }
        if (renderer instanceof ImageScrapView) {
            ((ImageScrapView) renderer).setShadow(BORDER_WIDTH, new ColorDrawable(Color.argb(64, 0, 0, 0)),
                    new Rect(SHADOW_SIZE, SHADOW_SIZE, SHADOW_SIZE, SHADOW_SIZE));
            loadImage((ImageScrapView) renderer);
        }
        // In synchronous mode the image is already set by this point; otherwise the main-thread
        // callback sets it later.
        renderers.add(renderer);
        return renderer;
    }

    /**
     * Taken out of the list before release, so renders that start afterwards skip it.
     */
    public void removeRenderer(ScrapRenderer renderer) {
        renderers.remove(renderer);
        renderer.release();
    }

    private void loadImage(final ImageScrapView renderer) {
        // Videos load their medium thumbnail, other image scraps their source image.
        final String url = renderer instanceof VideoScrapView
                ? ((VideoScrapView) renderer).getThumbMedium()
                : renderer.getModel().getImage().getSourceUrl();
        // Synchronous mode reads and decodes on the calling thread; a failed read is reported and
        // the renderer stays without an image.
        if (synchronous) {
            try {
                showImage(renderer, StickerImageLoader.open(context, url).readBytes());
            } catch (IOException e) {
                ServiceLocator.get(ErrorReporter.class).report(e);
            }
            return;
        }
        // Bytes are read on the io scheduler and decoded on the main thread; an error, including
        // one thrown by showImage, goes to the ErrorReporter.
        Observable.fromCallable(() -> StickerImageLoader.open(context, url).readBytes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> showImage(renderer, bytes),
                        error -> ServiceLocator.get(ErrorReporter.class).report(error));
    }

    /**
     * GIF data becomes an animated drawable, anything else a bitmap no larger than MAX_IMAGE_SIDE.
     */
    private void showImage(ImageScrapView renderer, byte[] bytes) throws IOException {
        // A GIF begins with the ASCII bytes G, I, F; the length check keeps the three header reads
        // in range.
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            renderer.setGifDrawable(new InvalidationListenerGifDrawable(bytes));
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For 5000 x 3000: 5000 > 2048 gives
        // 2, 2500 > 2048 gives 4, then 1250 fits, so it decodes at 1250 x 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        renderer.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
    }

    /**
     * Draws the collage in its own coordinates: a white canvas, the background image, then the scraps from the
     * lowest z-order up, a scrap in a grid slot cut to its slot.
     */
    public void render(Canvas canvas) {
        // The whole draw holds renderLock, so release waits until it ends.
        synchronized (renderLock) {
            canvas.save();
            // Clips to the collage bounds so scraps reaching past the edge are cut off.
            canvas.clipRect(0, 0, collage.getWidth(), collage.getHeight());
            canvas.drawColor(Color.WHITE);
            drawBackground(canvas);
            // Sorts a copy, so the shared list keeps insertion order; Collections.sort is stable,
            // so scraps with equal z-order draw in the order they were added.
            List<ScrapRenderer> ordered = new ArrayList<>(renderers);
            Collections.sort(ordered, new Comparator<ScrapRenderer>() {
                @Override
                public int compare(ScrapRenderer a, ScrapRenderer b) {
                    return Integer.compare(a.getZOrder(), b.getZOrder());
                }
            });
            for (ScrapRenderer renderer : ordered) {
                if (renderer.isVisible()) {
                    // Each scrap gets its own save and restore, so its slot clip doesn't carry
                    // over to the next scrap.
                    canvas.save();
                    clipToSlot(canvas, renderer.getModel());
                    renderer.render(canvas);
                    canvas.restore();
                }
            }
            canvas.restore();
        }
    }

    /**
     * A scrap placed in a slot of the collage's grid fills the slot; what overflows it is cut off.
     */
    private void clipToSlot(Canvas canvas, BaseScrapModel scrap) {
        CollageGridModel grid = collage.getGrid();
        int slot = scrap.getGridSlotId();
        // Clips only for a valid slot: no grid, a negative id, or an id at or past the slot count
        // leaves the scrap unclipped. With 4 slots, only ids 0 to 3 clip.
        if (grid != null && slot >= 0 && slot < grid.getSlotNum()) {
            canvas.clipRect(grid.getRect(slot, collage.getWidth(), collage.getHeight()));
        }
    }

    /**
     * The background scrap's image over the whole canvas: repeated from the top left when tiled, stretched
     * otherwise. Its renderer draws nothing itself.
     */
    private void drawBackground(Canvas canvas) {
        // Only the first background renderer counts; if its bitmap isn't loaded yet or is
        // recycled, nothing is drawn and the white fill shows.
        for (ScrapRenderer renderer : renderers) {
            if (renderer instanceof ImageScrapView && ((ImageScrapView) renderer).getModel().isBackground()) {
                Bitmap bitmap = ((ImageScrapView) renderer).getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                RectF canvasRect = new RectF(0, 0, collage.getWidth(), collage.getHeight());
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                if (((ImageScrapView) renderer).getModel().getImage().isTile()) {
                    // The shader repeats from its origin, the top left of the collage's
                    // coordinates.
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                    canvas.drawRect(canvasRect, paint);
                } else {
                    // A null source rect draws the whole bitmap stretched to the canvas, whatever
                    // its aspect ratio.
                    canvas.drawBitmap(bitmap, null, canvasRect, paint);
                }
                return;
            }
        }
    }

    /**
     * Scales collage coordinates to the bitmap: a 600 x 800 collage drawn into 1200 x 1600 scales
     * by 2 on both axes, and a different aspect ratio stretches it.
     */
    public Bitmap renderBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale((float) width / collage.getWidth(), (float) height / collage.getHeight());
        render(canvas);
        return bitmap;
    }

    /**
     * Frees every renderer; a render running on another thread finishes first.
     */
    public void release() {
        // Same lock as render, so a draw in progress finishes first; the list is emptied, so later
        // renders draw only the white fill.
        synchronized (renderLock) {
            for (ScrapRenderer renderer : renderers) {
                renderer.release();
            }
            renderers.clear();
        }
    }
}
