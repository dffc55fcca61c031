/*
 * Stand-in for the WeChat SDK's auth request and response (com.tencent.mm.sdk.modelmsg.SendAuth).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        /** the auth code, which the OAuth server turns into a token */
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;
        public String openId;

        @Override
        public int getType() {
            return 1;
        }
    }
}
