/*
 * Declares two integer identifiers for raw entries with the high half 0x7f0c.
 */
package app.resources;

public final class RawRes {

    public RawRes() {
    }

    public static final int iconfont = 0x7f0c0000;
    public static final int payagreement = 0x7f0c0002;
}
