// Stand-in for emoji2's TypefaceEmojiRasterizer (renamed): an emoji with its code points.
package app.video;

public class SparseValue {
    public final int[] codepoints;

    public SparseValue(int[] codepoints) {
        this.codepoints = codepoints;
    }

    public int getCodepointAt(int index) {
        return codepoints[index];
    }
}
