package com.garviria.lib.doodle.view.brushpicker;

import com.garviria.lib.doodle.protocol.IStrokeCallback;
import com.garviria.lib.doodle.protocol.IStrokeItem;

import io.reactivex.a.a_2;
import io.reactivex.d_2;
import io.reactivex.i;

/**
 * Emits the adapter position of each brush the user selects. The adapter holds a single listener,
 * so a new subscription replaces the listener of the previous one.
 */
public class BrushSelectionObservable extends d_2<Integer> {

  private final BrushAdapter adapter;

  public BrushSelectionObservable(BrushAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected void a(i<? super Integer> observer) {
    final BrushSelectionDisposable disposable = new BrushSelectionDisposable(observer, adapter);

    this.adapter.setListener(disposable);
    observer.a(disposable);
  }

  private static final class BrushSelectionDisposable extends a_2 implements IStrokeCallback {

    private final i<? super Integer> observer;
    private final BrushAdapter adapter;

    BrushSelectionDisposable(i<? super Integer> observer, BrushAdapter adapter) {
      this.observer = observer;
      this.adapter = adapter;
    }

    @Override
    protected void A_() {
      // Clearing the listener stops the adapter from calling back into this object.
      adapter.setListener(null);
    }

    @Override
    public void onStroke(int position, IStrokeItem item) {
      // Positions are forwarded only while b() returns false. The stroke item itself is not
      // emitted.
      if (!b()) {
        observer.b_(position);
      }
    }
  }
}
