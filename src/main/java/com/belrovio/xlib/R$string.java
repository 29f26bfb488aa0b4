package com.belrovio.xlib;

/**
 * Fixed int ids for string entries; each one is referenced by field name.
 */
public final class R$string {
    public static final int action_settings = 0x7f080001;
    public static final int app_name = 0x7f08000b;
    public static final int hello_world = 0x7f080040;
}
