package com.selnelor.tvsetting.interfaces;

import com.selnelor.tvsetting.R;

/**
 * Option tables of the setting pages. Each row is {driver value, R.string label}; the row order
 * is the order shown, and the row index is what the pages exchange with their widgets
 * (Util.createArrayOfParameters reads column 1, Util.getIndexFromArray maps a driver value back
 * to its row). Driver values are those of tvlogic/ItemIdForm where the same setting exists.
 */
public class InterfaceValueMaps {

    /** Row 0 must be off (0) and row 1 on (1): several pages use the index as the flag. */
    public static final int[][] on_off = {
            {0, R.string.off},
            {1, R.string.on},
    };

    /** AD play port: the index is the "AD to some port" flag. */
    public static final int[][] only_all = {
            {0, R.string.only},
            {1, R.string.all},
    };

    /** ItemIdForm's picture modes (Standard 0, Vivid 4, Soft 2, User 3); 2 shows as Dynamic. */
    public static final int[][] picture_mode = {
            {0, R.string.pic_mode_standard_string},
            {4, R.string.pic_mode_vivid_string},
            {2, R.string.pic_mode_dynamic_string},
            {3, R.string.pic_mode_user_string},
    };

    /** Row 0 must be the auto mode: AspectBaseLogic turns AFD on for index 0 only. */
    public static final int[][] picture_aspect = {
            {5, R.string.aspect_auto_string},
            {0, R.string.aspect_16_9_string},
            {2, R.string.aspect_4_3_string},
            {4, R.string.aspect_point2point_string},
            {9, R.string.aspect_panorama_string},
            {11, R.string.aspect_zoom1_string},
            {12, R.string.aspect_zoom2_string},
            {8, R.string.aspect_cinema_string},
            {6, R.string.aspect_subtitle_string},
    };

    /** Used instead of picture_aspect for signals above 720 lines; row 0 is again auto. */
    public static final int[][] picturehd_aspect = {
            {5, R.string.aspect_auto_string},
            {0, R.string.aspect_16_9_string},
            {2, R.string.aspect_4_3_string},
            {4, R.string.aspect_point2point_string},
    };

    public static final int[][] picture_clrtmp = {
            {0, R.string.clr_tmp_nature_string},
            {1, R.string.clr_tmp_cool_string},
            {2, R.string.clr_tmp_warm_string},
    };

    /** Shared by MEMC level, noise reduction and flesh tone. */
    public static final int[][] picture_level = {
            {0, R.string.level_off},
            {1, R.string.level_low},
            {2, R.string.level_middle},
            {3, R.string.level_high},
    };

    public static final int[][] pc_mode = {
            {0, R.string.pc_mode_auto},
            {1, R.string.pc_mode_pc},
            {2, R.string.pc_mode_video},
    };

    /** HDMI input EDID type (ItemIdForm HDMI_EDID_Version). */
    public static final int[][] hdmi_version = {
            {0, R.string.str_hdmi_version_2_0},
            {1, R.string.str_hdmi_version_1_4},
            {2, R.string.str_hdmi_version_auto},
    };

    /** 3D modes; row 6 (auto) is sent as row 0 on a 4K timing by MenuOf3DLogic. */
    public static final int[][] menu_of_3d_mode = {
            {0, R.string.off},
            {1, R.string.menu_of_3d_2d_to_3d_string},
            {2, R.string.menu_of_3d_left_right_string},
            {3, R.string.menu_of_3d_up_down_string},
            {4, R.string.menu_of_3d_frame_string},
            {5, R.string.menu_of_3d_line_string},
            {6, R.string.menu_of_3d_auto_string},
    };

    /** Same rows as menu_of_3d_mode; the page itself remaps row 6 to row 0 on 4K. */
    public static final int[][] menu_of_3d_mode_4k = {
            {0, R.string.off},
            {1, R.string.menu_of_3d_2d_to_3d_string},
            {2, R.string.menu_of_3d_left_right_string},
            {3, R.string.menu_of_3d_up_down_string},
            {4, R.string.menu_of_3d_frame_string},
            {5, R.string.menu_of_3d_line_string},
            {6, R.string.menu_of_3d_auto_string},
    };

    /** ATV MTS modes; the page keeps only the rows the channel reports as supported. */
    public static final int[][] menu_of_mts_mode = {
            {0, R.string.menu_of_mts_mono_string},
            {1, R.string.menu_of_mts_stereo_string},
            {2, R.string.menu_of_mts_dual_a_string},
            {3, R.string.menu_of_mts_dual_b_string},
            {4, R.string.menu_of_mts_dual_ab_string},
            {5, R.string.menu_of_mts_btsc_mono_string},
            {6, R.string.menu_of_mts_btsc_stereo_string},
            {7, R.string.menu_of_mts_btsc_sap_string},
            {8, R.string.menu_of_mts_nicam_forced_mono_string},
            {9, R.string.menu_of_mts_nicam_mono_string},
            {10, R.string.menu_of_mts_nicam_stereo_string},
            {11, R.string.menu_of_mts_nicam_dual_a_string},
            {12, R.string.menu_of_mts_nicam_dual_b_string},
            {13, R.string.menu_of_mts_nicam_dual_ab_string},
            {14, R.string.menu_of_mts_auto_string},
    };

    /**
     * Every ATV sound system, row i = system i. AudioSystemLogic folds the row found here onto
     * audio_system_adapter: 0-2 BG, 3 I, 4-8 DK, 9 L, 10-13 M.
     */
    public static final int[][] audio_system = {
            {0, R.string.audsys_bg_string},
            {1, R.string.audsys_bg_string},
            {2, R.string.audsys_bg_string},
            {3, R.string.audsys_i_string},
            {4, R.string.audsys_dk_string},
            {5, R.string.audsys_dk_string},
            {6, R.string.audsys_dk_string},
            {7, R.string.audsys_dk_string},
            {8, R.string.audsys_dk_string},
            {9, R.string.audsys_l_string},
            {10, R.string.audsys_m_string},
            {11, R.string.audsys_m_string},
            {12, R.string.audsys_m_string},
            {13, R.string.audsys_m_string},
    };

    /** The sound systems offered, one per family, in the order AudioSystemLogic folds to. */
    public static final int[][] audio_system_adapter = {
            {0, R.string.audsys_bg_string},
            {3, R.string.audsys_i_string},
            {4, R.string.audsys_dk_string},
            {9, R.string.audsys_l_string},
            {10, R.string.audsys_m_string},
    };

    /** Row 5 must be the user mode: an EQ change switches to sound_mode[5][0]. */
    public static final int[][] sound_mode = {
            {0, R.string.snd_mode_standard_string},
            {1, R.string.snd_mode_dialog_string},
            {2, R.string.snd_mode_music_string},
            {3, R.string.snd_mode_movie_string},
            {4, R.string.snd_mode_sports_string},
            {5, R.string.snd_mode_user_string},
    };

    public static final int[][] srs_mode = {
            {7, R.string.str_srs_bass},
            {2, R.string.str_srs_surround},
    };

    /** Row 0 (night, 1) greys out surround; the driver's 0 (normal) enables it. */
    public static final int[][] dbx_volume = {
            {1, R.string.str_dbx_night},
            {0, R.string.str_dbx_normal},
    };

    public static final int[][] dbx2_sonics = {
            {0, R.string.str_dbx2_sonics_standard},
            {1, R.string.str_dbx2_sonics_music},
            {2, R.string.str_dbx2_sonics_movie},
            {3, R.string.str_dbx2_sonics_speech},
            {4, R.string.str_dbx2_sonics_night},
            {5, R.string.str_dbx2_sonics_sports},
            {6, R.string.str_dbx2_sonics_concert},
            {10, R.string.str_dbx2_sonics_off},
    };

    public static final int[][] dap_sound_mode = {
            {0, R.string.str_dap_sound_mode_auto},
            {1, R.string.str_dap_sound_mode_movie},
            {2, R.string.str_dap_sound_mode_music},
            {3, R.string.str_dap_sound_mode_game},
            {4, R.string.str_dap_sound_mode_news},
            {5, R.string.str_dap_sound_mode_night},
            {9, R.string.str_dap_sound_mode_off},
    };

    public static final int[][] dap_dialogue_enhancer = {
            {0, R.string.str_dap_dialogue_enhancer_off},
            {1, R.string.str_dap_dialogue_enhancer_low},
            {2, R.string.str_dap_dialogue_enhancer_mid},
            {3, R.string.str_dap_dialogue_enhancer_high},
    };

    /**
     * Media output devices (AudioManager DEVICE_OUT_* bits). SoundDeviceLogic enables the SPDIF
     * output row for row 1 and the ARC mode row for row 2, so those two must stay there.
     */
    public static final int[][] sound_channel = {
            {0x2, R.string.sound_channel_tv},
            {0x80000, R.string.sound_channel_spdif},
            {0x40000, R.string.sound_channel_arc},
            {0x80, R.string.sound_channel_buletooth},
            {0x4000, R.string.sound_channel_usb_headset},
    };

    public static final int[][] SPDIF_output = {
            {0, R.string.spdif_pcm_string},
            {1, R.string.spdif_raw_string},
            {2, R.string.spdif_auto_string},
    };

    public static final int[][] ARC_mode = {
            {0, R.string.arc_mode_lpcm},
            {1, R.string.arc_mode_raw},
            {2, R.string.arc_mode_legacy},
            {3, R.string.arc_mode_auto},
    };

    public static final int[][] hang_mode = {
            {0, R.string.hang_mode_desktop},
            {1, R.string.hang_mode_hang},
    };

    public static final int[][] dolby_mode = {
            {0, R.string.dolby_line},
            {1, R.string.dolby_rf},
    };

    public static final int[][] music_number = {
            {1, R.string.music_1},
            {2, R.string.music_2},
    };

    /** Labels only: AdvancedMoreLogic sends switch mode 1 (black) for row 0 and 0 for row 1. */
    public static final int[][] freeze_mode = {
            {1, R.string.freeze_mode_black},
            {0, R.string.freeze_mode_freeze},
    };

    /** Labels only: the row index is the AI mode (0 off, 1 face, 2 scene). */
    public static final int[][] ai = {
            {0, R.string.off},
            {1, R.string.str_face_recognition},
            {2, R.string.str_scene_recognition},
    };

    /** Labels only: row 0 keeps internal storage, any other row selects the card. */
    public static final int[][] app_install_location = {
            {0, R.string.str_app_install_auto},
            {1, R.string.str_app_install_sdcard},
    };

    /** Labels only: NetworkLogic DHCP_MODE_AUTO 0 and DHCP_MODE_MANUAL 1. */
    public static final int[][] connection_mode = {
            {0, R.string.auto_ip},
            {1, R.string.manual_ip},
    };

    /** One action row. */
    public static final int[][] auto_adjust = {
            {0, R.string.auto_adjust},
    };

    /** Row i = ATV caption channel i. */
    public static final int[][] ccmode_atv = {
            {0, R.string.ccmode_atv_cc1},
            {1, R.string.ccmode_atv_cc2},
            {2, R.string.ccmode_atv_cc3},
            {3, R.string.ccmode_atv_cc4},
            {4, R.string.ccmode_atv_text1},
            {5, R.string.ccmode_atv_text2},
            {6, R.string.ccmode_atv_text3},
            {7, R.string.ccmode_atv_text4},
    };

    public static final int[][] ccmode_dtv = {
            {1, R.string.ccmode_dtv_service1},
            {2, R.string.ccmode_dtv_service2},
            {3, R.string.ccmode_dtv_service3},
            {4, R.string.ccmode_dtv_service4},
            {5, R.string.ccmode_dtv_service5},
            {6, R.string.ccmode_dtv_service6},
    };

    /**
     * Row i = ItemIdForm language value i = Constant.LANGUAGE_VALUE[i]; the pages index
     * LANGUAGE_VALUE with the row, so the two must keep the same length and order.
     */
    public static final int[][] audio_subt_ttx_language = {
            {0, R.string.language_arabic},
            {1, R.string.language_austrian},
            {2, R.string.language_belgian},
            {3, R.string.language_burmese},
            {4, R.string.language_croatian},
            {5, R.string.language_danish},
            {6, R.string.language_dutch},
            {7, R.string.language_english},
            {8, R.string.language_farsi},
            {9, R.string.language_filipino},
            {10, R.string.language_finnish},
            {11, R.string.language_franch},
            {12, R.string.language_german},
            {13, R.string.language_hebrew},
            {14, R.string.language_hindi},
            {15, R.string.language_indonesia},
            {16, R.string.language_italy},
            {17, R.string.language_malay},
            {18, R.string.language_norwegian},
            {19, R.string.language_polish},
            {20, R.string.language_portuguese},
            {21, R.string.language_romanian},
            {22, R.string.language_russia},
            {23, R.string.language_serbian},
            {24, R.string.language_s_chinese},
            {25, R.string.language_spanish},
            {26, R.string.language_swedish},
            {27, R.string.language_swiss},
            {28, R.string.language_thailand},
            {29, R.string.language_turkish},
            {30, R.string.language_vietnam},
            {31, R.string.language_c_chinese},
    };

    /** Minutes; labels for TimeSettingLogic.sleepTime, row for row. */
    public static final int[][] sleep_timer = {
            {0, R.string.off},
            {1, R.string.sleep_1},
            {10, R.string.sleep_10},
            {20, R.string.sleep_20},
            {30, R.string.sleep_30},
            {60, R.string.sleep_60},
            {90, R.string.sleep_90},
            {120, R.string.sleep_120},
            {180, R.string.sleep_180},
            {240, R.string.sleep_240},
    };

    /** Minutes; labels for the first rows of TimeSettingLogic.autoSleep. */
    public static final int[][] auto_sleep = {
            {0, R.string.off},
            {1, R.string.auto_one},
            {3, R.string.auto_three},
            {5, R.string.auto_five},
            {10, R.string.auto_ten},
    };

    /** Labels only: 0 manual, 1 network time, 2 DTV time. */
    public static final int[][] time_sync = {
            {0, R.string.off},
            {1, R.string.str_timesync_network_time},
            {2, R.string.str_timesync_tv_time},
    };

    /** Row i = the zone Constant.timeZoneStringMappingTab[i]. */
    public static final int[][] time_zone = {
            {0, R.string.str_timezone_sydney},
            {1, R.string.str_timezone_paris},
            {2, R.string.str_timezone_rome},
            {3, R.string.str_timezone_london},
            {4, R.string.str_timezone_dubai},
            {5, R.string.str_timezone_tokyo},
            {6, R.string.str_timezone_shanghai},
            {7, R.string.str_timezone_calcutta},
            {8, R.string.str_timezone_harare},
            {9, R.string.str_timezone_karachi},
            {10, R.string.str_timezone_brazzaville},
            {11, R.string.str_timezone_beirut},
            {12, R.string.str_timezone_jerusalem},
            {13, R.string.str_timezone_tehran},
            {14, R.string.str_timezone_baghdad},
            {15, R.string.str_timezone_ulaanbaatar},
            {16, R.string.str_timezone_damascus},
    };

    /** Labels only: the row is the stored repeat (SettingService: 1 once, 2 daily, 3 workdays). */
    public static final int[][] off_repeat = {
            {0, R.string.off},
            {1, R.string.timer_repeat_once},
            {2, R.string.timer_repeat_everyday},
            {3, R.string.timer_repeat_workday},
    };

    /** Source id (tvlogic/TvSourceStateLogic numbering) to name; the pages pick the ids present. */
    public static final int[][] source_select = {
            {0, R.string.atv},
            {1, R.string.dvbc},
            {2, R.string.dtmb},
            {3, R.string.cvbs1},
            {4, R.string.cvbs2},
            {5, R.string.cvbs3},
            {6, R.string.vga},
            {7, R.string.ypbpr1},
            {8, R.string.ypbpr2},
            {9, R.string.hdmi1},
            {10, R.string.hdmi2},
            {11, R.string.hdmi3},
            {12, R.string.hdmi4},
            {13, R.string.media},
            {14, R.string.media2},
            {15, R.string.scart1},
            {16, R.string.scart2},
            {17, R.string.auto},
            {18, R.string.dvbt},
            {19, R.string.atsc},
            {20, R.string.dvbs},
            {21, R.string.isdbt},
    };

    /** Labels for PVRLogic.timeShiftSizeValue (MB), row for row. */
    public static final int[][] timeshift_size = {
            {128, R.string.str_timeshift_size_val0},
            {256, R.string.str_timeshift_size_val1},
            {512, R.string.str_timeshift_size_val2},
            {1024, R.string.str_timeshift_size_val3},
    };

    /** HDMI output timings; the page keeps the rows whose value HdmiTx lists. */
    public static final int[][] hdmitx_timing_format = {
            {0, R.string.str_hdmitx_timing_auto},
            {1, R.string.str_hdmitx_timing_648_480_60},
            {2, R.string.str_hdmitx_timing_480P_60},
            {3, R.string.str_hdmitx_timing_720P_60},
            {4, R.string.str_hdmitx_timing_1366_768_60},
            {5, R.string.str_hdmitx_timing_1080P_50},
            {6, R.string.str_hdmitx_timing_1080P_60},
            {7, R.string.str_hdmitx_timing_4K_30},
            {8, R.string.str_hdmitx_timing_4K_50},
            {9, R.string.str_hdmitx_timing_4K_60},
    };

    /** HDMI output colour formats; the page keeps the rows whose value HdmiTx lists. */
    public static final int[][] hdmitx_color_format = {
            {0, R.string.str_hdmitx_color_rgb444_8},
            {1, R.string.str_hdmitx_color_rgb444_10},
            {2, R.string.str_hdmitx_color_rgb444_12},
            {3, R.string.str_hdmitx_color_ycbcr444_8},
            {4, R.string.str_hdmitx_color_ycbcr444_10},
            {5, R.string.str_hdmitx_color_ycbcr444_12},
            {6, R.string.str_hdmitx_color_ycbcr422},
            {7, R.string.str_hdmitx_color_ycbcr420_8},
            {8, R.string.str_hdmitx_color_ycbcr420_10},
            {9, R.string.str_hdmitx_color_ycbcr420_12},
    };
}
