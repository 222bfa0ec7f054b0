/*
 * Replaces the locally stored order items with the objects of a JSON array, running as an
 * AsyncTask that reports to a progress dialog. onPreExecute opens a writable database and a DAO on
 * it. doInBackground clears the table and inserts one item per element inside a single SQLite
 * transaction, and onPostExecute closes the database, dismisses the dialog and shows the result.
 * The transaction commits only after every element is inserted, so an early return or an exception
 * restores the previous rows.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ItensDebitoDao;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarItensPedidoJSON extends AsyncTask<String,Integer,String> {
    private Context contexto;
    private JsonArray itens;
    private ProgressDialog pgBar;

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;

    private ItensDebitoDao itensDebitoDao;
    private ItensDebito itemDebito;

    /**
     * Counts the inserts since the last progress unit was published.
     */
    private int percentual;

    public ImportarItensPedidoJSON(Context contexto, JsonArray itens, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.itens = itens;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto),
                null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        itensDebitoDao = new ItensDebitoDao(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try{
            dbSQLite.beginTransaction();

            // Runs inside the transaction, so any return before setTransactionSuccessful undoes
            // this deletion.
            itensDebitoDao.deleteAll();

            if(itens.size() > 0){
                JsonElement element = itens.get(0);
                JsonObject item = element.getAsJsonObject();

                // An "error" key in the first object marks a server failure. Its text is shown and
                // the delete is rolled back.
                if(item.get("error") != null){
                    return item.get("error").getAsString();
                }
                // Every element becomes a row; no element is skipped because of the keys it holds.
                for(JsonElement itemTmp : itens){
                    item = itemTmp.getAsJsonObject();

                    itemDebito = new ItensDebito();
                    // Each field falls back on its own. A missing key makes get return null and
                    // the call on it throw, so the id, product and amounts become 0, the item
                    // number 1 and the description empty, and the row is still inserted.
                    try {
                        itemDebito.setId(item.get("id_pedido_firebird").getAsInt());
                    } catch (Exception e) {
                        itemDebito.setId(0);
                    }

                    try {
                        itemDebito.setnItem(item.get("nitem").getAsInt());
                    }catch (Exception e){
                        itemDebito.setnItem(1);
                    }

                    try {
                        itemDebito.setCodProd(item.get("id_produto").getAsInt());
                    }catch (Exception e){
                        itemDebito.setCodProd(0);
                    }

                    try {
                        itemDebito.setQtde(item.get("qtd").getAsFloat());
                    }catch (Exception e){
                        itemDebito.setQtde(0.0);
                    }

                    try {
                        itemDebito.setValorUnitario(item.get("valor_unitario").getAsFloat());
                    }catch (Exception e){
                        itemDebito.setValorUnitario(0.0);
                    }
                    try {
                        itemDebito.setValorTotal(item.get("valor_total").getAsFloat());
                    }catch (Exception e){
                        itemDebito.setValorTotal(0.0);
                    }

                    try {
                        itemDebito.setDescricao(
                                item.get("descricao").getAsString());
                    }catch (Exception e){
                        itemDebito.setDescricao("");
                    }

                    // A failed row throws, which ends the import and rolls it back.
                    itensDebitoDao.insert(itemDebito);
                    // Integer division: 1000 items give a limit of 10. So the 12th insert
                    // publishes the first unit, and every 11th insert after it publishes the next.
                    if(percentual > Math.floor(itens.size() /100)){
                        publishProgress(1);
                        percentual = 0;
                    }
                    percentual ++;
                }

            }else{
                return "Nenhuma informação retornada";
            }
            dbSQLite.setTransactionSuccessful();
        }catch (Exception e){
            return "Erro ao sincronizar Dados "+e.getMessage();
        }finally {
            // Always runs. Unless the success flag above was set, it rolls the transaction back.
            dbSQLite.endTransaction();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Closes the connection from onPreExecute once doInBackground has finished with it.
        dbSQLite.close();
        pgBar.dismiss();

        if(s != null){
            if("OK".equals(s)){
                Util.mensagem(contexto, "Dados importados com sucesso",
                        "Atenção");
            }else {
                Util.mensagem(contexto, s, "Atenção");
            }
        }else {
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados",
                    "Atenção");
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each published value is added as that many units to the dialog's progress.
        pgBar.incrementProgressBy(values[0]);
    }
}
