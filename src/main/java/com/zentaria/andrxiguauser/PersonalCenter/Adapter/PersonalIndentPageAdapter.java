/*
 * Pages the my-orders screen over a fixed list of views that are already built. Each view is added
 * to the container when the pager asks for its position and removed when it leaves range. The view
 * itself serves as the page key.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the my-orders screen: one view each (the embedded lists' decor views).
 */
public class PersonalIndentPageAdapter extends PagerAdapter {

    private List<View> mList;

    public PersonalIndentPageAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mList.get(position);
        // A view can have only one parent, so destroyItem must remove a page before this same view
        // can be added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
