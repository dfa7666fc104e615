/*
 * Holds the location-service permission name as a constant string.
 */
package com.dratara.sdbdmonitor;

public final class Manifest {
    public static final class permission {
        /**
         * 以API形式提供定位服务
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
