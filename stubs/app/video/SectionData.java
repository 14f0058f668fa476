// Stand-in for Media3's SpliceCommand (renamed): a decoded SCTE-35 splice command.
package app.video;

public abstract class SectionData extends MediaEntry {
}
