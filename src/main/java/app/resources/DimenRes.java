/*
 * Declares integer identifiers for dimension entries as public static final int constants, all
 * sharing the high half 0x7f05. The class holds no logic and no instance state. The number inside
 * a name is not the value: dimen_24px holds 0x7f05007f, not 24, and common_24px_text_size holds
 * 0x7f050050. Each field is a compile-time constant that Java inlines into its readers, so those
 * readers must be recompiled after a value changes.
 */
package app.resources;

public final class DimenRes {


    /**
     * An instance of this class holds nothing. All members are static and are read through the
     * class name.
     */
    public DimenRes() {}

    /**
     * The list is sorted by name, and values rise with it: activity_horizontal_margin is
     * 0x7f05004b and activity_vertical_margin is 0x7f05004c.
     */
    public static final int activity_horizontal_margin = 0x7f05004b;
    public static final int activity_vertical_margin = 0x7f05004c;
    public static final int big_btn_height = 0x7f05004d;
    public static final int bigbtn_focus_padding = 0x7f05004e;
    public static final int bigbtn_unfocus_padding = 0x7f05004f;
    /**
     * The text-size names follow text order, which here matches their numeric suffixes because all
     * of them have two digits, from 24 up to 68.
     */
    public static final int common_24px_text_size = 0x7f050050;
    public static final int common_28px_text_size = 0x7f050051;
    public static final int common_30px_text_size = 0x7f050052;
    public static final int common_32px_text_size = 0x7f050053;
    public static final int common_36px_text_size = 0x7f050054;
    public static final int common_38px_text_size = 0x7f050055;
    public static final int common_42px_text_size = 0x7f050056;
    public static final int common_44px_text_size = 0x7f050057;
    public static final int common_48px_text_size = 0x7f050058;
    public static final int common_54px_text_size = 0x7f050059;
    public static final int common_62px_text_size = 0x7f05005a;
    public static final int common_64px_text_size = 0x7f05005b;
    public static final int common_68px_text_size = 0x7f05005c;
    public static final int del_btn_width = 0x7f050064;
    public static final int detail_info_textview_height = 0x7f050065;
    public static final int detail_info_textview_width = 0x7f050066;
    public static final int detail_info_view_height = 0x7f050067;
    public static final int detail_info_view_width = 0x7f050068;
    public static final int dialog_bg_radius = 0x7f050069;
    public static final int dialog_button_focus_width = 0x7f05006a;
    public static final int dialog_button_height = 0x7f05006b;
    public static final int dialog_button_radius = 0x7f05006c;
    public static final int dialog_button_width = 0x7f05006d;
    public static final int dialog_height2 = 0x7f05006e;
    public static final int dialog_height3 = 0x7f05006f;
    public static final int dialog_text_linespace = 0x7f050070;
    public static final int dialog_text_margin = 0x7f050071;
    public static final int dialog_width = 0x7f050072;
    /**
     * These names sort as text rather than by number, so dimen_100px (0x7f050075) precedes
     * dimen_10px (0x7f050076), and dimen_2px (0x7f050083) lands between dimen_28px and
     * dimen_300px.
     */
    public static final int dimen_012px = 0x7f050073;
    public static final int dimen_05px = 0x7f050074;
    public static final int dimen_100px = 0x7f050075;
    public static final int dimen_10px = 0x7f050076;
    public static final int dimen_148px = 0x7f050077;
    public static final int dimen_156px = 0x7f050078;
    public static final int dimen_15px = 0x7f050079;
    public static final int dimen_16px = 0x7f05007a;
    public static final int dimen_200px = 0x7f05007b;
    public static final int dimen_204px = 0x7f05007c;
    public static final int dimen_20px = 0x7f05007d;
    public static final int dimen_240px = 0x7f05007e;
    public static final int dimen_24px = 0x7f05007f;
    public static final int dimen_26px = 0x7f050080;
    public static final int dimen_286px = 0x7f050081;
    public static final int dimen_28px = 0x7f050082;
    public static final int dimen_2px = 0x7f050083;
    public static final int dimen_300px = 0x7f050084;
    public static final int dimen_30px = 0x7f050085;
    public static final int dimen_32px = 0x7f050086;
    public static final int dimen_336px = 0x7f050087;
    public static final int dimen_36px = 0x7f050088;
    public static final int dimen_40px = 0x7f050089;
    public static final int dimen_43px = 0x7f05008a;
    public static final int dimen_44px = 0x7f05008b;
    public static final int dimen_46px = 0x7f05008c;
    public static final int dimen_48px = 0x7f05008d;
    public static final int dimen_4px = 0x7f05008e;
    public static final int dimen_500px = 0x7f05008f;
    public static final int dimen_566px = 0x7f050090;
    public static final int dimen_60px = 0x7f050091;
    public static final int dimen_68px = 0x7f050092;
    public static final int dimen_6px = 0x7f050093;
    public static final int dimen_75px = 0x7f050094;
    public static final int dimen_80px = 0x7f050095;
    public static final int dimen_88px = 0x7f050096;
    public static final int dimen_8px = 0x7f050097;
    public static final int dimen_90px = 0x7f050098;
    public static final int dimen_96px = 0x7f050099;
    /**
     * The editbox and edittext entries continue the rising run. Their low 16 bits go up to 0x00a0.
     */
    public static final int editbox_height = 0x7f05009c;
    public static final int editbox_width = 0x7f05009d;
    public static final int edittext_unfocus_padding = 0x7f05009e;
    public static final int edittext_unfocus_radius = 0x7f05009f;
    public static final int edittext_unfocus_width = 0x7f0500a0;
    /**
     * The low 16 bits are not consecutive across the class. They jump from 0x00a0 at
     * edittext_unfocus_width to 0x04e7 here, a gap of 1095. Code that walks a range of these
     * values cannot assume there are no holes.
     */
    public static final int login_btn_width = 0x7f0504e7;
    public static final int login_entry_btn1_marginBottom = 0x7f0504e8;
    public static final int login_entry_height = 0x7f0504e9;
    public static final int login_entry_marginBottom = 0x7f0504ea;
    public static final int output_listview_height = 0x7f0504fd;
    public static final int output_listview_width = 0x7f0504fe;
    /**
     * This is a second jump, from 0x04fe at output_listview_width to 0x1410. Within each run the
     * values still rise one at a time with the names.
     */
    public static final int settings_title_marginbottom = 0x7f051410;
    public static final int settings_title_margintop = 0x7f051411;
    public static final int small_btn_height = 0x7f051412;
    public static final int small_btn_width = 0x7f051413;
    public static final int verifycode_btn_width = 0x7f05141c;
}
