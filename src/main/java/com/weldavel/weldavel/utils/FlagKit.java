/*
 * Looks up a drawable by its resource name in the app's own package at runtime and returns it, so
 * callers can choose a flag image from a string.
 */
package com.weldavel.weldavel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class FlagKit {

    public static Drawable drawableWithFlag(Context context, String flag){

        Resources resources = context.getResources();
        final int resourceId = resources.getIdentifier(flag, "drawable",
                context.getPackageName());
        return resources.getDrawable(resourceId);
    }
}
