/*
 * Gives each drawable name a fixed int ID, as 1257 public static final int constants in a final
 * class with a private constructor, so the class never holds state or creates objects. The values
 * follow the Android resource ID layout: every one shares the high half 0x7f08, and the low 16
 * bits are an entry index. That index climbs by exactly one per field in character order of the
 * names. Since each value is a compile-time constant, classes that read these fields hold their
 * own copy of the number. They see a new value only after they are recompiled.
 */
package com.lanlerio.aqsh;

/**
 * Only static constants live here, and the constructor at the bottom is private, so no instance
 * can exist. Being final, the class also cannot be extended to add members. Code reads a value by
 * name, such as R$drawable.abc_vector_test, and gets a plain int with no lookup at run time. Two
 * fields never share a value, because each is one more than the field above it. A switch over
 * several of these constants therefore never hits a duplicate case label.
 */
public final class R$drawable {
  /**
   * This field holds the lowest value in the class, entry index 6, and the entries below run
   * upward from here. Its value is 0x7f080000 + 0x6, which prints as 2131230726 in decimal logs.
   * For a field at zero-based position k in this list, the value is 0x7f080006 + k. The last
   * field, at position 1256 (0x4e8), therefore comes to 0x7f0804ee.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;

  /**
   * Ordering compares the names character by character. "abc_ab_share..." comes before
   * "abc_action..." because at the fifth character 'b' sorts before 'c'. The value follows from
   * that position alone and carries no meaning of its own. Renaming an entry can move it and shift
   * the value of every entry between its old and new place.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080007;

  public static final int abc_btn_borderless_material = 0x7f080008;

  public static final int abc_btn_check_material = 0x7f080009;

  /**
   * The two suffixes _000 and _015 are compared as text, not as numbers. The three-digit zero
   * padding is what keeps them in numeric order, giving 0x7f08000a and then 0x7f08000b. A suffix
   * written as _15 without padding would still sort after _000 here. It would not do so against a
   * name ending in _2.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000a;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000b;

  public static final int abc_btn_colored_material = 0x7f08000c;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000d;

  /**
   * The radio entries sit right after the button entries that share their prefix. The base name
   * abc_btn_radio_material (0x0e) comes before its longer _to_on_ variants (0x0f and 0x10). This
   * follows from the ordering rule itself: a name that is a prefix of another always sorts first.
   */
  public static final int abc_btn_radio_material = 0x7f08000e;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000f;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080010;

  /**
   * The padded five-digit suffixes _00001 and _00012 sort as text to consecutive values 0x11 and
   * 0x12. A value says nothing about the number written in the suffix. Code that picks between
   * these two entries must name the field directly rather than add an offset derived from the
   * suffix digits.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080011;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080012;

  public static final int abc_cab_background_internal_bg = 0x7f080013;

  public static final int abc_cab_background_top_material = 0x7f080014;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080015;

  public static final int abc_control_background_material = 0x7f080016;

  public static final int abc_dialog_material_background = 0x7f080017;

  public static final int abc_edit_text_material = 0x7f080018;

  /**
   * The abc_ic_ entries run from 0x19 to 0x2b, which is 19 consecutive values (0x2b - 0x19 + 1).
   * This block is contiguous only because no other name falls between "abc_ic_" prefixes
   * alphabetically. A new name starting with "abc_ic_" would land inside the block and push every
   * later value up by one.
   */
  public static final int abc_ic_ab_back_material = 0x7f080019;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001a;

  public static final int abc_ic_clear_material = 0x7f08001b;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001c;

  public static final int abc_ic_go_search_api_material = 0x7f08001d;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001e;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_menu_overflow_material = 0x7f080020;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080023;

  public static final int abc_ic_search_api_material = 0x7f080024;

  /**
   * The three star sizes come in the order 16dp, 36dp, 48dp (0x25, 0x26, 0x27). That order holds
   * because the digits compare one character at a time and all three have two digits. The _half_
   * star entries follow at 0x28 to 0x2a, since "star_b" sorts before "star_h".
   */
  public static final int abc_ic_star_black_16dp = 0x7f080025;

  public static final int abc_ic_star_black_36dp = 0x7f080026;

  public static final int abc_ic_star_black_48dp = 0x7f080027;

  public static final int abc_ic_star_half_black_16dp = 0x7f080028;

  public static final int abc_ic_star_half_black_36dp = 0x7f080029;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002a;

  public static final int abc_ic_voice_search_api_material = 0x7f08002b;

  /**
   * The _holo_dark entry comes before the _holo_light entry in each pair, because 'd' sorts before
   * 'l'. For example, abc_item_background_holo_dark is 0x2c and _light is 0x2d. The same
   * dark-then-light step of one holds in the list selector entries below, 0x34/0x35 through
   * 0x38/0x39.
   */
  public static final int abc_item_background_holo_dark = 0x7f08002c;

  public static final int abc_item_background_holo_light = 0x7f08002d;

  public static final int abc_list_divider_material = 0x7f08002e;

  public static final int abc_list_divider_mtrl_alpha = 0x7f08002f;

  public static final int abc_list_focused_holo = 0x7f080030;

  public static final int abc_list_longpressed_holo = 0x7f080031;

  public static final int abc_list_pressed_holo_dark = 0x7f080032;

  public static final int abc_list_pressed_holo_light = 0x7f080033;

  /**
   * Long names do not change how the value is computed.
   * abc_list_selector_background_transition_holo_dark gets 0x34 only because of how its characters
   * compare with its neighbours' names. Code needs this int only, so the length of the name has no
   * cost at run time.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080034;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080035;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080036;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080037;

  public static final int abc_list_selector_holo_dark = 0x7f080038;

  public static final int abc_list_selector_holo_light = 0x7f080039;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003a;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003b;

  public static final int abc_ratingbar_indicator_material = 0x7f08003c;

  public static final int abc_ratingbar_material = 0x7f08003d;

  public static final int abc_ratingbar_small_material = 0x7f08003e;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003f;

  /**
   * The scrubber entries take _000 at 0x40 and _005 at 0x41, again in padded-text order. The names
   * after them, _primary_ and _track_, follow at 0x42 and 0x43. Those two sort after "to_pressed"
   * only because "control" sorts before "primary".
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080040;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080041;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080043;

  public static final int abc_seekbar_thumb_material = 0x7f080044;

  public static final int abc_seekbar_tick_mark_material = 0x7f080045;

  public static final int abc_seekbar_track_material = 0x7f080046;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080047;

  public static final int abc_spinner_textfield_background_material = 0x7f080048;

  public static final int abc_switch_thumb_material = 0x7f080049;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;

  public static final int abc_tab_indicator_material = 0x7f08004b;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;

  public static final int abc_text_cursor_material = 0x7f08004d;

  /**
   * The text-select handle names pair each position with dark then light. That gives left
   * 0x4e/0x4f, middle 0x50/0x51 and right 0x52/0x53. The positions line up alphabetically as left
   * < middle < right, so a handle's light value is always its dark value plus one.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004e;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004f;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080050;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080051;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080052;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080053;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080054;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080055;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080056;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_search_material = 0x7f080058;

  /**
   * abc_vector_test closes the abc_ run at 0x59. From 0x06 through 0x59 the run holds 84
   * consecutive values, one per field from the first line of the class to here. Any name between
   * "abc_" and "about" would be inserted at this point.
   */
  public static final int abc_vector_test = 0x7f080059;

  /**
   * "about" sorts after every "abc_" name because the third letters compare 'c' < 'o'. So
   * about_background picks up directly at 0x5a, with no gap after the abc_ run. Values never skip
   * a number anywhere in this class.
   */
  public static final int about_background = 0x7f08005a;

  /**
   * The act_ names run from 0x5b through 0x79. They still come before the actionsheet_ names
   * below, because after "act" the underscore (0x5F) sorts before the letter 'i' (0x69). The same
   * underscore-before-letter rule decides many block boundaries further down.
   */
  public static final int act_app_detail_bottom_btn_install_normal_shape = 0x7f08005b;

  public static final int act_app_detail_bottom_btn_install_pressed_shape = 0x7f08005c;

  public static final int act_app_detail_bottom_btn_install_selector = 0x7f08005d;

  public static final int act_app_detail_bottom_btn_installed_shape = 0x7f08005e;

  public static final int act_app_detail_bottom_btn_pay_normal_shape = 0x7f08005f;

  public static final int act_app_detail_bottom_btn_pay_pressed_shape = 0x7f080060;

  /**
   * The purchase entry at 0x61 sits between the pay_pressed entry (0x60) and the wait_install
   * entry (0x62). It lands there because "pu" sorts after "pa" and before "w". Entries that belong
   * together in use need not be next to each other in value.
   */
  public static final int act_app_detail_bottom_btn_purchase_bg_selector = 0x7f080061;

  public static final int act_app_detail_bottom_btn_wait_install_shape = 0x7f080062;

  public static final int act_app_store_ic_label_activity = 0x7f080063;

  public static final int act_app_store_ic_label_hot = 0x7f080064;

  public static final int act_app_store_list_btn_install_shape = 0x7f080065;

  public static final int act_app_store_other_app_info_shape = 0x7f080066;

  public static final int act_app_store_setting_bottom_half_shape = 0x7f080067;

  public static final int act_app_store_setting_sec_half_shape = 0x7f080068;

  public static final int act_app_store_system_info = 0x7f080069;

  /**
   * Both system_state selectors, the _bg_ one at 0x6a and the _txt_ one at 0x6b, come ahead of the
   * _upg_ entries at 0x6c and 0x6d. After "system_state_tv_" the letters b, t and u decide the
   * order.
   */
  public static final int act_app_store_system_state_tv_bg_selector = 0x7f08006a;

  public static final int act_app_store_system_state_tv_txt_selector = 0x7f08006b;

  public static final int act_app_store_system_state_tv_upg_normal = 0x7f08006c;

  public static final int act_app_store_system_state_tv_upg_on = 0x7f08006d;

  public static final int act_app_store_top_part_bg_shape = 0x7f08006e;

  public static final int act_app_store_up_part = 0x7f08006f;

  public static final int act_app_store_up_part_new = 0x7f080070;

  public static final int act_app_store_watch_icon = 0x7f080071;

  public static final int act_night_mode_icon = 0x7f080072;

  /**
   * The two hand entries differ only at the last word, so hand_off gets 0x73 and hand_up gets 0x74
   * ("o" < "u"). The toast shape at 0x75 follows, since "answer" sorts before "toast".
   */
  public static final int act_video_chat_answer_hand_off = 0x7f080073;

  public static final int act_video_chat_answer_hand_up = 0x7f080074;

  public static final int act_video_chat_toast_view_shape = 0x7f080075;

  public static final int act_whitelist_active_ic_count_bg = 0x7f080076;

  public static final int act_whitelist_active_ic_no_data = 0x7f080077;

  public static final int act_whitelist_active_ic_protecting = 0x7f080078;

  public static final int act_whitelist_not_active_iv_icon = 0x7f080079;

  /**
   * The actionsheet_ block covers four positions: bottom, middle, single and top. Each position
   * has normal, pressed and selector entries, which makes 12 values from 0x7a to 0x85. Within a
   * position the suffixes sort n < p < s. So the selector value is always the normal value plus
   * two, for example 0x7c for bottom and 0x85 for top.
   */
  public static final int actionsheet_bottom_normal = 0x7f08007a;

  public static final int actionsheet_bottom_pressed = 0x7f08007b;

  public static final int actionsheet_bottom_selector = 0x7f08007c;

  public static final int actionsheet_middle_normal = 0x7f08007d;

  public static final int actionsheet_middle_pressed = 0x7f08007e;

  public static final int actionsheet_middle_selector = 0x7f08007f;

  public static final int actionsheet_single_normal = 0x7f080080;

  public static final int actionsheet_single_pressed = 0x7f080081;

  public static final int actionsheet_single_selector = 0x7f080082;

  public static final int actionsheet_top_normal = 0x7f080083;

  public static final int actionsheet_top_pressed = 0x7f080084;

  public static final int actionsheet_top_selector = 0x7f080085;

  /**
   * The add_ names start at 0x86, just after the last actionsheet_ entry. After "ad", the letter
   * 'd' sorts after 'c', so every "act..." name comes first. The three add_ entries take 0x86,
   * 0x87 and 0x88.
   */
  public static final int add_device_edit_background = 0x7f080086;

  public static final int add_device_iv_scan = 0x7f080087;

  public static final int add_new_card_next = 0x7f080088;

  public static final int adgroup_banner = 0x7f080089;

  public static final int adgroup_me = 0x7f08008a;

  public static final int advice_body = 0x7f08008b;

  public static final int advice_tip_bg = 0x7f08008c;

  public static final int advice_tip_bg_right = 0x7f08008d;

  public static final int aio_image_default = 0x7f08008e;

  public static final int aio_image_fail_round = 0x7f08008f;

  /**
   * The alert_ entries run from 0x90 to 0x93 in the order bg, btn_left, btn_right, btn_single.
   * "bg" comes first because 'b' < 'btn'... compared at the second character, 'g' < 't'. Among the
   * button entries, left < right < single.
   */
  public static final int alert_bg = 0x7f080090;

  public static final int alert_btn_left_pressed = 0x7f080091;

  public static final int alert_btn_right_pressed = 0x7f080092;

  public static final int alert_btn_single_pressed = 0x7f080093;

  /**
   * The three anim_play_ entries take 0x94, 0x95 and 0x96 as aqsh, left, right. The progress bar
   * entry follows at 0x97 because "play" sorts before "progressbar".
   */
  public static final int anim_play_aqsh = 0x7f080094;

  public static final int anim_play_left = 0x7f080095;

  public static final int anim_play_right = 0x7f080096;

  public static final int anim_progressbar_grey = 0x7f080097;

  public static final int app_device_ic_remote_open = 0x7f080098;

  public static final int app_icon_remote_record = 0x7f080099;

  public static final int app_remote_open_btn = 0x7f08009a;

  public static final int app_switch_ic_auto_jt = 0x7f08009b;

  public static final int arrow_right_grey = 0x7f08009c;

  public static final int arrow_right_white_24dp = 0x7f08009d;

  /**
   * The avd_ pair, hide at 0x9e and show at 0x9f, keeps the alphabetical order 'h' < 's'. Code
   * that toggles between the two must reference both fields. Adding or subtracting one from the
   * current value is not a supported way to switch.
   */
  public static final int avd_hide_password = 0x7f08009e;

  public static final int avd_show_password = 0x7f08009f;

  /**
   * The baby_ names fill 16 consecutive values, 0xa0 through 0xaf. The baby_info_tab_ colours run
   * blue, green, grey, orange, red (0xab to 0xaf) in plain alphabetical order. Their values follow
   * the colour words, not any order a screen might show them in.
   */
  public static final int baby_contacts_icon = 0x7f0800a0;

  public static final int baby_contacts_icon_direct = 0x7f0800a1;

  public static final int baby_contacts_icon_edit = 0x7f0800a2;

  public static final int baby_info_blue_label = 0x7f0800a3;

  public static final int baby_info_commit = 0x7f0800a4;

  public static final int baby_info_green_label = 0x7f0800a5;

  public static final int baby_info_green_text = 0x7f0800a6;

  public static final int baby_info_orange_label = 0x7f0800a7;

  public static final int baby_info_orange_round = 0x7f0800a8;

  public static final int baby_info_orange_text = 0x7f0800a9;

  public static final int baby_info_star = 0x7f0800aa;

  public static final int baby_info_tab_blue = 0x7f0800ab;

  public static final int baby_info_tab_green = 0x7f0800ac;

  public static final int baby_info_tab_grey = 0x7f0800ad;

  public static final int baby_info_tab_orange = 0x7f0800ae;

  public static final int baby_info_tab_red = 0x7f0800af;

  /**
   * back_white_24dp comes before bg_ because 'a' < 'g' at the second character. It takes 0xb0, the
   * value after the last baby_ entry at 0xaf.
   */
  public static final int back_white_24dp = 0x7f0800b0;

  public static final int bg_allow = 0x7f0800b1;

  public static final int bg_border_light_grey = 0x7f0800b2;

  /**
   * The five bg_interest_bg entries have single-digit suffixes, so text order matches number
   * order. The value for suffix n is 0x7f0800b2 + n. For example, n = 1 gives 0x7f0800b3 and n = 5
   * gives 0x7f0800b7. This formula holds only while no other name sorts between them.
   */
  public static final int bg_interest_bg1 = 0x7f0800b3;

  public static final int bg_interest_bg2 = 0x7f0800b4;

  public static final int bg_interest_bg3 = 0x7f0800b5;

  public static final int bg_interest_bg4 = 0x7f0800b6;

  public static final int bg_interest_bg5 = 0x7f0800b7;

  public static final int bg_round_10_black_20 = 0x7f0800b8;

  public static final int bg_solid_grey = 0x7f0800b9;

  public static final int bg_solid_white_stroke_grey = 0x7f0800ba;

  /**
   * The border_ names run 0xbb to 0xbf in text order: grey, grey_color_left_radius, light_blue,
   * ora_grey, theme. Plain border_grey comes before the longer grey_ variant because a name always
   * sorts before any longer name it is a prefix of.
   */
  public static final int border_grey = 0x7f0800bb;

  public static final int border_grey_color_left_radius = 0x7f0800bc;

  public static final int border_light_blue = 0x7f0800bd;

  public static final int border_ora_grey = 0x7f0800be;

  public static final int border_theme = 0x7f0800bf;

  /**
   * The bpm_ block starts at 0xc0. Its setting icons _01 and _02 take 0xc3 and 0xc4, right after
   * the attention and btn_send entries, because "a" and "b" sort before "i" in "icon".
   */
  public static final int bpm_history_nodata_icon = 0x7f0800c0;

  public static final int bpm_setting_attention = 0x7f0800c1;

  public static final int bpm_setting_btn_send = 0x7f0800c2;

  public static final int bpm_setting_icon_01 = 0x7f0800c3;

  public static final int bpm_setting_icon_02 = 0x7f0800c4;

  public static final int btn_trans_ripple = 0x7f0800c5;

  /**
   * The three cancel entries differ in their middle word: acc, account, account_img. "acc_" sorts
   * before "acco" because '_' < 'o', giving 0xc6. The other two follow at 0xc7 and 0xc8.
   */
  public static final int cancel_acc_icon = 0x7f0800c6;

  public static final int cancel_account_icon = 0x7f0800c7;

  public static final int cancel_account_img = 0x7f0800c8;

  /**
   * Each chat_content combination of side (left/right) and kind (text/voice) has a normal entry
   * then a pressed entry. That gives eight values from 0xc9 to 0xd0. The pressed value always
   * equals the normal value plus one, for example 0xc9 and 0xca for left text.
   */
  public static final int chat_content_left_text_background_normal = 0x7f0800c9;

  public static final int chat_content_left_text_background_pressed = 0x7f0800ca;

  public static final int chat_content_left_voice_background_normal = 0x7f0800cb;

  public static final int chat_content_left_voice_background_pressed = 0x7f0800cc;

  public static final int chat_content_right_text_background_normal = 0x7f0800cd;

  public static final int chat_content_right_text_background_pressed = 0x7f0800ce;

  public static final int chat_content_right_voice_background_normal = 0x7f0800cf;

  public static final int chat_content_right_voice_background_pressed = 0x7f0800d0;

  public static final int chat_delete = 0x7f0800d1;

  public static final int chat_head_img_left = 0x7f0800d2;

  public static final int chat_head_img_right = 0x7f0800d3;

  /**
   * chat_ic_edit_emoji (0xd4) comes before every chat_ic_emoji_ name because "ed" sorts before
   * "em". The three names after it, delete_nomal, disable and dk, sort by their second letters 'e'
   * < 'i' < 'k'.
   */
  public static final int chat_ic_edit_emoji = 0x7f0800d4;

  public static final int chat_ic_emoji_delete_nomal = 0x7f0800d5;

  public static final int chat_ic_emoji_disable = 0x7f0800d6;

  /**
   * From here to chat_ic_emoji_zy_small, every base name is followed at once by its _small twin.
   * That makes 18 pairs across 36 values, 0xd7 to 0xfa. The twin is always the base plus one: dk
   * is 0xd7 and dk_small is 0xd8, and zy is 0xf9 and zy_small is 0xfa.
   */
  public static final int chat_ic_emoji_dk = 0x7f0800d7;

  public static final int chat_ic_emoji_dk_small = 0x7f0800d8;

  public static final int chat_ic_emoji_fh = 0x7f0800d9;

  public static final int chat_ic_emoji_fh_small = 0x7f0800da;

  public static final int chat_ic_emoji_gm = 0x7f0800db;

  public static final int chat_ic_emoji_gm_small = 0x7f0800dc;

  public static final int chat_ic_emoji_ku = 0x7f0800dd;

  public static final int chat_ic_emoji_ku_small = 0x7f0800de;

  public static final int chat_ic_emoji_kx = 0x7f0800df;

  public static final int chat_ic_emoji_kx_small = 0x7f0800e0;

  public static final int chat_ic_emoji_mh = 0x7f0800e1;

  public static final int chat_ic_emoji_mh_small = 0x7f0800e2;

  /**
   * The mmd pair (0xe3/0xe4) falls between mh (0xe1/0xe2) and ng (0xe5/0xe6). The three-letter
   * code is compared character by character like the two-letter ones, so "mh" < "mm" < "ng" sets
   * its position.
   */
  public static final int chat_ic_emoji_mmd = 0x7f0800e3;

  public static final int chat_ic_emoji_mmd_small = 0x7f0800e4;

  public static final int chat_ic_emoji_ng = 0x7f0800e5;

  public static final int chat_ic_emoji_ng_small = 0x7f0800e6;

  public static final int chat_ic_emoji_ot = 0x7f0800e7;

  public static final int chat_ic_emoji_ot_small = 0x7f0800e8;

  public static final int chat_ic_emoji_se = 0x7f0800e9;

  public static final int chat_ic_emoji_se_small = 0x7f0800ea;

  public static final int chat_ic_emoji_sq = 0x7f0800eb;

  public static final int chat_ic_emoji_sq_small = 0x7f0800ec;

  public static final int chat_ic_emoji_tst = 0x7f0800ed;

  public static final int chat_ic_emoji_tst_small = 0x7f0800ee;

  public static final int chat_ic_emoji_wa = 0x7f0800ef;

  public static final int chat_ic_emoji_wa_small = 0x7f0800f0;

  public static final int chat_ic_emoji_wl = 0x7f0800f1;

  public static final int chat_ic_emoji_wl_small = 0x7f0800f2;

  public static final int chat_ic_emoji_wx = 0x7f0800f3;

  public static final int chat_ic_emoji_wx_small = 0x7f0800f4;

  public static final int chat_ic_emoji_wy = 0x7f0800f5;

  public static final int chat_ic_emoji_wy_small = 0x7f0800f6;

  public static final int chat_ic_emoji_yun = 0x7f0800f7;

  public static final int chat_ic_emoji_yun_small = 0x7f0800f8;

  public static final int chat_ic_emoji_zy = 0x7f0800f9;

  public static final int chat_ic_emoji_zy_small = 0x7f0800fa;

  /**
   * chat_ic_empty takes 0xfb, after all the emoji pairs, because "emo" sorts before "emp".
   * Inserting another emoji pair would push this entry and every one after it up by two.
   */
  public static final int chat_ic_empty = 0x7f0800fb;

  /**
   * The play frames _01, _02 and _03 come before _normal because digits sort before letters. So
   * chat_left_play_normal is the last of the four, at 0xff.
   */
  public static final int chat_left_play_01 = 0x7f0800fc;

  public static final int chat_left_play_02 = 0x7f0800fd;

  public static final int chat_left_play_03 = 0x7f0800fe;

  public static final int chat_left_play_normal = 0x7f0800ff;

  /**
   * The step from chat_left_play_normal (0x7f0800ff) to this field carries into the next hex
   * digit, giving 0x7f080100, or 2131230976 in decimal. The carry stays inside the low 16-bit
   * entry index. The 0x7f08 high half never changes.
   */
  public static final int chat_pop_cancer = 0x7f080100;

  public static final int chat_pop_record = 0x7f080101;

  public static final int chat_pop_red_background = 0x7f080102;

  public static final int chat_pop_warn = 0x7f080103;

  /**
   * chat_reload_01 to _04 take 0x104 to 0x107, and the _failed entry follows at 0x108. The digits
   * sort ahead of the letter 'f', so the numbered frames stay contiguous.
   */
  public static final int chat_reload_01 = 0x7f080104;

  public static final int chat_reload_02 = 0x7f080105;

  public static final int chat_reload_03 = 0x7f080106;

  public static final int chat_reload_04 = 0x7f080107;

  public static final int chat_reload_failed = 0x7f080108;

  /**
   * The right-side play frames mirror the left ones in layout. _01 to _03 and then _normal take
   * 0x109 to 0x10c. The two sides are not adjacent, though: the pop_ and reload_ entries sit
   * between them because "p" and "re" sort before "ri".
   */
  public static final int chat_right_play_01 = 0x7f080109;

  public static final int chat_right_play_02 = 0x7f08010a;

  public static final int chat_right_play_03 = 0x7f08010b;

  public static final int chat_right_play_normal = 0x7f08010c;

  /**
   * The chat_type_ names run from 0x10d to 0x112. Plain chat_type_input (0x10d) comes before its
   * _normal and _pressed variants, and both record entries come before chat_type_speak.
   */
  public static final int chat_type_input = 0x7f08010d;

  public static final int chat_type_input_normal = 0x7f08010e;

  public static final int chat_type_input_pressed = 0x7f08010f;

  public static final int chat_type_record_normal = 0x7f080110;

  public static final int chat_type_record_pressed = 0x7f080111;

  public static final int chat_type_speak = 0x7f080112;

  /**
   * The two round-background entries come before checked (0x115). After "check", the underscore
   * (0x5F) sorts before 'e' (0x65).
   */
  public static final int check_background_round_green = 0x7f080113;

  public static final int check_background_round_grey = 0x7f080114;

  public static final int checked = 0x7f080115;

  /**
   * "child_" sorts before "childr" because '_' < 'r'. So child_education_detail_bg gets 0x116 and
   * children_education_tab gets 0x117.
   */
  public static final int child_education_detail_bg = 0x7f080116;

  public static final int children_education_tab = 0x7f080117;

  public static final int class_mode_icon = 0x7f080118;

  public static final int clock_list_icon = 0x7f080119;

  public static final int clock_list_icon_drag = 0x7f08011a;

  public static final int collect_sms_home_icon = 0x7f08011b;

  public static final int collect_sms_icon = 0x7f08011c;

  /**
   * common_full_open_on_phone (0x11d) opens the common_ block. The 18 common_google_signin_ names
   * then follow from 0x11e to 0x12f. Within those, "icon" sorts before "text", and each sub-block
   * runs dark, dark_focused, dark_normal, dark_normal_background, disabled, light, light_focused,
   * light_normal, light_normal_background.
   */
  public static final int common_full_open_on_phone = 0x7f08011d;

  public static final int common_google_signin_btn_icon_dark = 0x7f08011e;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f08011f;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f080120;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080121;

  public static final int common_google_signin_btn_icon_disabled = 0x7f080122;

  public static final int common_google_signin_btn_icon_light = 0x7f080123;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f080124;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f080125;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080126;

  /**
   * The text_ sub-block repeats the icon_ layout exactly, nine entries apart. For example,
   * icon_dark_normal is 0x120 and text_dark_normal is 0x129, a difference of 9. That gap holds for
   * each matching pair only while both sub-blocks keep the same set of suffixes.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f080127;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f080128;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f080129;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08012a;

  public static final int common_google_signin_btn_text_disabled = 0x7f08012b;

  public static final int common_google_signin_btn_text_light = 0x7f08012c;

  public static final int common_google_signin_btn_text_light_focused = 0x7f08012d;

  public static final int common_google_signin_btn_text_light_normal = 0x7f08012e;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f08012f;

  /**
   * The course_ names take 0x130 to 0x135. course_update_btn_bg (0x134) comes before
   * course_update_checkbtn_bg (0x135) because "b" sorts before "c".
   */
  public static final int course_bg = 0x7f080130;

  public static final int course_icon = 0x7f080131;

  public static final int course_pop_bg = 0x7f080132;

  public static final int course_update_bg = 0x7f080133;

  public static final int course_update_btn_bg = 0x7f080134;

  public static final int course_update_checkbtn_bg = 0x7f080135;

  public static final int create_circle_act_drop_down_btn = 0x7f080136;

  /**
   * The crop__ names use a double underscore and fill six values, 0x137 to 0x13c. They come after
   * create_circle_act_drop_down_btn (0x136) because "cre" sorts before "cro".
   */
  public static final int crop__divider = 0x7f080137;

  public static final int crop__ic_cancel = 0x7f080138;

  public static final int crop__ic_done = 0x7f080139;

  public static final int crop__selectable_background = 0x7f08013a;

  public static final int crop__texture = 0x7f08013b;

  public static final int crop__tile = 0x7f08013c;

  public static final int dashed_line = 0x7f08013d;

  /**
   * The design_ names run 0x13e to 0x143. design_ic_visibility (0x140) comes before
   * design_ic_visibility_off (0x141) by the prefix rule.
   */
  public static final int design_bottom_navigation_item_background = 0x7f08013e;

  public static final int design_fab_background = 0x7f08013f;

  public static final int design_ic_visibility = 0x7f080140;

  public static final int design_ic_visibility_off = 0x7f080141;

  public static final int design_password_eye = 0x7f080142;

  public static final int design_snackbar_background = 0x7f080143;

  /**
   * The device_ block is the second largest prefix run here. It holds 65 consecutive values from
   * 0x144 (device_bind_add_ic_scan) to 0x184 (device_shape_selection_icon). Any new name starting
   * with "device_" moves every value from its insertion point to the end of the class.
   */
  public static final int device_bind_add_ic_scan = 0x7f080144;

  public static final int device_bind_add_nickname = 0x7f080145;

  public static final int device_bind_add_phone = 0x7f080146;

  public static final int device_bind_add_regcode = 0x7f080147;

  public static final int device_empty_wifi_list = 0x7f080148;

  public static final int device_family_member_icon_normal = 0x7f080149;

  public static final int device_health_ic_next = 0x7f08014a;

  public static final int device_health_ic_pre = 0x7f08014b;

  public static final int device_ic_add = 0x7f08014c;

  public static final int device_ic_dialog_watch_qrcode = 0x7f08014d;

  public static final int device_ic_item_authcode = 0x7f08014e;

  public static final int device_ic_item_battery = 0x7f08014f;

  public static final int device_ic_item_fall = 0x7f080150;

  public static final int device_ic_item_home_school = 0x7f080151;

  public static final int device_ic_item_remove = 0x7f080152;

  public static final int device_ic_item_sos = 0x7f080153;

  public static final int device_ic_item_zone = 0x7f080154;

  public static final int device_ic_min = 0x7f080155;

  /**
   * The eight device_ic_read_ entries take 0x156 to 0x15d. Their device_ic_unread_ counterparts
   * start at 0x164, 14 places later. The gap holds the five scan_wifi entries and
   * device_ic_switch. For example, read_authcode is 0x156 and unread_authcode is 0x164.
   */
  public static final int device_ic_read_authcode = 0x7f080156;

  public static final int device_ic_read_battery = 0x7f080157;

  public static final int device_ic_read_falls = 0x7f080158;

  public static final int device_ic_read_jxsh_in = 0x7f080159;

  public static final int device_ic_read_jxsh_out = 0x7f08015a;

  public static final int device_ic_read_remove = 0x7f08015b;

  public static final int device_ic_read_safezone = 0x7f08015c;

  public static final int device_ic_read_sos = 0x7f08015d;

  /**
   * device_ic_scan_wifi (0x15e) comes before _0 through _3 (0x15f to 0x162) by the prefix rule.
   * Its single-digit suffixes give the value 0x7f08015f + n for n from 0 to 3.
   */
  public static final int device_ic_scan_wifi = 0x7f08015e;

  public static final int device_ic_scan_wifi_0 = 0x7f08015f;

  public static final int device_ic_scan_wifi_1 = 0x7f080160;

  public static final int device_ic_scan_wifi_2 = 0x7f080161;

  public static final int device_ic_scan_wifi_3 = 0x7f080162;

  public static final int device_ic_switch = 0x7f080163;

  public static final int device_ic_unread_authcode = 0x7f080164;

  public static final int device_ic_unread_battery = 0x7f080165;

  public static final int device_ic_unread_fall = 0x7f080166;

  public static final int device_ic_unread_jxsh_in = 0x7f080167;

  public static final int device_ic_unread_jxsh_out = 0x7f080168;

  public static final int device_ic_unread_remove = 0x7f080169;

  public static final int device_ic_unread_safezone = 0x7f08016a;

  public static final int device_ic_unread_sos = 0x7f08016b;

  public static final int device_ic_wifi = 0x7f08016c;

  /**
   * device_ic_wifi_item_connected follows device_ic_wifi at 0x16d. The longer name sorts after its
   * prefix, so the two values are consecutive.
   */
  public static final int device_ic_wifi_item_connected = 0x7f08016d;

  /**
   * Each device_list_ item has a base entry followed by its variant. For example, add_device is
   * 0x16e and add_device_selected is 0x16f, and edit_device is 0x172 and edit_device_selected is
   * 0x173. The two check entries sit between them because "check" sorts between "add" and "edit".
   */
  public static final int device_list_add_device = 0x7f08016e;

  public static final int device_list_add_device_selected = 0x7f08016f;

  public static final int device_list_check_checked = 0x7f080170;

  public static final int device_list_check_normal = 0x7f080171;

  public static final int device_list_edit_device = 0x7f080172;

  public static final int device_list_edit_device_selected = 0x7f080173;

  public static final int device_list_round_grey_background = 0x7f080174;

  public static final int device_love_bonus = 0x7f080175;

  public static final int device_night_mode_icon = 0x7f080176;

  public static final int device_nsh = 0x7f080177;

  public static final int device_qr_detail = 0x7f080178;

  /**
   * The eight device_sel_alarminfo_readable_ suffixes follow the same alphabetical sequence as the
   * read_ group above. They fill 0x179 to 0x180. Their suffixes differ slightly from the read_
   * names, so code should not assume a matching suffix in both groups.
   */
  public static final int device_sel_alarminfo_readable_authcode = 0x7f080179;

  public static final int device_sel_alarminfo_readable_battery = 0x7f08017a;

  public static final int device_sel_alarminfo_readable_falls = 0x7f08017b;

  public static final int device_sel_alarminfo_readable_jxsh_in = 0x7f08017c;

  public static final int device_sel_alarminfo_readable_jxsh_out = 0x7f08017d;

  public static final int device_sel_alarminfo_readable_remove = 0x7f08017e;

  public static final int device_sel_alarminfo_readable_safezone = 0x7f08017f;

  public static final int device_sel_alarminfo_readable_sos = 0x7f080180;

  public static final int device_select_background = 0x7f080181;

  public static final int device_selector_normal = 0x7f080182;

  public static final int device_selector_selected = 0x7f080183;

  public static final int device_shape_selection_icon = 0x7f080184;

  /**
   * The dial_act_ entries (0x185 to 0x187) come before the dialog_ entries because "dial_" sorts
   * before "dialo" ('_' < 'o'). divider at 0x18f closes the di group.
   */
  public static final int dial_act_bg_shape = 0x7f080185;

  public static final int dial_act_item_pressed_shape = 0x7f080186;

  public static final int dial_act_item_selector = 0x7f080187;

  public static final int dialog_alert_btn_bg = 0x7f080188;

  public static final int dialog_alert_btn_left_bg = 0x7f080189;

  public static final int dialog_alert_btn_right_bg = 0x7f08018a;

  public static final int dialog_bg = 0x7f08018b;

  public static final int dialog_coin_tip_title_bg = 0x7f08018c;

  public static final int dialog_ic_close2 = 0x7f08018d;

  public static final int dialog_notice = 0x7f08018e;

  public static final int divider = 0x7f08018f;

  public static final int dnd_icon = 0x7f080190;

  /**
   * The names from esg to euc are used as they are written. Their order alone sets the values.
   * Each name sorts just before its own _aqsh variant: esj is 0x194 and esj_aqsh is 0x195, and the
   * same holds for esk and esl.
   */
  public static final int esg = 0x7f080191;

  public static final int esh = 0x7f080192;

  public static final int esi = 0x7f080193;

  public static final int esj = 0x7f080194;

  public static final int esj_aqsh = 0x7f080195;

  public static final int esk = 0x7f080196;

  public static final int esk_aqsh = 0x7f080197;

  public static final int esl = 0x7f080198;

  public static final int esl_aqsh = 0x7f080199;

  public static final int euc = 0x7f08019a;

  public static final int factory_default_btn = 0x7f08019b;

  public static final int falls_ic_reminder = 0x7f08019c;

  public static final int falls_ic_reminder_call = 0x7f08019d;

  public static final int falls_ic_sens = 0x7f08019e;

  public static final int fifth_cling_tip = 0x7f08019f;

  public static final int first_cling_tip = 0x7f0801a0;

  public static final int flow_check = 0x7f0801a1;

  public static final int fourth_cling_tip = 0x7f0801a2;

  public static final int frag_home_ic_reject_phone_list = 0x7f0801a3;

  /**
   * Each weekday has a _checked entry followed by a _normal entry one higher. For example, friday
   * is 0x1a4/0x1a5. The seven days are spread across the class in alphabetical order, not week
   * order: friday, monday, saturday, sunday, thursday, tuesday, wednesday.
   */
  public static final int friday_checked = 0x7f0801a4;

  public static final int friday_normal = 0x7f0801a5;

  public static final int friend_headimg = 0x7f0801a6;

  public static final int g_btn_left_bottom_border = 0x7f0801a7;

  public static final int g_btn_right_bottom_border = 0x7f0801a8;

  public static final int g_button_background = 0x7f0801a9;

  public static final int g_button_background_20 = 0x7f0801aa;

  /**
   * goh (0x1ab) sits between the g_ button names and the googleg_ names because "g_" < "go" and
   * "goh" < "goo". Nothing else is said here about what it holds.
   */
  public static final int goh = 0x7f0801ab;

  public static final int googleg_disabled_color_18 = 0x7f0801ac;

  public static final int googleg_standard_color_18 = 0x7f0801ad;

  /**
   * Each half_circle_ side has normal then pressed: left 0x1ae/0x1af and right 0x1b0/0x1b1.
   * Pressed is always the normal value plus one.
   */
  public static final int half_circle_left_normal = 0x7f0801ae;

  public static final int half_circle_left_pressed = 0x7f0801af;

  public static final int half_circle_right_normal = 0x7f0801b0;

  public static final int half_circle_right_pressed = 0x7f0801b1;

  public static final int head_img = 0x7f0801b2;

  /**
   * The health_ names run from 0x1b3 to 0x1c8. "health_bp_" (0x1b5) comes before "health_bpm_"
   * (0x1b6) because '_' < 'm'. The four arrow icons alternate plain and _disable: left 0x1bd/0x1be
   * and right 0x1bf/0x1c0.
   */
  public static final int health_arrow = 0x7f0801b3;

  public static final int health_beat_heart = 0x7f0801b4;

  public static final int health_bp_qad = 0x7f0801b5;

  public static final int health_bpm_qad = 0x7f0801b6;

  public static final int health_bpmbp_bp = 0x7f0801b7;

  public static final int health_bpmbp_bpm = 0x7f0801b8;

  public static final int health_btn_setting = 0x7f0801b9;

  public static final int health_calendar_normal = 0x7f0801ba;

  public static final int health_calendar_pressed = 0x7f0801bb;

  public static final int health_calorie = 0x7f0801bc;

  public static final int health_ic_arrow_left = 0x7f0801bd;

  public static final int health_ic_arrow_left_disable = 0x7f0801be;

  public static final int health_ic_arrow_right = 0x7f0801bf;

  public static final int health_ic_arrow_right_disable = 0x7f0801c0;

  public static final int health_icon_o = 0x7f0801c1;

  public static final int health_o_qad = 0x7f0801c2;

  public static final int health_sel_ic_arrow_left = 0x7f0801c3;

  public static final int health_sel_ic_arrow_right = 0x7f0801c4;

  public static final int health_sleep = 0x7f0801c5;

  public static final int health_sleep_qad = 0x7f0801c6;

  public static final int health_trail = 0x7f0801c7;

  public static final int health_walk = 0x7f0801c8;

  /**
   * The help_ entries sort by their second word: arrow, then the *_shape and label_* entries in
   * plain letter order. help_red_shape (0x1d0) therefore sits after all four label_ entries, not
   * beside the other shape_ entries.
   */
  public static final int help_arrow = 0x7f0801c9;

  public static final int help_blue_shape = 0x7f0801ca;

  public static final int help_green_shape = 0x7f0801cb;

  public static final int help_label_blue = 0x7f0801cc;

  public static final int help_label_green = 0x7f0801cd;

  public static final int help_label_orange = 0x7f0801ce;

  public static final int help_label_red = 0x7f0801cf;

  public static final int help_red_shape = 0x7f0801d0;

  public static final int help_yellow_shape = 0x7f0801d1;

  public static final int home_action_bar_more = 0x7f0801d2;

  /**
   * The five home_adv_ entries are 0x1d3 to 0x1d7, so suffix n maps to 0x7f0801d2 + n.
   * home_adv_backgroud follows at 0x1d8 because digits sort before letters.
   */
  public static final int home_adv_01 = 0x7f0801d3;

  public static final int home_adv_02 = 0x7f0801d4;

  public static final int home_adv_03 = 0x7f0801d5;

  public static final int home_adv_04 = 0x7f0801d6;

  public static final int home_adv_05 = 0x7f0801d7;

  public static final int home_adv_backgroud = 0x7f0801d8;

  /**
   * The home_battery_ suffixes 0 to 5 are single digits, so their values 0x1d9 to 0x1de grow with
   * the number: home_battery_n = 0x7f0801d9 + n. Compare the ic_battery_ group further down, where
   * a two-digit suffix breaks this pattern.
   */
  public static final int home_battery_0 = 0x7f0801d9;

  public static final int home_battery_1 = 0x7f0801da;

  public static final int home_battery_2 = 0x7f0801db;

  public static final int home_battery_3 = 0x7f0801dc;

  public static final int home_battery_4 = 0x7f0801dd;

  public static final int home_battery_5 = 0x7f0801de;

  public static final int home_device_ic_factory_default = 0x7f0801df;

  public static final int home_device_ic_fr = 0x7f0801e0;

  public static final int home_device_ic_jxsh = 0x7f0801e1;

  public static final int home_device_ic_newfriends = 0x7f0801e2;

  public static final int home_device_ic_onoff = 0x7f0801e3;

  public static final int home_device_ic_profile = 0x7f0801e4;

  /**
   * The home_device_ic_profile entries come in the order base (0x1e4), _ring, _silence, _v, _vr
   * (0x1e8). "_v" sorts before "_vr" by the prefix rule.
   */
  public static final int home_device_ic_profile_ring = 0x7f0801e5;

  public static final int home_device_ic_profile_silence = 0x7f0801e6;

  public static final int home_device_ic_profile_v = 0x7f0801e7;

  public static final int home_device_ic_profile_vr = 0x7f0801e8;

  public static final int home_device_ic_video_jh = 0x7f0801e9;

  public static final int home_device_ic_wifi = 0x7f0801ea;

  public static final int home_device_time_zone = 0x7f0801eb;

  public static final int home_footer_marker_background = 0x7f0801ec;

  public static final int home_head_img = 0x7f0801ed;

  public static final int home_icon_new_temp = 0x7f0801ee;

  public static final int home_location_device = 0x7f0801ef;

  public static final int home_location_self = 0x7f0801f0;

  /**
   * home_menu (0x1f1) comes before all home_menu_ names, which run to home_menu_voice at 0x20d. A
   * name with a white variant places it next: advice is 0x1f4 and advice_white is 0x1f5.
   */
  public static final int home_menu = 0x7f0801f1;

  public static final int home_menu_about = 0x7f0801f2;

  public static final int home_menu_add_friends = 0x7f0801f3;

  public static final int home_menu_advice = 0x7f0801f4;

  public static final int home_menu_advice_white = 0x7f0801f5;

  public static final int home_menu_alarm = 0x7f0801f6;

  public static final int home_menu_baby_info = 0x7f0801f7;

  public static final int home_menu_backgroud = 0x7f0801f8;

  public static final int home_menu_device_list = 0x7f0801f9;

  public static final int home_menu_device_list_white = 0x7f0801fa;

  public static final int home_menu_dots = 0x7f0801fb;

  public static final int home_menu_find = 0x7f0801fc;

  public static final int home_menu_heart = 0x7f0801fd;

  public static final int home_menu_help = 0x7f0801fe;

  public static final int home_menu_item_backgroud = 0x7f0801ff;

  public static final int home_menu_login_out = 0x7f080200;

  public static final int home_menu_message = 0x7f080201;

  public static final int home_menu_message_reminder = 0x7f080202;

  public static final int home_menu_mode = 0x7f080203;

  public static final int home_menu_modify_pwd = 0x7f080204;

  public static final int home_menu_password_update = 0x7f080205;

  public static final int home_menu_personal_info = 0x7f080206;

  public static final int home_menu_question = 0x7f080207;

  public static final int home_menu_question_white = 0x7f080208;

  public static final int home_menu_safe_area = 0x7f080209;

  public static final int home_menu_setting = 0x7f08020a;

  public static final int home_menu_sliding = 0x7f08020b;

  public static final int home_menu_step = 0x7f08020c;

  public static final int home_menu_voice = 0x7f08020d;

  public static final int home_night_mode_icon = 0x7f08020e;

  public static final int home_shape_popup_devider = 0x7f08020f;

  public static final int home_shape_popup_more = 0x7f080210;

  public static final int home_switch_device = 0x7f080211;

  /**
   * The home_tab_ names run 0x212 to 0x21b. The two bar_color entries sit at 0x214 and 0x215,
   * between baby_info and chat, because "bar" sorts after "baby" and before "chat".
   */
  public static final int home_tab_about = 0x7f080212;

  public static final int home_tab_baby_info = 0x7f080213;

  public static final int home_tab_bar_color_normal = 0x7f080214;

  public static final int home_tab_bar_color_pressed = 0x7f080215;

  public static final int home_tab_chat = 0x7f080216;

  public static final int home_tab_location = 0x7f080217;

  public static final int home_tab_personal = 0x7f080218;

  public static final int home_tab_phone = 0x7f080219;

  public static final int home_tab_safe = 0x7f08021a;

  public static final int home_tab_trail = 0x7f08021b;

  /**
   * The ic_ block runs from 0x21c to 0x297, 124 consecutive values. It ends before icon_ because
   * "ic_" < "ico" ('_' < 'o').
   */
  public static final int ic_account = 0x7f08021c;

  public static final int ic_account_manager_headimg_default = 0x7f08021d;

  public static final int ic_action_reminder = 0x7f08021e;

  public static final int ic_add = 0x7f08021f;

  public static final int ic_add_black_24dp = 0x7f080220;

  public static final int ic_add_white_24dp = 0x7f080221;

  public static final int ic_alarm_falls_heart = 0x7f080222;

  public static final int ic_arrow_back = 0x7f080223;

  public static final int ic_arrow_left = 0x7f080224;

  /**
   * ic_arrow_right (0x225) comes before ic_arrow_right2 (0x226) because a name always sorts before
   * any longer name it is a prefix of.
   */
  public static final int ic_arrow_right = 0x7f080225;

  public static final int ic_arrow_right2 = 0x7f080226;

  /**
   * The ic_battery_ suffixes 0, 1, 10, 2, 3, 4, 6, 8 sort as text. So ic_battery_10 takes 0x229,
   * between _1 (0x228) and _2 (0x22a). No offset formula maps the level number to these values.
   * Each level must be looked up by its own field.
   */
  public static final int ic_battery_0 = 0x7f080227;

  public static final int ic_battery_1 = 0x7f080228;

  public static final int ic_battery_10 = 0x7f080229;

  public static final int ic_battery_2 = 0x7f08022a;

  public static final int ic_battery_3 = 0x7f08022b;

  public static final int ic_battery_4 = 0x7f08022c;

  public static final int ic_battery_6 = 0x7f08022d;

  public static final int ic_battery_8 = 0x7f08022e;

  public static final int ic_buy_member_adv = 0x7f08022f;

  public static final int ic_buy_member_remove_adv = 0x7f080230;

  public static final int ic_cache_cmd = 0x7f080231;

  public static final int ic_change_input = 0x7f080232;

  public static final int ic_chat_device = 0x7f080233;

  public static final int ic_child_teach = 0x7f080234;

  public static final int ic_clear_black_24dp = 0x7f080235;

  /**
   * ic_close (0x236) comes before ic_close_grey_54 (0x237) and ic_close_nobackground (0x238). The
   * latter two sort by 'g' < 'n'.
   */
  public static final int ic_close = 0x7f080236;

  public static final int ic_close_grey_54 = 0x7f080237;

  public static final int ic_close_nobackground = 0x7f080238;

  public static final int ic_correct_device_photo = 0x7f080239;

  public static final int ic_correct_enter = 0x7f08023a;

  public static final int ic_correct_home = 0x7f08023b;

  public static final int ic_correct_more = 0x7f08023c;

  public static final int ic_correct_other = 0x7f08023d;

  public static final int ic_correct_position = 0x7f08023e;

  public static final int ic_correct_right_arrow = 0x7f08023f;

  public static final int ic_correct_school = 0x7f080240;

  public static final int ic_correct_selected_position = 0x7f080241;

  public static final int ic_correct_setting = 0x7f080242;

  public static final int ic_default_headimg = 0x7f080243;

  public static final int ic_default_teach = 0x7f080244;

  public static final int ic_default_user_head_img = 0x7f080245;

  public static final int ic_delete = 0x7f080246;

  public static final int ic_delete_member = 0x7f080247;

  public static final int ic_device_author = 0x7f080248;

  public static final int ic_device_temp = 0x7f080249;

  public static final int ic_did = 0x7f08024a;

  public static final int ic_done_white = 0x7f08024b;

  /**
   * The three drag entries follow the plain name: ic_drag 0x24c, _selected 0x24d, _unselected
   * 0x24e. They keep 's' < 'u' order.
   */
  public static final int ic_drag = 0x7f08024c;

  public static final int ic_drag_selected = 0x7f08024d;

  public static final int ic_drag_unselected = 0x7f08024e;

  public static final int ic_edit = 0x7f08024f;

  public static final int ic_edu_check_normal = 0x7f080250;

  public static final int ic_edu_checked = 0x7f080251;

  public static final int ic_email = 0x7f080252;

  public static final int ic_family_member = 0x7f080253;

  public static final int ic_frequence = 0x7f080254;

  public static final int ic_group_chat = 0x7f080255;

  public static final int ic_home_header_bg = 0x7f080256;

  public static final int ic_indi_water = 0x7f080257;

  public static final int ic_invite_member = 0x7f080258;

  public static final int ic_item_alarm_clock = 0x7f080259;

  public static final int ic_item_alarm_info = 0x7f08025a;

  public static final int ic_item_class_mode = 0x7f08025b;

  public static final int ic_item_device_list = 0x7f08025c;

  public static final int ic_item_drag = 0x7f08025d;

  public static final int ic_item_friends = 0x7f08025e;

  public static final int ic_item_health = 0x7f08025f;

  public static final int ic_item_love = 0x7f080260;

  public static final int ic_item_modify_pwd = 0x7f080261;

  public static final int ic_item_remote_camera = 0x7f080262;

  public static final int ic_item_safe_area = 0x7f080263;

  public static final int ic_item_schedule = 0x7f080264;

  public static final int ic_item_speech = 0x7f080265;

  public static final int ic_item_switch = 0x7f080266;

  public static final int ic_item_video_chat = 0x7f080267;

  public static final int ic_item_voice = 0x7f080268;

  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080269;

  public static final int ic_keyboard_arrow_right_grey_24dp = 0x7f08026a;

  public static final int ic_language = 0x7f08026b;

  /**
   * ic_member_pay_ex (0x26c) comes before ic_memebr_pay_fail (0x26d) because, after "mem", 'b'
   * sorts before 'e'. The fields are used by their exact spelling.
   */
  public static final int ic_member_pay_ex = 0x7f08026c;

  public static final int ic_memebr_pay_fail = 0x7f08026d;

  public static final int ic_menu_add_white = 0x7f08026e;

  public static final int ic_mtrl_chip_checked_black = 0x7f08026f;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080270;

  public static final int ic_mtrl_chip_close_circle = 0x7f080271;

  public static final int ic_my_remove_adv = 0x7f080272;

  public static final int ic_old_alarm_falls_heart = 0x7f080273;

  public static final int ic_old_blood_pressure = 0x7f080274;

  public static final int ic_old_bpm_bg = 0x7f080275;

  public static final int ic_old_bpm_tip = 0x7f080276;

  public static final int ic_old_calendar = 0x7f080277;

  public static final int ic_old_cb_checked = 0x7f080278;

  public static final int ic_old_cb_normal = 0x7f080279;

  public static final int ic_old_history = 0x7f08027a;

  public static final int ic_password_invisible = 0x7f08027b;

  public static final int ic_password_visible = 0x7f08027c;

  public static final int ic_person_add_black_24dp = 0x7f08027d;

  public static final int ic_record = 0x7f08027e;

  public static final int ic_refresh_vcode = 0x7f08027f;

  public static final int ic_scan = 0x7f080280;

  public static final int ic_security_entry = 0x7f080281;

  public static final int ic_security_home = 0x7f080282;

  public static final int ic_security_leave = 0x7f080283;

  public static final int ic_security_more = 0x7f080284;

  public static final int ic_security_school = 0x7f080285;

  public static final int ic_security_unknown = 0x7f080286;

  public static final int ic_security_wifi = 0x7f080287;

  public static final int ic_send_msg = 0x7f080288;

  public static final int ic_send_photo = 0x7f080289;

  public static final int ic_setting = 0x7f08028a;

  public static final int ic_tel = 0x7f08028b;

  public static final int ic_telx_pick = 0x7f08028c;

  public static final int ic_tmclock_pause = 0x7f08028d;

  public static final int ic_tmclock_play = 0x7f08028e;

  public static final int ic_tmclock_record = 0x7f08028f;

  /**
   * Each ic_trail_ source type has a large then a small entry: gps 0x290/0x291, lbs 0x292/0x293
   * and wifi 0x294/0x295. Small is always large plus one.
   */
  public static final int ic_trail_gps_large = 0x7f080290;

  public static final int ic_trail_gps_small = 0x7f080291;

  public static final int ic_trail_lbs_large = 0x7f080292;

  public static final int ic_trail_lbs_small = 0x7f080293;

  public static final int ic_trail_wifi_large = 0x7f080294;

  public static final int ic_trail_wifi_small = 0x7f080295;

  public static final int ic_visibility_black_24dp = 0x7f080296;

  public static final int ic_wechat_84 = 0x7f080297;

  /**
   * The icon_ block fills 87 consecutive values, 0x298 to 0x2ee. After icon_aunt (0x29e),
   * icon_aunt1 (0x29f) comes before icon_aunt_checked (0x2a0) because the digit '1' (0x31) sorts
   * before '_' (0x5F).
   */
  public static final int icon_add = 0x7f080298;

  public static final int icon_add_pb = 0x7f080299;

  public static final int icon_adv = 0x7f08029a;

  public static final int icon_apn_set = 0x7f08029b;

  public static final int icon_apn_step1 = 0x7f08029c;

  public static final int icon_apn_step4 = 0x7f08029d;

  public static final int icon_aunt = 0x7f08029e;

  public static final int icon_aunt1 = 0x7f08029f;

  public static final int icon_aunt_checked = 0x7f0802a0;

  public static final int icon_author_cancle = 0x7f0802a1;

  public static final int icon_author_enter = 0x7f0802a2;

  public static final int icon_author_pass = 0x7f0802a3;

  public static final int icon_author_question = 0x7f0802a4;

  public static final int icon_author_refuse = 0x7f0802a5;

  public static final int icon_bg_author = 0x7f0802a6;

  public static final int icon_brother = 0x7f0802a7;

  public static final int icon_cache_cmd = 0x7f0802a8;

  public static final int icon_checked_green = 0x7f0802a9;

  public static final int icon_close = 0x7f0802aa;

  public static final int icon_close_act = 0x7f0802ab;

  public static final int icon_close_audio = 0x7f0802ac;

  public static final int icon_close_audio_open = 0x7f0802ad;

  public static final int icon_coin_no_data = 0x7f0802ae;

  public static final int icon_daughter = 0x7f0802af;

  public static final int icon_del_pb = 0x7f0802b0;

  public static final int icon_delete = 0x7f0802b1;

  public static final int icon_device = 0x7f0802b2;

  public static final int icon_device_checked = 0x7f0802b3;

  public static final int icon_device_info = 0x7f0802b4;

  public static final int icon_edit = 0x7f0802b5;

  public static final int icon_error_rectangle = 0x7f0802b6;

  public static final int icon_error_square = 0x7f0802b7;

  public static final int icon_face_lock_agree = 0x7f0802b8;

  public static final int icon_face_lock_pass = 0x7f0802b9;

  public static final int icon_face_lock_refuse = 0x7f0802ba;

  public static final int icon_face_lock_tip = 0x7f0802bb;

  public static final int icon_father = 0x7f0802bc;

  public static final int icon_father_checked = 0x7f0802bd;

  public static final int icon_grandfather = 0x7f0802be;

  public static final int icon_grandfather_checked = 0x7f0802bf;

  public static final int icon_grandma = 0x7f0802c0;

  public static final int icon_grandma_checked = 0x7f0802c1;

  public static final int icon_grandmother = 0x7f0802c2;

  public static final int icon_grandmother_checked = 0x7f0802c3;

  public static final int icon_grandpa = 0x7f0802c4;

  public static final int icon_grandpa_checked = 0x7f0802c5;

  public static final int icon_interact_phone_reciver = 0x7f0802c6;

  public static final int icon_interact_phone_send = 0x7f0802c7;

  public static final int icon_interact_videocall_reciver = 0x7f0802c8;

  public static final int icon_interact_videocall_send = 0x7f0802c9;

  public static final int icon_interact_wechat_reciver = 0x7f0802ca;

  public static final int icon_interact_wechat_send = 0x7f0802cb;

  public static final int icon_logo_position_charge = 0x7f0802cc;

  public static final int icon_manager = 0x7f0802cd;

  public static final int icon_manager1 = 0x7f0802ce;

  public static final int icon_mine = 0x7f0802cf;

  public static final int icon_more = 0x7f0802d0;

  public static final int icon_mother = 0x7f0802d1;

  public static final int icon_mother_checked = 0x7f0802d2;

  public static final int icon_must_input = 0x7f0802d3;

  public static final int icon_other = 0x7f0802d4;

  /**
   * icon_pb_theme1 to 5 all come before icon_pb_theme_bg1 to 5, since '1' to '5' sort before '_'.
   * That gives theme n = 0x7f0802d4 + n and theme_bg n = 0x7f0802d9 + n. For n = 3, that is 0x2d7
   * and 0x2dc.
   */
  public static final int icon_pb_theme1 = 0x7f0802d5;

  public static final int icon_pb_theme2 = 0x7f0802d6;

  public static final int icon_pb_theme3 = 0x7f0802d7;

  public static final int icon_pb_theme4 = 0x7f0802d8;

  public static final int icon_pb_theme5 = 0x7f0802d9;

  public static final int icon_pb_theme_bg1 = 0x7f0802da;

  public static final int icon_pb_theme_bg2 = 0x7f0802db;

  public static final int icon_pb_theme_bg3 = 0x7f0802dc;

  public static final int icon_pb_theme_bg4 = 0x7f0802dd;

  public static final int icon_pb_theme_bg5 = 0x7f0802de;

  public static final int icon_photo = 0x7f0802df;

  public static final int icon_position_charge_member = 0x7f0802e0;

  public static final int icon_position_charge_member2 = 0x7f0802e1;

  public static final int icon_set_pb = 0x7f0802e2;

  public static final int icon_sister = 0x7f0802e3;

  public static final int icon_son = 0x7f0802e4;

  public static final int icon_switch_camera_jh = 0x7f0802e5;

  public static final int icon_teach_category = 0x7f0802e6;

  public static final int icon_tip_newfriends = 0x7f0802e7;

  public static final int icon_unchecked_green = 0x7f0802e8;

  public static final int icon_uncle = 0x7f0802e9;

  public static final int icon_uncle1 = 0x7f0802ea;

  public static final int icon_uncle_checked = 0x7f0802eb;

  public static final int icon_video_jh_bg = 0x7f0802ec;

  public static final int icon_video_jh_rote = 0x7f0802ed;

  public static final int icon_watch = 0x7f0802ee;

  public static final int image_picker_capture = 0x7f0802ef;

  public static final int image_placeholder = 0x7f0802f0;

  public static final int img_capture = 0x7f0802f1;

  public static final int img_capture_checked = 0x7f0802f2;

  public static final int img_close_camera = 0x7f0802f3;

  public static final int img_close_camera_checked = 0x7f0802f4;

  public static final int img_hangup = 0x7f0802f5;

  public static final int img_mute = 0x7f0802f6;

  public static final int img_mute_checked = 0x7f0802f7;

  public static final int img_switch_camera = 0x7f0802f8;

  public static final int in_collect_sms = 0x7f0802f9;

  public static final int indicator = 0x7f0802fa;

  public static final int indicator_guide = 0x7f0802fb;

  public static final int indicator_normal = 0x7f0802fc;

  public static final int indicator_selected = 0x7f0802fd;

  public static final int info_window_background = 0x7f0802fe;

  /**
   * The four info_window_battery_ entries, _01 to _04, take 0x2ff to 0x302. Going from _02 (0x300)
   * back one gives 0x7f0802ff, so the group crosses a carry in the low byte without any change to
   * the high half.
   */
  public static final int info_window_battery_01 = 0x7f0802ff;

  public static final int info_window_battery_02 = 0x7f080300;

  public static final int info_window_battery_03 = 0x7f080301;

  public static final int info_window_battery_04 = 0x7f080302;

  public static final int info_window_circle = 0x7f080303;

  public static final int info_window_gps = 0x7f080304;

  public static final int info_window_lbs = 0x7f080305;

  public static final int info_window_navi = 0x7f080306;

  public static final int info_window_phone = 0x7f080307;

  public static final int info_window_share = 0x7f080308;

  public static final int info_window_wifi = 0x7f080309;

  public static final int item_background_grey = 0x7f08030a;

  public static final int item_background_white = 0x7f08030b;

  public static final int item_collect_sms_un = 0x7f08030c;

  public static final int item_course_time_icon = 0x7f08030d;

  public static final int item_divider = 0x7f08030e;

  public static final int item_divider_grey = 0x7f08030f;

  /**
   * The layer_list_ names run 0x310 to 0x318. The chat_record pair, border (0x317) then
   * pressed_border (0x318), keeps 'b' < 'p'.
   */
  public static final int layer_list_bg_border_bottom = 0x7f080310;

  public static final int layer_list_bg_border_bottom_course = 0x7f080311;

  public static final int layer_list_bg_border_left = 0x7f080312;

  public static final int layer_list_bg_border_right_course = 0x7f080313;

  public static final int layer_list_bg_border_top_bottom = 0x7f080314;

  public static final int layer_list_bg_green_border = 0x7f080315;

  public static final int layer_list_bg_red_border = 0x7f080316;

  public static final int layer_list_chat_record_border = 0x7f080317;

  public static final int layer_list_chat_record_pressed_border = 0x7f080318;

  public static final int lbs = 0x7f080319;

  public static final int loading_01 = 0x7f08031a;

  public static final int location_btn_device_background = 0x7f08031b;

  public static final int location_btn_navi_background = 0x7f08031c;

  public static final int location_btn_self_background = 0x7f08031d;

  public static final int location_btn_update_background = 0x7f08031e;

  public static final int location_icon_arrow_gps = 0x7f08031f;

  public static final int location_icon_default = 0x7f080320;

  public static final int location_icon_gps = 0x7f080321;

  public static final int location_icon_lbs = 0x7f080322;

  public static final int location_icon_self = 0x7f080323;

  public static final int location_icon_wifi = 0x7f080324;

  public static final int location_info_window = 0x7f080325;

  public static final int location_info_window_cancer = 0x7f080326;

  public static final int location_infow_window_background = 0x7f080327;

  public static final int location_map_type_normal = 0x7f080328;

  public static final int location_map_type_pressed = 0x7f080329;

  public static final int location_more_info = 0x7f08032a;

  public static final int location_scale_down = 0x7f08032b;

  public static final int location_scale_up = 0x7f08032c;

  /**
   * The login_ block runs 0x32d to 0x347. Each device_type entry has a large variant at 0x333 to
   * 0x337 and a small ic_ variant at 0x33e to 0x342. Within each the order is car, card, package,
   * pet, watch, so the small value is always the large value plus 11.
   */
  public static final int login_background = 0x7f08032d;

  public static final int login_bg_sign_up_success1 = 0x7f08032e;

  public static final int login_bind_device_item_bg = 0x7f08032f;

  public static final int login_btn = 0x7f080330;

  public static final int login_checkbox_checked = 0x7f080331;

  public static final int login_checkbox_normal = 0x7f080332;

  public static final int login_device_type_large_car = 0x7f080333;

  public static final int login_device_type_large_card = 0x7f080334;

  public static final int login_device_type_large_package = 0x7f080335;

  public static final int login_device_type_large_pet = 0x7f080336;

  public static final int login_device_type_large_watch = 0x7f080337;

  public static final int login_edit_text_cursor_color = 0x7f080338;

  public static final int login_guide_01 = 0x7f080339;

  public static final int login_guide_02 = 0x7f08033a;

  public static final int login_guide_bg = 0x7f08033b;

  public static final int login_ic_check_theme_checked = 0x7f08033c;

  public static final int login_ic_check_theme_nomal = 0x7f08033d;

  public static final int login_ic_device_type_small_car = 0x7f08033e;

  public static final int login_ic_device_type_small_card = 0x7f08033f;

  public static final int login_ic_device_type_small_package = 0x7f080340;

  public static final int login_ic_device_type_small_pet = 0x7f080341;

  public static final int login_ic_device_type_small_watch = 0x7f080342;

  public static final int login_ic_sign_up_success = 0x7f080343;

  public static final int login_icon_account = 0x7f080344;

  public static final int login_icon_password = 0x7f080345;

  public static final int login_qr_code_decode_error = 0x7f080346;

  public static final int login_sel_rectange_skip_item = 0x7f080347;

  public static final int look_for_watch_clock = 0x7f080348;

  public static final int love_heart_add = 0x7f080349;

  public static final int love_heart_bg = 0x7f08034a;

  public static final int love_heart_minus = 0x7f08034b;

  public static final int love_tip = 0x7f08034c;

  /**
   * The main_icon_device_ names take 0x34d to 0x379, 45 values (0x379 - 0x34d + 1).
   * main_icon_home_ and main_icon_tab_ follow, because "device" < "home" < "tab". Each tab has its
   * _selected entry one below its _unselected entry.
   */
  public static final int main_icon_device_app_store = 0x7f08034d;

  public static final int main_icon_device_call_records = 0x7f08034e;

  public static final int main_icon_device_clock = 0x7f08034f;

  public static final int main_icon_device_dnd = 0x7f080350;

  public static final int main_icon_device_factory_default = 0x7f080351;

  public static final int main_icon_device_falls = 0x7f080352;

  public static final int main_icon_device_family_member_normal = 0x7f080353;

  public static final int main_icon_device_find = 0x7f080354;

  public static final int main_icon_device_friends = 0x7f080355;

  public static final int main_icon_device_health = 0x7f080356;

  public static final int main_icon_device_iccid = 0x7f080357;

  public static final int main_icon_device_jxsh = 0x7f080358;

  public static final int main_icon_device_ll = 0x7f080359;

  public static final int main_icon_device_love_bonus = 0x7f08035a;

  public static final int main_icon_device_monitor = 0x7f08035b;

  public static final int main_icon_device_msg_normal = 0x7f08035c;

  public static final int main_icon_device_newfriends = 0x7f08035d;

  public static final int main_icon_device_night_mode = 0x7f08035e;

  public static final int main_icon_device_onoff = 0x7f08035f;

  public static final int main_icon_device_position_charge = 0x7f080360;

  public static final int main_icon_device_profile = 0x7f080361;

  public static final int main_icon_device_recharge = 0x7f080362;

  public static final int main_icon_device_remind = 0x7f080363;

  public static final int main_icon_device_remote_camera = 0x7f080364;

  public static final int main_icon_device_remote_open = 0x7f080365;

  public static final int main_icon_device_remote_record = 0x7f080366;

  public static final int main_icon_device_remote_shutdown = 0x7f080367;

  public static final int main_icon_device_ring = 0x7f080368;

  public static final int main_icon_device_schedule = 0x7f080369;

  public static final int main_icon_device_search = 0x7f08036a;

  public static final int main_icon_device_set_pb = 0x7f08036b;

  public static final int main_icon_device_sms_notify = 0x7f08036c;

  public static final int main_icon_device_sos = 0x7f08036d;

  public static final int main_icon_device_study_center = 0x7f08036e;

  public static final int main_icon_device_switch = 0x7f08036f;

  public static final int main_icon_device_takepills = 0x7f080370;

  public static final int main_icon_device_task = 0x7f080371;

  public static final int main_icon_device_telephone_box = 0x7f080372;

  public static final int main_icon_device_temp = 0x7f080373;

  public static final int main_icon_device_video_chat = 0x7f080374;

  public static final int main_icon_device_wechat = 0x7f080375;

  public static final int main_icon_device_white = 0x7f080376;

  public static final int main_icon_device_whitelist = 0x7f080377;

  public static final int main_icon_device_wifi = 0x7f080378;

  public static final int main_icon_device_workmode = 0x7f080379;

  public static final int main_icon_home_device_location = 0x7f08037a;

  public static final int main_icon_home_title_add_grey = 0x7f08037b;

  public static final int main_icon_tab_home_selected = 0x7f08037c;

  public static final int main_icon_tab_home_unselected = 0x7f08037d;

  public static final int main_icon_tab_my_selected = 0x7f08037e;

  public static final int main_icon_tab_my_unselected = 0x7f08037f;

  public static final int main_icon_use_length_logo = 0x7f080380;

  public static final int map_icon_change_device_mode = 0x7f080381;

  public static final int map_icon_change_device_sigle = 0x7f080382;

  public static final int map_icon_device_trail = 0x7f080383;

  public static final int map_icon_device_zone = 0x7f080384;

  public static final int map_icon_gps_location = 0x7f080385;

  public static final int map_icon_lbs_location = 0x7f080386;

  public static final int map_icon_location_device = 0x7f080387;

  public static final int map_icon_location_device_positon = 0x7f080388;

  public static final int map_icon_map_type = 0x7f080389;

  public static final int map_icon_phone_position = 0x7f08038a;

  public static final int map_icon_slfe_position = 0x7f08038b;

  public static final int map_icon_wifi_location = 0x7f08038c;

  public static final int map_shape_common_edit = 0x7f08038d;

  public static final int map_trail_arrow = 0x7f08038e;

  public static final int map_type = 0x7f08038f;

  /**
   * Each map_type_ kind has normal then selected: normal 0x390/0x391, satellite 0x392/0x393 and
   * traffic 0x394/0x395. Plain map_type (0x38f) comes first by the prefix rule.
   */
  public static final int map_type_normal_normal = 0x7f080390;

  public static final int map_type_normal_selected = 0x7f080391;

  public static final int map_type_satellite_normal = 0x7f080392;

  public static final int map_type_satellite_selected = 0x7f080393;

  public static final int map_type_traffic_normal = 0x7f080394;

  public static final int map_type_traffic_selected = 0x7f080395;

  public static final int me_icon_personal_data = 0x7f080396;

  public static final int me_icon_personal_destroy_account = 0x7f080397;

  public static final int me_icon_personal_device_list = 0x7f080398;

  public static final int me_icon_personal_modify_pwd = 0x7f080399;

  public static final int me_icon_personal_remove_adv = 0x7f08039a;

  public static final int menu_bg = 0x7f08039b;

  public static final int message_center_icon_lower_battery = 0x7f08039c;

  public static final int message_center_icon_range = 0x7f08039d;

  public static final int message_center_icon_sos = 0x7f08039e;

  public static final int message_center_icon_watch_removed = 0x7f08039f;

  public static final int message_remind_lower_battery = 0x7f0803a0;

  public static final int message_remind_remove_watch = 0x7f0803a1;

  public static final int message_remind_sos = 0x7f0803a2;

  public static final int met_ic_clear = 0x7f0803a3;

  public static final int modify_password_lock = 0x7f0803a4;

  public static final int monday_checked = 0x7f0803a5;

  public static final int monday_normal = 0x7f0803a6;

  public static final int mtrl_snackbar_background = 0x7f0803a7;

  public static final int mtrl_tabs_default_indicator = 0x7f0803a8;

  public static final int navigation_empty_icon = 0x7f0803a9;

  public static final int ngm = 0x7f0803aa;

  public static final int ngn = 0x7f0803ab;

  public static final int night_cancel_icon = 0x7f0803ac;

  public static final int night_mode_btn = 0x7f0803ad;

  public static final int night_mode_dialog_bg = 0x7f0803ae;

  public static final int no_data_shape = 0x7f0803af;

  public static final int notice = 0x7f0803b0;

  /**
   * The notification_ names run 0x3b1 to 0x3bb. notify_panel_notification_icon_bg (0x3bc) comes
   * after all of them because "notifi" < "notify". notice (0x3b0) comes before because "notic" <
   * "notif".
   */
  public static final int notification_action_background = 0x7f0803b1;

  public static final int notification_bg = 0x7f0803b2;

  public static final int notification_bg_low = 0x7f0803b3;

  public static final int notification_bg_low_normal = 0x7f0803b4;

  public static final int notification_bg_low_pressed = 0x7f0803b5;

  public static final int notification_bg_normal = 0x7f0803b6;

  public static final int notification_bg_normal_pressed = 0x7f0803b7;

  public static final int notification_icon_background = 0x7f0803b8;

  public static final int notification_template_icon_bg = 0x7f0803b9;

  public static final int notification_template_icon_low_bg = 0x7f0803ba;

  public static final int notification_tile_bg = 0x7f0803bb;

  public static final int notify_panel_notification_icon_bg = 0x7f0803bc;

  public static final int nsh = 0x7f0803bd;

  public static final int oldman_addnumber_image = 0x7f0803be;

  public static final int onoff_tip_icon = 0x7f0803bf;

  public static final int person_info_edit_background = 0x7f0803c0;

  public static final int personal_info_account = 0x7f0803c1;

  public static final int personal_info_check_btn_normal = 0x7f0803c2;

  public static final int personal_info_check_btn_pressed = 0x7f0803c3;

  public static final int personal_info_email = 0x7f0803c4;

  public static final int personal_info_gender = 0x7f0803c5;

  public static final int personal_info_name = 0x7f0803c6;

  public static final int personal_info_radio_checked = 0x7f0803c7;

  public static final int personal_info_radio_normal = 0x7f0803c8;

  public static final int personal_info_telephone = 0x7f0803c9;

  public static final int phone_book_btn_edit = 0x7f0803ca;

  public static final int phone_book_btn_pick = 0x7f0803cb;

  public static final int phone_book_icon_phone = 0x7f0803cc;

  public static final int phone_book_icon_role_other = 0x7f0803cd;

  public static final int phone_book_icon_tip = 0x7f0803ce;

  public static final int phone_book_pick_img_icon = 0x7f0803cf;

  public static final int photo_detail_next = 0x7f0803d0;

  public static final int photo_detail_pre = 0x7f0803d1;

  public static final int photo_detail_rotate_left = 0x7f0803d2;

  public static final int photo_detail_rotate_right = 0x7f0803d3;

  public static final int pre_video_chat_zxw_video_icon = 0x7f0803d4;

  public static final int profile_icon_tip = 0x7f0803d5;

  public static final int qr_code_bg = 0x7f0803d6;

  public static final int question_blue_left = 0x7f0803d7;

  public static final int question_blue_right = 0x7f0803d8;

  public static final int question_green_left = 0x7f0803d9;

  public static final int question_green_right = 0x7f0803da;

  public static final int question_orange_left = 0x7f0803db;

  public static final int question_orange_right = 0x7f0803dc;

  public static final int question_red_left = 0x7f0803dd;

  public static final int question_red_right = 0x7f0803de;

  /**
   * record_anim_01 to _07 map to 0x7f0803de + n, from 0x3df to 0x3e5. This holds only because each
   * suffix has two digits and no other name sorts between them.
   */
  public static final int record_anim_01 = 0x7f0803df;

  public static final int record_anim_02 = 0x7f0803e0;

  public static final int record_anim_03 = 0x7f0803e1;

  public static final int record_anim_04 = 0x7f0803e2;

  public static final int record_anim_05 = 0x7f0803e3;

  public static final int record_anim_06 = 0x7f0803e4;

  public static final int record_anim_07 = 0x7f0803e5;

  public static final int red_circle = 0x7f0803e6;

  public static final int register_account = 0x7f0803e7;

  public static final int register_nickname = 0x7f0803e8;

  public static final int register_password = 0x7f0803e9;

  public static final int register_register_id = 0x7f0803ea;

  public static final int register_scan = 0x7f0803eb;

  public static final int register_telephone = 0x7f0803ec;

  public static final int remote_shutdown_btn = 0x7f0803ed;

  public static final int safe_area_down = 0x7f0803ee;

  public static final int safe_area_seekbar_thumb = 0x7f0803ef;

  public static final int safe_area_seekbar_thumb_white = 0x7f0803f0;

  public static final int safe_area_up = 0x7f0803f1;

  public static final int saturday_checked = 0x7f0803f2;

  public static final int saturday_normal = 0x7f0803f3;

  public static final int scan_line = 0x7f0803f4;

  public static final int second_cling_tip = 0x7f0803f5;

  /**
   * All sel_ names, 0x3f6 to 0x419, come before all selector_ names, 0x41a to 0x424, because '_'
   * (0x5F) sorts before 'e' (0x65). The two prefixes never interleave.
   */
  public static final int sel_background_map_type = 0x7f0803f6;

  public static final int sel_background_section_item = 0x7f0803f7;

  public static final int sel_bg_week = 0x7f0803f8;

  public static final int sel_border_common_theme = 0x7f0803f9;

  public static final int sel_border_common_theme_grey = 0x7f0803fa;

  public static final int sel_btn_radio = 0x7f0803fb;

  public static final int sel_cb_theme_style = 0x7f0803fc;

  public static final int sel_cb_theme_style2 = 0x7f0803fd;

  public static final int sel_chat_emoji_background = 0x7f0803fe;

  public static final int sel_chat_emotion_panel_pressed = 0x7f0803ff;

  public static final int sel_chat_type_background = 0x7f080400;

  public static final int sel_chat_type_input = 0x7f080401;

  public static final int sel_chat_type_record = 0x7f080402;

  public static final int sel_check_background_round_green_grey = 0x7f080403;

  public static final int sel_check_round_background = 0x7f080404;

  public static final int sel_check_x = 0x7f080405;

  public static final int sel_color_tab = 0x7f080406;

  public static final int sel_common_item = 0x7f080407;

  public static final int sel_common_item_green = 0x7f080408;

  public static final int sel_common_item_w_8 = 0x7f080409;

  public static final int sel_common_submit_btn_background = 0x7f08040a;

  public static final int sel_device_check = 0x7f08040b;

  public static final int sel_device_edit_background = 0x7f08040c;

  public static final int sel_edu_check_style = 0x7f08040d;

  public static final int sel_health_calendar = 0x7f08040e;

  public static final int sel_login_checkbox_button = 0x7f08040f;

  public static final int sel_map_type_normal = 0x7f080410;

  public static final int sel_map_type_satellite = 0x7f080411;

  public static final int sel_map_type_traffic = 0x7f080412;

  public static final int sel_newtheme = 0x7f080413;

  public static final int sel_old_check = 0x7f080414;

  public static final int sel_select_item = 0x7f080415;

  public static final int sel_teach_detail_install = 0x7f080416;

  public static final int sel_tmclock_play_state = 0x7f080417;

  public static final int sel_trail_cb = 0x7f080418;

  public static final int sel_white_grey = 0x7f080419;

  public static final int selector_act_forgot_pwd_get_vcode_btn = 0x7f08041a;

  public static final int selector_act_login_btn = 0x7f08041b;

  public static final int selector_act_pre_video_dial_btn = 0x7f08041c;

  public static final int selector_act_sign_up_btn = 0x7f08041d;

  public static final int selector_act_whitelist_active_btn_unable = 0x7f08041e;

  public static final int selector_act_whitelist_not_active_btn_active = 0x7f08041f;

  public static final int selector_button_hangup = 0x7f080420;

  public static final int selector_checkbox_capture = 0x7f080421;

  public static final int selector_checkbox_close_camera = 0x7f080422;

  public static final int selector_checkbox_mute = 0x7f080423;

  public static final int selector_switch_camera = 0x7f080424;

  public static final int setting_icon_clock = 0x7f080425;

  public static final int setting_icon_direct = 0x7f080426;

  public static final int setting_icon_look_for_watch = 0x7f080427;

  public static final int setting_icon_message = 0x7f080428;

  public static final int setting_icon_profiles = 0x7f080429;

  public static final int setting_icon_push_switch = 0x7f08042a;

  public static final int setting_icon_restore_default_workmode = 0x7f08042b;

  public static final int setting_icon_shutdown = 0x7f08042c;

  public static final int setting_icon_sos = 0x7f08042d;

  public static final int setting_icon_telebook = 0x7f08042e;

  public static final int setting_icon_telephone = 0x7f08042f;

  public static final int setting_icon_voice_listener = 0x7f080430;

  public static final int setting_icon_workmode = 0x7f080431;

  public static final int setting_profile_01 = 0x7f080432;

  public static final int setting_profile_02 = 0x7f080433;

  public static final int setting_profile_03 = 0x7f080434;

  public static final int setting_profile_04 = 0x7f080435;

  public static final int shadow = 0x7f080436;

  /**
   * shap_collect_sms_top_bg (0x437) comes before every shape_ name because "shap_" < "shape". It
   * is used by its exact spelling, like the other fields.
   */
  public static final int shap_collect_sms_top_bg = 0x7f080437;

  public static final int shape_act_forgot_pwd_vcode_tv = 0x7f080438;

  public static final int shape_act_forgot_pwd_vcode_tv_unable = 0x7f080439;

  public static final int shape_act_login_btn = 0x7f08043a;

  public static final int shape_act_login_btn_unable = 0x7f08043b;

  public static final int shape_act_sign_up_btn = 0x7f08043c;

  public static final int shape_act_sign_up_btn_unable = 0x7f08043d;

  public static final int shape_act_whitelist_active_btn_unable_normal = 0x7f08043e;

  public static final int shape_act_whitelist_active_btn_unable_press = 0x7f08043f;

  public static final int shape_act_whitelist_not_active_btn_active_normal = 0x7f080440;

  public static final int shape_act_whitelist_not_active_btn_active_press = 0x7f080441;

  public static final int shape_adv_background = 0x7f080442;

  public static final int shape_background_translute = 0x7f080443;

  public static final int shape_border_green = 0x7f080444;

  public static final int shape_border_grey = 0x7f080445;

  public static final int shape_border_grey_white_solid = 0x7f080446;

  public static final int shape_btn_submit_normal = 0x7f080447;

  public static final int shape_btn_submit_pressed = 0x7f080448;

  public static final int shape_cancel_account = 0x7f080449;

  public static final int shape_chat_recording_background = 0x7f08044a;

  public static final int shape_close_collect_sms = 0x7f08044b;

  public static final int shape_collect_sms_list_bg = 0x7f08044c;

  public static final int shape_common_grey = 0x7f08044d;

  public static final int shape_common_white_16dp = 0x7f08044e;

  public static final int shape_custom_flow_bg = 0x7f08044f;

  public static final int shape_d4b1 = 0x7f080450;

  public static final int shape_device_edit_background = 0x7f080451;

  public static final int shape_edit_corners_10 = 0x7f080452;

  public static final int shape_green = 0x7f080453;

  public static final int shape_green_cirlce = 0x7f080454;

  public static final int shape_grey_cirlce = 0x7f080455;

  public static final int shape_grey_round_border = 0x7f080456;

  public static final int shape_health_background_calorie = 0x7f080457;

  public static final int shape_health_background_meter = 0x7f080458;

  public static final int shape_health_background_sleep = 0x7f080459;

  public static final int shape_health_background_sleep_old = 0x7f08045a;

  public static final int shape_health_background_walk = 0x7f08045b;

  public static final int shape_light_green = 0x7f08045c;

  public static final int shape_loading = 0x7f08045d;

  public static final int shape_login_edit = 0x7f08045e;

  public static final int shape_red = 0x7f08045f;

  public static final int shape_reset_password_item_background = 0x7f080460;

  public static final int shape_round_btn = 0x7f080461;

  public static final int shape_round_red = 0x7f080462;

  public static final int shape_text_conner_w_8 = 0x7f080463;

  public static final int shape_white_5_grey = 0x7f080464;

  public static final int shape_white_corners_5_dp = 0x7f080465;

  public static final int shape_white_round_background = 0x7f080466;

  public static final int sixth_cling_tip = 0x7f080467;

  public static final int skin_aio_friend_bubble_nor2 = 0x7f080468;

  public static final int skin_aio_user_bubble_nor2 = 0x7f080469;

  public static final int sos_icon_tip = 0x7f08046a;

  public static final int sound = 0x7f08046b;

  public static final int speech_alarm = 0x7f08046c;

  /**
   * The ssdk_ block holds 47 consecutive values, 0x46d to 0x49b. Its ssdk_oks_classic_ names,
   * 0x470 to 0x499, follow plain alphabetical order of their last word.
   */
  public static final int ssdk_auth_title_back = 0x7f08046d;

  public static final int ssdk_back_arr = 0x7f08046e;

  public static final int ssdk_logo = 0x7f08046f;

  public static final int ssdk_oks_classic_alipay = 0x7f080470;

  public static final int ssdk_oks_classic_bluetooth = 0x7f080471;

  public static final int ssdk_oks_classic_check_checked = 0x7f080472;

  public static final int ssdk_oks_classic_check_default = 0x7f080473;

  public static final int ssdk_oks_classic_douban = 0x7f080474;

  public static final int ssdk_oks_classic_dropbox = 0x7f080475;

  public static final int ssdk_oks_classic_email = 0x7f080476;

  public static final int ssdk_oks_classic_evernote = 0x7f080477;

  public static final int ssdk_oks_classic_facebook = 0x7f080478;

  public static final int ssdk_oks_classic_facebookmessenger = 0x7f080479;

  public static final int ssdk_oks_classic_flickr = 0x7f08047a;

  public static final int ssdk_oks_classic_foursquare = 0x7f08047b;

  public static final int ssdk_oks_classic_googleplus = 0x7f08047c;

  public static final int ssdk_oks_classic_instagram = 0x7f08047d;

  public static final int ssdk_oks_classic_instapaper = 0x7f08047e;

  public static final int ssdk_oks_classic_kaixin = 0x7f08047f;

  public static final int ssdk_oks_classic_kakaostory = 0x7f080480;

  public static final int ssdk_oks_classic_kakaotalk = 0x7f080481;

  public static final int ssdk_oks_classic_laiwang = 0x7f080482;

  public static final int ssdk_oks_classic_laiwangmoments = 0x7f080483;

  public static final int ssdk_oks_classic_line = 0x7f080484;

  public static final int ssdk_oks_classic_linkedin = 0x7f080485;

  public static final int ssdk_oks_classic_mingdao = 0x7f080486;

  public static final int ssdk_oks_classic_pinterest = 0x7f080487;

  public static final int ssdk_oks_classic_pocket = 0x7f080488;

  public static final int ssdk_oks_classic_progressbar = 0x7f080489;

  public static final int ssdk_oks_classic_qq = 0x7f08048a;

  public static final int ssdk_oks_classic_qzone = 0x7f08048b;

  public static final int ssdk_oks_classic_renren = 0x7f08048c;

  public static final int ssdk_oks_classic_shortmessage = 0x7f08048d;

  public static final int ssdk_oks_classic_sinaweibo = 0x7f08048e;

  public static final int ssdk_oks_classic_tencentweibo = 0x7f08048f;

  public static final int ssdk_oks_classic_tumblr = 0x7f080490;

  public static final int ssdk_oks_classic_twitter = 0x7f080491;

  public static final int ssdk_oks_classic_vkontakte = 0x7f080492;

  public static final int ssdk_oks_classic_wechat = 0x7f080493;

  public static final int ssdk_oks_classic_wechatfavorite = 0x7f080494;

  public static final int ssdk_oks_classic_wechatmoments = 0x7f080495;

  public static final int ssdk_oks_classic_whatsapp = 0x7f080496;

  public static final int ssdk_oks_classic_yixin = 0x7f080497;

  public static final int ssdk_oks_classic_yixinmoments = 0x7f080498;

  public static final int ssdk_oks_classic_youdao = 0x7f080499;

  public static final int ssdk_oks_ptr_ptr = 0x7f08049a;

  public static final int ssdk_title_div = 0x7f08049b;

  public static final int step_cal_step_length = 0x7f08049c;

  public static final int step_cal_switch = 0x7f08049d;

  public static final int step_cal_time_slot = 0x7f08049e;

  public static final int step_cal_weight = 0x7f08049f;

  public static final int submit_orange_background = 0x7f0804a0;

  public static final int sunday_checked = 0x7f0804a1;

  public static final int sunday_normal = 0x7f0804a2;

  /**
   * The four switch_custom_ entries take 0x4a3 to 0x4a6. switchs_ic_ follows at 0x4a7, since
   * "switch_" < "switchs".
   */
  public static final int switch_custom_thumb = 0x7f0804a3;

  public static final int switch_custom_track_off = 0x7f0804a4;

  public static final int switch_custom_track_on = 0x7f0804a5;

  public static final int switch_custom_track_selector = 0x7f0804a6;

  public static final int switchs_ic_battery = 0x7f0804a7;

  public static final int switchs_ic_call = 0x7f0804a8;

  public static final int switchs_ic_gps = 0x7f0804a9;

  public static final int switchs_ic_hht = 0x7f0804aa;

  public static final int switchs_ic_qq = 0x7f0804ab;

  public static final int switchs_ic_remove = 0x7f0804ac;

  public static final int switchs_ic_wechat = 0x7f0804ad;

  public static final int tab_btn_back_background = 0x7f0804ae;

  public static final int tab_safe_zone = 0x7f0804af;

  public static final int temp_measure_format_change = 0x7f0804b0;

  public static final int temp_measure_icon_auto_measure = 0x7f0804b1;

  public static final int temp_measure_icon_format_change = 0x7f0804b2;

  public static final int temp_measure_icon_hands_temp = 0x7f0804b3;

  public static final int temp_measure_icon_measure_setting = 0x7f0804b4;

  public static final int temp_measure_icon_more = 0x7f0804b5;

  public static final int temp_measure_icon_more_func_bg = 0x7f0804b6;

  public static final int temp_measure_icon_setting = 0x7f0804b7;

  public static final int temp_measure_icon_setting_zone = 0x7f0804b8;

  public static final int temp_measure_icon_stirn_temp = 0x7f0804b9;

  public static final int temp_measure_icon_temp_alarm = 0x7f0804ba;

  public static final int third_cling_tip = 0x7f0804bb;

  public static final int thursday_checked = 0x7f0804bc;

  public static final int thursday_normal = 0x7f0804bd;

  public static final int title_bar_icon_device_switch_bg = 0x7f0804be;

  public static final int title_bar_icon_dowm = 0x7f0804bf;

  public static final int toast_frame = 0x7f0804c0;

  public static final int tooltip_frame_dark = 0x7f0804c1;

  public static final int tooltip_frame_light = 0x7f0804c2;

  public static final int trail_base_station_left = 0x7f0804c3;

  public static final int trail_base_station_right = 0x7f0804c4;

  public static final int trail_cb_checked = 0x7f0804c5;

  public static final int trail_cb_normal = 0x7f0804c6;

  public static final int trail_gps_left = 0x7f0804c7;

  public static final int trail_gps_right = 0x7f0804c8;

  public static final int trail_wifi_left = 0x7f0804c9;

  public static final int trail_wifi_right = 0x7f0804ca;

  public static final int trans_bg = 0x7f0804cb;

  public static final int tuesday_checked = 0x7f0804cc;

  public static final int tuesday_normal = 0x7f0804cd;

  /**
   * update_green_01 to _04 take 0x4ce to 0x4d1, that is 0x7f0804cd + n.
   */
  public static final int update_green_01 = 0x7f0804ce;

  public static final int update_green_02 = 0x7f0804cf;

  public static final int update_green_03 = 0x7f0804d0;

  public static final int update_green_04 = 0x7f0804d1;

  public static final int use_length_ic_no_data = 0x7f0804d2;

  public static final int video_chat_ic_group_chat = 0x7f0804d3;

  public static final int video_chat_ic_single_chat = 0x7f0804d4;

  public static final int video_default_ic = 0x7f0804d5;

  public static final int view_recording_cancer = 0x7f0804d6;

  public static final int view_recording_record = 0x7f0804d7;

  /**
   * The seven vpi__tab_ entries take 0x4d8 to 0x4de. "selected" names come before "unselected"
   * names, and within each the order is focused, plain, pressed.
   */
  public static final int vpi__tab_indicator = 0x7f0804d8;

  public static final int vpi__tab_selected_focused_holo = 0x7f0804d9;

  public static final int vpi__tab_selected_holo = 0x7f0804da;

  public static final int vpi__tab_selected_pressed_holo = 0x7f0804db;

  public static final int vpi__tab_unselected_focused_holo = 0x7f0804dc;

  public static final int vpi__tab_unselected_holo = 0x7f0804dd;

  public static final int vpi__tab_unselected_pressed_holo = 0x7f0804de;

  public static final int watch_clock_cb_closed = 0x7f0804df;

  public static final int watch_clock_cb_opened = 0x7f0804e0;

  public static final int watch_clock_cheked = 0x7f0804e1;

  public static final int watch_clock_normal = 0x7f0804e2;

  public static final int watch_orange_60_60 = 0x7f0804e3;

  public static final int wednesday_checked = 0x7f0804e4;

  public static final int wednesday_normal = 0x7f0804e5;

  public static final int welcome_background = 0x7f0804e6;

  public static final int welcome_skip_advertisement = 0x7f0804e7;

  public static final int wifi = 0x7f0804e8;

  public static final int wifi_device = 0x7f0804e9;

  /**
   * wifi_level_01 to _04 take 0x4ea to 0x4ed (0x7f0804e9 + n). They come after wifi (0x4e8) and
   * wifi_device (0x4e9) because "d" < "l".
   */
  public static final int wifi_level_01 = 0x7f0804ea;

  public static final int wifi_level_02 = 0x7f0804eb;

  public static final int wifi_level_03 = 0x7f0804ec;

  public static final int wifi_level_04 = 0x7f0804ed;

  /**
   * This field holds the highest value, 0x7f0804ee, or 2131231982 in decimal. Its entry index
   * 0x4ee is 1262, which equals 6 plus the 1256 steps from the first field. The top byte 0x7f is
   * below 0x80, so every value is a positive int and signed comparisons keep the list order.
   */
  public static final int work_mode_icon_tip = 0x7f0804ee;

  /**
   * The private constructor is the only one declared, so no code outside this class can make an
   * instance. Every member is a static constant read through the class name.
   */
  private R$drawable() {}
}
