/*
 * Builds a fixed lookup table from setting-item ID strings to the integer item values they stand
 * for, once when the class is first initialised, and hands it out through getIdToValueMap. The
 * static block fills a single HashMap by calling putValue once per ID. The int overload wraps one
 * value in a one-element array, and the varargs overload stores several values, so every entry is
 * an Integer array of length one or more. The map is the only state and all callers share it; no
 * code here removes or changes entries after the block finishes.
 */
package com.selnelor.tvsetting.tvlogic;

import java.util.HashMap;
import java.util.Map;

/**
 * 把设置项的 ID 映射到对应的 item 值（一个 ID 可对应多个值）
 */
class ItemIdForm implements IdInterface {

	/**
	 * Keyed by ID string; each array lists every item value that counts as that ID. Values repeat
	 * across IDs (ID_Picture_Mode_Standard and ID_Display_Mode_16_9 are both 0), so a value alone
	 * does not identify an ID unless you know which setting group it belongs to.
	 */
	private static Map<String, Integer[]> idToValueMap;
	
	static {
		// Must run before the first putValue call, since putValue writes into this field and would
		// throw NullPointerException while it is still null; moving this line below any putValue
		// breaks class initialisation.
		idToValueMap = new HashMap<>();
		// Picture values
		putValue("ID_Picture_Mode_Standard", 0);
		putValue("ID_Picture_Mode_Vivid", 4);
		putValue("ID_Picture_Mode_Soft", 2);
		putValue("ID_Picture_Mode_User", 3);
		putValue("ID_Display_Mode_Auto", 5);
		putValue("ID_Display_Mode_16_9", 0);
		putValue("ID_Display_Mode_4_3", 2);
		putValue("ID_Display_Mode_Film", 8);
		putValue("ID_Display_Mode_Zoom1", 11);
		putValue("ID_Display_Mode_Zoom2", 12);
		putValue("ID_Display_Mode_Point_Point", 4);
		putValue("ID_Display_Mode_Person", 7);
		putValue("ID_Display_Mode_Panorama", 9);
		putValue("ID_Display_Mode_Subtitles", 6);
		putValue("ID_Color_Temperature_Standard", 0);
		putValue("ID_Color_Temperature_Cool", 1);
		putValue("ID_Color_Temperature_Warm", 2);
		// A putValue with an ID that is already present replaces the earlier array, because
		// HashMap.put overwrites. Each ID string must therefore appear once, or the later line
		// silently wins.
		putValue("ID_Off", 0);
		putValue("ID_Low", 1);
		putValue("ID_Medium", 2);
		putValue("ID_High", 3);
		putValue("ID_AI_Off", 0);
		putValue("ID_AI_Scene_Recognition", 1);
		putValue("ID_PC_Mode_Auto", 0);
		putValue("ID_PC_Mode_PC", 1);
		putValue("ID_PC_Mode_Video", 2);
		
		
		// Sound values
		putValue("ID_Sound_Mode_Standard", 0);
		putValue("ID_Sound_Mode_News", 1);
		putValue("ID_Sound_Mode_Music", 2);
		putValue("ID_Sound_Mode_Movie", 3);
		putValue("ID_Sound_Mode_Sports", 4);
		putValue("ID_Sound_Mode_User", 5);
		putValue("ID_Equalizer_120HZ", 0);
		putValue("ID_Equalizer_500HZ", 1);
		putValue("ID_Equalizer_1_5KHZ", 2);
		putValue("ID_Equalizer_5KHZ", 3);
		putValue("ID_Equalizer_10KHZ", 4);
		// The SRS pair maps to 7 and 2, out of order and with gaps; the numbers are stored exactly
		// as given and nothing here checks them against a range.
		putValue("ID_SRS_Mode_Bass", 7);
		putValue("ID_SRS_Mode_Surround", 2);
		putValue("ID_DBX_Total_Volume_Night", 1);
		putValue("ID_DBX_Total_Volume_Normal", 0);
		putValue("ID_DBX2_Total_Sonics_Standard", 0);
		putValue("ID_DBX2_Total_Sonics_Music", 1);
		putValue("ID_DBX2_Total_Sonics_Movie", 2);
		putValue("ID_DBX2_Total_Sonics_Speech", 3);
		putValue("ID_DBX2_Total_Sonics_Night", 4);
		putValue("ID_DBX2_Total_Sonics_Sports", 5);
		putValue("ID_DBX2_Total_Sonics_Concert", 6);
		// The off entry for this group is 10, and the DAP off entry below is 9, neither being the
		// next number after the group's last mode. A test for off must compare against the mapped
		// value rather than against the count of modes.
		putValue("ID_DBX2_Total_Sonics_Off", 10);
		putValue("ID_DAP_Sound_Mode_Auto", 0);
		putValue("ID_DAP_Sound_Mode_Movie", 1);
		putValue("ID_DAP_Sound_Mode_Music", 2);
		putValue("ID_DAP_Sound_Mode_Game", 3);
		putValue("ID_DAP_Sound_Mode_News", 4);
		putValue("ID_DAP_Sound_Mode_Night", 5);
		putValue("ID_DAP_Sound_Mode_Off", 9);
		putValue("ID_DAP_Dialogue_Enhancer_Off", 0);
		putValue("ID_DAP_Dialogue_Enhancer_Low", 1);
		putValue("ID_DAP_Dialogue_Enhancer_Middle", 2);
		putValue("ID_DAP_Dialogue_Enhancer_High", 3);
		putValue("ID_Sound_Channel_TV_Speaker", 2);
		// Sound channel values are large, spread-out integers, unlike the small values around
		// them; they are stored as written, each in a one-element array like any other single
		// value.
		putValue("ID_Sound_Channel_SPDIF", 524288);
		putValue("ID_Sound_Channel_ARC", 262144);
		putValue("ID_Sound_Channel_BLUETOOTH", 128);
		putValue("ID_Sound_Channel_USB", 16384);
		putValue("ID_Spdif_Output_PCM", 0);
		putValue("ID_Spdif_Output_RAW", 1);
		putValue("ID_Spdif_Output_AUTO", 2);
		putValue("ID_ARC_Mode_PCM", 0);
		putValue("ID_ARC_Mode_RAW", 1);
		putValue("ID_ARC_Mode_LEGACY", 2);
		putValue("ID_ARC_Mode_AUTO", 3);
		putValue("ID_Hang_Sound_Desktop", 0);
		putValue("ID_Hang_Sound_Hang", 1);
		putValue("ID_Dolby_Mode_Line", 0);
		putValue("ID_Dolby_Mode_RF", 1);
		
		// The colour-system and sound-system groups that follow hold the only entries in the table
		// with more than one value.
		putValue("ID_Signal_Cable", 0);
		putValue("ID_Signal_Air", 1);
		putValue("ID_Signal_Satellite", 2);
		putValue("ID_Color_System_AUTO", 0);
		// Varargs entries: ID_Color_System_PAL covers 1, 4, 5, 6 and 8, so a stored value of 6
		// resolves to PAL and 7 to NTSC. Code matching a value to an ID must scan the whole array,
		// not just element 0.
		putValue("ID_Color_System_PAL", 1,4,5,6,8);
		putValue("ID_Color_System_NTSC", 2,7);
		putValue("ID_Color_System_SECAM", 3);
		// The same multi-value pattern splits 0 to 13 as BG 0-2, I 3, DK 4-8, L 9 and M 10-13, so
		// each value in that range falls under exactly one of these five IDs; 11, for example,
		// resolves to ID_Sound_System_M.
		putValue("ID_Sound_System_BG", 0,1,2);
		putValue("ID_Sound_System_I", 3);
		putValue("ID_Sound_System_DK", 4,5,6,7,8);
		putValue("ID_Sound_System_L", 9);
		putValue("ID_Sound_System_M", 10,11,12,13);
		putValue("ID_Power_Time_Repeat_Off", 0);
		putValue("ID_Power_Time_Repeat_Once", 1);
		putValue("ID_Power_Time_Repeat_Everyday", 2);
		putValue("ID_Power_Time_Repeat_Workday", 3);
		putValue("ID_Power_Time_Source_ATV", 0);
		putValue("ID_Power_Time_Source_HDMI1", 9);
		putValue("ID_Power_Time_Source_HDMI2", 10);
		putValue("ID_Power_Time_Source_HDMI3", 11);
		putValue("ID_Power_Time_Source_YPBPR", 7);
		putValue("ID_Power_Time_Source_CVBS", 3);
		putValue("ID_Shutdown_Time_Repeat_Off", 0);
		putValue("ID_Shutdown_Time_Repeat_Once", 1);
		putValue("ID_Shutdown_Time_Repeat_Everyday", 2);
		putValue("ID_Shutdown_Time_Repeat_Workday", 3);
		putValue("ID_Sleep_Time_OFF", 0);
		putValue("ID_Sleep_Time_1", 1);
		// Sleep-time values equal the number in the ID name (ID_Sleep_Time_90 maps to 90), unlike
		// groups such as picture mode where the value does not appear in the name.
		putValue("ID_Sleep_Time_10", 10);
		putValue("ID_Sleep_Time_20", 20);
		putValue("ID_Sleep_Time_30", 30);
		putValue("ID_Sleep_Time_60", 60);
		putValue("ID_Sleep_Time_90", 90);
		putValue("ID_Sleep_Time_120", 120);
		putValue("ID_Sleep_Time_180", 180);
		putValue("ID_Sleep_Time_240", 240);
		// The only negative value in the whole table; every other entry is zero or positive.
		putValue("ID_Auto_Sleep_Off", -1);
		// The remaining auto-sleep values scale with the number in the ID name: ID_Auto_Sleep_1 is
		// 3600000, ID_Auto_Sleep_3 is three times that (10800000), and ID_Auto_Sleep_3_0 is half
		// of it (1800000).
		putValue("ID_Auto_Sleep_3_0", 1800000);
		putValue("ID_Auto_Sleep_1", 3600000);
		putValue("ID_Auto_Sleep_3", 10800000);
		putValue("ID_Auto_Sleep_6", 21600000);
		putValue("ID_Auto_Sleep_12", 43200000);
		putValue("ID_No_Signal_Sleep_Off", 0);
		putValue("ID_No_Signal_Sleep_1", 1);
		putValue("ID_No_Signal_Sleep_3", 3);
		putValue("ID_No_Signal_Sleep_5", 5);
		putValue("ID_No_Signal_Sleep_10", 10);
		putValue("ID_Time_Sync_Off", 0);
		putValue("ID_Time_Sync_Network", 1);
		putValue("ID_Time_Sync_TV", 2);
		putValue("ID_Display_Duration_5", 5);
		putValue("ID_Display_Duration_15", 15);
		putValue("ID_Display_Duration_30", 30);
		putValue("ID_Display_Duration_45", 45);
		putValue("ID_Display_Duration_60", 60);
		// The standby and wake groups reuse 0 to 3 as well, and the wake entries are listed out of
		// value order: 1, 0, then 2.
		putValue("ID_Standby_Mode_Shutdown", 0);
		putValue("ID_Standby_Mode_Str", 1);
		putValue("ID_Standby_Mode_Lightsleep", 2);
		putValue("ID_Standby_Mode_Lowpower", 3);
		putValue("ID_Wake_Mode_Standby", 1);
		putValue("ID_Wake_Mode_Power_On", 0);
		putValue("ID_Wake_Mode_Memory", 2);
		// EDID entries are not in version order: EDID2_1 is 3, EDID2_0 is 0, EDID1_4 is 1 and Auto
		// is 2.
		putValue("ID_HDMI_EDID_Version_EDID2_1", 3);
		putValue("ID_HDMI_EDID_Version_EDID2_0", 0);
		putValue("ID_HDMI_EDID_Version_EDID1_4", 1);
		putValue("ID_HDMI_EDID_Version_Auto", 2);
		putValue("ID_Power_Music_TYPE1", 1);
		putValue("ID_Power_Music_TYPE2", 2);
		putValue("ID_Pip_Position_Setting_Left_top", 0);
		putValue("ID_Pip_Position_Setting_Left_bottom", 1);
		putValue("ID_Pip_Position_Setting_Right_top", 2);
		putValue("ID_Pip_Position_Setting_Right_bottom", 3);
		putValue("ID_Freeze_Mode_Black", 1);
		putValue("ID_Freeze_Mode_Freeze", 0);
		// Time-shift sizes are the size in the name counted in M:
		// ID_PVR_File_System_TimeShift_Size_1G is 1024 and _2G is 2048.
		putValue("ID_PVR_File_System_TimeShift_Size_128M", 128);
		putValue("ID_PVR_File_System_TimeShift_Size_256M", 256);
		putValue("ID_PVR_File_System_TimeShift_Size_512M", 512);
		putValue("ID_PVR_File_System_TimeShift_Size_1G", 1024);
		putValue("ID_PVR_File_System_TimeShift_Size_2G", 2048);
		putValue("ID_Storage_Auto", 0);
		putValue("ID_Storage_Sdcard", 1);
		putValue("ID_Mts_Mode_MONO", 0);
		putValue("ID_Mts_Mode_STEREO", 1);
		putValue("ID_Mts_Mode_DUAL_A", 2);
		putValue("ID_Mts_Mode_DUAL_B", 3);
		putValue("ID_Mts_Mode_DUAL_AB", 4);
		putValue("ID_Mts_Mode_BTSC_MONO", 5);
		putValue("ID_Mts_Mode_BTSC_STEREO", 6);
		putValue("ID_Mts_Mode_BTSC_SAP", 7);
		putValue("ID_Mts_Mode_NICAM_FORCED_MONO", 8);
		putValue("ID_Mts_Mode_NICAM_MONO", 9);
		putValue("ID_Mts_Mode_NICAM_STEREO", 10);
		putValue("ID_Mts_Mode_NICAM_DUAL_A", 11);
		putValue("ID_Mts_Mode_NICAM_DUAL_B", 12);
		putValue("ID_Mts_Mode_NICAM_DUAL_AB", 13);
		putValue("ID_Mts_Mode_AUTO", 14);
		// Language values run from 0 to 31 with no gaps, one per ID in the order listed, unlike
		// most groups above where position and value differ.
		putValue("ID_Language_Arabic", 0);
		putValue("ID_Language_Austrian", 1);
		putValue("ID_Language_Belgian", 2);
		putValue("ID_Language_Burmese", 3);
		putValue("ID_Language_Croatian", 4);
		putValue("ID_Language_Danish", 5);
		putValue("ID_Language_Dutch", 6);
		putValue("ID_Language_English", 7);
		putValue("ID_Language_Farsi", 8);
		putValue("ID_Language_Filipino", 9);
		putValue("ID_Language_Finnish", 10);
		putValue("ID_Language_French", 11);
		putValue("ID_Language_German", 12);
		putValue("ID_Language_Hebrew", 13);
		putValue("ID_Language_Hindi", 14);
		putValue("ID_Language_Indonesian", 15);
		putValue("ID_Language_Italian", 16);
		putValue("ID_Language_Malay", 17);
		putValue("ID_Language_Norwegian", 18);
		putValue("ID_Language_Polish", 19);
		putValue("ID_Language_Portuguese", 20);
		putValue("ID_Language_Romanian", 21);
		putValue("ID_Language_Russia", 22);
		putValue("ID_Language_Serbian", 23);
		putValue("ID_Language_Simplified_Chinese", 24);
		putValue("ID_Language_Spanish", 25);
		putValue("ID_Language_Swedish", 26);
		putValue("ID_Language_Swiss", 27);
		putValue("ID_Language_Thai", 28);
		putValue("ID_Language_Turkish", 29);
		putValue("ID_Language_Vietnamese", 30);
		putValue("ID_Language_Traditional_Chinese", 31);
		putValue("ID_Audio_Language_Switch_Stereo", 0);
		putValue("ID_Audio_Language_Switch_Multichannel", 1);
		putValue("ID_Audio_Language_Switch_Mono", 2);
		putValue("ID_CC_Control_Off", 0);
		putValue("ID_CC_Control_On", 1);
		putValue("ID_CC_Control_Mute", 2);
		putValue("ID_CC_Base_Selection_CC1", 0);
		putValue("ID_CC_Base_Selection_CC2", 1);
		putValue("ID_CC_Base_Selection_CC3", 2);
		putValue("ID_CC_Base_Selection_CC4", 3);
		putValue("ID_CC_Base_Selection_T1", 4);
		putValue("ID_CC_Base_Selection_T2", 5);
		putValue("ID_CC_Base_Selection_T3", 6);
		putValue("ID_CC_Base_Selection_T4", 7);
		putValue("ID_CC_Advanced_Selection_Off", 0);
		putValue("ID_CC_Advanced_Selection_Service1", 1);
		putValue("ID_CC_Advanced_Selection_Service2", 2);
		putValue("ID_CC_Advanced_Selection_Service3", 3);
		putValue("ID_CC_Advanced_Selection_Service4", 4);
		putValue("ID_CC_Advanced_Selection_Service5", 5);
		putValue("ID_CC_Advanced_Selection_Service6", 6);
		putValue("ID_DTV_CC_Options_Mode_Default", 0);
		putValue("ID_DTV_CC_Options_Mode_Customize", 1);
		putValue("ID_DTV_CC_Options_Font_Style_Default", 0);
		putValue("ID_DTV_CC_Options_Font_Style_Font0", 1);
		putValue("ID_DTV_CC_Options_Font_Style_Font1", 2);
		putValue("ID_DTV_CC_Options_Font_Style_Font2", 3);
		putValue("ID_DTV_CC_Options_Font_Style_Font3", 4);
		putValue("ID_DTV_CC_Options_Font_Style_Font4", 5);
		putValue("ID_DTV_CC_Options_Font_Style_Font5", 6);
		putValue("ID_DTV_CC_Options_Font_Style_Font6", 7);
		putValue("ID_DTV_CC_Options_Font_Style_Font7", 8);
		putValue("ID_DTV_CC_Options_Font_Size_Default", 0);
		putValue("ID_DTV_CC_Options_Font_Size_Small", 1);
		putValue("ID_DTV_CC_Options_Font_Size_Normal", 2);
		putValue("ID_DTV_CC_Options_Font_Size_Large", 3);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Default", 0);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_None", 1);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Raised", 2);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Depressed", 3);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Uniform", 4);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Leftshadow", 5);
		putValue("ID_DTV_CC_Options_Font_Edge_Style_Rightshadow", 6);
		putValue("ID_DTV_CC_Options_Color_Default", 0);
		putValue("ID_DTV_CC_Options_Color_Black", 1);
		putValue("ID_DTV_CC_Options_Color_White", 2);
		putValue("ID_DTV_CC_Options_Color_Red", 3);
		putValue("ID_DTV_CC_Options_Color_Green", 4);
		putValue("ID_DTV_CC_Options_Color_Blue", 5);
		putValue("ID_DTV_CC_Options_Color_Yellow", 6);
		putValue("ID_DTV_CC_Options_Color_Magenta", 7);
		putValue("ID_DTV_CC_Options_Color_Cyan", 8);
		putValue("ID_DTV_CC_Options_Opacity_Default", 0);
		putValue("ID_DTV_CC_Options_Opacity_Solid", 1);
		putValue("ID_DTV_CC_Options_Opacity_Flashing", 2);
		putValue("ID_DTV_CC_Options_Opacity_Translucent", 3);
		putValue("ID_DTV_CC_Options_Opacity_Transparent", 4);
		putValue("ID_Teletext_Region_West", 0);
		putValue("ID_Teletext_Region_East", 1);
		putValue("ID_Teletext_Region_Russian", 2);
		putValue("ID_Teletext_Region_Arabic", 3);
		putValue("ID_Teletext_Region_Farsi", 4);
	}
	
	/**
	 * Java picks this overload for every single-value call, because an int argument matches it
	 * without boxing or varargs, which the other form would need. It wraps the value in a new
	 * one-element array so that every entry has the same Integer[] shape.
	 */
	private static void putValue(String id, int value){
		idToValueMap.put(id, new Integer[]{value});
	}
	
	/**
	 * Receives the calls with two or more values. The compiler builds a new array at each such
	 * call site, and that array is stored as is.
	 */
	private static void putValue(String id, Integer... values){
		idToValueMap.put(id, values);
	}
	
	/**
	 * 获取 id 与 item value 的映射表
	 * @return id 到 item 值数组的映射
	 */
	public static Map<String, Integer[]> getIdToValueMap() {
		// Returns the live map itself: callers share this HashMap and its arrays, so a put, remove
		// or element write by one caller is seen by every later lookup. An ID not listed in the
		// table yields null from get.
		return idToValueMap;
	}
	
}
