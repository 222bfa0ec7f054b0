/*
 * Activity screen for entering or editing a customer record in the local SQLite database. Intent
 * extras choose an update mode that locks some fields, a new or existing record, and whether the
 * saved customer is linked to a loose order. onCreate opens one writable database shared by the
 * city, order and customer DAOs, binds views in carregarComponentes, then fills them in
 * carregarDadosCliente; onDestroy closes that database. salvarDadosCliente validates the form,
 * builds the cliente field and inserts or updates it, then renames the customer on orders and may
 * send the code back to the caller. A floating button fetches company data for a CNPJ over HTTP
 * with Ion and Gson and copies it into the form.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.ellemex.DAO.CidadeDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosCNPJ;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityCadClientes extends AppCompatActivity {

    /**
     * Name of a loose-order customer passed in by the caller. When non-empty it prefills both name
     * fields, and with idPedido > 0 a save links that order to the customer.
     */
    private String nomeCliAvulso;
    /**
     * When true, a successful save returns posicao and the customer's code and name to the caller.
     */
    private boolean pedidoAvulso;
    /**
     * Customer code from the extra "Cliente". 0 means a new record until an insert replaces it
     * with the new record's code.
     */
    private int codCli;
    /**
     * Order to point at the saved customer; 0 or less skips that step.
     */
    private int idPedido;
    private EditText txtRazaoSocialCli;
    private EditText txtNomeFantasiaCli;
    private EditText txtEndCli;
    private EditText txtBairroCli;
    private EditText txtCidadeCli;
    private EditText txtCepCli;
    private EditText txtPrefCli;
    private ImageButton imgCpfCnpjCli;
    private EditText txtCnpjCpfCli;
    private EditText txtIECli;
    private EditText txtContatoCli;
    private EditText txtFone1Cli;
    private EditText txtFone2Cli;
    private EditText txtCelular1Cli;
    private EditText txtCelular2Cli;
    private EditText txtRespCli;
    private EditText txtEmailCli;
    private EditText txtObsCli;

    /**
     * Update mode from the extra "updateCliente". It locks the identity fields, hides the CNPJ
     * lookup and saves through the upper-casing path.
     */
    private boolean updateCliente;

    private ImageButton imgRazaoSocial;
    private ImageButton imgNomeFantasia;
    private ImageButton imgEndereco;
    private ImageButton imgBaiCli;
    private ImageButton imgCepCli;
    private ImageButton imgIECli;
    private Spinner ufCliente;
    private EditText txtNumeroCli;
    private ImageButton imgUFCli;
    private ImageButton buttonBack;
    private TextView txvSaudacao;
    private FloatingActionButton floatButtonCnpj;

    private ArrayList<String> cidades;
    private List<CidadeBean> objCidades;
    /**
     * State abbreviation taken from the spinner, or from the stored customer in update mode.
     * preencherCidade reads it, and it is stored on save.
     */
    private String ufSelecionada;
    /**
     * City id found for an existing customer each time a state is picked; 0 until then.
     */
    private int cidSelecionada = 0;

    private CidadeDAO cidadeDAO;
    private PedidoDAO pedidoDAO;
    private ClienteDAO clienteDAO;
    private DadosCNPJ dadosCNPJ;
    /**
     * Record being shown or saved. carregarDadosCliente sets it, and salvarDadosCliente replaces
     * it outside update mode.
     */
    private Clientes cliente;
    private Conexao conexaoDb;
    /**
     * Single connection shared by every DAO in this activity; closed in onDestroy.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * List position from the caller, -1 when absent, passed back unchanged for loose orders.
     */
    private int posicao;
    /**
     * Holds whichever dialog was opened last, either the CNPJ lookup or the save message. Handlers
     * dismiss through this field, so opening one replaces the reference to the other.
     */
    private AlertDialog alertDialog;
    /**
     * Progress dialog for a CNPJ lookup, dismissed by its network callback.
     */
    private ProgressDialog pgBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_clientes);

        // The extras are read first because carregarComponentes consults updateCliente to hide the
        // CNPJ button. Absent extras give false, 0, -1 for posicao, and null for nomeCliAvulso.
        Intent intent = getIntent();
        updateCliente = intent.getBooleanExtra("updateCliente", false);
        pedidoAvulso = intent.getBooleanExtra("pedidoAvulso", false);
        codCli = intent.getIntExtra("Cliente", 0);
        idPedido = intent.getIntExtra("idPedido", 0);
        nomeCliAvulso = intent.getStringExtra("nomeCliAvulso");
        posicao = getIntent().getIntExtra("posicao", -1);

        // One writable connection is opened here and handed to every DAO, including those built
        // later in salvarDadosCliente and the delete handler. No DAO may be used after onDestroy
        // closes it.
        conexaoDb = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexaoDb.getWritableDatabase();
        cidadeDAO = new CidadeDAO(this, dbSQLite);
        pedidoDAO = new PedidoDAO(this, dbSQLite);
        clienteDAO = new ClienteDAO(this, dbSQLite);

        // Views must be bound before the update-mode locks below and before carregarDadosCliente
        // writes into them, or the fields would still be null.
        carregarComponentes();

        // In update mode the document number, state registration and notes cannot be edited;
        // carregarDadosCliente also locks the two name fields.
        if (updateCliente) {
            txtCnpjCpfCli.setFocusable(false);
            txtCnpjCpfCli.setClickable(false);
            txtCnpjCpfCli.setEnabled(false);

            txtObsCli.setEnabled(false);

            txtIECli.setFocusable(false);
            txtIECli.setClickable(false);
            txtIECli.setEnabled(false);
        }

        final FloatingActionButton btnSalvarCliente = (FloatingActionButton) findViewById(R.id.btnSalvarCliente);
        btnSalvarCliente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                salvarDadosCliente();
            }
        });

        // Runs on each state selection. For an existing customer (codCli > 0) it re-reads the
        // customer and that customer's city to get the city id, then rebuilds the city list for
        // the chosen state. For a new customer cidSelecionada keeps its last value, 0 at start.
        ufCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ufSelecionada = ufCliente.getSelectedItem().toString();

                if (codCli > 0) {
                    cidSelecionada = cidadeDAO.getById(clienteDAO.getById(codCli).getCodCid()).getId();
                }
                preencherCidade(cidSelecionada);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Loaded last, once views, DAOs and the state listener are in place.
        carregarDadosCliente();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared database; every DAO built on dbSQLite becomes unusable after this.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cad_clientes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns the current cliente's legal and trade names as the result. cliente
        // is whatever carregarDadosCliente or the last save left there.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("razao", cliente.getNome());
            intent.putExtra("fantasia", cliente.getNomeFantasia());
            setResult(RESULT_OK, intent);
            finish();
        }

        // Deletion is checked in two steps: update mode refuses it, and a customer that already
        // has orders cannot be removed. Both return false without asking. With codCli 0 the
        // confirmation still appears, but confirming does nothing.
        if (item.getItemId() == R.id.menu_cad_cli_excluir) {
            if (codCli > 0) {
                if (updateCliente) {
                    Util.alertOk(this, "Função não disponível para consulta de clientes.", "Atenção", null);
                    return false;
                }
                ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
                //valida se o cliente já possui pedido
                if (clienteDAO.existePedidoCliente(codCli)) {
                    Util.mensagem(this, "Exclusão não permitida, cliente já possui pedido", "Atenção!");
                    return false;
                }
            }
            // Only on confirmation is the record deleted and the activity finished. The fields are
            // then cleared, and the state spinner moves to the position of the entry "UF" in a
            // freshly built state list.
            Util.msgConfirm(this, "Confirma a exclusão do cliente?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (codCli > 0) {
                        ClienteDAO clienteDAO = new ClienteDAO(ActivityCadClientes.this, dbSQLite);
                        clienteDAO.delete(codCli);
                        finish();
                        txtRazaoSocialCli.setText("");
                        txtNomeFantasiaCli.setText("");
                        txtEndCli.setText("");
                        txtBairroCli.setText("");
                        txtCepCli.setText("");
                        txtNumeroCli.setText("");

                        ArrayList<String> estados = Util.getEstadosBrasileiros();

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityCadClientes.this,
                                android.R.layout.simple_spinner_dropdown_item,
                                estados);
                        ufCliente.setSelection(adapter.getPosition("UF"));

                        txtCidadeCli.setText("");
                        txtCnpjCpfCli.setText("");
                        txtIECli.setText("");
                        txtContatoCli.setText("");
                        txtFone1Cli.setText("");
                        txtFone2Cli.setText("");
                        txtCelular1Cli.setText("");
                        txtCelular2Cli.setText("");
                        txtRespCli.setText("");
                        txtEmailCli.setText("");

                    }
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Has two separate paths. Update mode validates with validarDadosUpdate and saves the loaded
     * cliente with names and address upper-cased. Otherwise the form is checked, a new or reloaded
     * record is filled as typed, and codCli chooses insert or update. Each failed check shows a
     * message and returns without writing.
     */
    private void salvarDadosCliente() {

        ClienteDAO dao = new ClienteDAO(this,dbSQLite);

        if (updateCliente) {
            String error = validarDadosUpdate();

            // validarDadosUpdate returns an empty string when every check passes, so any text
            // means at least one failure, and all failures are shown together.
            if (!"".equals(error)) {
                Util.msgError(this, error, "Atenção");
                return;
            }

            cliente.setNome(txtRazaoSocialCli.getText().toString().toUpperCase());
            cliente.setNomeFantasia(txtNomeFantasiaCli.getText().toString().toUpperCase());
            cliente.setEndereco(txtEndCli.getText().toString().toUpperCase());
            cliente.setBairro(txtBairroCli.getText().toString().toUpperCase());
            cliente.setCep(txtCepCli.getText().toString());
            cliente.setNumero(txtNumeroCli.getText().toString());
            cliente.setUf(ufSelecionada);
            cliente.setEnd_pont_ref_entrega(txtPrefCli.getText().toString());
            cliente.setCidade(txtCidadeCli.getText().toString().toUpperCase());
            cliente.setCnpj(txtCnpjCpfCli.getText().toString());
            cliente.setIe(txtIECli.getText().toString());
            cliente.setContato(txtContatoCli.getText().toString().toUpperCase());

            cliente.setFone(txtFone1Cli.getText().toString());
            cliente.setTelefone2(txtFone2Cli.getText().toString());
            cliente.setCelular(txtCelular1Cli.getText().toString());
            cliente.setCelular2(txtCelular2Cli.getText().toString());
            cliente.setResponsavel(txtRespCli.getText().toString().toUpperCase());
            cliente.setEmail(txtEmailCli.getText().toString());
            // Both paths set the pending-send flag to "S" on every save.
            cliente.setPendenteEnvio("S");
            cliente.setObservacao(txtObsCli.getText().toString());
            cliente.setVendedor(Util.getVendedor(this, dbSQLite));

            // The trimmed document text is checked by length alone, with no punctuation removed.
            // An 11-character entry goes to Util.isCPF and a 14-character one to Util.isCNPJ. Any
            // other length, such as 12 or 0, is rejected.
            if (cliente.getCnpj().trim().length() != 11 && cliente.getCnpj().trim().length() != 14) {
                Util.msgError(this, "CPF/CNPJ inválido", "Atenção");
                return;
            } else if (cliente.getCnpj().trim().length() == 11) {
                if (!Util.isCPF(cliente.getCnpj())) {
                    Util.msgError(this, "CPF inválido", "Atenção");
                    return;
                }
            } else if (cliente.getCnpj().trim().length() == 14) {
                if (!Util.isCNPJ(cliente.getCnpj())) {
                    Util.msgError(this, "CNPJ inválido", "Atenção");
                    return;
                }
            }


            // Only the update-mode path sets this updated flag; the other path does not touch it.
            cliente.setDadosAtualizados(true);


            // On failure the DAO's own error text is shown. On success the activity finishes only
            // when the user dismisses the info message.
            if (!dao.update(cliente)) {
                Util.alertOk(this, dao.getError(), "Erro!", null);
            } else {
                Util.msgInfo(this, "Dados salvos com sucesso", "Alterar dados", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            return;
        }

        // validarDados stops at the first empty required field and shows only that field's marker,
        // so the toast does not name the field. City and CEP are checked separately below.
        if (!validarDados()) {
            Toast.makeText(this, "Favor preencher os campos obrigatórios", Toast.LENGTH_LONG).show();
            return;
        }

        if ("".equals(txtCidadeCli.getText().toString())) {
            Toast.makeText(ActivityCadClientes.this, "Cidade não informada", Toast.LENGTH_LONG).show();
            return;
        }

        // The CEP is masked as ##.###-### while typing. The value Util.somenteNumeros returns for
        // it must be exactly 8 characters after trimming; otherwise the toast quotes that value.
        String cep = Util.somenteNumeros(txtCepCli.getText().toString());
        if (cep.trim().length() != 8) {
            Toast.makeText(ActivityCadClientes.this, "CEP [" + cep.trim() + "] inválido, este campo deverá ter 8 caracteres", Toast.LENGTH_LONG).show();
            return;
        }

        // A new customer gets its code from dao.getMaxCodNegativo and may not reuse a document
        // number already on file. An existing one is reloaded so unedited columns keep their
        // stored values, and passing codCli to the duplicate check keeps the record from matching
        // itself. An empty document field skips the check, but the length test below still rejects
        // it.
        if (codCli == 0) {
            cliente = new Clientes();
            cliente.setCodigo(dao.getMaxCodNegativo());
            if (!txtCnpjCpfCli.getText().toString().trim().isEmpty()) {
                if (dao.clienteExists(txtCnpjCpfCli.getText().toString(), 0)) {
                    Util.msgError(this, "Cliente já cadastrado", "Atenção!");
                    return;
                }
            }
        } else {
            cliente = dao.getById(codCli);
            if (!txtCnpjCpfCli.getText().toString().trim().isEmpty()) {
                if (dao.clienteExists(txtCnpjCpfCli.getText().toString(), codCli)) {
                    Util.mensagem(this, "Cliente já cadastrado", "Atenção!");
                    return;
                }
            }

        }

        // Unlike the update-mode path, text here is stored exactly as typed, without upper-casing.
        cliente.setNome(txtRazaoSocialCli.getText().toString());
        cliente.setNomeFantasia(txtNomeFantasiaCli.getText().toString());
        cliente.setEndereco(txtEndCli.getText().toString());
        cliente.setBairro(txtBairroCli.getText().toString());
        cliente.setCep(txtCepCli.getText().toString());
        cliente.setNumero(txtNumeroCli.getText().toString());
        cliente.setUf(ufSelecionada);
        cliente.setEnd_pont_ref_entrega(txtPrefCli.getText().toString());
        cliente.setCidade(txtCidadeCli.getText().toString());
        cliente.setCnpj(txtCnpjCpfCli.getText().toString());
        cliente.setIe(txtIECli.getText().toString());
        cliente.setContato(txtContatoCli.getText().toString());
        cliente.setFone(txtFone1Cli.getText().toString());
        cliente.setTelefone2(txtFone2Cli.getText().toString());
        cliente.setCelular(txtCelular1Cli.getText().toString());
        cliente.setCelular2(txtCelular2Cli.getText().toString());
        cliente.setResponsavel(txtRespCli.getText().toString());
        cliente.setEmail(txtEmailCli.getText().toString());
        cliente.setPendenteEnvio("S");
        cliente.setObservacao(txtObsCli.getText().toString());
        cliente.setVendedor(Util.getVendedor(this, dbSQLite));

        if (cliente.getCnpj().trim().length() != 11 && cliente.getCnpj().trim().length() != 14) {
            Util.msgError(this, "CPF/CNPJ inválido", "Atenção");
            return;
        } else if (cliente.getCnpj().trim().length() == 11) {
            if (!Util.isCPF(cliente.getCnpj())) {
                Util.msgError(this, "CPF inválido", "Atenção");
                return;
            }
        } else if (cliente.getCnpj().trim().length() == 14) {
            if (!Util.isCNPJ(cliente.getCnpj())) {
                Util.msgError(this, "CNPJ inválido", "Atenção");
                return;
            }
        }


        String msg;
        boolean retorno;

        // codCli is still 0 for a new record at this point, so only inserts receive a registration
        // date.
        if (codCli == 0) {
            msg = "Cliente cadastrado com sucesso";
            cliente.setDtCadastro(new Date());

            retorno = dao.insert(cliente);
        } else {
            msg = "Dados alterados com sucesso";
            retorno = dao.update(cliente);
        }

        if (!retorno) {
            Util.msgError(this, dao.getError(), "Cadastro de clientes");
        } else {
            // Hides the missing-field markers that validarDados may have shown.
            imgRazaoSocial.setVisibility(View.INVISIBLE);
            imgNomeFantasia.setVisibility(View.INVISIBLE);
            imgEndereco.setVisibility(View.INVISIBLE);
            imgBaiCli.setVisibility(View.INVISIBLE);
            imgCepCli.setVisibility(View.INVISIBLE);
            imgCpfCnpjCli.setVisibility(View.INVISIBLE);
            imgIECli.setVisibility(View.INVISIBLE);

            // After an insert, codCli takes the new record's code. A second save from the same
            // screen then reloads and updates that record instead of inserting again, as long as
            // the code is not 0.
            if (codCli == 0) {
                codCli = cliente.getCodigo();
            }

            // Order rows are renamed only for a positive code; a code that is zero or negative
            // skips this step.
            if (codCli > 0) {
                pedidoDAO.updateNomeCliente(cliente.getNome(), codCli);
            }

            // When the screen was opened for a loose order (nomeCliAvulso given and idPedido > 0),
            // that order is pointed at the saved customer and its document number. A null name
            // fails the condition through the null test, since "".equals(null) is false.
            if (!"".equals(nomeCliAvulso) && nomeCliAvulso != null && idPedido > 0) {
                PedidoBean pedidoBean = pedidoDAO.getPedido(idPedido);
                pedidoBean.setCliente(cliente.getCodigo());
                pedidoBean.setCpfCnpj(cliente.getCnpj());
                pedidoDAO.update(pedidoBean);
            }

            // The dialog is kept in alertDialog so its listener can dismiss it. For a loose order,
            // the result carries posicao and the customer's code and name back to the caller
            // before finishing.
            alertDialog = Util.msgInfo(this, msg, "Atenção", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pedidoAvulso) {
                        Intent intent = new Intent();
                        intent.putExtra("posicao", posicao);
                        intent.putExtra("codCli", cliente.getCodigo());
                        intent.putExtra("nomeCliAvulso", cliente.getNome());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    alertDialog.dismiss();
                }
            });

        }

    }

    /**
     * Left empty, so the system back action does nothing. The screen closes through the back
     * button, the up arrow, the exit handler, or after a save or delete.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only update mode loads the stored customer. Every other case, including an existing codCli
     * outside update mode, starts from a blank Clientes; salvarDadosCliente reads the stored
     * record later.
     */
    private void carregarDadosCliente() {

        if (updateCliente) {
            cliente = clienteDAO.getById(codCli);
            ufSelecionada = cliente.getUf();
        } else {
            cliente = new Clientes();
        }

        // A loose-order name, when given, fills both name fields in place of the stored ones.
        if (!"".equals(nomeCliAvulso) && nomeCliAvulso != null) {
            txtRazaoSocialCli.setText(nomeCliAvulso);
            txtNomeFantasiaCli.setText(nomeCliAvulso);
        } else {
            txtRazaoSocialCli.setText(cliente.getNome());
            txtNomeFantasiaCli.setText(cliente.getNomeFantasia());
        }

        if (updateCliente) {
            txtRazaoSocialCli.setEnabled(false);
            txtRazaoSocialCli.setClickable(false);
            txtNomeFantasiaCli.setEnabled(false);
            txtNomeFantasiaCli.setClickable(false);
        }

        txtEndCli.setText(cliente.getEndereco());
        txtBairroCli.setText(cliente.getBairro());
        txtCepCli.setText(cliente.getCep());
        txtNumeroCli.setText(cliente.getNumero());

        txtPrefCli.setText(cliente.getEnd_pont_ref_entrega());

        ArrayList<String> estados = Util.getEstadosBrasileiros();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityCadClientes.this,
                android.R.layout.simple_spinner_dropdown_item,
                estados);
        ArrayAdapter<String> spinnerArrayAdapter = adapter;
        // The spinner position for the stored state is looked up in a new adapter over a fresh
        // state list. ArrayAdapter.getPosition returns -1 when the value is not in that list.
        ufCliente.setSelection(spinnerArrayAdapter.getPosition(cliente.getUf()));


        // This city name, looked up by cidSelecionada, is overwritten a few lines below by the
        // stored city text.
        txtCidadeCli.setText(cidadeDAO.getById(cidSelecionada).getNome());

        // The document field shows the CNPJ when it is set and otherwise falls back to the CPF
        // column.
        if (cliente.getCnpj() != null && !"".equals(cliente.getCnpj())) {
            txtCnpjCpfCli.setText(cliente.getCnpj());
        } else {
            txtCnpjCpfCli.setText(cliente.getCpf());
        }
        txtIECli.setText(cliente.getIe());
        txtContatoCli.setText(cliente.getContato());


        txtFone1Cli.setText(cliente.getFone());
        txtFone2Cli.setText(cliente.getTelefone2());

        txtCelular1Cli.setText(cliente.getCelular());
        txtCelular2Cli.setText(cliente.getCelular2());

        txtRespCli.setText(cliente.getResponsavel());


        txtCidadeCli.setText(cliente.getCidade());
        txtEmailCli.setText(cliente.getEmail());
        txtObsCli.setText(cliente.getObservacao());

        // Rebuilds the city list for ufSelecionada. When that is still null or empty,
        // preencherCidade returns at once.
        preencherCidade(cliente.getCodCid());
    }

    /**
     * Closes the screen with RESULT_OK and no data, whereas the up arrow also returns the names.
     */
    public void onSairCadClientesClick(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Binds every view, attaches input masks to the CEP and phone fields, and wires the CNPJ
     * lookup dialog and the back button. It also hides all missing-field markers and loads the
     * state list into the spinner. It reads updateCliente, so onCreate must set that first.
     */
    private void carregarComponentes() {
        txtRazaoSocialCli = (EditText) findViewById(R.id.txtRazaoSocialCli);
        txtNomeFantasiaCli = (EditText) findViewById(R.id.txtNomeFantasiaCli);
        txtEndCli = (EditText) findViewById(R.id.txtEndCli);
        txtBairroCli = (EditText) findViewById(R.id.txtBairroCli);

        txtCepCli = (EditText) findViewById(R.id.txtCepCli);
        // The # signs are digit slots, so typing 12345678 shows 12.345-678.
        MaskEditTextChangedListener maskCep = new MaskEditTextChangedListener("##.###-###", txtCepCli);
        txtCepCli.addTextChangedListener(maskCep);

        txtNumeroCli = (EditText) findViewById(R.id.txtNumeroCli);

        ufCliente = (Spinner) findViewById(R.id.ufCliente);

        txtCidadeCli = (EditText) findViewById(R.id.txtCidadeCli);

        txtPrefCli = (EditText) findViewById(R.id.txtPrefCli);

        txtCnpjCpfCli = (EditText) findViewById(R.id.txtCnpjCpfCli);

        txtIECli = (EditText) findViewById(R.id.txtIECli);
        txtContatoCli = (EditText) findViewById(R.id.txtContatoCli);
        txtFone1Cli = (EditText) findViewById(R.id.txtFone1Cli);
        txtFone2Cli = (EditText) findViewById(R.id.txtFone2Cli);
        txtObsCli = (EditText) findViewById(R.id.txtObsCli);
        txtCelular1Cli = (EditText) findViewById(R.id.txtCelular1Cli);
        txtCelular2Cli = (EditText) findViewById(R.id.txtCelular2Cli);
        txtRespCli = (EditText) findViewById(R.id.txtRespCli);
        txtEmailCli = (EditText) findViewById(R.id.txtEmailCli);

        imgRazaoSocial = (ImageButton) findViewById(R.id.imgRazaoSocial);
        imgNomeFantasia = (ImageButton) findViewById(R.id.imgNomeFantasia);
        imgEndereco = (ImageButton) findViewById(R.id.imgEndereco);
        imgBaiCli = (ImageButton) findViewById(R.id.imgBaiCli);
        imgCepCli = (ImageButton) findViewById(R.id.imgCepCli);
        imgCpfCnpjCli = (ImageButton) findViewById(R.id.imgCpfCnpjCli);
        imgCpfCnpjCli = (ImageButton) findViewById(R.id.imgCpfCnpjCli);
        imgIECli = (ImageButton) findViewById(R.id.imgIECli);
        imgUFCli = (ImageButton) findViewById(R.id.imgUFCli);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);

        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        floatButtonCnpj = (FloatingActionButton) findViewById(R.id.floatButtonCnpj);

        if (updateCliente) {
            floatButtonCnpj.setVisibility(View.GONE);
        } else {
            floatButtonCnpj.setVisibility(View.VISIBLE);
        }

        // Besides hiding the button, update mode is refused here as well. Each click builds a
        // fresh dialog and stores it in alertDialog, which the cancel button, the no-connection
        // alert and a successful lookup all dismiss.
        floatButtonCnpj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (updateCliente) {
                    Util.alertOk(ActivityCadClientes.this, "Função não disponível para consulta de clientes.", "Atenção", null);
                    return;
                }
                final View body = LayoutInflater.from(ActivityCadClientes.this).inflate(R.layout.model_consulta_cnpj, null);
                final EditText txtConsultaCNPJ = (EditText) body.findViewById(R.id.txtConsultaCNPJ);
                Button btnConsultaCnpj = (Button) body.findViewById(R.id.btnConsultaCnpj);
                Button btnCancelaConsultaCnpj = (Button) body.findViewById(R.id.btnCancelaConsultaCnpj);
                btnCancelaConsultaCnpj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                btnConsultaCnpj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a connection no request is made, and closing the warning also
                        // closes the lookup dialog.
                        if (!Util.VerificaConexao(ActivityCadClientes.this)) {
                            Util.alertOk(ActivityCadClientes.this, "Sem conexão com a Internet", "Atenção", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                        } else {
                            final String cnpj = txtConsultaCNPJ.getText().toString();

                            // The progress dialog is shown before the CNPJ is validated and the
                            // user cannot cancel it, so every branch below must dismiss it.
                            pgBar = new ProgressDialog(ActivityCadClientes.this);
                            pgBar.setTitle("Consulta CNPJ");
                            pgBar.setProgress(0);
                            pgBar.setIcon(R.drawable.config);
                            pgBar.setCancelable(false);
                            pgBar.setMessage("Aguarde buscando informações");
                            pgBar.setProgress(0);
                            pgBar.show();

                            if (!Util.isCNPJ(cnpj)) {
                                pgBar.dismiss();
                                Util.msgError(ActivityCadClientes.this, "CNPJ inválido", "Atenção");
                            } else {
                                // Requests the URL formed by the ws_consulta_cnpj string resource
                                // followed by the typed CNPJ, and reads the body as UTF-8.
                                Ion.with(ActivityCadClientes.this)
                                        .load(getString(R.string.ws_consulta_cnpj) + cnpj)
                                        .asString(Charset.forName("utf-8"))
                                        .setCallback(new FutureCallback<String>() {
                                            @Override
                                            public void onCompleted(Exception e, String result) {
                                                // falha na requisição: não há resposta para interpretar
                                                if (result == null) {
                                                    pgBar.dismiss();
                                                    Util.msgError(ActivityCadClientes.this, "Falha na consulta do CNPJ", "Atenção");
                                                    return;
                                                }
                                                // Malformed JSON and an empty body both leave
                                                // dadosCNPJ null and show the same failure message;
                                                // Gson returns null for an empty string.
                                                Gson gson = new Gson();
                                                try {
                                                    dadosCNPJ = gson.fromJson(result.toString(), DadosCNPJ.class);
                                                } catch (JsonParseException ex) {
                                                    dadosCNPJ = null;
                                                }
                                                if (dadosCNPJ == null) {
                                                    pgBar.dismiss();
                                                    Util.msgError(ActivityCadClientes.this, "Falha na consulta do CNPJ", "Atenção");
                                                    return;
                                                }

                                                // The CNPJ that was sent is copied into the result
                                                // so setarDadosRetorno can put it in the document
                                                // field.
                                                dadosCNPJ.setCnpj(cnpj);

                                                // A reply whose status is not "OK" shows the
                                                // service's message and leaves the lookup dialog
                                                // open for another try.
                                                if (!"OK".equals(dadosCNPJ.getStatus())) {
                                                    pgBar.dismiss();
                                                    Util.alertOk(ActivityCadClientes.this, dadosCNPJ.getMessage(), "Atenção", null);
                                                } else {
                                                    setarDadosRetorno(dadosCNPJ);
                                                    pgBar.dismiss();
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });


                // Header and body views are inflated from separate layouts and combined into one
                // dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCadClientes.this);

                final View header = LayoutInflater.from(ActivityCadClientes.this).inflate(R.layout.model_dialog_header, null);
                ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
                TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);

                imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(ActivityCadClientes.this, android.R.drawable.ic_menu_search));
                txvHeaderTitle.setText("Consulta CNPJ");

                alertDialogBuilder.setView(body);
                alertDialogBuilder.setCustomTitle(header);
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });


        // Landline masks allow 4+4 digits after the area code, and mobile masks allow 5+4.
        MaskEditTextChangedListener maskFone = new MaskEditTextChangedListener("(##)####-####", txtFone1Cli);
        txtFone1Cli.addTextChangedListener(maskFone);

        MaskEditTextChangedListener maskFone2 = new MaskEditTextChangedListener("(##)####-####", txtFone2Cli);
        txtFone2Cli.addTextChangedListener(maskFone2);

        MaskEditTextChangedListener maskCel1 = new MaskEditTextChangedListener("(##)#####-####", txtCelular1Cli);
        txtCelular1Cli.addTextChangedListener(maskCel1);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        MaskEditTextChangedListener maskCel2 = new MaskEditTextChangedListener("(##)#####-####", txtCelular2Cli);
        txtCelular2Cli.addTextChangedListener(maskCel2);

        // All markers start hidden; validarDados reveals the first one that applies.
        imgRazaoSocial.setVisibility(View.INVISIBLE);
        imgNomeFantasia.setVisibility(View.INVISIBLE);
        imgEndereco.setVisibility(View.INVISIBLE);
        imgBaiCli.setVisibility(View.INVISIBLE);
        imgCepCli.setVisibility(View.INVISIBLE);
        imgCpfCnpjCli.setVisibility(View.INVISIBLE);
        imgIECli.setVisibility(View.INVISIBLE);
        imgUFCli.setVisibility(View.INVISIBLE);

        ArrayList<String> estados = Util.getEstadosBrasileiros();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityCadClientes.this,
                android.R.layout.simple_spinner_dropdown_item,
                estados);
        ArrayAdapter<String> spinnerArrayAdapter = adapter;
        // Both validators treat spinner position 0 as no state chosen.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        ufCliente.setAdapter(spinnerArrayAdapter);
    }


    /**
     * Rebuilds cidades as a placeholder followed by the city names that cidadeDAO.getByUF returns
     * for ufSelecionada. Index i+1 in cidades therefore matches index i in objCidades. Does
     * nothing when no state is selected.
     */
    private void preencherCidade(int codCid) {
        if (ufSelecionada == null || "".equals(ufSelecionada)) {
            return;
        }

        if (cidades == null) {
            cidades = new ArrayList<>();
        } else {
            cidades.clear();
        }

        if (objCidades == null) {
            objCidades = new ArrayList<>();
        } else {
            objCidades.clear();
        }

        // The placeholder goes first, shifting every city name down by one position.
        cidades.add("Selecione uma cidade");
        objCidades = cidadeDAO.getByUF(ufSelecionada);
        for (CidadeBean cidadeBean : objCidades) {
            cidades.add(cidadeBean.getNome());
        }

        if (codCid > 0) {
            int z = 0;
            for (CidadeBean cidadeBean : objCidades) {
                if (codCid > 0) {
                    if (cidadeBean.getId() == codCid) {
                    }
                }
                z++;

            }
        }

    }

    /**
     * Checks required fields in a fixed order and returns false at the first empty one after
     * showing its marker. Only exactly empty text fails, so a field holding spaces passes. A state
     * past spinner position 0 is also required.
     */
    private boolean validarDados() {
        if (txtRazaoSocialCli.getText().toString().equals("")) {
            imgRazaoSocial.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtNomeFantasiaCli.getText().toString().equals("")) {
            imgNomeFantasia.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtEndCli.getText().toString().equals("")) {
            imgEndereco.setVisibility(View.VISIBLE);
            return false;
        }

        if (txtBairroCli.getText().toString().equals("")) {
            imgBaiCli.setVisibility(View.VISIBLE);

            return false;
        }

        if (txtCepCli.getText().toString().equals("")) {
            imgCepCli.setVisibility(View.VISIBLE);

            return false;
        }


        if (txtCnpjCpfCli.getText().toString().equals("")) {
            imgCpfCnpjCli.setVisibility(View.VISIBLE);

            return false;
        }

        if (txtIECli.getText().toString().equals("")) {
            imgIECli.setVisibility(View.VISIBLE);

            return false;
        }

        if (ufCliente.getSelectedItemPosition() == 0) {
            imgUFCli.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }

    /**
     * Copies a successful CNPJ lookup into the form. The trade name falls back to the legal name
     * when it is missing or empty, and the CEP and phone go through Util.somenteNumeros first.
     */
    private void setarDadosRetorno(DadosCNPJ dadosCNPJ) {
        txtRazaoSocialCli.setText(dadosCNPJ.getNome());

        if (!"".equals(dadosCNPJ.getNomeFantasia()) && dadosCNPJ.getNomeFantasia() != null) {
            txtNomeFantasiaCli.setText(dadosCNPJ.getNomeFantasia());
        } else {
            txtNomeFantasiaCli.setText(dadosCNPJ.getNome());
        }

        txtEndCli.setText(dadosCNPJ.getLogradouro());
        txtBairroCli.setText(dadosCNPJ.getBairro());

        String txtTemp = Util.somenteNumeros(dadosCNPJ.getCep());
        txtCepCli.setText(txtTemp);

        txtNumeroCli.setText(dadosCNPJ.getNumero());

        txtCidadeCli.setText(dadosCNPJ.getCidade());
        txtCnpjCpfCli.setText(dadosCNPJ.getCnpj());
        txtEmailCli.setText(dadosCNPJ.getEmail());
        txtTemp = Util.somenteNumeros(dadosCNPJ.getTelefone());
        // Only the first 10 characters of the phone go into the first landline field. A shorter
        // value makes substring throw, which is caught, leaving the field as it was. For example,
        // a 10-character value is kept whole, while an 8-character one is dropped.
        try {
            if (!"".equals(txtTemp) && txtTemp != null) {
                txtFone1Cli.setText(txtTemp.substring(0, 10));
            }
        } catch (Exception e) {
        }

        // The state abbreviation must match a list entry exactly. When none matches, position
        // stays -1 and the spinner keeps its current state.
        ArrayList<String> estados = Util.getEstadosBrasileiros();

        int i = 0;
        int position = -1;
        for (String estado : estados) {
            if (estado.equals(dadosCNPJ.getUf())) {
                position = i;
                break;
            }
            i++;
        }

        if (position >= 0) {
            ufCliente.setSelection(position);
        }
    }

    /**
     * Collects one message line per failed check instead of stopping at the first, and returns an
     * empty string when all pass. Only the legal name also gets an inline error on its field. At
     * least one of the two landlines and one of the two mobiles is required. Those checks and the
     * e-mail check trim spaces, while the others compare the raw text.
     */
    public String validarDadosUpdate() {
        String error = "";
        //valida dados preenchidos
        if ("".equals(txtRazaoSocialCli.getText().toString())) {
            txtRazaoSocialCli.setError("Campo de preenchimento obrigatório");
            error += "A razão social deve ser informada \n";
        }

        if ("".equals(txtNomeFantasiaCli.getText().toString())) {
            error += "O nome fantasia deve ser informado \n";
        }

        if ("".equals(txtEndCli.getText().toString())) {
            error += "O endereço deve ser informado \n";
        }

        if ("".equals(txtBairroCli.getText().toString())) {
            error += "O bairro deve ser informado \n";
        }

        if ("".equals(txtCepCli.getText().toString())) {
            error += "O cep deve ser informado \n";
        }

        if ("".equals(txtCidadeCli.getText().toString())) {
            error += "A cidade deve ser informada \n";
        }

        if ("".equals(txtCnpjCpfCli.getText().toString())) {
            error += "O cnpj deve ser informado \n";
        }

        if ("".equals(txtIECli.getText().toString())) {
            error += "A Insc. Estadual deve ser informada \n";
        }

        if ("".equals(txtFone1Cli.getText().toString().trim()) && "".equals(txtFone2Cli.getText().toString().trim())) {
            error += "Favor informar pelo menos um telefone do cliente \n";
        }

        if ("".equals(txtCelular1Cli.getText().toString().trim()) && "".equals(txtCelular2Cli.getText().toString().trim())) {
            error += "Favor informar pelo menos um celular do cliente \n";
        }

        if ("".equals(txtEmailCli.getText().toString().trim())) {
            error += "O campo e-mail deve ser informado \n";
        }

        if (ufCliente.getSelectedItemPosition() == 0) {
            error += "A UF do cliente deve ser informada \n";
        }

        return error;
    }
}
