/*
 * Runnable that defers one transfer lifecycle callback. It stores a selector code, a Pair of
 * Integer and TransferState, and an EventHolder. When run, it forwards both pair elements to the
 * DefaultAnalyticsCollector reached through the holder's ServiceHost.
 */
package app.video;

import android.util.Pair;

public final class TransferEventRunnable implements Runnable {
    public final int code;

    public final Pair args;

    public final EventHolder holder;

    public TransferEventRunnable(EventHolder eventHolder, Pair pair, int i) {
        this.code = i;
        this.holder = eventHolder;
        this.args = pair;
    }

    @Override
    public final void run() {
        EventHolder eventHolder = this.holder;
        // Code 0 calls onStart, 1 onPause and 2 onResume; any other value, negative included,
        // calls onStop. Each branch unboxes args.first, so a null first element throws
        // NullPointerException, and a host or listener of another type throws ClassCastException.
        switch (this.code){
            case 0:
                ((DefaultAnalyticsCollector) ((ServiceHost) eventHolder.host).listener).onStart(((Integer) this.args.first).intValue(), (TransferState) this.args.second);
                return;
            case 1:
                ((DefaultAnalyticsCollector) ((ServiceHost) eventHolder.host).listener).onPause(((Integer) this.args.first).intValue(), (TransferState) this.args.second);
                return;
            case 2:
                ((DefaultAnalyticsCollector) ((ServiceHost) eventHolder.host).listener).onResume(((Integer) this.args.first).intValue(), (TransferState) this.args.second);
                return;
            default:
                ((DefaultAnalyticsCollector) ((ServiceHost) eventHolder.host).listener).onStop(((Integer) this.args.first).intValue(), (TransferState) this.args.second);
                return;
        }
    }
}
