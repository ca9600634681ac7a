/*
 * Single callback that receives a Bitmap, named for a loaded barcode.
 */
package com.daltenor.maties.activity.interfaces;

import android.graphics.Bitmap;

public interface CardInterface {
    void barcodeLoaded(Bitmap bitmap);
}
