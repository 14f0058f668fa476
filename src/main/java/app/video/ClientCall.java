/*
 * Bundles an HttpClientCore, built from a ClientConfig and a flag, with a listener list and a
 * private lock object; the lock and the core's call state are exposed through ClientHandle.
 */
package app.video;

import java.util.ArrayList;

public final class ClientCall implements ClientHandle {
    public final HttpClientCore client;
    public final ArrayList listeners;
    public final Object lock;
    public int refCount;
    public boolean closed;

    public ClientCall(ClientConfig clientConfig, boolean z) {
        this.client = new HttpClientCore(clientConfig, z);
        this.listeners = new ArrayList();
        this.lock = new Object();
    }

    @Override // app.video.ClientHandle
    public final Object getLock() {
        return this.lock;
    }

    @Override // app.video.ClientHandle
    public final CallState getState() {
        return this.client.o;
    }
}
