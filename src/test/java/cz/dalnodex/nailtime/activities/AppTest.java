/*
 * Base for the screen tests. A static block starts a MockWebServer whose dispatcher records every
 * request and answers from a map keyed by method and path. Before each test the map and the record
 * are cleared, a current-user answer and a token are set, and the cached user is removed;
 * activities opened through start are torn down afterwards. Helpers act on the app the way the
 * platform would (pushes, GPS fixes, lost network) and wait on the main looper, where Retrofit
 * callbacks run.
 */
package cz.dalnodex.nailtime.activities;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import cz.dalnodex.nailtime.fcm.MyFirebaseMessagingService;
import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One MockWebServer on loopback for the whole run, as ApiClient reads its base URL once. Each test
 * sets the answers by "METHOD /path"; the rest get {"status":"OK","data":[]}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Filled by each test before it triggers a request and read on the server's own thread, hence
     * a concurrent map.
     */
    static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, appended from the server thread and read from the test
     * thread.
     */
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // The key uses only the encoded path, so query strings do not matter: GET
                // /api/chat?skip=20 matches "GET /api/chat".
                MockResponse answer = answers.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                // The fallback is a 200 reply with an empty data array.
                return answer != null ? answer : json("{\"status\":\"OK\",\"data\":[]}");
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            // Rethrown unchecked because a static initializer cannot throw checked exceptions; the
            // class then fails to load.
            throw new IllegalStateException(e);
        }
        // Set in the static block so it is in place before any test starts the app.
        System.setProperty("nailtime.baseUrl", server.url("/").toString());
    }

    final Application app = RuntimeEnvironment.getApplication();
    final PreferencesManager preferences = PreferencesManager.getInstance(app);
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Before
    public void signedIn() {
        // The statics are shared by all tests, so each test starts with an empty answer map and
        // request record.
        answers.clear();
        requests.clear();
        // The default current-user answer that map() waits on; a test can replace it after this
        // method runs.
        answers.put("GET /api/users/me", json("{\"data\":{\"name\":\"Jana\",\"available\":true}}"));
        preferences.putString(PreferencesManager.JWT_TOKEN, "token-1");
        preferences.putString(PreferencesManager.USER_DATA, null);
    }

    @After
    public void destroyActivities() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take taps again
        for (ActivityController<?> controller : controllers) {
            // Runs the rest of the lifecycle so each activity's onDestroy runs; for
            // MessagesActivity this unregisters it from the EventBus shared across tests.
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The map screen, once it shows the user from "me". */
    MapsActivity map() throws Exception {
        MapsActivity maps = start(MapsActivity.class, null);
        TextView name = maps.findViewById(R.id.textViewName);
        // The name appears only after the me request answers, so returning earlier would race with
        // that callback.
        await(() -> name.getText().length() > 0);
        return maps;
    }

    static GoogleMap googleMap(MapsActivity maps) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // idle runs the posted map callback; the one-element array carries the map out of the
        // lambda.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** A push, as the Firebase stand-in delivers it: data as the intent's extras. */
    void push(String... keysAndValues) {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class);
        // Arguments alternate key and value. An odd count throws on the last key, which has no
        // value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Creates the service and starts it with this intent, flags 0 and startId 1, so its start
        // handling sees the extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** A GPS fix, as Android's LocationManager delivers it. */
    void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // Delivered through Robolectric's LocationManager shadow.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void offline() {
        // Removes the active network, so checks of the active network see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The activity started last. */
    Intent started() {
        // Consumes the intent it returns, so a second call gives the next started activity or
        // null.
        return shadowOf(app).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String dialogMessage() {
        // Throws a NullPointerException when no dialog is open.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper and its clock until the condition holds, as Retrofit answers there. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds, each advancing the looper clock 20 ms and sleeping 20 ms of real
        // time, about five seconds of waiting. The real sleep gives the HTTP threads time to
        // answer.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails the assertion instead of returning silently.
        assertTrue(condition.call());
    }

    /** The form or query of the first request to "[METHOD ]/path", waited for. */
    static String sent(String path) throws Exception {
        // Waits until a matching request arrives, then looks it up again for its content.
        await(() -> find(path) != null);
        RecordedRequest request = find(path);
        // For GET this is the URL's query string. For other methods it is the body, read from a
        // clone so the recorded buffer is not drained for later calls.
        return request.getMethod().equals("GET") ? request.getRequestUrl().query() : request.getBody().clone().readUtf8();
    }

    static RecordedRequest find(String path) {
        for (RecordedRequest request : requests) {
            // Matches on the suffix of "METHOD /path", so "/api/chat" finds any method while "POST
            // /api/chat" finds only POSTs; the first match in arrival order wins.
            if ((request.getMethod() + " " + request.getRequestUrl().encodedPath()).endsWith(path)) {
                return request;
            }
        }
        return null;
    }
}
