/*
 * Shows the signed-in user's profile (avatar, nickname, sex, age, phone) from the local database
 * and lets each item be changed. The nickname, sex, age and phone rows open their own editing
 * screens. Because onResume calls initData, values those screens write to the database appear when
 * the user comes back here. The avatar row opens a dialog offering camera or gallery.
 * onActivityResult then passes the image through saveBitmap into a square crop request, and saves
 * and uploads the cropped result through sendImage; every step writes the same photo.png file.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.base.BaseActivity;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;
import com.zentaria.andrxiguauser.tools.HttpUrl;
import com.zentaria.andrxiguauser.tools.ImageHelper;
import com.zentaria.andrxiguauser.tools.XutilsHttp;
import com.zentaria.andrxiguauser.view.CircleImageView;
import com.zentaria.andrxiguauser.view.RippleView;
import com.zentaria.andrxiguauser.view.SelectPicDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private RippleView mBack;

    private RelativeLayout mIconLayout;
    private RelativeLayout mNicknameLayout;
    private RelativeLayout mSexLayout;
    private RelativeLayout mAgeLayout;
    private RelativeLayout mPhoneNumberLayout;

    private CircleImageView mIcon;
    private TextView mNickname;
    private TextView mSex;
    private TextView mAge;
    private TextView mPhoneNumber;

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell camera, gallery and crop results apart.
     */
    private static int CAMEAR_REQUEST_CODE = 1;
    private static int PHOTO_REQUEST_CODE = 2;
    private static int CROP_REQUEST_CODE = 3;

    private static int NICKNAME_REQUEST_CODE = 4;
    private static int NICKNAME_REQUEST_BACK_CODE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
    }

    private void initView() {
        mBack = (RippleView) findViewById(R.id.personal_info_back);
        mBack.setOnClickListener(this);

        mIconLayout = (RelativeLayout) findViewById(R.id.personal_layout_icon);
        mIcon = (CircleImageView) findViewById(R.id.personal_info_icon);
        mIconLayout.setOnClickListener(this);

        mNicknameLayout = (RelativeLayout) findViewById(R.id.personal_layout_nickname);
        mNickname = (TextView) findViewById(R.id.personal_info_nickname);
        mNicknameLayout.setOnClickListener(this);

        mSexLayout = (RelativeLayout) findViewById(R.id.personal_layout_sex);
        mSex = (TextView) findViewById(R.id.personal_info_sex);
        mSexLayout.setOnClickListener(this);

        mAgeLayout = (RelativeLayout) findViewById(R.id.personal_layout_age);
        mAge = (TextView) findViewById(R.id.personal_info_age);
        mAgeLayout.setOnClickListener(this);

        mPhoneNumberLayout = (RelativeLayout) findViewById(R.id.personal_layout_phonenumber);
        mPhoneNumber = (TextView) findViewById(R.id.personal_info_phonenumber);
        mPhoneNumberLayout.setOnClickListener(this);

        // On first start initData runs here and again in onResume, so the screen is filled twice;
        // the onResume call is what refreshes it after an editing screen closes.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Reads the stored user record via dbFind and maps unset values to prompts. A nickname stored
     * as the text "null" shows the nickname prompt, and an age of 0 shows the age prompt. A
     * DbException skips the text fields, but the avatar is still loaded below.
     */
    private void initData() {

        try {
            final UserInfo userInfo = DataBaseHelper.getInstance().dbFind();
            if (userInfo.getNickName().equals("null")) {
                mNickname.setText("请填写昵称");
            } else {
                mNickname.setText(userInfo.getNickName());
            }

            // When getSex() yields null, concatenating it with "" gives the string "null", so an
            // unset sex shows 保密; true shows 男 and false shows 女.
            if ((userInfo.getSex() + "").equals("null")) {
                mSex.setText("保密");
            } else {
                if (userInfo.getSex()) {
                    mSex.setText("男");
                } else {
                    mSex.setText("女");
                }
            }

            int age = userInfo.getAge();
            if (age == 0) {
                mAge.setText("请填写年龄");
            } else {
                mAge.setText(age + "");
            }

            // The phone number and the avatar address come from inherited fields, not from the
            // userInfo record read above.
            mPhoneNumber.setText(DATA_BASE_USERPHONE);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Sits outside the try, so the avatar loads even when the database read failed, with the
        // placeholder shown until it arrives. Using the application context means the load is not
        // bound to this activity's lifecycle.
        Glide.with(mContext.getApplicationContext())
                .load(DATA_BASE_ICON)
                .priority(Priority.HIGH)
                .crossFade()
                .placeholder(R.drawable.default_image)
                .into(mIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_back:
                finish();
                break;
            case R.id.personal_layout_icon:
                // Only the two callbacks are wired here; each starts an activity for result with
                // its own request code, and the chain continues in onActivityResult.
                SelectPicDialog picDialog = new SelectPicDialog(PersonalInfoActivity.this);
                picDialog.setOnPicCamearClickListener(new SelectPicDialog.OnPicCamearClickListener() {
                    @Override
                    public void onPicCamearClick() {
                        // Without an output Uri, ACTION_IMAGE_CAPTURE returns a small bitmap in
                        // the result's "data" extra, which the CAMEAR_REQUEST_CODE branch reads.
                        Intent intentCamear = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intentCamear, CAMEAR_REQUEST_CODE);
                    }
                });

                picDialog.setOnPicPhotoClickListener(new SelectPicDialog.OnPicPhotoClickListener() {
                    @Override
                    public void onPicPhotoClick() {
                        // The gallery returns a content Uri in getData(); convertUri copies it
                        // into photo.png before cropping.
                        Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentPhoto, PHOTO_REQUEST_CODE);
                    }
                });
                break;
            // These screens are started without a result; they write to the database themselves,
            // and onResume picks up the change.
            case R.id.personal_layout_nickname:
                startActivity(new Intent(mContext, PersonalInfoNickNameActivity.class));
                break;
            case R.id.personal_layout_sex:
                startActivity(new Intent(mContext, PersonalInfoSexActivity.class));
                break;
            case R.id.personal_layout_age:
                startActivity(new Intent(mContext, PersonalInfoAgeActivity.class));
                break;
            case R.id.personal_layout_phonenumber:
                startActivity(new Intent(mContext, PersonalInfoPhoneActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera path: the thumbnail bitmap is written to photo.png, and that file Uri is handed
        // to the cropper.
        if (requestCode == CAMEAR_REQUEST_CODE) {

            if (data == null) {
                return;
            }

            Bundle extres = data.getExtras();
            if (extres != null) {
                Bitmap bm = extres.getParcelable("data");
                Uri uri = saveBitmap(bm);

                startImageZoom(uri);
            }
        }

        // Gallery path: null from convertUri means the image could not be opened, decoded or
        // saved, which is reported with a toast.
        if (requestCode == PHOTO_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            uri = convertUri(uri);
            if (uri == null) {
                showToast("图片读取失败");
                return;
            }
            startImageZoom(uri);
        }

        // Crop path: return-data was requested, so the cropped 150x150 bitmap comes back in the
        // "data" extra rather than as a file.
        if (requestCode == CROP_REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                // Overwrites the same photo.png that served as crop input; that file is uploaded.
                Uri uri = saveBitmap(bm);
                sendImage(uri);
            }
        }
    }

    /**
     * Uploads the saved photo; null when it could not be written. On code 200 it shows and stores
     * the server's avaterPath. Any other code leaves icon and record unchanged and shows no
     * message.
     */
    private void sendImage(Uri localUri) {
        if (localUri == null) {
            showToast("图片保存失败");
            return;
        }
        // ImageHelper turns the file Uri into the filesystem path that upLoadFile takes.
        String path = ImageHelper.getPath(this, localUri);
        String url = HttpUrl.url_root + HttpUrl.url_modifyAvater;
        new XutilsHttp(mContext)
                .upLoadFile(url, path, new XutilsHttp.XCallBack() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("code") == 200) {
                                String imgPath = jsonObject.getJSONObject("data").getString("avaterPath");
                                Glide.with(mContext.getApplicationContext())
                                        .load(imgPath)
                                        .priority(Priority.HIGH)
                                        .crossFade()
                                        .error(R.drawable.default_image)
                                        .into(mIcon);
                                try {
                                    DataBaseHelper.getInstance().dbUpdateIcon(imgPath);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // Failures passed to onFail show their text as a toast.
                        showToast(result);
                    }
                });
    }

    /**
     * Returns null if the picked stream cannot be opened, read or decoded.
     */
    private Uri convertUri(Uri uri) {
        InputStream is = null;
        Uri savedUri = null;
        try {
            is = getContentResolver().openInputStream(uri);
            // Decodes the whole picked image into memory, then re-encodes it to photo.png, so the
            // cropper gets a file Uri instead of the gallery's content Uri.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // null when the file is not a picture it can decode
            if (bitmap != null) {
                savedUri = saveBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savedUri;
    }

    /**
     * Writes the bitmap as PNG to XiGua/photo.png on external storage, replacing any earlier file.
     * Returns that file's Uri, or null when the file cannot be opened or written.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        Uri uri = null;
        File tmpDir = new File(Environment.getExternalStorageDirectory() + File.separator + "XiGua");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        String fileName = "photo.png";
        File file = new File(tmpDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
            uri = Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Asks the system crop activity for a 1:1 selection scaled to 150x150 pixels. return-data true
     * makes it send the bitmap back in the result extras, which are read under CROP_REQUEST_CODE.
     */
    private void startImageZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, CROP_REQUEST_CODE);
    }
}
