// Stand-in for Guava's AbstractMapBasedMultimap.KeySet (renamed): the keys of a multimap.
package app.video;

public class MultimapSubview {
    public final TransferStats multimap;

    public MultimapSubview(TransferStats multimap) {
        this.multimap = multimap;
    }
}
