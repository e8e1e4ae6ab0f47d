/*
 * Runs a full doodle presenter session and records the thread each view callback runs on. The
 * session opens a sketch, loads brushes, selects one, loads a background whose stream fails, and
 * handles a move. The view and canvas are dynamic proxies. The test requires that every listed
 * callback fired, that no stream ended in error, and that every callback ran on the
 * Schedulers.single() thread handed to the presenter.
 */
package com.garviria.lib.doodle.gesture;

import static org.junit.Assert.assertTrue;

import com.garviria.lib.doodle.data.AndroidMatrix;
import com.garviria.lib.doodle.data.SketchModel;
import com.garviria.lib.doodle.data.StrokeHistory;
import com.garviria.lib.doodle.event.DoodleEvent;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.logging.DoodleEventLogger;
import com.garviria.lib.doodle.protocol.SketchContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DoodlePresenterTest {

    /**
     * Work hops to single and io threads, so the test observer waits up to five seconds.
     * assertNoErrors makes each step fail if its stream errors.
     */
    private static void run(Observable<?> stream) {
        stream.test().awaitDone(5, TimeUnit.SECONDS).assertNoErrors();
    }

    @Test
    public void theViewIsToldOnTheUiSchedulerAndDrawingGoesOnAfterAFailedBackground() {
        // Each view callback's name, with the thread it ran on.
        final Map<String, String> calls = new ConcurrentHashMap<>();
        SketchContract.SketchViewCallback view = (SketchContract.SketchViewCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SketchContract.SketchViewCallback.class},
                (proxy, method, args) -> calls.put(method.getName(), Thread.currentThread().getName()));
        SketchContract.SketchView canvas = (SketchContract.SketchView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SketchContract.SketchView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        DoodleEventLogger logger = new DoodleEventLogger(null);
        DoodlePresenter presenter = new DoodlePresenter(new SketchModel(0, 100, 100), view, canvas,
                new StrokeGestureHandler(2, 0, 2, 22, Schedulers.trampoline(), Schedulers.trampoline(), logger),
                new CanvasTransformHandler(Schedulers.trampoline(), Schedulers.trampoline(), logger),
                new StrokeHistory(), Schedulers.single(), Schedulers.io(), logger);

        run(presenter.openSketch());
        run(presenter.loadBrushes(0, 20));
        run(Observable.just(3).compose(presenter.selectBrush()));
        // An empty stream whose close throws, so loading the background fails during cleanup.
        InputStream broken = new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() throws IOException {
                throw new IOException("broken");
            }
        };
        // Even with the failing stream, this step must finish without error; the failure has to
        // surface through view callbacks instead.
        run(Observable.just(broken).compose(presenter.loadBackground()));
        // A move after the failed background shows the presenter still takes drawing input.
        run(Observable.<DoodleEvent>just(new MoveEvent(50, 50, true, false, new AndroidMatrix()))
                .compose(presenter.handleEvents()));

        // The failure message lists the recorded names, so a missing callback is easy to spot.
        assertTrue(calls.keySet().toString(), calls.keySet().containsAll(Arrays.asList("onUndoChanged",
                "onBrushesLoaded", "onBrushColor", "onMessage", "onError", "onActiveChanged")));
        for (Map.Entry<String, String> call : calls.entrySet()) {
            // RxJava names the threads of Schedulers.single() with this prefix. Any callback on an
            // io or test thread fails here.
            assertTrue(call.toString(), call.getValue().startsWith("RxSingleScheduler"));
        }
    }
}
