/*
 * Keeps the latest response body and the export file name in fields, so setResponse may arrive
 * before or after the view exists. onCreateView shows the stored body, and setResponse updates the
 * view only when one is there. The export button calls createDocument from the parent class, and
 * writeContent and getFileName supply the UTF-8 bytes and the name for it.
 */
package org.milatec.httper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Shows the response body, and exports it to a document that the user picks.
 */
public class ResponseBodyFragment extends FileExportFragment {

    private String body = "";
    private String fileName = "response";
    private TextView bodyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_response_body, container, false);
        bodyView = (TextView) rootView.findViewById(R.id.textViewBody);
        bodyView.setText(body);
        rootView.findViewById(R.id.buttonExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDocument();
            }
        });
        return rootView;
    }

    /**
     * The file name is the URL's last path segment, or "response" when the path has none.
     */
    void setResponse(HttpUrl url, String body) {
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);
        this.fileName = last.isEmpty() ? "response" : last;
        this.body = body;
        if (bodyView != null) {
            bodyView.setText(body);
        }
    }

    @Override
    public void writeContent(OutputStream os) throws IOException {
        os.write(body.getBytes("UTF-8"));
    }

    @Override
    public String getFileName() {
        return fileName;
    }
}
