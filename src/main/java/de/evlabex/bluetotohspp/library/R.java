package de.evlabex.bluetotohspp.library;

public final class R {
    private R() {}

    public static final class id {
        public static final int button_scan = 0x7f09006d;
        public static final int list_devices = 0x7f09018e;

        private id() {}

    }

    public static final class layout {
        public static final int device_list = 0x7f0c0050;
        public static final int device_name = 0x7f0c0051;

        private layout() {}

    }

    public static final class dimen {
        public static final int bluetooth_spp_padding = 0x7f07004e;
        public static final int bluetooth_spp_text_size = 0x7f07004f;

        private dimen() {}

    }
}
