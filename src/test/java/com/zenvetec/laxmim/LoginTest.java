/*
 * Tests of the login screen. logInWith builds the activity, fills the number and password fields
 * and taps login. Each test then checks the outcome after the asynchronous reply: stored TOKEN and
 * USERNAME plus a started main screen, the server's error toast, or a local validation toast with
 * no request recorded by the server.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.laxmim.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends StandIn {

    /**
     * Returns right after the click. The network reply comes later, so callers must wait for its
     * effects.
     */
    private ZENVETECLogin logInWith(String mobile, String password) {
        ZENVETECLogin login = Robolectric.buildActivity(ZENVETECLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.number)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loginStoresTokenAndOpensMainScreenWithUsersData() throws Exception {
        ZENVETECLogin login = logInWith(MOBILE, "ravi@123");
        // Peeking leaves the intent queued for the next line to pop.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ZENVETECMain_Screen.class.getName(), next.getComponent().getClassName());
        assertEquals(TOKEN, ShareprefManager.getExamData("TOKEN", app()));
        assertEquals(MOBILE, ShareprefManager.getExamData("USERNAME", app()));

        // The intent login started is fed straight into a main screen, to check that the stored
        // session loads this user's dashboard.
        ZENVETECMain_Screen main = Robolectric.buildActivity(ZENVETECMain_Screen.class, next).setup().get();
        waitFor(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.names)).getText().toString());
        assertEquals(MOBILE, ((TextView) main.findViewById(R.id.numbers)).getText().toString());
        assertEquals("1500", ((TextView) main.findViewById(R.id.points)).getText().toString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        ZENVETECLogin login = logInWith(MOBILE, "wrong");
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // null, not "", because nothing was ever stored; logout instead writes empty strings.
        assertNull(ShareprefManager.getExamData("TOKEN", app()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldMakesNoCall() throws Exception {
        // A password made only of a space must count as empty, so the input is trimmed before the
        // check.
        logInWith(MOBILE, " ");
        // The sleep gives any stray request time to reach the server before the check that none
        // was recorded.
        Thread.sleep(200);
        assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls.isEmpty());
    }
}
