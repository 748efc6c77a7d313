/*
 * Binds PersonalCarpool orders to rows that show the route, start and arrival dates and the price,
 * with one action button per row whose tag is the row position for the shared click listener.
 * getView does not recycle the list's convertView. It keeps its own map from position to row view:
 * the first request for a position inflates a row and stores it, and later requests for that
 * position return the same view and rebind its text. The map is never cleared, so each position
 * ever shown keeps its view for the adapter's life, including after setChangeData swaps the list.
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

import java.util.HashMap;
import java.util.List;

public class PersonalCarpoolAppraisalAdapter extends BaseAdapter {

    private Context mContext;
    private List<PersonalCarpool> mList;
    private View.OnClickListener onClickListener;
    /**
     * Maps a position to the row inflated for it; filled in getView, read back for the same
     * position, and left untouched by setChangeData.
     */
    private HashMap<Integer, View> localMap = new HashMap<>();

    public PersonalCarpoolAppraisalAdapter(Context context, List<PersonalCarpool> list,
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
     * Replaces the list reference and asks the list to redraw; cached row views are rebound with
     * the new entries at the same positions.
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
        // A row is reused only if this exact position was built before, so position 3 always gets
        // the view first made for position 3, whatever convertView holds.
        if (localMap.get(position) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_indent, null);
            holder = new ViewHolder(view);
            localMap.put(position,view);
            view.setTag(holder);
        }else {
            view = localMap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        PersonalCarpool info = mList.get(position);
        double start = info.getStartTime();
        double end = info.getAvivalTime();
        // Both times go through the same DateTimeHelper conversion and formatting, so start and
        // arrival dates appear in one format.
        DateTimeHelper dateTime = new DateTimeHelper();
        long startTime = dateTime.getGMTUnixTime(start);
        long endTime = dateTime.getGMTUnixTime(end);
        holder.start.setText(info.getStartPoint());
        holder.end.setText(info.getEndPoint());
        holder.startTime.setText(dateTime.getDateOfTime(startTime));
        holder.endTime.setText(dateTime.getDateOfTime(endTime));
        holder.money.setText("" + info.getPrice());
        // The position tag lets the shared listener look up the order in mList when the button is
        // tapped.
        holder.function.setTag(position);
        holder.function.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter; it caches
     * the row's child views once per inflated row.
     */
    class ViewHolder {
        TextView start;//起点
        TextView end;//终点
        TextView startTime;//起始时间
        TextView endTime;//终点时间（到达时间）
        TextView money;//订单金额
        TextView function;//评价
        public ViewHolder (View view) {
            start = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_start);
            end = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_end);
            startTime = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_start_date);
            endTime = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_end_date);
            money = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_money);
            function = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_function);
        }
    }
}
