/* Stand-in for Umeng push's message entity (not served by any registry): the raw message JSON. */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject mRaw;

    public UMessage(JSONObject raw) {
        mRaw = raw;
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
