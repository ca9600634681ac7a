/*
 * Shows up to six circular images loaded by URL through Universal Image Loader, filled from the
 * centre outward, and hides slots by count. The two-argument constructor inflates the layout,
 * collects the six CircleImageViews and enables disk caching; the other constructors do none of
 * this. The Builder wraps an already inflated view of this type, takes the URL list, and its build
 * assigns images, then visibilities.
 */
package com.daltenor.maties.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltenor.maties.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DaltenorCircularImageChain extends RelativeLayout {

    private static final String TAG = DaltenorCircularImageChain.class.getSimpleName();

    private Context context;

    private ArrayList<CircleImageView> imageViews = new ArrayList<CircleImageView>();
    private ArrayList<String> images;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;

    public DaltenorCircularImageChain(Context context) {
        super(context);
    }

    public DaltenorCircularImageChain(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_daltenor_circularimagechain, this, true);

        initFields();

        displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();

    }

    public DaltenorCircularImageChain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Takes holder children 0-2 and 4-6, skipping 3, so list positions 3-5 map to holder children
     * 4-6; list order must match the slot numbers used below.
     */
    private void initFields() {

        Log.d(TAG, "initFields is called");

        RelativeLayout holder = (RelativeLayout) this.getChildAt(0);

        imageViews.add((CircleImageView) holder.getChildAt(0));
        imageViews.add((CircleImageView) holder.getChildAt(1));
        imageViews.add((CircleImageView) holder.getChildAt(2));

        imageViews.add((CircleImageView) holder.getChildAt(4));
        imageViews.add((CircleImageView) holder.getChildAt(5));
        imageViews.add((CircleImageView) holder.getChildAt(6));

    }

    private void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * The list must be set through the Builder first, since both steps read it.
     */
    private void build(){

        Log.d(TAG, "build is called");

        setImagesSrc();
        setImageVisibilities(images.size());

    }

    private void setImagesSrc(){

        // Image view positions to fill, in the order the images are assigned
        int[] setOrder = {2,3,1,4,0,5};

        int j = 0;

        for (int i:setOrder) {

            if(j < images.size()){
                ImageLoader.getInstance().displayImage(images.get(j), imageViews.get(i), displayImageOptions);
            }

            j++;

        }

    }

    /**
     * Slots are shown in symmetric pairs: fewer than 2 images hides all six, 2-3 show slots 2 and
     * 3, 4-5 show slots 1-4, and 6 or more show all. With three images, slot 1 is loaded but stays
     * gone.
     */
    private void setImageVisibilities(int imageCount){

        int[] visibilities = new int[6];
        for(int i = 0; i<visibilities.length; i++){
            visibilities[i] = VISIBLE;
        }

        int[] imgGone;

        if(imageCount < 2) {

            Log.d(TAG, "Making 0 1 2 3 4 5 GONE");
            imgGone = new int[]{0,1,2,3,4,5};
            visibilities = setVisibility(visibilities, imgGone, GONE);

        } else if(imageCount < 4) {

            Log.d(TAG, "Making 0 1 4 5 GONE");
            imgGone = new int[]{0,1,4,5};
            visibilities = setVisibility(visibilities, imgGone, GONE);

        } else if(imageCount < 6) {

            Log.d(TAG, "Making 0 5 GONE");
            imgGone = new int[]{0,5};
            visibilities = setVisibility(visibilities, imgGone, GONE);

        }

        int i = 0;
        for (CircleImageView circle:imageViews) {
            // Visibility index i is applied to list position i, relying on initFields adding views
            // in slot order.
            circle.setVisibility(visibilities[i]);
            i++;
        }

    }

    /**
     * Writes into the given array in place and returns the same array.
     */
    private int[] setVisibility(int[] visibilities, int[] imgPositions, int visibility){

        for (int i:imgPositions) {
            visibilities[i] = visibility;
        }

        return visibilities;

    }

    public static class Builder{

        private DaltenorCircularImageChain field;

        public Builder(View view){
            // The view must be a DaltenorCircularImageChain or the cast throws ClassCastException.
            field = (DaltenorCircularImageChain) view;
        }

        public Builder images(ArrayList<String> images){
            field.setImages(images);
            return this;
        }

        public DaltenorCircularImageChain build(){
            field.build();
            return field;
        }

    }

}
