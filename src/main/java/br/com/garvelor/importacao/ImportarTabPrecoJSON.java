/*
 * Replaces the locally stored price-table data with the contents of a JSON array from the server,
 * running as a background task. onPreExecute opens a writable database, builds the five DAOs on
 * that one connection and adds an index. doInBackground clears the five tables and inserts the new
 * rows inside one transaction, so a failure leaves the old data in place. onPostExecute closes the
 * connection, dismisses the progress dialog and shows either "OK" as a success message or the
 * returned error text.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.TabPrecoClienteDAO;
import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.ellemex.DAO.TabPrecoVendedorDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.bean.TabelaPrecoCliente;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ImportarTabPrecoJSON extends AsyncTask<String, Integer, String> {
    private Context contexto;
    private ProgressDialog pgBar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private JsonArray tabelas;
    private TabelaPrecoDAO tabelaPrecoDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private TabPrecoVendedorDAO tabPrecoVendedorDAO;
    private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;
    private TabPrecoClienteDAO tabPrecoClienteDAO;
    /**
     * Running count of product-price entries inserted.
     */
    private int qtdTabelas = 0;
    /**
     * Total of entries in every "tabelas" and "tab_prod_preco" array, counted before any insert;
     * it sets how often a progress step is published.
     */
    private int iTamanho;
    /**
     * Records inserted since the last progress step; reset to 0 each time one is published.
     */
    private int percentual;

    /**
     * tabelas is the parsed server reply; each element is an object that may hold any of the four
     * section arrays read in doInBackground.
     */
    public ImportarTabPrecoJSON(Context contexto, JsonArray tabelas, ProgressDialog pgBar) {
        this.contexto = contexto;
        this.tabelas = tabelas;
        this.pgBar = pgBar;
    }

    /**
     * Builds the lookup index on PROD_TAB_PRECO_REPRESENT by _id and id_prod; "if not exists"
     * makes repeated imports harmless, and any SQL error is swallowed so the import goes on
     * without the index.
     */
    private void criarIndices(SQLiteDatabase dbSQLiteIdx) {
        try {
            StringBuilder idx = new StringBuilder();
            idx.append("create index if not exists idx_tab_preco_1 on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");
            dbSQLiteIdx.execSQL(idx.toString());

        } catch (Exception ex) {

        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // All DAOs share this single writable connection, which lets doInBackground wrap their
        // deletes and inserts in one transaction; it stays open until onPostExecute.
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        tabelaPrecoDAO = new TabelaPrecoDAO(contexto, dbSQLite);
        prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, dbSQLite);
        tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(contexto, dbSQLite);
        tabPrecoVendedorDAO = new TabPrecoVendedorDAO(contexto, dbSQLite);
        tabPrecoClienteDAO = new TabPrecoClienteDAO(contexto, dbSQLite);
        criarIndices(dbSQLite);
    }

    @Override
    protected String doInBackground(String... strings) {
        // An empty reply, or an "error" key on the first element, stops here before the
        // transaction starts, so the stored tables are untouched.
        if (tabelas.size() <= 0)
            return ("Nenhuma informação retornada, tente novamente");
        JsonObject usuario;
        JsonElement atributo = tabelas.get(0);
        usuario = atributo.getAsJsonObject();
        if (usuario.get("error") != null)
            return (usuario.get("error").getAsString());

        try {
            // Everything up to endTransaction in finally is one transaction: only paths that call
            // setTransactionSuccessful keep the deletes, while an early return after a failed
            // insert or any exception rolls them back and the old price tables survive.
            dbSQLite.beginTransaction();
            tabelaPrecoDAO.deleteAll();
            prodTabPrecoDAO.deleteAll();
            tabPrecoVendedorDAO.deleteAll();
            tabPrecoClienteDAO.deleteAll();
            tabPrecoFPagtoDAO.DeleteAll();
            // Conta os registros para calcular o avanço da barra de progresso
            iTamanho = 0;
            // First pass only sizes the work; the fpagto and cliente sections are not counted and
            // publish no progress.
            for (JsonElement elementTab : tabelas) {
                JsonObject itemJson = elementTab.getAsJsonObject();

                if (itemJson.get("tabelas") != null) {
                    // An empty "tabelas" array makes get(0) below throw, which ends in the outer
                    // catch and rolls back.
                    JsonArray jsonArrayTabelas = itemJson.get("tabelas").getAsJsonArray();
                    // No tables on the server: the tables stay emptied, as a success.
                    if (jsonArrayTabelas.get(0).getAsJsonObject().get("error") != null) {
                        dbSQLite.setTransactionSuccessful();
                        return "OK";
                    }
                    for (JsonElement element : jsonArrayTabelas)
                        iTamanho++;
                }

                if (itemJson.get("tab_prod_preco") != null) {
                    JsonArray jsonArrayTabPrecoProds = itemJson.get("tab_prod_preco").getAsJsonArray();
                    for (JsonElement element : jsonArrayTabPrecoProds)
                        iTamanho++;
                }
            }

            // Second pass inserts each element's sections in order: tables, product prices,
            // payment-method links, then client links.
            for (JsonElement elementTab : tabelas) {
                JsonObject jsonObject = elementTab.getAsJsonObject();
                if (jsonObject.get("tabelas") != null) {
                    JsonArray jsonArrayTabelas = jsonObject.get("tabelas").getAsJsonArray();
                    for (JsonElement element : jsonArrayTabelas) {
                        JsonObject objTab = element.getAsJsonObject();
                        TabelaPrecoBean tabela = new TabelaPrecoBean();
                        // id_tabela, descricao, percentual and tipo_percentual are required: a
                        // missing key gives null, its getAs call throws into the outer catch and
                        // everything rolls back; only qtd_minima_pecas falls back to 0.
                        tabela.setId(objTab.get("id_tabela").getAsInt());
                        tabela.setDescricao(objTab.get("descricao").getAsString());
                        tabela.setPercentual(objTab.get("percentual").getAsFloat());
                        tabela.setTipoPercentual(objTab.get("tipo_percentual").getAsString());
                        try {
                            tabela.setQtdMinPecas(objTab.get("qtd_minima_pecas").getAsInt());
                        } catch (Exception ex) {
                            tabela.setQtdMinPecas(0);
                        }
                        boolean isOk = tabelaPrecoDAO.insert(tabela);
                        if (!isOk) {
                            return ("Erro ao gravar dados da tabela de preço " + tabelaPrecoDAO.getError());
                        }
                        // Integer division: with iTamanho 250 the threshold is 2, percentual
                        // climbs 1, 2, 3, and the fourth record finds 3, publishes one step and
                        // restarts the count, so after that the dialog moves by 1 every third
                        // record; under 100 entries the threshold is 0 and every record after the
                        // first publishes.
                        if (percentual > Math.floor(iTamanho / 100)) {
                            this.publishProgress(1);
                            this.percentual = 0;
                        }
                        this.percentual++;
                    }
                }

                if (jsonObject.get("tab_prod_preco") != null) {
                    JsonArray jsonArrayTabPrecoProds = jsonObject.get("tab_prod_preco").getAsJsonArray();
                    for (JsonElement element : jsonArrayTabPrecoProds) {
                        JsonObject objTabPrecoProd = element.getAsJsonObject();
                        // Each product-price row receives the shared connection and inserts
                        // itself; every field is optional and defaults to 0 or an empty string
                        // when absent or not convertible.
                        ProdTabPreco prodTabPreco = new ProdTabPreco(dbSQLite);
                        try {
                            prodTabPreco.setId_produto(objTabPrecoProd.get("id_produto").getAsInt());
                        } catch (Exception ex) {
                            prodTabPreco.setId_produto(0);
                        }
                        try {
                            prodTabPreco.setId_tabela(objTabPrecoProd.get("id_tabela").getAsInt());
                        } catch (Exception ex) {
                            prodTabPreco.setId_tabela(0);
                        }
                        try {
                            prodTabPreco.setPercentual(objTabPrecoProd.get("percentual").getAsFloat());
                        } catch (Exception ex) {
                            prodTabPreco.setPercentual(0);
                        }
                        try {
                            prodTabPreco.setTipo_percentual(objTabPrecoProd.get("tipo_percentual").getAsString());
                        } catch (Exception ex) {
                            prodTabPreco.setTipo_percentual("");
                        }
                        try {
                            prodTabPreco.setValor(objTabPrecoProd.get("valor").getAsFloat());
                        } catch (Exception ex) {
                            prodTabPreco.setValor(0);
                        }
                        qtdTabelas++;
                        prodTabPreco.insert();
                        // Same progress rule as the table loop, sharing the same counter, so the
                        // step rhythm carries on across both sections.
                        if (percentual > Math.floor(iTamanho / 100)) {
                            this.publishProgress(1);
                            this.percentual = 0;
                        }
                        this.percentual++;
                    }
                }

                if (jsonObject.get("tab_preco_fpagto") != null) {

                    JsonArray jsonArrayTabPrecoFPagto = jsonObject.get("tab_preco_fpagto").getAsJsonArray();
                    for (JsonElement element : jsonArrayTabPrecoFPagto) {
                        JsonObject objTabPrecoFpagto = element.getAsJsonObject();
                        // Both ids of a payment-method link default to 0 when missing or not
                        // numeric.
                        TabPrecoFPagto tabPrecoFPagto = new TabPrecoFPagto();

                        try {
                            tabPrecoFPagto.setIdFpagto(objTabPrecoFpagto.get("id_fpagto").getAsInt());
                        } catch (Exception ex) {
                            tabPrecoFPagto.setIdFpagto(0);
                        }

                        try {
                            tabPrecoFPagto.setIdTabPreco(objTabPrecoFpagto.get("id_tab_preco").getAsInt());
                        } catch (Exception ex) {
                            tabPrecoFPagto.setIdTabPreco(0);
                        }

                        tabPrecoFPagtoDAO.insert(tabPrecoFPagto);
                    }
                }

                if (jsonObject.get("tab_preco_cliente") != null) {
                    JsonArray jsonArrayTabPrecoCliente = jsonObject.get("tab_preco_cliente").getAsJsonArray();

                    // Util converts the client links; each resulting item is inserted as is.
                    List<TabelaPrecoCliente> tabelaPrecoClienteList =
                            Util.JsonArrayToTabPrecoClientesList(jsonArrayTabPrecoCliente);
                    for (TabelaPrecoCliente objTabelaPrecoCli : tabelaPrecoClienteList) {
                        tabPrecoClienteDAO.insert(objTabelaPrecoCli);
                    }
                }
            }
            // Reached only when every section was written without an early return or exception, so
            // the deletes and inserts are committed together.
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
        // Closes the connection opened in onPreExecute; endTransaction has already run in
        // doInBackground's finally.
        dbSQLite.close();
        pgBar.dismiss();
        // Any text other than "OK" is shown to the user as the error message.
        if (resultado != null) {
            if ("OK".equals(resultado))
                Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
            else
                Util.mensagem(contexto, resultado, "Atenção");
        } else
            Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
    }

    @Override
    protected void onProgressUpdate(Integer... n) {
        super.onProgressUpdate(n);
        // Each step published by doInBackground carries 1.
        pgBar.incrementProgressBy(n[0]);
    }
}
