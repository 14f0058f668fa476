// Stand-in for Glide's RequestBuilder/RequestOptions: loads a URL (with headers), file, content URI or resource off the main thread, decodes it and sets it on the view; the listener hears of success or failure.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.video.ImageRequest;
import app.video.UrlWithHeaders;

import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestBuilder extends ImageRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "glide-source");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WeakHashMap<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();
    private static OkHttpClient client;

    private final RequestManager manager;
    private Object model;
    private int placeholderRes;
    private int errorRes;
    private boolean circleCrop;
    private boolean fitCenter;
    private Object diskCacheStrategy;
    private RequestListener listener;

    protected RequestBuilder(RequestManager manager) {
        this.manager = manager;
    }

    public RequestBuilder load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderRes = resourceId;
        return this;
    }

    public RequestBuilder error(int resourceId) {
        errorRes = resourceId;
        return this;
    }

    public RequestBuilder fitCenter() {
        fitCenter = true;
        circleCrop = false;
        return this;
    }

    public RequestBuilder circleCrop() {
        circleCrop = true;
        fitCenter = false;
        return this;
    }

    /** Kept with the request; this stand-in has no disk cache. */
    public RequestBuilder diskCacheStrategy(Object strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestBuilder listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // Only sets the view's scale type, while Glide rescales the bitmap itself to fit the view.
        if (fitCenter) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Context context = manager.context.getApplicationContext() != null
                ? manager.context.getApplicationContext() : manager.context;
        // There is no memory cache either, so each into() fetches and decodes the model anew,
        // where Glide can reuse a cached result.
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(context, model);
                if (circleCrop) {
                    bitmap = circle(bitmap);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            Exception failure = error;
            MAIN.post(() -> deliver(view, result, failure));
        });
    }

    private void deliver(ImageView view, Bitmap bitmap, Exception error) {
        synchronized (CURRENT) {
            if (CURRENT.get(view) != this) {
                return;
            }
            CURRENT.remove(view);
        }
        if (bitmap != null) {
            if (listener == null || !listener.onResourceReady(bitmap, model, view, true)) {
                view.setImageBitmap(bitmap);
            }
        } else {
            if (listener == null || !listener.onLoadFailed(error, model, view, true)) {
                if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            }
        }
    }

    private static Bitmap decode(Context context, Object model) throws IOException {
        if (model == null) {
            throw new IOException("Received null model");
        }
        if (model instanceof Integer) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
            if (bitmap == null) {
                throw new IOException("Failed to decode resource " + model);
            }
            return bitmap;
        }
        byte[] data;
        if (model instanceof UrlWithHeaders) {
            data = fetch(((UrlWithHeaders) model).url, ((UrlWithHeaders) model).headers);
        } else if (model instanceof File) {
            data = Files.readAllBytes(((File) model).toPath());
        } else {
            Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(model.toString());
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                data = fetch(uri.toString(), null);
            } else if ("content".equalsIgnoreCase(scheme) || "android.resource".equalsIgnoreCase(scheme)) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        throw new IOException("Unable to open " + uri);
                    }
                    data = in.readAllBytes();
                }
            } else if ("file".equalsIgnoreCase(scheme) || scheme == null) {
                String path = scheme == null ? model.toString() : uri.getPath();
                data = Files.readAllBytes(new File(path).toPath());
            } else {
                throw new IOException("Unsupported model " + model);
            }
        }
        // Decodes at full size, while Glide downsamples to the target view's dimensions.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Failed to decode image from " + model);
        }
        return bitmap;
    }

    private static byte[] fetch(String url, Map<String, String> headers) throws IOException {
        OkHttpClient http;
        synchronized (RequestBuilder.class) {
            if (client == null) {
                client = new OkHttpClient();
            }
            http = client;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        try (Response response = http.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Request failed with status code: " + response.code());
            }
            return body.bytes();
        }
    }

    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float dx = (size - source.getWidth()) / 2f;
        float dy = (size - source.getHeight()) / 2f;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
