// Stand-in for Guava's AbstractMapBasedMultimap.KeySet (renamed): the keys of a multimap.
package app.video;

public class MultimapSubview {
    public final TransferStats r;

    public MultimapSubview(TransferStats multimap) {
        this.r = multimap;
    }
}
