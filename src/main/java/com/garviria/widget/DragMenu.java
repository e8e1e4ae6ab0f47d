/*
 * Declares a menu that code can open, close and query, with registered listeners that hear each
 * start of opening or closing and the scroll distance of a drag that opens it.
 */
package com.garviria.widget;

/**
 * A menu that is pulled down over a screen or opened and closed from code.
 */
public interface DragMenu {

    void open();

    void close();

    boolean isOpen();

    void addListener(DragMenuListener listener);

    void clearListeners();

    interface DragMenuListener {
        /**
         * The menu starts to open.
         */
        void onMenuOpened();

        /**
         * The menu starts to close.
         */
        void onMenuClosed();

        /**
         * The menu opens after a drag; delta is the drag's scroll distance, negative when pulled down.
         */
        void onMenuDragged(float delta);
    }
}
