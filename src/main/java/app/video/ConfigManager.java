/*
 * Fetches the config asynchronously with OkHttp and keeps the last successfully parsed one in a
 * shared field. It reports on the main thread: onStart when a new config was stored, onComplete
 * otherwise. requestUpdate and load take the same path as fetchConfig, and a failed fetch leaves
 * the earlier config in place.
 */
package app.video;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the app's config from the config server, keeps it in {@link #config} and answers the
 * caller's callback on the main thread.
 */
public final class ConfigManager {
    /** The config server's address; a run or test points it at a server on this machine. */
    public static String configUrl = StringDecoder.decode("", "");
    /**
     * Written on OkHttp's callback thread and read elsewhere. It stays null until the first
     * successful parse.
     */
    public static volatile AppConfig config;

    /**
     * A server slower than the 10 second connect or read limit ends in onFailure and gets the
     * not-fetched answer.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ConfigManager() {
    }

    public static void requestUpdate(Object context, StreamCallback callback) {
        fetchConfig(context, callback);
    }

    public static void load(Object context, StreamCallback callback) {
        fetchConfig(context, callback);
    }

    /**
     * A malformed configUrl makes the builder throw IllegalArgumentException. That is answered as
     * not fetched, and no request is sent.
     */
    public static void fetchConfig(Object context, StreamCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(configUrl).build();
        } catch (IllegalArgumentException e) {
            answer(callback, false);
            return;
        }
        CLIENT.newCall(request).enqueue(new ConfigCall(callback));
    }

    /**
     * Always posts to the main looper, so callers on any thread reach the callback there. A null
     * callback is checked inside the post and simply dropped.
     */
    static void answer(StreamCallback callback, boolean fetched) {
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (fetched) {
                callback.onStart();
            } else {
                callback.onComplete();
            }
        });
    }

    static final class ConfigCall implements Callback {
        private final StreamCallback callback;

        ConfigCall(StreamCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            answer(callback, false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            AppConfig parsed = null;
            // The body is closed on every path. A non-2xx status, a missing body, a read or parse
            // exception, or a null from fromJson all leave parsed null.
            try (ResponseBody body = response.body()) {
                if (response.isSuccessful() && body != null) {
                    parsed = AppConfig.fromJson(body.string());
                }
            } catch (Exception ignored) {
                parsed = null;
            }
            // Only a non-null parse replaces the shared config; anything else keeps the previous
            // value.
            if (parsed != null) {
                config = parsed;
            }
            answer(callback, parsed != null);
        }
    }
}
