package app.video;

/** The best-first quality order under another name. */
public class QualityRankComparator extends QualityComparator {
}
