package com.jalrovex.sandeep.Mindtreeambalacity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web service answer as text. The screens strip the XML wrapper and parse the JSON
 * themselves.
 */
public class JsonParser {

    /**
     * An HTTP GET of url. A failed request or an error status throws, and every caller catches it.
     */
    public String getJSON(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
