/*
 * Holds a parsed share response: an error code plus a Data object. Data carries a name, a share
 * address, images, an album name, a practice count, a point count, a list of gain strings and a
 * report address. Members are plain getters and setters. Unset ints stay 0, and unset strings and
 * the list stay null.
 */
package com.valnoto.org.bean;

import java.util.List;

public class KonwledgeShareBean {
    private int err_code;
    private Data data;

    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }

    public int getErr_code() {
        return err_code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data is an inner (non-static) class, so code that builds one needs an enclosing bean, as in
     * bean.new Data().
     */
    public class Data {
        private String name;
        private String share_url;
        private List<String> zhishi_gain;
        private String share_image;
        private String background_image;
        private int practice_num;
        private String album_name;
        private int zhishi_point;

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        public String getShare_image() {
            return share_image;
        }

        public void setZhishi_point(int zhishi_point) {
            this.zhishi_point = zhishi_point;
        }

        public int getZhishi_point() {
            return zhishi_point;
        }

        public void setZhishi_gain(List<String> zhishi_gain) {
            // The setter stores the reference it receives, so a list passed here stays shared with
            // the caller.
            this.zhishi_gain = zhishi_gain;
        }

        public List<String> getZhishi_gain() {
            return zhishi_gain;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setPractice_num(int practice_num) {
            this.practice_num = practice_num;
        }

        public int getPractice_num() {
            return practice_num;
        }

        public void setBackground_image(String background_image) {
            this.background_image = background_image;
        }

        public String getBackground_image() {
            return background_image;
        }

        public void setReport_url(String report_url) {
            this.report_url = report_url;
        }

        public String getReport_url() {
            return report_url;
        }

        /**
         * Declared after its accessors; where a field sits in the class does not change how the
         * getter and setter above use it.
         */
        private String report_url;
    }
}
