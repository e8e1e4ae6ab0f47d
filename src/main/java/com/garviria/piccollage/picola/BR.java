/*
 * Data binding property ids as int constants, which bindings and observables pass when they notify
 * and watch properties. Each name maps to one id. The ids run from 0 to 18 with none repeated, and
 * their order here does not follow their values.
 */
package com.garviria.piccollage.picola;

/**
 * The app's data binding property ids, the part of the generated data binding code that the binding classes and
 * the observables they watch share: each bindable property and layout variable by name. The ids are the ones the
 * app's binding classes and observables use (ButtonState notifies 2, 3 and 9; its binding watches them and
 * notifies 13 for its variable). A binding layout's names are added here with the ids its code uses.
 */
public class BR {
    /**
     * In data binding, id 0 stands for every property of an observable at once.
     */
    public static final int _all = 0;
    public static final int blocked = 1;
    public static final int leftEnabled = 2;
    public static final int rightEnabled = 3;
    public static final int followersCount = 5;
    public static final int following = 6;
    public static final int followingCount = 7;
    public static final int presenter = 8;
    public static final int doneEnabled = 9;
    public static final int profileImageUrl = 11;
    public static final int magicPicker = 13;
    public static final int user = 14;
    public static final int listener = 16;
    public static final int buttonTextRes = 4;
    public static final int priceText = 10;
    public static final int watchVideoEnabled = 12;
    public static final int fragment = 15;
    public static final int displayName = 17;
    public static final int viewModel = 18;
}
