/*
 * Stand-in for the device's DTV middleware (not the real library): compile-time and runtime
 * replacement holding only the members the project calls.
 */
package com.selnelor.dtv.pc;

import java.util.HashSet;
import java.util.Set;

/**
 * Parental rating locks, held in memory as the set of locked rating constants. The nested enums
 * hold only the constants the project names.
 */
public class ParentalControlManager {
    private final Set<Enum<?>> mLocked = new HashSet<Enum<?>>();

    /** Canadian English ratings. */
    public enum EnCaenType {
        CAEN_NONE, CAEN_C, CAEN_C8_PLUS, CAEN_G, CAEN_PG, CAEN_14_PLUS, CAEN_18_PLUS
    }

    /** Canadian French ratings. */
    public enum EnCafrType {
        CAFR_NONE, CAFR_G, CAFR_8_ANS, CAFR_13_ANS, CAFR_16_ANS, CAFR_18_ANS
    }

    /** US movie (MPAA) ratings. */
    public enum EnMpaaType {
        MPAA_NONE, MPAA_G, MPAA_PG, MPAA_PG13, MPAA_R, MPAA_NC_17, MPAA_X
    }

    /** US TV ratings, whole-rating lock. */
    public enum EnUstvAllType {
        USTV_Y, USTV_Y7, USTV_G, USTV_PG, USTV_14, USTV_MA
    }

    /** US TV ratings, dialogue (D) lock. */
    public enum EnUstvDType {
        USTV_PG, USTV_14
    }

    /** US TV ratings, fantasy violence (FV) lock. */
    public enum EnUstvFvType {
        USTV_Y7
    }

    /** US TV ratings, language (L) lock. */
    public enum EnUstvLType {
        USTV_PG, USTV_14, USTV_MA
    }

    /** US TV ratings, sexual content (S) lock. */
    public enum EnUstvSType {
        USTV_PG, USTV_14, USTV_MA
    }

    /** US TV ratings, violence (V) lock. */
    public enum EnUstvVType {
        USTV_PG, USTV_14, USTV_MA
    }

    private synchronized boolean isLocked(Enum<?> rate) {
        return mLocked.contains(rate);
    }

    private synchronized void lock(Enum<?> rate, boolean locked) {
        if (locked) {
            mLocked.add(rate);
        } else {
            mLocked.remove(rate);
        }
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnCaenType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnCaenType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnCafrType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnCafrType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnMpaaType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnMpaaType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvAllType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvAllType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvDType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvDType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvLType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvLType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvSType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvSType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvVType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvVType rate, boolean locked) {
        lock(rate, locked);
    }

    /**
     * Returns whether the rating is locked.
     */
    public boolean getParentalRate(EnUstvFvType rate) {
        return isLocked(rate);
    }

    /**
     * Locks or unlocks the rating.
     */
    public void setParentalRate(EnUstvFvType rate, boolean locked) {
        lock(rate, locked);
    }
}
