/*
 * Reports whether a service with a given class name is among the services the ActivityManager
 * lists as running.
 */
package com.jalrinor.basic.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {
    private static String LOG_TAG = ServiceUtils.class.getName();

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Matches on the fully qualified class name that getName returns.
        return isServiceRunning(context, serviceClass.getName());
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, not a capped
        // count.
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (final ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                // The comparison is exact and case-sensitive.
                if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
