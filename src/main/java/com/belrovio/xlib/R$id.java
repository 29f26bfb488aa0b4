package com.belrovio.xlib;

/**
 * Fixed int id for each view id entry, referenced by field name.
 */
public final class R$id {
    public static final int action_settings = 0x7f0b0053;
}
