/*
 * Builds an OkHttp request from the Intent extras method, http, url, parameter, header and body,
 * and sends it asynchronously. It then fills the status and header views and the body fragment,
 * either from the reply or from the failure message. The body fragment is created on first launch
 * and found again by its container after recreation, so the field points at the attached instance.
 * The network callback runs off the main thread, so every view update goes through show.
 */
package org.milatec.httper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.milatec.httper.utils.KeyValue;

/**
 * Sends the request that MainFragment composed and shows the response: status, headers, and the
 * body in a fragment that can export it.
 */
public class ResponseActivity extends AppCompatActivity {

    TextView statusView;
    TextView headersView;
    ResponseBodyFragment bodyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        statusView = (TextView) findViewById(R.id.textViewStatus);
        headersView = (TextView) findViewById(R.id.textViewHeaders);
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would put a second one in the container.
        if (savedInstanceState == null) {
            bodyFragment = new ResponseBodyFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.responseBody, bodyFragment)
                    .commit();
        } else {
            bodyFragment = (ResponseBodyFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.responseBody);
        }
        // The request is sent on each creation, recreation included.
        send(getIntent());
    }

    @SuppressWarnings("unchecked")
    private void send(Intent intent) {
        String method = intent.getStringExtra("method");
        HttpUrl.Builder urlBuilder =
                HttpUrl.parse(intent.getStringExtra("http") + intent.getStringExtra("url")).newBuilder();
        for (KeyValue parameter : (ArrayList<KeyValue>) intent.getSerializableExtra("parameter")) {
            urlBuilder.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        final HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        for (KeyValue header : (ArrayList<KeyValue>) intent.getSerializableExtra("header")) {
            requestBuilder.addHeader(header.getKey(), header.getValue());
        }
        // GET and HEAD carry no body; the other methods send the body text, even when empty.
        RequestBody requestBody = HttpMethod.permitsRequestBody(method)
                ? RequestBody.create(null, intent.getStringExtra("body")) : null;
        requestBuilder.method(method, requestBody);
        new OkHttpClient().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call shows only the exception message as the status, with empty headers
                // and body.
                show(url, e.getMessage(), "", "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The status line is the code and reason phrase, such as "200 OK". The whole body
                // is read into a string here, off the main thread.
                show(url, response.code() + " " + response.message(),
                        response.headers().toString(), response.body().string());
            }
        });
    }

    /**
     * Called on OkHttp's thread; the views are set on the main thread.
     */
    private void show(final HttpUrl url, final String status, final String headers, final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusView.setText(status);
                headersView.setText(headers);
                bodyFragment.setResponse(url, body);
            }
        });
    }
}
