package com.daltenor.maties.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader. It adds nothing to UIL's BaseImageDownloader yet; it is the one
 * place to put request changes (headers, timeouts) for all images.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }
}
