// Stand-in for Glide's image header reader marker (renamed): a reader that can move within its data.
package app.video;

public interface Seekable {
}
