/*
 * Maps string resource names to the integer IDs the Android build assigns, so code passes a field
 * such as R$string.app_name to Context.getString or Resources.getString and gets the text for the
 * current configuration at run time. Every field is a static final int set from a literal, which
 * makes each one a compile-time constant that javac copies into any class reading it; a caller
 * only sees a changed value after it is recompiled. The class holds no state and no methods, so
 * there is no call order to respect. The IDs generally rise in the names' alphabetical order but
 * leave gaps, so no ID can be computed from a neighbour.
 */
package com.galbevo.commonbusiness;

/**
 * Final and holding only constants, the class works purely as a lookup table; code reads its
 * fields statically, and an instance would carry nothing.
 */
public final class R$string {
    /**
     * Each value is an opaque ID for getString or setText(int), to be compared only for equality
     * and not persisted, because a rebuild may renumber it; the abc_ fields here take 27
     * consecutive IDs, 2131820544 through 2131820570.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The field only names the resource, while the text it resolves to comes from the app's
     * resources, so changing that text needs no change to this class.
     */
    public static final int androidx_camera_default_config_provider = 2131820571;
    /**
     * The jump from 2131820571 to 2131820573 shows the IDs are not dense: stepping from
     * androidx_camera_default_config_provider by adding one gives 2131820572, a number no field
     * here names.
     */
    public static final int app_name = 2131820573;
    public static final int appbar_scrolling_view_behavior = 2131820574;
    /**
     * Declared out of alphabetical place, yet its value 2131820589 sits between brvah_loading at
     * 2131820588 and character_counter_content_description at 2131820590, so declaration order in
     * this class says nothing about ID order; sort by value where order matters.
     */
    public static final int business_card_people = 2131820589;
    public static final int banner_adapter_null_error = 2131820582;
    public static final int banner_adapter_use_error = 2131820583;
    public static final int bottom_sheet_behavior = 2131820584;
    /**
     * These four IDs run consecutively, 2131820585 to 2131820588, but that adjacency comes from
     * name sorting and is not something code may rely on.
     */
    public static final int brvah_load_complete = 2131820585;
    public static final int brvah_load_end = 2131820586;
    public static final int brvah_load_failed = 2131820587;
    public static final int brvah_loading = 2131820588;
    public static final int character_counter_content_description = 2131820590;
    public static final int character_counter_pattern = 2131820591;
    public static final int close_light = 2131820592;
    public static final int common_privacy_agreement = 2131820593;
    public static final int common_switch_name = 2131820594;
    public static final int cv_app_name = 2131820596;
    public static final int fab_transformation_scrim_behavior = 2131820597;
    public static final int fab_transformation_sheet_behavior = 2131820598;
    /**
     * The weekday fields are scattered: fri is 2131820599, mon 2131820657, sat 2131820744, sun
     * 2131820770, thu 2131820775, tue 2131820782 and wed 2131820826, so mapping a day index to its
     * label needs an explicit table of these fields rather than arithmetic on one base ID.
     */
    public static final int fri = 2131820599;
    public static final int gesture_password_guide_creat_btn = 2131820600;
    public static final int gesture_password_guide_text = 2131820601;
    public static final int gesture_set_password_again = 2131820602;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820604;
    /**
     * Referencing the field instead of copying its number keeps a caller tied to the name, so a
     * rebuild that shifts the value is picked up on that caller's next compile.
     */
    public static final int hms_apk_not_installed_hints = 2131820605;
    public static final int hms_bindfaildlg_message = 2131820606;
    public static final int hms_bindfaildlg_title = 2131820607;
    public static final int hms_confirm = 2131820608;
    public static final int hms_is_spoof = 2131820609;
    public static final int hms_push_channel = 2131820610;
    public static final int hms_spoof_hints = 2131820611;
    public static final int indicator_color_error = 2131820612;
    public static final int indicator_null_error = 2131820613;
    /**
     * The ip_ group runs without gaps from 2131820614 to 2131820624, eleven IDs for eleven fields.
     */
    public static final int ip_all_images = 2131820614;
    public static final int ip_complete = 2131820615;
    public static final int ip_folder_image_count = 2131820616;
    public static final int ip_origin = 2131820617;
    public static final int ip_origin_size = 2131820618;
    public static final int ip_photo_crop = 2131820619;
    public static final int ip_preview = 2131820620;
    public static final int ip_preview_count = 2131820621;
    public static final int ip_preview_image_count = 2131820622;
    public static final int ip_select_complete = 2131820623;
    public static final int ip_select_limit = 2131820624;
    public static final int loading = 2131820626;
    /**
     * From lockpattern_cancel_button_text at 2131820627 through lockscreen_input_old_code at
     * 2131820645 the nineteen IDs are contiguous, because the two prefixes sort next to each other
     * and share one unbroken run.
     */
    public static final int lockpattern_cancel_button_text = 2131820627;
    public static final int lockpattern_confirm_button_text = 2131820628;
    public static final int lockpattern_continue_button_text = 2131820629;
    public static final int lockpattern_need_to_confirm = 2131820630;
    public static final int lockpattern_need_to_unlock_wrong = 2131820631;
    public static final int lockpattern_pattern_confirmed_sucess = 2131820632;
    public static final int lockpattern_pattern_entered_header = 2131820633;
    public static final int lockpattern_recording_incorrect_too_short = 2131820634;
    public static final int lockpattern_recording_inprogress = 2131820635;
    public static final int lockpattern_recording_intro_header_one = 2131820636;
    public static final int lockpattern_recording_intro_header_two = 2131820637;
    public static final int lockpattern_retry_button_text = 2131820638;
    public static final int lockpattern_settings_help_how_to_record = 2131820639;
    public static final int lockscreen_access_pattern_cell_added = 2131820640;
    public static final int lockscreen_access_pattern_cleared = 2131820641;
    public static final int lockscreen_access_pattern_detected = 2131820642;
    public static final int lockscreen_access_pattern_start = 2131820643;
    public static final int lockscreen_input_new_code = 2131820644;
    public static final int lockscreen_input_old_code = 2131820645;
    public static final int mon = 2131820657;
    public static final int mtrl_chip_close_icon_content_description = 2131820658;
    public static final int open_light = 2131820660;
    public static final int password_toggle_content_description = 2131820662;
    public static final int path_password_eye = 2131820663;
    public static final int path_password_eye_mask_strike_through = 2131820664;
    public static final int path_password_eye_mask_visible = 2131820665;
    public static final int path_password_strike_through = 2131820666;
    /**
     * pickerview_cancel through pickerview_year take eight consecutive IDs, 2131820667 to
     * 2131820674, ordered alphabetically by name rather than by the size of the time unit.
     */
    public static final int pickerview_cancel = 2131820667;
    public static final int pickerview_day = 2131820668;
    public static final int pickerview_hours = 2131820669;
    public static final int pickerview_minutes = 2131820670;
    public static final int pickerview_month = 2131820671;
    public static final int pickerview_seconds = 2131820672;
    public static final int pickerview_submit = 2131820673;
    public static final int pickerview_year = 2131820674;
    /**
     * The picture_ fields fill 2131820675 through 2131820735 with no gaps, 61 IDs for 61 names,
     * and the run ends just before push_cat_body at 2131820736.
     */
    public static final int picture_all_audio = 2131820675;
    public static final int picture_audio = 2131820676;
    public static final int picture_audio_empty = 2131820677;
    public static final int picture_audio_error = 2131820678;
    public static final int picture_camera = 2131820679;
    public static final int picture_camera_roll = 2131820680;
    public static final int picture_camera_roll_num = 2131820681;
    public static final int picture_cancel = 2131820682;
    public static final int picture_choose_limit_seconds = 2131820683;
    public static final int picture_choose_max_seconds = 2131820684;
    public static final int picture_choose_min_seconds = 2131820685;
    public static final int picture_completed = 2131820686;
    public static final int picture_confirm = 2131820687;
    public static final int picture_data_exception = 2131820688;
    public static final int picture_data_null = 2131820689;
    public static final int picture_done = 2131820690;
    public static final int picture_done_front_num = 2131820691;
    public static final int picture_empty = 2131820692;
    public static final int picture_empty_audio_title = 2131820693;
    public static final int picture_empty_title = 2131820694;
    public static final int picture_error = 2131820695;
    public static final int picture_gif_tag = 2131820696;
    public static final int picture_go_setting = 2131820697;
    public static final int picture_jurisdiction = 2131820698;
    public static final int picture_know = 2131820699;
    public static final int picture_long_chart = 2131820700;
    public static final int picture_message_audio_max_num = 2131820701;
    public static final int picture_message_max_num = 2131820702;
    public static final int picture_message_video_max_num = 2131820703;
    public static final int picture_min_img_num = 2131820704;
    public static final int picture_min_video_num = 2131820705;
    public static final int picture_not_crop_data = 2131820706;
    public static final int picture_original_image = 2131820707;
    public static final int picture_pause_audio = 2131820708;
    public static final int picture_photo_camera = 2131820709;
    public static final int picture_photo_pictures = 2131820710;
    public static final int picture_photo_recording = 2131820711;
    public static final int picture_photograph = 2131820712;
    public static final int picture_play_audio = 2131820713;
    public static final int picture_please = 2131820714;
    public static final int picture_please_select = 2131820715;
    public static final int picture_preview = 2131820716;
    public static final int picture_preview_image_num = 2131820717;
    public static final int picture_preview_num = 2131820718;
    public static final int picture_prompt = 2131820719;
    public static final int picture_prompt_content = 2131820720;
    public static final int picture_quit_audio = 2131820721;
    public static final int picture_record_video = 2131820722;
    public static final int picture_recording_time_is_short = 2131820723;
    public static final int picture_rule = 2131820724;
    public static final int picture_save_error = 2131820725;
    public static final int picture_save_success = 2131820726;
    public static final int picture_select = 2131820727;
    public static final int picture_send = 2131820728;
    public static final int picture_send_num = 2131820729;
    public static final int picture_stop_audio = 2131820730;
    public static final int picture_take_picture = 2131820731;
    public static final int picture_tape = 2131820732;
    public static final int picture_video_error = 2131820733;
    public static final int picture_video_toast = 2131820734;
    public static final int picture_warning = 2131820735;
    public static final int push_cat_body = 2131820736;
    public static final int push_cat_head = 2131820737;
    public static final int sat = 2131820744;
    public static final int scan_qr = 2131820745;
    public static final int scan_title = 2131820746;
    public static final int search_menu_title = 2131820747;
    /**
     * Only the resource ID is held here; the text itself lives in the string resources and must be
     * read through Resources at run time.
     */
    public static final int security_public_key = 2131820748;
    public static final int setting_camera_permission = 2131820749;
    public static final int setting_loaction_permission = 2131820750;
    public static final int setting_storge_permission = 2131820751;
    /**
     * The srl_ IDs run contiguously from 2131820752 to 2131820768, and footer entries come before
     * header entries only because of alphabetical sorting.
     */
    public static final int srl_component_falsify = 2131820752;
    public static final int srl_content_empty = 2131820753;
    public static final int srl_footer_failed = 2131820754;
    public static final int srl_footer_finish = 2131820755;
    public static final int srl_footer_loading = 2131820756;
    public static final int srl_footer_nothing = 2131820757;
    public static final int srl_footer_pulling = 2131820758;
    public static final int srl_footer_refreshing = 2131820759;
    public static final int srl_footer_release = 2131820760;
    public static final int srl_header_failed = 2131820761;
    public static final int srl_header_finish = 2131820762;
    public static final int srl_header_loading = 2131820763;
    public static final int srl_header_pulling = 2131820764;
    public static final int srl_header_refreshing = 2131820765;
    public static final int srl_header_release = 2131820766;
    public static final int srl_header_secondary = 2131820767;
    public static final int srl_header_update = 2131820768;
    public static final int status_bar_notification_info_overflow = 2131820769;
    public static final int sun = 2131820770;
    public static final int system_default_channel = 2131820774;
    public static final int thu = 2131820775;
    public static final int tue = 2131820782;
    public static final int ucrop_crop = 2131820783;
    public static final int ucrop_gif_tag = 2131820784;
    public static final int ucrop_label_edit_photo = 2131820785;
    public static final int ucrop_label_original = 2131820786;
    public static final int ucrop_menu_crop = 2131820787;
    public static final int ucrop_rotate = 2131820788;
    public static final int ucrop_scale = 2131820789;
    /**
     * The umeng_socialize_ IDs are consecutive, 2131820790 to 2131820795, six fields in all.
     */
    public static final int umeng_socialize_sharetodouban = 2131820790;
    public static final int umeng_socialize_sharetolinkin = 2131820791;
    public static final int umeng_socialize_sharetorenren = 2131820792;
    public static final int umeng_socialize_sharetosina = 2131820793;
    public static final int umeng_socialize_sharetotencent = 2131820794;
    public static final int umeng_socialize_sharetotwitter = 2131820795;
    /**
     * The wb_ block spans 2131820798 to 2131820822, twenty-five IDs on twenty-five fields, and wed
     * follows at 2131820826.
     */
    public static final int wb_bank_ocr_preview_tip = 2131820798;
    public static final int wb_ocr_all_right_reserved = 2131820799;
    public static final int wb_ocr_cancel = 2131820800;
    public static final int wb_ocr_driver_license_figure_image_tip = 2131820801;
    public static final int wb_ocr_figure_image = 2131820802;
    public static final int wb_ocr_figure_image_tip = 2131820803;
    public static final int wb_ocr_go_set = 2131820804;
    public static final int wb_ocr_idcard_tips = 2131820805;
    public static final int wb_ocr_national_emblem_image = 2131820806;
    public static final int wb_ocr_national_emblem_image_tip = 2131820807;
    public static final int wb_ocr_network_not_support = 2131820808;
    public static final int wb_ocr_next_step = 2131820809;
    public static final int wb_ocr_open_camera_permission = 2131820810;
    public static final int wb_ocr_original_image = 2131820811;
    public static final int wb_ocr_sure = 2131820812;
    public static final int wb_ocr_tips = 2131820813;
    public static final int wb_ocr_tips_open_permission = 2131820814;
    public static final int wb_ocr_title_bar_content = 2131820815;
    public static final int wb_ocr_transcript_image = 2131820816;
    public static final int wb_ocr_upload_idcard = 2131820817;
    public static final int wb_ocr_upload_vehicle_license_ = 2131820818;
    public static final int wb_ocr_vehicle_license_figure_image_tip = 2131820819;
    public static final int wb_ocr_vehicle_license_title_bar_content = 2131820820;
    public static final int wb_ocr_vehicle_transcript_image_tip = 2131820821;
    public static final int wb_ocr_verify_error = 2131820822;
    public static final int wed = 2131820826;
}
