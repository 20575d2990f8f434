/*
 * Holds the three values as plain fields, none checked or defaulted, so an unset tag or json reads
 * as null and an unset code as 0.
 */
package com.valnoto.org.bean;

/**
 * Event posted on EventBus when a push message arrives: a result code, the message's custom
 * content as JSON, and the tag of the sender.
 */
public class ScanPayCallBackBean {
    private int code;
    private String json;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
