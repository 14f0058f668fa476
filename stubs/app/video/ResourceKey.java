// Stand-in for Glide's Key (renamed): identifies a cached resource.
package app.video;

public class ResourceKey {
}
