/*
 * Boolean queries that classify an input source by kind, plus whether hue adjustment is currently
 * available; implementations supply the answers.
 */
package com.selnelor.tvsetting.tvlogic;

public interface TvSourceStateInterface {
    boolean isATVSource();

    boolean isAVSource();

    boolean isDTVSource();

    boolean isDTVSource(int i);

    boolean isHDMISource();

    boolean isHueEnable();

    boolean isMediaSource();

    boolean isTVSource();

    boolean isYpbprSource();
}
