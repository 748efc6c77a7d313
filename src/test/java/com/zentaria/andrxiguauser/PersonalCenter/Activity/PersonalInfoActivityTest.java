/*
 * Covers the profile screen: picking, cropping and uploading an avatar, editing the nickname, age
 * and sex in editor screens opened by a tap, changing the phone with an SMS code, and refusing bad
 * input. Each test logs in the seeded user and builds the screen with Robolectric. It drives the
 * screen with clicks and with answers to the activities the screen starts for a result. It then
 * checks both the backend store's user and the local user row from row(). The SMS code is read by
 * reflection from the store's private map of codes.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import backend.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J23: the profile, its avatar upload and its editors. */
public class PersonalInfoActivityTest extends PersonalTest {

    /**
     * The avatar goes through two started-for-result steps: a pick, then a crop. The crop's bitmap
     * is what gets uploaded.
     */
    @Test
    public void aPickedPictureIsCroppedUploadedAndShownAsTheAvatar() throws Exception {
        // the device's media store takes no picture: the upload needs none; a file that is no picture
        // decodes to nothing, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        loginAs("13800000001", "123456");
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity profile = controller.get();
        profile.findViewById(R.id.personal_layout_icon).performClick();
        // Tapping the avatar row opens a dialog, and its pic_photo choice starts the pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_photo).performClick();

        // A real 300x200 PNG is written so that it decodes. notes.png holds plain text, so with
        // invalid image data disallowed it decodes to nothing.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        File picked = new File(profile.getCacheDir(), "picked.png");
        File notAPicture = new File(profile.getCacheDir(), "notes.png");
        Files.write(notAPicture.toPath(), "no picture".getBytes());
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick was started for a result, so it is taken from the shadow's queue in order to
        // answer it.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file that is no picture is answered first. The real pick follows, and its crop is
        // the request checked next.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a 150x150 bitmap in the "data" extra, as the camera crop action
        // returns it.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

        // The upload runs off the main thread, so the test polls until the local row holds an icon
        // path.
        waitFor(() -> row().getIcon() != null);
        // The local row keeps the same path the server stored under avaterPath (spelled as in the
        // store).
        assertEquals(backend.store().userByPhone("13800000001").getString("avaterPath"), row().getIcon());
        ImageView icon = profile.findViewById(R.id.personal_info_icon);
        // A GlideDrawable in the view shows that Glide loaded the uploaded image.
        waitFor(() -> icon.getDrawable() instanceof GlideDrawable);
        // After pause and resume the screen loads the avatar again, and it must still come from
        // Glide.
        controller.pause().resume();
        waitFor(() -> icon.getDrawable() instanceof GlideDrawable);
    }

    /**
     * Each editor is a separate screen that finishes once its change is saved.
     */
    @Test
    public void nicknameAgeAndSexChangesAreStoredAndShownOnTheProfile() throws Exception {
        loginAs("13800000001", "123456");
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity profile = controller.get();

        Activity editor = open(profile, R.id.personal_layout_nickname);
        ((EditText) editor.findViewById(R.id.personal_info_nickname_change)).setText(" 明明 ");
        // The nickname was typed with spaces around it and must be stored trimmed.
        editor.findViewById(R.id.personal_info_change_nickname_ok).performClick();
        // The editor finishes only after the save returns, so waiting on it orders the checks
        // below.
        waitFor(editor::isFinishing);
        editor = open(profile, R.id.personal_layout_age);
        ((EditText) editor.findViewById(R.id.personal_info_age_change)).setText("41");
        editor.findViewById(R.id.personal_info_change_age_ok).performClick();
        waitFor(editor::isFinishing);
        editor = open(profile, R.id.personal_layout_sex);
        // The sex editor has no OK button: tapping the woman option saves at once.
        editor.findViewById(R.id.personal_info_sex_woman).performClick();
        waitFor(editor::isFinishing);

        JSONObject user = backend.store().userByPhone("13800000001");
        assertEquals("明明", user.getString("nickName"));
        assertEquals(41, user.getIntValue("age"));
        // A gender of false is the woman option tapped above, and the local row keeps the same
        // boolean.
        assertEquals(false, user.getBoolean("gender"));
        assertEquals("明明", row().getNickName());
        assertEquals(41, row().getAge());
        assertEquals(false, row().getSex());
        // Resuming refills the profile texts from the row. False sex shows as "女".
        controller.pause().resume();
        assertEquals("明明", text(profile, R.id.personal_info_nickname));
        assertEquals("41", text(profile, R.id.personal_info_age));
        assertEquals("女", text(profile, R.id.personal_info_sex));
    }

    /**
     * A phone change moves the account to the new number and sends the user back to the login
     * screen.
     */
    @Test
    public void thePhoneChangesWithTheSmsCodeAndTheUserLogsInAgain() throws Exception {
        loginAs("13800000001", "123456");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("13800000001", text(profile, R.id.personal_info_phonenumber));
        // open returns the started screen cast to the type asked for. Here it is the phone editor.
        PersonalInfoPhoneActivity phone = open(profile, R.id.personal_layout_phonenumber);
        ((EditText) phone.findViewById(R.id.personal_info_phone_user)).setText("13800000009");
        phone.findViewById(R.id.personal_info_phone_get_code).performClick();
        // The toast is awaited so that the store already holds the code before it is read.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) phone.findViewById(R.id.personal_info_phone_pwd)).setText("123456");
        ((EditText) phone.findViewById(R.id.personal_info_phone_code)).setText(smsCode("13800000009"));
        phone.findViewById(R.id.personal_info_phone_btn).performClick();

        // The phone screen finishes and starts LoginActivity, which the next assertion checks.
        waitFor(phone::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(backend.store().userByPhone("13800000009"));
        // The account is found only under the new number.
        assertNull(backend.store().userByPhone("13800000001"));
    }

    /**
     * Every refusal shows a dialog and leaves the editor open with nothing saved.
     */
    @Test
    public void anEmptyNicknameATooLongAgeAndAMalformedPhoneAreRefused() throws Exception {
        loginAs("13800000001", "123456");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        Activity editor = open(profile, R.id.personal_layout_nickname);
        ((EditText) editor.findViewById(R.id.personal_info_nickname_change)).setText("  ");
        // A nickname of spaces only trims to empty and is refused.
        editor.findViewById(R.id.personal_info_change_nickname_ok).performClick();
        assertEquals("请输入昵称", dialogText());

        Activity age = open(profile, R.id.personal_layout_age);
        ((EditText) age.findViewById(R.id.personal_info_age_change)).setText("30000000000");
        // 30000000000 is larger than the int maximum of 2147483647, so the age cannot be read and
        // is refused.
        age.findViewById(R.id.personal_info_change_age_ok).performClick();
        assertEquals("请输入正确的年龄", dialogText());

        Activity phone = open(profile, R.id.personal_layout_phonenumber);
        ((EditText) phone.findViewById(R.id.personal_info_phone_user)).setText("1380000");
        // A 7-digit phone is refused before any code is asked for.
        phone.findViewById(R.id.personal_info_phone_get_code).performClick();
        assertEquals("请输入正确的手机号码！！！", dialogText());
        ((EditText) phone.findViewById(R.id.personal_info_phone_pwd)).setText("123456");
        ((EditText) phone.findViewById(R.id.personal_info_phone_code)).setText("123456");
        // Submitting with a password and code is refused by the same phone check.
        phone.findViewById(R.id.personal_info_phone_btn).performClick();
        assertEquals("请输入正确的手机号码！！！", dialogText());
        // Any pending main-thread work runs before the check that no editor finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing() || age.isFinishing() || phone.isFinishing());
        // The seeded nickname remains, so the blank nickname reached the store at no point.
        assertEquals("张明", backend.store().userByPhone("13800000001").getString("nickName"));
    }

    /**
     * Reads a TextView's text on the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The SMS code the server last sent to the phone. */
    @SuppressWarnings("unchecked")
    private static String smsCode(String phone) throws Exception {
        // Reads the store's private codes field by reflection. It maps a phone to its last sent
        // code, and gives null when none was sent.
        Field codes = Store.class.getDeclaredField("codes");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(backend.store())).get(phone);
    }
}
