package com.brinevio.luna.hotupdate.res;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int icon_noti = 2131165323;
    }

    public static final class xml {
        private xml() {}
        public static final int provider_paths = 2131755012;
        public static final int network_security_config = 2131755011;
    }
}
