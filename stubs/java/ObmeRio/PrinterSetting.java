// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

/** Builds the ESC/POS command bytes for the command numbers PRTAndroidPrint uses. */
public class PrinterSetting {

    /**
     * Answers the command for the number, with its length in length[0]; an unknown number answers
     * no bytes. 0 reset, 1 feed value lines, 2 absolute x, 3 absolute y (page mode), 4 reverse
     * colours, 5 line spacing (default when option is 1), 6 alignment, 7 double-strike, 8 barcode of
     * type value with option bytes to follow, 10 barcode width, 11 barcode height, 12 barcode text
     * position, 13 print mode (MakeFormat), 17 rotation by 90 degrees.
     */
    public byte[] MakeComm(int command, int value, int option, byte[] length) {
        byte[] c;
        switch (command) {
            case 0: c = new byte[]{0x1B, 0x40}; break;
            case 1: c = new byte[]{0x1B, 0x64, (byte) value}; break;
            case 2: c = new byte[]{0x1B, 0x24, (byte) value, (byte) (value >> 8)}; break;
            case 3: c = new byte[]{0x1D, 0x24, (byte) value, (byte) (value >> 8)}; break;
            case 4: c = new byte[]{0x1D, 0x42, (byte) value}; break;
            case 5: c = option == 1 ? new byte[]{0x1B, 0x32} : new byte[]{0x1B, 0x33, (byte) value}; break;
            case 6: c = new byte[]{0x1B, 0x61, (byte) value}; break;
            case 7: c = new byte[]{0x1B, 0x47, (byte) value}; break;
            case 8: c = new byte[]{0x1D, 0x6B, (byte) value, (byte) option}; break;
            case 10: c = new byte[]{0x1D, 0x77, (byte) value}; break;
            case 11: c = new byte[]{0x1D, 0x68, (byte) value}; break;
            case 12: c = new byte[]{0x1D, 0x48, (byte) value}; break;
            case 13: c = new byte[]{0x1B, 0x21, (byte) value}; break;
            case 17: c = new byte[]{0x1B, 0x56, (byte) (value == 0 ? 0 : 1)}; break;
            default: c = new byte[0];
        }
        length[0] = (byte) c.length;
        return c;
    }

    /** The ESC ! print mode bits: bold 8, double height 16, double width 32, underline 128. */
    public int MakeFormat(boolean bold, boolean underline, boolean doubleHeight, boolean doubleWidth, boolean doubleHW) {
        int modo = 0;
        if (bold) modo |= 0x08;
        if (doubleHeight || doubleHW) modo |= 0x10;
        if (doubleWidth || doubleHW) modo |= 0x20;
        if (underline) modo |= 0x80;
        return modo;
    }
}
