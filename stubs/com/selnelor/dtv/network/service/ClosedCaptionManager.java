/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.network.service;

/**
 * DTV closed captions: visibility, caption service and style, held in memory. Setters return 0
 * (success). Styles start at DEFAULT, selectors at their first constant, captions hidden.
 */
public class ClosedCaptionManager {
    private boolean mShow;
    private EnCCAnalogSelector mAnalogSelector = EnCCAnalogSelector.values()[0];
    private EnCCDigitalSelector mDigitalSelector = EnCCDigitalSelector.values()[0];
    private EnFontStyle mFontStyle = EnFontStyle.DEFAULT;
    private EnFontSize mFontSize = EnFontSize.DEFAULT;
    private EnFontEdgeEffect mFontEdgeEffect = EnFontEdgeEffect.DEFAULT;
    private EnColor mFontEdgeColor = EnColor.DEFAULT;
    private EnColor mFontColor = EnColor.DEFAULT;
    private EnColor mBackgroundColor = EnColor.DEFAULT;
    private EnOpacity mFontOpacity = EnOpacity.DEFAULT;
    private EnOpacity mBackgroundOpacity = EnOpacity.DEFAULT;

    public int showCC(boolean show) {
        mShow = show;
        return 0;
    }

    public boolean isCCShow() {
        return mShow;
    }

    public int setAnalogSelector(EnCCAnalogSelector selector) {
        mAnalogSelector = selector;
        return 0;
    }

    public EnCCAnalogSelector getAnalogSelector() {
        return mAnalogSelector;
    }

    public int setDigitalSelector(EnCCDigitalSelector selector) {
        mDigitalSelector = selector;
        return 0;
    }

    public EnCCDigitalSelector getDigitalSelector() {
        return mDigitalSelector;
    }

    public int setFontStyle(EnFontStyle style) {
        mFontStyle = style;
        return 0;
    }

    public EnFontStyle getFontStyle() {
        return mFontStyle;
    }

    public int setFontSize(EnFontSize size) {
        mFontSize = size;
        return 0;
    }

    public EnFontSize getFontSize() {
        return mFontSize;
    }

    public int setFontEdgeEffect(EnFontEdgeEffect effect) {
        mFontEdgeEffect = effect;
        return 0;
    }

    public EnFontEdgeEffect getFontEdgeEffect() {
        return mFontEdgeEffect;
    }

    public int setFontEdgeColor(EnColor color) {
        mFontEdgeColor = color;
        return 0;
    }

    public EnColor getFontEdgeColor() {
        return mFontEdgeColor;
    }

    public int setFontColor(EnColor color) {
        mFontColor = color;
        return 0;
    }

    public EnColor getFontColor() {
        return mFontColor;
    }

    public int setBackgroundColor(EnColor color) {
        mBackgroundColor = color;
        return 0;
    }

    public EnColor getBackgroundColor() {
        return mBackgroundColor;
    }

    public int setFontOpacity(EnOpacity opacity) {
        mFontOpacity = opacity;
        return 0;
    }

    public EnOpacity getFontOpacity() {
        return mFontOpacity;
    }

    public int setBackgroundOpacity(EnOpacity opacity) {
        mBackgroundOpacity = opacity;
        return 0;
    }

    public EnOpacity getBackgroundOpacity() {
        return mBackgroundOpacity;
    }
}
