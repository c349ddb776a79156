/*
 * Receives the HttpResult produced for an asynchronous POST.
 */
package app.ad.net;

public interface ResultCallback {
    public void onResult(HttpResult result);
}
