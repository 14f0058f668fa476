// Stand-in for Media3's SpliceNullCommand (renamed): the splice command that carries nothing.
package app.video;

public final class PaddingSection extends SectionData {
}
