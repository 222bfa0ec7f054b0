package br.com.garvelor.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP client for downloading photos. Call conectarFtp before any transfer, and read getError after
 * a false return.
 */
public class FTPConnect {

    private FTPClient ftpClient;
    private String ftp;
    private String usuario;
    private String senha;
    private String error;

    public FTPConnect(String ftp, String usuario, String senha) {
        this.ftp = ftp;
        this.usuario = usuario;
        this.senha = senha;
    }

    public boolean conectarFtp() {
        ftpClient = new FTPClient();

        try {
            // Always uses the standard FTP control port 21.
            ftpClient.connect(ftp, 21);
            if(!ftpClient.login(usuario, senha)) {
                error = "erro ao autenticar no servidor FTP "+ftpClient.getReplyString();
                desconectarFtp();
                return false;
            }
            // Passive mode is set after login, so data connections are opened from the device,
            // which works behind NAT.
            ftpClient.enterLocalPassiveMode();
            return true;
        } catch (IOException e) {
            error = "erro ao conectar servidor FTP "+e.getMessage();
            return false;
        }
    }

    public void desconectarFtp(){
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects on its own, then saves every regular file in diretorio under the external storage
     * Pictures folder with the same name. Subdirectories are skipped. Returns false, with the
     * reason in getError, when the listing or any download failed.
     */
    public boolean getFotos(String diretorio){
        if(!conectarFtp()) return false;

        try {
            error = null;
            FTPFile[] arquivos = ftpClient.listFiles(diretorio);

            for(FTPFile arquivo : arquivos) {

                if(arquivo.isFile()) {
                    String sarquivo = "/Pictures/"+arquivo.getName();
                    File f = new File(Environment.getExternalStorageDirectory(), sarquivo);
                    String path = f.toString();
                    baixar(diretorio, arquivo.getName(), path);
                }
            }

            desconectarFtp();
            return error == null;
        } catch (IOException e) {
            error = "erro ao buscar fotos "+e.getMessage();
            desconectarFtp();
            return false;
        }
    }


    /**
     * Downloads one file on the connection opened by conectarFtp, then disconnects, which is what
     * ConfiguracoesActivity relies on. Returns the output stream it created (already closed), or
     * null if it could not be opened. Errors are logged and kept for getError, so check the
     * downloaded file rather than this return value.
     */
    public FileOutputStream baixarArquivo(String dirOrigem, String arqOrigem, String nomeArquivo){
        FileOutputStream destino = baixar(dirOrigem, arqOrigem, nomeArquivo);
        desconectarFtp();
        return destino;
    }

    /**
     * Downloads one file and keeps the connection open, so getFotos can fetch the next file.
     */
    private FileOutputStream baixar(String dirOrigem, String arqOrigem, String nomeArquivo){

        FileOutputStream destino = null;

        try{

            ftpClient.changeWorkingDirectory(dirOrigem);
            // Binary mode keeps image bytes unchanged. ASCII mode could alter line endings.
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            destino = new FileOutputStream(nomeArquivo); // onde será salvo

            if(!ftpClient.retrieveFile(arqOrigem, destino)) throw new IOException(ftpClient.getReplyString());

        }catch(Exception e){

            Log.d("ERRO_BAIXAR_ARQUIVO", String.valueOf(e.getMessage()));
            error = "erro ao baixar "+arqOrigem+" "+e.getMessage();

        }finally{
            if(destino != null){
                try{
                    destino.close();
                }catch(IOException e){
                    Log.d("ERRO_BAIXAR_ARQUIVO", String.valueOf(e.getMessage()));
                }
            }
        }

        return destino;
    }

    public String getError() {
        return error;
    }
}
