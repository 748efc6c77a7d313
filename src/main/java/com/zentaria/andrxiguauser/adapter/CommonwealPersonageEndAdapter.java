/*
 * An expandable list of activity comments, built from two parallel lists of maps. mGroup holds one
 * map per group, and mChild at the same index holds that group's comment maps. Group rows show the
 * "scale" value in a heading. Child rows show the name, the comment, a formatted time and an
 * avatar loaded by Glide.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;
import java.util.Map;

/**
 * 活动评论: a group per entry of groups ("scale": its number of comments), whose children are the
 * comments ("name", "avaterPath", "comment", "commentTime" in server seconds).
 */
public class CommonwealPersonageEndAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private List<Map<String, Object>> mGroup;

    /**
     * Must have an entry for every group position, since getChildrenCount and getChild index it by
     * group.
     */
    private List<List<Map<String, Object>>> mChild;

    public CommonwealPersonageEndAdapter(Context mContext, List<Map<String, Object>> mGroup, List<List<Map<String, Object>>> mChild) {
        this.mContext = mContext;
        this.mGroup = mGroup;
        this.mChild = mChild;
    }

    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChild.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups. Because hasStableIds returns false, the list does not
        // depend on them being unique.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commonweal_end_group, parent, false);
        }
        ((TextView) convertView).setText("活动评论（" + mGroup.get(groupPosition).get("scale") + "）");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commonweal_end_child, parent, false);
        }
        // Values are cast straight from the map: "name" and "comment" must be Strings, and
        // "commentTime" must be a Double, or a ClassCastException follows.
        Map<String, Object> comment = mChild.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.item_commonweal_end_name)).setText((String) comment.get("name"));
        ((TextView) convertView.findViewById(R.id.item_commonweal_end_comment)).setText((String) comment.get("comment"));
        DateTimeHelper dateTime = new DateTimeHelper();
        // A missing "commentTime" makes this unboxing throw NullPointerException. The seconds pass
        // through getGMTUnixTime first, and getDateOfTime then formats the result. A new
        // DateTimeHelper is made for each row.
        long time = dateTime.getGMTUnixTime((Double) comment.get("commentTime"));
        ((TextView) convertView.findViewById(R.id.item_commonweal_end_time)).setText(dateTime.getDateOfTime(time));
        Glide.with(mContext.getApplicationContext()).load((String) comment.get("avaterPath"))
                .placeholder(R.drawable.default_image).into((ImageView) convertView.findViewById(R.id.item_commonweal_end_icon));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Comment rows are for display only; tapping one selects nothing.
        return false;
    }
}
