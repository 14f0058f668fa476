// Stand-in for Media3 DefaultAnalyticsCollector's codec-error event (renamed): no listener here hears codec events.
package app.video;

public final class ErrorAction implements ListenerSet.Event {
    public final ActionSource source;
    public final Exception error;
    public final int kind;

    public ErrorAction(ActionSource source, Exception error, int kind) {
        this.source = source;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
    }
}
