/*
 * Offers saveErroMsg, which accepts a Throwable and does nothing.
 */
package com.valnoto.org.util.crashutils;

public class ISaveErro {
    public void saveErroMsg(Throwable t) {

    }
}
