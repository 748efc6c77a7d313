/*
 * Shows rural logistics points as rows with a name, an address and two tappable icons, one for
 * calling and one for location. The caller passes in both click listeners, and every row shares
 * them. Each icon's tag is set to its row position, so a listener can read the tag to find out
 * which point was tapped. setChangeData replaces the list and asks for a redraw.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.R;

import java.util.List;

/**
 * 农村物流界面适配器
 */
public class RuralLogisticsAdapter extends BaseAdapter {

    private Context mContext;

    private List<RuralInfo> mList;

    private View.OnClickListener onMakeCallClickListener;

    private View.OnClickListener onLocationClickListener;

    /**
     * One listener of each kind serves every row; the row is told apart only by the position
     * stored in the icon's tag.
     */
    public RuralLogisticsAdapter(Context mContext, List<RuralInfo> mList, View.OnClickListener makeCallListener, View.OnClickListener LocationListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.onMakeCallClickListener = makeCallListener;
        this.onLocationClickListener = LocationListener;
    }

    /**
     * Keeps the given list object as it is, without copying it, and then asks the list view to
     * redraw from it.
     */
    public void setChangeData(List<RuralInfo> mList) {
        this.mList = mList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RuralHolder holder;

        // Rows are recycled, so the holder is made once per inflated view and read back from the
        // tag afterwards.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rural_logistics, null);
            holder = new RuralHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (RuralHolder) convertView.getTag();

        RuralInfo info = mList.get(position);
        holder.mName.setText(info.getMfPointName());
        holder.mAddress.setText(info.getMfPointAddress());
        // The tag is set again on every bind, because a recycled icon would otherwise still carry
        // the position of the row it showed before.
        holder.mTel.setTag(position);
        holder.mTel.setOnClickListener(onMakeCallClickListener);
        holder.mLocation.setTag(position);
        holder.mLocation.setOnClickListener(onLocationClickListener);
        return convertView;
    }


    /**
     * Caches the name, address and two icon views of one row.
     */
    class RuralHolder {
        TextView mName, mAddress;
        ImageView mTel, mLocation;

        public RuralHolder(View view) {
            mName = (TextView) view.findViewById(R.id.item_rural_name);
            mAddress = (TextView) view.findViewById(R.id.item_rural_address);
            mTel = (ImageView) view.findViewById(R.id.item_rural_tel);
            mLocation = (ImageView) view.findViewById(R.id.item_rural_location);
        }
    }

}
