package com.brinevio.lunacn.yofun.mumu.apprelease;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int icon_noti = 0x7f07008b;
    }

    public static final class xml {
        private xml() {}
        public static final int network_security_config = 0x7f100003;
        public static final int provider_paths = 0x7f100004;
    }
}
