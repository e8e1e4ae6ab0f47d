/*
 * Shared setup and helpers for the photo source tests. Before each test the io scheduler runs
 * inline, PhotoInfoController's singleton is capped at 30 photos, and the graph URL preference
 * points at a file URL of the cache directory. Every activity started here is tracked and
 * destroyed afterwards, before the Rx hooks are reset. The helpers follow a picker flow:
 * openSource clicks a source button, checks the screen it asked for and starts it, and answer
 * hands the finished screen's result code and intent back to the screen that asked.
 */
package com.garviria.android.piccollage.activities;

import com.piccollage.util.config.ConfigPreferences;

import com.garviria.android.piccollage.model.FacebookRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garviria.android.piccollage.controller.PhotoInfoController;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * What the photo source tests share: the picker opened as a flow opens it, the screens it starts, waiting for them.
 */
abstract class PhotoSourceTestBase {
    /**
     * Test application context, package-visible for the subclasses.
     */
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Activities started through start, destroyed in closeActivities.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void synchronousIo() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The controller is a singleton that outlives each test, so the limit is set again every
        // time.
        PhotoInfoController.getInstance().setMaxPhotoCount(30);
        // Friends' pictures come from this machine: the stand-in holds none.
        ConfigPreferences.getPreferences(context).edit()
                .putString(FacebookRepository.PREF_GRAPH_URL, "file://" + context.getCacheDir()).commit();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        // Runs posted work so the activity's first load has settled before it is returned.
        idle();
        return controller.get();
    }

    /** Clicks the picker's button of a source and starts the screen it asks for. */
    <T extends Activity> T openSource(PhotoAdderActivity picker, int button, Class<T> type) {
        picker.findViewById(button).performClick();
        Intent intent = nextIntent(picker);
        // The intent's target must be the expected class before the activity is built from it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The intent of the screen asked for last with startActivityForResult. */
    static Intent nextIntent(Activity from) {
        // Takes the next recorded for-result start off the shadow's queue; if there is none the
        // call returns null and .intent throws.
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** Hands the finished screen's answer to the screen that started it with the request. */
    static void answer(Activity from, Intent request, Activity finished) {
        // The request must be the intent the caller started for a result, so the shadow can match
        // it to the pending request.
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static View item(RecyclerView list, int position) {
        // Returns null when the position isn't laid out, so .itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets background work end and its results reach the main thread, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, ten seconds: the sleep lets background threads work, and
        // idleFor advances the main looper so their results are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
