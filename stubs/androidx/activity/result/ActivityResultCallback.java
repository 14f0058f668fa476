// Stand-in for AndroidX Activity's ActivityResultCallback: hears the result of a launched contract.
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
