/*
 * Builds and shows a bottom-anchored choice sheet with three RippleView rows, all inside the
 * constructor. It uses the same sizing, gravity, animation and tap-outside handling as the wheel
 * picker dialog. The pic_camear and pic_photo rows each call their own optional listener and then
 * dismiss; pic_cancel only dismisses. Listeners are read when a row is clicked, so setting them
 * after construction, while the sheet is already showing, still works, and a null listener just
 * means the row closes the sheet.
 */
package com.zentaria.andrxiguauser.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentaria.andrxiguauser.R;

public class SelectPicDialog {
    private OnPicCamearClickListener onPicCamearClickListener;
    private OnPicPhotoClickListener onPicPhotoClickListener;
    private RippleView picCamear;
    private RippleView picPhoto;
    private RippleView picCancel;

    public interface OnPicCamearClickListener {
        void onPicCamearClick();
    }

    public void setOnPicCamearClickListener(OnPicCamearClickListener onPicCamearClickListener) {
        this.onPicCamearClickListener = onPicCamearClickListener;
    }

    public interface OnPicPhotoClickListener {
        void onPicPhotoClick();
    }

    public void setOnPicPhotoClickListener(OnPicPhotoClickListener onPicPhotoClickListener) {
        this.onPicPhotoClickListener = onPicPhotoClickListener;
    }

    public SelectPicDialog(Context context) {
        final android.app.Dialog picDialog = new Dialog(context, R.style.Dialog_NoTitle);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_pic, null);
        picCamear = (RippleView) contentView.findViewById(R.id.pic_camear);
        picPhoto = (RippleView) contentView.findViewById(R.id.pic_photo);
        picCancel = (RippleView) contentView.findViewById(R.id.pic_cancel);
        picDialog.setContentView(contentView);
        // Read after setContentView because the view, inflated with no parent, gets layout params
        // only when the dialog adds it; the sheet then spans the full screen width at
        // picker_height.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.picker_height);
        contentView.setLayoutParams(layoutParams);
        picDialog.getWindow().setGravity(Gravity.BOTTOM);
        picDialog.getWindow().setWindowAnimations(R.style.AnimationPicker);

        picCamear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the sheet is still
                // showing.
                if (onPicCamearClickListener != null) {
                    onPicCamearClickListener.onPicCamearClick();
                }
                picDialog.dismiss();
            }
        });
        picPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPicPhotoClickListener != null) {
                    onPicPhotoClickListener.onPicPhotoClick();
                }
                picDialog.dismiss();
            }
        });
        picCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release whose y lies above the top of pic_dialog closes the sheet. Returning
                // true for every event keeps the gesture coming here, so the ACTION_UP is seen.
                int height = contentView.findViewById(R.id.pic_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        picDialog.dismiss();
                    }
                }
                return true;
            }
        });

        picDialog.show();
    }
}
