/*
 * Tests the me tab inside a host activity. The first test logs in and gives the user an avatar
 * served by the backend. It then checks the phone, the avatar loaded through Glide, and that each
 * row starts its screen. The second test logs in, logs out through the confirm dialog, and checks
 * the local row, the backend token and that the two services are stopped in order.
 */
package com.zentaria.andrxiguauser.fragment;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zentaria.andrxiguauser.AppTest;
import com.zentaria.andrxiguauser.JPush.MyMessageService;
import com.zentaria.andrxiguauser.Model.UserInfo;
import com.zentaria.andrxiguauser.Navi.MyNaviService;
import com.zentaria.andrxiguauser.PersonalCenter.Activity.*;
import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.DataBaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import static com.zentaria.andrxiguauser.activity.LoginActivityTest.logIn;
import static org.junit.Assert.*;
import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** J22, J7: the me tab (MainActivity's page 4) and log out. */
public class PersonalCenterFragmentTest extends AppTest {

    /**
     * Host of the tab that open built last.
     */
    private FragmentActivity host;

    private PersonalCenterFragment open() {
        PersonalCenterFragment tab = new PersonalCenterFragment();
        host = host(tab);
        return tab;
    }

    @Test
    public void theTabShowsPhoneAndAvatarAndEachRowOpensItsScreen() throws Exception {
        loginAs("13800000001", "123456");
        // putFile returns a path that is joined to the backend root, so the avatar URL points at
        // this backend.
        String avatar = backend.root() + backend.store().putFile("a.png", png());
        // Stored in the user row before open, so the tab is built with it.
        DataBaseHelper.getInstance().dbUpdateIcon(avatar);
        PersonalCenterFragment tab = open();
        assertEquals("13800000001", ((TextView) tab.getView().findViewById(R.id.personal_tel)).getText().toString());
        ImageView icon = tab.getView().findViewById(R.id.personal_icon);
        // A GlideDrawable in the view means Glide loaded and set the image; the wait covers the
        // download.
        waitFor(() -> icon.getDrawable() instanceof GlideDrawable);

        // Rows and screens are matched by index: the row at i must start the screen at i, so both
        // arrays must change together.
        int[] rows = {R.id.personal_layout_info, R.id.personal_layout_commonweal, R.id.personal_layout_indent,
                R.id.personal_layout_idea, R.id.personal_layout_message, R.id.personal_layout_about, R.id.personal_layout_version};
        Class<?>[] screens = {PersonalInfoActivity.class, PersonalCommonwealActivity.class, PersonalIndentActivity.class,
                PersonalIdeaBackActivity.class, PersonalMessageActivity.class, PersonalAboutActivity.class, PersonalVersionsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.getView().findViewById(rows[i]).performClick();
            // getNextStartedActivity removes each intent it returns, so every click is checked
            // against its own intent.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutEndsTheTokenClearsTheUidAndStopsBothServices() throws Exception {
        // A blank user row is stored before logIn, which is given a bare intent.
        DataBaseHelper.getInstance().dbAdd(new UserInfo());
        logIn(new Intent(), "13800000001", "123456");
        // Exit opens a confirm dialog, and its positive button carries out the log out.
        open().getView().findViewById(R.id.personal_layout_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The host finishing marks that the log out has run.
        waitFor(host::isFinishing);
        assertNull(DataBaseHelper.getInstance().dbFind().getUid());
        // The backend drops the token from the user's record asynchronously, so the test waits for
        // it.
        waitFor(() -> !backend.store().userByPhone("13800000001").containsKey("token"));
        Application app = RuntimeEnvironment.getApplication();
        // Stopped services are read in the order they were stopped: the message service first,
        // then the navigation one.
        assertEquals(MyMessageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MyNaviService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * A 40 by 40 ARGB bitmap as PNG bytes, so the avatar is a real image Glide can decode; PNG is
     * lossless, so the quality of 100 is ignored.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
