/*
 * Maps integer resource names to IDs 0x7f080000 to 0x7f080007. A platform lookup with an ID
 * returns the configured integer, which differs from the ID itself.
 */
package com.priterel.edu.two;

public final class R$integer {
  public static final int abc_config_activityDefaultDur=0x7f080000;
  public static final int abc_config_activityShortDur=0x7f080001;
  public static final int btn_tag_state=0x7f080002;
  public static final int cancel_button_image_alpha=0x7f080003;
  public static final int config_tooltipAnimTime=0x7f080004;
  public static final int status_bar_notification_info_maxnum=0x7f080005;
  public static final int tv_tab_icon=0x7f080006;
  public static final int tv_tab_index=0x7f080007;
}
