/*
 * Binds a list of PersonalCarpool orders to rows of a list widget, one row per order, showing
 * start and end points, price, start date and a state label. getView reuses a row passed back by
 * the list and keeps the looked-up child views in a ViewHolder stored as that row's tag. It then
 * picks labels and visibility from the order's numeric state. Each row's action button carries the
 * row position as its tag and shares one click listener given at construction, so that listener
 * reads the tag to find which list entry was tapped. setChangeData swaps in a new list and
 * triggers a redraw.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaria.andrxiguauser.Model.PersonalCarpool;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DateTimeHelper;

import java.util.List;

public class PersonalCarpoolAdapter extends BaseAdapter {

    private Context mContext;
        /**
         * Backing data, read on every count and bind call, so it must be non-null before the list
         * asks for rows.
         */
        private List<PersonalCarpool> mList;
        /**
         * One listener shared by every row's action button; it tells rows apart by the Integer
         * position set as the button's tag.
         */
        private View.OnClickListener onClickListener;
public PersonalCarpoolAdapter(Context context, List<PersonalCarpool> list,
                                  View.OnClickListener onClickListener) {
        mContext = context;
        mList = list;
        this.onClickListener = onClickListener;
        }
/**
 * Stores the given reference as is, then notifyDataSetChanged makes the list call getCount and
 * getView again so rows reflect the new entries.
 */
public void setChangeData(List<PersonalCarpool> list){
        mList = list;
        this.notifyDataSetChanged();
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
        // Positions double as ids, so an id follows the row slot rather than the order in it.
        return position;
        }

@Override
public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        PersonalCarpool info = mList.get(position);
        DateTimeHelper dateTime = new DateTimeHelper();
        int state = info.getOrderState();
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder attached as the tag; otherwise the tag holds the holder made when that row was
        // first inflated.
        if (convertView == null) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_personal_indent, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
        } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
        }
        holder.start.setText(info.getStartPoint());
        holder.end.setText(info.getEndPoint());
        // Concatenating with an empty string turns the price into its string form before it
        // reaches setText.
        holder.money.setText("" + info.getPrice());
        double sTime = info.getStartTime();
        // The model's start time is a double; DateTimeHelper turns it into a long and then into
        // the date text shown on the row.
        long startTime = dateTime.getGMTUnixTime(sTime);
        holder.startDate.setText(dateTime.getDateOfTime(startTime));
        // Each branch sets the state text and the visibility of the arrival block, divider and
        // action button, because a reused row still shows what the previous order set. A state
        // outside 1 to 8 matches no case and leaves those values as they were.
        switch(state){
        case 1:
        holder.state.setText("待支付");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.GONE);
        break;
        // Cancelled (2), refunded (4) and completed (8) are the only states that show the action
        // button, labelled "delete order"; for example state 4 shows "refunded" with the button
        // and hides the arrival date.
        case 2:
        holder.state.setText("已取消");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.VISIBLE);//删除订单按钮见了
        holder.function.setText("删除订单");
        break;
        case 3://退款审核中
        holder.state.setText("退款中");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.GONE);
        break;
        case 4://已退款
        holder.state.setText("已退款");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.VISIBLE);//删除订单按钮见了
        holder.function.setText("删除订单");
        break;
        case 5:
        holder.state.setText("待上车");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.GONE);
        break;
        case 6://被顺风车接走了，请耐心等待
        holder.state.setText("行驶中");
        holder.layout.setVisibility(View.GONE);
        holder.line.setVisibility(View.GONE);
        holder.function.setVisibility(View.GONE);
        break;
        case 7://可以评论了
        holder.state.setText("待评价");
        // Only states 7 and 8 make the arrival block visible, so only they fill endDate from the
        // arrival time.
        holder.layout.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        double eTime = info.getAvivalTime();
        long endTime = dateTime.getGMTUnixTime(eTime);
        holder.endDate.setText(dateTime.getDateOfTime(endTime));
        holder.function.setVisibility(View.GONE);
        break;
        case 8://订单完成
        double time = info.getAvivalTime();
        long times = dateTime.getGMTUnixTime(time);
        holder.endDate.setText(dateTime.getDateOfTime(times));
        holder.state.setText("已完成");
        holder.layout.setVisibility(View.VISIBLE);
        holder.line.setVisibility(View.VISIBLE);
        holder.function.setVisibility(View.VISIBLE);//删除订单按钮见了
        holder.function.setText("删除订单");
        break;
        }
        // Set after the switch for every row, even where the button is hidden, so a reused row's
        // tag always matches its current position.
        holder.function.setTag(position);
        holder.function.setOnClickListener(onClickListener);
        return view;
        }

/**
 * Caches the child views found once per inflated row, so rebinding a reused row skips the
 * findViewById lookups.
 */
static class ViewHolder{
    TextView state;//订单状态
    TextView start;//订单起点
    TextView end;//订单终点
    TextView startDate;//订单开始日期
    TextView endDate;//订单结束日期
    TextView money;//订单金额
    TextView function;//订单状态可进行的操作项
    /**
     * Divider that is shown together with layout, only in states 7 and 8.
     */
    TextView line;
    /**
     * Container of the arrival date; its visibility decides whether endDate is seen at all.
     */
    LinearLayout layout;
public ViewHolder(View view){
        state = (TextView) view.findViewById(R.id.item_personal_pay_state);
        start = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_start);
        end = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_end);
        startDate = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_start_date);
        endDate = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_end_date);
        money = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_money);
        function = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_function);
        line = (TextView) view.findViewById(R.id.item_personal_carpool_appraisal_line);
        layout = (LinearLayout) view.findViewById(R.id.item_personal_carpool_appraisal_layout);
        }
        }
        }
