package cz.dalnodex.nailtime;

import android.app.Activity;
import android.os.Looper;

import cz.dalnodex.nailtime.helpers.PreferencesManager;

import java.io.IOException;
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
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One MockWebServer on loopback for the whole run, as ApiClient reads its base URL once. Each test
 * sets the answers by "METHOD /path"; the rest get {"status":"OK","data":[]}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static final MockWebServer server = new MockWebServer();

    static {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                return answer != null ? answer : json("{\"status\":\"OK\",\"data\":[]}");
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("nailtime.baseUrl", server.url("/").toString());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }

    @Before
    public void signedIn() {
        answers.clear();
        requests.clear();
        answers.put("GET /api/users/me", json("{\"data\":{\"name\":\"Jana\",\"available\":true}}"));
        PreferencesManager preferences = PreferencesManager.getInstance(MyApp.getContext());
        preferences.putString(PreferencesManager.JWT_TOKEN, "token-1");
        preferences.putString(PreferencesManager.USER_DATA, null);
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    <T extends Activity> T start(Class<T> type, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds, as Retrofit answers there. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The first request sent to the path, waited for. */
    static RecordedRequest sent(final String path) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(path) != null;
            }
        });
        return find(path);
    }

    static RecordedRequest find(String path) {
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }
}
