/*
 * Uses errorCode and errorMessage instead of the code/msg envelope, with a payload of two address
 * strings.
 */
package com.priterel.edu.two.model;

public class NewTVPayModel {
    public int errorCode;
    public String errorMessage;
    public NewTVData data;

    public class NewTVData {
        public String code_url;
        public String qrcode_url;
    }
}
