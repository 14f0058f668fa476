// Stand-in for OkHttp's ResponseBody (renamed), handing on to okhttp3.ResponseBody.
package app.video;

import java.io.IOException;

public class ResponseBody extends HttpResponseBody {
    ResponseBody(okhttp3.ResponseBody delegate) {
        super(delegate);
    }

    /** {@link #string()} under the names some callers use. */
    public String text() throws IOException {
        return string();
    }

    public String readString() throws IOException {
        return string();
    }

    public String readText() throws IOException {
        return string();
    }
}
