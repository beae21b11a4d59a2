/*
 * A mutable holder for the result or the error of asynchronous work; the setters allow both to be
 * set at once.
 */
package de.evlabex.epos.extension.spire.helper;

public final class AsyncTaskData<T> {

    private T result;
    private Throwable error;


    public AsyncTaskData(T result) {
        this.result = result;
    }

    public AsyncTaskData(Throwable error) {
        this.error = error;
    }

    public AsyncTaskData() {
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Needs a non-null result and no error, so a holder with neither set is neither okey nor an
     * error, and one with both set counts only as an error.
     */
    public boolean isOkey() {
        return result != null && error == null;
    }

    public boolean isError() {
        return error != null;
    }
}
