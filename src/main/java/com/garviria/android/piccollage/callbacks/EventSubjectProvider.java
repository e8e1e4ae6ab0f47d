/*
 * Hands out an RxJava Subject used to publish and observe ItemSelectEvent values.
 */
package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.events.ItemSelectEvent;

public interface EventSubjectProvider {
    io.reactivex.subjects.Subject<ItemSelectEvent> getEventSubject();
}
