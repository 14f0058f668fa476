// Stand-in for Media3's HlsMediaPlaylist.Segment (renamed): the segment a part belongs to.
package app.video;

public class StreamFormat {
}
