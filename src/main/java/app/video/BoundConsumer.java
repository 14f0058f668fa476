/*
 * Binds a fixed payload to a Dispatcher, so that each accept call forwards that payload, the
 * config and the state to dispatch.
 */
package app.video;

public final class BoundConsumer implements CallConsumer {
    public final Dispatcher target;
    public final Object payload;

    public BoundConsumer(Dispatcher target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void accept(ClientConfig config, CallState state) {
        this.target.dispatch(this.payload, config, state);
    }
}
