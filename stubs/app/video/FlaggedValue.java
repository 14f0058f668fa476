// Stand-in for a small value-and-flag pair (a Kotlin Pair<String, Boolean> in the shipped app) that VideoExtractor2 builds.
package app.video;

public final class FlaggedValue {

    public final String value;
    public final boolean flag;

    public FlaggedValue(String value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
