/*
 * Supplies an optional extra config that CollageGenerator puts first when it is non-null.
 */
package com.garviria.android.piccollage.controller.theme;

public interface OptionSource {

    MagicConfig getOption();
}
