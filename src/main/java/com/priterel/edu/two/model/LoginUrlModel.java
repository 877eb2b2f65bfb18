/*
 * Holds an envelope without expire whose payload offers a code string, two login addresses and a
 * privilege value.
 */
package com.priterel.edu.two.model;

public class LoginUrlModel {
    public int code;
    public int cost;
    public String msg;
    public LoginInfo data;

    public class LoginInfo {
        public String unicode;
        public String qqurl;
        public String wxurl;
        public String privilege;
    }
}
