/*
 * Lists RuralInfo entries as text rows, each showing its point name. getItem returns the RuralInfo
 * itself, so an item click can read the chosen point.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.R;

import java.util.List;

/**
 * 农村物流搜索页的寄送点列表适配器: every point by name; a row tap is the list's item click.
 */
public class RuralLogisticsSearchChangeAdapter extends BaseAdapter {

    private Context mContext;

    private List<RuralInfo> mList;

    public RuralLogisticsSearchChangeAdapter(Context mContext, List<RuralInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the row root's layout params are dropped and the list
        // applies its own defaults.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);
        TextView text = (TextView) convertView.findViewById(R.id.search_text);
        // Rows are recycled, so the text is set on every call, not only when a row is first
        // created.
        text.setText(mList.get(position).getMfPointName());
        return convertView;
    }
}
