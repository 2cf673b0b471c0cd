/*
 * Runs the request and response screens end to end against a local HTTP server that is started
 * fresh for each test on a free loopback port. Each request the server takes adds four strings to
 * seen and gets a 201 reply with body hello and an X-Reply header. Tests compare seen with what
 * the request screen composed, and compare the response screen's text with the reply. The send
 * helper fills in the request screen, opens a ResponseActivity from the Intent its Send button
 * starts, and polls until a status appears. address() only works once startServer has run.
 */
package org.milatec.httper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResponseActivityTest {

    HttpServer server;
    /** Method, query, X-Test header and body of each request that reached the server. */
    final List<String> seen = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which address() reads back; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter matches only at the start of input, so the whole body becomes
                // one token; an empty body has no token and is recorded as an empty string.
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                // Each request adds exactly four entries, so one list comparison checks both what
                // arrived and that only one request arrived; getQuery gives null when no query
                // string was sent.
                seen.addAll(Arrays.asList(exchange.getRequestMethod(), exchange.getRequestURI().getQuery(),
                        exchange.getRequestHeaders().getFirst("X-Test"), scanner.hasNext() ? scanner.next() : ""));
                byte[] reply = "hello".getBytes("UTF-8");
                exchange.getResponseHeaders().add("X-Reply", "yes");
                // Declares the exact five-byte length of reply before writing it.
                exchange.sendResponseHeaders(201, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /** Composes the request on the request screen, sends it and waits for the response screen. */
    ResponseActivity send(int method, String url, String body) throws InterruptedException {
        // Positions follow the request list layout: row 1 is the first header row and row 3 the
        // first parameter row; the tests below show method index 0 sending GET and index 1 sending
        // POST.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) main.findViewById(R.id.spinnerMethods)).setSelection(method);
        Screen.setUrl(main, url);
        Screen.type(main, 1, "X-Test", "h");
        Screen.type(main, 3, "q", "1");
        Screen.editBody(main, body, true);
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, Screen.send(main))
                .setup().get();
        // Polls at most 250 times, 20 ms apart, so about five seconds, and runs main-looper work
        // on each pass so a result posted to the main thread reaches the status view. The loop
        // stops as soon as the status is non-empty, and the activity is returned even on timeout.
        for (int i = 0; i < 250 && Screen.text(activity, R.id.textViewStatus).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void requestReachesServerAndResponseIsShown() throws Exception {
        ResponseActivity activity = send(0, address() + "/a", "unused");
        // The GET body "unused" never reached the server, so the recorded body is empty.
        assertEquals(Arrays.asList("GET", "q=1", "h", ""), seen);
        assertEquals("201 Created", Screen.text(activity, R.id.textViewStatus));
        assertTrue(Screen.text(activity, R.id.textViewHeaders).toLowerCase().contains("x-reply: yes"));
        assertEquals("hello", Screen.text(activity, R.id.textViewBody));

        seen.clear();
        send(1, address() + "/a", "payload");
        assertEquals(Arrays.asList("POST", "q=1", "h", "payload"), seen);
    }

    @Test
    public void unreachableAddressShowsError() throws Exception {
        // Binding port 0 and then closing the socket leaves a port that most likely has no
        // listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        ResponseActivity activity = send(0, "127.0.0.1:" + port, "");
        // The error takes the place of the status text and names the port, and the screen stays
        // open rather than finishing.
        assertTrue(Screen.text(activity, R.id.textViewStatus).contains(String.valueOf(port)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exportWritesBodyIntoPickedDocument() throws Exception {
        // The last path segment, data.txt, is what the export offers as the document title below.
        ResponseActivity activity = send(0, address() + "/dir/data.txt", "");
        Uri document = Uri.parse("content://documents/data.txt");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writes the app makes to this Uri go into written, so the exported bytes can be read
        // back.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, written);

        activity.findViewById(R.id.buttonExport).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        assertEquals("data.txt", request.intent.getStringExtra(Intent.EXTRA_TITLE));
        // Cancelling returns no data Uri, so nothing is written.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, written.size());
        activity.findViewById(R.id.buttonExport).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("hello", written.toString("UTF-8"));

        // A file that can't be written is reported.
        Uri broken = Uri.parse("content://documents/broken.txt");
        // Every write throws, so the IOException message has to show up in a toast.
        shadowOf(activity.getContentResolver()).registerOutputStream(broken, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
        activity.findViewById(R.id.buttonExport).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(broken));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("disk full"));

        // With no app to take the request, the permission dialog is shown instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an Intent that nothing resolves fails, which sends
        // the export down its other branch.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.buttonExport).performClick();
        Screen.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
