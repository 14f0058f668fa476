// Stand-in for Glide's BytesResource (renamed): a resource over a byte array.
package app.video;

public final class ByteArrayResource extends ResourceListener {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.bytes = bytes;
    }

    @Override
    public Object get() {
        return bytes;
    }

    @Override
    public void recycle() {
    }
}
