package com.garviria.rx;

import io.reactivex.d_2;
import io.reactivex.functions.Predicate;
import io.reactivex.g;
import io.reactivex.h;

public final class SentinelFilters {
  public static final Object sentinel = new Object();

  // Drops every emission that is the sentinel object.
  public static final h<Object, ?> skipSentinel = new h<Object, Object>() {
    @Override
    public g<Object> a(final d_2<Object> upstream) {

      return upstream
          .a(new Predicate<Object>() {
            @Override
            public boolean test(Object object) throws Exception {
              // Compares by identity, so only this exact instance is dropped; null and
              // equal-looking objects still pass.
              return object != sentinel;
            }
          });
    }
  };

}
