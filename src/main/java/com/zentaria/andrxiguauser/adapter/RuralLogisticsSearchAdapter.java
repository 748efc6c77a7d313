/*
 * Lists rural logistics point names as search suggestions and narrows them as the user types,
 * through Filterable. getFilter makes one ArrayFilter on first use and returns it from then on. On
 * a filter pass, performFiltering works on a background thread against mAllList, and
 * publishResults then swaps the result into mList on the UI thread. Each row's tag holds its
 * RuralInfo, so the shared click listener can read the chosen point.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 农村物流搜索功能适配器
 */
public class RuralLogisticsSearchAdapter extends BaseAdapter implements Filterable {

    private Context mContext;

    private List<RuralInfo> mList;

    // the list given to the constructor, which every filter pass searches
    private List<RuralInfo> mAllList;

    private View.OnClickListener onClickListener;

    private ArrayFilter mArrayFilter;  //搜索帮助类

    /**
     * Holds the item bound most recently by getView; it is overwritten on every row bind.
     */
    private RuralInfo info;

    public RuralLogisticsSearchAdapter(Context mContext, List<RuralInfo> mList, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        // mList and mAllList start as the same list object; filtering replaces only mList, so
        // mAllList keeps holding the full set.
        this.mAllList = mList;
        this.onClickListener = onClickListener;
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

        // There is no holder here, so the text view is looked up again on each bind.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, null);

        TextView text = (TextView) convertView.findViewById(R.id.search_text);
        info = mList.get(position);
        text.setText(info.getMfPointName());
        // The tag carries the RuralInfo itself and not the position, so the listener gets the
        // point even after filtering has changed the positions.
        convertView.setTag(info);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and then reused, so every call returns the same filter.
        if (mArrayFilter == null)
            mArrayFilter = new ArrayFilter();
        return mArrayFilter;
    }

    /**
     * 搜索类 继承Filter 重写performFiltering和publishResults两个方法
     */
    private class ArrayFilter extends Filter {

        /**
         * Matching is a case-insensitive substring test on the point name. A null or empty
         * constraint returns the whole list given to the constructor.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null starting list is treated as empty, so a filter pass then yields zero rows and
            // not an exception.
            if (mAllList == null)
                mAllList = new ArrayList<RuralInfo>();

            if (constraint == null || constraint.length() == 0) {
                results.values = mAllList;
                results.count = mAllList.size();
            } else {
                List<RuralInfo> retList = new ArrayList<RuralInfo>();
                // Both sides are lowercased, so typing "Ab" gives "ab", which matches a point
                // named "Lab Depot" because the test looks for the text anywhere in the name.
                String str = constraint.toString().toLowerCase();
                for (RuralInfo point : mAllList) {
                    // Each point must have a non-null name, or the lowercase call throws during
                    // filtering.
                    if (point.getMfPointName().toLowerCase().contains(str))
                        retList.add(point);
                }
                results.values = retList;
                results.count = retList.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result replaces mList, the list shown; the next filter pass still searches the
            // one given to the constructor.
            mList = (List<RuralInfo>) results.values;
            // When nothing matches, the view is told its data is invalid rather than merely
            // changed.
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();

        }
    }


}
