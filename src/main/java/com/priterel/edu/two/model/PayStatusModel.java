/*
 * Holds an envelope whose payload lists purchase items, each carrying a subset of the fields in
 * PayInfoModel.PayItem.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class PayStatusModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public PayData data;

    /**
     * A separate type from PayInfoModel.PayItem despite the shared name, so one cannot be assigned
     * to the other.
     */
    public static class PayItem{
        public String p_type; //2
        public String p_id; //c3ee06e0-a85b-424b-937c-192b174cc76d
        public String p_name; //连续包周
        public String p_end; //97
        public String p_price; //90
    }
    public class PayData {
        public ArrayList<PayItem> datalist;
    }
}
