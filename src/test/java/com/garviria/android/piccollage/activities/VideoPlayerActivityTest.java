/*
 * Opens the editor on a one-scrap collage whose video points at a local web API server. It then
 * checks the pixels drawn for the thumbnail and play badge, taps the scrap, and follows the
 * started intent into VideoPlayerActivity, whose WebView must load the video URL. setUp makes
 * RxJava's io() scheduler a trampoline so background work runs on the calling thread, and tearDown
 * restores the default. NATIVE graphics mode makes captured bitmaps hold real drawn pixels.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.stubs.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private WebApiServer webApi;
    /**
     * Kept so tearDown can take the editor through the rest of its lifecycle.
     */
    private ActivityController<PhotoProtoActivity> editorController;

    @Before
    public void setUp() throws Exception {
        // trampoline runs each io() task on the thread that schedules it, so loads finish without
        // waiting for another thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        webApi = WebApiServer.start();
    }

    @After
    public void tearDown() {
        // The editor listens to the editor's event bus until it goes.
        editorController.pause().stop().destroy();
        webApi.stop();
        // Restores RxJava's schedulers so the trampoline does not carry over into other tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void aVideoScrapShowsItsThumbnailWithThePlayBadgeAndATapPlaysIt() throws Exception {
        String video = webApi.getBaseUrl() + "videos/1";
        // A 400 x 400 collage with one 200 x 200 video scrap centred at (200, 200), so the scrap
        // spans 100 to 300 on both axes. Its thumbnail URL is the video URL plus ".png".
        Collage collage = Collage.fromJson("{\"version\":\"V5\",\"width\":400,\"height\":400,\"scraps\":[{\"id\":1,"
                + "\"type\":\"video\",\"z\":0,\"grid_slot_id\":-1,\"frame\":{\"center_x\":200,\"center_y\":200,"
                + "\"base_width\":200,\"base_height\":200},\"transform\":{\"angle\":0,\"scale\":1},"
                + "\"video\":{\"title\":\"Beach day\",\"source_url\":\"" + video + "\",\"thumb_medium\":\""
                + video + ".png\"}}]}");
        editorController = Robolectric.buildActivity(PhotoProtoActivity.class,
                new Intent(context, PhotoProtoActivity.class).putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage))
                .setup();
        PhotoProtoActivity editor = editorController.get();
        // Runs everything queued on the main looper before the capture.
        shadowOf(Looper.getMainLooper()).idle();

        // The thumbnail fills the scrap; the play badge, a white triangle, sits in its centre half.
        Bitmap shown = editor.captureBitmap();
        // (120, 200) is inside the scrap but outside its centre half of 150 to 250, so it shows
        // the thumbnail. (190, 200) falls inside the triangle. (240, 170) lies within the centre
        // half but off the triangle, so the thumbnail shows again.
        assertEquals(Color.rgb(0x26, 0xA6, 0x9A), shown.getPixel(120, 200));
        assertEquals(Color.WHITE, shown.getPixel(190, 200));
        assertEquals(Color.rgb(0x26, 0xA6, 0x9A), shown.getPixel(240, 170));

        // The first child of the content frame is taken as the canvas that receives touches.
        View canvas = ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        // Converts the scrap's centre from collage units to view pixels with the editor's scale
        // and offsets, so the tap hits the scrap whatever size the canvas is shown at.
        float x = editor.getOffsetX() + 200 * editor.getScale();
        float y = editor.getOffsetY() + 200 * editor.getScale();
        // DOWN at 100 ms and UP at 150 ms at the same point make a 50 ms tap with no movement.
        canvas.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper clock by 400 ms, so work posted with a delay after the tap also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        Intent player = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player is built from the very intent the editor started, so it sees exactly the
        // extras the tap produced.
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Shows the WebView was pointed at the video's source URL, not at its thumbnail.
        assertEquals(video, shadowOf(webView).getLastLoadedUrl());
    }
}
