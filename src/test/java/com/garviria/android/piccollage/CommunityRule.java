/*
 * A JUnit rule that builds a test world. before() makes io scheduler work run on the calling
 * thread, starts the stub web API and stores its URL in preferences. It then registers an
 * ErrorReporter that collects reports and signs in a user. after() stops the server, resets RxJava
 * hooks and signs in null. The static helpers drive Robolectric's main looper so posted work and
 * returning background work can run.
 */
package com.garviria.android.piccollage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.config.ConfigPreferences;
import com.piccollage.util.logging.ErrorReporter;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The community screens' tests' world: the stubs/ web API server with the app pointed at it, web API calls made at
 * once (the io scheduler runs in place), user 1 ("Collage fan") signed in, and the errors the app reports kept.
 */
public class CommunityRule extends ExternalResource {
    /**
     * Filled on whatever thread calls report; tests read it after the looper has run.
     */
    public final List<Throwable> reports = new ArrayList<>();
    private WebApiServer webApi;

    @Override
    protected void before() throws Throwable {
        // Trampoline runs io work in place on the subscribing thread, so a web API call finishes
        // before subscribe returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        webApi = WebApiServer.start();
        // commit writes at once, so the base URL is stored before any activity or API helper reads
        // it.
        ConfigPreferences.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl()).commit();
        // Keyed by the ErrorReporter class itself, so only lookups of that exact class get this
        // instance. Overriding report also captures reportException and logException, which
        // delegate to it.
        ServiceLocator.register(ErrorReporter.class, new ErrorReporter() {
            @Override
            public void report(Throwable error) {
                reports.add(error);
            }
        });
        PicAuth.getInstance().signIn(new PicUser("1", "Collage fan"));
    }

    @Override
    protected void after() {
        webApi.stop();
        RxJavaPlugins.reset();
        PicAuth.getInstance().signIn(null);
    }

    /**
     * Opens a user's profile as the app's links to a user do, and lets it load.
     */
    public PicProfileActivity openProfile(String userId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicProfileActivity.class)
                .putExtra("user", new PicUser(userId, name));
        // setup drives create, start, resume and visible. idle then runs main-thread work those
        // steps posted.
        PicProfileActivity profile = Robolectric.buildActivity(PicProfileActivity.class, intent).setup().get();
        idle();
        return profile;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for a while, giving background work (web API calls, image loads) time to come back.
     */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            // Advances the looper's clock by 20 ms and runs what is due, then sleeps 10 real ms so
            // threads outside the looper can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, asking it once a round.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // At most 300 rounds, that is 6 s of looper time and at least 3 s of real time. The
        // condition is checked only after a round, so one round always runs.
        for (int i = 0; i < 300; i++) {
            settle(1);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
