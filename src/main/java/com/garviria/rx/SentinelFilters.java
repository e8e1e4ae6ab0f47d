/*
 * Provides a shared marker object and an RxJava transformer that removes that marker from a
 * stream.
 */
package com.garviria.rx;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public final class SentinelFilters {
  public static final Object sentinel = new Object();

  // Drops every emission that is the sentinel object.
  public static final ObservableTransformer<Object, ?> skipSentinel = new ObservableTransformer<Object, Object>() {
    @Override
    public ObservableSource<Object> apply(final Observable<Object> upstream) {

      return upstream
          .filter(new Predicate<Object>() {
            @Override
            public boolean test(Object object) throws Exception {
              // Compares by reference, so only this exact instance is dropped and every other
              // object passes, even one that is equal to it.
              return object != sentinel;
            }
          });
    }
  };

}
