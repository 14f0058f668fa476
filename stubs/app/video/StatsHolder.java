// Stand-in for Guava's Multimap (renamed): a map from keys to several values.
package app.video;

public abstract class StatsHolder {
}
