/*
 * Sends an HTTP request to a server whose base URL comes from a string resource, and returns the
 * reply parsed as a Gson JsonObject. Post builds the request and runs it on a new thread. It then
 * blocks until that thread ends and reads the result left in a shared field, giving null on any
 * failure.
 */
package br.com.garvelor.util;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import br.com.garvelor.vendas.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReqHTTP {

    private OkHttpClient client;
    private String baseUrl;
    private JsonObject resposta;

    public ReqHTTP(Context context){
        this.baseUrl = ContextCompat.getString(context, R.string.path_servidor_mysql) ;
        this.client  = new OkHttpClient();
    }

    /**
     * The url argument is appended to the base URL as is. With null parameters no body is set, so
     * the builder's default GET is sent.
     */
    public JsonObject Post(String url, HashMap<String, String> parametros){
        StringBuilder jsonParametros = new StringBuilder();
        Request.Builder builder = new Request.Builder();

        builder.url(this.baseUrl + url);
        if (parametros != null) {
            jsonParametros.append("{");
            for (Map.Entry<String, String> entry : parametros.entrySet()) {
                // Keys and values are written verbatim, with no quotes or escaping, in HashMap
                // iteration order; for example id=5 and tipo=A give {id:5,tipo:A, before trimming.
                jsonParametros.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
            jsonParametros.delete(jsonParametros.lastIndexOf(",") - 1, jsonParametros.lastIndexOf(",") - 1);

            String str = jsonParametros.toString();
            // Drops the trailing comma before the closing brace is added, so the example becomes
            // {id:5,tipo:A}.
            str = str.substring(0, str.length() - 1);
            str = str + "}";
            Log.d("__LOG__", str);

            jsonParametros.append("}");

            RequestBody body = RequestBody.create(str, MediaType.get("application/json; charset=utf-8"));
            builder.post(body);
        }
        Request r = builder.build();

        // the request runs on a separate thread and the caller waits for it to finish
        Thread thread = new Thread(() -> {
            try {

                Response response = this.client.newCall(r).execute();
                // An unsuccessful status or a missing body leaves null for the caller.
                if (!response.isSuccessful() || response.body() == null) {
                    this.resposta = null;
                    return;
                }

                Gson g = new Gson();

                this.resposta = g.fromJson(response.body().string(), JsonObject.class);

                if (response.body() == null) {
                    this.resposta = null;
                }

            } catch (IOException ignored) {
                this.resposta = null;
            }
        });

        thread.start();
        try {
            // join keeps the calling thread blocked for the whole request; if the wait is
            // interrupted, null is returned.
            thread.join();
            return this.resposta;
        } catch (InterruptedException ignored) {
            return null;
        }
    }
}
