package com.brinevio.uniwebview;

public final class R {
    private R() {}
}
