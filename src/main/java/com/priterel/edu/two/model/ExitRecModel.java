/*
 * Holds an envelope whose payload pairs a text line with a list of items, each carrying a name,
 * picture, id and an intent type/value pair.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class ExitRecModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public ExitRec data;
    public class ExitRec {
        public String txt;
        public ArrayList<ExitItem> items;
    }
    /**
     * islogin is a String, not a boolean, so callers must compare its text rather than test it
     * directly.
     */
    public class ExitItem {
        public String name;
        public String intent_type;
        public String intent_value;
        public String pic;
        public String id;
        public String islogin;
    }
}
