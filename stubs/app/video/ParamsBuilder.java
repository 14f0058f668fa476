// Stand-in for OkHttp's FormBody.Builder (renamed): form fields, encoded by okhttp3.FormBody.
package app.video;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ParamsBuilder {

    /** The form-encoded names and values, in the order added. */
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> values = new ArrayList<>();

    public ParamsBuilder add(String name, String value) {
        FormBody field = new FormBody.Builder().add(name, value).build();
        names.add(field.encodedName(0));
        values.add(field.encodedValue(0));
        return this;
    }
}
