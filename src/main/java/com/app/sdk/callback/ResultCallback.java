/*
 * The single callback through which a purchase request reports its outcome.
 */
package com.app.sdk.callback;

/**
 * Answers a purchase request: code 0 success, 1 failure, 2 cancelled.
 */
public interface ResultCallback {
    void onResult(int code, int requestCode, Object payload);
}
