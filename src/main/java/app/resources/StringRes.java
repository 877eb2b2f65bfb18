/*
 * Declares integer identifiers for string entries as public static final int constants, all with
 * the high half 0x7f0d. The fields are grouped loosely rather than sorted, and the low 16 bits
 * have gaps. Every field is a compile-time constant inlined into the classes that read it, so a
 * changed value only takes effect in callers after they are recompiled. The class has no methods
 * beyond an empty constructor.
 */
package app.resources;

public final class StringRes {

    /**
     * Every member is static, so an instance carries no state.
     */
    public StringRes() {}

    /**
     * cancel (0x7f0d002c) is listed before app_name (0x7f0d0029), so file order does not follow
     * value order in this first group.
     */
    public static final int cancel = 0x7f0d002c;
    public static final int app_name = 0x7f0d0029;
    /**
     * checknet here is a different value from IdRes.checknet, although the name is the same.
     */
    public static final int checknet = 0x7f0d002d;
    public static final int connecttimeout = 0x7f0d0030;
    public static final int reloaddata = 0x7f0d00b0;
    public static final int exit = 0x7f0d0042;
    public static final int hint_piccode_input = 0x7f0d006a;
    public static final int pay_agreement_title = 0x7f0d009d;
    public static final int pay_real_money = 0x7f0d00a0;

    public static final int choose_text = 0x7f0d002f;
    /**
     * The name is spelled as it stands. Its value 0x7f0d0031 lies between choose_text (0x7f0d002f)
     * and the help entries.
     */
    public static final int content_pay_comfirm_exitdlg = 0x7f0d0031;

    /**
     * From here the entries are sorted by name, and the values rise with them from 0x7f0d0065.
     */
    public static final int help_tel = 0x7f0d0065;
    public static final int help_tel_fun = 0x7f0d0066;
    public static final int hint_input_funcode = 0x7f0d0067;
    public static final int hint_input_password = 0x7f0d0068;
    public static final int hint_login_input_username = 0x7f0d0069;
    public static final int hint_register_input_username = 0x7f0d006b;
    public static final int hint_set_password = 0x7f0d006c;
    public static final int label_account_bound = 0x7f0d0088;
    public static final int label_account_login = 0x7f0d0089;
    public static final int label_account_register = 0x7f0d008a;
    public static final int label_bound = 0x7f0d008b;
    public static final int label_find_pwd = 0x7f0d008c;
    public static final int label_get_verifycode = 0x7f0d008d;
    /**
     * The two verifycode-again entries are adjacent values (0x8e, 0x8f). Both follow
     * label_get_verifycode at 0x8d.
     */
    public static final int label_get_verifycode_again_final = 0x7f0d008e;
    public static final int label_get_verifycode_again_timer = 0x7f0d008f;
    public static final int label_login = 0x7f0d0090;
    public static final int label_login_subtitle = 0x7f0d0091;
    public static final int label_login_subtitle_fun = 0x7f0d0092;
    public static final int label_pwd_forget = 0x7f0d0093;
    public static final int label_register = 0x7f0d0094;
    public static final int label_set_password = 0x7f0d0095;
    public static final int login_option_fun = 0x7f0d0097;
    public static final int login_option_visitor = 0x7f0d0098;
    /**
     * The phone_bound entries run without a break from 0x7f0d00a2 to 0x7f0d00a6. There is no entry
     * at 0x7f0d00a1 between pay_real_money and this run.
     */
    public static final int phone_bound_btn1 = 0x7f0d00a2;
    public static final int phone_bound_btn2 = 0x7f0d00a3;
    public static final int phone_bound_content = 0x7f0d00a4;
    public static final int phone_bound_title1 = 0x7f0d00a5;
    public static final int phone_bound_title2 = 0x7f0d00a6;
    public static final int push_text = 0x7f0d00a8;
    public static final int settings_account_buy_media_money_type = 0x7f0d00b8;
    public static final int tips_password_length = 0x7f0d00be;
    public static final int tips_phone_bounded = 0x7f0d00bf;
    public static final int tips_phone_invalid = 0x7f0d00c0;
    public static final int tips_phone_registered = 0x7f0d00c1;
    public static final int tips_phone_unregistered = 0x7f0d00c2;
    /**
     * The toast entries form one unbroken run from 0x7f0d00c5 to 0x7f0d00d7, ordered by name.
     */
    public static final int toast_invalid_login_phone = 0x7f0d00c5;
    public static final int toast_invalid_network = 0x7f0d00c6;
    public static final int toast_invalid_register_code = 0x7f0d00c7;
    public static final int toast_invalid_register_pwd = 0x7f0d00c8;
    public static final int toast_load_failed = 0x7f0d00c9;
    public static final int toast_login_failed = 0x7f0d00ca;
    public static final int toast_login_failed_incorrect_pwd = 0x7f0d00cb;
    public static final int toast_login_failed_unregister = 0x7f0d00cc;
    public static final int toast_login_success = 0x7f0d00cd;
    public static final int toast_password_different = 0x7f0d00ce;
    public static final int toast_pay_failed = 0x7f0d00cf;
    public static final int toast_pay_success = 0x7f0d00d0;
    public static final int toast_register_failed = 0x7f0d00d1;
    public static final int toast_register_failed_code_err = 0x7f0d00d2;
    public static final int toast_register_failed_registered = 0x7f0d00d3;
    public static final int toast_reset_password_failed = 0x7f0d00d4;
    public static final int toast_reset_password_failed_code_err = 0x7f0d00d5;
    public static final int toast_reset_password_failed_unregister = 0x7f0d00d6;
    public static final int toast_reset_password_success = 0x7f0d00d7;
}
