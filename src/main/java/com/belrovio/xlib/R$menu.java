package com.belrovio.xlib;

/**
 * Fixed int id for each menu entry, referenced by field name.
 */
public final class R$menu {
    public static final int main = 0x7f0a0000;
}
