/*
 * A titled radio-button group: the constructor inflates a layout into this view, finds the title
 * and the RadioGroup inside it, and sets the title from the groupTitle attribute. Buttons are
 * created only when the nested Builder's build() runs, using the labels and ids stored by
 * items(...) and the preselected id stored by value(...). The listener is kept in a field so that
 * stopListener and resumeListener can detach and reattach it. setChecked picks a button by looking
 * up an option value in an id-to-value map.
 */
package com.daltenor.maties.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DaltenorRadioGroup extends RelativeLayout {

    private static final String TAG = DaltenorRadioGroup.class.getName();

    private Context context;
    private TextView title;
    private RelativeLayout titleContainer;
    private RadioGroup radioGroup;
    private OnCheckedChangeListener listener;
    private String[] items;

    /**
     * Id of the button to check in build(). It stays 0 when value(...) finds no match or is never
     * called.
     */
    private int selected;

    /**
     * Button ids, matched to items by index. It must hold at least items.length entries or
     * ids.get(i) throws.
     */
    private ArrayList<Integer> ids;

    public DaltenorRadioGroup(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_daltenor_radiogroup, this, true);
        initFields();
        initValues(context, attrs);
    }

    private void initFields() {
        // Inflating with attachToRoot true made the layout's root the first child of this view.
        RelativeLayout holder = (RelativeLayout) getChildAt(0);
        titleContainer = (RelativeLayout) holder.findViewById(R.id.title_container);
        title = (TextView) titleContainer.findViewById(R.id.title);
        radioGroup = (RadioGroup) holder.findViewById(R.id.radiogroup);
    }

    private void initValues(Context context, AttributeSet attrs) {
        // The finally block recycles the TypedArray even if reading the title throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Daltenor, 0, 0);
        try {
            title.setText(a.getString(R.styleable.Daltenor_groupTitle));
        } finally {
            a.recycle();
        }
    }

    private void setItems(String[] items) {
        this.items = items;
    }

    private void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }

    private void setSelected(int selected) {
        this.selected = selected;
    }

    private void build() {
        for (int i = 0; i < items.length; i++) {
            RadioButton btn = new RadioButton(context);
            btn.setText(items[i]);
            // The size is taken in raw pixels because getDimension already applied density, so it
            // is not scaled twice.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
            btn.setId(ids.get(i));
            btn.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // The default radio circle is removed, and the selector drawable is set in the
            // right-hand slot beside the text instead.
            btn.setButtonDrawable(null);
            Drawable img = DrawableUtil.getDrawable(context, R.drawable.radio_button_selector);
            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The pixel dimension is divided by density. For example, 32px at density 2.0 gives a
            // margin of 16px above and below each button.
            int margin = (int) (getResources().getDimension(R.dimen.activity_vertical_margin) / getResources().getDisplayMetrics().density);
            params.setMargins(0, margin, 0, margin);

            btn.setLayoutParams(params);
            btn.setTextColor(ColorUtil.getColor(context, R.color.tundora2));
            radioGroup.addView(btn);
        }

        // This runs only after every button is in radioGroup. It checks the one whose id equals
        // selected and unchecks the others.
        for (int i = 0; i < items.length; i++) {
            RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
            btn.setChecked(btn.getId() == selected);
        }
    }

    public void setText(String text) {
        title.setText(text);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        radioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * Detaches the listener but keeps it in the field, so checks made before resumeListener() fire
     * no callback.
     */
    public void stopListener() {
        radioGroup.setOnCheckedChangeListener(null);
    }

    public void resumeListener() {
        radioGroup.setOnCheckedChangeListener(listener);
    }

    /**
     * Every entry is scanned. If several share optionValue, the one iterated last wins. With no
     * match, check(0) is called.
     */
    public void setChecked(String optionValue, HashMap<Integer, String> idMappings) {
        Integer key = 0;
        for (Map.Entry<Integer, String> entry: idMappings.entrySet()) {
            if (entry.getValue().equals(optionValue)) {
                key = entry.getKey();
            }
        }
        radioGroup.check(key);
    }

    public static class Builder {
        private DaltenorRadioGroup field;

        /**
         * view must be a DaltenorRadioGroup, or the cast throws ClassCastException.
         */
        public Builder(View view) {
            field = (DaltenorRadioGroup) view;
        }

        /**
         * build() reads both of these, so this must be called before build().
         */
        public Builder items(String[] items, ArrayList<Integer> ids) {
            field.setItems(items);
            field.setIds(ids);
            return this;
        }

        public Builder listener(OnCheckedChangeListener listener) {
            field.setOnCheckedChangeListener(listener);
            return this;
        }

        /**
         * Same lookup as setChecked, but it only stores the id. The button is checked when build()
         * runs.
         */
        public Builder value(String optionValue, HashMap<Integer, String> idMappings) {
            Integer key = 0;
            for (Map.Entry<Integer, String> entry: idMappings.entrySet()) {
                if (entry.getValue().equals(optionValue)) {
                    key = entry.getKey();
                }
            }
            field.setSelected(key);
            return this;
        }

        /**
         * Each call adds a fresh set of buttons to radioGroup, so calling it twice on one view
         * adds duplicates.
         */
        public DaltenorRadioGroup build() {
            field.build();
            return field;
        }
    }
}
