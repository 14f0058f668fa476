// Stand-in for Media3's PrivateCommand (renamed): a private splice command and its bytes.
package app.video;

public final class PrivateSection extends SectionData {
    public final long identifier;
    public final byte[] commandBytes;
    public final long ptsAdjustment;

    public PrivateSection(long identifier, byte[] commandBytes, long ptsAdjustment) {
        this.identifier = identifier;
        this.commandBytes = commandBytes;
        this.ptsAdjustment = ptsAdjustment;
    }
}
