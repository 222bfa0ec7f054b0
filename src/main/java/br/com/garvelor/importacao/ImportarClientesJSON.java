/*
 * Imports a downloaded customer list into the local SQLite database as an Android background task
 * while a progress dialog shows how far it has got. onPreExecute runs first on the UI thread: it
 * sets up the dialog, opens one writable connection and builds every DAO on that connection.
 * doInBackground then, inside a single transaction, replaces the customers and the seller team,
 * re-links locally created orders to the imported customer codes, updates the general
 * configuration and reloads customer credit. onPostExecute closes the connection and reports the
 * returned string, where "OK" means success and anything else is shown to the user as the error
 * text.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.VendEquipeDAO;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.VendEquipe;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ImportarClientesJSON extends AsyncTask<String, Integer, String> {

    private Context contexto;
    /**
     * When false, onPostExecute neither dismisses the dialog nor shows any message, so the caller
     * must do both.
     */
    private boolean mostrarMensagem = true;
    private JsonArray clientes;
    private JsonArray dadosUltCompra;
    private JsonArray vendEquipes;
    JsonObject parametros;
    private JsonArray dadosCredito;
    private ProgressDialog pgBar;
    private VendEquipe vendEquipe;
    /**
     * Counts records inserted since the last progress tick; the customer loop and the credit loop
     * share it, so a partial count carries over from one to the other.
     */
    private int percentual;
    /**
     * Expected total of records, used only to size the progress step (qtdRegistros / 100 in
     * integer division).
     */
    private int qtdRegistros;

    /**
     * Single connection opened in onPreExecute and closed in onPostExecute; every DAO writes
     * through it, so all their writes join the transaction started in doInBackground.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;


    private ClienteDAO clienteDAO;
    private CidadeDAO cidadeDAO;
    private VendEquipeDAO vendEquipeDAO;
    private DadosUltCompraDAO dadosUltCompraDAO;
    private PedidoDAO pedidoDAO;
    private ConfigGeralDAO configGeralDAO;
    private CreditoClienteDAO creditoClienteDAO;

    private String error;


    /**
     * Only stores its arguments; nothing is parsed until the task runs, and pgBar must not be null
     * because onPreExecute and onPostExecute use it directly.
     */
    public ImportarClientesJSON(Context contexto,
             JsonArray clientes,
             JsonArray dadosUltCompra,
             JsonArray credito,
             JsonObject parametros,
             JsonArray vendEquipes,
             int qtdRegistros,
             ProgressDialog pgBar) {

        this.contexto = contexto;
        this.parametros = parametros;
        this.clientes = clientes;
        this.dadosCredito = credito;
        this.pgBar = pgBar;
        this.qtdRegistros = qtdRegistros;
        this.dadosUltCompra = dadosUltCompra;
        this.vendEquipes = vendEquipes;

    }

    /**
     * Runs on the UI thread before doInBackground, so the connection and DAOs exist before any
     * background work touches them.
     */
    @Override
    protected void onPreExecute() {

        pgBar.setTitle("Aguarde sincronizando dados");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);

        // Database name and version come from Util, so this task opens the same database file as
        // the rest of the app.
        conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        clienteDAO = new ClienteDAO(contexto, dbSQLite);
        cidadeDAO = new CidadeDAO(contexto, dbSQLite);
        vendEquipeDAO = new VendEquipeDAO(contexto, dbSQLite);
        pedidoDAO = new PedidoDAO(contexto, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
        dadosUltCompraDAO = new DadosUltCompraDAO(contexto, dbSQLite);
        creditoClienteDAO = new CreditoClienteDAO(contexto, dbSQLite);

        super.onPreExecute();
    }

    /**
     * Returns "OK" on success or a message; every return that skips setTransactionSuccessful
     * leaves the finally block to roll back all deletes and inserts.
     */
    @Override
    protected String doInBackground(String... strings) {

        try {

            // Started before the deletes so that an early return (null list, server error, bad
            // record) restores the previous customers and seller team.
            dbSQLite.beginTransaction();
            PedidoDAO pedidoDAO = new PedidoDAO(contexto, dbSQLite);
            ConfigGeralDAO ConfigGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);

            clienteDAO.getByPendentesEnvio();
            clienteDAO.deleteAll();
            vendEquipeDAO.deleteAll();

            // A null list returns after the deletes have run, but they are undone because the
            // transaction was never marked successful.
            if (clientes == null) {
                return "Nenhuma informação retornada, tente novamente";
            }

            if (clientes.size() > 0) {

                // The server signals failure with an "error" key in the first element; its text
                // becomes the result and the import is rolled back.
                JsonElement jsonElement = clientes.get(0);
                JsonObject tmp = jsonElement.getAsJsonObject();
                String mensagem;

                if (tmp.get("error") != null) {
                    mensagem = tmp.get("error").getAsString();

                    return mensagem;
                }

                // Loaded once here and written back only later, when the parameters block is
                // applied.
                ConfigGeralBean configGeralBean = ConfigGeralDAO.getGeralBean();

                for (int i = 0; i < clientes.size(); i++) {

                    jsonElement = clientes.get(i);
                    tmp = jsonElement.getAsJsonObject();

                    Clientes cli = new Clientes();

                    try {
                        // Each field has its own try, so one missing or malformed field leaves
                        // just that setter unused instead of dropping the customer.
                        cli.setCodigo(tmp.get("id_cliente").getAsInt());
                    } catch (Exception e) {
                    }

                    try {
                        cli.setDiasSemComprar(tmp.get("dias_sem_comprar").getAsInt());
                    } catch (Exception e) {
                    }

                    try {
                        String str = tmp.get("nome_cliente").getAsString();
                        // NFD splits accented letters into base letter plus combining mark, and
                        // the regex then drops the marks, so "João" is stored as "Joao".
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setNome(str);
                    } catch (Exception e) {
                        // Retries without normalizing; if the key is absent this call throws again
                        // outside the inner try, and the outer catch ends the whole import.
                        cli.setNome(tmp.get("nome_cliente").getAsString());
                    }

                    try {
                        String str = tmp.get("endereco").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setEndereco(str);
                    } catch (Exception e) {
                        cli.setEndereco(tmp.get("endereco").getAsString());
                    }

                    try {
                        String str = tmp.get("endereco").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setEndereco(str);
                    } catch (Exception e) {
                        cli.setEndereco(tmp.get("endereco").getAsString());
                    }

                    try {
                        String str = tmp.get("bairro").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setBairro(str);
                    } catch (Exception e) {
                        cli.setBairro(tmp.get("bairro").getAsString());
                    }


                    //seta as informações do campovend1 do android

                    try {
                        // Chooses the owning seller: id_vendedor_2 if it is positive and equals
                        // the configured seller, else id_vendedor_3 under the same test, else the
                        // plain "vendedor" field.
                        if (tmp.get("id_vendedor_2") != null && !tmp.get("id_vendedor_2").isJsonNull()
                                && tmp.get("id_vendedor_2").getAsInt() > 0
                                && tmp.get("id_vendedor_2").getAsInt() == ConfigGeralDAO.getGeralBean().getVendedor()) {

                            cli.setVendedor(tmp.get("id_vendedor_2").getAsInt());

                        } else if (tmp.get("id_vendedor_3") != null && !tmp.get("id_vendedor_3").isJsonNull()
                                && tmp.get("id_vendedor_3").getAsInt() > 0
                                && tmp.get("id_vendedor_3").getAsInt() == ConfigGeralDAO.getGeralBean().getVendedor()) {

                            cli.setVendedor(tmp.get("id_vendedor_3").getAsInt());

                        } else {
                            cli.setVendedor(tmp.get("vendedor").getAsInt());
                        }
                    } catch (Exception e) {
                        // Any failure above, such as a missing "vendedor" key, assigns the
                        // customer to the seller configured on this device.
                        cli.setVendedor(ConfigGeralDAO.getGeralBean().getVendedor());
                    }

                    try {
                        cli.setCep(tmp.get("cep").getAsString());
                    } catch (Exception e) {
                    }

                    try {
                        cli.setNumero(tmp.get("numero").getAsString());
                    } catch (Exception e) {
                    }

                    try {
                        cli.setFone(tmp.get("fone").getAsString());
                    } catch (Exception e) {
                        // From here on most fields fall back to an empty string or zero, so later
                        // code does not meet null values from this import.
                        cli.setFone("");
                    }
                    try {
                        String str = tmp.get("contato").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setContato(str);
                    } catch (Exception e) {
                        cli.setContato("");
                    }

                    try {
                        // A "bloqueado" value of 0 maps to devedor "N", any other number to "S",
                        // and a missing or non-numeric value to "N".
                        if (tmp.get("bloqueado").getAsInt() == 0) {
                            cli.setDevedor("N");
                        } else {
                            cli.setDevedor("S");
                        }
                    } catch (Exception e) {
                        cli.setDevedor("N");
                    }

                    try {
                        cli.setEmail(tmp.get("email").getAsString());
                    } catch (Exception e) {
                        cli.setEmail("");
                    }

                    try {
                        // A missing or null payment flag defaults to "S", as do the cheque and SPC
                        // flags below.
                        cli.setFpagto_boleto(tmp.get("fpagto_boleto").getAsString());
                    } catch (Exception e) {
                        cli.setFpagto_boleto("S");
                    }

                    try {
                        cli.setFpagto_cheque(tmp.get("fpagto_cheque").getAsString());
                    } catch (Exception e) {
                        cli.setFpagto_cheque("S");
                    }

                    try {
                        cli.setRestricao_spc(tmp.get("restricao_spc").getAsString());
                    } catch (Exception e) {
                        cli.setRestricao_spc("S");
                    }

                    try {

                        // Only the city code is imported; name and UF are looked up in the local
                        // city table and the name goes through the same accent stripping as the
                        // other text fields.
                        JsonElement jsonCid = tmp.get("codcid");

                        // sem código de cidade, cidade e UF ficam como estão
                        if (jsonCid != null) {

                            CidadeBean cid = cidadeDAO.getById(tmp.get("codcid").getAsInt());

                            // A lookup that finds no city leaves the name null, and city and UF
                            // are then stored empty.
                            if (cid.getNome() != null) {
                                String str = cid.getNome();
                                str = Normalizer.normalize(str, Normalizer.Form.NFD);
                                str = str.replaceAll("[^\\p{ASCII}]", "");
                                cid.setNome(str);

                                cli.setCidade(cid.getNome());
                                cli.setUf(cid.getUf());
                            } else {
                                cli.setCidade("");
                                cli.setUf("");
                            }
                        }
                    } catch (Exception e) {
                        cli.setCidade("");
                        cli.setUf("");
                    }

                    // The trimmed document length decides its type: 11 characters fill the CPF, 14
                    // fill the CNPJ, and any other length clears both.
                    if (tmp.get("cpf_cnpj") != null) {

                        if (tmp.get("cpf_cnpj").getAsString().trim().length() == 11) {//CPF
                            cli.setCpf(tmp.get("cpf_cnpj").getAsString().trim());
                        } else if (tmp.get("cpf_cnpj").getAsString().trim().length() == 14) {//CNPJ
                            cli.setCnpj(tmp.get("cpf_cnpj").getAsString().trim());
                        } else {
                            cli.setCpf("");
                            cli.setCnpj("");
                        }
                    } else {
                        cli.setCpf("");
                        cli.setCnpj("");
                    }

                    if (!"".equals(cli.getCpf())) {
                        cli.getCpf();
                    } else {
                        cli.getCnpj();
                    }

                    // Not wrapped in its own try, so a missing "ie_rg" key throws to the outer
                    // catch and rolls back the whole import.
                    cli.setIe(tmp.get("ie_rg").getAsString());

                    try {
                        // The float from JSON is stored as is; a missing or non-numeric limit
                        // becomes 0.0.
                        cli.setLimite(tmp.get("limite_credito").getAsFloat());
                    } catch (Exception e) {
                        cli.setLimite(0.0);
                    }

                    try {
                        String str = tmp.get("observacao").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setObservacao(str);
                    } catch (Exception e) {
                        cli.setObservacao("");
                    }

                    try {
                        cli.setCodcid(tmp.get("codcid").getAsInt());
                    } catch (Exception e) {
                        cli.setCodcid(0);
                    }

                    try {
                        String str = tmp.get("nome_fantasia").getAsString();
                        str = Normalizer.normalize(str, Normalizer.Form.NFD);
                        str = str.replaceAll("[^\\p{ASCII}]", "");
                        cli.setNomeFantasia(str);
                    } catch (Exception e) {
                        cli.setNomeFantasia("");
                    }

                    try {
                        cli.setAtivo(tmp.get("ativo").getAsString());
                    } catch (Exception e) {
                        cli.setAtivo("");
                    }

                    try {
                        cli.setCelular(tmp.get("celular").getAsString());
                    } catch (Exception e) {
                        cli.setCelular("");
                    }

                    try {
                        cli.setRota(tmp.get("cod_rota").getAsInt());
                    } catch (Exception e) {
                        cli.setRota(0);
                    }

                    try {
                        cli.setTabPreco(tmp.get("id_tab_preco").getAsInt());
                    } catch (Exception e) {
                        cli.setTabPreco(0);
                    }

                    try {
                        // Insert failures do not skip the record; they end the whole import, and
                        // the transaction is rolled back.
                        clienteDAO.insert(cli);
                        // Atualiza o progresso a cada 1%

                        if (percentual > Math.floor(qtdRegistros / 100)) {
                            // With qtdRegistros 2500 the step is 25, so the first tick comes on
                            // the 27th insert and later ones every 26 inserts; below 100 records
                            // the step is 0 and every insert after the first ticks.
                            publishProgress(1);
                            percentual = 0;
                        }

                        percentual++;
                    } catch (Exception e) {
                        return "Erro ao cadastrar clientes " + e.getMessage();
                    }
                }

                List<PedidoBean> pedidosClienteNovos;

                // Orders whose customer was created on the device are matched by CPF/CNPJ to the
                // freshly imported customers.
                pedidosClienteNovos = pedidoDAO.getPedidosClienteNovos();

                int codCli;

                //faz a atualização dos códigos de clientes de acordo a seleção de dados da origem e destinto
                for (PedidoBean pedidoBean : pedidosClienteNovos) {

                    // Only a positive code counts as a match; unmatched orders keep their
                    // temporary customer and stay flagged as new.
                    codCli = clienteDAO.getByCpfCnpj(pedidoBean.getCpfCnpj());

                    if (codCli > 0) {
                        pedidoBean.setCliente(codCli);
                        pedidoBean.setPedidoNovo("N");

                        pedidoDAO.update(pedidoBean);
                    }
                }

                // A missing "parametros" key makes this line throw, and the outer catch rolls back
                // the import.
                if (parametros.get("parametros").isJsonObject()) {

                    int prazo_bloq_clientes = 0;

                    try {
                        // A missing or invalid block period leaves the default of 0 in the
                        // configuration.
                        prazo_bloq_clientes = parametros.get("parametros").getAsJsonObject().get("prazo_bloq_clientes").getAsInt();
                    } catch (Exception e) {
                    }

                    configGeralBean.setPrazoBloqueio(prazo_bloq_clientes);

                    try {
                        // Blocking customers by credit limit is turned on only for the exact
                        // string "S"; any other value or a missing key turns it off.
                        if ("S".equals(parametros.get("parametros").getAsJsonObject().get("bloq_cli_limite_android").getAsString())) {
                            configGeralBean.setBloqCliPorLimite(true);
                        } else {
                            configGeralBean.setBloqCliPorLimite(false);
                        }

                    } catch (Exception e) {
                        configGeralBean.setBloqCliPorLimite(false);
                    }

                    ConfigGeralDAO.update(configGeralBean);

                }

                // The team table was emptied at the start, so it ends up holding only the sellers
                // in this response; entries with a missing or null id_vendedor are skipped.
                for (JsonElement obj : vendEquipes) {

                    JsonObject v = obj.getAsJsonObject();

                    if (v.get("id_vendedor") != null && !v.get("id_vendedor").isJsonNull()) {
                        vendEquipe = new VendEquipe();
                        vendEquipe.setIdVendedor(v.get("id_vendedor").getAsInt());

                        vendEquipeDAO.insert(vendEquipe);
                    }
                }

                //cadastra dados de crédito dos clientes
                String retornoCredito = CadastrarCredito(dbSQLite);

                // A response with no credit data still counts as success: the transaction is
                // committed here and "OK" is returned before the commit below.
                if (!"OK".equals(retornoCredito.trim())) {
                    if("SEM_DADOS".equals(retornoCredito)){
                        // The finally block's endTransaction then commits because the transaction
                        // is marked successful.
                        dbSQLite.setTransactionSuccessful();
                        return "OK";
                    }

                    return "Erro ao cadastrar crédito";
                }

            } else {
                return "Nenhuma informação retornada, tente novamente";
            }

            // Reached only after every step above has succeeded; the finally block then commits.
            dbSQLite.setTransactionSuccessful();


        } catch (Exception e) {

            // Any unexpected exception, including ones thrown in the inner fallbacks, ends the
            // import with its message and no commit.
            return "Erro ao cadastrar clientes " + e.getMessage();

        } finally {

            // Ends the transaction on every path, committing only if it was marked successful and
            // otherwise discarding all changes.
            if (dbSQLite.inTransaction()) {
                dbSQLite.endTransaction();
            }
        }

        return "OK";
    }


    /**
     * Replaces all customer credit rows and returns "OK", "SEM_DADOS" for a null or empty list,
     * the server's error text, or an insert failure message.
     */
    private String CadastrarCredito(SQLiteDatabase dbSQLite){

        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");

        int i;
        // Deletion happens through the shared connection, so it is undone along with everything
        // else if the caller rolls back.
        creditoClienteDAO.deleteAll();

        if(dadosCredito != null && dadosCredito.size() > 0) {
            JsonElement jsonElement = dadosCredito.get(0);
            JsonObject tmp = jsonElement.getAsJsonObject();

            // As with customers, an "error" key on the first element stands for the whole response
            // failing.
            if (tmp.get("error") != null) {
                return tmp.get("error").getAsString();
            }

            for(i = 0; i < dadosCredito.size(); i++){

                tmp = dadosCredito.get(i).getAsJsonObject();

                CreditoCliente creditoBean = new CreditoCliente();
                // Fields are read without guards, so a missing key throws out of this method into
                // doInBackground's catch.
                creditoBean.setId(tmp.get("id").getAsInt());
                creditoBean.setCliente(tmp.get("id_cliente").getAsInt());
                creditoBean.setValorCredito(tmp.get("valor").getAsFloat());

                // The DAO reports failure by returning false, and its getError text is both logged
                // and returned.
                if (!creditoClienteDAO.insert(creditoBean)) {
                    Log.e("ERROR_CREDITO", creditoClienteDAO.getError());
                    return "Erro ao cadastrar dados crédito ["+creditoClienteDAO.getError()+"]";
                }

                // Atualiza o progresso a cada 1%
                if (percentual > Math.floor(qtdRegistros / 100)) {
                    publishProgress(1);
                    percentual = 0;
                }

                percentual++;
            }
        }else {
            // Reached only when the list is null or empty; the caller treats this as success with
            // nothing to import.
            return "SEM_DADOS";
        }

        return "OK";
    }

    /**
     * Runs on the UI thread with doInBackground's return value, so it can touch the dialog and
     * show messages.
     */
    @Override
    protected void onPostExecute(String mensagem) {
        super.onPostExecute(mensagem);
        // Closes the connection opened in onPreExecute, so a new task instance is needed for each
        // import.
        dbSQLite.close();

        if (mostrarMensagem) {
            pgBar.dismiss();

            if (mensagem != null) {
                if ("OK".equals(mensagem)) {
                    Util.mensagem(contexto, "Dados de clientes importados com sucesso", "Atenção");
                } else {
                    Util.mensagem(contexto, mensagem, "Atenção");
                }
            } else {
                Util.mensagem(contexto, "Erro desconhecido ao sincronizar clientes", "Atenção");
            }
        }
    }

    /**
     * Each call adds the published amount to the dialog, whose maximum was set to 100 in
     * onPreExecute.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        pgBar.incrementProgressBy(values[0]);
    }

    /**
     * Replaces all last-purchase rows the same way CadastrarCredito replaces credit, with the same
     * return strings, but it also catches its own exceptions and returns them as a message.
     */
    private String CadastrarDadosUltCompra(SQLiteDatabase db){

        int i;

        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");

        try {

            // Clears the table even when the list turns out to be empty, so "SEM_DADOS" leaves no
            // last-purchase rows.
            dadosUltCompraDAO.deleteAll();

            if(dadosUltCompra != null && dadosUltCompra.size() > 0) {
                JsonElement jsonElement = dadosUltCompra.get(0);
                JsonObject tmp = jsonElement.getAsJsonObject();

                if (tmp.get("error") != null) {
                    return tmp.get("error").getAsString();
                }

                for (i = 0; i < dadosUltCompra.size(); i++) {

                    jsonElement = dadosUltCompra.get(i);
                    tmp = jsonElement.getAsJsonObject();

                    DadosUltCompraBean dadosUltCompraBean = new DadosUltCompraBean();
                    dadosUltCompraBean.setId(tmp.get("id").getAsInt());
                    dadosUltCompraBean.setProduto(tmp.get("produto").getAsInt());
                    dadosUltCompraBean.setQtd(tmp.get("qtd").getAsFloat());
                    dadosUltCompraBean.setValor_ult_compra(tmp.get("valor_ult_compra").getAsFloat());
                    dadosUltCompraBean.setQtd_ult_compra(tmp.get("qtd_ult_compra").getAsFloat());
                    dadosUltCompraBean.setDias_sem_comprar(tmp.get("dias_sem_comprar").getAsInt());
                    dadosUltCompraBean.setId_vendedor(tmp.get("id_vendedor").getAsInt());
                    dadosUltCompraBean.setId_cliente_ti(tmp.get("id_cliente_ti").getAsInt());
                    dadosUltCompraBean.setId_cliente(tmp.get("id_cliente").getAsInt());

                    //quebra data
                    String dataRetorno = tmp.get("dt_ult_compra").getAsString();
                    // Reads the date by fixed positions: year from characters 0 to 3, month from 5
                    // to 6, day from 8 to 9, so it needs a leading year-month-day layout with
                    // separators.
                    int year = new Integer(dataRetorno.substring(0, 4));
                    int month = new Integer(dataRetorno.substring(5, 7));
                    int day = new Integer(dataRetorno.substring(8, 10));

                    calendario.set(Calendar.YEAR, year);
                    // Calendar months count from zero, hence the minus one.
                    calendario.set(Calendar.MONTH, month - 1);
                    calendario.set(Calendar.DAY_OF_MONTH, day);

                    // Only year, month and day are set on a reused Calendar, so the stored time of
                    // day is the moment the Calendar was created.
                    dadosUltCompraBean.setDt_ult_compra(calendario.getTime());

                    //inseri no banco a última compra do cliente
                    if (!dadosUltCompraDAO.insert(dadosUltCompraBean)) {
                        // The first failed insert stops the loop; rows already inserted stay in
                        // place unless the surrounding transaction is rolled back.
                        return "Erro ao cadastrar dados da última compra";
                    }

                    // Atualiza o progresso a cada 1%
                    if (percentual > Math.floor(qtdRegistros / 100)) {
                        publishProgress(1);
                        percentual = 0;
                    }

                    percentual++;
                }
            }else {
                return "SEM_DADOS";
            }

        } catch (Exception e) {
            // Turns any exception into a message, so a bad field returns this text rather than
            // reaching the caller's catch.
            return "Erro ao cadastrar dados última compra " + e.getMessage();
        }
        return "OK";
    }

    public String getError() {
        return error;
    }

    public boolean isMostrarMensagem() {
        return mostrarMensagem;
    }

    /**
     * Read only in onPostExecute, so a value set any time before the task finishes still takes
     * effect.
     */
    public void setMostrarMensagem(boolean mostrarMensagem) {
        this.mostrarMensagem = mostrarMensagem;
    }
}
