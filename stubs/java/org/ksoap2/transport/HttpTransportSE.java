// Stand-in for ksoap2-android (org.ksoap2), which is not served; written from the app's calls.
// A small SOAP 1.1 client: the envelope is built from the SoapObject, POSTed over HttpURLConnection,
// and the first result element of the reply becomes envelope.getResponse().
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends an envelope to a URL by HTTP POST and reads the reply into it. */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** soapAction goes as given in the SOAPAction header; a reply with HTTP status >= 400 throws. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] pedido = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
            con.setFixedLengthStreamingMode(pedido.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(pedido);
            }
            int status = con.getResponseCode();
            if (status >= 400) {
                // A SOAP Fault in the error body throws from parse with its message.
                try (InputStream erro = con.getErrorStream()) {
                    if (erro != null) envelope.parse(erro);
                }
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = con.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            con.disconnect();
        }
    }
}
