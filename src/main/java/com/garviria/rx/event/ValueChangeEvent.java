/*
 * An immutable record of one step of a value change, built directly from its four fields. The
 * value may be of any type, and the flags are stored exactly as given.
 */
package com.garviria.rx.event;

/**
 * One step of a value being changed by a control such as a seek bar: the start of a drag
 * (starting), each new value (changing, fromUser when the user moved it, not code), and the end
 * of the drag (neither starting nor changing).
 */
public class ValueChangeEvent<T> {
    public final T value;
    public final boolean starting;
    public final boolean changing;
    public final boolean fromUser;

    public ValueChangeEvent(T value, boolean starting, boolean changing, boolean fromUser) {
        this.value = value;
        this.starting = starting;
        this.changing = changing;
        this.fromUser = fromUser;
    }
}
