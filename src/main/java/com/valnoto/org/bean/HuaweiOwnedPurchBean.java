/*
 * Plain holder for four strings, read and written only through getters and setters with no checks:
 * purchase data, its signature, an order id and a scenes id.
 */
package com.valnoto.org.bean;

/**
 * 已拥有的消耗型商品去消耗需要的参熟
 */
public class HuaweiOwnedPurchBean {
    private String inAppPurchaseData;
    /**
     * The field name starts with a capital letter, so its setter assigns it without this. because
     * the parameter name differs.
     */
    private String InAppSignature;
    private String orderId;
    private String scenesId;

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }

    public void setInAppPurchaseData(String inAppPurchaseData) {
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public String getInAppSignature() {
        return InAppSignature;
    }

    public void setInAppSignature(String inAppSignature) {
        InAppSignature = inAppSignature;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getScenesId() {
        return scenesId;
    }

    public void setScenesId(String scenesId) {
        this.scenesId = scenesId;
    }

}
