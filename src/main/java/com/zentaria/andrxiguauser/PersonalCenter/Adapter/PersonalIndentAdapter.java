/*
 * Shows PersonalCarpool orders as rows with the route, start date, price and a pay button. getView
 * reuses the row the list passes back and keeps its child views in a ViewHolder set as the row's
 * tag. It fills every field on each call, so no value from a reused row's earlier order remains.
 * The pay button carries the row position as its tag and shares the listener from the constructor,
 * which uses that tag to find the order; setChangeData swaps the list and redraws.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalCarpool;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

public class PersonalIndentAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonalCarpool> mList;
    private View.OnClickListener onClickListener;

    public PersonalIndentAdapter(Context context, List<PersonalCarpool> list,
                                 View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    /**
     * Replaces the list reference, then notifyDataSetChanged makes the list rebuild rows from it.
     */
    public void setChangeData (List<PersonalCarpool> list) {
        mList = list;
        this.notifyDataSetChanged();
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
        // A null convertView means nothing to recycle, so a row is inflated and its holder stored
        // as the tag for later reuse.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_carpool_appraisal, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PersonalCarpool info = mList.get(position);
        double start = info.getStartTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        // The start time is a double in the model; DateTimeHelper converts it to a long and then
        // formats it for the date view.
        long time = dateTime.getGMTUnixTime(start);
        holder.start.setText(info.getStartPoint());
        holder.end.setText(info.getEndPoint());
        holder.date.setText(dateTime.getDateOfTime(time));
        holder.money.setText("" + info.getPrice());
        // Re-tagged on every bind so a recycled button reports the position it now shows.
        holder.payNow.setTag(position);
        holder.payNow.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Caches the five child views looked up once per inflated row.
     */
    class ViewHolder {
        TextView start;//起点
        TextView end;//终点
        TextView date;//日期
        TextView money;//订单金额
        TextView payNow;//立即支付
        public ViewHolder (View view) {
            start = (TextView) view.findViewById(R.id.item_personal_carpool_start);
            end = (TextView) view.findViewById(R.id.item_personal_carpool_end);
            date = (TextView) view.findViewById(R.id.item_personal_carpool_date);
            money = (TextView) view.findViewById(R.id.item_personal_carpool_money);
            payNow = (TextView) view.findViewById(R.id.item_personal_carpool_function);
        }
    }
}
