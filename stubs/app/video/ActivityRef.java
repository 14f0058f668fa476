// Stand-in for Media3's DrmSessionEventListener.EventDispatcher (renamed), handed to a DRM session when it is opened.
package app.video;

public final class ActivityRef {
}
