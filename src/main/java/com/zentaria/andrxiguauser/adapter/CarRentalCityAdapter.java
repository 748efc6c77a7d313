/*
 * Supplies an expandable list from two parallel lists. Entry i of the group names matches entry i
 * of the county lists, and the county lists supply the child rows under that name. Group and child
 * rows are reused, with their single TextView cached in a holder kept in the view tag.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.County;
import com.zentaria.andrxiguauser.R;

import java.util.ArrayList;
import java.util.List;

public class CarRentalCityAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * These starting empty lists are replaced by the constructor's arguments, so the adapter shows
     * exactly what the caller passed in.
     */
    private List<String> cityGroup = new ArrayList<>();
    private List<List<County>> cityChild = new ArrayList<>();

    public CarRentalCityAdapter(Context context, List<String> groups, List<List<County>> childs) {
        this.mContext = context;
        this.cityGroup = groups;
        this.cityChild = childs;
    }

    @Override
    public int getGroupCount() {
        return cityGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There must be a county list for every group index, or this get throws
        // IndexOutOfBoundsException.
        return cityChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityChild.get(groupPosition).get(childPosition);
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
        // Returning false tells the list view that ids may change when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewCityGroup group;
        // A row is inflated only when there is no view to recycle. The holder is stored in the
        // tag, so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_rental_city_group, null);
            group = new ViewCityGroup(convertView);
            convertView.setTag(group);
        } else {
            group = (ViewCityGroup) convertView.getTag();
        }
        group.group.setText(cityGroup.get(groupPosition).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewCityChild child;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_rental_city_child, null);
            child = new ViewCityChild(convertView);
            convertView.setTag(child);
        } else {
            child = (ViewCityChild) convertView.getTag();
        }
        County county = cityChild.get(groupPosition).get(childPosition);
        // A child row shows only the county's area name.
        child.child.setText(county.getAreaName());
        return convertView;
    }

    class ViewCityChild {
        TextView child;

        public ViewCityChild(View view) {
            child = (TextView) view.findViewById(R.id.item_city_child);
        }
    }

    class ViewCityGroup {
        TextView group;

        public ViewCityGroup(View view) {
            group = (TextView) view.findViewById(R.id.item_city_grouup);
        }
    }
}
