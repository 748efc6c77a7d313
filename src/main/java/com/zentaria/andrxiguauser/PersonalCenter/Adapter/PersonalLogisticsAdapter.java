/*
 * Binds PersonalLogistics orders to rows showing the route, price, order date and a status label,
 * with a delete control shown only in some states. getView keeps a map from position to row view,
 * inflating once per position and rebinding the same view on later calls. The list's convertView
 * is not used, and views stay held for the adapter's life. The delete control is tagged with the
 * row position and wired to the shared listener from the constructor, which reads the tag to find
 * the order; setChangeData replaces the list and redraws without clearing the map.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalLogistics;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.HashMap;
import java.util.List;

public class PersonalLogisticsAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonalLogistics> mList;
    private View.OnClickListener onClickListener;
    /**
     * Maps each position to the row inflated for it; entries are added in getView and never
     * removed.
     */
    private HashMap<Integer, View> localMap = new HashMap<>();

    /**
     * Swaps the list reference and notifies the list; cached views keep their positions and are
     * rebound from the new data.
     */
    public void setChangeData (List<PersonalLogistics> list) {
        mList = list;
        this.notifyDataSetChanged();
    }
    public PersonalLogisticsAdapter(Context context, List<PersonalLogistics> list,
                                   View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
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
        View view;
        ViewHolder holder;
        // Only a position with no stored view gets a fresh inflation; convertView plays no part in
        // the choice.
        if (localMap.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_logistics, null);
            holder = new ViewHolder(view);
            localMap.put(position, view);
            view.setTag(holder);
        }else {
            view = localMap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        PersonalLogistics info = mList.get(position);
        holder.start.setText(info.getStartPointName());
        holder.end.setText(info.getEndPointName());
        // The empty-string concatenation gives setText the price's string form.
        holder.money.setText("" + info.getPrice());
        double time = info.getOrderTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        // The order time is a double; DateTimeHelper converts it to a long and formats it as the
        // date text.
        long oTime = dateTime.getGMTUnixTime(time);
        holder.date.setText(dateTime.getDateOfTime(oTime));
        int state = info.getOrderState();
        // Delete is shown only for cancelled (1) and completed (7), and states 2 to 5 hide it.
        // There is no case 6, so state 6 or any other unlisted value leaves the label and delete
        // visibility as last set on that position's view, or as the layout defines for a fresh
        // view.
        switch(state){
        case 1:
        holder.state.setText("已取消");
        holder.delete.setVisibility(View.VISIBLE);
        break;
        case 2:
        holder.state.setText("等待揽件");
        holder.delete.setVisibility(View.GONE);
        break;
        case 3:
        holder.state.setText("配送中");
        holder.delete.setVisibility(View.GONE);
        break;
        case 4:
        holder.state.setText("待取件");
        holder.delete.setVisibility(View.GONE);
        break;
        case 5:
        holder.state.setText("待评价");
        holder.delete.setVisibility(View.GONE);
        break;
        case 7:
        holder.state.setText("已完成");
        holder.delete.setVisibility(View.VISIBLE);
        break;
        }
        // Tagged on every bind, whether or not delete is visible, so the listener can map a tap
        // back to mList.
        holder.delete.setTag(position);
        holder.delete.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Static nested holder, so it keeps no reference to the adapter; delete is a RelativeLayout,
     * so the whole area takes the click.
     */
    static class ViewHolder {
        TextView state;//订单状态
        TextView start;//起点
        TextView end;//终点
        TextView money;//订单金额
        TextView date;//下单日期
        RelativeLayout delete;//删除按钮
        public ViewHolder (View view) {
            state = (TextView) view.findViewById(R.id.item_personal_logistics_state);
            start = (TextView) view.findViewById(R.id.item_personal_logistics_start);
            end = (TextView) view.findViewById(R.id.item_personal_logistics_end);
            money = (TextView) view.findViewById(R.id.item_personal_logistics_money);
            date = (TextView) view.findViewById(R.id.item_personal_logistics_date);
            delete = (RelativeLayout) view.findViewById(R.id.item_personal_logistics_delete);
        }
    }
}
