/*
 * Backs a content-provider store with a ContentResolver and a ContentObserver, and reports refresh
 * progress to an optional view. The subclass builds the observer during this constructor.
 * registerObserver and unregisterObserver add and remove it on the subclass's content URI.
 * attachView stores a weak reference to the view. Streams composed with loadingTransformer call
 * showRefreshing on that view when subscribed, and hideRefreshing on each item, on error and on
 * completion. After an error or completion, the view reference is cleared.
 */
package com.garviria.android.piccollage.store;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.garviria.android.piccollage.view.RefreshingView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public abstract class BaseStore<T> {
    protected final ContentResolver resolver;
    /**
     * Built by createContentObserver inside this constructor, before the subclass constructor body
     * runs, so an override cannot rely on subclass fields assigned there.
     */
    protected final ContentObserver observer;
    /**
     * Created on the first loadingTransformer call and reused by every later call, whatever the
     * item type.
     */
    protected ObservableTransformer<Object, Object> transformer;

    /**
     * Null until attachView stores a view; held weakly so the store does not keep the view alive.
     */
    protected WeakReference<RefreshingView> viewRef;

    public BaseStore(ContentResolver resolver) {
        this.resolver = resolver;
        this.observer = createContentObserver();
    }

    public BaseStore<T> attachView(RefreshingView view) {
        // A finishing activity is not stored, and any earlier reference is left as it was.
        if (view instanceof Activity && ((Activity) view).isFinishing()) {
            return this;
        }
        viewRef = new WeakReference<RefreshingView>(view);
        return this;
    }
    protected abstract Uri getContentUri();
    protected abstract ContentObserver createContentObserver();
    /**
     * notifyForDescendants is true, so changes on URIs below the content URI (such as one with an
     * appended row id) also reach the observer.
     */
    public final void registerObserver() {
        resolver.registerContentObserver(getContentUri(), true, observer);
    }
    public final void unregisterObserver() {
        resolver.unregisterContentObserver(observer);
    }
    /**
     * Each call starts a new HandlerThread, and the returned Handler runs its work on that
     * thread's looper.
     */
    protected static Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
    protected void onTaskStart() {
        if (viewRef != null && viewRef.get() != null ) {
            viewRef.get().showRefreshing();
        }
    }
    protected void onTaskEnd() {
        if (viewRef != null && viewRef.get() != null ) {
            viewRef.get().hideRefreshing();
        }
    }

    /**
     * Upstream work is subscribed on the io scheduler, and items, errors and completion are
     * handled on the main thread. The unchecked cast holds because the transformer never changes
     * the item type.
     */
    protected <U> ObservableTransformer<U, U> loadingTransformer() {
        if (transformer == null) {
            transformer = new ObservableTransformer<Object, Object>() {
                @Override
                public ObservableSource apply(Observable observable) {
                    return observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                onTaskStart();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // clear() empties the referent but leaves viewRef non-null. Later
                                // calls still apply this transformer, while showRefreshing and
                                // hideRefreshing reach no view until attachView sets a new one.
                                onTaskEnd();
                                if (null != viewRef) {
                                    viewRef.clear();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // Runs for every item, so a one-item source such as fromCallable
                                // hides the indicator here and again on completion.
                                onTaskEnd();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                onTaskEnd();
                                // After this, a view must be attached again to receive refresh
                                // calls for the next stream.
                                if (null != viewRef) {
                                    viewRef.clear();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
        return (ObservableTransformer<U, U>) transformer;
    }
}
