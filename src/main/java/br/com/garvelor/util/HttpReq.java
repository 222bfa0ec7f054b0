/*
 * Makes blocking HTTP calls with HttpURLConnection and returns the response body as a string, or
 * an empty string on an IOException; on Android, these calls have to run off the main thread. Each
 * call resets error and msgError, so isError and getMsgError describe only the latest call. These
 * fields and urlConnection are shared by all calls, so concurrent calls on one instance overwrite
 * each other's status.
 */
package br.com.garvelor.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class HttpReq {

    private HttpURLConnection urlConnection;
    private boolean error;
    private String msgError;

    /**
     * Writes the map as the request body after connect, then reads the whole response.
     */
    public String Post(String stringUrl, Map<String, String> parametros) {

        error = false;
        msgError = "";

        String resposta = "";

        try {

            URL url = new URL(stringUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");

            // The body is declared as JSON, but it is whatever Util.MapToString produces from the
            // map.
            urlConnection.setRequestProperty("Content-type", "application/json");

            urlConnection.setRequestProperty("Accept", "application/json");

            urlConnection.setDoOutput(true);

            urlConnection.setDoInput(true);

            // Only the connect timeout is set, and reads have no timeout of their own here.
            urlConnection.setConnectTimeout(60000);

            urlConnection.connect();

            // With a null map no body is written, yet the request still goes out as POST.
            if (parametros != null) {
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(Util.MapToString(parametros));

                wr.flush();
                wr.close();
            }


            Scanner scanner = new Scanner(urlConnection.getInputStream());
            StringBuilder result = new StringBuilder();

            while (scanner.hasNext()) {
                result.append(scanner.next());
            }

            return result.toString();
        } catch (IOException e) {
            error = true;
            msgError = e.toString();
            return resposta;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public String BuscarImagens(String stringUrl) {
        error = false;
        msgError = "";
        String resposta = "";

        try {

            URL url = new URL(stringUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");

            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            br.close();
            conn.disconnect();

        } catch (Exception ex) {
            String texto = ex.getMessage();
            error = true;
            msgError = ex.toString();
        }

        return resposta;
    }

    public String EnviaRequisicao(String stringUrl) {

        error = false;
        msgError = "";

        String resposta = "";

        try {

            URL url = new URL(stringUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");

            urlConnection.setRequestProperty("Content-type", "application/json");

            urlConnection.setRequestProperty("Accept", "application/json");

            // No body is sent: with doOutput set, Android's HttpURLConnection would turn this GET
            // into a POST.
            urlConnection.setConnectTimeout(60000);

            urlConnection.connect();

            Scanner scanner = new Scanner(urlConnection.getInputStream());
            StringBuilder result = new StringBuilder();

            while (scanner.hasNext()) {
                result.append(scanner.next());
            }

            return result.toString();
        } catch (IOException e) {
            error = true;
            msgError = e.toString();
            return resposta;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    /**
     * True when the latest call hit an exception. A 4xx or 5xx status surfaces as an IOException
     * from getInputStream, so it counts too.
     */
    public boolean isError() {
        return error;
    }

    /**
     * Holds the exception's toString, or an empty string after a call that succeeded.
     */
    public String getMsgError() {
        return msgError;
    }

}
