// Stand-in for Media3's DebugViewProvider (renamed): passed through to the video frame processor factory.
package app.video;

public class VideoAsset {
}
