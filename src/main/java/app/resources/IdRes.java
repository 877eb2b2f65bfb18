/*
 * Declares integer identifiers for view ids as public static final int constants, all with the
 * high half 0x7f07. The entries are grouped by use, not sorted by name or value. Some names repeat
 * names in the other resource classes with different values. For example, checknet is 0x7f070045
 * here and 0x7f0d002d in StringRes, so the class prefix decides which identifier a reference gets.
 */
package app.resources;

public final class IdRes {

    public IdRes() {}

    /**
     * edittext_username (0x7f07007a) is numerically one above edittext_password (0x7f070079), even
     * though it is listed first.
     */
    public static final int edittext_username = 0x7f07007a;
    public static final int edittext_password = 0x7f070079;
    public static final int checknet = 0x7f070045;
    public static final int reload = 0x7f0701b3;
    public static final int login = 0x7f070168;
    public static final int pay_qrcode = 0x7f070187;
    public static final int real_money = 0x7f0701a3;
    public static final int progressBar = 0x7f070199;

    public static final int dialog_layout = 0x7f070061;
    public static final int edittext_2 = 0x7f070078;
    public static final int button_1 = 0x7f07003b;
    public static final int button_2 = 0x7f07003c;

    public static final int tab_icon = 0x7f0701fa;
    public static final int tab_title = 0x7f0701fc;
    public static final int tab_layout = 0x7f0701fb;
    /**
     * digital_0 through digital_9 form an unbroken run from 0x7f070066 to 0x7f07006f, so digital_n
     * equals digital_0 + n for n from 0 to 9. For example, digital_7 = 0x7f070066 + 7 =
     * 0x7f07006d. Any code that computes these by offset depends on the run staying unbroken.
     */
    public static final int digital_0 = 0x7f070066;
    public static final int digital_1 = 0x7f070067;
    public static final int digital_2 = 0x7f070068;
    public static final int digital_3 = 0x7f070069;
    public static final int digital_4 = 0x7f07006a;
    public static final int digital_5 = 0x7f07006b;
    public static final int digital_6 = 0x7f07006c;
    public static final int digital_7 = 0x7f07006d;
    public static final int digital_8 = 0x7f07006e;
    public static final int digital_9 = 0x7f07006f;
    public static final int register = 0x7f0701b2;
    public static final int stub = 0x7f0701f4;

    public static final int pwd_tips = 0x7f07019d;
    public static final int pwd_forget = 0x7f07019c;
    public static final int setting_title = 0x7f0701df;
    public static final int setting_subtitle = 0x7f0701de;
    public static final int edittext_1_tips = 0x7f070077;
    public static final int edittext_1 = 0x7f070076;
    public static final int base_container = 0x7f07002e;
    public static final int base_fragment_container = 0x7f07002f;
    public static final int dial_container = 0x7f07005a;
    public static final int dial_delete = 0x7f07005b;

    public static final int title = 0x7f07020b;
    public static final int content_input = 0x7f070051;
    public static final int agreement_title = 0x7f070026;

    public static final int indicator = 0x7f0700f2;
    /**
     * no_data_icon also exists in DrawableRes with value 0x7f0600ef. The two constants are
     * distinct.
     */
    public static final int no_data_icon = 0x7f070179;
    public static final int no_data_title = 0x7f07017a;
    public static final int dialog_title = 0x7f070062;
    public static final int dialog_content = 0x7f070060;
    public static final int dialog_btn_confirm = 0x7f07005d;
    public static final int dialog_btn_cancel = 0x7f07005c;
    public static final int dialog_view = 0x7f070065;
    /**
     * The numbered dialog entries come in pairs: dialog_title1 and dialog_title2 are adjacent
     * values (0x63, 0x64), as are dialog_btn_confirm1 and dialog_btn_confirm2 (0x5e, 0x5f).
     */
    public static final int dialog_title1 = 0x7f070063;
    public static final int dialog_title2 = 0x7f070064;
    public static final int dialog_btn_confirm1 = 0x7f07005e;
    public static final int dialog_btn_confirm2 = 0x7f07005f;
    public static final int pay_tip_tel = 0x7f07018b;
    public static final int pay_tip_suffix = 0x7f07018a;
    public static final int pay_tip_prefix = 0x7f070189;
    public static final int pay_menu_tip = 0x7f070185;
    public static final int pay_image = 0x7f070184;
    public static final int agreement_text = 0x7f070025;
    public static final int action_decript = 0x7f070017;
    public static final int pay_text = 0x7f070188;
    public static final int pay_price_layout = 0x7f070186;
}
