// Stand-in for Glide's RequestBuilder (renamed): loads an image from a URL, file, Uri or resource
// off the main thread and sets it on an ImageView, with placeholder, error image, crop and listener.
package app.video;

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

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Map CURRENT = new WeakHashMap();
    private static OkHttpClient client;

    public final Context context;
    public Object model;
    public Object diskCacheStrategy;
    public int placeholderId;
    public int errorId;
    public boolean circle;
    public ImageView.ScaleType scaleType;
    public Object listener;

    public ImageRequest(Context context) {
        this.context = context;
    }

    public ImageRequest load(Object model) {
        this.model = model;
        return this;
    }

    public ImageRequest diskCacheStrategy(Object strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    public ImageRequest placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public ImageRequest error(int resId) {
        this.errorId = resId;
        return this;
    }

    public ImageRequest fitCenter() {
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public ImageRequest circleCrop() {
        this.circle = true;
        return this;
    }

    public ImageRequest listener(Object listener) {
        this.listener = listener;
        return this;
    }

    /** centerCrop */
    public ImageRequest c() {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    /** placeholder */
    public ImageRequest t(int resId) {
        return placeholder(resId);
    }

    /** error */
    public ImageRequest j(int resId) {
        return error(resId);
    }

    /** listener */
    public ImageRequest N(Object listener) {
        return listener(listener);
    }

    /** into */
    public void M(ImageView view) {
        into(view);
    }

    public void into(ImageView view) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        Context appContext = context != null ? context : view.getContext();
        Object source = model;
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(appContext, source);
                if (bitmap != null && circle) {
                    bitmap = toCircle(bitmap);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            Exception failure = error;
            main.post(() -> deliver(view, result, failure));
        });
    }

    private void deliver(ImageView view, Bitmap bitmap, Exception error) {
        synchronized (CURRENT) {
            if (CURRENT.get(view) != this) {
                return;
            }
            CURRENT.remove(view);
        }
        ImageLoadListener callback = listener instanceof ImageLoadListener ? (ImageLoadListener) listener : null;
        if (bitmap != null) {
            if (callback == null || !callback.onResourceReady(bitmap)) {
                view.setImageBitmap(bitmap);
            }
            return;
        }
        if (callback == null || !callback.onLoadFailed(error)) {
            if (errorId != 0) {
                view.setImageResource(errorId);
            }
        }
    }

    private static Bitmap decode(Context context, Object source) throws Exception {
        if (source == null) {
            return null;
        }
        if (source instanceof Bitmap) {
            return (Bitmap) source;
        }
        if (source instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) source);
        }
        if (source instanceof File) {
            return BitmapFactory.decodeFile(((File) source).getAbsolutePath());
        }
        String text = source.toString();
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("/")) {
            return BitmapFactory.decodeFile(text);
        }
        Uri uri = source instanceof Uri ? (Uri) source : Uri.parse(text);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            try (Response response = httpClient().newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                byte[] bytes = response.body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        if ("file".equalsIgnoreCase(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    private static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
