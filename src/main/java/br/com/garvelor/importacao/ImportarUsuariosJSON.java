/*
 * Replaces the locally stored users with those in a JSON array from the server, running as a
 * background task. onPreExecute opens a writable database and a UsuarioDAO on it. doInBackground
 * deletes all users and inserts each array element in one transaction. onPostExecute closes the
 * connection, dismisses the dialog and either reports the result or, when run from
 * LiberaDispositivoActivity, moves on to the login screen.
 */
package br.com.garvelor.importacao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.LiberaDispositivoActivity;
import br.com.garvelor.vendas.LoginActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarUsuariosJSON extends AsyncTask<String, Integer, String> {
    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private UsuarioDAO usuarioDAO;
    private JsonArray usuarios;

    public ImportarUsuariosJSON(Context contexto, JsonArray usuarios, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.usuarios = usuarios;
        this.pgBar = pgBar;
    }

    protected void onPreExecute() {
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        usuarioDAO = new UsuarioDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // The delete runs inside the transaction and before the reply is checked; any return
            // before setTransactionSuccessful rolls it back, so an empty reply, an "error" reply
            // or a failed insert leaves the previous users in place.
            dbSQLite.beginTransaction();
            usuarioDAO.deleteAll();
            if (usuarios.size() <= 0)
                return ("Nenhuma informação retornada, tente novamente");

            JsonObject usuario;
            JsonElement atributo = usuarios.get(0);
            usuario = atributo.getAsJsonObject();
            if (usuario.get("error") != null)
                return (usuario.get("error").getAsString());

            //Preencher usuario
            for (int i = 0; i < usuarios.size(); i++) {
                atributo = usuarios.get(i);
                usuario = atributo.getAsJsonObject();
                Usuario usuarioBean = new Usuario();
                // Keys other than venda_online and permitir_acrescimo are required: a missing one
                // gives null, its getAs call throws, and the outer catch returns the message with
                // the transaction rolled back.
                usuarioBean.setId(usuario.get("id_usuario").getAsInt());
                usuarioBean.setNome(usuario.get("nome").getAsString());
                usuarioBean.setSenha(usuario.get("senha").getAsString());
                // The same server value feeds both setters, as altera_preco_venda does below.
                usuarioBean.setIMPORT_TODOS_CLIENTES(usuario.get("import_todos_clientes").getAsString());
                usuarioBean.setImport_todos_clientes(usuario.get("import_todos_clientes").getAsString());
                usuarioBean.setBloqueado(usuario.get("bloqueado").getAsString());
                try{
                    // A missing or unreadable venda_online is ignored, leaving the bean's own
                    // default.
                    usuarioBean.setVendaOnline(usuario.get("venda_online").getAsString());
                }
                catch (Exception ex)
                {

                }
                usuarioBean.setEmail(usuario.get("email").getAsString());
                usuarioBean.setCpf(usuario.get("cpf").getAsString());
                usuarioBean.setALTERA_PRECO(usuario.get("altera_preco_venda").getAsString());
                usuarioBean.setAltera_preco(usuario.get("altera_preco_venda").getAsString());
                try{
                    usuarioBean.setPermitirAcrescimo(usuario.get("permitir_acrescimo").getAsString());
                }
                catch (Exception ex)
                {
                        // A missing or unreadable permitir_acrescimo defaults to "N".
                        usuarioBean.setPermitirAcrescimo("N");
                }

                boolean isOk = usuarioDAO.insert(usuarioBean);
                if (!isOk)
                    return ("Erro ao cadastrar " + usuarioDAO.getError());
            }
            dbSQLite.setTransactionSuccessful();
            return "OK";
        } catch (Exception ex) {
            return ("Erro ao sincronizar dados " + ex.getMessage());
        } finally {
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String resultado) {
        super.onPostExecute(resultado);
        dbSQLite.close();
        pgBar.dismiss();
        if (resultado != null) {
            if ("OK".equals(resultado))
                if(!(contexto instanceof LiberaDispositivoActivity)) {
                    Util.alertOk(contexto, "Dados importados com sucesso", "Atenção",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                }
                else
                {
                    Intent loginForm = new Intent(contexto,LoginActivity.class);
                    ((Activity) contexto).startActivity(loginForm);
                    ((Activity) contexto).finish();
                }
            else
                Util.mensagem(contexto, resultado, "Atenção");
        } else
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
    }

    @Override
    protected void onProgressUpdate(Integer... n) {
        super.onProgressUpdate(n);
        // Advances the dialog by the first value passed.
        pgBar.incrementProgressBy(n[0]);
    }

}
