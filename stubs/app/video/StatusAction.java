// Stand-in for Media3 DefaultAnalyticsCollector's decoder-released events (renamed; 0 audio, 1 video): no listener here hears decoder events.
package app.video;

public final class StatusAction implements ListenerSet.Event {
    public final ActionSource source;
    public final String decoderName;
    public final int kind;

    public StatusAction(ActionSource source, String decoderName, int kind) {
        this.source = source;
        this.decoderName = decoderName;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
    }
}
