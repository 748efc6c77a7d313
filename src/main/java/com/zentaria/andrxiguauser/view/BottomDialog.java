/*
 * Builds and shows a wheel picker anchored to the bottom of the screen, all inside the
 * constructor. It inflates the layout, styles the wheel, loads the given list, sizes the window to
 * full screen width and picker_height, wires the buttons and a tap-outside check, then calls show.
 * The click handlers read onBtnClickListener only when clicked, so a listener set after
 * construction, while the dialog is already showing, still gets the pick. The sure button, the
 * cancel button and a release above the panel each dismiss the dialog; only the sure button
 * reports a choice.
 */
package com.zentaria.andrxiguauser.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.adapter.CarPopAdapter;
import com.wheelview.common.WheelData;
import com.wheelview.widget.WheelView;

import java.util.List;

public class BottomDialog {
    private WheelView listView;
    private TextView bottomDialogTitle;
    private TextView bottomDialogSure;
    private TextView bottomDialogCancel;
    /**
     * Optional; when it is left null, the sure button still dismisses the dialog but reports
     * nothing.
     */
    private OnBtnClickListener onBtnClickListener;

    public interface OnBtnClickListener {
        void onBtnClick(WheelData mWheelAreaData);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public BottomDialog(Context context, final List<WheelData> mList, String title) {
        final android.app.Dialog bottomDialog = new Dialog(context, R.style.Dialog_NoTitle);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.item_bottom_dialog, null);
        bottomDialogTitle = (TextView) contentView.findViewById(R.id.bottom_dialog_title);
        bottomDialogSure = (TextView) contentView.findViewById(R.id.bottom_dialog_sure);
        bottomDialogCancel = (TextView) contentView.findViewById(R.id.bottom_dialog_cancel);
        listView = (WheelView) contentView.findViewById(R.id.bottom_dialog_list);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#97C934");
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        style.textSize = 16;
        listView.setStyle(style);
        CarPopAdapter adapter = new CarPopAdapter(context);
        listView.setWheelAdapter(adapter);
        listView.setWheelData(mList);
        bottomDialog.setContentView(contentView);
        // Read only after setContentView: the view was inflated with no parent, so it has layout
        // params only once the dialog has added it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.picker_height);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.AnimationPicker);
        bottomDialogTitle.setText(title);
        bottomDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel shows mList in its own order (set above), so its current index picks
                // the same item from mList; picking the third row gives position 2 and
                // mList.get(2).
                int position = listView.getCurrentPosition();
                WheelData wheelData = mList.get(position);
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(wheelData);
                }
                bottomDialog.dismiss();
            }
        });
        bottomDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is measured in the panel's parent while getY is measured in contentView,
                // so a release with y above the panel's top edge counts as a tap outside it and
                // closes the dialog.
                int height = contentView.findViewById(R.id.bottom_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        bottomDialog.dismiss();
                    }
                }
                // Returning true for every event, the down event included, keeps the gesture
                // coming to this view so the ACTION_UP check is reached.
                return true;
            }
        });

        bottomDialog.show();
    }
}
