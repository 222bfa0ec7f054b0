// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

import android.content.Context;

public class WiFiOperator extends PortaEmMemoria {

    public WiFiOperator(Context context, String printerModel) {
        super("WiFi", printerModel);
    }
}
