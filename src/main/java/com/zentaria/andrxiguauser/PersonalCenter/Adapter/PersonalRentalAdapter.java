/*
 * Feeds a ListView with car rental orders, one row per order. Each row shows brand, series, seats,
 * compartments, displacement, gearbox, order date, price and a status label, plus an action view
 * that reads "删除订单" only for states 6 and 7. Rows are recycled through a ViewHolder kept as the
 * view's tag. Every row's action view gets the single listener passed to the constructor, tagged
 * with the row position. setChangeData swaps the list and asks the ListView to redraw.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalRental;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

/**
 * 租车订单列表
 */
public class PersonalRentalAdapter extends BaseAdapter {

    private Context mContext;//上下文
    private List<PersonalRental> mList;//数据源
    /**
     * Shared by the action views of all rows; the position tag set in getView is what tells the
     * rows apart.
     */
    private View.OnClickListener onClickListener;//监听

    /**
     * 构造函数
     *
     * @param mContext:上下文
     * @param mList:数据
     */
    public PersonalRentalAdapter(Context mContext, List<PersonalRental> mList, View.OnClickListener onClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.onClickListener = onClickListener;
    }

    /**
     * 设置修改过的数据
     */
    public void setChangeData(List<PersonalRental> mList) {
        this.mList = mList;
        // Makes the attached ListView call getCount and getView again with the new list.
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as the offered recycled view and is replaced by a freshly inflated one when none
        // is offered; getView returns it either way.
        View root = convertView;

        // 改进ListView效率（仅inflate一次）
        ViewHolder holder;
        if (convertView == null) {
            root = LayoutInflater.from(mContext).inflate(R.layout.item_personal_rental, null);
            holder = new ViewHolder(root);
            root.setTag(holder);
        } else {
            holder = (ViewHolder) root.getTag();
        }

        PersonalRental info = mList.get(position);
        holder.brand.setText(info.getCarBrand());
        holder.serial.setText(info.getCarSerial());
        int seat = info.getSeats();
        // Only 5 and 7 seats get a label, e.g. 7 gives "7座". Any other count blanks the field, so
        // a recycled row drops its old text.
        switch (seat) {
            case 5:
                holder.seats.setText(seat + "座");
                break;
            case 7:
                holder.seats.setText(seat + "座");
                break;
            default:
                holder.seats.setText("");
                break;
        }
        int cartoon = info.getCartoon();
        // Compartments follow the same pattern: 2 or 3 gives "2厢" or "3厢", and anything else gives
        // an empty string.
        switch (cartoon) {
            case 2:
                holder.van.setText(cartoon + "厢");
                break;
            case 3:
                holder.van.setText(cartoon + "厢");
                break;
            default:
                holder.van.setText("");
                break;
        }
        // The suffix is appended by string concatenation, e.g. a displacement of 1.6 shows as
        // "1.6L".
        holder.displacement.setText(info.getDisplacement() + "L");
        boolean isauto = info.getAuto();
        if (isauto) {
            holder.isAuto.setText("自动");
        } else {
            holder.isAuto.setText("手动");
        }
        // The stored double becomes a long through getGMTUnixTime, and getDate formats that long
        // for display.
        double time = info.getOrderTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        long orderTime = dateTime.getGMTUnixTime(time);
        holder.date.setText(dateTime.getDate(orderTime));
        // Concatenating with an empty string turns the price into text before it reaches setText.
        holder.money.setText(info.getRentPrice() + "");
        int state = info.getOrderState();
        // States 1 to 5 hide the action view; 6 and 7 show it as "删除订单". Each listed case sets
        // visibility itself because a recycled row may still carry the other setting.
        switch (state) {
            case 1:
                holder.state.setText("派单中");
                holder.function.setVisibility(View.GONE);
                break;
            case 2:
                holder.state.setText("待验车");
                holder.function.setVisibility(View.GONE);
                break;
            case 3:
                holder.state.setText("租用中");
                holder.function.setVisibility(View.GONE);
                break;
            case 4:
                holder.state.setText("待评价");
                holder.function.setVisibility(View.GONE);
                break;
            case 5:
                holder.state.setText("已评价");
                holder.function.setVisibility(View.GONE);
                break;
            case 6:
                holder.state.setText("已完成");
                holder.function.setText("删除订单");
                holder.function.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.state.setText("已取消");
                holder.function.setText("删除订单");
                holder.function.setVisibility(View.VISIBLE);
                break;
        }

        // Set on every bind, not only at inflation, because a recycled row now stands for a
        // different position.
        holder.function.setTag(position);
        holder.function.setOnClickListener(onClickListener);

        return root;
    }

    /**
     * Holds the row's eleven TextViews, looked up once when the row is inflated.
     */
    static class ViewHolder {
        TextView state;
        TextView type;
        TextView brand;
        TextView serial;
        TextView seats;
        TextView van;
        TextView displacement;
        TextView isAuto;
        TextView date;
        TextView money;
        TextView function;

        public ViewHolder(View root) {
            state = (TextView) root.findViewById(R.id.item_personal_rental_state);
            type = (TextView) root.findViewById(R.id.item_personal_rental_type);
            brand = (TextView) root.findViewById(R.id.item_personal_rental_brand);
            serial = (TextView) root.findViewById(R.id.item_personal_rental_serial);
            seats = (TextView) root.findViewById(R.id.item_personal_rental_seating);
            van = (TextView) root.findViewById(R.id.item_personal_rental_van);
            isAuto = (TextView) root.findViewById(R.id.item_personal_rental_isauto);
            displacement = (TextView) root.findViewById(R.id.item_personal_rental_displacement);
            date = (TextView) root.findViewById(R.id.item_personal_rental_date);
            money = (TextView) root.findViewById(R.id.item_personal_rental_money);
            function = (TextView) root.findViewById(R.id.item_personal_rental_function);
        }
    }
}
