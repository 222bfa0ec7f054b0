/*
 * Updates the app: a button tap starts DownloadArquivo. Its background step calls
 * BaixarArquivoAPK, which copies the file at the URL stored under "path_download_apk" to
 * Downloads/pedidos.apk on external storage. It then opens the package installer on that file. A
 * progress dialog covers the work, and onPostExecute shows an alert with the message recorded by
 * the first failure. Success leaves no alert, because the installer takes over.
 */
package br.com.garvelor.vendas;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import br.com.garvelor.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NovaVersaoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nova_versao);

    }

    /**
     * A new task is created on each tap, because an AsyncTask instance can only be executed once.
     */
    public void onAtualizarSistemaClick(View v){
        DownloadArquivo downloadArquivo = new DownloadArquivo();
        downloadArquivo.execute();
    }
    /**
     * Returns true only after the whole body has been written. It returns false on a malformed URL
     * or any I/O error. Each download overwrites the same fixed file.
     */
    private boolean BaixarArquivoAPK() {
        Date data = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HHmmss");
        OutputStream output = null;
        InputStream input = null;
        try {
            String arquivo = "/"+ Environment.DIRECTORY_DOWNLOADS + "/pedidos.apk";
            File fArquivo = new File(Environment.getExternalStorageDirectory(), arquivo);
            String pathDownload = Util.GetStringLocalStorage(this,"path_download_apk");


            URL url = new URL(pathDownload);
            URLConnection connection = url.openConnection();
            connection.connect();

            // download the file
            input = new BufferedInputStream(url.openStream());
            String fileName = fArquivo.getAbsolutePath();
            output = new FileOutputStream(fileName);

            byte data2[] = new byte[1024];
            long total = 0;
            int count;
            // The copy runs in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = input.read(data2)) != -1) {
                total += count;
                output.write(data2, 0, count);
            }
            output.flush();
            output.close();
            input.close();

            return true;
        } catch (final MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (output != null) output.close();
            } catch (IOException ignored) {
            }
            try {
                if (input != null) input.close();
            } catch (IOException ignored) {
            }
        }


    }

    /**
     * retorno and error are written in doInBackground and read in onPostExecute, which runs after
     * it.
     */
    private class DownloadArquivo extends AsyncTask {
        private File fArquivo;
        private ProgressDialog dialogo;

        /**
         * retorno starts true; only the failure branches clear it, and only then is the alert
         * shown.
         */
        private boolean retorno = true;
        private String error = "";

        @Override
        protected void onPreExecute() {
            dialogo = new ProgressDialog(NovaVersaoActivity.this);
            dialogo.setTitle("Atualização do Sistema");
            dialogo.setMessage("Aguarde atualizando sistema...");
            dialogo.show();


            super.onPreExecute();
        }

        private void BaixarArquivo() {


        }

        @Override
        protected Object doInBackground(Object[] params) {
            // This must be the same path BaixarArquivoAPK writes to, since this File is what the
            // installer is given.
            String arquivo = "/"+ Environment.DIRECTORY_DOWNLOADS + "/pedidos.apk";
            fArquivo = new File(Environment.getExternalStorageDirectory(), arquivo);
            try {
                if(!BaixarArquivoAPK()){
                    error = "Erro ao baixar a nova versão do sistema";
                    retorno = false;
                    return false;
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);

                    Uri uri = FileProvider.getUriForFile(NovaVersaoActivity.this,"br.com.garvelor.vendasti.fileprovider", fArquivo);

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // CLEAR_TASK only takes effect together with NEW_TASK. setFlags replaces all
                    // flags, so the read grant has to be added afterwards or it would be lost.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(fArquivo),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }


            } catch (Exception e) {
                error = "Erro ao inicializar tela de download "+e.getMessage();
                retorno = false;
                return false;
            }
            // On success null is returned; onPostExecute ignores the value and checks only
            // retorno.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // The progress dialog is closed before any alert is shown.
            dialogo.dismiss();
            super.onPostExecute(o);
            if(!retorno){
                // The listener body is empty, so the alert's button triggers nothing further.
                Util.alertOk(NovaVersaoActivity.this,error, "Atenção!",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

        }
    }

}
