/*
 * Robolectric tests of the main screen's dashboard load. Each test seeds preferences or the served
 * JSON, opens the screen, then checks its views, cached preference values, toasts or started
 * intents. open() waits until the progress view is GONE, which marks a finished request whether it
 * succeeded or failed. Tests that change server.data after opening affect only later requests.
 * count matches text against the request lines the server recorded.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.smarteist.autoimageslider.SliderView;
import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends StandIn {

    /**
     * A null intent is a plain launch. Waiting on the progress view, rather than returning right
     * after setup, keeps assertions from running before the asynchronous dashboard request has
     * been answered.
     */
    static ZENVETECMain_Screen open(Intent intent) throws Exception {
        ZENVETECMain_Screen main = Robolectric.buildActivity(ZENVETECMain_Screen.class, intent).setup().get();
        waitFor(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        return main;
    }

    static ZENVETECMain_Screen open() throws Exception {
        return open(null);
    }

    /**
     * Casts to TextView, so an id of another view type throws ClassCastException.
     */
    static String text(ZENVETECMain_Screen main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the live object rather than a copy, so properties added to it show up in every later
     * dashboard response.
     */
    JsonObject dashboard() {
        return server.data.getAsJsonObject("dashboard");
    }

    @Test
    public void theRequestCarriesUserTokenSubdomainLanguageAndDevice() throws Exception {
        logIn();
        ShareprefManager.setExamData("language", "5", app());
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        open();
        // The whole recorded line must match exactly once: username and token come from logIn,
        // language from the value stored just before, device_id from the ANDROID_ID put into
        // secure settings, and "extra" is expected empty.
        assertEquals(1, count("POST /dashboard.php {\"username\":\"9876543210\",\"token\":\"tok-ravi-7f3a\","
                + "\"subdomain\":\"laxmim\",\"extra\":\"\",\"language\":\"5\",\"device_id\":\"device-42\"}"));
    }

    @Test
    public void aLoadShowsTheUsersDashboardAndCachesItsValues() throws Exception {
        logIn();
        ZENVETECMain_Screen main = open();
        assertEquals("1500", text(main, R.id.points));
        assertEquals("Ravi Kumar", text(main, R.id.names));
        assertEquals(MOBILE, text(main, R.id.numbers));
        assertEquals("Results are declared on time every day", text(main, R.id.mtext));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The slider is expected to hold one child per served slide, two here.
        assertEquals(2, ((SliderView) main.findViewById(R.id.slider)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.popup).getVisibility());
        // These keys are written from the response so other screens can read them later, for
        // example the telegram link that the main menu's telegram button uses.
        assertEquals("https://t.me/laxmibazar", ShareprefManager.getExamData("telegram", app()));
        assertEquals("10", ShareprefManager.getExamData("MB", app()));
        assertEquals("Laxmi Bazar", ShareprefManager.getExamData("payname", app()));
        assertEquals(MOBILE, ShareprefManager.getExamData("usercall", app()));
        assertTrue(ShareprefManager.getExamData("gamelist", app()).contains("KALYAN NIGHT"));
    }

    @Test
    public void anUnknownTokenOrABlockedUserEndsTheSession() throws Exception {
        // Each pair is a token the server refuses and the toast it must cause. Both cases must
        // reset TOKEN and USERNAME to empty strings and start login with NEW_TASK|CLEAR_TASK, so
        // the back stack is dropped.
        for (String[] refusal : new String[][]{{"tok-unknown", "Token Did Not Match"}, {"tok-sita-91bc", "User Blocked !"}}) {
            ShareprefManager.setExamData("TOKEN", refusal[0], app());
            ShareprefManager.setExamData("USERNAME", "9123456780", app());
            ZENVETECMain_Screen main = open();
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
            assertEquals("", ShareprefManager.getExamData("TOKEN", app()));
            assertEquals("", ShareprefManager.getExamData("USERNAME", app()));
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(ZENVETECLogin.class.getName(), login.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        }
    }

    @Test
    public void aFailedRequestSaysNoInternet() throws Exception {
        logIn();
        // A stopped server makes the request fail at connection level, which is reported
        // differently from an HTTP error status.
        server.stop();
        open();
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpErrorSaysTheDashboardDidNotLoad() throws Exception {
        logIn();
        // The server stays reachable, but the base URL now points to a path it does not serve.
        // Unlike a refused token, this must leave the stored session in place.
        System.setProperty("laxmim.server", server.url() + "missing/");
        open();
        assertEquals("Unable to load dashboard.", ShadowToast.getTextOfLatestToast());
        assertEquals(MOBILE, ShareprefManager.getExamData("USERNAME", app()));
    }

    @Test
    public void pullToRefreshLoadsTheDashboardAgain() throws Exception {
        logIn();
        ZENVETECMain_Screen main = open();
        dashboard().addProperty("notification", "Refreshed ticker");
        // SwipeRefreshLayout offers no public way to fire its listener. The test reads the private
        // mListener field by reflection and calls onRefresh as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.pullToRefresh))).onRefresh();
        waitFor(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        // More than one, because opening the screen already posted once.
        assertTrue(count("POST /dashboard.php") > 1);
        assertEquals("Refreshed ticker", text(main, R.id.mtext));
    }

    @Test
    public void theNoticeShowsItsTitleAndMessageAndBothButtonsHideIt() throws Exception {
        logIn();
        // The title comes from the separate notice endpoint and the message from the dashboard's
        // content field.
        server.data.getAsJsonObject("notice").addProperty("title", "Holiday Notice");
        dashboard().addProperty("content", "Today's results are declared at 5 PM");
        // Each pass opens a fresh screen and hides the popup with a different button.
        for (int button : new int[]{R.id.btn_close, R.id.btn_notice_ok}) {
            ZENVETECMain_Screen main = open();
            // The notice arrives by its own request after the dashboard load, so the title is
            // awaited instead of read at once.
            waitFor(() -> text(main, R.id.tv_title).equals("Holiday Notice"));
            assertEquals("Today's results are declared at 5 PM", text(main, R.id.tv_message));
            assertEquals(View.VISIBLE, main.findViewById(R.id.popup).getVisibility());
            main.findViewById(button).performClick();
            assertEquals(View.GONE, main.findViewById(R.id.popup).getVisibility());
        }
    }

    @Test
    public void aNoticeWithStatusOffShowsNothing() throws Exception {
        logIn();
        server.data.getAsJsonObject("notice").addProperty("status", false);
        dashboard().addProperty("content", "");
        ZENVETECMain_Screen main = open();
        // Waiting for the request, sleeping and then idling the main looper lets any response
        // handling run. Only then can the unchanged "Notice" title and the hidden popup show that
        // status false was ignored.
        waitFor(() -> count("GET /get_notice.php") == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notice", text(main, R.id.tv_title));
        assertEquals(View.GONE, main.findViewById(R.id.popup).getVisibility());
    }

    @Test
    public void theSliderShowsTheSlidesAndMovesOnByItself() throws Exception {
        logIn();
        SliderView slider = open().findViewById(R.id.slider);
        // Both images must have been fetched before the visible child is checked.
        waitFor(() -> count("GET /slides/slide1.png") == 1 && count("GET /slides/slide2.png") == 1);
        assertEquals(View.VISIBLE, slider.getChildAt(0).getVisibility());
        assertEquals(View.GONE, slider.getChildAt(1).getVisibility());
        // Advancing the main looper's clock by three seconds must move the slider to the second
        // slide with no input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, slider.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, slider.getChildAt(1).getVisibility());
    }

    @Test
    public void theLanguageCardsRestartTheScreenWhoseNextRequestSendsTheChoice() throws Exception {
        logIn();
        ZENVETECMain_Screen main = open();
        // Continue with no card picked must only toast and must not restart the screen.
        main.findViewById(R.id.continuee).performClick();
        assertEquals("कृपया पहले एक भाषा चुनें", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.hindi).performClick();
        main.findViewById(R.id.marathi).performClick();
        // The card picked last gets the solid 0xFFED1C24 color, while the card picked before it
        // goes back to the bg_corneryellow drawable.
        assertEquals(0xFFED1C24, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.marathi).getBackground()).getColor());
        assertEquals(R.drawable.bg_corneryellow, shadowOf(main.findViewById(R.id.hindi).getBackground()).getCreatedFromResId());
        main.findViewById(R.id.continuee).performClick();

        // "7" is the value stored for the marathi card. Continue saves it, finishes this screen
        // and starts a new one.
        assertEquals("7", ShareprefManager.getExamData("language", app()));
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(ZENVETECMain_Screen.class.getName(), restart.getComponent().getClassName());
        // Opening the restart intent sends a new request, and that request must carry the stored
        // choice.
        open(restart);
        assertEquals(1, count("\"language\":\"7\""));
    }
}
