// Stand-in for OkHttp's FormBody (renamed), handing on to okhttp3.FormBody.
package app.video;

import java.util.List;

public final class RequestParams extends RequestBody {
    /** A form body of names and values that are already form-encoded. */
    public RequestParams(List<String> encodedNames, List<String> encodedValues) {
        super(formOf(encodedNames, encodedValues));
    }

    private static okhttp3.FormBody formOf(List<String> names, List<String> values) {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        for (int i = 0; i < names.size(); i++) {
            builder.addEncoded(names.get(i), values.get(i));
        }
        return builder.build();
    }
}
