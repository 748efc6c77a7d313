/*
 * Checks the version screen. The server's newer version 1.1 is offered and its package downloads
 * to the download folder. A blocked download shows a retry text and stays clickable. A server
 * version of 1.0 shows the up-to-date text, both on the screen and as a toast on tap.
 */
package com.zentaria.andrxiguauser.PersonalCenter.Activity;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zentaria.andrxiguauser.R;
import com.zentaria.andrxiguauser.tools.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the version check and the download of a newer version. */
public class PersonalVersionsActivityTest extends PersonalTest {

    @Test
    public void aNewerVersionIsFoundAndItsFileDownloads() throws Exception {
        // Mounted external storage gives the download a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalVersionsActivity versions = Robolectric.buildActivity(PersonalVersionsActivity.class).setup().get();
        TextView check = versions.findViewById(R.id.personal_version_check);
        // The check runs on open, and the text is polled until the server's answer arrives.
        waitFor(() -> check.getText().toString().startsWith("发现新版本V1.1"));
        check.performClick();
        waitFor(() -> "下载完成".equals(check.getText().toString()));
        File apk = new File(FileUtils.getDownPath(), "XiGuaUser.apk");
        // The downloaded file's content starts with the server's name and version.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("XiGuaUser 1.1"));
    }

    @Test
    public void aFailedDownloadSaysSoAndCanBeTappedAgain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the package cannot be written: a file holds the name of the download folder
        assertTrue(new File(FileUtils.getXiGuaXingPath(), "download").createNewFile());
        PersonalVersionsActivity versions = Robolectric.buildActivity(PersonalVersionsActivity.class).setup().get();
        TextView check = versions.findViewById(R.id.personal_version_check);
        waitFor(() -> check.getText().toString().startsWith("发现新版本V1.1"));
        check.performClick();
        // The downloading text is left either way, so the test polls for that and then lets the
        // main thread settle before reading the final text.
        waitFor(() -> !"正在下载更新".equals(check.getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载失败，点击重试", check.getText().toString());
        // The view stays clickable after a failure, so a tap can retry.
        assertTrue(check.isClickable());
    }

    @Test
    public void theNewestVersionIsToldItIsUpToDate() throws Exception {
        // The server's version becomes 1.0, which the screen treats as no newer than the installed
        // one.
        backend.store().section("personal").getJSONObject("version").put("versionName", "1.0");
        PersonalVersionsActivity versions = Robolectric.buildActivity(PersonalVersionsActivity.class).setup().get();
        TextView check = versions.findViewById(R.id.personal_version_check);
        waitFor(() -> "当前已经是最新版本".equals(check.getText().toString()));
        // Tapping when up to date only repeats the text as a toast.
        check.performClick();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
