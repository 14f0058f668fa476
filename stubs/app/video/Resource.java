// Stand-in for Glide's EngineResource (renamed): a resource with its memory-cache flag.
package app.video;

public class Resource {
    public boolean cacheable;
    public ResourceListener listener;
}
