// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

/** A connection to a printer; WriteData answers the bytes written, or -1 when it fails. */
public interface IPort {

    void InitPort();

    boolean OpenPort(String portAddress);

    boolean IsOpen();

    boolean CloseProt();

    String GetPortType();

    String GetPrinterModel();

    int WriteData(byte[] data);

    int WriteData(byte[] data, int length);

    int WriteData(byte[] data, int start, int length);

    int ReadData(byte[] buffer, int start, int length);
}
