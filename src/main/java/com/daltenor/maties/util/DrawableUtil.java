package com.daltenor.maties.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;

import com.daltenor.maties.activity.interfaces.CardInterface;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DrawableUtil {

    private static final String TAG = DrawableUtil.class.getSimpleName();

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * A null resource gives a null drawable.
     */
    public static Drawable getTintedDrawable(Context context, Integer drawableRes, int colorRes) {
        if (drawableRes == null) {
            return null;
        }
        return wrapAndTintDrawable(context, drawableRes, colorRes);
    }

    /**
     * The drawable is mutated first, so the tint does not reach other users of the resource.
     */
    public static Drawable wrapAndTintDrawable(Context context, int drawableRes, int colorRes) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, ColorUtil.getColor(context, colorRes));
        return drawable;
    }

    /**
     * The platform's status bar height in pixels, or 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Downloads the image on a worker thread and hands it to ((CardInterface) activity)
     * .barcodeLoaded on the UI thread. A failed download only logs.
     */
    public static void getBitmapFromUrl(final String url, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try {
                        InputStream in = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((CardInterface) activity).barcodeLoaded(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Could not load " + url, e);
                }
            }
        }).start();
    }

    /**
     * Uses the system display metrics, rounded: 16 dp at density 2 gives 32 px.
     */
    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Blurs with ScriptIntrinsicBlur; radius must be in (0, 25]. Where RenderScript is not
     * available, the input bitmap is returned as it is.
     */
    public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(context);
            Allocation in = Allocation.createFromBitmap(rs, bitmap);
            Allocation out = Allocation.createFromBitmap(rs, output);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(output);
            rs.destroy();
            return output;
        } catch (Throwable t) {
            Log.w(TAG, "RenderScript blur unavailable", t);
            return bitmap;
        }
    }
}
