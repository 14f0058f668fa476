/*
 * Looks up the system text classifier for a view's context.
 */
package app.video;

import android.content.Context;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class TextClassifierHelper {
    public static TextClassifier getTextClassifier(TextView view) {
        Context context = view.getContext();
        TextClassificationManager manager = context.getSystemService(TextClassificationManager.class);
        if (manager != null) {
            return manager.getTextClassifier();
        } else {
            // When the service is unavailable, a classifier that performs no classification is
            // returned instead of null.
            return TextClassifier.NO_OP;
        }
    }
}
