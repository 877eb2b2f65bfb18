/*
 * Holds account details as Strings with no envelope fields; balance, exp, level and maxexp must be
 * parsed before any arithmetic.
 */
package com.priterel.edu.two.model;

public class LoginResponModel {
    public String deadline;
    public String id;
    public String avatarurl;
    public String balance;
    public String discount;
    public String nickname;
    public String token;
    public String exp;
    public String level;
    public String maxexp;
}
