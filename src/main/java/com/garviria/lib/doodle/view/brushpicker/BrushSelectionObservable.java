/*
 * Turns brush selections in a BrushAdapter into an RxJava stream of adapter positions. Each
 * subscription installs its disposable as the adapter's single listener, replacing any earlier
 * one, and disposing it clears that listener.
 */
package com.garviria.lib.doodle.view.brushpicker;

import com.garviria.lib.doodle.protocol.IStrokeCallback;
import com.garviria.lib.doodle.protocol.IStrokeItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class BrushSelectionObservable extends Observable<Integer> {

  private final BrushAdapter adapter;

  public BrushSelectionObservable(BrushAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected void subscribeActual(Observer<? super Integer> observer) {
    // The disposable doubles as the IStrokeCallback, so one object both receives selections and
    // ends them.
    final BrushSelectionDisposable disposable = new BrushSelectionDisposable(observer, adapter);

    this.adapter.setListener(disposable);
    observer.onSubscribe(disposable);
  }

  private static final class BrushSelectionDisposable extends MainThreadDisposable implements IStrokeCallback {

    private final Observer<? super Integer> observer;
    private final BrushAdapter adapter;

    BrushSelectionDisposable(Observer<? super Integer> observer, BrushAdapter adapter) {
      this.observer = observer;
      this.adapter = adapter;
    }

    @Override
    protected void onDispose() {
      adapter.setListener(null);
    }

    @Override
    public void onBrushSelected(int position, IStrokeItem item) {
      // Positions are forwarded only while isDisposed() returns false. The stroke item itself is not
      // emitted.
      if (!isDisposed()) {
        observer.onNext(position);
      }
    }
  }
}
