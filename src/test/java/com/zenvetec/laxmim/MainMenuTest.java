/*
 * Tests of the main screen's navigation and actions: drawer entries, tiles, support and telegram
 * links, sharing, logout, the back dialog and the update flow. open() logs in and reuses
 * DashboardTest.open, so a dashboard load has finished before any tap. Robolectric records started
 * activities instead of launching them, so each click is checked by popping the next recorded
 * intent. Tests that need a failed load stop the server before opening and can restart it with
 * startServer.
 */
package com.zenvetec.laxmim;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends StandIn {

    /**
     * Logging in first makes the dashboard request carry the seeded token, so the load succeeds.
     */
    private ZENVETECMain_Screen open() throws Exception {
        logIn();
        return DashboardTest.open();
    }

    /**
     * Pops one recorded intent, or null if none. An intent left unpopped would be read by the next
     * check.
     */
    private static Intent next(ZENVETECMain_Screen main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Taps the view and returns the intent that it started, which must open the given screen. */
    private static Intent tap(ZENVETECMain_Screen main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent started = next(main);
        assertOpens(screen, started);
        return started;
    }

    @Test
    public void supportOpensTheChatWhenInAppChatIsOn() throws Exception {
        ZENVETECMain_Screen main = open();
        main.findViewById(R.id.whatsapp).performClick();
        // The support button first asks the server for the chat mode, so the intent only appears
        // once that reply is handled.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertOpens(ChatActivity.class, next(main));
    }

    @Test
    public void supportFallsBackToWhatsAppWhenChatIsOffOrTheCallFails() throws Exception {
        ZENVETECMain_Screen main = open();
        // Expected link: the support phone from the data plus a URL-encoded greeting that holds
        // the user's name and mobile number.
        String link = "https://api.whatsapp.com/send?phone=+919000000001&text="
                + URLEncoder.encode("Hello AT, Ravi Kumar\n My Number is " + MOBILE, "UTF-8");
        // With chat mode off for this subdomain key, the same tap falls back to WhatsApp. With no
        // plain WhatsApp package installed, the intent targets com.whatsapp.w4b.
        server.data.getAsJsonObject("chat_mode").addProperty("laxmim", false);
        main.findViewById(R.id.whatsapp).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent whatsapp = next(main);
        assertEquals(link, whatsapp.getDataString());
        assertEquals("com.whatsapp.w4b", whatsapp.getPackage());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.whatsapp";
        // Once com.whatsapp is installed, and the chat-mode call fails because the server is
        // stopped, the fallback must target that package instead.
        shadowOf(main.getPackageManager()).installPackage(installed);
        server.stop();
        main.findViewById(R.id.whatsapp).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        whatsapp = next(main);
        assertEquals(link, whatsapp.getDataString());
        assertEquals("com.whatsapp", whatsapp.getPackage());
    }

    @Test
    public void telegramOpensTheStoredLinkInTelegramElseInAViewer() throws Exception {
        logIn();
        // With the server stopped no telegram link gets cached, so the first tap can only toast.
        server.stop();
        ZENVETECMain_Screen main = DashboardTest.open();
        main.findViewById(R.id.telegrammains).performClick();
        assertEquals("No Telegram URL found.", ShadowToast.getTextOfLatestToast());

        String link = "https://t.me/laxmibazar";
        ShareprefManager.setExamData("telegram", link, app());
        main.findViewById(R.id.telegrammains).performClick();
        Intent telegram = next(main);
        assertEquals(link, telegram.getDataString());
        assertEquals("org.telegram.messenger", telegram.getPackage());

        // checkActivities makes startActivity throw for intents that nothing resolves. The intent
        // bound to the telegram package therefore fails, and only the plain VIEW intent, which
        // resolves to the registered browser, can start, with no package set.
        shadowOf(app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        main.findViewById(R.id.telegrammains).performClick();
        Intent viewer = next(main);
        assertEquals(link, viewer.getDataString());
        assertNull(viewer.getPackage());
    }

    @Test
    public void theMenuAndTilesOpenTheirScreens() throws Exception {
        ZENVETECMain_Screen main = open();
        // Pairs of a view id and the activity its click must start. b4 and gameRatess both lead to
        // the game rates screen.
        Object[][] entries = {
                {R.id.section2, ZENVETECProfile.class}, {R.id.section16, ZENVETECPassword.class},
                {R.id.section24, Notification.class}, {R.id.section9, ZENVETECBank.class},
                {R.id.section10, ZENVETECHowPlay.class}, {R.id.section11, ZENVETECContactus.class},
                {R.id.b1, bidd.class}, {R.id.b2, activitypassbook.class}, {R.id.b3, activityfund.class},
                {R.id.b4, ZENVETECGameRates.class}, {R.id.galidesawar, ZENVETECGaliDesawar.class},
                {R.id.withdraw, ZENVETECWithdrawPoint.class}, {R.id.gameRatess, ZENVETECGameRates.class},
                {R.id.timetables, ZENVETECTimetable.class}};
        for (Object[] entry : entries) {
            tap(main, (Integer) entry[0], (Class<?>) entry[1]);
        }
        // Bid history is opened with extras naming the list type, "bid", and para "0".
        Intent history = tap(main, R.id.section8, ZENVETECHistory.class);
        assertEquals("Bid History", history.getStringExtra("type"));
        assertEquals("bid", history.getStringExtra("types"));
        assertEquals("0", history.getStringExtra("para"));
        // Only this entry's "games" extra is checked, not its target class.
        main.findViewById(R.id.section12).performClick();
        assertEquals("0", next(main).getStringExtra("games"));
        // The "list" extra holds the fallback text, because the data has no notifications.
        Intent notifications = tap(main, R.id.notifications, ZENVETECTransferPoint.class);
        assertEquals("No new notifications", notifications.getStringExtra("list"));
        Intent list = tap(main, R.id.yogesh, MainActivityZENVETECTransferPoint.class);
        // The serializable list holds the two served notices in order.
        assertEquals("[Withdrawals open 10 AM to 6 PM, New market added]", list.getSerializableExtra("list").toString());
        main.findViewById(R.id.chartssss).performClick();
        assertEquals("2", next(main).getStringExtra("s"));
    }

    @Test
    public void passbookFundAndAddPointsActOnlyAfterALoad() throws Exception {
        logIn();
        server.stop();
        ZENVETECMain_Screen failed = DashboardTest.open();
        // After a failed first load these three entries start nothing, so they need data from a
        // successful response.
        for (int id : new int[]{R.id.section3, R.id.rules, R.id.addmoney}) {
            failed.findViewById(id).performClick();
            assertNull(next(failed));
        }
        startServer();
        ZENVETECMain_Screen main = DashboardTest.open();
        Object[][] entries = {{R.id.section3, activitypassbook.class}, {R.id.rules, activityfund.class}, {R.id.addmoney, ZENVETECAddPoint.class}};
        for (Object[] entry : entries) {
            tap(main, (Integer) entry[0], (Class<?>) entry[1]);
        }
    }

    @Test
    public void homeRestartsTheScreenAndTheCloseButtonClosesTheDrawer() throws Exception {
        ZENVETECMain_Screen main = open();
        // Home restarts this same screen with CLEAR_TOP as its only flag.
        Intent home = tap(main, R.id.home, ZENVETECMain_Screen.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.wrong).performClick();
        // The drawer closes by animation. About one second of 16 ms frames (60 × 16 = 960 ms),
        // each followed by computeScroll, lets the close settle before the check.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void bothShareEntriesSendTheAppNameAndWebsite() throws Exception {
        ZENVETECMain_Screen main = open();
        // Both share entries must build a chooser that wraps a text/plain intent with the app name
        // and website in its text.
        for (int id : new int[]{R.id.section13, R.id.section14}) {
            main.findViewById(id).performClick();
            Intent chooser = next(main);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", share.getType());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains("Laxmi Bazar") && text.contains("https://laxmibazar.example/"));
        }
    }

    @Test
    public void logoutClearsTheSessionAndOpensLoginInANewTask() throws Exception {
        ZENVETECMain_Screen main = open();
        Intent login = tap(main, R.id.section15, ZENVETECLogin.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logout writes empty strings instead of removing the keys, so reads return "" rather than
        // null.
        assertEquals("", ShareprefManager.getExamData("TOKEN", app()));
        assertEquals("", ShareprefManager.getExamData("USERNAME", app()));
    }

    @Test
    public void aNewServerVersionShowsTheUpdateBarWhoseButtonsAct() throws Exception {
        // A served version of 2.0 against the installed 1.0 shows the bar. With no link set, the
        // update button opens the website.
        server.data.getAsJsonObject("dashboard").addProperty("versions", "2.0");
        ZENVETECMain_Screen main = open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.updatediv).getVisibility());
        assertEquals("Current Version is : 1.0", ((TextView) main.findViewById(R.id.updatetext1)).getText().toString());
        assertEquals("New Version is : 2.0", ((TextView) main.findViewById(R.id.updatetext2)).getText().toString());

        main.findViewById(R.id.updatebutton).performClick();
        assertEquals("https://laxmibazar.example/", next(main).getDataString());
        tap(main, R.id.refresh, ZENVETECMain_Screen.class);
    }

    @Test
    public void anUpdateLinkAsksForInstallPermissionThenDownloadsAndInstallsOnlyALikeSignedPackage() throws Exception {
        // With a link set, the update button downloads the file instead of opening a page.
        String link = server.url() + "app.apk";
        server.data.getAsJsonObject("dashboard").addProperty("versions", "2.0");
        server.data.getAsJsonObject("dashboard").addProperty("link", link);
        ZENVETECMain_Screen asking = open();
        // While package installs are not allowed, the tap only toasts and opens the
        // unknown-sources settings for this package.
        asking.findViewById(R.id.updatebutton).performClick();
        assertEquals("Allow Permission For App Update", ShadowToast.getTextOfLatestToast());
        Intent settings = next(asking);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.zenvetec.laxmim", settings.getDataString());

        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        // The installed package gets a signature so that the downloaded archive's signature has
        // something to be compared with.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.zenvetec.laxmim").signatures =
                new Signature[]{new Signature("0a0b0c")};
        // The first pass serves an archive with a different signature and must start no install.
        // The second uses the matching one and must open the installer.
        for (String signature : new String[]{"0d0e0f", "0a0b0c"}) {
            ZENVETECMain_Screen main = DashboardTest.open();
            main.findViewById(R.id.updatebutton).performClick();
            DownloadManager downloads = (DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            // The newest request is taken as the one this tap queued, with ids assumed to run from
            // zero.
            long id = shadowOf(downloads).getRequestCount() - 1;
            DownloadManager.Request request = shadowOf(downloads).getRequest(id);
            assertEquals(link, shadowOf(request).getUri().toString());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The completion receiver must be registered as RECEIVER_EXPORTED so the download
            // broadcast reaches it.
            assertTrue(shadowOf(app()).getRegisteredReceivers().stream().anyMatch(receiver -> receiver.flags == android.content.Context.RECEIVER_EXPORTED
                    && receiver.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

            // Marks the download as finished and serves three bytes as its content. It also sets
            // the package info reported for update.apk in the cache dir, where the screen is
            // expected to write the file.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            Uri file = downloads.getUriForDownloadedFile(id);
            shadowOf(main.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            PackageInfo archive = new PackageInfo();
            archive.packageName = "com.zenvetec.laxmim";
            archive.signatures = new Signature[]{new Signature(signature)};
            shadowOf(main.getPackageManager()).setPackageArchiveInfo(new File(main.getCacheDir(), "update.apk").getAbsolutePath(), archive);
            // Sends the completion broadcast for this id, then idles the looper so the receiver
            // runs. The progress dialog must close in both passes.
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(main.getPackageName())
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            Intent install = next(main);
            if (signature.equals("0d0e0f")) {
                assertNull(install);
            } else {
                assertEquals(file, install.getData());
                assertEquals("application/vnd.android.package-archive", install.getType());
            }
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ZENVETECMain_Screen main = open();
        // Back must open a confirm dialog: No closes it and keeps the screen, Yes finishes it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void locals1ShowsADialogThatOnlyOkCloses() throws Exception {
        server.data.getAsJsonObject("dashboard").addProperty("locals1", "Holiday");
        // A non-empty locals1 triggers the dialog, and locals2 is rendered as HTML, so the bold
        // tags do not appear in the message.
        server.data.getAsJsonObject("dashboard").addProperty("locals2", "Markets closed <b>today</b>");
        open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Markets closed today", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so only the positive button can close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
