/*
 * Declares integer identifiers for color entries as public static final int constants. The class
 * has no behavior of its own. Every value shares the high half 0x7f04 and differs only in the low
 * 16 bits, and no two names in this class share a value. Java copies a compile-time constant's
 * value into each class that reads it, so a changed value reaches callers only after they are
 * recompiled.
 */
package app.resources;

public final class ColorRes {

    /**
     * These two entries sit apart from the list below, which is sorted by name. Position in the
     * file has no effect on a value: dialog_title_icon_color (0x7f040047) falls numerically
     * between dialog_shadow (0x7f040046) and edit_bg_focused (0x7f04004c).
     */
    public static final int dialog_title_icon_color = 0x7f040047;
    public static final int activity_bg = 0x7f04001a;

    /**
     * An instance carries no state, since every member is static and is read through the class
     * name.
     */
    public ColorRes() {}

    /**
     * From here the values rise in the same order as the names.
     */
    public static final int big_btn_solid = 0x7f040024;
    public static final int black_40 = 0x7f040026;
    public static final int black_90 = 0x7f040027;
    public static final int btn_frame_color = 0x7f04002e;
    public static final int common_text_color = 0x7f04003a;

    public static final int common_unselected_text_color = 0x7f04003b;
    public static final int confirm_btn_solid = 0x7f04003c;
    public static final int dialog_bg = 0x7f040043;
    public static final int dialog_btn_focus = 0x7f040044;
    public static final int dialog_btn_solid = 0x7f040045;
    public static final int dialog_shadow = 0x7f040046;
    public static final int edit_bg_focused = 0x7f04004c;
    public static final int edit_bg_solid = 0x7f04004d;
    public static final int edit_bg_unfocused = 0x7f04004e;
    public static final int edit_hint_color = 0x7f04004f;
    public static final int edit_text_focused = 0x7f040050;
    public static final int edit_text_unfocused = 0x7f040051;
    public static final int empty_data_btn_text_color = 0x7f040052;
    public static final int episode_definition_word = 0x7f040056;
    public static final int input_source_disabled_color = 0x7f04006c;
    public static final int input_source_enabled_color = 0x7f04006d;
    public static final int input_source_state_color = 0x7f04006e;
    public static final int item_productinfo_text_color_20 = 0x7f04006f;
    public static final int item_productinfo_text_color_60 = 0x7f040070;
    public static final int item_subtitle_text_color = 0x7f040071;
    public static final int item_text_color_20 = 0x7f040072;
    public static final int item_text_color_40 = 0x7f040073;
    public static final int item_text_color_80 = 0x7f040074;
    public static final int pair_num_bg_color = 0x7f040087;
    public static final int system_info_bg = 0x7f0400a5;
    public static final int textcolor_cur_actived = 0x7f0400a6;
    /**
     * Names sort as text, not by their numeric suffix, so textcolor_white_100 (0x7f0400aa) comes
     * right after textcolor_white_10 (0x7f0400a9) and before textcolor_white_15 (0x7f0400ab).
     */
    public static final int textcolor_f1_100 = 0x7f0400a7;
    public static final int textcolor_f1_40 = 0x7f0400a8;
    public static final int textcolor_white_10 = 0x7f0400a9;
    public static final int textcolor_white_100 = 0x7f0400aa;
    public static final int textcolor_white_15 = 0x7f0400ab;
    public static final int textcolor_white_20 = 0x7f0400ac;
    public static final int textcolor_white_30 = 0x7f0400ad;
    public static final int textcolor_white_40 = 0x7f0400ae;
    public static final int textcolor_white_5 = 0x7f0400af;
    public static final int textcolor_white_60 = 0x7f0400b0;
    public static final int textcolor_white_8 = 0x7f0400b1;
    public static final int textcolor_white_80 = 0x7f0400b2;
    public static final int tips_registerd_color = 0x7f0400b5;
    public static final int transparent = 0x7f0400bb;
    public static final int wifi_add_btn_bg = 0x7f0400c5;
    public static final int wifi_add_dialog_bg = 0x7f0400c6;
    public static final int wifi_add_item_indicator = 0x7f0400c7;
    public static final int wifi_item_connected_text_color = 0x7f0400c8;
}
