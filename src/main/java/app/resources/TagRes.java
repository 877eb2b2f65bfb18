/*
 * Declares three integer identifiers for tag keys with the high half 0x7f08.
 */
package app.resources;

public final class TagRes {

    public TagRes() {
    }

    public static final int btn_tag_state = 0x7f080002;
    public static final int tv_tab_icon = 0x7f080006;
    public static final int tv_tab_index = 0x7f080007;
}
