// Stand-in for the parsers' quality comparator kinds 24-27 (renamed): the same best-first order as
// QualityComparator.
package app.video;

public class IntKeyComparator extends QualityComparator {
    public IntKeyComparator(int kind) {
        super(kind);
    }
}
