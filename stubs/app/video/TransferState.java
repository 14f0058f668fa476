// Stand-in for Media3's MediaSource.MediaPeriodId as passed with DRM events (renamed).
package app.video;

public class TransferState {
}
