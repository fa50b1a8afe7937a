package com.peltalor.sect;

/**
 * R.java - 资源索引
 */
public final class R {
    private R() {}

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0002;
        public static int ic_launcher_foreground = 0x7f0c0001;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d001c;
        private string() {}
    }

    public static final class xml {
        public static int network_security_config = 0x7f100000;
        private xml() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f0e0005;
        private style() {}
    }
}
