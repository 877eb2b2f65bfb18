/*
 * Holds an envelope whose payload gives a picture address, an md5 value and an int resource id.
 */
package com.priterel.edu.two.model;

public class LoadSplashModel {
    public int code;
    public int cost;
    public String msg;
    public SpalshP data;
    public class SpalshP {
        public String pic;
        public String md5;
        public int res_id;
    }
}
