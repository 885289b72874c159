/*
 * Maps each string resource name to a fixed int identifier, one public static field per name, so
 * other code can request text through the Android resource system by number instead of by name.
 * Every value has the same upper half, 0x7F13, and the lower half rises by exactly one from field
 * to field, from 0x0000 to 0x01D8. The names run in strict alphabetical order, so a field's value
 * comes from its position in that order and not from anything its name says. The class has no
 * methods and no instance state; every use is a direct read of one static field.
 */
package com.lanvadex.surfingapp;

/**
 * Being final, the class cannot be subclassed. No constructor is declared, so Java supplies a
 * default public one, but an instance would carry nothing because every field is static. The
 * fields are not final, so they are not compile-time constants: they cannot serve as switch case
 * labels, each use reads the field at run time instead of having the number copied in, and any
 * code can assign a new value that later reads will then see.
 */
public final class R$string {
    /**
     * First entry, with lower half 0x0000, so its position in the sorted sequence is zero. In
     * decimal, 0x7F130000 is 127 × 16777216 + 19 × 65536 = 2130706432 + 1245184 = 2131951616,
     * which fits in a positive int because it is below 2147483647. No value in the table is zero.
     */
    public static int a_new_premium_task_is_available_for_you = 0x7F130000;
    /**
     * Falls directly after the previous name because the two differ first at 'p' against 'v' and
     * 'p' comes first. Its value is one higher, 0x0001, which shows how the sorted position sets
     * the number.
     */
    public static int a_new_version_of_the_app_s_is_available = 0x7F130001;
    /**
     * Names beginning "a_" sort ahead of names beginning "abc" because the underscore, code 95,
     * comes before 'b', code 98. The sort therefore works character by character on the raw name,
     * and an underscore is an ordinary character in it, not a word break.
     */
    public static int abc_action_bar_home_description = 0x7F130002;
    public static int abc_action_bar_up_description = 0x7F130003;
    public static int abc_action_menu_overflow_description = 0x7F130004;
    public static int abc_action_mode_done = 0x7F130005;
    public static int abc_activity_chooser_view_see_all = 0x7F130006;
    public static int abc_activitychooserview_choose_application = 0x7F130007;
    /**
     * The "off" and "on" variants sit next to each other, off first, because 'f' sorts before 'n'.
     * Their values are 0x0008 and 0x0009, adjacent but unrelated in meaning, so code must not
     * infer one ID from the other by adding or subtracting one.
     */
    public static int abc_capital_off = 0x7F130008;
    public static int abc_capital_on = 0x7F130009;
    public static int abc_menu_alt_shortcut_label = 0x7F13000A;
    public static int abc_menu_ctrl_shortcut_label = 0x7F13000B;
    public static int abc_menu_delete_shortcut_label = 0x7F13000C;
    public static int abc_menu_enter_shortcut_label = 0x7F13000D;
    public static int abc_menu_function_shortcut_label = 0x7F13000E;
    public static int abc_menu_meta_shortcut_label = 0x7F13000F;
    public static int abc_menu_shift_shortcut_label = 0x7F130010;
    public static int abc_menu_space_shortcut_label = 0x7F130011;
    public static int abc_menu_sym_shortcut_label = 0x7F130012;
    public static int abc_prepend_shortcut_label = 0x7F130013;
    public static int abc_search_hint = 0x7F130014;
    public static int abc_searchview_description_clear = 0x7F130015;
    public static int abc_searchview_description_query = 0x7F130016;
    public static int abc_searchview_description_search = 0x7F130017;
    public static int abc_searchview_description_submit = 0x7F130018;
    public static int abc_searchview_description_voice = 0x7F130019;
    public static int abc_shareactionprovider_share_with = 0x7F13001A;
    public static int abc_shareactionprovider_share_with_application = 0x7F13001B;
    public static int abc_toolbar_collapse_description = 0x7F13001C;
    /**
     * Worked position: the lower half 0x001D is 29, so this is the thirtieth field counting from
     * the first at zero. The difference between any two IDs in this table gives how far apart
     * their names are in the sorted list.
     */
    public static int account = 0x7F13001D;
    public static int account_settings = 0x7F13001E;
    public static int account_setup = 0x7F13001F;
    public static int add_screenshot = 0x7F130020;
    public static int affiliate_program = 0x7F130021;
    public static int allow = 0x7F130022;
    public static int allow_update_installation = 0x7F130023;
    /**
     * A long name gets no special handling. Its value is the next in sequence, 0x0024, the same as
     * any short name in that position.
     */
    public static int alternatively_go_to_s_and_install_the_downloaded_ipwebsurf_apk_file_from_there = 0x7F130024;
    public static int an_error_of_web_page = 0x7F130025;
    /**
     * "an_error..." sorts before "androidx..." because at the third character the underscore, code
     * 95, beats 'd', code 100. A prefix that looks like a library namespace is still placed purely
     * by this character comparison among the other names.
     */
    public static int androidx_compose_foundation_autofill = 0x7F130026;
    public static int androidx_compose_ui_autofill = 0x7F130027;
    public static int androidx_startup = 0x7F130028;
    public static int app_icon = 0x7F130029;
    /**
     * Lower half 0x002A is 42, so this field sits at position 42. As with every field, other code
     * reads the value at run time.
     */
    public static int app_name = 0x7F13002A;
    public static int appbar_scrolling_view_behavior = 0x7F13002B;
    public static int attempting_to_connect_s = 0x7F13002C;
    public static int attention = 0x7F13002D;
    public static int back_page_limit = 0x7F13002E;
    public static int balance = 0x7F13002F;
    public static int block_task = 0x7F130030;
    public static int blocked = 0x7F130031;
    public static int bottom_sheet_behavior = 0x7F130032;
    public static int bottomsheet_action_collapse = 0x7F130033;
    public static int bottomsheet_action_expand = 0x7F130034;
    public static int bottomsheet_action_expand_halfway = 0x7F130035;
    public static int bottomsheet_drag_handle_clicked = 0x7F130036;
    public static int bottomsheet_drag_handle_content_description = 0x7F130037;
    public static int call_notification_answer_action = 0x7F130038;
    public static int call_notification_answer_video_action = 0x7F130039;
    public static int call_notification_decline_action = 0x7F13003A;
    public static int call_notification_hang_up_action = 0x7F13003B;
    public static int call_notification_incoming_text = 0x7F13003C;
    public static int call_notification_ongoing_text = 0x7F13003D;
    public static int call_notification_screening_text = 0x7F13003E;
    /**
     * "can_t..." sorts before "cancel" because the underscore, 95, comes before 'c', 99. A name
     * with an underscore can therefore appear ahead of a shorter word that shares its letters.
     */
    public static int can_t_go_back = 0x7F13003F;
    public static int cancel = 0x7F130040;
    public static int change = 0x7F130041;
    public static int change_captcha = 0x7F130042;
    public static int character_counter_content_description = 0x7F130043;
    public static int character_counter_overflowed_content_description = 0x7F130044;
    public static int character_counter_pattern = 0x7F130045;
    public static int clear_text_end_icon_content_description = 0x7F130046;
    public static int close = 0x7F130047;
    public static int close_drawer = 0x7F130048;
    public static int close_sheet = 0x7F130049;
    public static int close_tab = 0x7F13004A;
    public static int color_theme = 0x7F13004B;
    /**
     * Only the identifier is held here. The text it refers to is fetched by looking the number up,
     * never by reading this field as text. Names that look like configuration keys are treated the
     * same as any interface label.
     */
    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7F13004C;
    public static int come_back = 0x7F13004D;
    /**
     * This shared prefix forms one block of fifteen consecutive values, 0x004E through 0x005C,
     * only because sorting places the names together. The next name, with a different continuation
     * after "common_", follows at 0x005D since "common_g" sorts before "common_o".
     */
    public static int common_google_play_services_enable_button = 0x7F13004E;
    public static int common_google_play_services_enable_text = 0x7F13004F;
    public static int common_google_play_services_enable_title = 0x7F130050;
    public static int common_google_play_services_install_button = 0x7F130051;
    public static int common_google_play_services_install_text = 0x7F130052;
    public static int common_google_play_services_install_title = 0x7F130053;
    public static int common_google_play_services_notification_channel_name = 0x7F130054;
    public static int common_google_play_services_notification_ticker = 0x7F130055;
    public static int common_google_play_services_unknown_issue = 0x7F130056;
    public static int common_google_play_services_unsupported_text = 0x7F130057;
    public static int common_google_play_services_update_button = 0x7F130058;
    public static int common_google_play_services_update_text = 0x7F130059;
    public static int common_google_play_services_update_title = 0x7F13005A;
    public static int common_google_play_services_updating_text = 0x7F13005B;
    public static int common_google_play_services_wear_update_text = 0x7F13005C;
    public static int common_open_on_phone = 0x7F13005D;
    public static int common_signin_button_text = 0x7F13005E;
    public static int common_signin_button_text_long = 0x7F13005F;
    public static int complete_in_the_app = 0x7F130060;
    public static int complete_our_checklist_in_five_minutes = 0x7F130061;
    public static int confirm_execution = 0x7F130062;
    public static int connection_error = 0x7F130063;
    public static int connection_timeout = 0x7F130064;
    public static int continue_earning = 0x7F130065;
    public static int cookie_redirect_default_message = 0x7F130066;
    public static int copy_task_id = 0x7F130067;
    /**
     * Lower half 0x0068 is 104. Several general error names are scattered through the table rather
     * than grouped, because each one is placed by its first letters, such as "default",
     * "connection", "internal" and "unknown".
     */
    public static int default_error_message = 0x7F130068;
    public static int default_popup_window_title = 0x7F130069;
    public static int default_web_client_id = 0x7F13006A;
    public static int describe_the_issue = 0x7F13006B;
    public static int do_not_use_recaptcha_for_tasks = 0x7F13006C;
    public static int don_t_show_the_hint_again = 0x7F13006D;
    public static int download = 0x7F13006E;
    public static int downloading_file = 0x7F13006F;
    public static int dropdown_menu = 0x7F130070;
    public static int each_update_adds_new_features_and_fixes_old_bugs_tap_download = 0x7F130071;
    public static int earnings = 0x7F130072;
    public static int empty_server_response = 0x7F130073;
    public static int enable_notifications_main_text = 0x7F130074;
    public static int enter_a_valid_url = 0x7F130075;
    public static int enter_url_of_screenshot = 0x7F130076;
    public static int error_a11y_label = 0x7F130077;
    public static int error_disable_repeat_clicks = 0x7F130078;
    public static int error_icon_content_description = 0x7F130079;
    public static int error_loading_initial_url_description = 0x7F13007A;
    public static int example_of_instruction_text_from_the_task = 0x7F13007B;
    public static int examples_of_completion = 0x7F13007C;
    public static int exposed_dropdown_menu_content_description = 0x7F13007D;
    public static int fab_transformation_scrim_behavior = 0x7F13007E;
    public static int fab_transformation_sheet_behavior = 0x7F13007F;
    public static int failed_to_create_file = 0x7F130080;
    public static int failed_to_load_captcha_image = 0x7F130081;
    public static int failed_to_load_web_page = 0x7F130082;
    public static int fcm_fallback_notification_channel_label = 0x7F130083;
    public static int file_downloaded = 0x7F130084;
    public static int files_downloads = 0x7F130085;
    public static int firebase_database_url = 0x7F130086;
    public static int follow_us_on_social_media = 0x7F130087;
    public static int font_size_in_the_task = 0x7F130088;
    public static int funds_are_not_being_displayed = 0x7F130089;
    /**
     * A mixed-case name is still sorted where its first differing characters put it. Here "gcm"
     * comes before "goo" because 'c' sorts before 'o', so the upper-case letter later in the name
     * has no effect on its position.
     */
    public static int gcm_defaultSenderId = 0x7F13008A;
    public static int google_api_key = 0x7F13008B;
    public static int google_app_id = 0x7F13008C;
    public static int google_crash_reporting_api_key = 0x7F13008D;
    public static int google_storage_bucket = 0x7F13008E;
    public static int great_downloading = 0x7F13008F;
    public static int help = 0x7F130090;
    public static int help_center = 0x7F130091;
    public static int hide_bottom_view_on_scroll_behavior = 0x7F130092;
    public static int hide_hint_for_screenshot_button = 0x7F130093;
    public static int hint = 0x7F130094;
    public static int home = 0x7F130095;
    public static int how_to_get_more_tasks = 0x7F130096;
    public static int i_want_more_tasks = 0x7F130097;
    public static int icon_content_description = 0x7F130098;
    public static int id_is_out_of_date = 0x7F130099;
    public static int in_progress = 0x7F13009A;
    public static int incorrect_screenshot_url = 0x7F13009B;
    public static int increase_your_earnings = 0x7F13009C;
    public static int indeterminate = 0x7F13009D;
    public static int install = 0x7F13009E;
    public static int install_app = 0x7F13009F;
    public static int internal_server_error = 0x7F1300A0;
    public static int invite_friends_and_earn = 0x7F1300A1;
    public static int it_looks_like_the_captcha_didn_t_load_n_s = 0x7F1300A2;
    public static int it_will_take_a_little_time_to_download_after_that_we_ll_proceed_to_installation = 0x7F1300A3;
    public static int item_view_role_description = 0x7F1300A4;
    public static int keyword_research = 0x7F1300A5;
    /**
     * Language names run from 0x00A6 to 0x00AF, but that span is not all languages: "lang_title"
     * at 0x00AD falls between "lang_spanish" and "lang_ukrainian" because 't' sits between 's' and
     * 'u'. Code looping over this numeric range to list languages would pick up that non-language
     * entry.
     */
    public static int lang_arabic = 0x7F1300A6;
    public static int lang_chinese = 0x7F1300A7;
    public static int lang_english = 0x7F1300A8;
    public static int lang_french = 0x7F1300A9;
    public static int lang_portuguese = 0x7F1300AA;
    public static int lang_russian = 0x7F1300AB;
    public static int lang_spanish = 0x7F1300AC;
    /**
     * Lower half 0x00AD is 173. It sits inside the language names only because of alphabetical
     * order.
     */
    public static int lang_title = 0x7F1300AD;
    public static int lang_ukrainian = 0x7F1300AE;
    public static int lang_uzbek = 0x7F1300AF;
    public static int later = 0x7F1300B0;
    public static int learn_more = 0x7F1300B1;
    public static int link_copied = 0x7F1300B2;
    public static int loading_captcha_please_wait_a_moment_nor_try_s = 0x7F1300B3;
    public static int loading_error = 0x7F1300B4;
    public static int loading_indicator = 0x7F1300B5;
    /**
     * Names beginning "m3_" come before those beginning "m3c_" because the underscore, 95, sorts
     * before 'c', 99. That splits what look like related families into two separate blocks, 0x00B6
     * to 0x00C5 and from 0x00C6 onward.
     */
    public static int m3_exceed_max_badge_text_suffix = 0x7F1300B6;
    public static int m3_ref_typeface_brand_medium = 0x7F1300B7;
    public static int m3_ref_typeface_brand_regular = 0x7F1300B8;
    public static int m3_ref_typeface_plain_medium = 0x7F1300B9;
    public static int m3_ref_typeface_plain_regular = 0x7F1300BA;
    public static int m3_sys_motion_easing_emphasized = 0x7F1300BB;
    public static int m3_sys_motion_easing_emphasized_accelerate = 0x7F1300BC;
    public static int m3_sys_motion_easing_emphasized_decelerate = 0x7F1300BD;
    public static int m3_sys_motion_easing_emphasized_path_data = 0x7F1300BE;
    public static int m3_sys_motion_easing_legacy = 0x7F1300BF;
    public static int m3_sys_motion_easing_legacy_accelerate = 0x7F1300C0;
    public static int m3_sys_motion_easing_legacy_decelerate = 0x7F1300C1;
    public static int m3_sys_motion_easing_linear = 0x7F1300C2;
    public static int m3_sys_motion_easing_standard = 0x7F1300C3;
    public static int m3_sys_motion_easing_standard_accelerate = 0x7F1300C4;
    public static int m3_sys_motion_easing_standard_decelerate = 0x7F1300C5;
    /**
     * This prefix makes one contiguous block from 0x00C6 to 0x0107. That is 0x41 = 65 steps, so 66
     * fields, and it stays unbroken because no other name sorts between its first and last
     * members.
     */
    public static int m3c_bottom_sheet_collapse_description = 0x7F1300C6;
    public static int m3c_bottom_sheet_dismiss_description = 0x7F1300C7;
    public static int m3c_bottom_sheet_drag_handle_description = 0x7F1300C8;
    public static int m3c_bottom_sheet_expand_description = 0x7F1300C9;
    public static int m3c_bottom_sheet_pane_title = 0x7F1300CA;
    public static int m3c_date_input_headline = 0x7F1300CB;
    public static int m3c_date_input_headline_description = 0x7F1300CC;
    public static int m3c_date_input_invalid_for_pattern = 0x7F1300CD;
    public static int m3c_date_input_invalid_not_allowed = 0x7F1300CE;
    public static int m3c_date_input_invalid_year_range = 0x7F1300CF;
    public static int m3c_date_input_label = 0x7F1300D0;
    public static int m3c_date_input_no_input_description = 0x7F1300D1;
    public static int m3c_date_input_title = 0x7F1300D2;
    public static int m3c_date_picker_headline = 0x7F1300D3;
    public static int m3c_date_picker_headline_description = 0x7F1300D4;
    public static int m3c_date_picker_navigate_to_year_description = 0x7F1300D5;
    public static int m3c_date_picker_no_selection_description = 0x7F1300D6;
    public static int m3c_date_picker_scroll_to_earlier_years = 0x7F1300D7;
    public static int m3c_date_picker_scroll_to_later_years = 0x7F1300D8;
    public static int m3c_date_picker_switch_to_calendar_mode = 0x7F1300D9;
    public static int m3c_date_picker_switch_to_day_selection = 0x7F1300DA;
    public static int m3c_date_picker_switch_to_input_mode = 0x7F1300DB;
    public static int m3c_date_picker_switch_to_next_month = 0x7F1300DC;
    public static int m3c_date_picker_switch_to_previous_month = 0x7F1300DD;
    public static int m3c_date_picker_switch_to_year_selection = 0x7F1300DE;
    public static int m3c_date_picker_title = 0x7F1300DF;
    public static int m3c_date_picker_today_description = 0x7F1300E0;
    public static int m3c_date_picker_year_picker_pane_title = 0x7F1300E1;
    public static int m3c_date_range_input_invalid_range_input = 0x7F1300E2;
    public static int m3c_date_range_input_title = 0x7F1300E3;
    public static int m3c_date_range_picker_day_in_range = 0x7F1300E4;
    public static int m3c_date_range_picker_end_headline = 0x7F1300E5;
    public static int m3c_date_range_picker_scroll_to_next_month = 0x7F1300E6;
    public static int m3c_date_range_picker_scroll_to_previous_month = 0x7F1300E7;
    public static int m3c_date_range_picker_start_headline = 0x7F1300E8;
    public static int m3c_date_range_picker_title = 0x7F1300E9;
    public static int m3c_dialog = 0x7F1300EA;
    public static int m3c_dropdown_menu_collapsed = 0x7F1300EB;
    public static int m3c_dropdown_menu_expanded = 0x7F1300EC;
    public static int m3c_dropdown_menu_toggle = 0x7F1300ED;
    public static int m3c_floating_toolbar_collapse = 0x7F1300EE;
    public static int m3c_floating_toolbar_expand = 0x7F1300EF;
    public static int m3c_search_bar_search = 0x7F1300F0;
    public static int m3c_snackbar_dismiss = 0x7F1300F1;
    public static int m3c_snackbar_pane_title = 0x7F1300F2;
    public static int m3c_suggestions_available = 0x7F1300F3;
    public static int m3c_time_input_dialog_title = 0x7F1300F4;
    public static int m3c_time_picker_am = 0x7F1300F5;
    public static int m3c_time_picker_dialog_title = 0x7F1300F6;
    public static int m3c_time_picker_hour = 0x7F1300F7;
    public static int m3c_time_picker_hour_24h_suffix = 0x7F1300F8;
    public static int m3c_time_picker_hour_selection = 0x7F1300F9;
    public static int m3c_time_picker_hour_suffix = 0x7F1300FA;
    public static int m3c_time_picker_hour_text_field = 0x7F1300FB;
    public static int m3c_time_picker_minute = 0x7F1300FC;
    public static int m3c_time_picker_minute_selection = 0x7F1300FD;
    public static int m3c_time_picker_minute_suffix = 0x7F1300FE;
    public static int m3c_time_picker_minute_text_field = 0x7F1300FF;
    public static int m3c_time_picker_period_toggle_description = 0x7F130100;
    public static int m3c_time_picker_pm = 0x7F130101;
    public static int m3c_time_picker_toggle_keyboard = 0x7F130102;
    public static int m3c_time_picker_toggle_touch = 0x7F130103;
    public static int m3c_tooltip_long_press_label = 0x7F130104;
    public static int m3c_tooltip_pane_description = 0x7F130105;
    public static int m3c_wide_navigation_rail_close_rail = 0x7F130106;
    public static int m3c_wide_navigation_rail_pane_title = 0x7F130107;
    /**
     * "material_" follows the whole "m3c_" block because the digit '3', code 51, sorts before 'a',
     * code 97. In this ordering, digits in a name place it ahead of letters at the same position.
     */
    public static int material_clock_display_divider = 0x7F130108;
    public static int material_clock_toggle_content_description = 0x7F130109;
    public static int material_hour_24h_suffix = 0x7F13010A;
    public static int material_hour_selection = 0x7F13010B;
    public static int material_hour_suffix = 0x7F13010C;
    public static int material_minute_selection = 0x7F13010D;
    public static int material_minute_suffix = 0x7F13010E;
    public static int material_motion_easing_accelerated = 0x7F13010F;
    public static int material_motion_easing_decelerated = 0x7F130110;
    public static int material_motion_easing_emphasized = 0x7F130111;
    public static int material_motion_easing_linear = 0x7F130112;
    public static int material_motion_easing_standard = 0x7F130113;
    public static int material_slider_range_end = 0x7F130114;
    public static int material_slider_range_start = 0x7F130115;
    public static int material_slider_value = 0x7F130116;
    public static int material_timepicker_am = 0x7F130117;
    public static int material_timepicker_clock_mode_description = 0x7F130118;
    public static int material_timepicker_hour = 0x7F130119;
    public static int material_timepicker_minute = 0x7F13011A;
    public static int material_timepicker_pm = 0x7F13011B;
    public static int material_timepicker_select_time = 0x7F13011C;
    public static int material_timepicker_text_input_mode_description = 0x7F13011D;
    public static int menu = 0x7F13011E;
    public static int more_about_payment_systems_and_deadlines = 0x7F13011F;
    public static int more_details = 0x7F130120;
    public static int more_than_s_other_users = 0x7F130121;
    /**
     * "mtrl_" follows "more_" because, at the second character, 'o' sorts before 't'. The
     * mtrl_picker names alone take 0x0131 to 0x0155, which is 37 consecutive values.
     */
    public static int mtrl_badge_numberless_content_description = 0x7F130122;
    public static int mtrl_checkbox_button_icon_path_checked = 0x7F130123;
    public static int mtrl_checkbox_button_icon_path_group_name = 0x7F130124;
    public static int mtrl_checkbox_button_icon_path_indeterminate = 0x7F130125;
    public static int mtrl_checkbox_button_icon_path_name = 0x7F130126;
    public static int mtrl_checkbox_button_path_checked = 0x7F130127;
    public static int mtrl_checkbox_button_path_group_name = 0x7F130128;
    public static int mtrl_checkbox_button_path_name = 0x7F130129;
    public static int mtrl_checkbox_button_path_unchecked = 0x7F13012A;
    public static int mtrl_checkbox_state_description_checked = 0x7F13012B;
    public static int mtrl_checkbox_state_description_indeterminate = 0x7F13012C;
    public static int mtrl_checkbox_state_description_unchecked = 0x7F13012D;
    public static int mtrl_chip_close_icon_content_description = 0x7F13012E;
    public static int mtrl_exceed_max_badge_number_content_description = 0x7F13012F;
    public static int mtrl_exceed_max_badge_number_suffix = 0x7F130130;
    public static int mtrl_picker_a11y_next_month = 0x7F130131;
    public static int mtrl_picker_a11y_prev_month = 0x7F130132;
    public static int mtrl_picker_announce_current_range_selection = 0x7F130133;
    public static int mtrl_picker_announce_current_selection = 0x7F130134;
    public static int mtrl_picker_announce_current_selection_none = 0x7F130135;
    public static int mtrl_picker_cancel = 0x7F130136;
    public static int mtrl_picker_confirm = 0x7F130137;
    public static int mtrl_picker_date_header_selected = 0x7F130138;
    public static int mtrl_picker_date_header_title = 0x7F130139;
    public static int mtrl_picker_date_header_unselected = 0x7F13013A;
    public static int mtrl_picker_day_of_week_column_header = 0x7F13013B;
    public static int mtrl_picker_end_date_description = 0x7F13013C;
    public static int mtrl_picker_invalid_format = 0x7F13013D;
    public static int mtrl_picker_invalid_format_example = 0x7F13013E;
    public static int mtrl_picker_invalid_format_use = 0x7F13013F;
    public static int mtrl_picker_invalid_range = 0x7F130140;
    public static int mtrl_picker_navigate_to_current_year_description = 0x7F130141;
    public static int mtrl_picker_navigate_to_year_description = 0x7F130142;
    public static int mtrl_picker_out_of_range = 0x7F130143;
    public static int mtrl_picker_range_header_only_end_selected = 0x7F130144;
    public static int mtrl_picker_range_header_only_start_selected = 0x7F130145;
    public static int mtrl_picker_range_header_selected = 0x7F130146;
    public static int mtrl_picker_range_header_title = 0x7F130147;
    public static int mtrl_picker_range_header_unselected = 0x7F130148;
    public static int mtrl_picker_save = 0x7F130149;
    public static int mtrl_picker_start_date_description = 0x7F13014A;
    public static int mtrl_picker_text_input_date_hint = 0x7F13014B;
    public static int mtrl_picker_text_input_date_range_end_hint = 0x7F13014C;
    public static int mtrl_picker_text_input_date_range_start_hint = 0x7F13014D;
    public static int mtrl_picker_text_input_day_abbr = 0x7F13014E;
    public static int mtrl_picker_text_input_month_abbr = 0x7F13014F;
    public static int mtrl_picker_text_input_year_abbr = 0x7F130150;
    public static int mtrl_picker_today_description = 0x7F130151;
    public static int mtrl_picker_toggle_to_calendar_input_mode = 0x7F130152;
    public static int mtrl_picker_toggle_to_day_selection = 0x7F130153;
    public static int mtrl_picker_toggle_to_text_input_mode = 0x7F130154;
    public static int mtrl_picker_toggle_to_year_selection = 0x7F130155;
    public static int mtrl_switch_thumb_group_name = 0x7F130156;
    public static int mtrl_switch_thumb_path_checked = 0x7F130157;
    public static int mtrl_switch_thumb_path_morphing = 0x7F130158;
    public static int mtrl_switch_thumb_path_name = 0x7F130159;
    public static int mtrl_switch_thumb_path_pressed = 0x7F13015A;
    public static int mtrl_switch_thumb_path_unchecked = 0x7F13015B;
    public static int mtrl_switch_track_decoration_path = 0x7F13015C;
    public static int mtrl_switch_track_path = 0x7F13015D;
    public static int mtrl_timepicker_cancel = 0x7F13015E;
    public static int mtrl_timepicker_confirm = 0x7F13015F;
    public static int nav_app_bar_navigate_up_description = 0x7F130160;
    public static int nav_app_bar_open_drawer_description = 0x7F130161;
    public static int navigation_menu = 0x7F130162;
    /**
     * "need_scroll" precedes "new_letters" because 'e' sorts before 'w' at the third character.
     * Neighbouring values like these carry no shared meaning.
     */
    public static int need_scroll = 0x7F130163;
    public static int new_letters = 0x7F130164;
    public static int new_tab_opened_close_it_when_the_timer_ends = 0x7F130165;
    public static int new_version = 0x7F130166;
    public static int new_vip_task = 0x7F130167;
    public static int no_app_found_to_open_this_file = 0x7F130168;
    public static int no_data_for_the_previous_task = 0x7F130169;
    public static int no_internet = 0x7F13016A;
    public static int not_selected = 0x7F13016B;
    /**
     * Lower half 0x016C is 364. Worked distance: subtracting the lower half of "account", 0x001D
     * (29), gives 335, the number of positions between the two names in the sorted sequence.
     */
    public static int ok = 0x7F13016C;
    public static int open = 0x7F13016D;
    public static int open_in_external_browser = 0x7F13016E;
    public static int paid_letters = 0x7F13016F;
    public static int password_toggle_content_description = 0x7F130170;
    public static int path_password_eye = 0x7F130171;
    public static int path_password_eye_mask_strike_through = 0x7F130172;
    public static int path_password_eye_mask_visible = 0x7F130173;
    public static int path_password_strike_through = 0x7F130174;
    public static int payment_is_not_immediate_up_to_three_days = 0x7F130175;
    /**
     * This entry and the one later named "template_percent" share a word but hold different
     * values, 0x0176 and 0x01B5. Each name gets its own distinct number, and no two fields in the
     * table hold the same value.
     */
    public static int percent = 0x7F130176;
    public static int press_back_again = 0x7F130177;
    public static int press_button_for_screenshot_hint = 0x7F130178;
    public static int private_office = 0x7F130179;
    public static int problem_with_the_previous_task = 0x7F13017A;
    public static int problem_with_this_task = 0x7F13017B;
    public static int project_id = 0x7F13017C;
    public static int promotion_of_sites = 0x7F13017D;
    public static int push_notifications = 0x7F13017E;
    public static int range_end = 0x7F13017F;
    public static int range_start = 0x7F130180;
    public static int ready_to_earn_tap_here = 0x7F130181;
    public static int recaptcha_error = 0x7F130182;
    public static int receive_notifications_for_new_tasks = 0x7F130183;
    public static int received_incorrect_data = 0x7F130184;
    public static int referrals = 0x7F130185;
    public static int refresh_web_page = 0x7F130186;
    public static int report = 0x7F130187;
    public static int retry = 0x7F130188;
    public static int return_to_home_screen = 0x7F130189;
    /**
     * "s_right_now" follows "return_to_home_screen" only because 'r' sorts before 's'. It then
     * comes ahead of "screenshot", since the underscore, 95, sorts before 'c', 99.
     */
    public static int s_right_now = 0x7F13018A;
    public static int screenshot = 0x7F13018B;
    public static int screenshot_successfully_sent = 0x7F13018C;
    public static int screenshot_uploading_error = 0x7F13018D;
    public static int screenshots = 0x7F13018E;
    public static int search = 0x7F13018F;
    public static int search_menu_title = 0x7F130190;
    public static int search_on_page = 0x7F130191;
    public static int search_on_page_result_initial = 0x7F130192;
    public static int searchbar_scrolling_view_behavior = 0x7F130193;
    public static int searchview_clear_text_content_description = 0x7F130194;
    public static int searchview_navigation_content_description = 0x7F130195;
    public static int selected = 0x7F130196;
    public static int send = 0x7F130197;
    public static int sent_rarely_and_won_t_annoy_you = 0x7F130198;
    public static int server_returned_html = 0x7F130199;
    public static int server_returned_invalid_data_format = 0x7F13019A;
    public static int settings = 0x7F13019B;
    public static int share = 0x7F13019C;
    public static int show = 0x7F13019D;
    public static int show_download_permission = 0x7F13019E;
    public static int show_instructions = 0x7F13019F;
    public static int side_sheet_accessibility_pane_title = 0x7F1301A0;
    public static int side_sheet_behavior = 0x7F1301A1;
    public static int skip = 0x7F1301A2;
    public static int snackbar_pane_title = 0x7F1301A3;
    /**
     * These two names differ only at their last part, and "ok" sorts before "vk", giving 0x01A4
     * and 0x01A5.
     */
    public static int soc_header_ok = 0x7F1301A4;
    public static int soc_header_vk = 0x7F1301A5;
    public static int something_went_wrong = 0x7F1301A6;
    public static int start_the_task_again = 0x7F1301A7;
    public static int state_empty = 0x7F1301A8;
    public static int state_off = 0x7F1301A9;
    public static int state_on = 0x7F1301AA;
    public static int statistics = 0x7F1301AB;
    public static int status_bar_notification_info_overflow = 0x7F1301AC;
    public static int step_d_from_d = 0x7F1301AD;
    public static int support = 0x7F1301AE;
    public static int support_service = 0x7F1301AF;
    public static int switch_role = 0x7F1301B0;
    public static int tab = 0x7F1301B1;
    public static int task_data_not_received = 0x7F1301B2;
    public static int task_id_copied = 0x7F1301B3;
    public static int tasks_completed_today = 0x7F1301B4;
    /**
     * Lower half 0x01B5 is 437. Like every entry, its value rises with alphabetical order, so
     * comparing two IDs from this table as ints gives the same result as comparing their names.
     */
    public static int template_percent = 0x7F1301B5;
    public static int text_captcha = 0x7F1301B6;
    public static int text_complaint_sent = 0x7F1301B7;
    public static int text_copied = 0x7F1301B8;
    public static int text_not_received = 0x7F1301B9;
    public static int the_application_will_close_and_the_installation_will_start_automatically = 0x7F1301BA;
    public static int the_average_support_response_time_may_depend = 0x7F1301BB;
    public static int the_task_has_not_been_paid_for = 0x7F1301BC;
    public static int the_update_is_ready_for_installation = 0x7F1301BD;
    public static int time_session_finished = 0x7F1301BE;
    public static int timer = 0x7F1301BF;
    public static int to_confirm_the_task_change_the_captcha_type = 0x7F1301C0;
    public static int to_install_the_update_pull_down_the_notification_shade_and_tap_on_ipwebsurf_apk = 0x7F1301C1;
    public static int tooltip_description = 0x7F1301C2;
    public static int tooltip_label = 0x7F1301C3;
    /**
     * Lower half 0x01C4 is 452. A generic error name at this position is just another number to
     * the lookup, with no ordering link to the other error names above it.
     */
    public static int unknown_error = 0x7F1301C4;
    public static int update_downloaded_but_how_to_install_it = 0x7F1301C5;
    public static int update_from_market = 0x7F1301C6;
    public static int update_from_site = 0x7F1301C7;
    public static int update_ipweb_surf = 0x7F1301C8;
    public static int update_size_s = 0x7F1301C9;
    public static int updating_the_app_through_ipweb_surf_is_just_as_safe_as_using_an_app_store = 0x7F1301CA;
    public static int url_not_received = 0x7F1301CB;
    public static int user_avatar = 0x7F1301CC;
    public static int vip_tasks = 0x7F1301CD;
    public static int wait_timer = 0x7F1301CE;
    public static int want_task_by_id = 0x7F1301CF;
    public static int want_task_input_hint = 0x7F1301D0;
    public static int we_need_system_permission_to_install_the_update_with_new_features = 0x7F1301D1;
    public static int we_re_always_here = 0x7F1301D2;
    public static int we_ve_updated_globally = 0x7F1301D3;
    public static int withdraw_rubles = 0x7F1301D4;
    public static int write = 0x7F1301D5;
    public static int wrong_id = 0x7F1301D6;
    public static int your_message = 0x7F1301D7;
    /**
     * Last entry, with lower half 0x01D8 = 472, so positions 0 to 472 give 473 fields in all. In
     * decimal the value is 2131951616 + 472 = 2131952088, the largest in the table, and it still
     * fits in a positive int.
     */
    public static int your_version_is_s_and_the_new_one_is_s = 0x7F1301D8;
}
