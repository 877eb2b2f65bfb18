/*
 * Holds an envelope whose payload is a background value and a list of purchase items; PayItem is
 * static, so items can be built without an outer instance.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class PayInfoModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public PayData data;
    /**
     * Every field, including p_price and p_end, is a String, so comparing or adding amounts needs
     * parsing first.
     */
    public static class PayItem{

        //p_name 连续包周 原价 不显示
        public String p_des_pic;
        public String p_msg; //0
        public String p_type; //2
        public String p_id; //c3ee06e0-a85b-424b-937c-192b174cc76d
        public String p_focus; //25
        public String p_normal; //98
        public String p_name; //连续包周
        public String p_desc; //29.9/7"
        public String p_end; //97
        public String p_price; //90
    }
    public class PayData {
        public String p_bkg;
        public ArrayList<PayItem> datalist;
    }
}
