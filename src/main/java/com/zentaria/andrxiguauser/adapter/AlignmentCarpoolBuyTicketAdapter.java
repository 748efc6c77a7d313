/*
 * Supplies an expandable list in which each group is a carpool route, with start and end address,
 * price and a pass-by marker. Each child is one departure from that route's schedule list. A child
 * row's end time is its departure time plus the group's run time in minutes. setChangeData swaps
 * in a new list and refreshes. Row views are reused, with their looked-up widgets kept in the view
 * tag.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.CarpoolChild;
import com.zentaria.andrxiguauser.Model.CarpoolGroup;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

public class AlignmentCarpoolBuyTicketAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<CarpoolGroup> mGroup;

    public AlignmentCarpoolBuyTicketAdapter(Context context, List<CarpoolGroup> group) {
        this.mContext = context;
        this.mGroup = group;
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to it show up at the
     * next refresh.
     */
    public void setChangeData(List<CarpoolGroup> group) {
        this.mGroup = group;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's schedule list must be non-null, because its size is read directly.
        return mGroup.get(groupPosition).getSchedule().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroup.get(groupPosition).getSchedule().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TicketGroup group;
        // A row is inflated only when there is no view to recycle. Its holder is stored in the
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buy_ticket_group, null);
            group = new TicketGroup(convertView);
            convertView.setTag(group);
        } else {
            group = (TicketGroup) convertView.getTag();
        }
        CarpoolGroup model = mGroup.get(groupPosition);
        group.groupStart.setText(model.getStartAddress());
        group.groupEnd.setText(model.getEndAddress());
        // Joining with an empty string passes a String, so setText never treats a number as a
        // resource id.
        group.groupMoney.setText("" + model.getPrice());
        boolean isPass = model.getPassBy();
        if (isPass) {
            group.groupIsPass.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the marker's space, so rows with and without it line
            // up.
            group.groupIsPass.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TicketChild child;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_buy_ticket_child, null);
            child = new TicketChild(convertView);
            convertView.setTag(child);
        } else {
            child = (TicketChild) convertView.getTag();
        }
        CarpoolChild model = mGroup.get(groupPosition).getSchedule().get(childPosition);
        double scheduleTime = model.getScheduleTime();
        DateTimeHelper helper = new DateTimeHelper();
        // The schedule time is turned into the long value that the helper's getTime formats.
        long times = helper.getGMTUnixTime(scheduleTime);
        child.childStart.setText(helper.getTime(times));
        int runTime = mGroup.get(groupPosition).getRunTime();
        // The run time is in minutes, turned into milliseconds: a run time of 90 adds 90 × 60000 =
        // 5,400,000 to the start value.
        long finishTime = times + 60000 * runTime;
        child.childEnd.setText(helper.getTime(finishTime));
        // Joining with an empty string makes the ticket count a String rather than a resource id.
        child.childTicket.setText(model.getTicketsLeft() + "");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class TicketChild {
        TextView childStart;
        TextView childEnd;
        TextView childTicket;

        public TicketChild(View view) {
            childStart = (TextView) view.findViewById(R.id.item_buy_ticket_child_start);
            childEnd = (TextView) view.findViewById(R.id.item_buy_ticket_child_end);
            childTicket = (TextView) view.findViewById(R.id.item_buy_ticket_child_ticket);
        }
    }

    class TicketGroup {
        TextView groupStart;
        TextView groupEnd;
        TextView groupIsPass;
        TextView groupMoney;

        public TicketGroup(View view) {
            groupStart = (TextView) view.findViewById(R.id.item_buy_ticket_group_start);
            groupEnd = (TextView) view.findViewById(R.id.item_buy_ticket_group_end);
            groupIsPass = (TextView) view.findViewById(R.id.item_buy_ticket_group_ispass);
            groupMoney = (TextView) view.findViewById(R.id.item_buy_ticket_group_money);
        }
    }
}
