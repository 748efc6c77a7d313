/*
 * Supplies a list of rental cars. Each row shows type, brand, series, rent price, seats, body,
 * displacement and gearbox, with a photo loaded through Glide. Row views are reused, with their
 * widgets cached in a holder kept in the view tag. setChangeData swaps in a new list and redraws.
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
import com.zentaria.andrxiguauser.Model.CarRentalInfo;
import com.zentaria.andrxiguauser.R;

import java.util.List;

public class CarRentalAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarRentalInfo> mList;

    public CarRentalAdapter(Context context, List<CarRentalInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Keeps the given list object itself and then redraws, so the caller's list is the one
     * displayed.
     */
    public void setChangeData(List<CarRentalInfo> list) {
        this.mList = list;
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
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. Its holder is stored in the
        // tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_car_rental, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarRentalInfo info = mList.get(position);
        holder.type.setText(info.getCarType());
        holder.brand.setText(info.getCarBrand());
        holder.serial.setText(info.getCarSerial());
        // Joining with an empty string passes a String, so setText never treats the price as a
        // resource id.
        holder.money.setText(info.getRentPrice() + "");
        // Each number gets a unit suffix: 5 seats shows 5 plus the seat character, and a
        // displacement of 1.6 shows 1.6L.
        holder.seat.setText(info.getSeats() + "座");
        holder.outline.setText(info.getCartoon() + "厢");
        holder.cc.setText(info.getDisplacement() + "L");
        // getAuto must not return null, because the if statement unboxes it and unboxing null
        // throws NullPointerException.
        Boolean isAuto = info.getAuto();
        if (isAuto) {
            holder.auto.setText("自动");
        } else {
            holder.auto.setText("手动");
        }
        String imgPath = info.getImgPath();
        // The application context ties the load to the app's lifecycle rather than the activity's.
        // The placeholder shows until the image arrives, and loading into a recycled ImageView
        // replaces Glide's earlier request for it.
        Glide.with(mContext.getApplicationContext()).load(imgPath).priority(Priority.HIGH).crossFade().placeholder(R.drawable.img_perch).into(holder.img);
        return convertView;
    }

    class ViewHolder {
        TextView type;
        TextView money;
        TextView seat;
        TextView outline;
        TextView cc;
        TextView auto;
        ImageView img;
        TextView brand;
        TextView serial;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.item_car_img);
            type = (TextView) view.findViewById(R.id.item_car_type);
            money = (TextView) view.findViewById(R.id.item_car_money);
            seat = (TextView) view.findViewById(R.id.item_car_seat);
            outline = (TextView) view.findViewById(R.id.item_car_outline);
            cc = (TextView) view.findViewById(R.id.item_car_cc);
            auto = (TextView) view.findViewById(R.id.item_car_auto);
            brand = (TextView) view.findViewById(R.id.item_car_brand);
            serial = (TextView) view.findViewById(R.id.item_car_serial);
        }
    }
}
