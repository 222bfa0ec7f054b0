// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

/**
 * What the SDK knows of each printer model. The stand-in knows no model, so every model has the
 * plain commands only (no optional capability), its status is asked with ESC v and 0 means normal.
 */
public class HPRTPrinter {

    public String GetSDKSupportPrinter() {
        return "";
    }

    public boolean CapRead24Rows(String model) {
        return false;
    }

    public boolean CapPrintBK(String model) {
        return false;
    }

    public boolean CapPaperCut(String model) {
        return false;
    }

    public boolean CapPrintBarcode(String model) {
        return false;
    }

    public boolean CapPrintBarcode2(String model) {
        return false;
    }

    public boolean CapPrintCurveText(String model) {
        return false;
    }

    public boolean CapPrintHLine(String model) {
        return false;
    }

    public boolean CapPrintMiniFont(String model) {
        return false;
    }

    public boolean CapRemainingPower(String model) {
        return false;
    }

    public String GetPrintBarcode2Type(String model) {
        return "";
    }

    public int GetPrinterStateCodeType(String model) {
        return 0;
    }

    public byte GetPrinterNormalStateCode(String model) {
        return 0;
    }
}
