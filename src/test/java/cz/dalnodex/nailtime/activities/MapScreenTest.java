/*
 * Robolectric tests of MapsActivity's main screen, run against the fake server answers, shared
 * preferences and recorded requests kept by AppTest. Most tests open the screen with map(), drive
 * it through clicks, simulated location fixes or the scheduled alarm, and then check the form
 * bodies sent, the views, the cached user JSON, notifications and toasts. The offline test instead
 * seeds the cache and starts the activity directly, expecting nothing to reach the server. The
 * last test answers the status call with 401 and expects the sign-out path to LoginActivity.
 */
package cz.dalnodex.nailtime.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;

import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.helpers.PreferencesManager;
import cz.dalnodex.nailtime.receivers.AlarmManagerBroadcastReceiver;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapScreenTest extends AppTest {

    @Test
    public void showsAndCachesWhoSheIs() throws Exception {
        MapsActivity maps = map();
        assertEquals("Jana", ((TextView) maps.findViewById(R.id.textViewName)).getText().toString());
        assertTrue(((CheckBox) maps.findViewById(R.id.checkBoxAvailable)).isChecked());
        // The header must equal the stored token exactly, with nothing in front of it.
        assertEquals("token-1", find("/api/users/me").getHeader("Authorization"));
        // Compared as a whole string, so the cached JSON must keep name before available and carry
        // no other fields.
        assertEquals("{\"name\":\"Jana\",\"available\":true}", preferences.getString(PreferencesManager.USER_DATA));
    }

    @Test
    public void tappingAvailabilitySendsItAndRestylesLabel() throws Exception {
        MapsActivity maps = map();
        // Notification 468 is expected while she is available; once the click turns availability
        // off it must be gone.
        assertNotNull(shadowOf(notifications()).getNotification(468));
        CheckBox available = maps.findViewById(R.id.checkBoxAvailable);
        available.performClick();
        // The box starts checked, so one click unchecks it and the body carries status=false.
        assertEquals("status=false", sent("/api/users/status"));
        assertEquals(app.getString(R.string.not_available), available.getText().toString());
        assertNull(shadowOf(notifications()).getNotification(468));
    }

    @Test
    public void sendsPushToken() throws Exception {
        map();
        // The expected token is read from the same FirebaseInstanceId call rather than fixed, so
        // whatever the test setup returns must be sent unchanged.
        assertEquals("token=" + FirebaseInstanceId.getInstance().getToken(), sent("/api/users/devices"));
    }

    @Test
    public void reportsFixesAndCentresOnTheFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity maps = map();
        moveTo(50.5, 14.5);
        // lat comes before lng, and 50.5 must go out exactly as written, with no padding digits.
        assertEquals("lat=50.5&lng=14.5", sent("/api/users/location"));
        // The GoogleMap stub records the target of the last animateCamera; after a single fix it
        // must be that fix, within 1e-9.
        LatLng camera = googleMap(maps).getCameraTarget();
        assertEquals(50.5, camera.latitude, 1e-9);
        assertEquals(14.5, camera.longitude, 1e-9);
    }

    @Test
    public void alarmSendsLastKnownPositionInBackground() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map();
        moveTo(49.2, 16.6);
        // Dropping the report made by the fix itself means the location checked below can only
        // come from the alarm.
        requests.clear();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 60 * 1000 = 60000 ms, so the report repeats once a minute.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        // Robolectric only records scheduled alarms, so the test hands the intent saved in the
        // alarm's PendingIntent to the receiver itself.
        new AlarmManagerBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals("lat=49.2&lng=16.6", sent("/api/users/location"));
    }

    @Test
    public void offlineShowsCacheAndSendsNothing() throws Exception {
        preferences.putString(PreferencesManager.USER_DATA, "{\"name\":\"Eva\",\"available\":false}");
        offline();
        MapsActivity maps = start(MapsActivity.class, null);
        assertEquals("Eva", ((TextView) maps.findViewById(R.id.textViewName)).getText().toString());
        maps.findViewById(R.id.checkBoxAvailable).performClick();
        maps.onMessagesClick(null);
        assertEquals(app.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        // One toast from the availability click and one from the messages click, the latest with
        // the internet_connection text.
        assertEquals(2, ShadowToast.shownToastCount());
        // Gives any background request time to reach the server, so the null checks below do not
        // pass just because a request is still on its way.
        Thread.sleep(200);
        assertNull(find("/api/users/me"));
        assertNull(find("/api/users/status"));
    }

    @Test
    public void unauthorizedStatusSignsOut() throws Exception {
        answers.put("POST /api/users/status", new MockResponse().setResponseCode(401));
        MapsActivity maps = map();
        maps.findViewById(R.id.checkBoxAvailable).performClick();
        // Sign-out follows the 401 answer asynchronously, so the test polls until the stored token
        // reads as an empty string.
        await(() -> preferences.getString(PreferencesManager.JWT_TOKEN).isEmpty());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
