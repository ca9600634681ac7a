/*
 * RecyclerView adapter showing checkpoints as rows whose title, description, icon and icon colour
 * depend on whether each one is completed. Only open rows get a click handler, which starts a
 * barcode scan through ZXing's IntentIntegrator. The scan result is delivered to the hosting
 * activity, not to this adapter. The list is held by reference and never copied.
 */
package com.daltenor.maties.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Checkpoint;

import java.util.List;

public class CheckinAdapter extends RecyclerView.Adapter<CheckinAdapter.ViewHolder> {
    private final List<Checkpoint> data;

    public CheckinAdapter(List<Checkpoint> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_checkpoint, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Checkpoint item = data.get(position);

        // A lone completed checkpoint gets the all-done text instead of the per-item done text.
        // Any completed value other than 0 falls to the done branch. Only an open one scans.
        holder.root.setOnClickListener(null);
        // The listener is cleared first because a recycled holder may still carry the scan
        // listener of an open row bound earlier. E.g. one item with completed 1 takes this branch,
        // while two completed items each take the final branch.
        if(getItemCount() == 1 && item.getCompleted() == 1){
            holder.title.setText(holder.title.getContext().getString(R.string.checkpoint_title_done));
            holder.description.setText(holder.title.getContext().getString(R.string.checkpoint_description_all_done));
            holder.icon.setImageResource(R.drawable.ic_checkpoint_done);
            // Passes a colour resource as the image, which fills the wrapper with that colour.
            holder.iconWrapper.setImageResource(R.color.checkpoint_icon_done);
        } else if(item.getCompleted() == 0){
            holder.title.setText(item.getTitle());
            holder.description.setText(holder.title.getContext().getString(R.string.checkpoint_description_open));
            holder.icon.setImageResource(R.drawable.ic_checkpoint_open);
            holder.iconWrapper.setImageResource(R.color.checkpoint_icon_open);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the row's context to Activity, which IntentIntegrator needs to launch
                    // the scanner and to receive its result.
                    IntentIntegrator intentIntegrator = new IntentIntegrator((Activity)view.getContext());
                    intentIntegrator.setBeepEnabled(true);
                    // Lets the scanner screen rotate instead of being held in one orientation.
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.initiateScan();
                }
            });
        } else {
            holder.title.setText(holder.title.getContext().getString(R.string.checkpoint_title_done));
            holder.description.setText(holder.title.getContext().getString(R.string.checkpoint_description_done));
            holder.icon.setImageResource(R.drawable.ic_checkpoint_done);
            holder.iconWrapper.setImageResource(R.color.checkpoint_icon_done);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once so each bind skips findViewById; root is the whole row and
     * takes the click.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;
        public TextView description;
        public ImageView icon;
        public ImageView iconWrapper;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = (TextView) itemView.findViewById(R.id.checkpoint_title);
            description = (TextView) itemView.findViewById(R.id.checkpoint_description);
            icon = (ImageView) itemView.findViewById(R.id.checkpoint_icon);
            iconWrapper = (ImageView) itemView.findViewById(R.id.checkpoint_icon_wrapper);
        }
    }
}
