/*
 * Sends one e-mail with a single PDF attachment in the background while a progress dialog is
 * shown. The constructor appends a fixed footer to the message and builds the Mail object.
 * doInBackground checks the recipient, the subject and the address format, then sends.
 * onPostExecute reports the result with a toast and closes the caller's dialog only on success.
 * Error text goes from the background thread to the UI thread through msgError.
 */
package br.com.garvelor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import br.com.garvelor.bean.ConfigEmail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.AuthenticationFailedException;

public class EnviarPdfPorEmail extends AsyncTask<Void, Void, Boolean> {

    private String destinatario;
    private String assunto;
    private String mensagem;
    private String pathPDF;
    private Mail mail;
    private List<String> anexos;
    private ProgressDialog dialog;
    private Context contexto;
    private boolean error;
    private String msgError;
    private AlertDialog alertDialog;

    public EnviarPdfPorEmail(Context contexto, ConfigEmail configEmail, String destinatario, String assunto, String mensagem, String pathPDF, AlertDialog alertDialog) {
        this.destinatario = destinatario;
        this.assunto = assunto;
        this.mensagem = mensagem;
        this.pathPDF = pathPDF;
        anexos = new ArrayList<>();
        this.anexos.add(pathPDF);
        this.contexto = contexto;
        this.error = false;
        this.msgError = "";
        this.alertDialog = alertDialog;

        String msgPadrao = "<p> <strong>Este e-mail foi enviado pelo sistema de emissão de pedidos VENDAS EXEMPLO. Favor não responder.<strong> </p>";
        // The footer is appended to the local parameter, so the mensagem field keeps the text
        // without it and only the Mail gets the footer.
        mensagem = mensagem + msgPadrao;
        mail = new Mail(configEmail, destinatario, assunto, mensagem, anexos);
    }

    @Override
    protected void onPreExecute() {
        //Cria o dialog de progresso para mostrar ao usuário
        dialog = new ProgressDialog(contexto);
        dialog.setCancelable(true);
        //define a mensagem na dialog
        dialog.setMessage("Aguarde enviando email");
        //Mostra a dialog
        dialog.show();

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean enviou = false;

        // Validation happens here rather than in the constructor, so every failure reaches the
        // user through msgError and the toast in onPostExecute.
        if(destinatario == null || "".equals(destinatario)) {
            msgError = "Destinatário não informado";
            return false;
        }

        if(assunto == null || "".equals(assunto)) {
            msgError = "Assunto não informado";
            return false;
        }

        if(!Util.validarEmail(destinatario)) {
            msgError = "Email do destinatário inválido";
            return false;
        }

        try {
            mail.send();
            enviou = true;
        } catch (AuthenticationFailedException exAuthFailed) {
            msgError = ("Falha na autenticação "+ exAuthFailed.getLocalizedMessage()+" - ["+exAuthFailed.toString()+"]");
            return false;
        } catch (Exception e) {
            msgError = ("Erro ao enviar email "+e.getMessage());
            return false;
        }
        return enviou;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        dialog.cancel();
        if(aBoolean) {
            // The caller's dialog is left open on failure so the user can correct the address or
            // subject and retry.
            alertDialog.dismiss();
            Toast.makeText(contexto, "E-mail enviado com sucesso.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(contexto, msgError, Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(aBoolean);
    }
}
