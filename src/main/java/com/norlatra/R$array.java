/*
 * Maps names to integer resource identifiers with the high half 0x7f03; fields are non-final
 * statics read through the class name.
 */
package com.norlatra;

public abstract class R$array {
  
    public static int add_star_items = 0x7f030000;
    public static int add_star_items_imap = 0x7f030001;
    
    public static int extensions_for_images = 0x7f030007;
    public static int extensions_for_thumbnails = 0x7f030008;
    
    public static int notification_action_settings_options = 0x7f03000b;
   
    public static int quick_responses = 0x7f03000d;
  
}
