/*
 * Shows a screen for buying a carpool seat. The ticket JSON passed in the intent is parsed into
 * route groups, and groups with at least one schedule are listed fully expanded. Tapping a
 * schedule either sends a logged-out user to login or opens a purchase dialog. Confirming the
 * dialog adds the stored start and end address ids and posts an order; a 200 reply opens the
 * payment screen with the raw reply and closes this one. mGroup holds the parsed data and
 * mGroupList the filtered subset that the adapter and both listeners index into.
 */
package com.zentaria.andrxiguauser.AlignmentCarpool;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.CarpoolChild;
import com.zentaria.andrxiguauser.Model.CarpoolGroup;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;
import com.zentaria.andrxiguauser.adapter.AlignmentCarpoolBuyTicketAdapter;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.BuyTicketDialog;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlignmentCarpoolBuyTicketActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView mEXList;
    private RippleView mBack;
    /**
     * Every group parsed from the intent; the parse replaces the whole list, and it stays empty if
     * the reply is not code 200 or fails to parse.
     */
    private List<CarpoolGroup> mGroup = new ArrayList<>();
    /**
     * Groups with a non-empty schedule; adapter group positions index this list, not mGroup.
     */
    private List<CarpoolGroup> mGroupList = new ArrayList<>();
    private AlignmentCarpoolBuyTicketAdapter mAdapter;
    private RelativeLayout mDataLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alignment_carpool_buy_ticket);
        String ticketData = getIntent().getStringExtra("ticket");
        // Parsing must run before initView, which filters mGroup into mGroupList; in the other
        // order the list would always be empty.
        initTicketJSON(ticketData);
        initView();
    }

    private void initView() {
        mBack = (RippleView)findViewById(R.id.carpool_buy_ticket_back);
        mBack.setOnClickListener(this);
        mEXList = (ExpandableListView)findViewById(R.id.carpool_buy_ticket_list);
        mDataLayout = (RelativeLayout)findViewById(R.id.carpool_buy_ticket_data);

        // Drops groups with no schedules, e.g. three parsed groups where one has an empty schedule
        // leave two rows.
        for (int i = 0; i < mGroup.size(); i++){
            if (!mGroup.get(i).getSchedule().isEmpty()){
                mGroupList.add(mGroup.get(i));
            }
        }


        // With no usable group the adapter is never set, and the empty-data layout is shown
        // instead.
        if (!mGroupList.isEmpty()){
            mAdapter = new AlignmentCarpoolBuyTicketAdapter(this,mGroupList);
            mEXList.setAdapter(mAdapter);
        }else {
            mDataLayout.setVisibility(View.VISIBLE);
        }


        mEXList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                List<CarpoolChild> child = mGroupList.get(groupPosition).getSchedule();
                if (child.size() == 0){
                    showDialog(mContext,"提示","没有该线路！！！");
                }
                // Returning false keeps the default expand/collapse behaviour of the group row.
                return false;
            }
        });

        mEXList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // A null user id means nobody is logged in, so the tap opens login instead of the
                // purchase dialog.
                if (DATA_BASE_UID == null){
                    startActivityForResult(new Intent(mContext, LoginActivity.class), 20000);
                }else {
                    CarpoolChild child = mGroupList.get(groupPosition).getSchedule().get(childPosition);
                    int ticket = child.getTicketsLeft();
                    // A schedule with zero tickets left gets an alert and no purchase dialog.
                    if (ticket == 0){
                        new AlertDialog.Builder(mContext)
                                .setMessage("此班次以无票，请选择其它时间班次！")
                                .setPositiveButton("确定",null)
                                .show();
                    }else {
                        // The schedule time is turned into epoch millis and then into a display
                        // string; the price comes from the group, not the schedule.
                        double time = child.getScheduleTime();
                        long millis = DateTime.getGMTUnixTime(time);
                        String startTime = DateTime.getTime(millis);
                        double price = mGroupList.get(groupPosition).getPrice();
                        // This map only seeds the dialog; doConfirm works on the map the dialog
                        // hands back.
                        Map<String,Object> map = new HashMap<>();
                        map.put("tel",DATA_BASE_USERPHONE);
                        map.put("scheduleId",child.getScheduleId());
                        map.put("startTime",startTime);
                        map.put("ticketsLeft",child.getTicketsLeft());
                        map.put("price",price);
                        map.put("seats",child.getSeats());
                        final BuyTicketDialog buyTicketDialog = new BuyTicketDialog(mContext,map);
                        buyTicketDialog.setClicklistener(new BuyTicketDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(Map<String, Object> map) {
                                // Address ids are read at confirm time from the "carpool"
                                // preferences, and a missing key puts null into the request; note
                                // the end key is spelled EndAddId.
                                SharedPreferences preferences = getSharedPreferences("carpool",MODE_PRIVATE);
                                String startAddId = preferences.getString("startAddId",null);
                                String endAddId = preferences.getString("EndAddId",null);
                                map.put("startAddId",startAddId);
                                map.put("EndAddId",endAddId);

                                String url = HttpUrl.url_root + HttpUrl.url_createshareorder;
                                new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.getInt("code") == 200){
                                                // The full reply string is passed on for the payment
                                                // screen to parse, and the dialog is dismissed
                                                // before this activity finishes.
                                                startActivity(new Intent(mContext,AlignmentCarpoolPayIndentActivity.class).putExtra("payindent",result));
                                                buyTicketDialog.dismiss();
                                                finish();
                                            }else {
                                                // A non-200 reply shows the server's msg and leaves
                                                // the dialog open.
                                                showToast(jsonObject.getString("msg"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        showToast(result);
                                    }
                                });
                            }

                            @Override
                            public void doCancel() {
                                buyTicketDialog.dismiss();
                            }
                        });
                        buyTicketDialog.show();
                        // let the dialog take focus and show the soft keyboard
                        buyTicketDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        buyTicketDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    }
                }



                // Returning true marks the child click as handled in every branch.
                return true;
            }
        });

        // All groups start collapsed, so the row count here equals the group count; it is read
        // once, so expanding groups does not change the loop bound.
        int groupCount = mEXList.getCount();
        for (int i=0;i<groupCount;i++){
            mEXList.expandGroup(i);
        }

    }

    private void initTicketJSON(String sJSON) {
        try {
            JSONObject jsonObject = new JSONObject(sJSON);
            // Only code 200 yields data; any other code shows the server's msg in an alert whose
            // OK button closes the activity, while mGroup stays empty.
            if (jsonObject.getInt("code") == 200){
                String data = jsonObject.getString("data");
                mGroup = JSON.parseArray(data,CarpoolGroup.class);
            }else {
                new AlertDialog.Builder(mContext).setTitle("提示").setMessage(jsonObject.getString("msg")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; mGroup then stays empty and the screen shows its
            // empty-data layout.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.carpool_buy_ticket_back:
                finish();
                break;
        }
    }
}
