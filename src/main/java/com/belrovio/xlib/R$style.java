package com.belrovio.xlib;

/**
 * Fixed int id for each style entry, referenced by field name.
 */
public final class R$style {
    public static final int AppBaseTheme = 0x7f090000;
    public static final int AppTheme = 0x7f090001;
}
