package com.ixvotec.wechat;

public final class R {
    public static final class string {
        public static final int app_name=2131099672;
        public static final int parse_json_error=2131099863;
        public static final int network_error = 2131099838;
        public static final int data_error = 2131099764;
        public static final int auth_fail=2131099721;
        public static final int denied_permission=2131099765;
        public static final int checked_not_login=2131099743;
        public static final int cancel_auth=2131099738;
        public static final int please_login=2131099865;
    }
}
