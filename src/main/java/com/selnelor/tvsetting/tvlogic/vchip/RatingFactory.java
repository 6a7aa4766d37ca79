/*
 * Maps a RatingType to a rating object by calling that class's getInstance. ENGLISH, FRENCH and
 * USMOVIE give the same shared instance on every call. UNKNOWN returns null, and a null type
 * throws NullPointerException at the switch. createRating is static, so the factory object from
 * getInstance is not needed to call it.
 */
package com.selnelor.tvsetting.tvlogic.vchip;

public class RatingFactory {
    public static enum RatingType {
        USTV, USMOVIE, ENGLISH, FRENCH, UNKNOWN
    };

    private static volatile RatingFactory ratingFactory = null;

    public static RatingFactory getInstance() {
        if(ratingFactory == null){
            synchronized (RatingFactory.class){
                if(ratingFactory == null){
                    ratingFactory = new RatingFactory();
                }
            }
        }
        return ratingFactory;
    }

    public static BaseRating createRating(RatingType type){
        BaseRating ratingManager = null;
        switch (type) {
        case USTV:
            ratingManager = USTvRating.getInstance();
            break;
        case USMOVIE:
            ratingManager = USMovieRating.getInstance();
            break;
        case ENGLISH:
            ratingManager = EnglishRating.getInstance();
            break;
        case FRENCH:
            ratingManager = FrenchRating.getInstance();
            break;

        default:
            break;
        }

        return ratingManager;
    }
}
