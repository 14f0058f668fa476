package app.video;

/** The best-first quality order under another name. */
public class QualityComparator3 extends QualityComparator {
}
