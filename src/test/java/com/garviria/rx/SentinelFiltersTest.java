/*
 * Feeds the same sentinel object twice, with a string and a fresh Object between, through
 * SentinelFilters.skipSentinel. It checks that both sentinel emissions are dropped, the other two
 * values pass in order, and completion still arrives.
 */
package com.garviria.rx;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;

public class SentinelFiltersTest {

    @Test
    public void skipSentinelDropsOnlyTheSentinelInstance() {
        Object other = new Object();
        TestObserver<Object> observer = new TestObserver<>();

        Observable.<Object>fromArray(SentinelFilters.sentinel, "a", other, SentinelFilters.sentinel)
                .compose(SentinelFilters.skipSentinel)
                .subscribe(observer);

        observer.assertValues("a", other).assertComplete();
    }
}
