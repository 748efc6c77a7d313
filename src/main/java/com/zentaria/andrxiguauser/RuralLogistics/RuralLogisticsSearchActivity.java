/*
 * Lets the user pick a point from a list fetched from the server and hands the chosen RuralInfo
 * back to the calling activity. onCreate binds the views, requests the list for AREA_CODE, then
 * wires taps on the list rows. The fetched records live in mList, which both the drop-down
 * suggestion adapter and the list adapter read. A choice can come from tapping a list row or a
 * suggestion row; either path puts the record under the "search" key, sets result code 3 and
 * finishes. A clear button empties the search field.
 */
package com.zentaria.andrxiguauser.RuralLogistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zentaria.andrxiguauser.Model.RuralInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.RuralLogisticsSearchAdapter;
import com.zentaria.andrxiguauser.adapter.RuralLogisticsSearchChangeAdapter;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuralLogisticsSearchActivity extends BaseActivity implements View.OnClickListener {

    private AutoCompleteTextView mAutoinput;
    private RuralLogisticsSearchAdapter mAdapter;
    private List<RuralInfo> mList = new ArrayList<>();
    private RippleView mBack;
    private ListView mListView;
    private RelativeLayout mDelete;
    private RuralLogisticsSearchChangeAdapter mChangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rural_logistics_search);
        initView();
        initData();
        searchOnClickListener();
    }

    private void initView() {
        mDelete = (RelativeLayout)findViewById(R.id.rural_logistics_search_delete);
        mListView = (ListView)findViewById(R.id.rural_logistics_search_list);
        mBack = (RippleView)findViewById(R.id.rural_logistics_back);
        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mAutoinput = (AutoCompleteTextView)findViewById(R.id.rural_logistics_search);
        mAutoinput.setThreshold(1);// 设置输入一个字符 ，提示
        mAutoinput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
                // A fresh suggestion adapter is built over the current mList before every edit, so
                // suggestions always draw on whatever mList holds at that moment, including a list
                // that initData replaced after the screen opened.
                mAdapter = new RuralLogisticsSearchAdapter(mContext, mList, onClickListener);
                mAutoinput.setAdapter(mAdapter);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (temp.length() >= 1) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void searchOnClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, which lines up with the rows because the list
                // adapter was built over this same mList in initData.
                RuralInfo info = mList.get(position);
                Intent intent =new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("search", info);
                intent.putExtras(bundle);
                // The result code is SEARCH_REQUEST_CODE_BACK (3), not RESULT_OK, so the caller
                // must test for 3 before reading the "search" extra.
                setResult(SEARCH_REQUEST_CODE_BACK, intent);
                finish();
            }
        });
    }

    /**
     * Result code sent with the selected RuralInfo by both the list-row path and the
     * suggestion-click path.
     */
    private int SEARCH_REQUEST_CODE_BACK = 3;
    /**
     * The clicked view's tag is cast to RuralInfo, so this listener only works on views whose tag
     * holds one.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            RuralInfo info = (RuralInfo) v.getTag();
            Intent intent =new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("search", info);
            intent.putExtras(bundle);
            setResult(SEARCH_REQUEST_CODE_BACK, intent);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is open while the user types into the search field, so it is toggled
            // off before the screen closes.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    };

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // The request is scoped by AREA_CODE alone.
        map.put("areaCode", AREA_CODE);
        String url = HttpUrl.url_root + HttpUrl.url_getAllmfpoint;
        new XutilsHttp(mContext).postUT(url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Because mList is cleared before the code is checked, a non-200 reply ends
                    // with an empty list on screen rather than stale rows.
                    if (mList.size() != 0){
                        mList.clear();
                    }
                    if (code == 200){
                        JSONObject object = jsonObject.getJSONObject("data");
                        String info = object.getString("addresses");
                        // parseArray returns a new list, so mList now refers to a different object
                        // than any suggestion adapter built earlier; the next edit rebuilds that
                        // adapter over this new list.
                        mList = JSON.parseArray(info, RuralInfo.class);
                    }
                    mChangeAdapter = new RuralLogisticsSearchChangeAdapter(mContext, mList);
                    mListView.setAdapter(mChangeAdapter);
                } catch (JSONException e) {
                    // A reply that fails to parse leaves the list adapter as it was.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rural_logistics_back:
                finish();
                break;
            case R.id.rural_logistics_search_delete:
                // setText("") fires the TextWatcher again; hiding the button explicitly afterwards
                // makes sure it ends up hidden whatever the watcher decided.
                mAutoinput.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
