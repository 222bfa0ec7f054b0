/*
 * Android service that, once created, opens the app's writable SQLite database and runs a one-shot
 * import on its own thread. The thread first fetches a user XML text from WebService, scans it by
 * hand with StringBuffer tag searches, and updates the stored user whose id equals the seller in
 * config record 1. If that user is flagged blocked with "S", message import is skipped; otherwise
 * the message XML is parsed the same way, message ids not yet stored are inserted, and a
 * notification is shown when any were added. The database handle is shared by the worker thread
 * and onDestroy, and the service stops itself when the thread finishes.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ImportaMensagens extends Service implements Runnable {

    private Conexao conexao;
    /**
     * Shared by the worker thread started in onCreate and by onDestroy, which closes it.
     */
    private SQLiteDatabase dbSQLite;
    private NotificationManager mNM;

    @Override
    public IBinder onBind(Intent arg0) {

        // Returning null means clients cannot bind; the service only does work when started.
        return null;
    }

    @Override
    public void onCreate() {

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        conexao = new Conexao(getBaseContext(), Util.getDataBaseName(getBaseContext()), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        // run() executes on this new thread, keeping the network calls and database writes off the
        // main thread where onCreate is called.
        Thread objThread = new Thread(this);

        objThread.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbSQLite.close();
    }

    @Override
    public void run() {

        String id = "";
        String tagCodigo = "<CODIGO>";
        String nome = "";
        String senha = "";
        String altera_preco = "";
        String import_todos_clientes = "";
        String bloqueado = "";

        String url = Util.getWebService(dbSQLite, getBaseContext());

        WebService webService = new WebService(url, getBaseContext());

        boolean user_block = false;

        int inicio;
        int fim;
        int inicio1;
        int fim1;

        //INICIO IMPORTA O USUARIO

        String texto = webService.getXMLUsuario();

        // The web service answer FALHA_SERVIDOR, compared trimmed and case-insensitively, skips
        // the user import, but message import below still runs.
        if (!texto.trim().toUpperCase().equals("FALHA_SERVIDOR")) {

            try {

                StringBuffer buffer = new StringBuffer(texto);

                inicio = buffer.indexOf(tagCodigo);

                // Drops the text before the first <CODIGO> but keeps character 0, so the tag lands
                // at index 1 and passes the later > 0 checks; e.g. a tag at 40 moves to 1 after
                // deleting 1..39.
                if (inicio > 0) {
                    buffer.delete(1, inicio);
                }

                // each tag found is consumed from the buffer so the next user record comes first
                while (buffer.length() > 0) {

                    inicio1 = buffer.indexOf(tagCodigo);

                    fim = buffer.indexOf("</CODIGO>");

                    // The loop ends here once no <CODIGO>…</CODIGO> pair remains in the buffer.
                    if (inicio1 > 0 && fim > 0) {

                        // 8 and 9 are the lengths of <CODIGO> and </CODIGO>: with the tag at 1 and
                        // the closing tag at 12, id is chars 9..11 and delete removes 1..20, the
                        // whole element.
                        id = buffer.substring(inicio1 + 8, fim);

                        buffer.delete(inicio1, fim + 9);

                    } else {
                        break;
                    }

                    // Each field search scans the whole remaining buffer with the same tag-length
                    // offsets; when a tag is absent the variable keeps the previous record's
                    // value, since all are declared outside the loop.
                    inicio1 = buffer.indexOf("<NOME>");

                    fim = buffer.indexOf("</NOME>");

                    if (inicio1 > 0 && fim > 0) {

                        nome = buffer.substring(inicio1 + 6, fim);

                        buffer.delete(inicio1, fim + 7);

                    }

                    inicio1 = buffer.indexOf("<SENHA>");

                    fim = buffer.indexOf("</SENHA>");

                    if (inicio1 > 0 && fim > 0) {

                        senha = buffer.substring(inicio1 + 7, fim);

                        buffer.delete(inicio1, fim + 8);
                    }

                    inicio1 = buffer.indexOf("<ALTERA_PRECO>");
                    fim = buffer.indexOf("</ALTERA_PRECO>");

                    if (inicio1 > 0 && fim > 0) {

                        altera_preco = buffer.substring(inicio1 + 14, fim);

                        buffer.delete(inicio1, fim + 15);
                    }

                    inicio1 = buffer.indexOf("<IMPORT_TODOS_CLIENTES>");

                    fim = buffer.indexOf("</IMPORT_TODOS_CLIENTES>");

                    if (inicio1 > 0 && fim > 0) {

                        import_todos_clientes = buffer.substring(inicio1 + 23, fim);

                        buffer.delete(inicio1, fim + 24);
                    }

                    inicio1 = buffer.indexOf("<BLOQUEADO>");

                    fim1 = buffer.indexOf("</BLOQUEADO>");

                    if (inicio1 > 0 && fim1 > 0) {

                        bloqueado = buffer.substring(inicio1 + 11, fim1);

                        buffer.delete(inicio1, fim1 + 12);

                    }

                    Usuario usuario = new Usuario(dbSQLite);

                    try {

                        // An empty or non-numeric id falls back to 0.
                        usuario.setId(Integer.valueOf(id));
                    } catch (Exception e) {
                        usuario.setId(0);
                    }

                    usuario.setNome(nome);
                    usuario.setSenha(senha);
                    usuario.setAltera_preco(altera_preco);
                    usuario.setImport_todos_clientes(import_todos_clientes);
                    usuario.setBloqueado(bloqueado);

                    ConfigDAO config = new ConfigDAO(getBaseContext(), dbSQLite);

                    // Only the record whose id matches the seller stored in config row 1 is
                    // written; other users in the response are parsed and discarded.
                    if (usuario.getId() == (config.getById(1).getVendedor())) {

                        UsuarioDAO usuarioDAO = new UsuarioDAO(getBaseContext(), dbSQLite);

                        usuarioDAO.update(usuario);

                        // A blocked current user sets user_block, which skips the message import
                        // below.
                        if (usuario.getBLOQUEADO().equals("S")) {
                            user_block = true;

                        }

                    }
                }

            } catch (Exception e) {
            }

        }

        //FIM IMPORTA O USUARIO

        if (!user_block) {

            // Runs when no blocked current user was found, including when the user request failed
            // or threw inside the try.
            String xml = webService.getMensagens(dbSQLite);

            List<CadMensagensBean> lista = new ArrayList<CadMensagensBean>();
            CadMensagensDAO cadMensagensDAO = null;

            tagCodigo = "<ID>";

            StringBuffer buffer = new StringBuffer(xml);

            inicio = buffer.indexOf(tagCodigo);

            // Same trim as for users: the first <ID> is moved to index 1 so the > 0 checks accept
            // it.
            if (inicio > 0) {
                buffer.delete(1, inicio);
            }

            int qtd_mensagens = 0;

            while (buffer.length() > 0) {

                inicio = buffer.indexOf(tagCodigo);

                fim = buffer.indexOf("</ID>");

                if (inicio > 0 && fim > 0) {

                    CadMensagensBean cadMensagensBean = new CadMensagensBean();
                    // The DAO is assigned with each parsed record, so it is non-null whenever
                    // lista has entries, which the insert loop below relies on.
                    cadMensagensDAO = new CadMensagensDAO(getBaseContext(), dbSQLite);

                    // 4 and 5 are the lengths of <ID> and </ID>; the fields below use the same
                    // scheme (9/10, 10/11, 7/8, 11/12).
                    cadMensagensBean.setId(Integer.parseInt(buffer.substring(inicio + 4, fim)));

                    buffer.delete(inicio, fim + 5);

                    inicio = buffer.indexOf("<Assunto>");
                    fim = buffer.indexOf("</Assunto>");

                    if (inicio > 0 && fim > 0) {

                        cadMensagensBean.setAssunto(buffer.substring(inicio + 9, fim));
                        buffer.delete(inicio, fim + 10);

                    }

                    inicio = buffer.indexOf("<Mensagem>");
                    fim = buffer.indexOf("</Mensagem>");

                    if (inicio > 0 && fim > 0) {

                        cadMensagensBean.setMensagem(buffer.substring(inicio + 10, fim));
                        buffer.delete(inicio, fim + 11);

                    }

                    inicio = buffer.indexOf("<Visto>");
                    fim = buffer.indexOf("</Visto>");

                    if (inicio > 0 && fim > 0) {

                        cadMensagensBean.setVisto(buffer.substring(inicio + 7, fim));
                        buffer.delete(inicio, fim + 8);

                    }

                    inicio = buffer.indexOf("<Remetente>");
                    fim = buffer.indexOf("</Remetente>");

                    if (inicio > 0 && fim > 0) {

                        cadMensagensBean.setRemetente(buffer.substring(inicio + 11, fim));
                        buffer.delete(inicio, fim + 12);
                    }

                    lista.add(cadMensagensBean);

                } else {
                    break;
                }

            }

            for (int i = 0; i < lista.size(); i++) {

                CadMensagensBean cadastro = lista.get(i);

                CadMensagensBean cadMsg = cadMensagensDAO.getCadMensagem(cadastro.getId());

                // A lookup id of 0 or less means the message is not stored yet; only those are
                // inserted and counted, so repeated imports do not duplicate messages.
                if (!(cadMsg.getId() > 0)) {
                    cadMensagensDAO.insert(cadastro);
                    qtd_mensagens++;
                }


            }

            // The notification appears only when at least one new message was inserted.
            if (qtd_mensagens > 0) {
                Util.showNotification(getBaseContext(), "Voce possui mensagens pendentes", "Importacao de Mensagens finalizada");
            }

        }

        // Stops the service once the thread's work is done, which leads to onDestroy closing the
        // database.
        stopSelf();


    }


}
