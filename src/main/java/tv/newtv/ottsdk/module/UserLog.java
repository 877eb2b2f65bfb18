/*
 * Defines an empty holder with only a no-argument constructor and no fields.
 */
package tv.newtv.ottsdk.module;

/**
 * 用户日志对象
 */
public class UserLog {
    public UserLog() {
    }
}
