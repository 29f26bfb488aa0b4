package com.belrovio.xlib;

/**
 * Fixed int id for each drawable entry, referenced by field name.
 */
public final class R$drawable {
    public static final int ic_launcher = 0x7f020039;
}
