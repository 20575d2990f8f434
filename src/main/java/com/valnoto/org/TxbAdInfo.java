/*
 * Holds one self-served ad as plain get/set pairs: an int id, three picture strings and a link
 * string.
 */
package com.valnoto.org;

/**
 * One self-served ad: its id, up to three pictures and the link it opens. The strings start empty
 * because callers test their length.
 */
public class TxbAdInfo {
    private int id;
    /**
     * A setter given null stores it, so the non-null start value holds only until a setter runs;
     * nothing here checks what is set.
     */
    private String Pic1 = "";
    private String Pic2 = "";
    private String Pic3 = "";
    private String Url = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic1() {
        return Pic1;
    }

    public void SetPic1(String pic1) {
        Pic1 = pic1;
    }

    public String getPic2() {
        return Pic2;
    }

    public void SetPic2(String pic2) {
        Pic2 = pic2;
    }

    public String getPic3() {
        return Pic3;
    }

    public void SetPic3(String pic3) {
        Pic3 = pic3;
    }

    public String GetUrl() {
        return Url;
    }

    public void SetUrl(String url) {
        Url = url;
    }
}
