package app.video;

import android.view.View;

import com.galtenix.parser.view.WebViewActivity;

/**
 * 7 and 9: a row tapped in edit mode (downloads, history) ticks or unticks its check box;
 * 11: WebViewActivity's back button closes the page.
 */
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener(int kind, RecordViewHolder holder) {
        this.kind = kind;
        this.target = holder;
    }

    public BackClickListener(int kind, HistoryViewHolder holder) {
        this.kind = kind;
        this.target = holder;
    }

    public BackClickListener(int kind, WebViewActivity activity) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7:
                ((RecordViewHolder) target).checkBox.toggle();
                return;
            case 9:
                ((HistoryViewHolder) target).checkBox.toggle();
                return;
            default:
                ((WebViewActivity) target).finish();
        }
    }
}
