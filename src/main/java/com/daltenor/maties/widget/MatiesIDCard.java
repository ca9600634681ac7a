/*
 * Displays an ID card with name, number, role, photo and barcode, then sizes and places a
 * background frame around the card and makes the widget visible. The Builder stores the Activity
 * and the values, and build() fills the texts, starts the photo load, fetches the barcode through
 * DrawableUtil and calls adjust. adjust acts only when the card container has a nonzero size and
 * readyForAdjustment is true; the flag turns true at once when there is no photo, or when the
 * photo finishes loading, which calls adjust again. setBarcodeBitmap rotates and scales a barcode
 * bitmap on the UI thread, and setReadyForAdjustment(false) hides the card until a later adjust
 * shows it.
 */
package com.daltenor.maties.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.DrawableUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MatiesIDCard extends RelativeLayout{

    private static final String TAG = MatiesIDCard.class.getName();

    private Context context;
    private Activity activity;

    FrameLayout holder;

    private TextView tvName;
    private TextView tvNumber;
    private TextView tvRole;
    private ImageView ivPhoto;
    private ImageView ivBarcode;
    private LinearLayout containerRole;

    private String photoUrl;
    private String barcodeUrl;
    private String name;
    private String number;
    private String role;

    private LinearLayout photoContainer;
    private LinearLayout cardContainer;

    /**
     * Gate read by adjust; it turns true when the photo has loaded or when there is none.
     */
    private Boolean readyForAdjustment = false;

    public MatiesIDCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_maties_id_card, this, true);

        initFields();
        initValues(context, attrs);

    }

    /**
     * adjust and setBarcodeBitmap need this Activity for display metrics and runOnUiThread, so it
     * must be set before build; the Builder does this.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    private void initFields(){

        // The root of the inflated layout; every child lookup below is scoped to it.
        holder = (FrameLayout) this.getChildAt(0);

        tvName = (TextView) holder.findViewById(R.id.tvName);
        tvNumber = (TextView) holder.findViewById(R.id.tvNumber);
        tvRole = (TextView) holder.findViewById(R.id.card_role);
        ivPhoto = (ImageView) holder.findViewById(R.id.imgPhoto);
        ivBarcode = (ImageView) holder.findViewById(R.id.imgBarcode);

        photoContainer = (LinearLayout) holder.findViewById(R.id.container_photo);
        cardContainer = (LinearLayout) holder.findViewById(R.id.container_card);
        containerRole = (LinearLayout) holder.findViewById(R.id.containerRole);

    }

    private void initValues(Context context, AttributeSet attrs) {

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Daltenor, 0, 0);
        ta.recycle();

    }

    /**
     * name, number, role, photo and barcode must all be set first; role and both URLs are
     * dereferenced, so none may be null.
     */
    public void build(){

        tvName.setText(name);
        tvNumber.setText(number);
        tvRole.setText(role);

        // Case-insensitive match on "student" colours the role strip with colorPrimary; other
        // roles keep the layout's own background.
        if(role.toLowerCase().equals("student")){
            containerRole.setBackgroundColor(ColorUtil.getColor(context, R.color.colorPrimary));
        }

        if(!photoUrl.isEmpty()){

            // Only onLoadingComplete acts, so a failed or cancelled photo load leaves
            // readyForAdjustment as it was.
            ImageLoader.getInstance().displayImage(photoUrl, ivPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The flag is set before adjust because adjust checks it.
                    readyForAdjustment = true;
                    adjust();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });


        } else {
            // With no photo to wait for, the adjust call at the end of build can place the card
            // right away.
            readyForAdjustment = true;
        }

        if(!barcodeUrl.isEmpty()){
            DrawableUtil.getBitmapFromUrl(barcodeUrl, activity);
            // An earlier build without a barcode hid the view.
            ivBarcode.setVisibility(VISIBLE);
        } else {
            // Clears any bitmap left by an earlier build; INVISIBLE keeps the barcode's space in
            // the layout.
            ivBarcode.setImageDrawable(null);
            ivBarcode.setVisibility(INVISIBLE);
        }

        // Places the card now if it is already laid out and ready; otherwise nothing happens here
        // and the photo callback may call adjust later.
        adjust();
    }

    /**
     * Places the background around the card and shows the card, once it is laid out and ready;
     * also called when the photo has loaded, which can be after the last build.
     */
    private void adjust(){

        // Sizes are read before posting and captured as finals; they are 0 before the first layout
        // pass.
        final int containerWidth = cardContainer.getWidth();
        final int containerHeight = cardContainer.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int screenWidth = metrics.widthPixels;
        final int screenHeight = metrics.heightPixels;

        // All three conditions must hold, otherwise the background is left as it was and
        // visibility is not changed.
        if(containerWidth > 0 && containerHeight > 0 && readyForAdjustment) {

            // Posting keeps the layout change on the UI thread whichever thread called adjust.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    FrameLayout background = (FrameLayout) holder.findViewById(R.id.background);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) background.getLayoutParams();

                    // The background is 97 dp + 26 dp larger than the container on each axis; for
                    // a 300 px container with 1 dp = 2 px, the width becomes 300 + 194 + 52 = 546.
                    lp.width = containerWidth +
                            DrawableUtil.convertDpToPixel(97.0f) +
                            DrawableUtil.convertDpToPixel(26.0f);

                    lp.height = containerHeight +
                            DrawableUtil.convertDpToPixel(97.0f) +
                            DrawableUtil.convertDpToPixel(26.0f);

                    // The division is integer before the float conversion, so odd differences lose
                    // half a pixel: screen 1080 and container 301 give 389.
                    float spacingLeftRight = (screenWidth - containerWidth) / 2;
                    float spacingTopBottom = (screenHeight - containerHeight) / 2;

                    // The background starts 26 dp left of and 66 dp above the centred container;
                    // right and bottom margins are kept.
                    int leftMargin = Math.round(spacingLeftRight - DrawableUtil.convertDpToPixel(26.0f));
                    int topMargin = Math.round(spacingTopBottom - DrawableUtil.convertDpToPixel(66.0f));
                    lp.setMargins(
                            leftMargin,
                            topMargin,
                            lp.rightMargin,
                            lp.bottomMargin);
                    background.setLayoutParams(lp);

                    // The whole widget is shown only after the background is placed.
                    setVisibility(VISIBLE);

                }
            });

        }

    }

    private void setPhoto(String photoUrl){
        this.photoUrl = photoUrl;
    }

    private void setName(String name){
        this.name = name;
    }

    private void setNumber(String number){
        this.number = number;
    }

    public void setBarcode(String barcode){
        this.barcodeUrl = barcode;
    }

    public void setRole(String role){
        this.role = role;
    }

    /**
     * Can be called from any thread: the bitmap is rotated 90 degrees and scaled on the UI thread.
     */
    public void setBarcodeBitmap(final Bitmap barcodeBitmap){

        if(ivBarcode != null){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Bitmap rotatedBarcode = DrawableUtil.rotateBitmap(barcodeBitmap, 90f);

                    // Width is 2/30 of the photo container width, integer-divided first: 450 px
                    // gives 15 * 2 = 30; the height matches the photo container. Before layout,
                    // the fallbacks are 30 by 300.
                    int width = Math.round(2.0f * (photoContainer.getWidth()/30));
                    int height = photoContainer.getMeasuredHeight();

                    ivBarcode.setImageBitmap(
                            Bitmap.createScaledBitmap(
                                    rotatedBarcode,
                                    (width <= 0
                                            ? 30
                                            : width),
                                    (height <= 0
                                            ? 300
                                            : height),
                                    false));

                }
            });

        }

    }

    /**
     * False also hides the widget; true only sets the flag and leaves showing to the next adjust
     * call.
     */
    public void setReadyForAdjustment(Boolean ready){

        this.readyForAdjustment = ready;

        if(!ready) {
            setVisibility(INVISIBLE);
        }

    }

    public static class Builder {

        private MatiesIDCard field;

        public Builder(View view, Activity activity){
            // The view must be a MatiesIDCard, and the activity is stored before any setter so
            // build can use it.
            field = (MatiesIDCard) view;
            field.setActivity(activity);
        }

        public Builder photo(String photo){
            field.setPhoto(photo);
            return this;
        }

        public Builder name(String name){
            field.setName(name);
            return this;
        }

        public Builder number(String number){
            field.setNumber(number);
            return this;
        }

        public Builder barcode(String barcode){
            field.setBarcode(barcode);
            return this;
        }

        public Builder role(String role){
            field.setRole(role);
            return this;
        }

        public MatiesIDCard build(){
            field.build();
            return field;
        }

    }


}
