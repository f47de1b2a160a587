package com.brirono.xbs.map;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0e002b;
    }

    public static final class drawable {
        public static final int ic_address1 = 0x7f070098;
        public static final int ic_address2 = 0x7f070099;
        public static final int ic_address_end = 0x7f07009a;
        public static final int ic_address_start = 0x7f07009b;
        public static final int ic_distance = 0x7f0700a7;
        public static final int ic_location2 = 0x7f0700a8;
        public static final int ic_location_distance = 0x7f0700a9;
        public static final int ic_user_location1 = 0x7f0700bb;
        public static final int ic_user_location2 = 0x7f0700bc;
    }
}
