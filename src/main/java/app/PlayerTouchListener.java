/*
 * Handles touches on the video player. Each event goes first to the activity's scale and gesture
 * detectors; multi-touch cancels any swipe. A single-finger move is locked to horizontal or
 * vertical once it passes the touch slop. A horizontal swipe seeks by one step when the finger
 * lifts, and a vertical swipe changes the window brightness or the music volume live. Gesture
 * state is shared with the activity: the start X, the two direction flags and the start volume and
 * brightness, all set on ACTION_DOWN.
 */
package app;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.video.StringDecoder;

import com.galtenix.parser.view.VideoPlayerActivity;

/**
 * Touches on VideoPlayerActivity's player (kind 1): pinch and taps go to the activity's detectors;
 * a horizontal swipe seeks back or forward by the player's step; a vertical swipe changes the
 * brightness on the left half and the volume on the right half, with the value shown for a moment.
 */
public final class PlayerTouchListener implements View.OnTouchListener {
    /** Media3's Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM. */
    private static final int SEEK_IN_CURRENT_ITEM = 5;

    public final int kind;
    public final VideoPlayerActivity activity;
    /**
     * Y of the finger when the current gesture began; reset when one finger of a pinch lifts.
     */
    private float startY;
    /**
     * Set on ACTION_DOWN and fixed for the whole gesture, so a drag that crosses the middle keeps
     * controlling the same setting.
     */
    private boolean leftHalf;

    public PlayerTouchListener(int kind, VideoPlayerActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        VideoPlayerActivity a = activity;
        // The detectors see every event, including the multi-touch ones that return early below,
        // so a pinch and its taps are still recognised.
        if (a.scaleDetector != null) {
            a.scaleDetector.onTouchEvent(event);
        }
        if (a.gestureDetector != null) {
            a.gestureDetector.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 || (a.scaleDetector != null && a.scaleDetector.isInProgress())) {
            a.isSeekingHorizontal = false;
            a.isVerticalGesture = false;
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // The lifted pointer is at the action index, so the other one of a two-finger
                // touch becomes the new origin. For example, if index 0 lifts, the origin moves to
                // pointer 1, and the remaining finger does not jump into a swipe.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                a.startScrollX = event.getX(remaining);
                startY = event.getY(remaining);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                a.startScrollX = event.getX();
                startY = event.getY();
                // Compares against half the view width. On a 1080-pixel view, a touch at x = 500
                // drives brightness and one at x = 600 drives volume.
                leftHalf = event.getX() < view.getWidth() / 2f;
                a.isSeekingHorizontal = false;
                a.isVerticalGesture = false;
                if (a.audioManager != null) {
                    a.cachedVolume = a.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    a.startVolume = a.cachedVolume;
                }
                float brightness = a.getWindow().getAttributes().screenBrightness;
                // A negative window brightness means the window follows the system setting, so 0.5
                // is used as the starting point.
                a.startBrightness = brightness < 0 ? 0.5f : brightness;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - a.startScrollX;
                float dy = event.getY() - startY;
                // The direction is chosen once per gesture. Horizontal wins only when |dx| passes
                // the slop and is larger than |dy|; after that the other axis is ignored until the
                // finger lifts.
                if (!a.isSeekingHorizontal && !a.isVerticalGesture) {
                    if (Math.abs(dx) > a.touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        a.isSeekingHorizontal = true;
                    } else if (Math.abs(dy) > a.touchSlop) {
                        a.isVerticalGesture = true;
                    }
                }
                if (a.isVerticalGesture && view.getHeight() > 0) {
                    // Change is a fraction of the view height, positive when dragging up. On a
                    // 1000-pixel view, a 250-pixel upward drag gives 0.25: brightness goes from
                    // 0.5 to 0.75, or, with maxVolume 15 and start volume 6, 6 + 0.25 × 15 = 9.75
                    // rounds to 10.
                    float change = -dy / view.getHeight();
                    if (leftHalf) {
                        // The lower bound of 0.01 keeps the value positive, because a negative
                        // value would hand brightness back to the system.
                        setBrightness(Math.max(0.01f, Math.min(1f, a.startBrightness + change)));
                    } else if (a.audioManager != null && a.maxVolume > 0) {
                        setVolume(Math.round(Math.max(0f, Math.min(a.maxVolume, a.startVolume + change * a.maxVolume))));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The seek happens once on lift, not during the move, and its sign comes from
                // where the finger ends relative to its start.
                if (a.isSeekingHorizontal && a.player != null) {
                    boolean forward = event.getX() > a.startScrollX;
                    long step = forward ? a.player.seekForwardIncrementMs : -a.player.seekBackIncrementMs;
                    // Clamped at zero, so a backward step near the start lands on position 0.
                    a.player.seekTo(SEEK_IN_CURRENT_ITEM, Math.max(0L, a.player.getCurrentPosition() + step));
                    a.showControls();
                }
                a.isSeekingHorizontal = false;
                a.isVerticalGesture = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                a.isSeekingHorizontal = false;
                a.isVerticalGesture = false;
                return true;
            default:
                return true;
        }
    }

    private void setBrightness(float value) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
        if (activity.brightnessText != null) {
            activity.brightnessText.setText(StringDecoder.decode("", "") + Math.round(value * 100) + StringDecoder.decode("", ""));
            activity.showOverlayText(activity.brightnessText);
        }
    }

    private void setVolume(int volume) {
        // The stream is only written when the rounded value changes, so a move that keeps the same
        // step does not call the audio manager again.
        if (volume != activity.cachedVolume) {
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            activity.cachedVolume = volume;
        }
        if (activity.volumeText != null) {
            // Shown as a percentage of the maximum; volume 10 of 15 displays 67.
            activity.volumeText.setText(StringDecoder.decode("", "") + Math.round(volume * 100f / activity.maxVolume) + StringDecoder.decode("", ""));
            activity.showOverlayText(activity.volumeText);
        }
    }
}
