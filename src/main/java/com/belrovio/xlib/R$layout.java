package com.belrovio.xlib;

/**
 * Fixed int id for each layout entry, referenced by field name.
 */
public final class R$layout {
    public static final int activity_main = 0x7f030007;
}
