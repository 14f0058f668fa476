// Stand-in for Media3's TsPayloadReader.EsInfo (renamed): an elementary stream's type, language, descriptors and bytes.
package app.video;

import java.util.List;

public class SectionInfo {
    public final int type;
    public final String language;
    public final List<?> descriptors;
    public final Object descriptorBytes;

    public SectionInfo(int type, String language, List<?> descriptors, Object descriptorBytes) {
        this.type = type;
        this.language = language;
        this.descriptors = descriptors;
        this.descriptorBytes = descriptorBytes;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSection() {
        return (T) descriptorBytes;
    }
}
