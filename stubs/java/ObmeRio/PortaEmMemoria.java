// Stand-in for the printer SDK (ObmeRio), which is not served; written from the app's calls in
// PRTAndroidPrint and UsbPermissionReceiver. A device: plain stand-in, no printer is reached.
package ObmeRio;

import java.io.ByteArrayOutputStream;

/**
 * The ports of the stand-in: opening always succeeds, every byte written while open is kept in
 * one buffer shared by all ports (what was "printed", read with getBytesEnviados), writing to a
 * closed port answers -1, and the printer never answers anything to read.
 */
public abstract class PortaEmMemoria implements IPort {
    private static final ByteArrayOutputStream bytesEnviados = new ByteArrayOutputStream();
    private final String tipo;
    private final String modelo;
    private boolean aberta;

    protected PortaEmMemoria(String tipo, String modelo) {
        this.tipo = tipo;
        this.modelo = modelo;
    }

    public static byte[] getBytesEnviados() {
        synchronized (bytesEnviados) {
            return bytesEnviados.toByteArray();
        }
    }

    public static void limparBytesEnviados() {
        synchronized (bytesEnviados) {
            bytesEnviados.reset();
        }
    }

    @Override
    public void InitPort() {
    }

    @Override
    public boolean OpenPort(String portAddress) {
        aberta = true;
        return true;
    }

    @Override
    public boolean IsOpen() {
        return aberta;
    }

    @Override
    public boolean CloseProt() {
        aberta = false;
        return true;
    }

    @Override
    public String GetPortType() {
        return tipo;
    }

    @Override
    public String GetPrinterModel() {
        return modelo;
    }

    @Override
    public int WriteData(byte[] data) {
        return WriteData(data, 0, data.length);
    }

    @Override
    public int WriteData(byte[] data, int length) {
        return WriteData(data, 0, length);
    }

    /** Writes at most the bytes the array holds from start. */
    @Override
    public int WriteData(byte[] data, int start, int length) {
        if (!aberta || data == null) return -1;
        int n = Math.max(0, Math.min(length, data.length - start));
        synchronized (bytesEnviados) {
            bytesEnviados.write(data, start, n);
        }
        return n;
    }

    @Override
    public int ReadData(byte[] buffer, int start, int length) {
        return aberta ? 0 : -1;
    }
}
