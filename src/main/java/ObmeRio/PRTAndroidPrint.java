/*
 * Turns printer operations into byte commands and writes them through one IPort connection, which
 * the constructor picks as a BTOperator, USBOperator or WiFiOperator. Simple settings come from
 * PrinterSetting.MakeComm, which returns the command and leaves its length in a one-element array.
 * Bitmaps, curve text, lines and 2D barcodes are assembled byte by byte here, with 16-bit values
 * split low byte first. Capability checks and some command choices are looked up in HP by printer
 * model. The context, model and HP fields are static and each constructor overwrites context and
 * HP, so every instance shares them; OpenPort should run before bitmap printing because it fixes
 * the strip height.
 */
package ObmeRio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class PRTAndroidPrint implements Serializable {
    
    public static final String TAG = "PRTLIB";
    public static final boolean Dbg = false;

    // port functions
    public static final int ST_OK = 0;
    public static final int ST_ENABLE = 1;
    public static final int ST_BOND = 2;
    public static final int ST_CONNECT = 3;
    
    public static final int BC_HRINONE = 0;
    public static final int BC_HRIUNDER = 1;
    public static final int BC_HRIBELOW = 2;
    
    /**
     * AT_LEFT through AT_RIGHT are the bounds of the alignment checks in PRTPrintBarcode and both
     * private barcode helpers.
     */
    public static final int AT_LEFT = 0;
    public static final int AT_CENTER = 1;
    public static final int AT_RIGHT = 2;
    
    public static final int BC_DEFAULT = 0;
    public static final int BC_UPCA = 65;
    public static final int BC_UPCE = 66;
    public static final int BC_EAN13 = 67;
    public static final int BC_EAN8 = 68;
    public static final int BC_CODE39 = 69;
    public static final int BC_ITF = 70;
    public static final int BC_CODEBAR = 71;
    public static final int BC_CODE93 = 72;
    public static final int BC_CODE128 = 73;

    // Printer Status
    public static final int PS_NORMAL = 0;
    public static final int PS_ERR = 5;
    public static final int PS_PRAPEROUT = 3;
    // Text Code
    public static final String TC_UTF8 = "utf-8";
    public static final String TC_GB2312 = "";

    /**
     * Static, so every instance shares it; set by the three-argument constructor, overwritten by
     * PRTGetCurrentStatus and PRTPrintBarcode2, and read by OpenPort to choose the bitmap density.
     */
    private static String printerModel = null;
    private static String portAddress = "";
    private static Context context = null;
    /**
     * Static and recreated by each constructor, so building a new instance replaces the object
     * that older instances consult.
     */
    private static HPRTPrinter HP = null;
    private static String extraInfo = "";

    /**
     * Stays null when the constructor's port type matched none of the three choices; only InitPort
     * and OpenPort check for that, and every other method dereferences it directly.
     */
    private IPort port = null;
    /**
     * Charset name used by getBytes in PRTSendString, PRTPrintLocalFile and the 2D barcode
     * helpers; it must name a charset Java supports, or those calls throw
     * UnsupportedEncodingException, which becomes false everywhere except PRTSendString.
     */
    public String Language = "";
    /**
     * Set only in OpenPort; true makes both bitmap methods send 24-row strips with mode byte 33,
     * false sends 8-row strips with mode byte 1.
     */
    private boolean highDensity = false;
    /**
     * Each command method passes it a command number, a value, an extra argument and a one-slot
     * array, and then sends as many bytes as the array's slot holds.
     */
    private PrinterSetting commandBuilder = new PrinterSetting();

    /**
     * Picks the IPort implementation from _portType and hands it portAddress, which this
     * constructor has just cleared; printerModel keeps whatever an earlier instance stored.
     */
    public PRTAndroidPrint(Context _context, String _portType) {
        context = _context;
        portAddress = "";
        if (_portType.equals("Bluetooth")) {
            this.port = new BTOperator(context, portAddress);
        } else if (_portType.equals("USB")) {
            this.port = new USBOperator(context, portAddress);
        } else if (_portType.equals("")) {
            this.port = new WiFiOperator(context, portAddress);
        }

        HP = new HPRTPrinter();
    }

    /**
     * Passes _printerModel to the operator and also stores it in the static printerModel, which
     * OpenPort later uses to choose the bitmap density.
     */
    public PRTAndroidPrint(Context _context, String _portType, String _printerModel) {
        context = _context;
        printerModel = _printerModel;

        if (_portType.equals("Bluetooth")) {
            this.port = new BTOperator(context, printerModel);
        } else if (_portType.equals("USB")) {
            this.port = new USBOperator(context, printerModel);
        } else if (_portType.equals("")) {
            this.port = new WiFiOperator(context, printerModel);
        }

        HP = new HPRTPrinter();
    }

    public boolean CloseProt() {
        return this.port.CloseProt();
    }

    public String GetPortType() {
        return this.port.GetPortType();
    }

    /**
     * Returns the model known to the port rather than the static printerModel; the capability
     * methods and several commands look up HP by this value.
     */
    public String GetPrinterName() {
        return this.port.GetPrinterModel();
    }

    public String GetSDKSupportPrinter() {
        return HP.GetSDKSupportPrinter();
    }

    public String GetSDKVersion() {
        Log.d(TAG, "GetSDKVersion...");
        return "";
    }

    public void InitPort() {
        if (this.port == null) {
            return;
        }
        this.port.InitPort();
    }

    public boolean IsOpen() {
        if (this.port.IsOpen()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean OpenPort(String _portAddress) {
        if (this.port == null) {
            return false;
        }

        // Density comes from the static printerModel before the port opens, so it reflects the
        // three-argument constructor's model, not GetPrinterName().
        this.highDensity = HP.CapRead24Rows(printerModel);

        return this.port.OpenPort(_portAddress);
    }

    /**
     * b[0], left there by MakeComm, is the byte count sent; only -1 from WriteData counts as
     * failure, so any other return, including 0, gives true.
     */
    public boolean PRTAlignType(int _alignType) {
        Log.d(TAG, "AlignType...");
        boolean res = false;
        byte[] b = new byte[1];
        byte[] PBCommand = commandBuilder.MakeComm(6, _alignType, 0, b);

        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * Each PRTCap method passes the port's model name from GetPrinterName to the matching HP
     * method and returns its answer unchanged.
     */
    public boolean PRTCapBKPrintMode() {
        return HP.CapPrintBK(GetPrinterName());
    }

    public boolean PRTCapPaperCut() {
        return HP.CapPaperCut(GetPrinterName());
    }

    public boolean PRTCapPrintBarcode() {
        return HP.CapPrintBarcode(GetPrinterName());
    }

    public boolean PRTCapPrintBarcode2() {
        return HP.CapPrintBarcode2(GetPrinterName());
    }

    public boolean PRTCapPrintCurveText() {
        return HP.CapPrintCurveText(GetPrinterName());
    }

    public boolean PRTCapPrintHLine() {
        return HP.CapPrintHLine(GetPrinterName());
    }

    public boolean PRTCapPrintMiniFont() {
        return HP.CapPrintMiniFont(GetPrinterName());
    }

    public boolean PRTCapRemainingPower() {
        return HP.CapRemainingPower(GetPrinterName());
    }

    public boolean PRTCloseConnect() {
        Log.d(TAG, "CloseConnect...");
        boolean res = false;
        res = this.CloseProt();
        if (res == true) {
            Log.d(TAG, "CloseConnect succeed");
        }
        return res;
    }

    /**
     * true maps to value 1 and false to 0 for command 7.
     */
    public boolean PRTDuplePrint(boolean _isDuplePrint) {

        Log.d(TAG, "DuplePrint...");
        boolean res = false;
        byte[] b = new byte[1];

        byte[] PBCommand = commandBuilder.MakeComm(7, _isDuplePrint ? 1 : 0, 0, b);


        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Returns false without writing anything when the capability check for the port's model fails.
     */
    public boolean PRTEnterBKPrintMode(int _beginY, int _totalY) {
        Log.i(TAG, "EnterBKPrintMode...");

        if (!HP.CapPrintBK(GetPrinterName())) {
            return false;
        }

        boolean res = false;
        byte[] b = new byte[]{};

        Log.i(TAG, "PrintMode: begin:" + String.format("", _beginY) + "   end:" + String.format("", _totalY));
        Log.i(TAG, "PrintModeCMD:" + String.format("", b[0]) + "  " + String.format("", b[0]) +
                "  " + String.format("", b[1]) + "  " + String.format("", b[2]) +
                "  " + String.format("", b[3]) + "  " + String.format("", b[4]) +
                "  " + String.format("", b[5]));
        if (this.port.WriteData(b, 6) != -1) {
            res = true;
            Log.i(TAG, "EnterBKPrintMode successful...");
        } else {
            res = false;
        }
        return res;
    }

    public boolean PRTExitBKPrintMode() {
        if (!HP.CapPrintBK(GetPrinterName())) {
            return false;
        }

        boolean res = false;
        byte[] b = new byte[]{};

        if (this.port.WriteData(b, 2) != -1) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * _lineNumber reaches command 1 without any range check here.
     */
    public boolean PRTFeedLines(int _lineNumber) {
        Log.d(TAG, "FeedLines...");
        boolean res = false;
        byte[] b = new byte[1];
        byte[] PBCommand = commandBuilder.MakeComm(1, _lineNumber, 0, b);


        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }

        return res;
    }

    public boolean PRTFormatString(boolean _isBold, boolean _isUnderline, boolean _isFontDoubleHeight, boolean _isFontDoubleWidth, boolean _isDoubleHW) {
        Log.d(TAG, "FormatString...");

        // With every flag false nothing is sent and true is returned, so an all-false call cannot
        // be used to clear earlier formatting.
        if (!_isBold && !_isUnderline && !_isFontDoubleHeight && !_isFontDoubleWidth && !_isDoubleHW) {
            return true;
        }

        boolean res = false;
        byte[] b = new byte[1];


        // The five flags are folded into one value by MakeFormat and sent as command 13.
        int iFormatValue = commandBuilder.MakeFormat(_isBold, _isUnderline, _isFontDoubleHeight, _isFontDoubleWidth, _isDoubleHW);
        byte[] PBCommand = commandBuilder.MakeComm(13, iFormatValue, 0, b);


        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }

        return res;
    }

    public int PRTGetCurrentStatus() {

        printerModel = GetPrinterName();
        // Starts from PS_PRAPEROUT, and only a read byte equal to the model's normal code turns it
        // into PS_NORMAL, so PS_ERR is never returned.
        int iStatus = PS_PRAPEROUT;
        byte[] CMDBuffer = {0x1b, 0x76};
        byte[] emptybyte = new byte[]{};
        byte[] value = new byte[1];

        // The state code type reported for the model selects which request is written before the
        // one-byte read.
        if (HP.GetPrinterStateCodeType(printerModel) == 1) {
            this.port.WriteData(emptybyte, 3);
        } else {
            this.port.WriteData(CMDBuffer, 2);
        }

        // The count returned by ReadData is ignored; if nothing arrives, value[0] keeps the 0 it
        // was created with and is compared as is.
        this.port.ReadData(value, 0, 1);

        if (value[0] == (byte) HP.GetPrinterNormalStateCode(printerModel)) {
            iStatus = PS_NORMAL;
        }

        return iStatus;
    }

    /**
     * Waits 100 ms after the request, reads four bytes and maps the third: 0x30 gives Full, 0x31
     * High and 0x32 Middle, while unknown bytes and any exception give Error.
     */
    public String PRTGetRemainingPower() {

        String remaingpower = "Error";
        byte[] b = new byte[]{};

        try {
            this.port.WriteData(b, 3);
            Thread.sleep(100);
            byte[] buf = new byte[4];
            this.port.ReadData(buf, 0, 4);

            switch (buf[2]) {
                case 0x30:
                    remaingpower = "Full";
                    break;
                case 0x31:
                    remaingpower = "High";
                    break;
                case 0x32:
                    remaingpower = "Middle";
                    break;
                case 0x33:
                    remaingpower = "";
                    break;
                default:
                    remaingpower = "Error";

            }
        } catch (Exception e) {
            remaingpower = "Error";
        }

        return remaingpower;

    }

    public boolean PRTGotoNextLabel() {
        Log.d(TAG, "PRTGotoNextLabel...");

        boolean res = false;
        byte[] b = new byte[]{};
        if (this.port.WriteData(b, 2) != -1) {

            res = true;
        } else {
            res = false;
        }
        return res;

    }

    public boolean PRTOppositeColor(boolean _isOpposite) {
        Log.d(TAG, "OppositeColor...");

        boolean res = false;
        byte[] b = new byte[1];

        byte[] PBCommand = commandBuilder.MakeComm(4, _isOpposite ? 1 : 0, 0, b);


        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Sends one three-byte command whose last byte is 0 when _full is true and 1 otherwise; it
     * returns false only when WriteData returns -1.
     */
    public boolean PRTPaperCut(boolean _full) {
        byte[] buffer = new byte[3];
        buffer[0] = 0x1d;
        buffer[1] = 0x56;

        if (_full) {
            buffer[2] = 0;
            if (this.port.WriteData(buffer, 3) != -1) {
                return true;
            }
        } else {
            buffer[2] = 1;
            if (this.port.WriteData(buffer, 3) != -1) {
                return true;
            }
        }

        return false;
    }

    public boolean PRTPrintBarcode(int _type, int _barWidth, int _barHeight, int _barAlign, String _barContent) {
        Log.d(TAG, "PrintBarcode...");
        boolean res = false;
        int BTP_barWidth = 2;
        int BTP_barHeight = 36;
        int BTP_barAlign = 0;
        
        // A width outside 1..4 falls back to 2, a height of 0 or less to 36, and an alignment
        // outside AT_LEFT..AT_RIGHT to 2; for example (7, -5, 9) becomes (2, 36, 2).
        if (_barWidth > 0 && _barWidth <= 4) {
            BTP_barWidth = _barWidth;
        } else {
            BTP_barWidth = 2;
        }

        if (_barHeight > 0) {
            BTP_barHeight = _barHeight;
        } else {
            BTP_barHeight = 36;
        }

        if (_barAlign >= AT_LEFT && _barAlign <= AT_RIGHT) {
            BTP_barAlign = _barAlign;
        } else {
            BTP_barAlign = 2;
        }

        byte[] b = new byte[1];

        // Four commands go out in order (10 width, 11 height, 12 align, 8 type and length), then
        // the content; the first -1 from WriteData returns false at once, leaving earlier settings
        // applied.
        byte[] PBCommand = commandBuilder.MakeComm(10, BTP_barWidth, 0, b);
        // Function: Set bar code width (Length)
        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        }
        else return false;
        // Debug dump of the first three command bytes in hex, which needs MakeComm to have
        // returned at least three bytes or the indexing throws.
        System.out.println("BTP_barWidth " + PBCommand.length);
        for (int i = 0 ; i < 3; i++){
            int iv = PBCommand[i] & 0xFF;
            System.out.print(Integer.toHexString(iv) + " ");
        }
        System.out.println("");

        b = new byte[1];
        PBCommand = commandBuilder.MakeComm(11, BTP_barHeight, 0, b);
        // Function: Set bar code height
        if (this.port.WriteData(PBCommand, b[0]) != -1) {
        
            res = true;
        }

        else return false;
        System.out.println("BTP_barHeight " + PBCommand.length);
        for (int i = 0 ; i < 3; i++){
            int iv = PBCommand[i] & 0xFF;
            System.out.print(Integer.toHexString(iv) + " ");
        }
        System.out.println("");
        b = new byte[1];
        PBCommand = commandBuilder.MakeComm(12, BTP_barAlign, 0, b);
        // Function: Set text align
        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        }
        else return false;
        System.out.println("" + PBCommand.length);
        for (int i = 0 ; i < 3; i++){
            int iv = PBCommand[i] & 0xFF;
            System.out.print(Integer.toHexString(iv) + " ");
        }
        System.out.println("");
        b = new byte[1];
        // The length argument is the character count, while the bytes sent below come from
        // getBytes with the platform default charset; the two agree only when every character
        // encodes to one byte.
        PBCommand = commandBuilder.MakeComm(8, _type, _barContent.length(), b);
        // Function: Print barcode of the given type and content length
        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        }
        else return false;
        System.out.println("BTP_barCode " + PBCommand.length);
        for (int i = 0 ; i < 3; i++){
            int iv = PBCommand[i] & 0xFF;
            System.out.print(Integer.toHexString(iv) + " ");
        }
        System.out.println("");

        b = _barContent.getBytes();

        if (this.port.WriteData(b, b.length) != -1) {
            res = true;
        }
        else return false;
        System.out.println("BTP_barSTR " + b.length);
        for (int i = 0 ; i < b.length; i++){
            int iv = b[i] & 0xFF;
            System.out.print(Integer.toHexString(iv) + " ");
        }
        System.out.println("");

        return res;
    }

    /**
     * Refreshes the static printerModel from the port and lets the HP barcode type string for that
     * model pick one of the private encoders; if it matches neither, nothing is sent and false is
     * returned.
     */
    public boolean PRTPrintBarcode2(int _barAlign, int _barLeftPadding, int _type, int _barWidth, int _barHeight, String _barContent) {
        printerModel = GetPrinterName();
        String str = HP.GetPrintBarcode2Type(printerModel);
        if (str.equals("")) {
            return this.printBarcodeType2(_barAlign, _barLeftPadding, _type, _barWidth, _barHeight, _barContent);
        }
        if (str.equals("")) {
            return this.printBarcodeType1(_barAlign, _barLeftPadding, _type, _barWidth, _barHeight, _barContent);
        }
        return false;
    }

    public boolean PRTPrintBitmap(Bitmap _printBM, int _printInterval) {
        if (_printBM == null) {
            return false;
        }

        int value = 0x0;
        int length = 0;
        byte n1 = 0;


        // Set line spacing to 0
        byte[] PrintCMD = new byte[]
                {
                        (byte) '\u001b',
                        '3',
                        n1,
                };
        // Sent before the strips so that consecutive strips touch; its WriteData result is not
        // checked.
        this.port.WriteData(PrintCMD, PrintCMD.length);


        int yPos = 0;

        int imageWidth = _printBM.getWidth();
        int imageHeight = _printBM.getHeight();
        // lineHeight equals dpiHeight below, so yPos advances by exactly one strip per pass.
        int lineHeight = this.highDensity ? 24 : 8;

        while (yPos < imageHeight) {
            byte[] item = null;

            imageWidth = _printBM.getWidth();
            imageHeight = _printBM.getHeight();

            if (yPos < imageHeight) {
                int l = imageHeight - yPos;// 剩下的高度
                int dpiHeight = this.highDensity ? 24 : 8;
                // k is the number of rows actually taken for this strip: dpiHeight, or fewer on
                // the last one; a 20-row image in 8-dot mode gives strips at y 0, 8 and 16 with k
                // 8, 8 and 4, the missing rows staying white.
                int k = l > dpiHeight ? dpiHeight : l;

                // i1 is the number of bytes per column: 1 in 8-dot mode, 3 in 24-dot mode.
                int i1 = dpiHeight / 8;

                // Five header bytes, imageWidth*i1 column bytes and one trailing 0x0A; width 384
                // in 8-dot mode gives 390 bytes.
                length = 6 + imageWidth * i1;

                item = new byte[length];
                //The default fill 0
                for (int j1 = 0; j1 < item.length; j1++) {
                    item[j1] = 0;
                }

                value = 33;

                item[0] = 27;
                item[1] = 42;
                if (!this.highDensity) value = 1;
                item[2] = (byte) value;
                // Width goes out low byte then high byte, so 384 becomes 0x80, 0x01.
                item[3] = (byte) (imageWidth % 256);
                item[4] = (byte) (imageWidth / 256);

                int[] p = new int[imageWidth * k];
                // Only this strip's k rows are fetched, row by row, so the pixel at column c and
                // row r sits at p[c + r*imageWidth].
                _printBM.getPixels(p, 0, imageWidth, 0, yPos, imageWidth, k);

                int currentByte = 5;

                for (int k2 = 0; k2 < imageWidth; k2++) {
                    int l2 = 0;

                    for (int i3 = 0; i3 < k; i3++) {

                        l2++;

                        int j3 = p[k2 + i3 * imageWidth];

                        // l2 counts rows within the current byte; past eight it moves on to the
                        // next byte of the same column, which can only happen in 24-dot mode.
                        if (l2 > 8) {
                            ++currentByte;

                            l2 = 1;
                        }

                        // -1 is opaque white (0xFFFFFFFF), so it is skipped without any colour
                        // math.
                        if (j3 == -1)
                            continue;// white pixels stay 0
                        // Row 1 of a byte maps to bit 0x80 and row 8 to 0x01, so the top pixel is
                        // the most significant bit.
                        int k3 = 1 << 8 - l2;

                        int r = Color.red(j3);
                        int g = Color.green(j3);
                        int b = Color.blue(j3);
                        // A pixel prints when the plain average of red, green and blue is below
                        // 128; (200, 50, 50) averages 100 and prints. Alpha is ignored, so a
                        // transparent pixel with dark channels prints too.
                        int singleColor = ((r + g + b) / 3);
                        int d = 128;
                        if (singleColor < d) {
                            item[currentByte] = (byte) (item[currentByte] | k3);
                        }
                    }

                    // Jumps to the first byte of the next column however many rows this column
                    // used.
                    currentByte = 5 + (k2 + 1) * i1;
                }

                item[item.length - 1] = 0xA;
            }

            if (item == null) {
                break;
            }
            // Each strip is written whole; the WriteData result is ignored, so a failed write
            // neither stops the loop nor changes the return value.
            this.port.WriteData(item, item.length);
            yPos += lineHeight;
            try {
                // Pauses _printInterval ms between strips; an interrupt only cuts the current
                // pause short and the loop goes on.
                Thread.sleep(_printInterval);
            } catch (InterruptedException e) {
            }

        }

        if (yPos >= imageHeight) {
            //restore defaultDy
            byte[] PrintCMD1 = new byte[]
                    {
                            (byte) '\u001b',
                            '2',
                    };
            // Runs once yPos has passed the last row, after every strip has been written, and then
            // true is returned.
            this.port.WriteData(PrintCMD1, PrintCMD1.length);
            return true;
        } else {
            return false;
        }

    }

    public boolean PRTPrintCurveText(int _type, int _height, String _value) {
        if (!HP.CapPrintCurveText(GetPrinterName())) {
            return false;
        }

        boolean res = false;
        try {
            // Text is encoded with TC_GB2312; an UnsupportedEncodingException returns false before
            // anything is written.
            byte[] b = _value.getBytes(TC_GB2312);
            // Five header bytes, the encoded text and a trailing zero; _type is cut to one byte
            // and _height split low/high, so 300 becomes 0x2C, 0x01.
            byte[] b1 = new byte[5 + b.length + 1];
            b1[0] = 0x1d;
            b1[1] = 0x22;
            b1[2] = (byte) _type;
            //LowByte, HighByte
            b1[3] = (byte) (_height % 256);
            b1[4] = (byte) (_height / 256);
            int k = 5;
            for (int h = 0; h < b.length; h++) {

                b1[k++] = b[h];
            }
            b1[b1.length - 1] = 0x0;

            if (this.port.WriteData(b1, b1.length) != -1) {
                res = true;
            } else {
                res = false;
            }
        } catch (UnsupportedEncodingException e) {
            res = false;
        }
        return res;
    }

    public boolean PRTPrintHLines(int _count, int[] _value) {
        if (!HP.CapPrintHLine(GetPrinterName())) {
            return false;
        }

        boolean res = false;

        // _count must be 0..7, otherwise false with nothing sent; each line takes two values from
        // _value, so it needs 2*_count entries. _count 2 builds 3 + 8 = 11 bytes from
        // _value[0..3], each value low byte first.
        if (_count >= 0 && _count < 8) {
            byte[] b = new byte[3 + _count * 4];
            b[0] = 0x1d;
            b[1] = 0x27;
            b[2] = (byte) _count;
            int k = 3;

            for (int h = 0; h < _count * 2; h++) {
                //LowByte, HighByte
                b[k++] = (byte) (_value[h] % 256);
                b[k++] = (byte) (_value[h] / 256);
            }

            if (this.port.WriteData(b, b.length) != -1) {
                res = true;
            } else {
                res = false;
            }
        }

        return res;
    }

    public boolean PRTPrintLabelBitmap(Bitmap _printBM, int _outLeft, int _outTop, int _bitmapWidth, int _bitmapHeight) {
        if (_printBM == null) {
            return false;
        }

        byte[] PrintCMD = new byte[10];
        PrintCMD[0] = 0x18;
        // Only the first byte of the ten-byte buffer goes out here; the same buffer is then
        // overwritten with the placement header.
        this.port.WriteData(PrintCMD, 1);


        PrintCMD[0] = 0x1b;
        PrintCMD[1] = 0x57;

        //LowByte, HighByte
        PrintCMD[2] = (byte) (_outLeft % 256);
        PrintCMD[3] = (byte) (_outLeft / 256);

        //LowByte, HighByte
        PrintCMD[4] = (byte) (_outTop % 256);
        PrintCMD[5] = (byte) (_outTop / 256);

        //LowByte, HighByte
        PrintCMD[6] = (byte) (_bitmapWidth % 256);
        PrintCMD[7] = (byte) (_bitmapWidth / 256);

        //LowByte, HighByte
        PrintCMD[8] = (byte) (_bitmapHeight % 256);
        PrintCMD[9] = (byte) (_bitmapHeight / 256);

        this.port.WriteData(PrintCMD, 10);

        int yPos = 0;

        int imageWidth = _printBM.getWidth();
        int imageHeight = _printBM.getHeight();
        int lineHeight = this.highDensity ? 24 : 8;

        while (yPos < imageHeight) {
            byte[] item = null;
            int l;
            imageWidth = _printBM.getWidth();
            imageHeight = _printBM.getHeight();

            if (yPos >= imageHeight) {
                break;
            }

            l = imageHeight - yPos;
            int dpiHeight = this.highDensity ? 24 : 8;
            int k = l > dpiHeight ? dpiHeight : l;

            int i1 = dpiHeight / 8;
            // Unlike PRTPrintBitmap, a strip here has no trailing byte, so its length is 5 +
            // imageWidth*i1; no line-spacing command is sent first and there is no pause between
            // strips.
            int length = 5 + imageWidth * i1;

            item = new byte[length];

            //The default fill 0
            for (int j1 = 0; j1 < item.length; j1++) {
                item[j1] = 0;
            }

            item[0] = 0x1b;
            item[1] = 0x2a;
            if (this.highDensity)// 24-dot density
            {
                item[2] = (byte) 33;
            } else// 8-dot density
            {
                item[2] = (byte) 1;
            }

            //LowByte, HighByte
            item[3] = (byte) (imageWidth % 256);
            item[4] = (byte) (imageWidth / 256);

            int p[] = new int[imageWidth * k];
            _printBM.getPixels(p, 0, imageWidth, 0, yPos, imageWidth, k);

            int currentByte = 5;

            for (int k2 = 0; k2 < imageWidth; k2++) {
                int l2 = 0;

                for (int i3 = 0; i3 < k; i3++) {

                    l2++;

                    // Same packing as PRTPrintBitmap: top row in bit 0x80, a pixel prints when its
                    // RGB average is under 128, and opaque white (-1) is skipped.
                    int j3 = p[k2 + i3 * imageWidth];

                    if (l2 > 8) {
                        ++currentByte;

                        l2 = 1;
                    }

                    if (j3 == -1)
                        continue;

                    else {

                        int k3 = 1 << 8 - l2;

                        int r = Color.red(j3);
                        int g = Color.green(j3);
                        int b = Color.blue(j3);
                        int singleColor = ((r + g + b) / 3);
                        int d = 128;
                        if (singleColor < d) {
                            item[currentByte] = (byte) (item[currentByte] | k3);
                        }

                    }

                }

                currentByte = 5 + (k2 + 1) * i1;
            }


            //Send the building block data to the printer
            this.port.WriteData(item, item.length);

            // yPos moves by a full strip even after the last, shorter strip, which is what ends
            // the loop.
            yPos += lineHeight;
        }

        if (yPos >= imageHeight) {
            // print the page
            byte[] PrintCMD2 = new byte[1];
            PrintCMD2[0] = 0xC;
            this.port.WriteData(PrintCMD2, PrintCMD2.length);
            return true;
        } else {
            return false;
        }

    }

    public boolean PRTPrintLocalFile(String _filePath, String _code) {
        Log.d(TAG, "PrintLocalFile...");

        boolean res = false;
        try {
            StringBuffer localStringBuffer = new StringBuffer();
            // Opening the stream throws for a missing or unreadable path, and the catch turns that
            // into false before the exists check is reached.
            FileInputStream localFileInputStream = new FileInputStream(_filePath);
            String _textCode = _code;
            InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream, _textCode);
            BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);

            File file = new File(_filePath);
            if (file.exists()) {
                // Lines are read while the reader reports ready, and each gets '\n' appended, so
                // CRLF endings and a missing final newline both come out as '\n'.
                while (localBufferedReader.ready()) {
                    localStringBuffer.append(localBufferedReader.readLine() + "\n");
                }
                Log.d(TAG, "PrintLocalFile --> Read file succeed");

                // Text decoded with _code is re-encoded with Language before sending, so the
                // file's charset and the printer's can differ.
                byte[] b = localStringBuffer.toString().getBytes(this.Language);

                this.port.WriteData(b, b.length);

                // true is set once the write call returns, whatever WriteData reported.
                res = true;
            } else {
                Log.d(TAG, "PrintLocalFile --> Local file is invalid");
                res = false;
            }

            localBufferedReader.close();

        } catch (Exception ex) {
            res = false;
            Log.d(TAG, "PrintLocalFile --> Operate failed");
            ex.printStackTrace();
        }
        return res;
    }

    public boolean PRTPrintRevolve(int _degree) {
        Log.d(TAG, "Reset...");
        boolean res = false;
        byte[] b = new byte[1];

        // _degree reaches command 17 without any range check here.
        byte[] PBCommand = commandBuilder.MakeComm(17, _degree, 0, b);


        if (this.port.WriteData(PBCommand, b[0]) != -1) {

            res = true;
        } else {
            res = false;
        }

        return res;
    }

    public boolean PRTReset() {
        Log.d(TAG, "Reset...");
        boolean res = false;
        byte[] b = new byte[1];
        // Command 0 with value and extra argument both zero.
        byte[] PBCommand = commandBuilder.MakeComm(0, 0, 0, b);

        if (this.port.WriteData(PBCommand, b[0]) != -1) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    public boolean PRTSendBuffer(byte[] _print, int _length) {
        Log.d(TAG, "SendBuffer...");
        boolean res = false;
        // Success here needs a positive count, stricter than the != -1 test elsewhere, so a write
        // reporting 0 bytes returns false.
        if (this.port.WriteData(_print, _length) > 0) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    public boolean PRTSendBuffer(byte[] _print, int _start, int _length) {
        Log.d(TAG, "SendBuffer...");
        boolean res = false;
        if (this.port.WriteData(_print, _start, _length) > 0) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Encodes with Language and lets UnsupportedEncodingException reach the caller instead of
     * returning false.
     */
    public boolean PRTSendString(String _printData) throws UnsupportedEncodingException {
        Log.d(TAG, "SendString...");
        boolean res = false;

        byte[] b = _printData.getBytes(this.Language);
        if (this.port.WriteData(b, b.length) != -1) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    public boolean PRTSetLineSpace(int _pitch) {
        Log.d(TAG, "SetLineSpace...");
        boolean res = false;

        byte[] b = new byte[1];

        // -1 selects MakeComm(5, 0, 1) instead of passing the pitch, so -1 itself never reaches
        // the printer as a pitch value.
        if (-1 == _pitch) {
            byte[] PBCommand = commandBuilder.MakeComm(5, 0, 1, b);

            if (this.port.WriteData(PBCommand, b[0]) != -1) {
                res = true;
            } else {
                res = false;
            }
        } else {
            byte[] PBCommand = commandBuilder.MakeComm(5, _pitch, 0, b);

            if (this.port.WriteData(PBCommand, b[0]) != -1) {
                res = true;
            } else {
                res = false;
            }
        }

        return res;
    }

    /*
     * Set page print mode
     */
    public boolean PRTSetPagePrintModel() {
        Log.d(TAG, "PRTSetStandardPrintModel...");

        boolean res = false;
        byte[] b = new byte[]{};
        if (this.port.WriteData(b, 2) != -1) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    public boolean PRTSetPrintPosition(int _x, int _y) {
        Log.d(TAG, "SetPrintPosition...");
        boolean res = false;
        byte[] b = new byte[1];
        
        // X goes through command 2 and Y through command 3; a failed X write returns false before
        // Y is sent.
        byte[] PBCommand = commandBuilder.MakeComm(2, _x, 0, b);
        
        if (this.port.WriteData(PBCommand, b[0]) == -1) {
            return false;
        }
        
        b = new byte[1];
        PBCommand = commandBuilder.MakeComm(3, _y, 0, b);
        
        if (this.port.WriteData(PBCommand, b[0]) != -1) {
            res = true;
        }
        
        return res;
    }

    /*
     * Set Standard Print Model
     */
    public boolean PRTSetStandardPrintModel() {
        Log.d(TAG, "PRTSetStandardPrintModel...");
        boolean res = false;
        byte[] b = new byte[]{};
        if (this.port.WriteData(b, 2) != -1) {
            res = true;
        } else {
            res = false;
        }

        return res;
    }

    /**
     * These pass-throughs return the port's own counts; -1 is the value the command methods above
     * treat as failure.
     */
    public int ReadData(byte[] _data, int _startIdex, int _length) {
        int i = this.port.ReadData(_data, _startIdex, _length);
        return i;
    }

    public int WriteData(byte[] _print) {
        int i = this.port.WriteData(_print);
        return i;
    }

    public int WriteData(byte[] _print, int _length) {
        int i = this.port.WriteData(_print, _length);
        return i;
    }

    public int WriteData(byte[] _print, int _start, int _length) {
        int i = this.port.WriteData(_print, _start, _length);
        return i;
    }
    
    private boolean printBarcodeType1(int _barAlign, int _barLeftPadding, int _type, int _barWidth, int _barHeight, String _barContent) {
        try {
            boolean res = false;

            byte[] b = new byte[9];

            // Alignment must be AT_LEFT..AT_RIGHT and padding 0..48, otherwise false; padding is
            // multiplied by 8 and sent low byte then high, so 40 becomes 320, i.e. 0x40, 0x01.
            if (_barAlign >= AT_LEFT && _barAlign <= AT_RIGHT) {
                b[0] = 0x1b;
                b[1] = 0x61;
                b[2] = (byte) _barAlign;
            } else {
                return false;
            }
            // The nine-byte buffer is reused: only its first three bytes are sent here, and its
            // first four for the padding command.
            if (this.port.WriteData(b, 3) != -1) {
                res = true;
            } else {
                return false;
            }

            if (_barLeftPadding >= 0 && _barLeftPadding <= 48) {
                b[0] = 0x1d;
                b[1] = 0x4c;
                int _leftMar = _barLeftPadding * 8;
                b[2] = (byte) _leftMar;
                b[3] = (byte) ((_leftMar >> 8) & 0xff);
            } else {
                return false;
            }
            if (this.port.WriteData(b, 4) != -1) {
                res = true;
            } else {
                return false;
            }

            if (!GetPrinterName().equals("")) {
                b = new byte[9];

                b[0] = 0x1d;
                b[1] = 0x28;
                b[2] = 0x6b;
                b[3] = 0x04;
                b[4] = 0x00;
                b[5] = 0x31;
                b[6] = 0x41;
                // _type, _barWidth and _barHeight are each cut to a single byte in their commands.
                b[7] = (byte) _type;
                b[8] = 0x0;

                if (this.port.WriteData(b, b.length) != -1) {
                    res = true;

                } else {
                    return false;
                }
            }

            b = new byte[8];

            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = 0x03;
            b[4] = 0x00;
            b[5] = 0x31;
            b[6] = 0x43;
            b[7] = (byte) _barWidth;

            if (this.port.WriteData(b, 8) != -1) {
                res = true;

            } else {
                return false;
            }

            b = new byte[8];

            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = 0x03;
            b[4] = 0x00;
            b[5] = 0x31;
            b[6] = 0x45;
            b[7] = (byte) _barHeight;

            if (this.port.WriteData(b, 8) != -1) {
                res = true;

            } else {
                return false;
            }

            b = new byte[]{};

            if (this.port.WriteData(b, 5) != -1) {
                res = true;
            } else {
                return false;
            }

            // Content is encoded with Language and followed by a single zero byte.
            byte[] b1 = _barContent.getBytes(Language);

            if (this.port.WriteData(b1, b1.length) != -1) {
                res = true;
            } else {
                return false;
            }

            b1 = new byte[]{0x0};

            if (this.port.WriteData(b1, b1.length) != -1) {
                res = true;
            } else {
                return false;
            }

            // Any exception, for example an unknown Language charset, becomes false; commands
            // already written stay sent.
            return res;
        } catch (Exception ex) {
            return false;
        }
    }

    // 2D barcode
    private boolean printBarcodeType2(int _barAlign, int _barLeftPadding, int _type, int _barWidth, int _barHeight, String _barContent) {
        try {
            boolean res = false;
            int temp = 0;
            byte[] b = new byte[9];

            if (_barAlign >= AT_LEFT && _barAlign <= AT_RIGHT) {
                b[0] = 0x1b;
                b[1] = 0x61;
                b[2] = (byte) _barAlign;
            } else {
                return false;
            }
            if (this.port.WriteData(b, 3) != -1) {
                res = true;
            } else {
                return false;
            }

            if (_barLeftPadding >= 0 && _barLeftPadding <= 48) {
                b[0] = 0x1d;
                b[1] = 0x4c;
                int _leftMar = _barLeftPadding * 8;
                b[2] = (byte) _leftMar;
                b[3] = (byte) ((_leftMar >> 8) & 0xff);
            } else {
                return false;
            }
            if (this.port.WriteData(b, 4) != -1) {
                res = true;
            } else {
                return false;
            }

            // The type command is sent unconditionally here, unlike in printBarcodeType1.
            b = new byte[9];
            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = 0x04;
            b[4] = 0x00;
            b[5] = 0x31;
            b[6] = 0x41;
            b[7] = (byte) _type;
            b[8] = 0x0;

            if (this.port.WriteData(b, b.length) != -1) {
                res = true;

            } else {
                return false;
            }

            b = new byte[8];

            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = 0x03;
            b[4] = 0x00;
            b[5] = 0x31;
            b[6] = 0x43;
            b[7] = (byte) _barWidth;

            if (this.port.WriteData(b, 8) != -1) {
                res = true;

            } else {
                return false;
            }

            b = new byte[8];

            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = 0x03;
            b[4] = 0x00;
            b[5] = 0x31;
            b[6] = 0x45;
            b[7] = (byte) _barHeight;

            if (this.port.WriteData(b, 8) != -1) {
                res = true;

            } else {
                return false;
            }

            // 9 bytes: the print command below sends the whole buffer
            b = new byte[9];
            // temp is the encoded content length plus 3, split low/high into bytes 3 and 4; "ABC"
            // in a single-byte charset gives 6, i.e. 0x06, 0x00.
            temp = _barContent.getBytes(Language).length;
            temp = temp + 3;
            b[0] = 0x1d;
            b[1] = 0x28;
            b[2] = 0x6b;
            b[3] = (byte) temp;
            b[4] = (byte) (temp >> 8);
            b[5] = 0x31;

            b[6] = 0x50;
            b[7] = 0x30;

            // Only eight bytes go out here; the content follows as raw bytes in the next write.
            if (this.port.WriteData(b, 8) != -1) res = true;
            else return false;

            byte[] b1 = _barContent.getBytes(Language);

            if (this.port.WriteData(b1, b1.length) != -1) {
                res = true;
            } else {
                return false;
            }

            // The same buffer becomes a second command: bytes 3 and 6 change and all nine bytes
            // are sent, with byte 7 still 0x30 and byte 8 still 0 from allocation.
            b[3] = 3;
            b[6] = 81;

            // This last write matters only when it returns -1; otherwise res keeps the value set
            // by the content write.
            if (this.port.WriteData(b, 9) != -1) {
            } else {
                return false;
            }

            return res;
        } catch (Exception ex) {
            return false;
        }
    }
}
