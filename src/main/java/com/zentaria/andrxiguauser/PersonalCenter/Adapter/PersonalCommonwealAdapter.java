/*
 * Lists Commonweal items, showing each one's name, a status label taken from its numeric state,
 * and its publish date formatted through DateTimeHelper. getView reuses a row offered by the list
 * when there is one and keeps the found child views in a ViewHolder as the row's tag. Taps are
 * caught on the name view, which carries the row position as its tag so the shared listener given
 * at construction can look up the item. setChanageData swaps the list and redraws.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.Commonweal;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

public class PersonalCommonwealAdapter extends BaseAdapter {

    private Context mContext;
    private List<Commonweal> mList;
    private View.OnClickListener onClickListener;

    public PersonalCommonwealAdapter(Context context, List<Commonweal> list,
                                     View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
    }

    /**
     * Stores the new list reference and notifies the list so getCount and getView run again
     * against it.
     */
    public void setChanageData(List<Commonweal> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Row positions serve as ids, so an id names a slot rather than a particular item.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Reuses the list's recycled row when offered; its tag is the holder built on first
        // inflation.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_commonweal, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Commonweal info = mList.get(position);
        int state = info.getPbState();//活动状态
        // States 1 to 5 map to in progress, registration open, registration closed, awaiting
        // comments and completed. Any other value sets no text, so a reused row keeps the previous
        // item's label.
        switch (state) {
            case 1:
                holder.state.setText("进行中");
                break;
            case 2:
                holder.state.setText("报名中");
                break;
            case 3:
                holder.state.setText("报名结束");
                break;
            case 4:
                holder.state.setText("待评论");
                break;
            case 5:
                holder.state.setText("已完成");
                break;
        }
        holder.name.setText(info.getPbName());//公益项目名
        double time = info.getPbPubTime();//公益项目发起时间
        DateTimeHelper dateTime = new DateTimeHelper();
        // The publish time arrives as a double and is converted to a long before being formatted
        // as the date text.
        long times = dateTime.getGMTUnixTime(time);

        holder.time.setText(dateTime.getDateOfTime(times));
        //存放列表位置
        holder.name.setTag(position);
        // Only the name view gets the listener here, so a tap elsewhere on the row does not reach
        // it.
        holder.name.setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Holds the row's child views so a recycled row is rebound without new lookups.
     */
    class ViewHolder {
        TextView name;//公益名称
        TextView state;//公益状态
        TextView participation;//参与次数
        TextView time;//发起时间

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_personal_commonweal_name);
            participation = (TextView) view.findViewById(R.id.item_personal_commonweal_participation);
            state = (TextView) view.findViewById(R.id.item_personal_commonweal_state);
            time = (TextView) view.findViewById(R.id.item_personal_commonweal_time);
        }
    }


}
