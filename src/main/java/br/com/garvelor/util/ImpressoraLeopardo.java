/*
 * Wraps a PRTAndroidPrint printer with boolean methods for opening and closing its port, feeding
 * paper, formatting and aligning text, sending text and printing barcodes. The constructor opens
 * the port once to send the base settings and then closes it, so callers call abrirPorta before
 * printing and fecharPorta afterward. Exceptions, and a closed port where it is checked, give
 * false and set impressoraDesconectada, which callers read to detect a lost printer. Only a
 * successful abrirPorta clears it.
 */
package br.com.garvelor.util;

import ObmeRio.PRTAndroidPrint;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class ImpressoraLeopardo {

    private PRTAndroidPrint printer;
    private String tipoConexao, endereco;
    /**
     * Code page selected on the printer by the ESC t command in configParametros. enviarComando
     * encodes its text bytes with DEFAULT_CHARSET.
     */
    private final int intLanguageNum = 16;
    private final String DEFAULT_CHARSET= "iso8859-1";
    private boolean impressoraDesconectada;
    private Context contexto;

    public static final int ALINHAR_ESQUERDA = 0; // Alinhar texto a esquerda
    public static final int ALINHAR_MEIO = 1; // Centralizar texto
    public static final int ALINHAR_DIREITA = 2; // Alinhar texto a direita

    /**
     * Position of the human-readable text, used for imprimirCodBarra's mostrarCodBarra argument.
     */
    public static final int NAO_MOSTRAR_CONTEUDO_CODBARRA = 0;
    public static final int MOSTRAR_CONTEUDO_CODBARRA_ACIMA = 1;
    public static final int MOSTRAR_CONTEUDO_CODBARRA_ABAIXO = 2;
    public static final int MOSTRAR_CONTEUDO_CODBARRA_ACIMA_ABAIXO = 3;

    /**
     * Barcode types passed to imprimirCodBarra as tipoCodBarra.
     */
    public static final int BC_UPCA = 65;
    public static final int BC_UPCB = 66;
    public static final int BC_EAN13 = 67;
    public static final int BC_EAN8 = 68;
    public static final int BC_CODE39 = 69;
    public static final int BC_ITF = 70;
    public static final int C_CODEBAR = 71;
    public static final int BC_CODE93 = 72;
    public static final int BC_CODE128 = 73;

    public ImpressoraLeopardo(Context contexto, String tipoConexao, String enderecoConexao) {
        impressoraDesconectada = false;
        this.tipoConexao = tipoConexao;
        endereco = enderecoConexao;
        this.contexto = contexto;

        printer = new PRTAndroidPrint(this.contexto, tipoConexao, enderecoConexao);

        // A failed open only sets the flag, and configParametros still runs against the port that
        // failed to open.
        if(!abrirPorta())
            impressoraDesconectada = true;

        configParametros();
        // The port is closed after setup, so each print job reopens it with abrirPorta.
        fecharPorta();
    }

    private void configParametros() {
        configuraEspacoLinhas(40);

        // ESC t n: the bytes 0x1B and 0x74, followed by the code page number.
        byte[] sendText = new byte[3];
        sendText[0] = 0x1B;
        sendText[1] = 0x74;
        sendText[2] = (byte)intLanguageNum;

        try {
            printer.WriteData(sendText, sendText.length);
        } catch (Exception e) {
            impressoraDesconectada = true;
        }
    }

    public boolean abrirPorta() {

        try{

            printer.InitPort();

            boolean aberta = printer.OpenPort(endereco);
            // Only a successful open clears the flag. A false return without an exception leaves
            // the flag as it was.
            if(aberta)
                impressoraDesconectada = false;
            return aberta;

        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean fecharPorta() {

        try {
            return printer.CloseProt();
        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean avancarPapel(int tamanho) {

        try {

            if(printer.IsOpen()) {
                return printer.PRTFeedLines(tamanho);
            }else {
                impressoraDesconectada = true;
                return false;
            }

        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean imprimirCodBarra(int tipoCodBarra, int largura, int altura, int mostrarCodBarra, String dados) {
        try {
            return printer.PRTPrintBarcode(tipoCodBarra, largura, altura, mostrarCodBarra, dados);
        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean enviarComando(String texto) {
        byte sbPrintBuffer[];

        // Writing is attempted only on an open port, and a closed one counts as a disconnection.
        if(printer.IsOpen()) {
            try {
                sbPrintBuffer = texto.getBytes(DEFAULT_CHARSET);

                // Success means at least one byte was written. An empty texto writes 0 bytes and
                // returns false.
                return printer.WriteData(sbPrintBuffer) > 0;

            } catch (UnsupportedEncodingException e) {
                impressoraDesconectada = true;
                return false;
            }
        }else {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean formatarString(boolean largura, boolean altura, boolean negrito, boolean sublinhado, boolean fontePequena) {
        try {
            return printer.PRTFormatString(largura, altura, negrito, sublinhado, fontePequena);
        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean resetarImpressora() {
        try {
            // configParametros sends the line spacing and code page again after the reset.
            printer.PRTReset();
            configParametros();
            return true;
        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    public boolean configuraAlinhamentoTexto(int tipoAlinhamento) {
        try {
            return printer.PRTAlignType(tipoAlinhamento);
        } catch (Exception e) {
            impressoraDesconectada = true;
            return false;
        }
    }

    private void configuraEspacoLinhas(int espacamento) {
        try {
            printer.PRTSetLineSpace(espacamento);
        } catch (Exception e) {
            impressoraDesconectada = true;
        }
    }

    public boolean isImpressoraDesconectada() {
        return impressoraDesconectada;
    }
}
