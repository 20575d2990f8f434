/*
 * Carries a payment result: a success flag and a message; setResultMsg takes a parameter named
 * retMsg but stores it in resultMsg.
 */
package com.valnoto.org.bean;

public class OppoPayCallBackBean {
    private boolean paySuccess;
    private String resultMsg;

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String retMsg) {
        this.resultMsg = retMsg;
    }
}
