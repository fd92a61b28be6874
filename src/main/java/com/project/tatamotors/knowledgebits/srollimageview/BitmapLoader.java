package com.project.tatamotors.knowledgebits.srollimageview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Strategy used by {@link ScrollingImageView} to load Bitmaps.
 */
public interface BitmapLoader {
    /**
     * Loads a Bitmap out of the given bitmap resource id.
     *
     * @param context  Context used to access the resources
     * @param bitmapId Bitmap resource id
     * @return Loaded Bitmap
     */
    Bitmap loadBitmap(Context context, int bitmapId);
}
