package com.brinevio.easymovietexture;

/** Stub — this library uses no XML resources or drawables. */
public final class R {
    private R() {}
}
