/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.almero.app.lbs.platform;

public final class Manifest {
    public static final class permission {
        /**
         * Being a static final String, callers inline this value when compiled.
         */
        public static final String MAPS_RECEIVE="com.example.gmap.permission.MAPS_RECEIVE" ;
    }
}
