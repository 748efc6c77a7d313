/*
 * Shows rural logistics points and checks whether goods can be sent between two of them. Once the
 * layout exists and the fragment is visible, initData posts the area code and shows at most three
 * of the returned points. Tapping the departure or destination field opens the search screen for a
 * result, and onActivityResult stores the chosen point's name and ID. The search button posts both
 * IDs and, when a line exists, makes the departure point the only row. Row buttons look up mData
 * by the tapped view's tag to dial or navigate.
 */
package com.zentaria.andrxiguauser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.PersonalAboutUsActivity;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.RuralLogistics.RuralLogisticsSearchActivity;
import com.zentaria.andrxiguauser.adapter.RuralLogisticsAdapter;
import com.zentaria.andrxiguauser.base.BaseFragment;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the cost, search, departure and destination views, all sent to onClick and told
 * apart by view id.
 */
public class RuralLogisticsFragment extends BaseFragment implements View.OnClickListener {
    private RippleView mCost, mSearch;
    /**
     * Rows given to the adapter; both row listeners index into this list with the tapped view's
     * tag.
     */
    private List<RuralInfo> mData = new ArrayList<>();
    private ListView mListView;
    private TextView mDeparture, mDestination;
    private RuralLogisticsAdapter mAdapter;
    /**
     * Point IDs picked on the search screen; the search button posts nothing until both are
     * non-empty.
     */
    private String mStratId, mEndId;
    //标记，左侧按纽
    private int SEARCH_REQUEST_CODE_START = 1;
    //      标记右侧按纽
    private int SEARCH_REQUEST_CODE_END = 2;
    //      搜索页返回结果的结果码
    private int SEARCH_REQUEST_CODE_BACK = 3;
    /**
     * Point picked for departure; after a successful line check it becomes the only row in the
     * list.
     */
    private RuralInfo searchInfo;
    /**
     * Set once the layout is inflated, so lazyLoad never fetches before the view exists.
     */
    private boolean isPrepared;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.activity_rural_logistics, null);
        isPrepared = true;
        // Fetches here only if the fragment is already visible; otherwise lazyLoad returns early.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // isPrepared stops a fetch before onCreateView has run, and isVisible stops one while the
        // fragment is hidden.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Reads from view, which onCreateView inflates before this method runs.
        mDeparture = (TextView) view.findViewById(R.id.rural_logistics_departure);
        mDestination = (TextView) view.findViewById(R.id.rural_logistics_destination);
        mCost = (RippleView) view.findViewById(R.id.rural_logistics_cost_tule);
        mSearch = (RippleView) view.findViewById(R.id.rural_logistics_btn);
        mListView = (ListView) view.findViewById(R.id.rural_logistics_list);
        // The adapter gets mData and both row listeners, which expect an Integer row position in
        // the tapped view's tag.
        mAdapter = new RuralLogisticsAdapter(mContext, mData, onMakeCallClickListener, onLocationClickListener);
        mListView.setAdapter(mAdapter);
        mSearch.setOnClickListener(this);
        mCost.setOnClickListener(this);
        mDeparture.setOnClickListener(this);
        mDestination.setOnClickListener(this);
    }

    //      初始化数据
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("areaCode", AREA_CODE);
        String url = HttpUrl.url_root + HttpUrl.url_getAllmfpoint;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // The list is cleared before the code is checked, so a non-200 reply shows an
                    // empty list.
                    if (mData.size() != 0) {
                        mData.clear();
                    }
                    if (code == 200) {
                        String data = jsonObject.getJSONObject("data").getString("addresses");
                        List<RuralInfo> mList = JSON.parseArray(data, RuralInfo.class);
                        int size = mList.size();
                        // Only the first three points are kept: with five addresses, indices 0 to
                        // 2 are added; with two, the whole parsed list is used.
                        if (size >= 3) {
                            for (int i = 0; i < 3; i++) {
                                mData.add(mList.get(i));
                            }
                            mAdapter.setChangeData(mData);
                        } else {
                            // mData now refers to the parsed list itself, which the row listeners
                            // read from then on.
                            mData = mList;
                            mAdapter.setChangeData(mData);
                        }
                    } else {
                        mAdapter.setChangeData(mData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows its message as a toast and leaves the list as it was.
            @Override
            public void onFail(String result) {
                showToast(mContext, result);
            }
        });
    }

    //    调用拨号程序
    private View.OnClickListener onMakeCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must hold an Integer row index; anything else fails the unboxing cast.
            int position = (int) view.getTag();
            RuralInfo info = mData.get(position);
            String tel = info.getMfPointTel();
            makeCall(tel);
        }
    };
    //导航
    private View.OnClickListener onLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same tag index as the call listener and passes the stored coordinates to
            // getNavi.
            int position = (int) view.getTag();
            RuralInfo info = mData.get(position);
            Double latitude = info.getLatitude();
            Double longitude = info.getLongitude();
            getNavi(latitude, longitude);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            计费规则
            case R.id.rural_logistics_cost_tule:
                // The area code goes in as a query parameter so the billing page matches the
                // current area.
                String url = HttpUrl.url_root + HttpUrl.url_mfPriceNoti + "?areacode=" + AREA_CODE;
                Intent intent = new Intent(mContext, PersonalAboutUsActivity.class);
                intent.putExtra("web", "计费规则");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.rural_logistics_departure:
                Intent start = new Intent(mContext, RuralLogisticsSearchActivity.class);
                // Request code 1 marks the departure field so onActivityResult knows which text
                // and ID to fill.
                startActivityForResult(start,
                        SEARCH_REQUEST_CODE_START);
                break;
            case R.id.rural_logistics_destination:
                Intent end = new Intent(mContext, RuralLogisticsSearchActivity.class);
                startActivityForResult(end,
                        SEARCH_REQUEST_CODE_END);
                break;
            case R.id.rural_logistics_btn:
//                判断起始地
                String departure = mDeparture.getText().toString().trim();
                String destination = mDestination.getText().toString().trim();
                // Both the shown names and the stored IDs must be non-empty; onActivityResult sets
                // each name together with its ID.
                if (departure.equals("") || TextUtils.isEmpty(departure) || destination.equals("") || TextUtils.isEmpty(destination)) {
                    showToast(mContext, "请选择你的寄送点！");
                } else if (TextUtils.isEmpty(mStratId) || mStratId.equals("") || TextUtils.isEmpty(mEndId) || mEndId.equals("")) {
                    showToast(mContext, "请选择你的寄送点！");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("StartpointId", mStratId);
                    map.put("Endpointid", mEndId);
                    String searchURL = HttpUrl.url_root + HttpUrl.url_canmaterialflow;
                    new XutilsHttp(mContext).postUT(searchURL, map, new XutilsHttp.XCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (code == 200) {
                                    boolean hasLine = jsonObject.getJSONObject("data").getBoolean("hasLine");
                                    // When hasLine is false, the user is told so and the list
                                    // stays as it was.
                                    if (hasLine) {
                                        showToast(mContext, "该路线可以寄送！");
                                        mData.clear();
                                        // searchInfo holds the departure point, because only the
                                        // departure branch of onActivityResult assigns the field.
                                        mData.add(searchInfo);
                                        mAdapter.setChangeData(mData);
                                    } else {
                                        showToast(mContext, "该路线暂不能寄送！");
                                    }
                                } else {
                                    // Any code other than 200 shows the server's msg in a dialog
                                    // instead of a toast.
                                    String msg = jsonObject.getString("msg");
                                    showDialog(mContext, "提示", msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            showToast(mContext, result);
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search page returns result code 3 when a point was picked; any other result, such as
        // a cancel, leaves the fields unchanged.
        if (requestCode == SEARCH_REQUEST_CODE_START && resultCode == SEARCH_REQUEST_CODE_BACK) {
            searchInfo = (RuralInfo) data.getExtras().get("search");
            mDeparture.setText(searchInfo.getMfPointName());
            mStratId = searchInfo.getMfPointId();
        }
        if (requestCode == SEARCH_REQUEST_CODE_END && resultCode == SEARCH_REQUEST_CODE_BACK) {
            // This local variable hides the field, so the field still holds the departure point.
            RuralInfo searchInfo = (RuralInfo) data.getExtras().get("search");
            mDestination.setText(searchInfo.getMfPointName());
            mEndId = searchInfo.getMfPointId();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the list shared with the adapter when the fragment is destroyed.
        if (mData.size() != 0) {
            mData.clear();
        }
    }
}
