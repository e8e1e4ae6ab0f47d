/*
 * Extends ArrayList so that each overridden add, remove and clear calls every observer
 * synchronously on the caller's thread, passing the list itself after the change.
 */
package com.garviria.widget.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that its screens watch for changes: every add, remove and clear tells the observers, after the change.
 */
public class ObservableArrayList<T> extends ArrayList<T> {
    /**
     * Copy-on-write, so an observer can add or remove observers while it is being notified without
     * breaking the loop.
     */
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer<T> observer) {
        // An observer equal to one already added is skipped, so each observer hears a given change
        // once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    @Override
    public boolean add(T item) {
        super.add(item);
        notifyChanged();
        return true;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        notifyChanged();
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        // Adding an empty collection changes nothing and notifies no one.
        boolean changed = super.addAll(items);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public T remove(int index) {
        // A bad index throws before any observer is told.
        T removed = super.remove(index);
        notifyChanged();
        return removed;
    }

    @Override
    public boolean remove(Object item) {
        boolean changed = super.remove(item);
        if (changed) {
            notifyChanged();
        }
        return changed;
    }

    @Override
    public void clear() {
        // Clearing an empty list notifies no one. Methods not overridden here, such as set, change
        // the list without any notice.
        boolean changed = !isEmpty();
        super.clear();
        if (changed) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        for (Observer<T> observer : observers) {
            observer.onListChanged(this);
        }
    }

    public interface Observer<T> {
        void onListChanged(ObservableArrayList<T> list);
    }
}
