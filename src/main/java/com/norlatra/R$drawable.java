/*
 * Maps drawable names to integer resource identifiers that share the high half 0x7f08. The entries
 * are listed in the character order of their names, and the ids increase down the file. The ids
 * are not contiguous, and a large jump from 0x7f0800fc to 0x7f08044a splits the run. Several names
 * form families: a base entry with _dark and _selected variants on the following ids, or numbered
 * pages each paired with a _dark id. A caller passes the chosen id to a resource lookup; nothing
 * here loads or checks an image.
 */
package com.norlatra;

/**
 * Declared abstract, so it cannot be created with new. Its fields are static, non-final ints, so
 * they are not constant expressions and cannot label switch cases.
 */
public abstract class R$drawable {
    /**
     * Entries whose names end in a domain-style suffix such as _com or _org are ids like any
     * other. Name order mixes them with the icon entries around them.
     */
    public static int adobesystems_com = 0x7f080080;
    public static int aliexpress_com = 0x7f080083;
    public static int amazon_com = 0x7f080084;
    public static int americanexpress_com = 0x7f080085;
    public static int apple_com = 0x7f080086;
    public static int att_com = 0x7f08008a;
    /**
     * This id, 0x7f08008f, is five past the entry above, so adjacent lines here do not mean
     * adjacent ids.
     */
    public static int attachments_list_item_divider = 0x7f08008f;
    public static int bankofamerica_com = 0x7f080096;
    public static int bbc_com = 0x7f080097;
    /**
     * bg_transperent and transparent are separate entries with different ids (0x7f0800b0 and
     * 0x7f080616). Code must name whichever one it means.
     */
    public static int bg_transperent = 0x7f0800b0;
    public static int blogspot_com = 0x7f0800b1;
    /**
     * Name order scatters the star entries: blue_star 0x7f0800b2, gray_star 0x7f08045b, green_star
     * 0x7f08045c, orange_star 0x7f080544 and red_star 0x7f080580. Picking one by color therefore
     * needs an explicit table of fields.
     */
    public static int blue_star = 0x7f0800b2;
    public static int booking_com = 0x7f0800b3;
    public static int britishairways_com = 0x7f0800b4;
    public static int calendar = 0x7f0800be;
    public static int chase_com = 0x7f0800c0;
    public static int checked_message_icon = 0x7f0800c7;
    public static int cnn_com = 0x7f0800cb;
    public static int compose = 0x7f0800e3;
    public static int compose_autocomplete_invalid_token_bg = 0x7f0800e5;
    public static int composer_high_priority_mark = 0x7f0800eb;
    public static int composer_normal_priority_mark = 0x7f0800ec;
    public static int craigslist_org = 0x7f0800ed;
    public static int dell_com = 0x7f0800f0;
    public static int dropdown_arrow_icon = 0x7f0800f8;
    public static int dropdown_arrow_up_icon = 0x7f0800fa;
    public static int ea_com = 0x7f0800fb;
    public static int ebay_com = 0x7f0800fc;
    /**
     * The ids resume here at 0x7f08044a, after 0x7f0800fc above, a jump of 0x34e. Treat every id
     * as opaque.
     */
    public static int epicgames_com = 0x7f08044a;
    public static int espn_com = 0x7f08044b;
    public static int etsy_com = 0x7f08044c;
    public static int expedia_com = 0x7f08044d;
    public static int facebookmail_com = 0x7f08044f;
    public static int fitbit_com = 0x7f080452;
    public static int folder_background_colors = 0x7f080453;
    public static int forward_indicator = 0x7f080454;
    public static int google_com = 0x7f080455;
    public static int gray_star = 0x7f08045b;
    public static int green_star = 0x7f08045c;
    public static int hotels_com = 0x7f08045f;
    public static int huffpost_com = 0x7f080460;
    public static int ic_advanced_search_bar_cancel_active_bkg = 0x7f080464;
    public static int ic_advanced_search_bar_cancel_disabled_bkg = 0x7f080465;
    public static int ic_arrow_down_search_white = 0x7f080469;
    public static int ic_arrow_up_search_white = 0x7f08046d;
    public static int ic_check_box_blue_24dp = 0x7f080478;
    public static int ic_check_box_outline_blank_black_24dp = 0x7f080479;
    public static int ic_cloud_off_white = 0x7f08047d;
    public static int ic_delete_swipe = 0x7f08047f;
    public static int ic_drawer_arrow_down = 0x7f080482;
    public static int ic_drawer_arrow_up = 0x7f080483;
    /**
     * The three snooze folder icons sit on the consecutive ids 0x7f080499 to 0x7f08049b, and only
     * the grey one has a _dark form.
     */
    public static int ic_folder_snooze_blue = 0x7f080499;
    public static int ic_folder_snooze_grey = 0x7f08049a;
    public static int ic_folder_snooze_grey_dark = 0x7f08049b;
    /**
     * Name order spreads the snooze time icons from 0x7f08049f to 0x7f0804c4, with unrelated icons
     * between them.
     */
    public static int ic_later_this_week_snooze = 0x7f08049f;
    public static int ic_launcher = 0x7f0804a0;
    public static int ic_mark_as_read_swipe = 0x7f0804a6;
    public static int ic_markunread_swipe = 0x7f0804a7;
    public static int ic_more_01 = 0x7f0804a9;
    public static int ic_next_morning_snooze = 0x7f0804af;
    public static int ic_next_week_snooze = 0x7f0804b0;
    public static int ic_peek_date_snooze = 0x7f0804b4;
    public static int ic_qr_hide = 0x7f0804b5;
    public static int ic_qr_send = 0x7f0804b6;
    public static int ic_qr_send_not_active = 0x7f0804b7;
    public static int ic_reply_keyboard = 0x7f0804ba;
    public static int ic_schedule_swipe = 0x7f0804bb;
    public static int ic_snooze_avatar_white = 0x7f0804c1;
    public static int ic_star_swipe = 0x7f0804c2;
    public static int ic_this_evening_snooze = 0x7f0804c3;
    public static int ic_weekend_snooze = 0x7f0804c4;
    public static int icon_forward_svg = 0x7f0804c5;
    public static int icon_reply_all_svg = 0x7f0804c6;
    public static int icon_reply_svg = 0x7f0804c7;
    public static int ikea_com = 0x7f0804c8;
    /**
     * Only some imap_icon_ entries have a _dark partner. Where one exists it sits one id later, as
     * with 0x7f0804c9 and 0x7f0804ca. Otherwise the next base name follows directly.
     */
    public static int imap_icon_aol = 0x7f0804c9;
    public static int imap_icon_aol_dark = 0x7f0804ca;
    public static int imap_icon_google = 0x7f0804cb;
    public static int imap_icon_icloud = 0x7f0804cc;
    public static int imap_icon_icloud_dark = 0x7f0804cd;
    public static int imap_icon_m2w = 0x7f0804ce;
    public static int imap_icon_m2w_dark = 0x7f0804cf;
    public static int imap_icon_outlook = 0x7f0804d0;
    public static int imap_icon_yahoo = 0x7f0804d1;
    public static int linkedin_com = 0x7f0804dc;
    public static int list_of_msg_item_bg = 0x7f0804dd;
    public static int list_of_msg_item_selected_bg = 0x7f0804df;
    public static int lufthansa_com = 0x7f0804e5;
    public static int mask_password = 0x7f0804f2;
    public static int message_preview_attach_icon = 0x7f0804ff;
    public static int microsoft_com = 0x7f080501;
    public static int microsoftstoreemail_com = 0x7f080502;
    public static int mobily_com = 0x7f080503;
    public static int msn_com = 0x7f080509;
    public static int netflix_com = 0x7f080531;
    public static int new_itunes_com = 0x7f080532;
    public static int no_image = 0x7f080533;
    public static int notification_icon = 0x7f08053b;
    public static int notifications_icon = 0x7f080541;
    public static int office_com = 0x7f080543;
    public static int orange_star = 0x7f080544;
    public static int overstock_com = 0x7f08056c;
    public static int paypal_com = 0x7f08056d;
    public static int pinterest_com = 0x7f080571;
    public static int plus_google_com = 0x7f080572;
    public static int pm6_com = 0x7f080573;
    /**
     * The login background and its _dark form are adjacent (0x7f080574, 0x7f080575).
     * png_post_login_bg has no _dark entry in this class.
     */
    public static int png_login_bg = 0x7f080574;
    public static int png_login_bg_dark = 0x7f080575;
    public static int png_post_login_bg = 0x7f080576;
    public static int postmaster = 0x7f080578;
    public static int priceline_com = 0x7f080579;
    public static int print_avatar = 0x7f08057a;
    public static int push_mark_as_read = 0x7f08057b;
    public static int red_star = 0x7f080580;
    public static int reddit_com = 0x7f080581;
    public static int reply_forward_indicator = 0x7f080584;
    public static int reply_icon = 0x7f080585;
    public static int reply_indicator = 0x7f080586;
    public static int reply_keyboard = 0x7f080587;
    public static int reply_smile = 0x7f080591;
    public static int rte_action_state_item_default_bg_selector = 0x7f080594;
    public static int rte_action_state_item_opened_bg_selector = 0x7f080595;
    public static int search2 = 0x7f08059a;
    public static int sender_menu_blue = 0x7f0805a4;
    public static int sender_menu_red = 0x7f0805a5;
    public static int sender_menu_red_white = 0x7f0805a6;
    public static int settings_item_bg_selector = 0x7f0805a9;
    public static int settings_item_one_line_with_switch_bg_selector = 0x7f0805aa;
    public static int shopify_com = 0x7f0805ac;
    /**
     * The side menu icons follow a pattern: a base entry, its _dark entry one id later, and for
     * some a _selected entry one id after that, such as the drafts icons at 0x7f0805b7, 0x7f0805b8
     * and 0x7f0805b9. The add_account, all_accounts, help and settings icons have no _selected id.
     * So base + 2 is valid only where a _selected field exists: the help icon at 0x7f0805bf plus 2
     * lands on side_menu_inbox_icon.
     */
    public static int side_menu_add_account_icon = 0x7f0805ad;
    public static int side_menu_add_account_icon_dark = 0x7f0805ae;
    public static int side_menu_all_accounts_icon = 0x7f0805af;
    public static int side_menu_all_accounts_icon_dark = 0x7f0805b0;
    public static int side_menu_button_counter_gray = 0x7f0805b3;
    public static int side_menu_button_counter_light = 0x7f0805b4;
    public static int side_menu_button_counter_red = 0x7f0805b5;
    public static int side_menu_drafts_icon = 0x7f0805b7;
    public static int side_menu_drafts_icon_dark = 0x7f0805b8;
    public static int side_menu_drafts_icon_selected = 0x7f0805b9;
    public static int side_menu_folder_icon = 0x7f0805ba;
    public static int side_menu_folder_icon_dark = 0x7f0805bb;
    public static int side_menu_folder_icon_selected = 0x7f0805bc;
    public static int side_menu_help_icon = 0x7f0805bf;
    public static int side_menu_help_icon_dark = 0x7f0805c0;
    public static int side_menu_inbox_icon = 0x7f0805c1;
    public static int side_menu_inbox_icon_dark = 0x7f0805c2;
    public static int side_menu_inbox_icon_selected = 0x7f0805c3;
    public static int side_menu_outbox_icon = 0x7f0805c6;
    public static int side_menu_outbox_icon_dark = 0x7f0805c7;
    public static int side_menu_outbox_icon_selected = 0x7f0805c8;
    public static int side_menu_sent_icon = 0x7f0805ca;
    public static int side_menu_sent_icon_dark = 0x7f0805cb;
    public static int side_menu_sent_icon_selected = 0x7f0805cc;
    public static int side_menu_settings_icon = 0x7f0805cd;
    public static int side_menu_settings_icon_dark = 0x7f0805ce;
    public static int side_menu_spam_icon = 0x7f0805cf;
    public static int side_menu_spam_icon_dark = 0x7f0805d0;
    public static int side_menu_spam_icon_selected = 0x7f0805d1;
    public static int side_menu_trash_icon = 0x7f0805d5;
    public static int side_menu_trash_icon_dark = 0x7f0805d6;
    public static int side_menu_trash_icon_selected = 0x7f0805d7;
    public static int skype_com = 0x7f0805d8;
    public static int sonyentertainmentnetwork_com = 0x7f0805df;
    /**
     * The four splash envelope entries are consecutive from 0x7f0805e1. _light_dark sorts last
     * because it extends _light.
     */
    public static int splash_screen_envelope = 0x7f0805e1;
    public static int splash_screen_envelope_dark = 0x7f0805e2;
    public static int splash_screen_envelope_light = 0x7f0805e3;
    public static int splash_screen_envelope_light_dark = 0x7f0805e4;
    public static int srt_com = 0x7f0805e5;
    public static int star2 = 0x7f0805e6;
    public static int stc_com = 0x7f0805e7;
    public static int steampowered_com = 0x7f0805e8;
    /**
     * This icon uses the same base, _dark, _selected layout as the side menu icons, on 0x7f0805e9
     * to 0x7f0805eb.
     */
    public static int sub_folder_icon = 0x7f0805e9;
    public static int sub_folder_icon_dark = 0x7f0805ea;
    public static int sub_folder_icon_selected = 0x7f0805eb;
    /**
     * The svg_ ids are not all consecutive: svg_ic_face is 0x7f0805f0 and svg_keyboard 0x7f0805f1,
     * but svg_move is 0x7f0805f3.
     */
    public static int svg_3dot = 0x7f0805ec;
    public static int svg_add_another_acc = 0x7f0805ed;
    public static int svg_ic_face = 0x7f0805f0;
    public static int svg_keyboard = 0x7f0805f1;
    public static int svg_move = 0x7f0805f3;
    public static int svg_read = 0x7f0805f6;
    public static int svg_star = 0x7f0805f9;
    public static int svg_trash = 0x7f0805fb;
    public static int svg_unread = 0x7f0805fc;
    public static int techcrunch_com = 0x7f080603;
    public static int three_dot_icon_message = 0x7f080605;
    public static int tiktok_com = 0x7f080606;
    /**
     * The tip pages alternate base and _dark entries on consecutive ids. Page n is at 0x7f080607 +
     * 2(n - 1) and its dark form is one id more, so page 3 is 0x7f08060b and page 3 dark is
     * 0x7f08060c. The formula holds for n = 1 to 5 only, because an unrelated entry follows
     * tips_page5_dark at 0x7f080610.
     */
    public static int tips_page1 = 0x7f080607;
    public static int tips_page1_dark = 0x7f080608;
    public static int tips_page2 = 0x7f080609;
    public static int tips_page2_dark = 0x7f08060a;
    public static int tips_page3 = 0x7f08060b;
    public static int tips_page3_dark = 0x7f08060c;
    public static int tips_page4 = 0x7f08060d;
    public static int tips_page4_dark = 0x7f08060e;
    public static int tips_page5 = 0x7f08060f;
    public static int tips_page5_dark = 0x7f080610;
    public static int tmall_com = 0x7f080611;
    /**
     * toast is 0x7f080612 and transparent is 0x7f080616, one of several small jumps near the end
     * of the list.
     */
    public static int toast = 0x7f080612;
    public static int transparent = 0x7f080616;
    public static int tripadvisor_com = 0x7f08061b;
    public static int tumblr_com = 0x7f08061c;
    public static int twitch_tv = 0x7f08061d;
    public static int twitter_com = 0x7f08061e;
    public static int uber_com = 0x7f08061f;
    public static int unmask_password = 0x7f080620;
    public static int unsnooze = 0x7f080621;
    public static int walmart_com = 0x7f080622;
    public static int weather_com = 0x7f080623;
    public static int white_back_arrow = 0x7f080624;
    public static int wikipedia_org = 0x7f080625;
    public static int wish_com = 0x7f080626;
    public static int wordpress_com = 0x7f080627;
    public static int xbox_com = 0x7f080628;
    public static int yahoogroups_com = 0x7f080629;
    public static int youtube_com = 0x7f08062a;
    public static int zappos_com = 0x7f08062b;
    /**
     * The last field holds the highest id in the class, 0x7f08062f, four past the one above.
     */
    public static int zoom_us = 0x7f08062f;
}
