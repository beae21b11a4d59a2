/*
 * Callback that receives a request's ApiResult together with its result.
 */
package de.evlabex.accept.sdk;

public interface OnRequestFinishedListener<T> {
    void onRequestFinished(ApiResult apiResult, T result);
}
