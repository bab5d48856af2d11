/*
 * Exercises MainActivity's runtime permission request and what follows a refusal. setUp grants two
 * permissions before the activity exists, and the first test asserts that exactly the other three
 * are requested. answer feeds onRequestPermissionsResult all-granted results, optionally with one
 * denial, and returns the last shown dialog. One test follows a refusal into the settings dialog
 * and then the back key. The other checks that full grants show no dialog and that a later
 * activity asks for nothing.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerFmTest {
    private MainActivity a;

    @Before
    public void setUp() {
        TestServer.reset();
        // Granted before the activity is created, so these two are left out of its request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a = Robolectric.setupActivity(MainActivity.class);
    }

    private AlertDialog answer(int deny) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] res = new int[r.requestedPermissions.length];
        // Entries default to 0, which is granted, and the deny index is set to -1, which is
        // denied. For example, answer(2) refuses only the third requested permission, while
        // answer(-1) refuses none.
        if (deny >= 0) res[deny] = -1;
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
        // Returns the last dialog shown in this test, or null when none has appeared.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusalShowsDialogThatOpensSettingsOrLeavesOnBack() {
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        AlertDialog d = answer(2);
        assertTrue(d.isShowing());
        assertEquals("提示", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("确定", d.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button must open the system settings details page for this app's own
        // package.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + a.getPackageName(), i.getData().toString());
        // Refusing the first permission brings the dialog back, and a back key press on it must
        // finish the activity.
        answer(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void grantedPermissionsShowNoDialogAndAreNotAskedAgain() {
        // With every result granted, no dialog is shown at all.
        assertNull(answer(-1));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE);
        // Once all three permissions are granted at the application level, a new activity must not
        // request anything.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
    }
}
