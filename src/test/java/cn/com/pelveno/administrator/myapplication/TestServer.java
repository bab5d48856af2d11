package cn.com.pelveno.administrator.myapplication;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' own server: each test routes the paths it needs to its own JSON; ServiceApi is
 * pointed here through the app.server property before it is first loaded.
 */
public final class TestServer {
    public static final String FAIL = "FAIL";
    private static final Map<String, String> ROUTES = new ConcurrentHashMap<>();
    /** Recorded requests: path with query, then the form body for POSTs. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request.getPath() + " " + request.getBody().readUtf8());
                String body = ROUTES.get(request.getPath().replaceAll("\\?.*", ""));
                if (body == null) return new MockResponse().setResponseCode(404);
                if (FAIL.equals(body)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                return new MockResponse().setBody(body);
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("app.server", server.url("/").toString());
    }

    /** Clears the routes and the recorded requests. */
    public static void reset() {
        ROUTES.clear();
        REQUESTS.clear();
    }

    /** Answers GET/POST on path (no leading slash needed) with the given JSON or FAIL. */
    public static void route(String path, String json) {
        ROUTES.put("/" + path, json);
    }

    public static String ok(String data) {
        return "{\"result\":{\"code\":\"200\"},\"data\":" + data + "}";
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 5 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time; requests: " + REQUESTS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
