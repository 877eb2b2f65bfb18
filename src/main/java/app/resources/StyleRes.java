/*
 * Declares integer identifiers for style entries with the high half 0x7f0e. loading_dialog here
 * has a different value from DrawableRes.loading_dialog.
 */
package app.resources;

public final class StyleRes {

    public StyleRes() {}

    public static final int AppBaseTheme = 0x7f0e0008;
    public static final int AppTheme = 0x7f0e0009;
    public static final int DialogButton = 0x7f0e00a5;
    public static final int Dialog_Fullscreen = 0x7f0e00a6;
    public static final int loading_dialog = 0x7f0e017d;
    public static final int MenuDialog_Fullscreen = 0x7f0e00b2;
}
