/*
 * Robolectric tests of signing in and out, each starting with no stored token. Without a token
 * MapsActivity finishes during onCreate and opens LoginActivity. logIn fills the form and submits
 * it; the tests check that a returned token is stored and the map opened, that an unticked
 * agreement sends nothing, that a 401 keeps her on the form, and that a 401 from /api/users/me
 * sends signout, wipes token and user data and returns to login.
 */
package cz.dalnodex.nailtime.activities;

import android.view.ViewGroup;

import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    @Before
    public void signedOut() {
        // Stored as null here, yet later checks read it back as an empty string.
        preferences.putString(PreferencesManager.JWT_TOKEN, null);
    }

    @Test
    public void launcherWithoutTokenOpensLogin() {
        // Android skips onStart and onResume of an activity finished in onCreate.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).create().get();
        // The activity must finish during onCreate itself when no token is stored.
        assertTrue(maps.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Fills fixed credentials and clicks the child at index 3 of the agreement checkbox's parent
     * as the submit view; reordering that layout changes which view gets the click.
     */
    private LoginActivity logIn(boolean agree) {
        LoginActivity login = start(LoginActivity.class, null);
        login.editTextUserName.setText("jana");
        login.editTextPassword.setText("nails");
        login.checkBoxAgreement.setChecked(agree);
        ((ViewGroup) login.checkBoxAgreement.getParent()).getChildAt(3).performClick();
        return login;
    }

    @Test
    public void loginStoresTokenAndOpensMap() throws Exception {
        answers.put("POST /api/manicures/auth/signin", json("{\"data\":\"jwt-2\"}"));
        LoginActivity login = logIn(true);
        // Form body with login before password.
        assertEquals("login=jana&password=nails", sent("/api/manicures/auth/signin"));
        // The token arrives asynchronously, so the test waits for LoginActivity to finish before
        // reading it.
        await(login::isFinishing);
        assertEquals("jwt-2", preferences.getString(PreferencesManager.JWT_TOKEN));
        assertEquals(MapsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrNoAgreementStaysOnLogin() throws Exception {
        logIn(false);
        assertEquals(app.getString(R.string.agreement_required), ShadowToast.getTextOfLatestToast());
        // An unticked agreement stops the login before any request is made.
        assertTrue(requests.isEmpty());

        answers.put("POST /api/manicures/auth/signin", new MockResponse().setResponseCode(401));
        LoginActivity login = logIn(true);
        await(() -> app.getString(R.string.wrong_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A rejected login stores nothing, so the token stays empty.
        assertEquals("", preferences.getString(PreferencesManager.JWT_TOKEN));
    }

    @Test
    public void unauthorizedAnswerSignsOut() throws Exception {
        preferences.putString(PreferencesManager.JWT_TOKEN, "token-1");
        preferences.putString(PreferencesManager.USER_DATA, "{\"name\":\"Jana\"}");
        answers.put("GET /api/users/me", new MockResponse().setResponseCode(401));
        start(MapsActivity.class, null);
        // Sign-out sends the old token in the form body before it is wiped.
        assertEquals("token=token-1", sent("/api/manicures/auth/signout"));
        await(() -> preferences.getString(PreferencesManager.JWT_TOKEN).isEmpty());
        // User data is cleared along with the token.
        assertEquals("", preferences.getString(PreferencesManager.USER_DATA));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
