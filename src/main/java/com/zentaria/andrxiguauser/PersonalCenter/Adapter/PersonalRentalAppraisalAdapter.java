/*
 * Feeds a ListView with rental orders awaiting appraisal. Each row shows brand, series, seats,
 * compartments, displacement, gearbox, order date and price, with no status label. Every row also
 * carries an action view, never hidden here, wired to the listener given to the constructor and
 * tagged with its row position. Rows are recycled through a ViewHolder stored as the view's tag,
 * and setChangeData swaps the list and asks the ListView to redraw.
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
 * 租车订单 - 评价列表
 */
public class PersonalRentalAppraisalAdapter extends BaseAdapter {

    private Context mContext;//上下文
    private List<PersonalRental> mList;//数据源
    /**
     * One listener serves all rows; it can tell them apart only through the position tag set in
     * getView.
     */
    private View.OnClickListener onClickListener;//监听

    /**
     * 构造函数
     *
     * @param mContext:上下文
     * @param mList:数据
     */
    public PersonalRentalAppraisalAdapter(Context mContext, List<PersonalRental> mList, View.OnClickListener onClickListener) {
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

        // 改进ListView效率（仅inflate一次）
        ViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise the cached holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_rental_appraisal, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonalRental info = mList.get(position);
        holder.brand.setText(info.getCarBrand());
        holder.serial.setText(info.getCarSerial());
        int seats = info.getSeats();    // 座位数
        // Only 5 and 7 seats get a label, e.g. 5 gives "5座". Other counts blank the field so
        // recycled text does not linger.
        switch (seats) {
            case 5:
                holder.seats.setText(seats + "座");
                break;
            case 7:
                holder.seats.setText(seats + "座");
                break;
            default:
                holder.seats.setText("");
                break;
        }
        int cartoon = info.getCartoon();    // 车厢数
        // Compartment counts of 2 or 3 give "2厢" or "3厢"; anything else clears the field.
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
        holder.displacement.setText(info.getDisplacement() + "L");
        boolean isauto = info.getAuto();
        if (isauto) {
            holder.isauto.setText("自动");
        } else {
            holder.isauto.setText("手动");
        }
        // The stored double goes through getGMTUnixTime to a long, which getDate formats for
        // display.
        double time = info.getOrderTime();
        DateTimeHelper dateTime = new DateTimeHelper();
        long orderTime = dateTime.getGMTUnixTime(time);
        holder.date.setText(dateTime.getDate(orderTime));
        holder.money.setText(info.getRentPrice() + "");

        // Re-tagged on each bind because a recycled row may now stand for a different position.
        holder.function.setTag(position);
        holder.function.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * Caches the row's ten TextViews, found once per inflated row.
     */
    class ViewHolder {
        TextView brand;
        TextView serial;
        TextView type;
        TextView seats;
        TextView van;
        TextView displacement;
        TextView isauto;
        TextView date;
        TextView money;
        TextView function;

        public ViewHolder(View convertView) {
            brand = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_brand);
            serial = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_serial);
            type = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_type);
            seats = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_seats);
            van = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_van);
            displacement = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_displacement);
            isauto = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_isauto);
            date = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_date);
            money = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_money);
            function = (TextView) convertView.findViewById(R.id.item_personal_rental_appraisal_function);
        }
    }
}
