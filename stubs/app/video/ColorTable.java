// Stand-in for Media3's ColorInfo (renamed): maps ISO colour codes to colour space and transfer ids.
package app.video;

public class ColorTable {
    /** ISO/IEC 23001-8 colour primaries to colour space: 1 BT.709, 2 BT.601, 6 BT.2020, -1 unknown. */
    public static int primaries(int isoColorPrimaries) {
        switch (isoColorPrimaries) {
            case 1:
                return 1;
            case 4:
            case 5:
            case 6:
            case 7:
                return 2;
            case 9:
                return 6;
            default:
                return -1;
        }
    }

    /** ISO/IEC 23001-8 transfer characteristics to transfer: 3 SDR, 10 gamma 2.2, 2 sRGB, 6 ST 2084, 7 HLG, -1 unknown. */
    public static int transfer(int isoTransferCharacteristics) {
        switch (isoTransferCharacteristics) {
            case 1:
            case 6:
            case 7:
                return 3;
            case 4:
                return 10;
            case 13:
                return 2;
            case 16:
                return 6;
            case 18:
                return 7;
            default:
                return -1;
        }
    }
}
