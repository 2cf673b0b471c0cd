/*
 * greenDAO entity for one stored request: a plain bean whose fields map to the REQUEST_RECORD
 * columns through RequestRecordDao.
 */
package org.milatec.httper.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One sent request in the history. Headers and parameters are kept as JSON text.
 */
@Entity
public class RequestRecord {

    /**
     * Null until the row is inserted; the DAO then writes back the id that SQLite assigned.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Milliseconds since the epoch, the form that Date and the history screen's day grouping read.
     */
    private long timestamp;
    private String method;
    private String http;
    private String url;
    private String headers;
    private String parameters;
    private String body;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getHttp() {
        return http;
    }

    public void setHttp(String http) {
        this.http = http;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
