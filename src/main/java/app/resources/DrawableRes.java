/*
 * Declares integer identifiers for drawable entries as public static final int constants with the
 * high half 0x7f06. The class has no methods beyond an empty constructor.
 */
package app.resources;

public final class DrawableRes {

    public DrawableRes() {
    }

    /**
     * The first group is sorted by name, and its values rise with it from 0x7f060095 to
     * 0x7f060150.
     */
    public static final int editbox_focused_bg = 0x7f060095;
    public static final int empty_data_btn_bg = 0x7f06009a;
    public static final int empty_data_focus_btn = 0x7f06009b;
    public static final int empty_data_unfocus_btn = 0x7f06009c;
    public static final int fun_dialog_bg = 0x7f0600c0;
    public static final int ic_loading_buffer = 0x7f0600c7;
    public static final int ic_vistor = 0x7f0600c8;
    public static final int loading_dialog = 0x7f0600d5;
    public static final int login_entry_bg = 0x7f0600d7;
    public static final int no_data_icon = 0x7f0600ef;
    public static final int privilege = 0x7f06010d;
    public static final int qrcode_ali_logo = 0x7f06010f;
    public static final int qrcode_weixin_logo = 0x7f060110;
    public static final int selector_bigbtn_bg = 0x7f06011a;
    public static final int selector_btn_color = 0x7f06011b;
    public static final int selector_dialog_btn_bg = 0x7f06011c;
    public static final int selector_editbox_bg = 0x7f06011d;
    public static final int selector_editbox_hint_textcolor = 0x7f06011e;
    public static final int selector_editbox_textcolor = 0x7f06011f;
    public static final int selector_number_bg = 0x7f060120;
    public static final int selector_smallbtn_bg = 0x7f060121;
    public static final int tv_fun_icon_menu = 0x7f06014f;
    public static final int tv_tab_font_color = 0x7f060150;

    /**
     * These three entries are listed apart but interleave numerically with the group above. For
     * example, indicator_focus (0x7f0600c9) falls between ic_vistor (0x7f0600c8) and
     * loading_dialog (0x7f0600d5).
     */
    public static final int indicator_focus = 0x7f0600c9;
    public static final int left = 0x7f0600d1;
    public static final int right = 0x7f060111;
}
