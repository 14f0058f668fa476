// Stand-in for Glide's Resource (renamed): holds a decoded value until it is recycled.
package app.video;

public abstract class ResourceListener {
    public abstract Object get();

    public abstract void recycle();
}
