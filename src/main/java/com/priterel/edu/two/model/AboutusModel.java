/*
 * Holds a status envelope (code, cost, expire, msg) whose payload carries agreement text and an
 * agreement address.
 */
package com.priterel.edu.two.model;

public class AboutusModel {
    public int code;
    public int cost;
    public int expire;
    public String msg;
    public AgreementData data;
    public class AgreementData {
        public String useragt; //用户协议文字 分行用\n
        public String privacyagt; //隐私协议地址
    }
}
