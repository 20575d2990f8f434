/* Stand-in for Taobao ACCS's client configuration (not served by any registry): its builder takes the key, secret and tag and keeps nothing. */
package com.taobao.accs;

public class AccsClientConfig {
    private AccsClientConfig() {
    }

    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
