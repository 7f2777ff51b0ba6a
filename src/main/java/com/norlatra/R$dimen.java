/*
 * Maps dimension names to integer resource identifiers that share the high half 0x7f07. The ids
 * rise with the names in character order and leave gaps between some neighbours. A caller passes
 * one of these ids to a resource lookup to get the dimension.
 */
package com.norlatra;

/**
 * Declared abstract with only static members, so members are reached through the class name. The
 * fields are not final, so they cannot be used as switch labels.
 */
public abstract class R$dimen {
   
    /**
     * The left and right padding ids are adjacent (0x7f070052, 0x7f070053) only because of name
     * order. The code does not enforce that link.
     */
    public static int action_bar_menu_item_common_padding_left = 0x7f070052;
    public static int action_bar_menu_item_common_padding_right = 0x7f070053;
    public static int action_bar_menu_item_text_size = 0x7f070054;
    public static int action_menu_common_padding = 0x7f070055;
   
    /**
     * This id and 0x7f07005d below it are two apart, so the entries in this file cannot be walked
     * by stepping the id.
     */
    public static int activity_add_m2w_acc_common_margin = 0x7f07005b;
   
    public static int activity_add_m2w_acc_logo_margin_for_first_screen = 0x7f07005d;
   
    public static int activity_compose_input_height = 0x7f070069;
  
    public static int activity_compose_margin = 0x7f07007a;
    public static int activity_compose_small_margin = 0x7f07007b;
  
    
   
    public static int activity_settings_item_common_padding = 0x7f070099;
    
    public static int activity_settings_item_first_line_text_size = 0x7f07009b;
    public static int activity_settings_item_first_padding = 0x7f07009c;
    
    /**
     * Entries from this one through the two_lines height run unbroken from 0x7f07009f to
     * 0x7f0700a2 in name order. Because of that order, the second_line text size id falls between
     * the two height ids.
     */
    public static int activity_settings_item_one_lines_height = 0x7f07009f;
    public static int activity_settings_item_one_lines_with_switch_height = 0x7f0700a0;
    public static int activity_settings_item_second_line_text_size = 0x7f0700a1;
    public static int activity_settings_item_two_lines_height = 0x7f0700a2;
   
    public static int activity_settings_toolbar_title_text_size = 0x7f0700a8;
    public static int activity_settings_up_button_left_padding = 0x7f0700a9;
    public static int activity_settings_up_button_right_padding = 0x7f0700aa;
   
    public static int advanced_search_filters_block_height = 0x7f0700b1;
   
    public static int attachment_container_height_with_padding = 0x7f0700be;
  
    
    public static int custom_actionbar_min_height = 0x7f0700f4;
    
 
  
 
    public static int dialog_btn_margin = 0x7f07014b;
    public static int dialog_list_margin_left_right = 0x7f07015b;
    public static int dialog_list_margin_top_bottom = 0x7f07015c;
    

    /**
     * The item_msg_avatar_ block is one unbroken run of fifteen ids, 0x7f070183 to 0x7f070191.
     * They are ordered by name: large, letters, none, normal, padding.
     */
    public static int item_msg_avatar_large_height = 0x7f070183;
    public static int item_msg_avatar_large_width = 0x7f070184;
    public static int item_msg_avatar_letters_large_text_size = 0x7f070185;
    public static int item_msg_avatar_letters_none_text_size = 0x7f070186;
    public static int item_msg_avatar_letters_normal_text_size = 0x7f070187;
    public static int item_msg_avatar_none_height = 0x7f070188;
    public static int item_msg_avatar_none_padding_left = 0x7f070189;
    public static int item_msg_avatar_none_padding_right = 0x7f07018a;
    public static int item_msg_avatar_none_width = 0x7f07018b;
    public static int item_msg_avatar_normal_height = 0x7f07018c;
    public static int item_msg_avatar_normal_width = 0x7f07018d;
    public static int item_msg_avatar_padding_bottom = 0x7f07018e;
    public static int item_msg_avatar_padding_left = 0x7f07018f;
    public static int item_msg_avatar_padding_right = 0x7f070190;
    public static int item_msg_avatar_padding_top = 0x7f070191;
   
    public static int item_msg_snippet_margin_top = 0x7f07019d;
    public static int item_msg_snippet_text_size = 0x7f07019e;
    
 
    public static int item_msg_three_dots_height = 0x7f0701a3;
    public static int item_msg_three_dots_margin_top = 0x7f0701a4;
    public static int item_msg_three_dots_padding_bottom = 0x7f0701a6;
 
  
    /**
     * large_size sorts before letters_, so it takes 0x7f0701ad and the three letters sizes follow
     * at 0x7f0701ae to 0x7f0701b0.
     */
    public static int item_search_contact_tip_avatar_large_size = 0x7f0701ad;
   
    public static int item_search_contact_tip_avatar_letters_large_text_size = 0x7f0701ae;
    public static int item_search_contact_tip_avatar_letters_none_text_size = 0x7f0701af;
    public static int item_search_contact_tip_avatar_letters_normal_text_size = 0x7f0701b0;
    public static int item_search_contact_tip_avatar_margin_bottom = 0x7f0701b1;
    
    /**
     * The id jumps from 0x7f0701b1 for margin_bottom to 0x7f0701b4 for margin_top.
     */
    public static int item_search_contact_tip_avatar_margin_top = 0x7f0701b4;
    public static int item_search_contact_tip_avatar_none_size = 0x7f0701b5;
    public static int item_search_contact_tip_avatar_normal_size = 0x7f0701b6;
    
    public static int item_swipe_ic_margin = 0x7f0701c2;
   
  
  
  
   
    
    /**
     * The padding and size ids here are two apart, 0x7f0703a4 and 0x7f0703a6.
     */
    public static int msg_preview_attachments_list_item_padding = 0x7f0703a4;
   
    public static int msg_preview_attachments_list_item_size = 0x7f0703a6;
    public static int msg_preview_attachments_title_action_button_padding = 0x7f0703a7;
    
    public static int side_menu_account_chooser_email_text_size = 0x7f0704b2;
    public static int side_menu_account_chooser_name_text_size = 0x7f0704b3;
    public static int side_menu_common_padding = 0x7f0704be;
   
    public static int side_menu_hierarchy_level_padding = 0x7f0704c7;
   
   
    public static int splash_skip_text_size = 0x7f0704d1;
    
  
    public static int title_action_bar_left_padding = 0x7f0704ee;
  
    /**
     * This is the highest id in the class, one past title_action_bar_left_padding.
     */
    public static int toastm_text_size = 0x7f0704ef;
  
   
  
}
