/*
 * Stand-in for the host platform's connection to the bank's front end: posts the packed text as
 * GBK to the address in the system property bank.address followed by the uri, and returns the
 * answer.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class ConnectionFactory {
    private static final Charset GBK = Charset.forName("GBK");
    private String uri = "";

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String send(String text) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("bank.address") + uri).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(text.getBytes(GBK));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), GBK);
        }
    }
}
