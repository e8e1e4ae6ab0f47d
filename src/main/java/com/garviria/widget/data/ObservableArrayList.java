package com.garviria.widget.data;

import java.util.ArrayList;

/**
 * A list that its screens watch for changes. Only the list itself is here so far: the photo picker, which watches
 * it, brings the observers.
 */
public class ObservableArrayList<T> extends ArrayList<T> {
}
