/*
 * Tests MainActivity's update check against the version route. A newer version name shows an
 * update dialog, and confirming it downloads the apk through DownloadManager. The completion
 * broadcast then opens the file for install. start routes a version reply, or null data, and sets
 * the network to wifi, mobile or none. It waits for a new dialog or for the request plus further
 * polls, and returns that dialog or null. ok presses a dialog's positive button, and dm exposes
 * the shadow DownloadManager.
 */
package cn.com.pelveno.administrator.myapplication.main.version;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.main.bean.Version;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateFragmentTest {
    private MainActivity a;

    private AlertDialog start(String name, int net) {
        TestServer.reset();
        TestServer.route("version", TestServer.ok(name == null ? "null" : "{\"name\":\"" + name + "\",\"content\":\"c\",\"uptime\":\"u\",\"url\":\"http://h/a.apk\"}"));
        // k holds how many dialogs had already been shown, because start runs several times in one
        // test; n counts polls once the request is seen.
        int k = ShadowDialog.getShownDialogs().size(), n[] = {0};
        a = Robolectric.setupActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative net means no active network at all; otherwise the existing network's type is
        // changed to the given one.
        if (net < 0) shadowOf(cm).setActiveNetworkInfo(null);
        else shadowOf(cm.getActiveNetworkInfo()).setConnectionType(net);
        // The condition is true as soon as a dialog beyond k appears. Otherwise it waits until the
        // version request is recorded and then holds on the 21st such evaluation.
        TestServer.await(() -> ShadowDialog.getShownDialogs().size() > k || TestServer.REQUESTS.toString().contains("/version") && ++n[0] > 20);
        return ShadowDialog.getShownDialogs().size() > k ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private void ok(AlertDialog d) {
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> true);
    }

    private ShadowDownloadManager dm() {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void newVersionOnWifiDownloadsAndInstalls() {
        AlertDialog d = start("2.0", ConnectivityManager.TYPE_WIFI);
        assertEquals("版本更新", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        ok(d);
        // Confirming on wifi shows a progress toast and enqueues a request for the apk URL.
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request r = dm().getRequest(0);
        assertEquals("http://h/a.apk", shadowOf(r).getUri().toString());
        // The file name embeds the version name, so version "2.0" gives demoappV2.0.apk.
        assertTrue(shadowOf(r).getDestination().getPath().endsWith("/demoappV2.0.apk"));
        // Completion is simulated with a broadcast for download id 0. The install intent must then
        // view that file through the app's file provider.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestServer.await(() -> true);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("content://" + a.getPackageName() + ".fileprovider/external/demoappV2.0.apk", i.getData().toString());
    }

    @Test
    public void mobileDataAsksFirst() {
        // On mobile data, confirming must first ask again, and nothing is enqueued until that
        // second dialog is confirmed.
        ok(start("2.0", ConnectivityManager.TYPE_MOBILE));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定消耗流量更新？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, dm().getRequestCount());
        ok(ask);
        assertEquals(1, dm().getRequestCount());
    }

    @Test
    public void noNetworkDownloadsAtOnce() {
        // With no active network, confirming enqueues the download at once, without the mobile
        // data question.
        ok(start("2.0", -1));
        assertEquals(1, dm().getRequestCount());
    }

    @Test
    public void sameVersionSameDayNoDataOrLeftScreenShowNoDialog() {
        // Null version data shows no dialog.
        assertNull(start(null, ConnectivityManager.TYPE_WIFI));
        Data<Version> d = new Data<>();
        d.data = new Version();
        // A response with an empty Version is handed to a fragment that was never attached; the
        // test fails if this throws.
        new UpdateFragment().onResponse(null, Response.success(d));
        // "1.0" shows no dialog and "2.0" shows one. Asking again for "2.0" in the same test shows
        // nothing, which is the same-day case in the test name.
        assertNull(start("1.0", ConnectivityManager.TYPE_WIFI));
        assertNotNull(start("2.0", ConnectivityManager.TYPE_WIFI));
        assertNull(start("2.0", ConnectivityManager.TYPE_WIFI));
    }
}
