/*
 * Fires a listener on the main thread whenever a 3-second tick finds that at least 3 seconds have
 * passed since the page was last set. scheduleAdvance() pairs the time of the latest page change
 * with an interval timer, and setCurrentPage() restarts the wait. Each scheduleAdvance() call adds
 * one more subscription, and stop() drops all of them.
 */
package com.garviria.android.piccollage.view.fragments.main.homefeedbuttons;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AutoAdvancer {
  private CompositeDisposable disposables = new CompositeDisposable();
  private AdvanceListener listener;
  /**
   * Only the moment of each emission matters; the page number itself is ignored. The default 0
   * means a new subscriber gets a start time as soon as it subscribes.
   */
  protected BehaviorSubject<Integer> refreshSubject = BehaviorSubject.createDefault(0);

  public void scheduleAdvance() {
    // Advance only when at least 3 seconds have passed since the last page change
    disposables.add(
        Observable.combineLatest(
            refreshSubject.map(new Function<Integer, Date>() {
              @Override
              public Date apply(Integer page) throws Exception {
                return new Date();
              }
            }),
            Observable.interval(3L, TimeUnit.SECONDS).map(new Function<Long, Date>() {
              @Override
              public Date apply(Long aLong) throws Exception {
                return new Date();
              }
            }),
            new BiFunction<Date, Date, Boolean>() {
              @Override
              public Boolean apply(Date refreshTime, Date timeNow) throws Exception {
                // combineLatest also emits when the subject emits, and the paired tick time is
                // then older than the new page time, so the result is false.
                if (timeNow.before(refreshTime)) return false;
                // Example: the page is set 4 s after subscribing; the 6 s tick gives 2000 ms,
                // which is false, and the 9 s tick gives 5000 ms, which is true.
                return timeNow.getTime() - refreshTime.getTime() >= 3 * 1000;
              }
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Boolean>() {
              @Override
              public void accept(Boolean timeToAdvance) throws Exception {
                // A null listener only mutes the callbacks; the timer keeps running until stop().
                if (timeToAdvance && listener != null) {
                  listener.onAdvance();
                }
              }
            })
    );
  }

  /**
   * Stops the auto-advance subscriptions.
   */
  public void stop() {
    // clear(), unlike dispose(), leaves the composite usable, so scheduleAdvance() can run again
    // after stop().
    disposables.clear();
  }

  /**
   * Set this method as null if you do not need to get interval call back
   */
  public void setListener(AdvanceListener listener) {
    this.listener = listener;
  }

  public void setCurrentPage(int page) {
    refreshSubject.onNext(page);
  }

  public interface AdvanceListener {
    void onAdvance();
  }
}
