/*
 * Fills each row of a schedule list with one occurrence's date and its start and end times,
 * alternates the row background, and wires an add-to-calendar button. getView inflates a row only
 * when no recycled view is passed in, and caches the row's child views in a GroupHolder stored as
 * the view tag, so recycled rows skip the lookups. The event given to the constructor is shared by
 * every row. A click passes it, with that row's occurrence, to EventUtil, which either asks for
 * calendar permission first or adds the entry at once.
 */
package com.daltenor.maties.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenor.maties.R;
import com.daltenor.maties.api.dtos.Event;
import com.daltenor.maties.api.dtos.Occurrence;
import com.daltenor.maties.util.DateUtil;
import com.daltenor.maties.util.EventUtil;

import java.util.List;

public class ScheduleListAdapter extends ArrayAdapter<Occurrence> {
    private Event event;

    public ScheduleListAdapter(Context context, int textViewResourceId, List<Occurrence> occurrences, Event event) {
        super(context, textViewResourceId, occurrences);
        this.event = event;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final GroupHolder holder;

        if (convertView == null) {
            // The row is inflated with a null parent, so the parent's layout parameters are not
            // applied to the root of list_item_schedule.
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_item_schedule, null);
            holder = new GroupHolder();
            holder.label = (TextView) row.findViewById(R.id.item_label);
            holder.value = (TextView) row.findViewById(R.id.item_value);
            holder.addToCalendar = (LinearLayout) row.findViewById(R.id.action_calendar);
            holder.wrapper = (ViewGroup) row;

            row.setTag(holder);
        } else {
            holder = (GroupHolder) row.getTag();
        }

        final Occurrence item = this.getItem(position);

        // Set Date
        holder.label.setText(DateUtil.getFormattedDateString("EEE dd MMM", item.getStart()));

        /* Set Time */
        String strValue = DateUtil.getFormattedDateString("HH:mm", item.getStart()) + " - " +
                DateUtil.getFormattedDateString("HH:mm", item.getEnd());
        holder.value.setText(strValue);

        // The background is set on every bind because a recycled row keeps the colour of its last
        // position: even positions get alto and odd positions get white.
        if(position % 2 == 0)
            holder.wrapper.setBackgroundResource(R.color.alto);
        else
            holder.wrapper.setBackgroundResource(R.color.white);

        /* Set Add to Calendar action */
        final EventUtil eventUtil = new EventUtil(getContext());
        // A new listener is attached on each bind, so a recycled row's button acts on the
        // occurrence now shown rather than on the one it showed before.
        holder.addToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eventUtil.hasCalendarPermission()) {
                    eventUtil.requestCalendarPermission(event, item, ScheduleListAdapter.class);
                } else {
                    eventUtil.addToCalendar(event, item, ScheduleListAdapter.class);
                }
            }
        });

        return row;
    }

    static class GroupHolder {
        TextView label;
        TextView value;
        LinearLayout addToCalendar;
        ViewGroup wrapper;
    }
}
