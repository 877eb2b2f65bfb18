/*
 * Maps each drawable resource name to a fixed int identifier, so Java code can name images, shapes
 * and selectors by constant rather than by string. The class holds only public static final int
 * fields, with no methods or state. Callers hand a field's value to a platform API that takes a
 * resource ID, and the platform resolves it against the packaged resource table at run time. Every
 * value shares the upper bytes 0x7f06, and the low 16 bits rise by one from 0x0001 to 0x0169 in
 * ASCII order of the names, so all 361 constants are distinct.
 */
package com.priterel.edu.two;

/**
 * Being final, the class cannot be subclassed. Since every field is static, an instance would
 * carry nothing, so code reads the constants through the class name, for example
 * R$drawable.loading. No resource is looked up or loaded until such a value reaches a resource
 * API.
 */
public final class R$drawable {
  /**
   * The first entry takes low index 1, not 0. In decimal 0x7f060001 is 2131099649, so a decimal ID
   * printed at run time maps back to its field by subtracting 2131099648: here 2131099649 minus
   * that base gives 1, which is this constant.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f060001;
  /**
   * Each field is a compile-time constant, so Java copies its number into every class that uses
   * it. Changing a value here without recompiling those classes leaves them holding the old
   * number, which then resolves to a different resource or to none. The same property lets these
   * fields serve as case labels in a switch.
   */
  public static final int abc_action_bar_item_background_material=0x7f060002;
  public static final int abc_btn_borderless_material=0x7f060003;
  public static final int abc_btn_check_material=0x7f060004;
  public static final int abc_btn_check_to_on_mtrl_000=0x7f060005;
  public static final int abc_btn_check_to_on_mtrl_015=0x7f060006;
  public static final int abc_btn_colored_material=0x7f060007;
  public static final int abc_btn_default_mtrl_shape=0x7f060008;
  public static final int abc_btn_radio_material=0x7f060009;
  public static final int abc_btn_radio_to_on_mtrl_000=0x7f06000a;
  public static final int abc_btn_radio_to_on_mtrl_015=0x7f06000b;
  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f06000c;
  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f06000d;
  public static final int abc_cab_background_internal_bg=0x7f06000e;
  public static final int abc_cab_background_top_material=0x7f06000f;
  public static final int abc_cab_background_top_mtrl_alpha=0x7f060010;
  public static final int abc_control_background_material=0x7f060011;
  public static final int abc_dialog_material_background=0x7f060012;
  public static final int abc_edit_text_material=0x7f060013;
  public static final int abc_ic_ab_back_material=0x7f060014;
  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f060015;
  public static final int abc_ic_clear_material=0x7f060016;
  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f060017;
  public static final int abc_ic_go_search_api_material=0x7f060018;
  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f060019;
  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f06001a;
  public static final int abc_ic_menu_overflow_material=0x7f06001b;
  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f06001c;
  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f06001d;
  public static final int abc_ic_menu_share_mtrl_alpha=0x7f06001e;
  public static final int abc_ic_search_api_material=0x7f06001f;
  public static final int abc_ic_star_black_16dp=0x7f060020;
  public static final int abc_ic_star_black_36dp=0x7f060021;
  public static final int abc_ic_star_black_48dp=0x7f060022;
  public static final int abc_ic_star_half_black_16dp=0x7f060023;
  public static final int abc_ic_star_half_black_36dp=0x7f060024;
  public static final int abc_ic_star_half_black_48dp=0x7f060025;
  public static final int abc_ic_voice_search_api_material=0x7f060026;
  public static final int abc_item_background_holo_dark=0x7f060027;
  public static final int abc_item_background_holo_light=0x7f060028;
  public static final int abc_list_divider_material=0x7f060029;
  public static final int abc_list_divider_mtrl_alpha=0x7f06002a;
  public static final int abc_list_focused_holo=0x7f06002b;
  public static final int abc_list_longpressed_holo=0x7f06002c;
  public static final int abc_list_pressed_holo_dark=0x7f06002d;
  public static final int abc_list_pressed_holo_light=0x7f06002e;
  public static final int abc_list_selector_background_transition_holo_dark=0x7f06002f;
  public static final int abc_list_selector_background_transition_holo_light=0x7f060030;
  public static final int abc_list_selector_disabled_holo_dark=0x7f060031;
  public static final int abc_list_selector_disabled_holo_light=0x7f060032;
  public static final int abc_list_selector_holo_dark=0x7f060033;
  public static final int abc_list_selector_holo_light=0x7f060034;
  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f060035;
  public static final int abc_popup_background_mtrl_mult=0x7f060036;
  public static final int abc_ratingbar_indicator_material=0x7f060037;
  public static final int abc_ratingbar_material=0x7f060038;
  public static final int abc_ratingbar_small_material=0x7f060039;
  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f06003a;
  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f06003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f06003c;
  public static final int abc_scrubber_primary_mtrl_alpha=0x7f06003d;
  public static final int abc_scrubber_track_mtrl_alpha=0x7f06003e;
  public static final int abc_seekbar_thumb_material=0x7f06003f;
  public static final int abc_seekbar_tick_mark_material=0x7f060040;
  public static final int abc_seekbar_track_material=0x7f060041;
  public static final int abc_spinner_mtrl_am_alpha=0x7f060042;
  public static final int abc_spinner_textfield_background_material=0x7f060043;
  public static final int abc_switch_thumb_material=0x7f060044;
  public static final int abc_switch_track_mtrl_alpha=0x7f060045;
  public static final int abc_tab_indicator_material=0x7f060046;
  public static final int abc_tab_indicator_mtrl_alpha=0x7f060047;
  public static final int abc_text_cursor_material=0x7f060048;
  public static final int abc_text_select_handle_left_mtrl_dark=0x7f060049;
  public static final int abc_text_select_handle_left_mtrl_light=0x7f06004a;
  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f06004b;
  public static final int abc_text_select_handle_middle_mtrl_light=0x7f06004c;
  public static final int abc_text_select_handle_right_mtrl_dark=0x7f06004d;
  public static final int abc_text_select_handle_right_mtrl_light=0x7f06004e;
  public static final int abc_textfield_activated_mtrl_alpha=0x7f06004f;
  public static final int abc_textfield_default_mtrl_alpha=0x7f060050;
  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f060051;
  public static final int abc_textfield_search_default_mtrl_alpha=0x7f060052;
  public static final int abc_textfield_search_material=0x7f060053;
  /**
   * The low index equals the constant's position in the class counted from one: 0x54 is 84, and
   * this is the 84th field. The same rule locates any value, as in 0x7f0600c4 giving 196 for
   * ic_launcher.
   */
  public static final int abc_vector_test=0x7f060054;
  /**
   * Each _focus and _normal name has its own ID, here 0x55 and 0x56. Nothing in this class links
   * the two, so code that changes an image between states has to reference both fields explicitly.
   */
  public static final int aboutus_focus=0x7f060055;
  public static final int aboutus_normal=0x7f060056;
  public static final int activity_exitbackground=0x7f060057;
  public static final int agree_user_f=0x7f060058;
  public static final int agree_user_n=0x7f060059;
  public static final int agreement_bg=0x7f06005a;
  public static final int alilogo_two=0x7f06005b;
  public static final int app_logo_huawei=0x7f06005c;
  public static final int app_logo_two=0x7f06005d;
  public static final int back_focus=0x7f06005e;
  public static final int back_icon=0x7f06005f;
  public static final int baiduqianbao=0x7f060060;
  public static final int baiduqianbaodefault=0x7f060061;
  public static final int bkg_focus=0x7f060062;
  public static final int bluepoint=0x7f060063;
  public static final int border_color=0x7f060064;
  public static final int border_down_shape=0x7f060065;
  public static final int border_highlight=0x7f060066;
  public static final int border_shadow=0x7f060067;
  public static final int border_shadow_shap=0x7f060068;
  public static final int border_shape=0x7f060069;
  public static final int border_shape_with_border=0x7f06006a;
  public static final int border_top_right_shape=0x7f06006b;
  public static final int bottom_layout=0x7f06006c;
  public static final int btn_focus=0x7f06006d;
  public static final int btn_repay=0x7f06006e;
  public static final int btn_return=0x7f06006f;
  public static final int btn_sure=0x7f060070;
  /**
   * Names beginning c_ sort after btn_sure and before cancle_user_f because the underscore, 0x5F
   * in ASCII, ranks below every lowercase letter. The same rule puts watch_none ahead of
   * watchhistory_focus1 further down.
   */
  public static final int c_buoycircle_hide_float_eye_off_gray=0x7f060071;
  public static final int c_buoycircle_hide_float_top=0x7f060072;
  public static final int c_buoycircle_hide_guide=0x7f060073;
  public static final int c_buoycircle_hide_shape=0x7f060074;
  public static final int c_buoycircle_hide_shape_red=0x7f060075;
  public static final int c_buoycircle_icon=0x7f060076;
  public static final int c_buoycircle_icon_normal=0x7f060077;
  public static final int c_buoycircle_red_dot=0x7f060078;
  public static final int cancle_user_f=0x7f060079;
  public static final int cancle_user_n=0x7f06007a;
  public static final int channel_item_bg=0x7f06007b;
  public static final int choice_dramas_focus=0x7f06007c;
  /**
   * clear, clear_focus and clear_icon take 0x7d, 0x7e and 0x7f as three distinct resources. The
   * bare name comes first because a name that is a prefix of a longer one sorts ahead of it.
   */
  public static final int clear=0x7f06007d;
  public static final int clear_focus=0x7f06007e;
  public static final int clear_icon=0x7f06007f;
  public static final int collcet_small=0x7f060080;
  public static final int collect_course=0x7f060081;
  public static final int collect_small_normal=0x7f060082;
  public static final int collect_small_unfocus=0x7f060083;
  public static final int collect_topic=0x7f060084;
  public static final int contr_next_focus=0x7f060085;
  public static final int contr_next_normal=0x7f060086;
  public static final int contr_pause_focus=0x7f060087;
  public static final int contr_pause_normal=0x7f060088;
  public static final int contr_perio_focus=0x7f060089;
  public static final int contr_perio_normal=0x7f06008a;
  public static final int contr_play_focus=0x7f06008b;
  public static final int contr_play_normal=0x7f06008c;
  public static final int dangbeilogo=0x7f06008d;
  public static final int detail_buy_normal=0x7f06008e;
  public static final int detail_choose_focus=0x7f06008f;
  public static final int detail_choose_normal=0x7f060090;
  public static final int detail_play_focus=0x7f060091;
  public static final int detail_play_normal=0x7f060092;
  public static final int dialog_bg=0x7f060093;
  public static final int dialog_bkg=0x7f060094;
  public static final int editbox_focused_bg=0x7f060095;
  public static final int edu_bkg=0x7f060096;
  public static final int edu_defu_bkg=0x7f060097;
  public static final int edu_detail_bkg=0x7f060098;
  public static final int edu_qrdef=0x7f060099;
  public static final int empty_data_btn_bg=0x7f06009a;
  public static final int empty_data_focus_btn=0x7f06009b;
  public static final int empty_data_unfocus_btn=0x7f06009c;
  public static final int error=0x7f06009d;
  public static final int exitappimg=0x7f06009e;
  /**
   * The exo_controls_, exo_icon_ and exo_notification_ groups each have their own play, pause and
   * rewind entries with distinct values, for instance 0x7f0600a4, 0x7f0600af and 0x7f0600b6 for
   * play. Picking the wrong group loads a different resource, since the platform treats each ID
   * independently.
   */
  public static final int exo_controls_fastforward=0x7f06009f;
  public static final int exo_controls_fullscreen_enter=0x7f0600a0;
  public static final int exo_controls_fullscreen_exit=0x7f0600a1;
  public static final int exo_controls_next=0x7f0600a2;
  public static final int exo_controls_pause=0x7f0600a3;
  public static final int exo_controls_play=0x7f0600a4;
  public static final int exo_controls_previous=0x7f0600a5;
  public static final int exo_controls_repeat_all=0x7f0600a6;
  public static final int exo_controls_repeat_off=0x7f0600a7;
  public static final int exo_controls_repeat_one=0x7f0600a8;
  public static final int exo_controls_rewind=0x7f0600a9;
  public static final int exo_controls_shuffle=0x7f0600aa;
  public static final int exo_edit_mode_logo=0x7f0600ab;
  public static final int exo_icon_fastforward=0x7f0600ac;
  public static final int exo_icon_next=0x7f0600ad;
  public static final int exo_icon_pause=0x7f0600ae;
  public static final int exo_icon_play=0x7f0600af;
  public static final int exo_icon_previous=0x7f0600b0;
  public static final int exo_icon_rewind=0x7f0600b1;
  public static final int exo_icon_stop=0x7f0600b2;
  public static final int exo_notification_fastforward=0x7f0600b3;
  public static final int exo_notification_next=0x7f0600b4;
  public static final int exo_notification_pause=0x7f0600b5;
  public static final int exo_notification_play=0x7f0600b6;
  public static final int exo_notification_previous=0x7f0600b7;
  public static final int exo_notification_rewind=0x7f0600b8;
  public static final int exo_notification_small_icon=0x7f0600b9;
  public static final int exo_notification_stop=0x7f0600ba;
  /**
   * fl_playicon_pause precedes fl_playicon_play because at their first differing letter 'a' ranks
   * below 'l', giving 0xbb and 0xbc.
   */
  public static final int fl_playicon_pause=0x7f0600bb;
  public static final int fl_playicon_play=0x7f0600bc;
  public static final int focuslayout=0x7f0600bd;
  public static final int frag_mv_listbkg=0x7f0600be;
  public static final int freeover=0x7f0600bf;
  public static final int fun_dialog_bg=0x7f0600c0;
  public static final int geradent_ground=0x7f0600c1;
  public static final int huawei_icon_bg=0x7f0600c2;
  public static final int huawei_icon_for=0x7f0600c3;
  /**
   * ic_launcher, ic_launcher_background and ic_launcher_foreground are three adjacent but
   * independent IDs, 0xc4 to 0xc6. The bare name leads by the same prefix rule.
   */
  public static final int ic_launcher=0x7f0600c4;
  public static final int ic_launcher_background=0x7f0600c5;
  public static final int ic_launcher_foreground=0x7f0600c6;
  public static final int ic_loading_buffer=0x7f0600c7;
  public static final int ic_vistor=0x7f0600c8;
  public static final int indicator_focus=0x7f0600c9;
  public static final int inisdk_wx=0x7f0600ca;
  public static final int inisdk_zfb=0x7f0600cb;
  public static final int initiqrbkg=0x7f0600cc;
  public static final int lawbtu_focus=0x7f0600cd;
  public static final int lawbtu_normal=0x7f0600ce;
  public static final int layout_bg=0x7f0600cf;
  public static final int learnmoreimg=0x7f0600d0;
  /**
   * left at 0xd1 and right at 0x111 are far apart because ordering follows the full name, not any
   * pairing of meaning. No field here is derived from another.
   */
  public static final int left=0x7f0600d1;
  public static final int list_focus=0x7f0600d2;
  public static final int list_unfocus=0x7f0600d3;
  /**
   * loading and loading_dialog are adjacent at 0xd4 and 0xd5, and so are login_bkg and
   * login_entry_bg after them. These runs only reflect shared prefixes under ASCII order.
   */
  public static final int loading=0x7f0600d4;
  public static final int loading_dialog=0x7f0600d5;
  public static final int login_bkg=0x7f0600d6;
  public static final int login_entry_bg=0x7f0600d7;
  public static final int main_bg1=0x7f0600d8;
  public static final int media_controler_background=0x7f0600d9;
  public static final int media_pause=0x7f0600da;
  public static final int media_pg=0x7f0600db;
  public static final int media_playstatus=0x7f0600dc;
  public static final int mediacontroller_bg=0x7f0600dd;
  public static final int menubkg2=0x7f0600de;
  public static final int more_focus=0x7f0600df;
  public static final int more_normal=0x7f0600e0;
  public static final int mtvvideo_focus=0x7f0600e1;
  public static final int newtvbkg=0x7f0600e2;
  /**
   * The numbered pairs alternate focus then normal. For digit k from 1 to 6 the _focus value is
   * 0x7f0600e3 + 2(k - 1) and _normal is one higher, so k = 4 gives 0x7f0600e9 and 0x7f0600ea.
   * Computing an ID from k with that formula binds a caller to this exact numbering, while naming
   * the field keeps working if values move.
   */
  public static final int nianji1_focus=0x7f0600e3;
  public static final int nianji1_normal=0x7f0600e4;
  public static final int nianji2_focus=0x7f0600e5;
  public static final int nianji2_normal=0x7f0600e6;
  public static final int nianji3_focus=0x7f0600e7;
  public static final int nianji3_normal=0x7f0600e8;
  public static final int nianji4_focus=0x7f0600e9;
  public static final int nianji4_normal=0x7f0600ea;
  public static final int nianji5_focus=0x7f0600eb;
  public static final int nianji5_normal=0x7f0600ec;
  public static final int nianji6_focus=0x7f0600ed;
  public static final int nianji6_normal=0x7f0600ee;
  public static final int no_data_icon=0x7f0600ef;
  /**
   * The eleven notification_ names run from 0xf0 to 0xfa. notify_panel_notification_icon_bg
   * follows at 0xfb because at the sixth letter 'i' in notification ranks below 'y' in notify.
   */
  public static final int notification_action_background=0x7f0600f0;
  public static final int notification_bg=0x7f0600f1;
  public static final int notification_bg_low=0x7f0600f2;
  public static final int notification_bg_low_normal=0x7f0600f3;
  public static final int notification_bg_low_pressed=0x7f0600f4;
  public static final int notification_bg_normal=0x7f0600f5;
  public static final int notification_bg_normal_pressed=0x7f0600f6;
  public static final int notification_icon_background=0x7f0600f7;
  public static final int notification_template_icon_bg=0x7f0600f8;
  public static final int notification_template_icon_low_bg=0x7f0600f9;
  public static final int notification_tile_bg=0x7f0600fa;
  public static final int notify_panel_notification_icon_bg=0x7f0600fb;
  public static final int nowifi=0x7f0600fc;
  public static final int pay_bkg=0x7f0600fd;
  public static final int pay_failure=0x7f0600fe;
  /**
   * Unlike the numbered pairs above, all four _focus names here sort ahead of all four _normal
   * names, so matching entries sit four apart: pay_focus3 is 0x7f060101 and pay_normal3 is
   * 0x7f060105.
   */
  public static final int pay_focus1=0x7f0600ff;
  public static final int pay_focus2=0x7f060100;
  public static final int pay_focus3=0x7f060101;
  public static final int pay_focus4=0x7f060102;
  public static final int pay_normal1=0x7f060103;
  public static final int pay_normal2=0x7f060104;
  public static final int pay_normal3=0x7f060105;
  public static final int pay_normal4=0x7f060106;
  public static final int pay_success=0x7f060107;
  public static final int paybutton_paied=0x7f060108;
  public static final int placeholder_icon=0x7f060109;
  public static final int playcount_icon=0x7f06010a;
  public static final int playinggf=0x7f06010b;
  public static final int playpause_icon=0x7f06010c;
  public static final int privilege=0x7f06010d;
  public static final int qr_pay_circual_background=0x7f06010e;
  public static final int qrcode_ali_logo=0x7f06010f;
  public static final int qrcode_weixin_logo=0x7f060110;
  public static final int right=0x7f060111;
  public static final int scrollbar_bkg=0x7f060112;
  public static final int scrollbar_ver_thumb=0x7f060113;
  public static final int scrollbar_ver_track=0x7f060114;
  public static final int search_focus=0x7f060115;
  public static final int search_none=0x7f060116;
  public static final int search_normal=0x7f060117;
  public static final int seek_bar=0x7f060118;
  public static final int seekbar_black=0x7f060119;
  /**
   * selector_btn_color and the selector_editbox_ text-colour names still carry the 0x06 type byte
   * shared by every field in this class, so they are drawable resources whatever their names
   * suggest.
   */
  public static final int selector_bigbtn_bg=0x7f06011a;
  public static final int selector_btn_color=0x7f06011b;
  public static final int selector_dialog_btn_bg=0x7f06011c;
  public static final int selector_editbox_bg=0x7f06011d;
  public static final int selector_editbox_hint_textcolor=0x7f06011e;
  public static final int selector_editbox_textcolor=0x7f06011f;
  public static final int selector_number_bg=0x7f060120;
  public static final int selector_smallbtn_bg=0x7f060121;
  public static final int setting_icon=0x7f060122;
  public static final int setup_focus=0x7f060123;
  public static final int setup_normal=0x7f060124;
  /**
   * sgo1 to sgo4 hold consecutive values 0x125 to 0x128. Under ASCII order a two-digit suffix such
   * as 10 would rank between 1 and 2, so it is the single digits that keep these four in numeric
   * order.
   */
  public static final int sgo1=0x7f060125;
  public static final int sgo2=0x7f060126;
  public static final int sgo3=0x7f060127;
  public static final int sgo4=0x7f060128;
  /**
   * The bare name shape takes 0x129, and the shape_ names follow it in one contiguous run up to
   * shape_videoplay_up at 0x146, thirty entries in all.
   */
  public static final int shape=0x7f060129;
  public static final int shape_blur_top=0x7f06012a;
  public static final int shape_course_edition_bkg=0x7f06012b;
  public static final int shape_course_edition_focus=0x7f06012c;
  public static final int shape_course_edition_normal=0x7f06012d;
  public static final int shape_detail_focus=0x7f06012e;
  public static final int shape_detail_normal=0x7f06012f;
  public static final int shape_drama_item=0x7f060130;
  public static final int shape_drama_item_choice=0x7f060131;
  public static final int shape_exit_bg=0x7f060132;
  public static final int shape_fullvideo_collect_focus=0x7f060133;
  public static final int shape_fullvideo_uncollect=0x7f060134;
  public static final int shape_gray_square_bg=0x7f060135;
  public static final int shape_gray_square_bg_normal=0x7f060136;
  public static final int shape_gray_square_bg_pay=0x7f060137;
  public static final int shape_gray_square_mvlist_bg=0x7f060138;
  public static final int shape_main_user=0x7f060139;
  public static final int shape_main_user_focused=0x7f06013a;
  public static final int shape_mtv_bkg_focus=0x7f06013b;
  public static final int shape_playdialog_bkg=0x7f06013c;
  public static final int shape_search_key=0x7f06013d;
  public static final int shape_search_key_focus=0x7f06013e;
  public static final int shape_search_textcontent=0x7f06013f;
  public static final int shape_search_textcontent_focus=0x7f060140;
  public static final int shape_setting_bkg=0x7f060141;
  public static final int shape_setting_focus_bkg=0x7f060142;
  public static final int shape_topicmv_normal=0x7f060143;
  public static final int shape_travelb_bg=0x7f060144;
  public static final int shape_videoplay_buttom=0x7f060145;
  public static final int shape_videoplay_up=0x7f060146;
  /**
   * text_focus opens the t block at 0x147. tooltip_frame_dark and tooltip_frame_light follow at
   * 0x149 and 0x14a, and the dark and light names are separate resources.
   */
  public static final int text_focus=0x7f060147;
  public static final int toast_bg=0x7f060148;
  public static final int tooltip_frame_dark=0x7f060149;
  public static final int tooltip_frame_light=0x7f06014a;
  public static final int topic_horizontal_bkg=0x7f06014b;
  public static final int topic_mv_bkg=0x7f06014c;
  public static final int topic_mv_newbkg=0x7f06014d;
  public static final int topic_verticial_bkg=0x7f06014e;
  public static final int tv_fun_icon_menu=0x7f06014f;
  public static final int tv_tab_font_color=0x7f060150;
  public static final int uc_lout_focus=0x7f060151;
  public static final int uc_lout_normal=0x7f060152;
  public static final int uncollect_samll=0x7f060153;
  public static final int update_bkg=0x7f060154;
  /**
   * The upsdk_ names form one contiguous block of six IDs, 0x155 through 0x15a, placed between
   * update_bkg and user_normal by the same ASCII ordering.
   */
  public static final int upsdk_btn_emphasis_normal_layer=0x7f060155;
  public static final int upsdk_cancel_bg=0x7f060156;
  public static final int upsdk_cancel_normal=0x7f060157;
  public static final int upsdk_cancel_pressed_bg=0x7f060158;
  public static final int upsdk_third_download_bg=0x7f060159;
  public static final int upsdk_update_all_button=0x7f06015a;
  /**
   * user_normal at 0x15b and useragree_bkg at 0x15c are unrelated IDs; the underscore after user
   * again ranks before the letter a.
   */
  public static final int user_normal=0x7f06015b;
  public static final int useragree_bkg=0x7f06015c;
  public static final int video_search=0x7f06015d;
  public static final int videosplashbkg=0x7f06015e;
  public static final int watch_none=0x7f06015f;
  public static final int watchhistory_focus1=0x7f060160;
  public static final int watchhistory_normal=0x7f060161;
  public static final int watchhistory_normal2=0x7f060162;
  public static final int weixin=0x7f060163;
  public static final int weixindefault=0x7f060164;
  /**
   * window and window_layout_bg differ only by a suffix, yet they are separate resources at 0x165
   * and 0x166. A lookup by one never falls back to the other.
   */
  public static final int window=0x7f060165;
  public static final int window_layout_bg=0x7f060166;
  public static final int yuanjiao=0x7f060167;
  public static final int zhifubao=0x7f060168;
  /**
   * The last and highest value, 0x7f060169, is 2131100009 in decimal, and its low index 0x169
   * equals 361, the number of fields here. It stays below 0x7fffffff, so every ID in this class is
   * a positive int and signed comparisons on them behave as on plain numbers.
   */
  public static final int zhifubaodefault=0x7f060169;
}
