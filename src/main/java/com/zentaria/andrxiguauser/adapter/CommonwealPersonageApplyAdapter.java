/*
 * Shows one avatar per signed-up user in a list. Each cell loads its path from the list through
 * Glide, with a default image shown until it arrives.
 */
package com.zentaria.andrxiguauser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentaria.andrxiguauser.R;

import java.util.List;

/**
 * 已报名的人: one avatar per user who signed up, by the path of the picture.
 */
public class CommonwealPersonageApplyAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mList;

    public CommonwealPersonageApplyAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        if (convertView == null) {
            // Inflated with the parent and attachToRoot set to false. The row takes its layout
            // params from the parent without being added to it twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_commonweal_apply, parent, false);
        }
        // The cast assumes the root of item_commonweal_apply is an ImageView. When a cell is
        // recycled, the new load into the same ImageView replaces the earlier request for that
        // view.
        Glide.with(mContext.getApplicationContext())
                .load(mList.get(position)).placeholder(R.drawable.default_image).into((ImageView) convertView);
        return convertView;
    }
}
