/*
 * Holds an envelope whose payload mixes types: paymode is an int defaulting to 0, while duration,
 * count, free and curtime are Strings, alongside a list of grade strings.
 */
package com.priterel.edu.two.model;

import java.util.ArrayList;

public class PayVideoCheckModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public CheckData data;

    public class CheckData {
        public String duration;
        public String count;
        public String free;
        public int paymode;
        public String curtime;
        public ArrayList<String> gradelist;
    }
}
