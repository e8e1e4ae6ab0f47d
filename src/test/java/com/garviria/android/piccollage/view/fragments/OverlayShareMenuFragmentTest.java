/*
 * Drives the collage editor's share menu end to end. Each share target is opened from the editor's
 * options menu, becomes enabled once the collage capture finishes, is tapped, and must close the
 * dialog with a "done" toast naming that target. Setup points the app's API base URL at a local
 * web API server and makes RxJava's IO scheduler run work inline; teardown undoes both after
 * destroying the activity. After every target has been used, the test queries the server directly
 * for the signed-in user's posts to check that exactly one feed post was made.
 */
package com.garviria.android.piccollage.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.garviria.android.piccollage.activities.PhotoProtoActivity;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.events.PostCollageEvent;
import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayShareMenuFragmentTest {
    /**
     * The Robolectric application, used both for preferences and for resolving the expected toast
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private WebApiServer webApi;
    private ActivityController<PhotoProtoActivity> controller;

    @Before
    public void startWebApi() throws Exception {
        // Trampoline runs anything scheduled on Schedulers.io() on the calling thread, so uploads
        // finish before the main looper is idled and the assertions run; RxJavaPlugins.reset() in
        // stop() restores the default.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        webApi = WebApiServer.start();
        // commit() writes synchronously, so the activity built later in the test already reads the
        // server's URL.
        ConfigPreferences.getPreferences(context).edit().putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
    }

    @After
    public void stop() {
        // Runs the activity through pause, stop and destroy in that order, as Android would,
        // before the server goes away.
        controller.pause().stop().destroy();
        webApi.stop();
        RxJavaPlugins.reset();
    }

    /**
     * Reads a URL's whole body as UTF-8 text, so the test can query the server directly without
     * going through the app.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at end of stream; each chunk of n bytes is appended, so a
            // 10000-byte body takes two reads, of 8192 and then 1808 bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void eachTargetPostsTheCapturedCollageAndTheFeedPostShowsInTheUsersPosts() throws Exception {
        // A 300 x 300 collage with a single text scrap gives the capture something to render.
        Collage collage = Collage.create(300, 300);
        collage.addScrap(TextScrapModel.create(0xFF000000, 0, 0, false, "Hi", null, 0, 0));
        Intent intent = new Intent(context, PhotoProtoActivity.class).putExtra(PhotoProtoActivity.EXTRA_COLLAGE, collage);
        // setup() drives the activity through create, start, resume and visible, so its options
        // menu can be used at once.
        controller = Robolectric.buildActivity(PhotoProtoActivity.class, intent).setup();
        PhotoProtoActivity editor = controller.get();

        // The constant's ordinal doubles as the child index inside share_targets, so the enum's
        // order must match the order of views in that layout.
        for (PostCollageEvent.ShareTarget target : PostCollageEvent.ShareTarget.values()) {
            editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            ViewGroup targets = (ViewGroup) menu.findViewById(R.id.share_targets);
            // While the capture is still pending, the target cannot be picked.
            assertFalse(targets.getChildAt(target.ordinal()).isEnabled());
            // The capture ends, the targets can be picked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(targets.getChildAt(target.ordinal()).isEnabled());

            targets.getChildAt(target.ordinal()).performClick();
            // Runs the work the click posted, so the dialog is dismissed and the toast is shown
            // before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(menu.isShowing());
            // The expected toast is the share_done format filled in with the target's own label
            // resource.
            assertEquals(context.getString(R.string.share_done, context.getString(target.getStringResId())),
                    ShadowToast.getTextOfLatestToast());
        }

        // The feed post was made as the user the sign-in gave, and shows among that user's posts.
        String userId = PicAuth.getInstance().getCurrentUser().getId();
        // The user id comes from the sign-in, so the query matches whichever user the server
        // handed out.
        String posts = read(webApi.getBaseUrl() + "posts?user_id=" + userId);
        // The first object must be post "1" owned by that user; passing the body as the message
        // shows the whole response if the check fails.
        assertTrue(posts, posts.startsWith("[{\"id\":\"1\",\"user_id\":\"" + userId + "\""));
        // Splitting on "id" in quotes yields one more piece than it has matches, and "user_id"
        // does not match because no quote sits right before its id; one post gives 2 pieces, hence
        // 1, even though the loop shared once per target.
        assertEquals(1, posts.split("\"id\"").length - 1);
    }
}
