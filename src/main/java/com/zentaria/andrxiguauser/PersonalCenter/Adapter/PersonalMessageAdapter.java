/*
 * Feeds a ListView with personal messages, one row per message showing its title, formatted time,
 * content and an icon chosen by the message type. setChangeData swaps the list and asks the
 * ListView to redraw. getView reuses row views through a ViewHolder stored as the view's tag, so
 * it sets every field again for each position.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalMessage;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;
import com.zentaria.andrxiguauser.view.CircleImageView;

import java.util.List;

public class PersonalMessageAdapter extends BaseAdapter {

    private Context mContext;//上下文
    /**
     * Must not be null, since getCount and getItem call it directly; setChangeData replaces the
     * reference rather than copying it.
     */
    private List<PersonalMessage> mList;//数据源

    /**
     * 构造函数
     *
     * @param mContext:上下文
     */
    public PersonalMessageAdapter(Context mContext, List<PersonalMessage> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * 设置修改过的数据
     */
    public void setChangeData(List<PersonalMessage> mList) {
        this.mList = mList;
        // Makes the attached ListView call getCount and getView again, so the rows reflect the new
        // list.
        notifyDataSetChanged();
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
        // The row position serves as the id, so an id points at a different message once the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is offered; the holder kept in the tag lets later
            // reuses skip the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonalMessage info = mList.get(position);

        holder.title.setText(info.getTitle());

        // The stored double is turned into a long by getGMTUnixTime, and getDate formats that long
        // for display.
        double time = info.getTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        long times = dateTime.getGMTUnixTime(time);
        holder.time.setText(dateTime.getDate(times));

        holder.content.setText(info.getContent());

        int type = info.getInfoType();
        switch (type) {
            case 1:
                holder.icon.setImageResource(R.drawable.img_msg_system);
                break;
            case 2:
                holder.icon.setImageResource(R.drawable.img_msg_pay);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.img_msg_business);
                break;
            // Unknown types clear the image, so a recycled row drops the icon of the message it
            // showed before.
            default:
                holder.icon.setImageDrawable(null);
                break;
        }


        return convertView;
    }

    class ViewHolder {
        CircleImageView icon;
        TextView title;
        TextView time;
        TextView content;

        public ViewHolder(View convertView) {
            icon = (CircleImageView) convertView.findViewById(R.id.item_personal_message_icon);
            title = (TextView) convertView.findViewById(R.id.item_personal_message_title);
            time = (TextView) convertView.findViewById(R.id.item_personal_message_time);
            content = (TextView) convertView.findViewById(R.id.item_personal_message_content);
        }
    }
}
