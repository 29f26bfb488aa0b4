package com.belrovio.xlib;

public final class R {
}
