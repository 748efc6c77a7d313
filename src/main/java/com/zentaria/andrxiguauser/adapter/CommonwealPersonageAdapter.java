/*
 * Binds a list of ComPersonageInfo records to rows inflated from item_commonweal, reusing each row
 * through a ViewHolder kept in the row's tag. getView fills in the name, the sign count, a
 * formatted publish time and a state label picked from codes 1 to 5, then loads the item image
 * with Glide and shows a placeholder until it arrives. setChangeData swaps in a new list and asks
 * the list view to redraw.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.Model.ComPersonageInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

/**
 * 公益活动个人适配器
 */
public class CommonwealPersonageAdapter extends BaseAdapter {

    private Context mContext;

    private List<ComPersonageInfo> mList;

    public CommonwealPersonageAdapter(Context mContext, List<ComPersonageInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * The adapter keeps the caller's list object itself, so later changes to that list show up
     * only after another notify call.
     */
    public void setChangeData(List<ComPersonageInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list makes this throw, so callers must pass a list, even an empty one.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to places in the list and not to
        // records.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is built and its child lookups stored only when there is no recycled view; a
        // recycled view already carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commonweal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        ComPersonageInfo info = mList.get(position);
        holder.name.setText(info.getPbName());
        // Appending "" turns the int into text; an int passed straight to setText would be read as
        // a string resource id.
        holder.number.setText(info.getPbSignNumber() + "");

        //利用秒差值来转换日期
        double time = info.getPbPubTime();
        // The publish time goes through DateTimeHelper twice: first to a long value, then to the
        // text shown.
        DateTimeHelper dateTime = new DateTimeHelper();
        long times = dateTime.getGMTUnixTime(time);
        holder.time.setText(dateTime.getDateOfTime(times));


        int state = info.getPbState();
        // Codes outside 1 to 5 set no text, so the label keeps whatever it held before.
        switch(state){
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
                holder.state.setText("待评价");
                break;
            case 5:
                holder.state.setText("已完成");
                break;
        }
        String imgPath = info.getImgPath();
         // Glide is given the application context, so the load is not bound to the lifecycle of
         // the screen that shows the list.
         Glide.with(mContext.getApplicationContext())
                 .load(imgPath).priority(Priority.HIGH).crossFade().placeholder(R.drawable.img_personage_item) .into(holder.img);
        return convertView;
    }

    /**
     * Holds the five child views of one row so that findViewById runs once per inflated row.
     */
    class ViewHolder {
        ImageView img;
        TextView name, state, number, time;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.item_commonweal_img);
            name = (TextView) view.findViewById(R.id.item_commonweal_name);
            state = (TextView) view.findViewById(R.id.item_commonweal_state);
            number = (TextView) view.findViewById(R.id.item_commonweal_number);
            time = (TextView) view.findViewById(R.id.item_commonweal_time);
        }
    }

}
