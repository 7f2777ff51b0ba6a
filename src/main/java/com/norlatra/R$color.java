/*
 * Maps color names to integer resource identifiers that all share the high half 0x7f06. A caller
 * passes one of these ids to a resource lookup. The ids rise with the names in plain character
 * order rather than numeric suffix order, and some neighbouring ids skip values. Many names come
 * in pairs where the second adds a _dark suffix and holds the next id.
 */
package com.norlatra;

/**
 * Declared abstract, so it cannot be created with new; every member is static and is read through
 * the class name.
 */
public abstract class R$color {
  
    /**
     * Fields are static but not final, so they are not compile-time constants. They cannot serve
     * as switch case labels, and an assignment anywhere changes the id that every reader sees.
     */
    public static int activity_compose_input_text_color = 0x7f060031;
    /**
     * This is the _dark partner of the field above and sits one id higher (0x7f060031, then
     * 0x7f060032). Choosing between the two is left to the caller.
     */
    public static int activity_compose_input_text_color_dark = 0x7f060032;
    public static int activity_search_spannable = 0x7f060054;
    public static int activity_search_spannable_dark = 0x7f060055;
    public static int activity_search_text = 0x7f060056;
    public static int activity_search_text_dark = 0x7f060057;
    
    public static int activity_splash_bkg_color_dark = 0x7f06006b;
   
    /**
     * The attachment_extension_ ids are not contiguous (0x7f060073, 0x7f060075, 0x7f060078). Code
     * must look each one up by its field and cannot step from one to the next by adding 1.
     */
    public static int attachment_extension_doc = 0x7f060073;
    
    public static int attachment_extension_html = 0x7f060075;
    
    public static int attachment_extension_mdb = 0x7f060078;
    public static int attachment_extension_pdf = 0x7f060079;
    
    public static int attachment_extension_ppt = 0x7f06007b;
    public static int attachment_extension_psd = 0x7f06007c;
    public static int attachment_extension_txt = 0x7f06007d;
    public static int attachment_extension_xls = 0x7f06007e;
   
    public static int attachment_extension_zip = 0x7f060080;
  
    public static int base_text_color = 0x7f060094;
    public static int base_text_color_dark = 0x7f060095;
   

 
    public static int black = 0x7f06009e;
   
    /**
     * These ids follow the string order of the names. calendar_palette_1 is 0x7f0600ad, then _10
     * through _19 follow, and calendar_palette_2 is 0x7f0600b8. The 24 ids form one unbroken run
     * up to 0x7f0600c4. Mapping index n to 0x7f0600ad + (n - 1) is right only for n = 1, so an
     * index lookup needs a table of fields.
     */
    public static int calendar_palette_1 = 0x7f0600ad;
    public static int calendar_palette_10 = 0x7f0600ae;
    public static int calendar_palette_11 = 0x7f0600af;
    public static int calendar_palette_12 = 0x7f0600b0;
    public static int calendar_palette_13 = 0x7f0600b1;
    public static int calendar_palette_14 = 0x7f0600b2;
    public static int calendar_palette_15 = 0x7f0600b3;
    public static int calendar_palette_16 = 0x7f0600b4;
    public static int calendar_palette_17 = 0x7f0600b5;
    public static int calendar_palette_18 = 0x7f0600b6;
    public static int calendar_palette_19 = 0x7f0600b7;
    /**
     * As a worked case, index 2 lands 11 ids after calendar_palette_1 (0xb8 - 0xad = 11).
     */
    public static int calendar_palette_2 = 0x7f0600b8;
    public static int calendar_palette_20 = 0x7f0600b9;
    public static int calendar_palette_21 = 0x7f0600ba;
    public static int calendar_palette_22 = 0x7f0600bb;
    public static int calendar_palette_23 = 0x7f0600bc;
    public static int calendar_palette_24 = 0x7f0600bd;
    public static int calendar_palette_3 = 0x7f0600be;
    public static int calendar_palette_4 = 0x7f0600bf;
    public static int calendar_palette_5 = 0x7f0600c0;
    public static int calendar_palette_6 = 0x7f0600c1;
    public static int calendar_palette_7 = 0x7f0600c2;
    public static int calendar_palette_8 = 0x7f0600c3;
    public static int calendar_palette_9 = 0x7f0600c4;
   
    
    
    /**
     * This id and custom_actionbar_gray_bg_color (0x7f0600da, 0x7f0600de) are four apart, so this
     * group is not contiguous either.
     */
    public static int custom_actionbar_bg_color = 0x7f0600da;

    public static int custom_actionbar_gray_bg_color = 0x7f0600de;
    public static int custom_actionbar_gray_bg_color_dark = 0x7f0600df;
    public static int custom_actionbar_item_pressed_color = 0x7f0600e0;
    public static int custom_actionbar_light_bg_color = 0x7f0600e1;
    public static int custom_actionbar_light_bg_color_dark = 0x7f0600e2;
 
    public static int custom_actionbar_red_bg_color = 0x7f0600e4;
    
    public static int custom_statusbar_gray_bg_color = 0x7f0600ec;
    public static int custom_statusbar_gray_bg_color_dark = 0x7f0600ed;
   
    public static int custom_statusbar_red_bg_color = 0x7f0600f0;
   
  
    
    public static int dialog_background = 0x7f06011c;
    public static int dialog_background_dark = 0x7f06011d;
 
 
    public static int header_message_details_activity_background_spam_message = 0x7f06014a;
    public static int header_message_details_activity_background_spam_message_dark = 0x7f06014b;
  
    
    public static int hint_color = 0x7f06014e;
    
 
  
    public static int intro_indicator_active = 0x7f060156;
    public static int intro_indicator_passive = 0x7f060157;
    public static int intro_indicator_passive_dark = 0x7f060158;
    
    public static int list_item_bg_select = 0x7f060160;
    public static int list_item_bg_select_dark = 0x7f060161;
    /**
     * The avatar ids run unbroken from 0x7f060162 to 0x7f06016d, twelve values in string order:
     * _0, _1, _10, _11, then _2 to _9. An index k from 0 to 11 maps to its id by addition only for
     * k = 0 and k = 1.
     */
    public static int list_of_msg_avatar_color_0 = 0x7f060162;
    public static int list_of_msg_avatar_color_1 = 0x7f060163;
    public static int list_of_msg_avatar_color_10 = 0x7f060164;
    public static int list_of_msg_avatar_color_11 = 0x7f060165;
    /**
     * _2 is 0x7f060166, so 0x7f060162 + 2 would land on _10 (0x7f060164) instead.
     */
    public static int list_of_msg_avatar_color_2 = 0x7f060166;
    public static int list_of_msg_avatar_color_3 = 0x7f060167;
    public static int list_of_msg_avatar_color_4 = 0x7f060168;
    public static int list_of_msg_avatar_color_5 = 0x7f060169;
    public static int list_of_msg_avatar_color_6 = 0x7f06016a;
    public static int list_of_msg_avatar_color_7 = 0x7f06016b;
    public static int list_of_msg_avatar_color_8 = 0x7f06016c;
    public static int list_of_msg_avatar_color_9 = 0x7f06016d;
  
    public static int list_of_msg_item_date_default_color = 0x7f06016f;
    public static int list_of_msg_item_date_default_color_dark = 0x7f060170;
  
    public static int list_of_msg_item_high_priority_label_color = 0x7f060175;
   
   
    public static int list_of_msg_item_unread_label_color = 0x7f060179;
    public static int list_of_msg_item_unread_label_color_dark = 0x7f06017a;
    public static int list_of_msg_read_msg_subject_text_color = 0x7f06017b;
    public static int list_of_msg_read_msg_subject_text_color_dark = 0x7f06017c;
    public static int list_of_msg_text_color = 0x7f06017d;
    public static int list_of_msg_text_color_dark = 0x7f06017e;
 
    public static int msg_preview_attachment_list_item_filesize_on_picture_text_bg_color = 0x7f0603e2;
   
    public static int msg_preview_attachment_list_item_filesize_on_picture_text_color = 0x7f0603e4;
    public static int msg_preview_attachment_title_text_color = 0x7f0603e5;
   
    public static int no_extension = 0x7f060427;
   
    public static int post_add_acc_screen_add_account_normal = 0x7f06042f;
   
    public static int post_add_acc_screen_add_account_pressed = 0x7f060431;

    public static int primaryDef = 0x7f060439;
    public static int primaryDef_dark = 0x7f06043a;
  
    public static int quick_response_text_color = 0x7f060444;
 
    /**
     * Each rte_default_selected_ entry is followed by its _dark entry one id higher: 0x7f060449
     * with 0x7f06044a, and 0x7f06044b with 0x7f06044c.
     */
    public static int rte_default_selected_background_color = 0x7f060449;

    public static int rte_default_selected_background_color_dark = 0x7f06044a;

    public static int rte_default_selected_text_color = 0x7f06044b;

    public static int rte_default_selected_text_color_dark = 0x7f06044c;
    
    public static int setting_item_first_line_text_color_selector = 0x7f060452;
    public static int setting_item_first_line_text_color_selector_dark = 0x7f060453;
   
    /**
     * This side_menu_ block runs unbroken from 0x7f06045c to 0x7f060465, and every base name is
     * followed directly by its _dark id. Inside this block only, a base id plus 1 gives its dark
     * partner.
     */
    public static int side_menu_disabled_empty_button_color = 0x7f06045c;
    public static int side_menu_disabled_empty_button_color_dark = 0x7f06045d;
    public static int side_menu_divider_color = 0x7f06045e;
    public static int side_menu_divider_color_dark = 0x7f06045f;
    public static int side_menu_item_counter_selected_text_color = 0x7f060460;
    public static int side_menu_item_counter_selected_text_color_dark = 0x7f060461;
    public static int side_menu_item_counter_text_color = 0x7f060462;
    public static int side_menu_item_counter_text_color_dark = 0x7f060463;
    public static int side_menu_item_empty_counter_text_color = 0x7f060464;
    public static int side_menu_item_empty_counter_text_color_dark = 0x7f060465;
    
   
    public static int swipe_default_color = 0x7f060470;
   
    public static int swipe_move_to_action_color = 0x7f060472;
    public static int swipe_read_status_action_color = 0x7f060473;
    public static int swipe_schedule_action_color = 0x7f060474;
    public static int swipe_star_action_color = 0x7f060475;
  
    public static int swipe_trash_action_color = 0x7f060477;
    
 
    /**
     * These ids use the same string ordering. text_edit_color1 is 0x7f060484, _10 to _17 follow,
     * and text_edit_color2 is 0x7f06048d. All 17 ids run unbroken to 0x7f060494.
     */
    public static int text_edit_color1 = 0x7f060484;
    public static int text_edit_color10 = 0x7f060485;
    public static int text_edit_color11 = 0x7f060486;
    public static int text_edit_color12 = 0x7f060487;
    public static int text_edit_color13 = 0x7f060488;
    public static int text_edit_color14 = 0x7f060489;
    public static int text_edit_color15 = 0x7f06048a;
    public static int text_edit_color16 = 0x7f06048b;
    public static int text_edit_color17 = 0x7f06048c;
    /**
     * Index 2 lands 9 ids after text_edit_color1 (0x48d - 0x484 = 9), not 1.
     */
    public static int text_edit_color2 = 0x7f06048d;
    public static int text_edit_color3 = 0x7f06048e;
    public static int text_edit_color4 = 0x7f06048f;
    public static int text_edit_color5 = 0x7f060490;
    public static int text_edit_color6 = 0x7f060491;
    public static int text_edit_color7 = 0x7f060492;
    public static int text_edit_color8 = 0x7f060493;
    public static int text_edit_color9 = 0x7f060494;
    
    
    /**
     * This is the highest id in the class, 0x7f06049e.
     */
    public static int white = 0x7f06049e;

}
