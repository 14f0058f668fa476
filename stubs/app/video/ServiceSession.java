// Stand-in for Media3's DefaultDrmSessionManager.PreacquiredSessionReference (renamed): a session opened ahead of use.
package app.video;

public class ServiceSession {
    public final Scheduler scheduler;
    public final Object source;
    public Object session;
    public boolean released;

    public ServiceSession(Scheduler scheduler, Object source) {
        this.scheduler = scheduler;
        this.source = source;
    }
}
