/*
 * Decodes a drawable resource into a Bitmap through BitmapFactory with dithering off and a
 * caller-supplied scratch buffer.
 */
package com.weldavel.weldavel.ui.register.intro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * DecodeImage.java - desribe optimal image decoder.
 */

public class DecodeImage {
    public static Bitmap decode(Resources resources, int resourceID){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;                     //Disable Dithering mode
        // A fresh 32 * 1024 = 32768-byte buffer is allocated on every call for BitmapFactory to
        // use while decoding.
        options.inTempStorage = new byte[32 * 1024];

        return BitmapFactory.decodeResource(resources,
                resourceID, options);
    }
}
