package com.dormelin.islamina;

/**
 * Permission name constants that other code can use instead of repeating the literal strings.
 */
public final class Manifest {

    /**
     * Required to receive Google Maps and C2D messages
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.hamariweb.islamuna.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dormelin.islamuna.permission.MAPS_RECEIVE";
    }
}
