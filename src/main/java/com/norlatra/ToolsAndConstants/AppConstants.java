/*
 * Holds a signature-name suffix and the palettes of avatar colours for the message list, all
 * computed when the class loads. Both the suffix and the static block read
 * Mail2WorldApplication.getAppContext, so it must already return a context before this class is
 * first touched.
 */
package com.norlatra.ToolsAndConstants;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;

public abstract class AppConstants {

  public static final String SIGNATURE_DEFAULT_NAME_SUFFIX = " (" + Mail2WorldApplication.getAppContext().getString(R.string.settings_default).toLowerCase() + ")";

  public static final int[] SOFT_PALETTE = {
      R.color.list_of_msg_avatar_color_0,
      R.color.list_of_msg_avatar_color_1,
      R.color.list_of_msg_avatar_color_2,
      R.color.list_of_msg_avatar_color_3,
      R.color.list_of_msg_avatar_color_4,
      R.color.list_of_msg_avatar_color_5,
      R.color.list_of_msg_avatar_color_6,
      R.color.list_of_msg_avatar_color_7,
      R.color.list_of_msg_avatar_color_8,
      R.color.list_of_msg_avatar_color_9,
      R.color.list_of_msg_avatar_color_10,
      R.color.list_of_msg_avatar_color_11
  };

  /**
   * The 12-slot array is replaced in the static block by one sized to SOFT_PALETTE. That array
   * holds resolved colour ints rather than resource ids.
   */
  public static int[] HARD_PALETTE = new int[12];

  static {
    int count = SOFT_PALETTE.length;
    HARD_PALETTE = new int[count];
    for (int i = 0; i < count; i++) {
      HARD_PALETTE[i] = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), SOFT_PALETTE[i]);
    }
  }
}
