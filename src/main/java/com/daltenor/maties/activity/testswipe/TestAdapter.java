/*
 * ArrayAdapter over strings that inflates one fixed row layout when no recycled view is given, and
 * otherwise returns the recycled view as it is.
 */
package com.daltenor.maties.activity.testswipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.daltenor.maties.R;

import java.util.ArrayList;

public class TestAdapter extends ArrayAdapter<String> {

    public TestAdapter(Context context, int resource, ArrayList<String> users) {
        super(context, resource, users);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String entry = getItem(position);

        // Inflating with attachToRoot false lets the list attach the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.test_item, parent, false);
        }

        return convertView;
    }
}
