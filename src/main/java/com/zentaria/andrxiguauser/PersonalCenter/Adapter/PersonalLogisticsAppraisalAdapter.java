/*
 * Each getView call takes the row for a position from a position-keyed map, inflating and storing
 * it only on first request. It then writes the start and end names, price and order date into the
 * ViewHolder stored as the row's tag. The review button is tagged with the position and wired to
 * the single listener from the constructor, which reads the tag to pick the order. setChangeData
 * replaces the list reference and asks the list to redraw, but the map is kept, so positions keep
 * their earlier views.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalLogistics;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for logistics orders awaiting review. Each row shows the route, price and order date,
 * with a review button.
 */
public class PersonalLogisticsAppraisalAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonalLogistics> mList;
    private View.OnClickListener onClickListener;
    /**
     * Position-to-view cache filled in getView; it outlives list swaps, so one view per position
     * shown stays held.
     */
    private HashMap<Integer, View> localMap = new HashMap<>();

    public PersonalLogisticsAppraisalAdapter(Context context, List<PersonalLogistics> list,
                                             View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the reference and triggers a redraw, which rebinds cached views with the new
     * entries.
     */
    public void setChangeData(List<PersonalLogistics> list) {
        mList = list;
        this.notifyDataSetChanged();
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
        View view;
        ViewHolder holder;
        // The list's convertView is ignored; a view is reused only for the same position it was
        // first built for.
        if (localMap.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_logistics_appraisal, null);
            holder = new ViewHolder(view);
            localMap.put(position, view);
            view.setTag(holder);
        } else {
            view = localMap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        PersonalLogistics info = mList.get(position);
        holder.start.setText(info.getStartPointName());
        holder.end.setText(info.getEndPointName());
        holder.money.setText("" + info.getPrice());
        double time = info.getOrderTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        // The order time, stored as a double, is converted to a long by DateTimeHelper before
        // being formatted for display.
        long orderTime = dateTime.getGMTUnixTime(time);
        holder.date.setText(dateTime.getDateOfTime(orderTime));
        // The position tag lets the shared listener find the order to review.
        holder.function.setTag(position);
        holder.function.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * A non-static inner class caching the five child views looked up once per inflated row.
     */
    class ViewHolder {
        TextView start;//起点
        TextView end;//终点
        TextView money;//金额
        TextView date;//日期
        TextView function;//评价

        public ViewHolder(View view) {
            start = (TextView) view.findViewById(R.id.item_personal_logistics_appraisal_start);
            end = (TextView) view.findViewById(R.id.item_personal_logistics_appraisal_end);
            money = (TextView) view.findViewById(R.id.item_personal_logistics_appraisal_money);
            date = (TextView) view.findViewById(R.id.item_personal_logistics_appraisal_date);
            function = (TextView) view.findViewById(R.id.item_personal_logistics_appraisal_function);

        }
    }
}
