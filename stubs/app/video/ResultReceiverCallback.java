// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback (renamed): hears the result code of a profile install.
package app.video;

public interface ResultReceiverCallback {
    void onReceiveResult(int code, Object data);
}
