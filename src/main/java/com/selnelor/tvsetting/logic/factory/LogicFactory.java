/*
 * Creates the logic objects behind menu entries and hotkeys. createLogic turns a MenuItem's name,
 * and for "Advanced" also its parent's name, into a fully qualified class name. It then loads that
 * class by reflection and builds it through its no-argument constructor; failures are logged and
 * yield null. createLogicQuickly instead picks a hotkey logic by numeric id and builds it directly
 * with the Context given to the constructor. Neither method changes the factory's fields, so one
 * instance can serve any number of calls.
 */
package com.selnelor.tvsetting.logic.factory;

import android.content.Context;

import com.selnelor.tvsetting.hotkey.factory.InterfaceHotkeyLogic;
import com.selnelor.tvsetting.hotkey.logic.Quick3DModeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickFreezeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickMTSModeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickPictureAspectModeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickPictureModeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickSleepTimeLogic;
import com.selnelor.tvsetting.hotkey.logic.QuickSoundModeLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.util.LogHelper;

public class LogicFactory {
    private static final String TAG = "LogicFactory";
    /**
     * Package prefix used only by the naming convention fallback; every explicit mapping spells
     * out its package in full.
     */
    private static final String LOGIC_PACKAGE = "com.selnelor.tvsetting.logic";
    private Context mContext;
    public int[] child = new int[]{};

    /**
     * Only createLogicQuickly uses this context. Reflective instances are built without arguments
     * and get a context later through InterfaceLogic.initData, as MenuItem.getInterfaceLogic does.
     */
    public LogicFactory(Context context) {
        this.mContext = context;
    }

    /**
     * Names that do not follow the convention are mapped explicitly. Any other name has its spaces
     * removed and "Logic" appended, so "Picture Mode" becomes
     * "com.selnelor.tvsetting.logic.PictureModeLogic". Only spaces are stripped; other
     * punctuation is kept.
     */
    private String formatClassName(MenuItem item) {
        String result = null;
        String str = item.getName();
        LogHelper.d(TAG, "LogicFactory item name :" + str);
        // Comparisons are exact and case-sensitive, and the first match wins, so a name listed
        // here never reaches the fallback below.
        if (str.equals("Display Mode")) {
            result = "com.selnelor.tvsetting.logic.AspectLogic";
        } else if (str.equals("Advanced") && item.getParent().getName().equals("Picture")) {
            result = "com.selnelor.tvsetting.logic.PictureAdvancedLogic";
        } else if (str.equals("Advanced") && item.getParent().getName().equals("Sound")) {
            result = "com.selnelor.tvsetting.logic.SoundAdvancedLogic";
        } else if (str.equals("Surround")) {
            result = "com.selnelor.tvsetting.logic.SurroundLogic";
        } else if (str.equals("More")) {
            result = "com.selnelor.tvsetting.logic.AdvancedMoreLogic";
        } else if (str.equals("Language")) {
            result = "com.selnelor.tvsetting.logic.LanguageLogic";
        } else if (str.equals("Audio Language")) {
            result = "com.selnelor.tvsetting.logic.AudioLanguageLogic";
        } else if (str.equals("Subtitle Language")) {
            result = "com.selnelor.tvsetting.logic.SubTitleLogic";
        } else if (str.equals("Time Setup")) {
            result = "com.selnelor.tvsetting.logic.TimeSettingLogic";
        } else if (str.equals("Hi-Link(HDMI CEC)")) {
            result = "com.selnelor.tvsetting.logic.CECLogic";
        } else if (str.equals("Ethernet Setting")) {
            result = "com.selnelor.tvsetting.logic.NetworkLogic";
        } else if (str.equals("NetWork State")) {
            result = "com.selnelor.tvsetting.logic.NetStateLogic";
        } else if (str.equals("3D Setting")) {
            result = "com.selnelor.tvsetting.logic.MenuOf3DLogic";
        } else if (str.equals("Audio List")) {
            result = "com.selnelor.tvsetting.logic.AudioLanguageListLogic";
        } else if (str.equals("Subtitle List")) {
            result = "com.selnelor.tvsetting.logic.SubTitleListLogic";
        } else if (str.equals("Menu Language")) {
            result = "com.selnelor.tvsetting.logic.MenuLanguageListLogic";
        } else if (str.equals("VChip")) {
            result = "com.selnelor.tvsetting.logic.USVChipLogic";
        } else if (str.equals("US TV Ratings")) {
            result = "com.selnelor.tvsetting.logic.TvRatingLogic";
        } else if (str.equals("US Movie Ratings")) {
            result = "com.selnelor.tvsetting.logic.MovieRatingLogic";
        } else if (str.equals("CA English Ratings")) {
            result = "com.selnelor.tvsetting.logic.EnglishRatingLogic";
        } else if (str.equals("CA French Ratings")) {
            result = "com.selnelor.tvsetting.logic.FrenchRatingLogic";
        } else {
            result = LOGIC_PACKAGE + "." + str.replace(" ", "") + "Logic";
        }
        LogHelper.d(TAG, "formatClassName:" + result);
        return result;
    }

    /**
     * Returns null when the class cannot be found or cannot be instantiated, such as one without
     * an accessible no-argument constructor, so callers must check for null. A class that exists
     * but does not implement InterfaceLogic gets past both catches and fails with
     * ClassCastException at the cast. initData has not been called on the returned object.
     */
    public InterfaceLogic createLogic(MenuItem item) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(formatClassName(item));
        } catch (ClassNotFoundException e) {
            LogHelper.e(TAG, "Exception in createLogic: ", e);
        }
        InterfaceLogic logic = null;
        if (clazz != null) {
            try {
                logic = (InterfaceLogic) clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                LogHelper.e(TAG, "Exception in createLogic: ", e);
            }
        }
        return logic;
    }

    /**
     * Ids 1 to 7 each pick one hotkey logic. Any other id, including 0 or a negative one, falls
     * back to the picture mode logic that id 1 gives, so this never returns null. A new instance
     * is built on every call.
     */
    public InterfaceHotkeyLogic createLogicQuickly(int id) {
        LogHelper.d(TAG, "createLogicQuickly id = " + id);
        InterfaceHotkeyLogic logic = null;
        switch (id) {
            case 1:
                logic = new QuickPictureModeLogic(mContext);
                break;
            case 2:
                logic = new QuickSoundModeLogic(mContext);
                break;
            case 3:
                logic = new QuickPictureAspectModeLogic(mContext);
                break;
            case 4:
                logic = new Quick3DModeLogic(mContext);
                break;
            case 5:
                logic = new QuickMTSModeLogic(mContext);
                break;
            case 6:
                logic = new QuickSleepTimeLogic(mContext);
                break;
            case 7:
                logic = new QuickFreezeLogic(mContext);
                break;
            default:
                logic = new QuickPictureModeLogic(mContext);
                break;
        }
        return logic;
    }
}
