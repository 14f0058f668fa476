// Stand-in for Okio's AsyncTimeout (renamed), handing on to okio.AsyncTimeout.
package app.video;

public abstract class AsyncTimeout extends okio.AsyncTimeout {
}
