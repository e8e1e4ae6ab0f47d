/*
 * Extends HashSet so that add, remove and clear call every observer, passing the set itself,
 * whenever they actually change its contents.
 */
package com.garviria.widget.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A set that tells its observers each time an add, a remove or a clear changes it.
 */
public class ObservableHashSet<T> extends HashSet<T> {

    public interface Observer<T> {
        void onSelectionChanged(ObservableHashSet set);
    }

    /**
     * Transient, so the observers are left out when the set is serialized.
     */
    private final transient List<Observer<T>> observers = new ArrayList<>();

    public void addObserver(Observer<T> observer) {
        // There is no duplicate check: an observer added twice hears each change twice.
        observers.add(observer);
    }

    @Override
    public boolean add(T t) {
        boolean changed = super.add(t);
        if (changed) {
            notifyObservers();
        }
        return changed;
    }

    @Override
    public boolean remove(Object o) {
        boolean changed = super.remove(o);
        if (changed) {
            notifyObservers();
        }
        return changed;
    }

    @Override
    public void clear() {
        boolean changed = !isEmpty();
        super.clear();
        if (changed) {
            notifyObservers();
        }
    }

    private void notifyObservers() {
        // The loop runs over the live list, so an observer must not add observers from inside
        // onSelectionChanged, or the iterator throws ConcurrentModificationException.
        for (Observer<T> observer : observers) {
            observer.onSelectionChanged(this);
        }
    }
}
