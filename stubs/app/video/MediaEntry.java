// Stand-in for Media3's Metadata.Entry (renamed): one entry of decoded metadata.
package app.video;

public abstract class MediaEntry {
}
