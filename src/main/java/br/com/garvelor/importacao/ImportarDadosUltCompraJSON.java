/*
 * Replaces the local last-purchase table with the records of a JSON array on a background thread.
 * onPreExecute opens the writable connection and DAO and prepares a Calendar. doInBackground
 * deletes and reinserts the rows in one transaction and returns "OK" or an error text, and
 * onPostExecute closes the connection.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImportarDadosUltCompraJSON extends AsyncTask<String, Integer, String> {
    private JsonArray dadosUltCompra = null;
    private ProgressDialog pgBar;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private Context contexto;
    private Calendar calendario;
    private SimpleDateFormat dateFormat;
    private int qtdRegistros;
    private String strData;
    private int ano, mes, dia;

    public ImportarDadosUltCompraJSON(Context contexto, JsonArray dadosUltCompra, int qtdRegistros, ProgressDialog pgBar){
        this.contexto = contexto;
        this.dadosUltCompra = dadosUltCompra;
        this.pgBar = pgBar;
        this.qtdRegistros = qtdRegistros;
    }

    @Override
    protected void onPreExecute() {
        // One Calendar is reused for every record, and only year, month and day are set below, so
        // the time of day stays as it was when this ran.
        calendario = Calendar.getInstance();
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        dadosUltCompraDAO = new DadosUltCompraDAO(contexto, dbSQLite);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        DadosUltCompraBean dadosUltCompraBean;
        JsonObject dUltCompra;
        JsonElement dadosCompra;

        try {
            dbSQLite.beginTransaction();
            // The delete is inside the transaction, so every early return below, including the one
            // for an empty array, rolls it back and keeps the old rows.
            dadosUltCompraDAO.deleteAll();
            if (dadosUltCompra != null && dadosUltCompra.size() > 0) {
                dadosCompra = dadosUltCompra.get(0);
                dUltCompra = dadosCompra.getAsJsonObject();
                // Only the first element is checked for an "error" key. If it is present, its
                // value becomes the result and nothing is written.
                if (dUltCompra.get("error") != null) {
                    return dUltCompra.get("error").getAsString();
                }

                for ( int i = 0; i < dadosUltCompra.size(); i++ ) {
                    dadosCompra = dadosUltCompra.get(i);
                    dUltCompra = dadosCompra.getAsJsonObject();
                    dadosUltCompraBean = new DadosUltCompraBean();

                    // Every key read here is required. A missing one throws, the catch returns its
                    // message and the transaction rolls back.
                    dadosUltCompraBean.setId(dUltCompra.get("id").getAsInt());
                    dadosUltCompraBean.setProduto(dUltCompra.get("produto").getAsInt());
                    dadosUltCompraBean.setQtd(dUltCompra.get("qtd").getAsFloat());
                    dadosUltCompraBean.setValor_ult_compra(dUltCompra.get("valor_ult_compra").getAsFloat());
                    dadosUltCompraBean.setQtd_ult_compra(dUltCompra.get("qtd_ult_compra").getAsFloat());
                    dadosUltCompraBean.setDias_sem_comprar(dUltCompra.get("dias_sem_comprar").getAsInt());
                    dadosUltCompraBean.setId_vendedor(dUltCompra.get("id_vendedor").getAsInt());
                    dadosUltCompraBean.setId_cliente_ti(dUltCompra.get("id_cliente_ti").getAsInt());
                    dadosUltCompraBean.setId_cliente(dUltCompra.get("id_cliente").getAsInt());

                    // The date is read by fixed positions of a yyyy-MM-dd string: characters 0-3
                    // are the year, 5-6 the month and 8-9 the day. Calendar months start at 0, so
                    // month 07 becomes 6.
                    strData = dUltCompra.get("dt_ult_compra").getAsString();
                    ano = new Integer(strData.substring(0, 4));
                    mes = new Integer(strData.substring(5, 7));
                    dia = new Integer(strData.substring(8, 10));
                    calendario.set(Calendar.YEAR, ano);
                    calendario.set(Calendar.MONTH, mes - 1);
                    calendario.set(Calendar.DAY_OF_MONTH, dia);
                    // getTime returns a new Date, so each bean keeps its own value even though the
                    // Calendar is reused.
                    dadosUltCompraBean.setDt_ult_compra(calendario.getTime());

                    if (!dadosUltCompraDAO.insert(dadosUltCompraBean)) {
                        return "Erro ao cadastrar dados da última compra";
                    }
                }
                dbSQLite.setTransactionSuccessful();
            } else {
                return "Nenhuma informação retornada, tente novamente";
            }
        } catch (Exception ex) {
            return "Erro ao cadastrar dados última compra " + ex.getMessage();
        } finally {
            dbSQLite.endTransaction();
        }
        return "OK";
    }

    @Override
    protected void onPostExecute(String s) {
        dbSQLite.close();
        super.onPostExecute(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }
}
