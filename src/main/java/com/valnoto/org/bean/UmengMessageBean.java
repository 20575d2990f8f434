/*
 * Gson fills the nested Body class so that body.custom maps to a field; a message without a body
 * leaves getBody returning null.
 */
package com.valnoto.org.bean;

/**
 * Gson model of a pushed message: {"body": {"custom": "..."}, ...}. Keys not named here are
 * ignored.
 */
public class UmengMessageBean {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        /**
         * The custom content the sender put in the message.
         */
        private String custom;

        public String getCustom() {
            return custom;
        }
    }
}
