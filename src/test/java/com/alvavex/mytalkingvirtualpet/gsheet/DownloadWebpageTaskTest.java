/*
 * Serves fixed bodies from a local JDK HttpServer and runs DownloadWebpageTask against each path,
 * collecting every JSONObject its callback receives. A bare JSON array is expected to arrive
 * wrapped under a rows key. A visualization-style answer is expected to arrive as its table
 * object. A 404 or a non-JSON body must produce no callback.
 */
package com.alvavex.mytalkingvirtualpet.gsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebpageTaskTest {
    private HttpServer server;
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which download reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/array", 200, "[{\"name\":\"cat\"},{\"name\":\"dog\"}]");
        answer("/visualization", 200, "/*O_o*/\ngoogle.visualization.Query.setResponse({\"version\":\"0.6\","
                + "\"status\":\"ok\",\"table\":{\"cols\":[{\"label\":\"name\"}],\"rows\":[{\"c\":[{\"v\":\"cat\"}]}]}});");
        answer("/text", 200, "<html>not json</html>");
        // The body is a valid empty array, so only the 404 status keeps it from being delivered.
        answer("/missing", 404, "[]");
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the client receives a
            // complete, fixed-length body.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private void download(String path) throws Exception {
        // get() blocks until the background work ends. Idling the main looper then runs the result
        // delivery, which calls the collecting callback.
        new DownloadWebpageTask(results::add)
                .execute("http://127.0.0.1:" + server.getAddress().getPort() + path).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plainArrayArrivesAsRows() throws Exception {
        download("/array");
        assertEquals(1, results.size());
        assertEquals("dog", results.get(0).getJSONArray("rows").getJSONObject(1).getString("name"));
    }

    @Test
    public void visualizationAnswerArrivesAsItsTable() throws Exception {
        download("/visualization");
        assertEquals(1, results.size());
        JSONObject table = results.get(0);
        assertEquals("name", table.getJSONArray("cols").getJSONObject(0).getString("label"));
        assertEquals("cat", table.getJSONArray("rows").getJSONObject(0).getJSONArray("c").getJSONObject(0).getString("v"));
    }

    @Test
    public void failedDownloadOrNonJsonCallsNothing() throws Exception {
        download("/missing");
        download("/text");
        assertTrue(results.isEmpty());
    }
}
