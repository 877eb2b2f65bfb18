/*
 * Holds an envelope whose payload gives an image address and an accompanying line of text.
 */
package com.priterel.edu.two.model;

public class ExitModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public Exit data;
    public class Exit {
        public String scan_url; //二维码图片地址
        public String scan_text; //加微信领美术课大礼包
    }
}
