/*
 * Static facade that hands TV audio settings from callers to the platform audio service: most
 * methods fetch the vendor Audio object from the HitvManager singleton, log the request, forward a
 * single call, then log and return the raw result. Many toggles and levels have no call of their
 * own. Instead they are numbered slots in two generic channels,
 * setEffectParameter/getEffectParameter and setAdvancedEffectParameter/getAdvancedEffectParameter,
 * so a setter and its getter agree only while both use the same code. Balance is shifted by 50 and
 * EQ bands by 3 on the way through, and setUserMode chains several of these calls in an order that
 * matters. The media output device goes through Android's AudioManager taken from a Context, and
 * audio description goes through the first DTV player's AdControl.
 */
package com.selnelor.tvsetting.interfaces;

import android.content.Context;
import android.media.AudioManager;

import com.selnelor.android.tvapi.Audio;
import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.dtv.DTV;
import com.selnelor.dtv.play.AdControl;
import com.selnelor.dtv.play.Player;
import com.selnelor.dtv.play.PlayerManager;
import com.selnelor.tvsetting.util.LogHelper;

/**
 * Every member is static and the only fields are constants, so no setting is held here; each
 * getter reads the current value back from the platform service.
 */
public class AudioInterface {

	private static final String TAG = "AudioInterface";
	/**
	 * Shift between the balance a caller uses and the value stored under effect code 2. setBalance
	 * subtracts it and getBalance adds it back, so a caller's 50 is stored as 0 and 80 as 30.
	 */
	private static final int BALANCE_OFFSET = 50;
	public static final int SoundChannel_TV = 0x00;
	public static final int SoundChannel_SPDIF = 0x01;
	public static final int SoundChannel_ARC = 0x02;

	/**
	 * Fetches the platform Audio object again on every call rather than caching it. Despite the
	 * name, it returns the vendor Audio type, not Android's AudioManager; only the media-out
	 * device methods use Android's AudioManager.
	 */
	private static Audio getAudioManager() {
		return HitvManager.getInstance().getAudio();
	}

	/*****************************AMP_SETTING*************************************/
	public static int enableAmplifierMute(boolean bmute) {
		// The boolean is forwarded unchanged, and the library's int status is returned as is.
		// Methods in this class never inspect such statuses, so callers decide what a nonzero
		// value means.
		LogHelper.d(TAG, "enableAmplifierMute(boolean bmute = " + bmute
				+ ") begin");
		int value;
		value = getAudioManager().enableAmplifierMute(bmute);
		LogHelper.d(TAG, "enableAmplifierMute(boolean bmute = " + bmute
				+ ") end value = " + value);
		return value;
	}

	public static boolean isAmplifierMute() {
		LogHelper.d(TAG, "isAmplifierMute() begin");
		boolean value;
		value = getAudioManager().isAmplifierMute();
		LogHelper.d(TAG, "isAmplifierMute() end value = " + value);
		return value;
	}
	/***************************** ARC ***************************************/
	public static int enableARC(boolean onOff) {
		LogHelper.d(TAG, "enableARC(boolean onOff = " + onOff + ") begin");
		int value;
		value = getAudioManager().enableARC(onOff);
		LogHelper.d(TAG, "enableARC(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static boolean isARCEnable() {
		LogHelper.d(TAG, "isARCEnable() begin");
		boolean value;
		value = getAudioManager().isARCEnable();
		LogHelper.d(TAG, "isARCEnable() end value = " + value);
		return value;
	}
	/***************************** SPDIF ***************************************/

	public static int enableSpdif(boolean onOff) {
		LogHelper.d(TAG, "enableSpdif(boolean onOff = " + onOff + ") begin");
		int value;
		value = getAudioManager().enableSpdif(onOff);
		LogHelper.d(TAG, "enableSpdif(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static boolean isSpdifEnable() {
		LogHelper.d(TAG, "isSpdifEnable() begin");
		boolean value;
		value = getAudioManager().isSpdifEnable();
		LogHelper.d(TAG, "isSpdifEnable() end value = " + value);
		return value;
	}

	public static int setARCMode(int arcMode) {
		LogHelper.d(TAG, "setARCMode:" + arcMode);
		// The result is returned straight from the library with no end log, so only the requested
		// mode appears in the log; setSpdifMode behaves the same way.
		return getAudioManager().setARCMode(arcMode);
	}

	public static int getARCMode() {
		LogHelper.d(TAG, "getARCMode");
		int value;
		value = getAudioManager().getARCMode();
		LogHelper.d(TAG, "getARCMode end value = " + value);
		return value;
	}

	public static int setSpdifMode(int spdifmode) {
		LogHelper.d(TAG, "setSpdifMode:" + spdifmode);
		return getAudioManager().setSpdifMode(spdifmode);
	}

	public static int getSpdifMode() {
		LogHelper.d(TAG, "getSpdifMode");
		int value;
		value = getAudioManager().getSpdifMode();
		LogHelper.d(TAG, "getSpdifMode end value = " + value);
		return value;
	}

	public static boolean isArcSupported() {
		LogHelper.d(TAG, "isArcSupported() begin");
		boolean value = getAudioManager().isArcSupported();
		LogHelper.d(TAG, "isArcSupported() end value = " + value);
		return value;
	}

	/*****************************AVC_SETTING *********************************/
	public static int enableAVC(boolean onOff) {
		LogHelper.d(TAG, "enableAVC(boolean onOff = " + onOff + ") begin");
		int value;
		// The boolean becomes 1 or 0 under effect code 8, the same code isAVCEnable reads. EQ
		// bands take codes 3 to 7, so code 8 sits right after the last band.
		value = getAudioManager().setEffectParameter(8, onOff ? 1 : 0);
		LogHelper.d(TAG, "enableAVC(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static boolean isAVCEnable() {
		LogHelper.d(TAG, "isAVCEnable() begin");
		boolean value;
		// Only an exact 1 counts as on, so 0, a negative status or any other number reads as
		// false.
		value = getAudioManager().getEffectParameter(8) == 1 ? true : false;
		LogHelper.d(TAG, "isAVCEnable() end value = " + value);
		return value;
	}

	/*****************************SRS_SETTING *********************************/
	public static int EnableSRS(int onOff) {
		// Takes an int rather than a boolean and forwards it unchanged to advanced code 0, so any
		// value the library accepts passes through. This is the advanced channel, which is
		// separate from effect code 0 written by setTreble.
		LogHelper.d(TAG, "enableSRS(boolean onOff = " + onOff + ") begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(0, onOff);
		LogHelper.d(TAG, "enableSRS(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSRSEnable() {
		LogHelper.d(TAG, "isSRSEnable() begin");
		int value;
		// Returns the raw int from advanced code 0, not a boolean, so callers must compare it
		// themselves, for example against 1.
		value = getAudioManager().getAdvancedEffectParameter(0);
		LogHelper.d(TAG, "isSRSEnable() end value = " + value);
		return value;
	}

	public static int setSRSMode(int mode) {
		LogHelper.d(TAG, "setSRSMode(mode = " + mode + ") begin");
		// The mode goes to advanced code 2 and getSRSMode reads the same code. The value is passed
		// through without any range check.
		int value = getAudioManager().setAdvancedEffectParameter(2, mode);
		LogHelper.d(TAG, "setSRSMode value = " + value);
		return value;
	}

	public static int getSRSMode() {
		LogHelper.d(TAG, "getSRSMode() begin");
		int value = getAudioManager().getAdvancedEffectParameter(2);
		LogHelper.d(TAG, "getSRSMode() value = " + value);
		return value;
	}

	/*****************************DBX_SETTING*********************************/
	public static int enableDBX(int onOff) {
		LogHelper.d(TAG, "enableDBX() begin");
		int value;
		// The DBX group occupies advanced codes 201 to 204, with each setter paired to a getter on
		// the same code. For example, enableDBXSurround(1) writes 204 and isDBXSurroundEnable
		// reads 204.
		value = getAudioManager().setAdvancedEffectParameter(201, onOff);
		LogHelper.d(TAG, "enableDBX() end value = " + value);
		return value;
	}

	public static int isDBXEnable() {
		LogHelper.d(TAG, "isDBXEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(201);
		LogHelper.d(TAG, "isDBXEnable() end value = " + value);
		return value;
	}

	public static int enableDBXSonics(int onOff) {
		LogHelper.d(TAG, "enableDBXSonics() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(202, onOff);
		LogHelper.d(TAG, "enableDBXSonics() end value = " + value);
		return value;
	}

	public static int isDBXSonicsEnable() {
		LogHelper.d(TAG, "isDBXSonicsEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(202);
		LogHelper.d(TAG, "isDBXSonicsEnable() end value = " + value);
		return value;
	}

	public static int enableDBXVolume(int onOff) {
		LogHelper.d(TAG, "enableDBXVolume() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(203, onOff);
		LogHelper.d(TAG, "enableDBXVolume() end value = " + value);
		return value;
	}

	public static int isDBXVolumeEnable() {
		LogHelper.d(TAG, "isDBXVolumeEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(203);
		LogHelper.d(TAG, "isDBXVolumeEnable() end value = " + value);
		return value;
	}

	public static int enableDBXSurround(int onOff) {
		LogHelper.d(TAG, "enableDBXSurround() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(204, onOff);
		LogHelper.d(TAG, "enableDBXSurround() end value = " + value);
		return value;
	}

	public static int isDBXSurroundEnable() {
		LogHelper.d(TAG, "isDBXSurroundEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(204);
		LogHelper.d(TAG, "isDBXSurroundEnable() end value = " + value);
		return value;
	}

	/****************************DBX2_SETTING*********************************/
	public static int enableDBX2(int onOff) {
		LogHelper.d(TAG, "enableDBX2() begin");
		int value;
		// The DBX2 group occupies codes 401 to 404. setDBX2Sonics and setDBX2Volume take a general
		// int rather than an on/off flag, but they go through the same setAdvancedEffectParameter
		// call.
		value = getAudioManager().setAdvancedEffectParameter(401, onOff);
		LogHelper.d(TAG, "enableDBX2() end value = " + value);
		return value;
	}

	public static int isDBX2Enable() {
		LogHelper.d(TAG, "isDBX2Enable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(401);
		LogHelper.d(TAG, "isDBX2Enable() end value = " + value);
		return value;
	}

	public static int setDBX2Sonics(int mode) {
		LogHelper.d(TAG, "setDBX2Sonics() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(402, mode);
		LogHelper.d(TAG, "setDBX2Sonics() end value = " + value);
		return value;
	}

	public static int getDBX2Sonics() {
		LogHelper.d(TAG, "getDBX2Sonics() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(402);
		LogHelper.d(TAG, "getDBX2Sonics() end value = " + value);
		return value;
	}

	public static int setDBX2Volume(int onOff) {
		LogHelper.d(TAG, "setDBX2Volume() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(403, onOff);
		LogHelper.d(TAG, "setDBX2Volume() end value = " + value);
		return value;
	}

	public static int getDBX2Volume() {
		LogHelper.d(TAG, "getDBX2Volume() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(403);
		LogHelper.d(TAG, "getDBX2Volume() end value = " + value);
		return value;
	}

	public static int enableDBX2Surround(int onOff) {
		LogHelper.d(TAG, "enableDBX2Surround() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(404, onOff);
		LogHelper.d(TAG, "enableDBX2Surround() end value = " + value);
		return value;
	}

	public static int isDBX2SurroundEnable() {
		LogHelper.d(TAG, "isDBX2SurroundEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(404);
		LogHelper.d(TAG, "isDBX2SurroundEnable() end value = " + value);
		return value;
	}

	/*****************************DAP_SETTING *********************************/
	public static int enableDAP(int onOff) {
		LogHelper.d(TAG, "enableDAP() begin");
		int value;
		// The DAP group uses codes 101 and 102 in decimal and then 0x67 to 0x6a in hex, which are
		// 103 to 106. Together they form one contiguous block from 101 to 106.
		value = getAudioManager().setAdvancedEffectParameter(101, onOff);
		LogHelper.d(TAG, "enableDAP() end value = " + value);
		return value;
	}

	public static int isDAPEnable() {
		LogHelper.d(TAG, "isDAPEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(101);
		LogHelper.d(TAG, "isDAPEnable() end value = " + value);
		return value;
	}

	public static int enableDolbyAtmos(int onOff) {
		LogHelper.d(TAG, "enableDolbyAtmos() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(102, onOff);
		LogHelper.d(TAG, "enableDolbyAtmos() end value = " + value);
		return value;
	}

	public static int isDolbyAtmosEnable() {
		LogHelper.d(TAG, "isDolbyAtmosEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(102);
		LogHelper.d(TAG, "isDolbyAtmosEnable() end value = " + value);
		return value;
	}

	public static int setDAPSoundMode(int mode) {
		LogHelper.d(TAG, "setDAPSoundMode() begin");
		int value;
		// 0x67 is 103, read back by getDAPSoundMode with the same hex literal; the mode is passed
		// through unchanged.
		value = getAudioManager().setAdvancedEffectParameter(0x67, mode);
		LogHelper.d(TAG, "setDAPSoundMode() end value = " + value);
		return value;
	}

	public static int getDAPSoundMode() {
		LogHelper.d(TAG, "getDAPSoundMode() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(0x67);
		LogHelper.d(TAG, "getDAPSoundMode() end value = " + value);
		return value;
	}

	public static int enableSurroundVirtualizer(int onOff) {
		LogHelper.d(TAG, "enableSurroundVirtualizer() begin");
		int value = getAudioManager().setAdvancedEffectParameter(0x68, onOff);
		LogHelper.d(TAG, "enableSurroundVirtualizer() end value = " + value);
		return value;
	}

	public static int isSurroundVirtualizerEnable() {
		LogHelper.d(TAG, "isSurroundVirtualizerEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(0x68);
		LogHelper.d(TAG, "isSurroundVirtualizerEnable() end value = " + value);
		return value;
	}

	public static int setDialogueEnhancer(int onOff) {
		LogHelper.d(TAG, "setDialogueEnhancer() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(0x69, onOff);
		LogHelper.d(TAG, "setDialogueEnhancer() end value = " + value);
		return value;
	}

	public static int getDialogueEnhancer() {
		LogHelper.d(TAG, "getDialogueEnhancer() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(0x69);
		LogHelper.d(TAG, "getDialogueEnhancer() end value = " + value);
		return value;
	}

	public static int enableVolumeLeveler(int onOff) {
		LogHelper.d(TAG, "enableVolumeLeveler() begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(0x6a, onOff);
		LogHelper.d(TAG, "enableVolumeLeveler() end value = " + value);
		return value;
	}

	public static int isVolumeLevelerEnable() {
		LogHelper.d(TAG, "isVolumeLevelerEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(0x6a);
		LogHelper.d(TAG, "isVolumeLevelerEnable() end value = " + value);
		return value;
	}

	public static int enableSubWoofer(boolean onOff) {
		LogHelper.d(TAG, "enableSubWoofer = " + onOff);
		int value;
		// The subwoofer switch uses its own library call rather than a numbered effect code, and
		// the boolean is forwarded without conversion.
		value = getAudioManager().enableSubWoofer(onOff);
		LogHelper.d(TAG, " return enableSubWoofer = " + value);
		return value;
	}

	public static boolean isSubWooferEnable() {
		LogHelper.d(TAG, "isSubWooferEnable() begin");
		boolean value;
		value = getAudioManager().isSubWooferEnable();
		LogHelper.d(TAG, "isSubWooferEnable() end value = " + value);
		return value;
	}

	public static int setAVsync(int ms) {
		LogHelper.d(TAG, "setAVsync(int ms = " + ms + ")  begin");
		int value;
		// The value named ms goes to the library unchanged, with no range check. getAVsync reads
		// it back through its own call.
		value = getAudioManager().setAVsync(ms);
		LogHelper.d(TAG, "setAVsync(int ms = " + ms + ")  end value = " + value);
		return value;
	}

	public static int setMediaOutDevice(int config, Context context){
		// Looks up Android's audio system service by its string key "audio" on every call and
		// casts it to AudioManager. Neither this method nor getMediaOutDevice logs anything.
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService("audio");
		return mAudioManager.setMediaOutDevice(config);
	}

	public static int getMediaOutDevice(Context context){
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService("audio");
		return mAudioManager.getMediaOutDevice();
	}
	public static int getAVsync() {
		LogHelper.d(TAG, "getAVsync() begin");
		int value;
		value = getAudioManager().getAVsync();
		LogHelper.d(TAG, "getAVsync() end value = " + value);
		return value;
	}

	public static int setBalance(int balance) {
		LogHelper.d(TAG, "setBalance(int balance = " + balance + ")  begin");
		int value;
		// Shifts by BALANCE_OFFSET before storing. A caller's 50 becomes 0, 0 becomes -50 and 100
		// becomes 50, all under effect code 2.
		value = getAudioManager().setEffectParameter(2, balance
				- BALANCE_OFFSET);
		LogHelper.d(TAG, "setBalance(int balance = " + balance
				+ ")  end value = " + value);
		return value;
	}

	public static int getBalance() {
		LogHelper.d(TAG, "getBalance() begin");
		int value;
		// Inverse of setBalance: a stored -20 is returned as 30. This holds only when code 2 was
		// written through setBalance and not through a raw effect call.
		value = getAudioManager().getEffectParameter(2) + BALANCE_OFFSET;
		LogHelper.d(TAG, "getBalance() end value = " + value);
		return value;
	}

	public static int setBass(int gain) {
		LogHelper.d(TAG, "setBass(int gain = " + gain + ")  begin");
		int value;
		// Bass uses effect code 1. Treble uses 0, balance uses 2, EQ bands use 3 to 7 and AVC uses
		// 8, so each code in 0 to 8 belongs to exactly one wrapper in this class.
		value = getAudioManager().setEffectParameter(1, gain);
		LogHelper.d(TAG, "setBass(int gain = " + gain + ")  end value = "
				+ value);
		return value;
	}

	public static int getBass() {
		LogHelper.d(TAG, "getBass() begin");
		int vlaue = getAudioManager().getEffectParameter(1);
		LogHelper.d(TAG, "getBass() end value = " + vlaue);
		return vlaue;
	}

	public static int setEQ(int band, int gain) {
		LogHelper.d(TAG, "setEQ(int band = " + band + ", int gain = " + gain
				+ ")  begin");
		// Band n maps to effect code n + 3, so band 0 writes code 3 and band 4 writes code 7.
		// Nothing checks the band, so band 5 would write code 8, which enableAVC uses, and band -1
		// would write code 2, the raw balance slot.
		int vlaue = getAudioManager().setEffectParameter(band + 3, gain);
		LogHelper.d(TAG, "setEQ(int band =" + band + ", int gain = " + gain
				+ ")  end value = " + vlaue);
		return vlaue;
	}

	public static int getEQ(int band) {
		LogHelper.d(TAG, "getEQ(int band = " + band + ") begin");
		// Same band-to-code mapping as setEQ, so getEQ(2) reads effect code 5.
		int vlaue = getAudioManager().getEffectParameter(band + 3);
		LogHelper.d(TAG, "getEQ(int band = " + band + ") end value = "
				+ vlaue);
		return vlaue;
	}

	public static int setUserMode(int band, int gain) {
		// Returns setSoundMode's status only; the results of the setEQ calls that follow are
		// discarded.
		LogHelper.d(TAG, "setUserMode");
		// keep the current EQ bands across the switch to the user sound mode
		int mEQBAND_120HZ = getEQ(0);
		int mEQBAND_500HZ = getEQ(1);
		int mEQBAND_1d5kHZ = getEQ(2);
		int mEQBAND_5kHZ = getEQ(3);
		int mEQBAND_10kHZ = getEQ(4);
		// Selects the mode found at row 5, column 0 of InterfaceValueMaps.sound_mode. The five
		// reads must come before this call and the restores after it, or the saved gains would be
		// read from the new mode instead of the old one.
		int value = setSoundMode(InterfaceValueMaps.sound_mode[5][0]);
		setEQ(0, mEQBAND_120HZ);
		setEQ(1, mEQBAND_500HZ);
		setEQ(2, mEQBAND_1d5kHZ);
		setEQ(3, mEQBAND_5kHZ);
		setEQ(4, mEQBAND_10kHZ);
		// Written last so that the caller's gain overrides the value just restored for that band.
		// For example, setUserMode(2, 6) restores all five bands and then sets band 2, effect code
		// 5, to 6.
		setEQ(band, gain);
		return value;

	}

	public static int getHangMode() {
		LogHelper.d(TAG, "getHangMode() begin");
		int value = getAudioManager().getHangMode();
		LogHelper.d(TAG, "getHangMode() end value = " + value);
		return value;
	}

	public static int getInputVolume() {
		LogHelper.d(TAG, "getInputVolume() begin");
		int value = getAudioManager().getInputVolume();
		LogHelper.d(TAG, "getInputVolume() end value = " + value);
		return value;
	}

	public static boolean getMute(int channel) {
		LogHelper.d(TAG, "getMute(int channel = " + channel + ") begin");
		boolean value = getAudioManager().getMute(channel);
		LogHelper.d(TAG, "getMute(int channel = " + channel + ") end value = "
				+ value);
		return value;
	}

	public static int getSoundMode() {
		LogHelper.d(TAG, "getSoundMode() begin");
		int value = getAudioManager().getSoundMode();
		LogHelper.d(TAG, "getSoundMode() end value = " + value);
		return value;
	}

	public static int getStereoMode() {
		LogHelper.d(TAG, "getSPDIFOutput() begin");
		int value = getAudioManager().getStereoMode();
		LogHelper.d(TAG, "getStereoMode() end value = " + value);
		return value;
	}

	public static int getSubWooferVolume() {
		LogHelper.d(TAG, "getSPDIFOutput() begin");
		int value = getAudioManager().getSubWooferVolume();
		LogHelper.d(TAG, "getSubWooferVolume() end value = " + value);
		return value;
	}

	public static int getTreble() {
		LogHelper.d(TAG, "getSPDIFOutput() begin");
		// Reads effect code 0, the slot setTreble writes. This is the effect channel, not advanced
		// code 0 used by EnableSRS.
		int value = getAudioManager().getEffectParameter(0);
		LogHelper.d(TAG, "getTreble() end value = " + value);
		return value;
	}

	public static int getVolume(int channel) {
		LogHelper.d(TAG, "getVolume(int channel= " + channel + ") begin");
		int value = getAudioManager().getVolume(channel);
		LogHelper.d(TAG, "getVolume(int channel= " + channel + ") end value = "
				+ value);

		return value;
	}

	public static int setHangMode(int hangMode) {
		LogHelper.d(TAG, "setHangMode(int hangMode = " + hangMode + ")  begin");
		// The hang mode has its own library call. setSRSHangMode instead writes advanced code 11,
		// so the two are stored separately.
		int value = getAudioManager().setHangMode(hangMode);
		LogHelper.d(TAG, "setHangMode(int hangMode = " + hangMode
				+ ")  end value = " + value);
		return value;
	}

	public static int setSRSHangMode(int onOff) {
		LogHelper.d(TAG, "setSRSHangMode:  onOff = " + onOff + ")  begin");
		// Advanced code 11 is read back by getSRSHangMode, and the int is forwarded without
		// mapping.
		int value = getAudioManager().setAdvancedEffectParameter(11, onOff);
		LogHelper.d(TAG, "setSRSHangMode: end value = " + value);
		return value;
	}

	public static int getSRSHangMode() {
		LogHelper.d(TAG, "getSRSHangMode: begin");
		int onOff = getAudioManager().getAdvancedEffectParameter(11);
		LogHelper.d(TAG, "getSRSHangMode: end onOff = " + onOff);
		return onOff;
	}

	public static int setInputVolume(int vol) {
		LogHelper.d(TAG, "setInputVolume(int vol = " + vol + ")  begin");
		int value = getAudioManager().setInputVolume(vol);
		LogHelper.d(TAG, "setInputVolume(int vol = " + vol + ")  end value = "
				+ value);
		return value;
	}

	public static int setMute(int channel, boolean onOff) {
		LogHelper.d(TAG, "setMute(int channel = " + channel
				+ ", boolean onOff = " + onOff + ")  begin");
		int value = getAudioManager().setMute(channel, onOff);
		LogHelper.d(TAG, "setMute(int channel = " + channel
				+ ", boolean onOff = " + onOff + ")  end value = " + value);

		return value;
	}

	public static int setSoundMode(int soundMode) {
		LogHelper.d(TAG, "setSoundMode(int soundMode = " + soundMode + ")  begin");
		// Also called by setUserMode between saving and restoring the EQ bands, so any change here
		// runs inside that sequence too.
		int vlaue = getAudioManager().setSoundMode(soundMode);
		LogHelper.d(TAG, "setSoundMode(int soundMode = " + soundMode + ") end value = "
				+ vlaue);
		return vlaue;
	}

	public static int setStereoMode(int stereo) {
		LogHelper.d(TAG, "setStereoMode(int stereo = " + stereo + ")  begin");
		int vlaue = getAudioManager().setStereoMode(stereo);
		LogHelper.d(TAG, "setStereoMode(int stereo = " + stereo + ") end value = "
				+ vlaue);
		return vlaue;
	}

	public static int setTreble(int gain) {
		LogHelper.d(TAG, "setTreble(int gain = " + gain + ")  begin");
		// Writes effect code 0, the slot getTreble reads. The gain is not range-checked.
		int vlaue = getAudioManager().setEffectParameter(0, gain);
		LogHelper.d(TAG, "setTreble(int gain = " + gain + ") end value = "
				+ vlaue);
		return vlaue;
	}

	public static int setSubWooferVolume(int vol) {
		LogHelper.d(TAG, "setSubWooferVolume(int vol = " + vol + ")  begin");
		int value = getAudioManager().setSubWooferVolume(vol);
		LogHelper.d(TAG, "setSubWooferVolume(int vol = " + vol
				+ ") end value = " + value);
		return value;
	}

	public static int setVolume(int channel, int vol) {
		LogHelper.d(TAG, "setVolume(int channel = " + channel + ", int vol  = "
				+ vol + ")  begin");
		// Channel and level are both passed through unchanged. The result is the library's status,
		// not the new volume.
		int vlaue = getAudioManager().setVolume(channel, vol);
		LogHelper.d(TAG, "setVolume(int channel = " + channel + ", int vol = "
				+ vol + ") end value = " + vlaue);
		return vlaue;
	}

	/******************************* DolbyMode *****************************************/
	public static int setDolbyMode(int dolbymode) {
		LogHelper.d(TAG, "setDolbyMode =" + dolbymode);
		int value;
		// The mode goes through a dedicated library call rather than a numbered effect code.
		value = getAudioManager().setDolbyMode(dolbymode);
		LogHelper.d(TAG, "setDolbyMode( " + dolbymode + " ) value = " + value);
		return value;
	}

	public static int getDolbyMode() {
		LogHelper.d(TAG, "getDolbyMode");
		int value;
		value = getAudioManager().getDolbyMode();
		LogHelper.d(TAG, "getDolbyMode() value = " + value);
		return value;
	}

	public static int getAdvancedEffectParameter(int type) {
		LogHelper.d(TAG, "getAdvancedEffectParameter");
		int value;
		// Generic access to any advanced code. getAdvancedEffectParameter(201) returns the same
		// value as isDBXEnable(), so the named getters see writes made through this path.
		value = getAudioManager().getAdvancedEffectParameter(type);
		LogHelper.d(TAG, "getAdvancedEffectParameter() value = " + value);
		return value;
	}

	public static int setAdvancedEffectParameter(int type, int val) {
		// The log prints only the value, not the type code. setAdvancedEffectParameter(404, 1) is
		// the same library call as enableDBX2Surround(1).
		LogHelper.d(TAG, "setAdvancedEffectParameter : " + val);
		int value;
		value = getAudioManager().setAdvancedEffectParameter(type, val);
		LogHelper.d(TAG, "setAdvancedEffectParameter() value = " + value);
		return value;
	}

	/******************************* SWS3D_SETTING *************************************/
	public static int enableSWS3D(int onOff) {
		LogHelper.d(TAG, "enableSWS3D(boolean onOff = " + onOff + ") begin");
		int value;
		// The SWS3D group uses codes 301, 302, 304, 306 and 308. Each setter shares its code with
		// the matching is...Enable getter below.
		value = getAudioManager().setAdvancedEffectParameter(301, onOff);
		LogHelper.d(TAG, "enableSWS3D(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSWS3DEnable() {
		LogHelper.d(TAG, "isSWSEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(301);
		LogHelper.d(TAG, "isSWSEnable() end value = " + value);
		return value;
	}

	public static int enableSWS3DBass(int onOff) {
		LogHelper
				.d(TAG, "enableSWS3DBass(boolean onOff = " + onOff + ") begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(302, onOff);
		LogHelper.d(TAG, "enableSWS3DBass(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSWS3DBassEnable() {
		LogHelper.d(TAG, "isSWS3DBassEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(302);
		LogHelper.d(TAG, "isSWS3DBassEnable() end value = " + value);
		return value;
	}

	public static int enableSWS3DTreble(int onOff) {
		LogHelper.d(TAG, "enableSWS3DTreble(boolean onOff = " + onOff
				+ ") begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(304, onOff);
		LogHelper.d(TAG, "enableSWS3DTreble(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSWS3DTrebleEnable() {
		LogHelper.d(TAG, "isSWS3DTrebleEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(304);
		LogHelper.d(TAG, "isSWS3DTrebleEnable() end value = " + value);
		return value;
	}

	public static int enableSWS3DSurround(int onOff) {
		LogHelper.d(TAG, "enableSWS3DSurround(boolean onOff = " + onOff
				+ ") begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(306, onOff);
		LogHelper.d(TAG, "enableSWS3DSurround(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSWS3DSurroundEnable() {
		LogHelper.d(TAG, "isSWS3DSurroundEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(306);
		LogHelper.d(TAG, "isSWS3DSurroundEnable() end value = " + value);
		return value;
	}

	public static int enableSWS3DDialog(int onOff) {
		LogHelper.d(TAG, "enableSWS3DDialog(boolean onOff = " + onOff
				+ ") begin");
		int value;
		value = getAudioManager().setAdvancedEffectParameter(308, onOff);
		LogHelper.d(TAG, "enableSWS3DDialog(boolean onOff = " + onOff
				+ ") end value = " + value);
		return value;
	}

	public static int isSWS3DDialogEnable() {
		LogHelper.d(TAG, "isSWS3DDialogEnable() begin");
		int value;
		value = getAudioManager().getAdvancedEffectParameter(308);
		LogHelper.d(TAG, "isSWS3DDialogEnable() end value = " + value);
		return value;
	}

	/******************************* SWS_SETTING *************************************/
	public static int enableSWS(int onOff) {
		LogHelper.d(TAG, "enableSWS(onOff = " + onOff + ")");
		// The SWS group uses dedicated library calls instead of advanced codes. Setters log only
		// the request and return the result directly, while getters log only the result.
		return getAudioManager().enableSWS(onOff);
	}

	public static int isSWSEnable() {
		int value = getAudioManager().isSWSEnable();
		LogHelper.d(TAG, "isSWSEnable() value = " + value);
		return value;
	}

	public static int enableSWSBass(int onOff) {
		LogHelper.d(TAG, "enableSWSBass(onOff = " + onOff + ")");
		return getAudioManager().enableSWSBass(onOff);
	}

	public static int isSWSBassEnable() {
		int value = getAudioManager().isSWSBassEnable();
		LogHelper.d(TAG, "isSWSBassEnable() value = " + value);
		return value;
	}

	/***************************** SPDIF delay ***************************************/
	public static int setSPDIFOutputDelay(int delay) {
		LogHelper.d(TAG, "setSPDIFOutputDelay(delay = " + delay + ")");
		// The delay is forwarded unchanged and getSPDIFOutputDelay reads it back through its own
		// call.
		return getAudioManager().setSPDIFOutputDelay(delay);
	}

	public static int getSPDIFOutputDelay() {
		int value = getAudioManager().getSPDIFOutputDelay();
		LogHelper.d(TAG, "getSPDIFOutputDelay() value = " + value);
		return value;
	}

	/***************************** Dolby notification ********************************/
	public static int enableDolbyNotification(int onOff) {
		LogHelper.d(TAG, "enableDolbyNotification(onOff = " + onOff + ")");
		// The int is forwarded unchanged to a dedicated call, and isDolbyNotificationEnable
		// returns the library's raw int.
		return getAudioManager().enableDolbyNotification(onOff);
	}

	public static int isDolbyNotificationEnable() {
		int value = getAudioManager().isDolbyNotificationEnable();
		LogHelper.d(TAG, "isDolbyNotificationEnable() value = " + value);
		return value;
	}

	/***************************** AD (audio description) ****************************/
	/**
	 * Audio description belongs to the DTV player: the first player is used, as the AD page
	 * does, and one is made when there is none.
	 */
	private static AdControl getAdControl() {
		// The DTV instance is looked up by its plugin string on every call, and getPlayers is
		// called twice. createPlayer runs only when the list is empty, so even a getter such as
		// isAdEnable or getAdBalance can create a player.
		PlayerManager playerManager = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getPlayerManager();
		Player player;
		if (playerManager.getPlayers().size() == 0) {
			player = playerManager.createPlayer();
		} else {
			player = playerManager.getPlayers().get(0);
		}
		return player.getAdControl();
	}

	/**
	 * Any value but 0 turns audio description on.
	 */
	public static int setAdEnable(int onOff) {
		LogHelper.d(TAG, "setAdEnable(onOff = " + onOff + ")");
		// Returns 0 whenever the call completes, so the int result carries no status from
		// AdControl.
		getAdControl().setAdEnable(onOff != 0);
		return 0;
	}

	public static int isAdEnable() {
		// Converts AdControl's boolean to 1 or 0 to match the int style of setAdEnable.
		return getAdControl().isAdEnable() ? 1 : 0;
	}

	public static int setAdBalance(int balance) {
		LogHelper.d(TAG, "setAdBalance(balance = " + balance + ")");
		// Forwarded as given, without the BALANCE_OFFSET shift that setBalance applies to the main
		// balance.
		getAdControl().setAdBalance(balance);
		return 0;
	}

	public static int getAdBalance() {
		// Returns AdControl's value unchanged, so it is on the same scale setAdBalance was given.
		return getAdControl().getAdBalance();
	}
}
