// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

/** The USB state fields are the ones UsbPermissionReceiver fills in when it is registered. */
public class USBOperator extends PortaEmMemoria {
    static String productName;
    UsbManager usbManager;
    UsbDevice usbDevice;
    UsbDeviceConnection usbConnection;
    UsbEndpoint inEndpoint;
    UsbEndpoint outEndpoint;
    boolean connected;

    public USBOperator(Context context, String printerModel) {
        super("USB", printerModel);
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public boolean CloseProt() {
        if (usbConnection != null) usbConnection.close();
        usbConnection = null;
        connected = false;
        return super.CloseProt();
    }
}
