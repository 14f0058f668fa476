package app.video;

import android.app.Activity;

import androidx.activity.result.ActivityResult;

import com.galtenix.parser.view.ParseResultActivity;

/** Result callbacks by kind (21: ParseResultActivity back from the Douyin cookie page, parses again when it succeeded). */
public final class ActivityResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final Object owner;

    public ActivityResultCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 21:
                ParseResultActivity activity = (ParseResultActivity) this.owner;
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    activity.reparse();
                }
                return;
            default:
                return;
        }
    }
}
