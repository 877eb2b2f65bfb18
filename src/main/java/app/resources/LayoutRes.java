/*
 * Declares integer identifiers for layout entries as public static final int constants with the
 * high half 0x7f09. It has only an empty constructor besides the fields.
 */
package app.resources;

public final class LayoutRes {

    public LayoutRes() {
    }

    public static final int activity_base_fragment = 0x7f09001d;
    public static final int common_dialog2 = 0x7f090044;
    public static final int common_dialog3 = 0x7f090045;
    public static final int dialog_phone_bound = 0x7f09004b;
    public static final int fragment_phonebound = 0x7f09005d;
    public static final int layout_loading_progress = 0x7f09006c;
    public static final int layout_phone_verifycode = 0x7f09006d;
    public static final int layout_title = 0x7f09006e;
    public static final int login_entry_dialog = 0x7f090070;
    public static final int no_data_layout = 0x7f090075;
    public static final int pay_agreement = 0x7f090086;
    public static final int pay_qrcode = 0x7f090087;
    public static final int tv_tab_view_layout = 0x7f090094;
    /**
     * These two are listed last but fall numerically inside the run above. fragment_login
     * (0x7f09005c) sits just below fragment_phonebound (0x7f09005d), and fragment_register
     * (0x7f09005e) sits just above it.
     */
    public static final int fragment_login = 0x7f09005c;
    public static final int fragment_register = 0x7f09005e;
}
