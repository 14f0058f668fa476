// Stand-in for Media3's C (renamed): the DRM scheme UUIDs.
package app.video;

import java.util.UUID;

public final class UuidConstants {
    /** The nil UUID, which matches every scheme. */
    public static final UUID COMMON = new UUID(0L, 0L);
    /** The system id of the common PSSH box format. */
    public static final UUID COMMON_PSSH_UUID = new UUID(0x1077EFECC0B24D02L, 0xACE33C1E52E2FB4BL);

    private UuidConstants() {
    }
}
