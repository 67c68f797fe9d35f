/*
 * Tests DownloadFileBackGround against a local HttpServer that serves a fixed PDF body at
 * /bases.pdf. setUp starts the server and builds a bare Activity. Each test runs the task with the
 * URL, a folder and a file name, then waits for its visible result. That result is either the
 * started viewer intent or, when no viewer activity resolves, a toast. tearDown stops the server
 * after each test.
 */
package es.rendanex.android.empleo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import es.rendanex.android.empleo.common.DownloadFileBackGround;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: DownloadFileBackGround fetches a document from a server started here (on the API
 * setting's port + 2), writes it under external storage and asks for a viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * The body starts with the PDF header, and the saved file is compared with it byte for byte.
     */
    private static final byte[] DOCUMENTO = "%PDF-1.4 bases de la convocatoria".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String url;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // Derived from the API URL, e.g. an API on port 8080 puts this server on 8082.
        int port = Uri.parse(System.getProperty("empleo.api.url")).getPort() + 2;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bases.pdf", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The exact length is sent, so the response body has a fixed size.
                exchange.sendResponseHeaders(200, DOCUMENTO.length);
                OutputStream body = exchange.getResponseBody();
                body.write(DOCUMENTO);
                body.close();
            }
        });
        server.start();
        url = "http://localhost:" + port + "/bases.pdf";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndOpensAViewer() throws IOException {
        // The task takes the URL, a folder under external storage and a file name, so this
        // download is expected at Empleo/bases.pdf.
        new DownloadFileBackGround(activity).execute(url, "Empleo", "bases.pdf");
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below still returns it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        File file = new File(Environment.getExternalStorageDirectory(), "Empleo/bases.pdf");
        assertArrayEquals(DOCUMENTO, Files.readAllBytes(file.toPath()));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer must get a file Uri for the written file and the PDF MIME type.
        assertEquals(Uri.fromFile(file), viewer.getData());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void withoutViewerAToastSaysSo() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, which is the case without a PDF viewer.
        shadowOf(activity.getApplication()).checkActivities(true);
        new DownloadFileBackGround(activity).execute(url, "/Empleo/", "bases.pdf");
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The missing viewer is reported with the no_pdf_view string.
        assertEquals(activity.getString(R.string.no_pdf_view), ShadowToast.getTextOfLatestToast());
    }
}
