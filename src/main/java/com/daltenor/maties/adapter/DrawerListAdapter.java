/*
 * ArrayAdapter for navigation drawer rows, each with a title and an icon. The active item is drawn
 * bold in the active colour, and the others in normal weight with a black_54_opacity tint. It
 * keeps its own reference to the list handed to ArrayAdapter, so removing from that list changes
 * what the adapter shows. Rows are recycled through a holder kept in the view tag.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawerListAdapter extends ArrayAdapter<NavDrawItem> {
	List<NavDrawItem> items;

	public DrawerListAdapter(Context context, int textViewResourceId,
							 List<NavDrawItem> objects) {
		super(context, textViewResourceId, objects);
		items = objects;
	}

    /*
     * Remove certain items from the Navigation View
     */
    public void removeMenuItem(String itemName){
        // Loops over a shallow clone so that removing from items does not throw
        // ConcurrentModificationException; items must be an ArrayList or the cast fails.
        ArrayList<NavDrawItem> itemsCopy = (ArrayList<NavDrawItem>) ((ArrayList<NavDrawItem>) items).clone();
        for(NavDrawItem item : itemsCopy){
            if(item.getTitle().equals(itemName)){
                // Every item with a matching title is removed, so duplicates all go; with no match
                // the list is left unchanged.
                items.remove(item);
            }
        }
        this.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		GroupHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With a null parent, layout parameters from the row's root are not applied.
			row = inflater.inflate(R.layout.drawer_listview_row, null);

			// Create View Holder Pattern
			holder = new GroupHolder();
			holder.textTitle = (TextView) row.findViewById(R.id.textTitle);
			holder.imageIcon = (ImageView) row.findViewById(R.id.imageIcon);

			// The holder rides in the tag so recycled rows skip the findViewById lookups.
			row.setTag(holder);
		} else {
			holder = (GroupHolder) row.getTag();
		}

		// Get selected item
		NavDrawItem item = getItem(position);

		// Set Title
		holder.textTitle.setText(item.getTitle());

		// Set Icon
		if (item.getIconResource() == null) {
			holder.imageIcon.setImageDrawable(null);
		} else {
            holder.imageIcon.setBackground(DrawableUtil.getDrawable(this.getContext(),item.getIconResource()));
		}

		// Both branches set colour, typeface and icon, since a recycled row may still show another
		// item's state.
		if (item.getActive()) {
			// Set color and font to different appearance
			holder.textTitle.setTextColor(this.getContext().getResources().getColor(R.color.nav_item_active));
			holder.textTitle.setTypeface(null, Typeface.BOLD);

			// Tint the image
            Drawable img = DrawableUtil.getTintedDrawable(this.getContext(), item.getIconResource(),R.color.nav_item_active);
			// The tinted drawable replaces the background set just above.
			holder.imageIcon.setBackground(img);
		} else {
			// Revert to initial color and font style
            holder.textTitle.setTextColor(this.getContext().getResources().getColor(R.color.black_54_opacity));
			holder.textTitle.setTypeface(null, Typeface.NORMAL);

            Drawable img = DrawableUtil.getTintedDrawable(this.getContext(), item.getIconResource(),R.color.black_54_opacity);
            holder.imageIcon.setBackground(img);
		}

		return row;
	}

	static class GroupHolder {
		TextView textTitle;
		ImageView imageIcon;
	}

}
