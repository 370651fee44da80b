package com.brinevio.bluedovemedia;

public final class R {
    private R() {}
}
