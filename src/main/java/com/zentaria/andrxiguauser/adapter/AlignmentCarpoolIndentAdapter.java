/*
 * Supplies a list of carpool orders. Each row shows the start point, end point, start time
 * formatted through the date helper, and a status label chosen from the numeric order state 1 to
 * 8. Row views are reused, with their widgets cached in a holder kept in the view tag.
 * setChangeData swaps in a new list and refreshes.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.CarpoolInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

public class AlignmentCarpoolIndentAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarpoolInfo> mData;

    public AlignmentCarpoolIndentAdapter(Context context, List<CarpoolInfo> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Keeps the given list object itself rather than a copy, then asks the list to redraw.
     */
    public void setChangeData(List<CarpoolInfo> data){
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. Later passes get the cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alignment_carpool, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarpoolInfo info = mData.get(position);
        holder.mStart.setText(info.getStartPoint());
        holder.mEnd.setText(info.getEndPoint());
        Double time = info.getStartTime();
        DateTimeHelper helper = new DateTimeHelper();
        // The order's start time is converted into the long value that getTime formats for
        // display.
        long startTime = helper.getGMTUnixTime(time);
        String startItemTime = helper.getTime(startTime);
        holder.mTime.setText(startItemTime);
        int state = info.getOrderState();
        // Each state from 1 to 8 has its own label, from awaiting payment through to completed.
        // Any other value leaves the label unchanged, so a recycled row keeps the previous row's
        // status.
        switch (state) {
            case 1:
                holder.mState.setText("待支付");
                break;
            case 2:
                holder.mState.setText("已取消");
                break;
            case 3:
                holder.mState.setText("退款中");
                break;
            case 4:
                holder.mState.setText("已退款");
                break;
            case 5:
                holder.mState.setText("待上车");
                break;
            case 6:
                holder.mState.setText("行驶中");
                break;
            case 7:
                holder.mState.setText("待评价");
                break;
            case 8:
                holder.mState.setText("已完成");
                break;
        }
        return convertView;
    }

    class ViewHolder {
        TextView mStart;
        TextView mEnd;
        TextView mTime;
        TextView mState;

        public ViewHolder(View view) {
            mStart = (TextView) view.findViewById(R.id.item_carpool_start);
            mEnd = (TextView) view.findViewById(R.id.item_carpool_end);
            mTime = (TextView) view.findViewById(R.id.item_carpool_time);
            mState = (TextView) view.findViewById(R.id.item_carpool_state);
        }
    }
}
