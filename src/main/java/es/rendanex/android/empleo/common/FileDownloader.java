/*
 * Opens an HTTP connection to the URL and streams its body into the given file in 8 KB chunks
 * until the stream ends. Any IOException, from a malformed URL, an error response or a failed
 * write, is printed and swallowed, so the caller gets no signal either way.
 */
package es.rendanex.android.empleo.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies the body of a URL into a file. A failure is only logged, leaving what was written.
 */
public class FileDownloader {

    private static final int BUFFER_SIZE = 8192;

    public static void downloadFile(String fileUrl, File file) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bufferLength;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            inputStream.close();
            urlConnection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
