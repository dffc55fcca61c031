package com.ixvotec.ad;

public final class R {

    public static final class string {
        public static final int app_name = 2131099672;
    }

    public static final class drawable {
        public static final int ad_corners_button = 2130837506;
    }
}
