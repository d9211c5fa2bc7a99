// Stand-in for the OkGo library's Response: the converted body, the raw OkHttp response and the failure, if any.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** The HTTP status message, or the failure's message when no HTTP response came back. */
    public String message() {
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }

    @Override
    public String toString() {
        return rawResponse != null ? rawResponse.toString() : "Response{exception=" + exception + "}";
    }
}
