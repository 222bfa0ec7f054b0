/*
 * Replaces the local product table with the products in a JSON array, as an AsyncTask whose
 * background step does all writes in one transaction. onPreExecute opens a writable database and
 * builds the product and general configuration DAOs on it. doInBackground deletes the products,
 * maps each JSON object to a Produtos bean and inserts it, publishes progress steps for the
 * dialog, and records the import date before committing. onPostExecute closes the database and,
 * unless setMostrarMensagem(false) was called, dismisses the dialog and shows the outcome. Any
 * error string or exception ends the transaction without a commit.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class ImportarProdutosJSON extends AsyncTask<String, Integer, String>{


    private Context contexto;
    private JsonArray produtos;
    private ProgressDialog pgBar;
    private int qtdProd = 0;
    private ProdutoDAO produtoDAO;
    private Conexao conexao;
    /**
     * Counts inserts since the last published progress step and is reset to 0 at each step.
     */
    private int percentual;
    private SQLiteDatabase dbSQLite;
    private ConfigGeralDAO configGeralDAO;
    /**
     * When false, onPostExecute leaves the dialog open and shows no message, leaving both to the
     * caller.
     */
    private boolean mostrarMensagem = true;

    public ImportarProdutosJSON(Context contexto, JsonArray produtos,ProgressDialog pgBar) {
        this.contexto  = contexto;
        this.produtos = produtos;
        this.pgBar = pgBar;
    }

    @Override
    protected void onPreExecute() {
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        produtoDAO = new ProdutoDAO(contexto,dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            dbSQLite.beginTransaction();

            // The delete runs inside the transaction, so it is undone together with the inserts
            // whenever the transaction is not marked successful.
            produtoDAO.deleteAll();

            String retorno = "OK";

            // An empty array sets an error text and skips the commit, so the deleteAll above is
            // rolled back.
            if (produtos.size() <= 0) {
                retorno = "Nenhuma informação retornada, tente novamente";
            } else {

                JsonArray array = produtos;

                JsonElement element = array.get(0);
                JsonObject obj = element.getAsJsonObject();

                // A first element with an "error" key is treated as an error reply from the server
                // rather than as a product.
                if ((obj.get("error") != null)) {
                    retorno = obj.get("error").getAsString();
                } else {

                    element = array.get(0);
                    obj = element.getAsJsonObject();

                    if ((obj.get("error") != null)) {
                        retorno = obj.get("error").getAsString();
                    } else {
                        // One Calendar is reused for every promotion date. getTime returns a new
                        // Date each time, and the fields not set below keep the time of day read
                        // here.
                        Calendar datas = Calendar.getInstance();
                        for (int i = 0; i < array.size(); i++) {


                            element = array.get(i);
                            obj = element.getAsJsonObject();

                            Produtos prodBean = new Produtos();
                            // These keys are required. A missing key gives null from get, and a
                            // JSON null makes the getAs call throw; either exception reaches the
                            // outer catch and aborts the whole import.
                            prodBean.setCodigo(obj.get("id_produto").getAsInt());
                            prodBean.setCodBarra(obj.get("codbarra").getAsString());
                            prodBean.setDescricao(obj.get("descricao").getAsString());

                            try {
                                // A missing key (null from get) or a JSON null makes this throw,
                                // and the value falls back to an empty string.
                                prodBean.setAplicacao(obj.get("aplicacao").getAsString());
                            } catch (Exception erro) {
                                prodBean.setAplicacao("");
                            }

                            try {
                                // Only the exact value "S" marks the product as not sold in
                                // fractions. Any other value, a JSON null or a missing key gives
                                // false.
                                if (obj.get("nao_vender_fracionado") != null && obj.get("nao_vender_fracionado").isJsonNull() == false) {

                                    if ("S".equals(obj.get("nao_vender_fracionado").getAsString())) {
                                        prodBean.setNaoVenderFracionado(true);
                                    } else {
                                        prodBean.setNaoVenderFracionado(false);
                                    }

                                } else {
                                    prodBean.setNaoVenderFracionado(false);
                                }

                            } catch (Exception erro) {
                                prodBean.setNaoVenderFracionado(false);
                            }

                            prodBean.setImprime(obj.get("ativo").getAsString());

                            try {
                                // A JSON null leaves the reference unset, while a missing key
                                // throws on isJsonNull and sets it to an empty string.
                                if (obj.get("referencia").isJsonNull() == false) {
                                    prodBean.setReferencia(obj.get("referencia").getAsString());
                                }
                            } catch (Exception erro) {
                                prodBean.setReferencia("");
                            }

                            prodBean.setCodGrupo(obj.get("codgrupo").getAsInt());
                            prodBean.setCodMarca(obj.get("codmarca").getAsInt());
                            prodBean.setUnid_c(obj.get("unidc").getAsString());
                            prodBean.setUnid_v(obj.get("unidv").getAsString());
                            prodBean.setPreco_c(obj.get("preco_custo").getAsFloat());
                            prodBean.setPreco_v(obj.get("preco_venda").getAsFloat());
                            prodBean.setSaldo(obj.get("saldo").getAsFloat());
                            prodBean.setContem(obj.get("contem").getAsInt());
                            prodBean.setFornecedor(obj.get("fornecedor").getAsInt());
                            prodBean.setPromocao(obj.get("promocao").getAsString());
                            prodBean.setPrecoPromo(obj.get("preco_promocao").getAsFloat());
                            prodBean.setEstoqueFisico(obj.get("estoque_fisico").getAsFloat());

                            // "peso" must be present but may be null. A missing key throws here,
                            // outside any inner try, and aborts the import; a null leaves the
                            // weight unset.
                            if(obj.get("peso").isJsonNull() == false){
                                prodBean.setPeso(obj.get("peso").getAsFloat());
                            }


                            try {
                                // A missing or null discount percentage becomes 0.0.
                                prodBean.setPercent_max_desc(obj.get("percent_max_desconto").getAsFloat());
                            } catch (Exception ex) {
                                prodBean.setPercent_max_desc(0.0);
                            }

                            try {
                                prodBean.setCodigo_empresa(obj.get("codigo_empresa").getAsInt());
                            } catch (Exception ex) {
                                prodBean.setCodigo_empresa(1);
                            }

                            // Dates arrive as yyyy-MM-dd
                            try {

                                if (obj.get("dt_inicio_promocao").isJsonNull() == false) {
                                    String data = obj.get("dt_inicio_promocao").getAsString();

                                    String[] v = data.split("-");
                                    int ano1 = Integer.parseInt(v[0]);
                                    int mes1 = Integer.parseInt(v[1]);
                                    int dia1 = Integer.parseInt(v[2]);

                                    // Calendar months count from 0, so a month part of 03 becomes
                                    // 2. A malformed string throws, and the catch swallows it,
                                    // leaving the date unset.
                                    datas.set(ano1, mes1-1, dia1);

                                    prodBean.setDataiPromo(datas.getTime());
                                }
                            } catch (Exception erro) {

                            }

                            try {

                                // Same parsing as the start date. Because datas is shared, set
                                // overwrites the year, month and day left by the start date.
                                if (obj.get("dt_fim_promocao").isJsonNull() == false) {
                                    String data = obj.get("dt_fim_promocao").getAsString();

                                    String[] v = data.split("-");
                                    int ano1 = Integer.parseInt(v[0]);
                                    int mes1 = Integer.parseInt(v[1]);
                                    int dia1 = Integer.parseInt(v[2]);

                                    datas.set(ano1, mes1-1, dia1);

                                    prodBean.setDatafPromo(datas.getTime());

                                }

                            } catch (Exception erro) {

                            }
                            // Reads "codigo_empresa" again; a missing or null key keeps the
                            // default of 1.
                            try {
                                prodBean.setCodigo_empresa(obj.get("codigo_empresa").getAsInt());
                            } catch (Exception ex) {
                                prodBean.setCodigo_empresa(1);
                            }

                            try {
                                // "possui_grade" defaults to "N" when missing or null.
                                prodBean.setGrade(obj.get("possui_grade").getAsString());
                            } catch (Exception ex) {
                                prodBean.setGrade("N");
                            }

                            // A failed insert returns at once with the DAO's error text, and the
                            // finally block still ends the transaction uncommitted.
                            if (produtoDAO.insert(prodBean)) {
                                qtdProd += 1;
                                // Integer division: with 1000 products the threshold is 10, so one
                                // step is published about every 11 inserts; under 100 products the
                                // threshold is 0 and every insert publishes.
                                if (percentual > Math.floor(produtos.size() / 100)) {
                                    publishProgress(1);
                                    percentual = 0;
                                }

                                percentual++;
                            } else {
                                retorno = "Erro ao cadastrar produto " + produtoDAO.getError();
                                return retorno;
                            }
                        }

                        // The import date is recorded before setTransactionSuccessful, so an
                        // exception from these calls skips the commit and goes to the outer catch.
                        ConfigGeralBean configbean = configGeralDAO.getGeralBean();
                        configbean.setDT_ULT_IMPORTACAO(Util.getDataAtual());
                        configGeralDAO.updateDataImportacao();

                        dbSQLite.setTransactionSuccessful();
                    }
                }
            }

            return retorno;
        } catch (Exception ex) {
            // Any exception not caught per field lands here, including those from required keys,
            // and its message is appended to the text shown to the user.
            return "Erro ao sincronizar Dados " + ex.getMessage();
        } finally {
            // The database stays open here; onPostExecute closes it on the UI thread.
            dbSQLite.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        // Closed even when messages are suppressed, since this task opened the handle in
        // onPreExecute.
        dbSQLite.close();

        if (mostrarMensagem == true) {

            pgBar.dismiss();

            if (s != null) {
                // Success is only the exact text "OK"; any other string is an error message and is
                // shown as is.
                if ("OK".equals(s) == true) {
                    Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
                } else {
                    Util.mensagem(contexto, s, "Atenção");
                }
            } else {
                Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
            }

        }

    }

    public void setMostrarMensagem(boolean mostrarMensagem) {
        this.mostrarMensagem = mostrarMensagem;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each call advances the dialog by the published step, which doInBackground always sends
        // as 1.
        pgBar.incrementProgressBy(values[0]);
    }
}
