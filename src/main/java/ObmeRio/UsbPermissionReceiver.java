/*
 * Handles two broadcasts for a USB printer link whose state lives in a USBOperator. On the
 * permission broadcast it stores the device and opens it. It then picks the in and out endpoints
 * of interface 0, reopens the device and claims that interface. Finally it reads the product
 * string descriptor into the static USBOperator.productName and marks the operator connected. Each
 * failure along that path sets connected to false and returns early. On a detach broadcast it
 * calls CloseProt on the operator, and all results are written straight into the operator's
 * fields.
 */
package ObmeRio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.UnsupportedEncodingException;

/**
 * onReceive acts on only two actions; any other action passes through both checks and does
 * nothing.
 */
final class UsbPermissionReceiver extends BroadcastReceiver {
    final USBOperator operator;

    UsbPermissionReceiver(USBOperator operator) {
        this.operator = operator;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.android.example.SampleTest".equals(action)) {
            // The lock on this receiver keeps two permission broadcasts from interleaving their
            // writes to the operator; the detach branch runs outside it.
            synchronized (this) {
                // The device is stored before the permission flag is read, so a denied request
                // still replaces operator.usbDevice with the device from the extra.
                this.operator.usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                // A missing permission extra defaults to false, which leaves everything but
                // usbDevice untouched.
                if(intent.getBooleanExtra("permission", false)) {
                    if(this.operator.usbDevice != null) {
                        this.operator.usbConnection = null;
                        // openDevice returns null when the device can't be opened; connected is
                        // then cleared before any endpoint is chosen.
                        this.operator.usbConnection = this.operator.usbManager.openDevice(this.operator.usbDevice);
                        if(this.operator.usbConnection == null) {
                            this.operator.connected = false;
                            return;
                        }

                        try {
                            UsbInterface usbInterface = this.operator.usbDevice.getInterface(0);
                            int index = 0;
                            // Pick the bulk endpoints of a printer-class (7) interface
                            while(index < usbInterface.getEndpointCount()) {
                                UsbEndpoint endpoint = usbInterface.getEndpoint(index);
                                // Direction 128 is UsbConstants.USB_DIR_IN (0x80) and 0 is
                                // USB_DIR_OUT. Each matching endpoint overwrites the earlier pick,
                                // so the last in and the last out endpoint win. An interface of
                                // any other class leaves both fields as they were.
                                if(7 == usbInterface.getInterfaceClass() && endpoint.getDirection() == 128) {
                                    this.operator.inEndpoint = endpoint;
                                    // With a single endpoint, that one endpoint serves as both in
                                    // and out.
                                    if(usbInterface.getEndpointCount() == 1) {
                                        this.operator.outEndpoint = endpoint;
                                    }
                                }

                                if(7 == usbInterface.getInterfaceClass() && endpoint.getDirection() == 0) {
                                    this.operator.outEndpoint = endpoint;
                                    if(usbInterface.getEndpointCount() == 1) {
                                        this.operator.inEndpoint = endpoint;
                                    }
                                }

                                ++index;
                            }

                            // The connection opened above is closed and the device is opened a
                            // second time here. The interface is claimed on the new one.
                            this.operator.usbConnection.close();
                            this.operator.usbConnection = this.operator.usbManager.openDevice(this.operator.usbDevice);
                            // Passing true forces a kernel driver off the interface if one holds
                            // it. A failed claim leaves connected false.
                            if(!this.operator.usbConnection.claimInterface(usbInterface, true)) {
                                this.operator.connected = false;
                                return;
                            }
                        }
                        catch(Exception e) {
                            // Catches failures in the steps above, such as the
                            // NullPointerException that a null second connection would raise at
                            // claimInterface.
                            this.operator.connected = false;
                            return;
                        }

                        byte[] rawDescriptors = this.operator.usbConnection.getRawDescriptors();
                        int position = 2;
                        try {
                            byte[] buffer = new byte[0xFF];
                            // GET_DESCRIPTOR for the string whose index is stored at offset 15 of the device descriptor
                            int length = this.operator.usbConnection.controlTransfer(0x80, 6, 768 | rawDescriptors[15], 0, buffer, 0xFF, 0);
                            if(length > 2) {
                                // The string is UTF-16LE; keep only the low byte of each character
                                byte[] chars = new byte[(length - 2) / 2];
                                int count = 0;
                                for(position = 2; position < length; ++position) {
                                    if(position % 2 == 0) {
                                        chars[count] = buffer[position];
                                        ++count;
                                    }
                                }

                                USBOperator.productName = new String(chars, "ASCII");
                            }
                            else if(length < 0) {
                                // A negative return means the control transfer failed.
                                this.operator.connected = false;
                                return;
                            }
                            else {
                                // Reached for lengths 0 to 2, where the reply holds at most its
                                // header. The bytes read from offset 2 are still zero from
                                // allocation, and trim below strips them, leaving an empty name.
                                USBOperator.productName = new String(buffer, 2, length, "ASCII");
                            }

                            USBOperator.productName = USBOperator.productName.trim();
                            // connected becomes true only after a name is stored. An
                            // UnsupportedEncodingException skips this line and is swallowed below,
                            // so connected keeps its earlier value.
                            this.operator.connected = true;
                        }
                        catch(UnsupportedEncodingException e) {
                            e.getStackTrace();
                        }
                    }
                }
            }
        }

        if("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
            // The device is closed only on a detach broadcast carrying the connected device.
            UsbDevice detached = (UsbDevice) intent.getParcelableExtra("device");
            // A null extra or a null stored device skips the close.
            if(detached != null && detached.equals(this.operator.usbDevice)) {
                this.operator.CloseProt();
            }
        }
    }
}
