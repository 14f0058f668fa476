// Stand-in for the default decoder / Material's default corner treatment (renamed): decodes nothing.
package app.video;

import java.nio.ByteBuffer;

public class DefaultSectionParser extends BaseSectionParser {
    @Override
    public Metadata parse(MediaPacket packet, ByteBuffer buffer) {
        return null;
    }
}
