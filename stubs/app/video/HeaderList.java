// Stand-in for OkHttp's Headers (renamed), handing on to okhttp3.Headers.
package app.video;

import java.util.List;

public final class HeaderList {
    public final okhttp3.Headers delegate;

    public HeaderList(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    public int size() {
        return delegate.size();
    }

    public String name(int index) {
        return delegate.name(index);
    }

    public String value(int index) {
        return delegate.value(index);
    }

    /** The last value of the named header (names compare case-insensitively), or null. */
    public String get(String name) {
        return delegate.get(name);
    }

    public List<String> values(String name) {
        return delegate.values(name);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
