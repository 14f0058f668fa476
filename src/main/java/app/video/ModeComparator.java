package app.video;

/** The best-first quality order under another name, with its kind. */
public class ModeComparator extends QualityComparator {
    public ModeComparator(int kind) {
        super(kind);
    }
}
