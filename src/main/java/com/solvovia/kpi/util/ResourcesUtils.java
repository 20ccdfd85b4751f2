package com.solvovia.kpi.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourcesUtils {
    /**
     * Compat layer for getting colors with support for all API levels.
     *
     * @param context the original context (usually of an activity).
     * @param color   the color id to get.
     * @return the color.
     */
    public static final int getColor(final Context context, final int color) {
        return ContextCompat.getColor(context, color);
    }

}
