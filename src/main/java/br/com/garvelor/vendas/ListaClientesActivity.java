/*
 * Lists clients from the local SQLite clientes table and lets the user search them by fantasy or
 * company name, filter by city prefix or by pending-send status, and send pending clients to the
 * server. Every search path ends in filtrarDados, which builds one SQL query from its arguments
 * plus the shared fields cidadeSelecionada and pesquisarPor, then replaces the list adapter. Rows
 * are limited to the configured seller and team unless the user imports all clients. Sending goes
 * through EnviaCliente (a background task using WebService) when the import mode is "D", and
 * otherwise through enviarClientesPendentes, which posts with Ion; in both cases the server's code
 * replaces the local one in the client and its orders. dbSQLite is opened in onCreate and closed
 * in onDestroy, and the DAOs built on it share that connection.
 */
package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.ellemex.DAO.VendEquipeDAO;
import br.com.garvelor.adapters.ListaClientesAdapter;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.VendEquipe;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.WebService;
import br.com.garvelor.util.Util;
import br.com.garvelor.util.XMLCliente;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open database, the DAOs and the filter state that each filtrarDados call reads; the
 * adapter field is replaced by every query.
 */
public class ListaClientesActivity extends AppCompatActivity{
      
	private ListView listClientes;
	private ImageButton buttonBack;
	private TextView txvSaudacao;
    /**
     * Empty means no city filter; callers pass filtrarCidade as false whenever it is blank, and
     * they compare it with "" rather than null.
     */
    private String cidadeSelecionada = "";
    private CheckBox chkPesqRazao2;
    private CheckBox chkPesqFantasia2;
    private EditText txtFiltrarCidade2;
    private EditText edtPesquisa2;
	/**
	 * City-selection dialog, kept in a field so its own button listeners can dismiss it after it
	 * is created.
	 */
	private AlertDialog dialogo;
	private Conexao conexao;
	/**
	 * Opened in onCreate and closed in onDestroy; shared by the DAOs, filtrarDados and the Ion
	 * callbacks in enviarClientesPendentes.
	 */
	private SQLiteDatabase dbSQLite;
	private Usuario usuario;
	private VendEquipeDAO vendEquipeDAO;
	private UsuarioDAO usuarioDAO;
	private LiberaDispositivoDAO liberaDispositivoDAO;
	private ConfigGeralBean configGeralBean;
	private ConfigGeralDAO configGeralDAO;
	/**
	 * Server-assigned code and the local code it replaces, both written from the response inside
	 * the enviarClientesPendentes callback.
	 */
	private int codigo;
	private int oldCodigo;
	/**
	 * Only ever set to "FANTASIA" or "RAZAO"; it picks the column for text searches and the ORDER
	 * BY in filtrarDados, and it is handed to the adapter.
	 */
	private String pesquisarPor;
	private ListaClientesAdapter adapter;
	/**
	 * Shared by the filters dialog and the options dialog; each assigns it when built, so a
	 * listener dismisses whichever of the two was created last.
	 */
	private android.app.AlertDialog alertDialog;
	private ProgressDialog dialog;
	/**
	 * Error lines collected by EnviaCliente while sending, shown as one message and then cleared
	 * in onPostExecute.
	 */
	private List<String> clientesErro = new ArrayList<>();
	/**
	 * Base URL for the Ion posts: the cloud IP from config when it is not empty, else the string
	 * resource.
	 */
	private String ipServer;
	/**
	 * Import mode from config; "D" routes sends through EnviaCliente and WebService, and
	 * "DATASNAP" makes gerarXml build its XML inline.
	 */
	private String modoImportacao;
	private Menu menu;
	/**
	 * "F" makes fantasy name the default search field; any other value means company name.
	 */
	private String padraoPesqClientes;
	private FloatingActionButton btnPedidoAvulso;
	private ProgressDialog pgBar;
	/**
	 * Open counter for the walk-in order hint; it stays 0 on the very first open, which is one of
	 * the cases where the hint shows.
	 */
	private int qtdHelpPedAvulso;

    /**
     * Opens the database, loads the config and the logged seller, wires the search box, buttons
     * and list, then runs the first query. The DAOs need dbSQLite first, and usuario, pesquisarPor
     * and vendEquipeDAO must be set before filtrarDados runs, since it reads all three.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.pesquisaclientes);

		// Database name and version come from Util, so this connection and the one EnviaCliente
		// opens point at the same file.
		conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();

		txvSaudacao = findViewById(R.id.txvSaudacao);
		buttonBack = findViewById(R.id.buttonBack);

		liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
		configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
		vendEquipeDAO = new VendEquipeDAO(this, dbSQLite);
		modoImportacao = configGeralDAO.getGeralBean().getModoImportacao();
		usuarioDAO = new UsuarioDAO(this, dbSQLite);
		// The seller id from config selects the user whose import-all flag filtrarDados checks.
		usuario = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
		txvSaudacao.setText("Listagem de clientes");
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		final EditText txtPesquisa = findViewById(R.id.txtPesquisa);
		txtPesquisa.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit reruns the whole query with the typed text; the city clause is added
				// only when a city is currently selected.
				filtrarDados(txtPesquisa.getText().toString(), cidadeSelecionada, false, !"".equals(cidadeSelecionada));
			}


		});

		configGeralBean = configGeralDAO.getGeralBean();

		// An empty cloud IP falls back to the built-in server path from resources.
		if(!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
			ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
		}else{
			ipServer = getString(R.string.path_servidor_mysql);
		}

		// The configured default is kept separately from pesquisarPor because the filters dialog
		// initialises its checkboxes from it.
		padraoPesqClientes = configGeralBean.getPadraoPesquisaClientes();
		if ("F".equals(padraoPesqClientes)) {
			pesquisarPor = "FANTASIA";
		} else {
			pesquisarPor = "RAZAO";
		}

		FloatingActionButton btnPedidoAvulso = findViewById(R.id.btnPedidoAvulso);
		// Conta as aberturas da tela para exibir a dica do pedido avulso somente nas primeiras vezes
		if (!Util.isKeyLocalStorage(this, "help_pedido_avulso")) {
			Util.GravarDadosLocalStorage(this, "help_pedido_avulso", 1);
		} else {
			qtdHelpPedAvulso = Util.GetIntLocalStorage(this, "help_pedido_avulso");
			qtdHelpPedAvulso++;
			Util.GravarDadosLocalStorage(this, "help_pedido_avulso", qtdHelpPedAvulso);
		}
		// Counter trace: the first open stores 1 and leaves qtdHelpPedAvulso at 0, the second
		// reads 1 and stores 2, the third stores 3, the fourth stores 4; so the hint shows on the
		// first three opens only.
		if (qtdHelpPedAvulso <= 3) {
			Util.MostrarDica(this, btnPedidoAvulso, "Nesta função você pode incluir um pedido avulso informando somente o nome do cliente sem precisar estar cadastrado.", Gravity.BOTTOM);
		}
		// Walk-in order: only a name is asked for, and the order screen receives it together with
		// pedidoAvulso=true instead of a client code.
		btnPedidoAvulso.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ListaClientesActivity.this, R.style.AlertDialogTema);
				View view = LayoutInflater.from(ListaClientesActivity.this).inflate(
						R.layout.model_dialog_header, null
				);
				TextView titleDialog2 = view.findViewById(R.id.txvHeaderTitle);
				titleDialog2.setText("Orçamento");
				builder.setCustomTitle(view);
				view = LayoutInflater.from(ListaClientesActivity.this).inflate(
						R.layout.model_insert_cliente_name,
						findViewById(R.id.layoutDialogContainer2)
				);
				builder.setView(view);
				final AlertDialog alertDialog = builder.create();
				Button btnSalvar = view.findViewById(R.id.btnSalvar);
				Button btnFechar = view.findViewById(R.id.btnFechar);
				final EditText txtNomeCliente = view.findViewById(R.id.txtNomeCliente);
				btnSalvar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (txtNomeCliente.getText().toString() == null) {
							Toast.makeText(ListaClientesActivity.this, "Nome do Cliente não informado", Toast.LENGTH_SHORT).show();
						} else {
							// A name made only of spaces is refused; the trimmed name is what gets
							// passed on.
							if ("".equals(txtNomeCliente.getText().toString().trim())) {
								Toast.makeText(ListaClientesActivity.this, "Nome do Cliente não informado", Toast.LENGTH_SHORT).show();
							} else {
								Intent i = new Intent(ListaClientesActivity.this, ActivityPedidoClientes.class);
								i.putExtra("nomeCliAvulso", txtNomeCliente.getText().toString().trim());
								i.putExtra("pedidoAvulso", true);
								startActivity(i);
								// The dialog is dismissed only after the order screen is started,
								// and this activity stays open beneath it.
								alertDialog.dismiss();
							}
						}
					}
				});
				btnFechar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
				if (alertDialog.getWindow() != null) {
					// ColorDrawable(0) is fully transparent, so only the custom layout's own
					// background shows around the dialog.
					alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				}
				alertDialog.show();
				txtNomeCliente.requestFocus();
			}
		});

		FloatingActionButton btnNovoCliente = findViewById(R.id.btnNovoCliente);
		btnNovoCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ListaClientesActivity.this, ActivityCadClientes.class);
				// Request code 9999 makes onActivityResult search for the newly saved client by
				// the name it returns.
				startActivityForResult(i, 9999);
			}
		});

		FloatingActionButton btnFiltros = findViewById(R.id.btnFiltros);
		btnFiltros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ListaClientesActivity.this);
				View view = LayoutInflater.from(ListaClientesActivity.this).inflate(
						R.layout.model_dialog_header, null
				);
				ImageView imgHeaderDialog = view.findViewById(R.id.imgHeaderDialog);
				TextView txtHeaderTitle = view.findViewById(R.id.txvHeaderTitle);
				txtHeaderTitle.setText("Filtrar dados");
				imgHeaderDialog.setImageDrawable(getDrawable(R.drawable.engrenagem));
				builder.setCustomTitle(view);
				view = getLayoutInflater().inflate(R.layout.model_filtro_clientes_list, null);
				final EditText txtFiltroCidade = view.findViewById(R.id.txtFiltroCidade);
				Button btnConfirmarFiltro = view.findViewById(R.id.btnConfirmarFiltro);
				Button btnCancelarFiltro = view.findViewById(R.id.btnCancelarFiltro);
				btnConfirmarFiltro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty city leaves the dialog open and changes nothing.
						if (!"".equals(txtFiltroCidade.getText().toString())) {
							cidadeSelecionada = txtFiltroCidade.getText().toString();
							// Confirming a city also drops any typed search text, since the query
							// is rerun with an empty name.
							filtrarDados("", cidadeSelecionada, false, !"".equals(cidadeSelecionada));
							alertDialog.dismiss();
						}
					}
				});
				btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel clears the city both in the field and in the list, and reloads
						// without any filter.
						filtrarDados("", "", false, false);
						txtFiltroCidade.setText("");
						cidadeSelecionada = "";
						alertDialog.dismiss();
					}
				});
				if (cidadeSelecionada != null && !"".equals(cidadeSelecionada.trim())) {
					txtFiltroCidade.setText(cidadeSelecionada);
				}
				final CheckBox checkFiltroRazao = view.findViewById(R.id.checkFiltroRazao);
				final CheckBox checkFiltroFantasia = view.findViewById(R.id.checkFiltroFantasia);
				ImageView imgClearFilter = view.findViewById(R.id.imgClearFilter);
				imgClearFilter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cidadeSelecionada = "";
						filtrarDados("", "", false, false);
						alertDialog.dismiss();
					}
				});
				// The checkboxes start from the configured default, not from the current
				// pesquisarPor, so they can disagree with a choice made earlier in this session.
				if ("F".equals(padraoPesqClientes)) {
					checkFiltroFantasia.setChecked(true);
				} else {
					checkFiltroRazao.setChecked(true);
				}
				// The two boxes act as a pair: unchecking one checks the other, so pesquisarPor
				// keeps one of its two values. The adapter is not told here, so the change takes
				// effect at the next filtrarDados call.
				checkFiltroRazao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkFiltroRazao.isChecked()) {
							pesquisarPor = "RAZAO";
							checkFiltroFantasia.setChecked(false);
						} else {
							pesquisarPor = "FANTASIA";
							checkFiltroFantasia.setChecked(true);
						}
					}
				});
				checkFiltroFantasia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkFiltroFantasia.isChecked()) {
							checkFiltroRazao.setChecked(false);
							pesquisarPor = "FANTASIA";
						} else {
							pesquisarPor = "RAZAO";
							checkFiltroRazao.setChecked(true);
						}
					}
				});
				builder.setView(view);
				// Stored in the alertDialog field so the confirm, cancel and clear listeners above
				// can dismiss it.
				alertDialog = builder.create();
				alertDialog.show();
			}
		});

		// Built once here and only shown and dismissed by ClienteTask.
		pgBar      = new ProgressDialog(this);
		pgBar.setMessage("Aguarde enviando dados");
		pgBar.setIndeterminate(true);
		pgBar.setCancelable(false);
		pgBar.setIcon(android.R.drawable.ic_menu_send);

        listClientes = (ListView)findViewById(R.id.listClientes);

    	Intent i = getIntent();   	 

    	// INFO_CLIENTES true means browse mode (no picking); FILTRAR_PENDENTES true opens the
    	// screen on pending clients only.
    	boolean info_clientes = i.getBooleanExtra("INFO_CLIENTES", false);
    	final boolean filtrarPendentes = i.getBooleanExtra("FILTRAR_PENDENTES", false);

		// cidadeSelecionada is still empty at this point, so the first query never has a city
		// clause.
		filtrarDados("", cidadeSelecionada, filtrarPendentes, !"".equals(cidadeSelecionada.trim()));

		if(!info_clientes){

			// Picker mode: a tap returns the client code to the caller with RESULT_OK. This
			// replaces the listener filtrarDados just set, but each later filtrarDados call puts
			// its own listener back.
			listClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {                   
	            @Override
	            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
	            	Cliente cliente = (Cliente) adapter.getItemAtPosition(position);
	                Intent i = new Intent();
	                i.putExtra("Cliente", cliente.getCodigo());
	                setResult(RESULT_OK, i);
	                finish();
	            }
	        });
            
		}
		
		listClientes.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Any change of scroll state hides the keyboard opened by the search box.
				Util.ocultarTeclado(txtPesquisa, ListaClientesActivity.this);
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}

	/**
	 * Opens the options dialog built by abrirMenuOpcoesClick.
	 */
	public void onFiltroClick(View v) {
		abrirMenuOpcoesClick();
	}

	/**
	 * Builds the options dialog with the search-by checkboxes and the new client, pending filter,
	 * send and city buttons. It reassigns alertDialog, which its Fechar button dismisses.
	 */
	private void abrirMenuOpcoesClick() {
		View promptsView = LayoutInflater.from(this).inflate(R.layout.model_opcoes_lista_clientes, null);
		android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

		final CheckBox checkRazao = promptsView.findViewById(R.id.checkRazao);
		final CheckBox checkFantasia = promptsView.findViewById(R.id.checkFantasia);
		Button btnNovoCliente = promptsView.findViewById(R.id.btnNovoCliente);
		Button btnFiltrarPendente = promptsView.findViewById(R.id.btnFiltrarPendentes);
		Button btnEnviarPedido = promptsView.findViewById(R.id.btnEnviarPedido);
		Button btnFiltrarPorCidade = promptsView.findViewById(R.id.btnFiltrarPorCidade);
		btnFiltrarPorCidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(ListaClientesActivity.this).inflate(R.layout.selecionar_cidade, null);
				final EditText txtFiltrarCidade = view.findViewById(R.id.txtSelecionarCidade);
				txtFiltrarCidade.setText(cidadeSelecionada);
				ImageView btnFiltrarCidade = view.findViewById(R.id.btnFiltrarCidade);
				btnFiltrarCidade.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Unlike the filters dialog, an empty city is accepted here; it turns the
						// city filter off because filtrarCidade becomes false.
						cidadeSelecionada = txtFiltrarCidade.getText().toString();
						filtrarDados("",cidadeSelecionada, false, !"".equals(cidadeSelecionada));
						dialogo.dismiss();
					}
				});
				Button btnFechar = view.findViewById(R.id.btnFechar);
				btnFechar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogo.dismiss();
					}
				});
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListaClientesActivity.this);
				alertDialogBuilder.setView(view);
				dialogo = alertDialogBuilder.create();
				dialogo.setTitle("Selecione a cidade desejada");
				dialogo.setIcon(android.R.drawable.ic_menu_help);
				dialogo.show();
			}
		});

		btnEnviarPedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No connection stops the send with a message; otherwise mode "D" runs
				// EnviaCliente in the background and other modes post each pending client with
				// Ion.
				if(!Util.VerificaConexao(ListaClientesActivity.this)){
					Util.mensagem(ListaClientesActivity.this, "Sem conexão com a Internet", "Atenção!");
				}else{
					if("D".equals(modoImportacao)){
						EnviaCliente enviaCliente = new EnviaCliente();
						enviaCliente.execute();
					}else{
						enviarClientesPendentes();
					}
				}
			}
		});

		btnNovoCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ListaClientesActivity.this, ActivityCadClientes.class);
				startActivityForResult(i, 9999);
			}
		});

		btnFiltrarPendente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending list ignores the city filter even when a city is set, because
				// filtrarCidade is passed as false.
				filtrarDados("", cidadeSelecionada, true, false);
			}
		});

		// Syncs the checkboxes with the current pesquisarPor rather than the configured default.
		if(this.pesquisarPor.trim().equals("FANTASIA")){
			checkFantasia.setChecked(true);
			checkRazao.setChecked(false);
		} else if (this.pesquisarPor.trim().equals("RAZAO")){
			checkFantasia.setChecked(false);
			checkRazao.setChecked(true);
		}

		checkRazao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkRazao.isChecked()){
					checkFantasia.setChecked(false);
					ListaClientesActivity.this.pesquisarPor = "RAZAO";
				} else {
					checkFantasia.setChecked(true);
					ListaClientesActivity.this.pesquisarPor = "FANTASIA";
				}
				// The adapter gets the new mode at once, but nothing is requeried, so the SQL sort
				// order stays on the old column until the next filtrarDados.
				adapter.setPesquisarPor(pesquisarPor);
			}
		});

		checkFantasia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(checkFantasia.isChecked()){
					checkRazao.setChecked(false);
					ListaClientesActivity.this.pesquisarPor = "FANTASIA";
				}else{
					checkRazao.setChecked(true);
					ListaClientesActivity.this.pesquisarPor = "RAZAO";
				}
				adapter.setPesquisarPor(pesquisarPor);
			}
		});

		alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				alertDialog.dismiss();
			}
		});

		alertDialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialogBuilder.setView(promptsView);
		alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle("Escolha uma opção");
		alertDialog.show();
	}

	/**
	 * Returns RESULT_CANCELED with an empty string under "Cliente"; the picker listener uses the
	 * same key with an int code and RESULT_OK.
	 */
	public void onSairClick(View v){
    	 Intent i = new Intent();
		 i.putExtra("Cliente", "");
		 setResult(RESULT_CANCELED, i);
		 finish();        	
    }
    
    public void onNewClienteClick(View v){
    	Intent i = new Intent(ListaClientesActivity.this, ActivityCadClientes.class);
    	startActivityForResult(i, 9999);
    }
    
	/**
	 * Each item id is tested by its own if, not else-if, and every path ends in the super call.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    switch (item.getItemId()) {

        //Caso o usuario clique na seta de voltar de sua ActionBar
        case android.R.id.home:
        	finish();
        	break;
        }

		// Checking an already checked search item hands the check to the other one, so exactly one
		// of the pair stays checked; e.g. razão checked and tapped gives fantasia checked and
		// pesquisarPor "FANTASIA".
		if (item.getItemId() == R.id.menu_lista_clientes_razao) {

			MenuItem menuItem = this.menu.findItem(R.id.menu_lista_clientes_fantasia);

			if (item.isChecked()) {
				menuItem.setChecked(true);
				item.setChecked(false);
				pesquisarPor = "FANTASIA";
				adapter.setPesquisarPor(pesquisarPor);
			} else {
				menuItem.setChecked(false);
				item.setChecked(true);
				pesquisarPor = "RAZAO";
				adapter.setPesquisarPor(pesquisarPor);
			}
			adapter.notifyDataSetChanged();
        }
        
        if (item.getItemId() == R.id.menu_lista_clientes_fantasia) {
			MenuItem menuItem = this.menu.findItem(R.id.menu_lista_clientes_razao);

			if (item.isChecked()) {
				menuItem.setChecked(true);
				item.setChecked(false);
				pesquisarPor = "RAZAO";
				adapter.setPesquisarPor(pesquisarPor);
			} else {
				menuItem.setChecked(false);
				item.setChecked(true);
				pesquisarPor = "FANTASIA";
				adapter.setPesquisarPor(pesquisarPor);
			}
			adapter.notifyDataSetChanged();
        }
		// The pending filter is reachable from the menu only in mode "D".
		if("D".equals(modoImportacao)){
			if (item.getItemId() == R.id.menu_lista_clientes_filtrar_pendentes) {
				filtrarDados("", cidadeSelecionada, true, false);
			}
		}

	    // From the menu only mode "D" sends anything; in other modes this item has no effect.
	    if (item.getItemId() == R.id.menu_lista_clientes_enviar){
			if(!Util.VerificaConexao(ListaClientesActivity.this)){
				Util.mensagem(ListaClientesActivity.this, "Sem conexão com a Internet", "Atenção!");
			}else{
				if("D".equals(modoImportacao)){
					EnviaCliente enviaCliente = new EnviaCliente();
					enviaCliente.execute();
				}
			}
	    }

	    if (item.getItemId() == R.id.menu_lista_clientes_filtrar_cidade) {

			View view = LayoutInflater.from(this).inflate(R.layout.selecionar_cidade, null);
			final EditText txtFiltrarCidade = view.findViewById(R.id.txtSelecionarCidade);
			txtFiltrarCidade.setText(cidadeSelecionada);
			ImageView btnFiltrarCidade = view.findViewById(R.id.btnFiltrarCidade);
			btnFiltrarCidade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cidadeSelecionada = txtFiltrarCidade.getText().toString();
					filtrarDados("",cidadeSelecionada, false, !"".equals(cidadeSelecionada));
					dialogo.dismiss();
				}
			});
			Button btnFechar = view.findViewById(R.id.btnFechar);
			btnFechar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogo.dismiss();
				}
			});
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(view);
			dialogo = alertDialogBuilder.create();
			dialogo.setTitle("Selecione a cidade desejada");
			dialogo.setIcon(android.R.drawable.ic_menu_help);
			dialogo.show();
	    }

	    
	    return super.onOptionsItemSelected(item);
	}	
    
    /**
     * Code 9999 means a client was saved: the list is searched by the returned fantasia or razao
     * extra, whichever matches pesquisarPor. Code 7777 reloads the pending list whatever the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// RESULT_OK is checked first because data is read; a cancelled screen can return no
    	// Intent.
    	if(requestCode == 9999 && resultCode == RESULT_OK){
    		String xPesquisa;
    		if ("FANTASIA".equals(pesquisarPor)){
				xPesquisa = data.getStringExtra("fantasia");
    		}else{
				xPesquisa = data.getStringExtra("razao");
    		}
			// A null extra is allowed, since filtrarDados skips the name clause when nomeCliente
			// is null.
			filtrarDados(xPesquisa, cidadeSelecionada, false, !"".equals(cidadeSelecionada.trim()));
    	}
    	
    	if(requestCode == 7777){
			filtrarDados("", cidadeSelecionada, true, !"".equals(cidadeSelecionada.trim()));
    	}
    	
    }

    /**
     * Builds a single query from the arguments and the fields, reads every row into a Cliente
     * bean, and installs a new adapter. It also swaps the item listener: none for the pending
     * list, otherwise opening DadosClienteActivity.
     */
    private void filtrarDados(String nomeCliente, String nomeCidade, boolean filtrarPendentes, boolean filtrarCidade){
		StringBuilder sql = new StringBuilder();
		// The column order is fixed because the cursor loop below reads by index 0 to 16; fantasia
		// is aliased as nome and nome as razao. Adding or moving a column here must be matched
		// there.
		sql.append("select _id, fantasia as nome, nomecid as nomecid, restricao_spc as restricao_spc, ");
		sql.append("fpagto_boleto as fpagto_boleto, fpagto_cheque as fpagto_cheque, devedor as devedor, ");
		sql.append("pendente_envio, nome as razao, uf, dias_sem_comprar, latitude, longitude, fone, celular, cpf, cnpj ");
		// The always-true condition lets every later clause start with "and".
		sql.append("from clientes where _id is not null ");
		// Unless the user imports all clients, rows are limited to the config's seller plus any
		// team sellers; with team ids 5 and 8 and seller 3 the clause is "and vendedor in (5, 8,
		// 3)".
		if (!"S".equals(usuario.getIMPORT_TODOS_CLIENTES())) {
			List<VendEquipe> vendedoresEquipes = vendEquipeDAO.getLista();
			if (!vendedoresEquipes.isEmpty()) {
				String in = "";
				for (VendEquipe v : vendedoresEquipes) {
					in += v.getIdVendedor() + ", ";
				}
				in += String.valueOf(configGeralDAO.getGeralBean().getVendedor());
				sql.append("and vendedor in (" + in + ") ");
			} else {
				if (!"S".equals(usuario.getImport_todos_clientes())) {
					// With no team rows, only the config's seller is kept.
					sql.append("and vendedor = " + String.valueOf(configGeralDAO.getGeralBean().getVendedor()) + " ");
				}
			}
		}
		if (nomeCliente != null){
			if (!nomeCliente.trim().equals("")){
				// A numeric text matches the client code exactly, e.g. " 42 " becomes "and _id =
				// 42"; any parse failure falls through to a name search.
				try{
					//Testa se é numero
					Integer.parseInt(nomeCliente.trim());
					sql.append("and _id = " + nomeCliente.trim() + " ");
				}catch (Exception e){
					// Remove os apostrofos antes de montar o filtro por nome
					String texto = "";
			        String apostofro = "'";
			        char p = apostofro.charAt(0);
			        // The loop bound and the characters both come from the trimmed string.
			        for (int x = 0; x < nomeCliente.trim().length(); x++) {
			            if (nomeCliente.trim().charAt(x) != p) {
			                texto += nomeCliente.trim().charAt(x);
			            }
			        }
			        // The name match ignores case and trims the column, so "ana" becomes "%ANA%"
			        // and matches " Ana Paula".
			        if ("FANTASIA".equals(pesquisarPor)) {
						sql.append("and trim(upper(fantasia)) like '%" + texto.trim().toUpperCase() + "%'");
					} else {
						sql.append("and trim(upper(nome)) like '%" + texto.trim().toUpperCase() + "%'");
					}
				}
			}
		}
		if (filtrarCidade){
			// The city is a prefix match, so "sao" becomes "SAO%" and matches "SAO PAULO"; the
			// text goes through Util.toUTF8 and single quotes are doubled.
			sql.append("and trim(upper(nomecid)) like '" + Util.toUTF8(nomeCidade.trim().toUpperCase()).replace("'", "''") + "%'");
		}
		if (filtrarPendentes){
			// Pending clients carry pendente_envio 'S'. Removing the item listener makes taps do
			// nothing in this view.
			sql.append(" and pendente_envio = 'S' ");
			listClientes.setOnItemClickListener(null);
		} else {
			listClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					Cliente cliente = (Cliente) listClientes.getItemAtPosition(position);
					Intent i = new Intent(ListaClientesActivity.this, DadosClienteActivity.class);
					i.putExtra("Cliente", cliente.getCodigo());
					startActivity(i);
				}
			});
		}
		// The sort follows the column being searched.
		if ("FANTASIA".equals(pesquisarPor)) {
			sql.append("order by fantasia");
		} else {
			sql.append("order by nome");
		}
		// Runs on the calling thread; the callers shown here are UI listeners, onActivityResult
		// and onPostExecute.
		Cursor cursor = dbSQLite.rawQuery(sql.toString(), null);
		List<Cliente> listaClientes = new ArrayList<>();
		while (cursor.moveToNext()) {
			Cliente cliente = new Cliente();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setFantasia(cursor.getString(1));
			cliente.setCidade(cursor.getString(2));
			cliente.setRestricao_spc(cursor.getString(3));
			cliente.setFpagto_boleto(cursor.getString(4));
			cliente.setFpagto_cheque(cursor.getString(5));
			cliente.setDevedor(cursor.getString(6));
			cliente.setPendenteEnvio(cursor.getString(7));
			cliente.setNome(cursor.getString(8));
			cliente.setUf(cursor.getString(9));
			cliente.setDiasSemComprar(cursor.getInt(10));
			cliente.setLatitude(cursor.getString(11));
			cliente.setLongitude(cursor.getString(12));
			cliente.setFone(cursor.getString(13));
			cliente.setCelular(cursor.getString(14));
			cliente.setCpf(cursor.getString(15));
			cliente.setCnpj(cursor.getString(16));
			listaClientes.add(cliente);
		}
		// The cursor is closed before the adapter is built, because the beans already hold every
		// value read.
		cursor.close();

		// A new adapter on every call keeps the adapter field matched to the last query; the
		// handlers that call adapter.setPesquisarPor depend on the call in onCreate having set it.
		adapter = new ListaClientesAdapter(listaClientes, this, pesquisarPor, true, dbSQLite);
		listClientes.setAdapter(adapter);
    }

	/**
	 * Unlike the options dialog's pending button, this keeps the city clause when a city is set.
	 */
	public void onNewFiltrarPendenteClick(View v){
		filtrarDados("", cidadeSelecionada, true, !"".equals(cidadeSelecionada.trim()));
	}

	/** Posts each pending client to cadastrar_clientes; the server code replaces the local one in CLIENTES and PEDIDO. */
	private void enviarClientesPendentes() {
		final PedidoDAO pedidoDAO = new PedidoDAO(ListaClientesActivity.this, dbSQLite);
		final ClienteDAO clienteDAO = new ClienteDAO(ListaClientesActivity.this, dbSQLite);
		// One request per client; Ion runs them asynchronously, so their callbacks can finish in
		// any order.
		List<Clientes> listaClientes = clienteDAO.getByPendentesEnvio();
		for (final Clientes cliente : listaClientes) {
			// The rename in the callback uses old_codigo from the server response, not this field,
			// so overlapping callbacks still update the right row.
			oldCodigo = cliente.getCodigo();
			String xml = gerarXml(cliente, modoImportacao);
			Ion.with(ListaClientesActivity.this)
				.load(ipServer + getString(R.string.cadastrar_clientes))
				.setBodyParameter("CLIENTE", xml)
				.setBodyParameter("OLD_CODIGO", String.valueOf(cliente.getCodigo()))
				.asJsonArray(Charset.forName("UTF-8"))
				.setCallback(new FutureCallback<JsonArray>() {
					@Override
					public void onCompleted(Exception e, JsonArray result) {
						if (e != null) {
							Util.mensagem(ListaClientesActivity.this, "Erro ao cadastrar Cliente " + e.getMessage(), "Atencao");
						}else{
							try {
								// The client and order updates share one transaction;
								// setTransactionSuccessful is reached only on the success branch,
								// so an error reply or an exception makes endTransaction roll both
								// back.
								dbSQLite.beginTransaction();
								// Only the first element of the returned array is read.
								JsonElement element = result.get(0);
								JsonObject cliente = element.getAsJsonObject();
								if (cliente.get("error") != null && !"".equals((cliente.get("error").getAsString()))) {
									Util.mensagem(ListaClientesActivity.this, cliente.get("error").getAsString(), "Atencao");
								}else{
									//Cliente já cadastrado
									if (cliente.get("clienteCadastrado") != null && !"".equals((cliente.get("clienteCadastrado").getAsString()))) {
										Util.msgError(ListaClientesActivity.this, cliente.get("clienteCadastrado").getAsString(), "Atencao");
									}else{
										codigo = cliente.get("codigo").getAsInt();
										oldCodigo = cliente.get("old_codigo").getAsInt();
										// Gives the client the server code and marks it not
										// pending ("N"); orders that pointed at the old code are
										// moved to the new one.
										clienteDAO.updateCodigoPendente(oldCodigo, codigo, "N");
										pedidoDAO.updateClientePedido(oldCodigo, codigo);
										Util.mensagem(ListaClientesActivity.this, "Cliente " + String.valueOf(oldCodigo) + " cadastrado com sucesso", "Atencao");
										dbSQLite.setTransactionSuccessful();
									}
								}
							} catch (Exception e1) {
								Util.mensagem(ListaClientesActivity.this, "Cliente não cadastrado", "Atencao");
							} finally {
								dbSQLite.endTransaction();
							}
							// Reloads after each response so the sent client drops its pending
							// state in the list.
							filtrarDados("", cidadeSelecionada, false, !"".equals(cidadeSelecionada.trim()));
						}
					}
			});
		}
		// Runs right away, before any response arrives, so at first the list still shows the
		// clients as pending.
		filtrarDados("", cidadeSelecionada, false, !"".equals(cidadeSelecionada.trim()));
	}

	/**
	 * Same dispatch as the send button in the options dialog.
	 */
	public void onEnviaClienteClick(View v){
		if(!Util.VerificaConexao(ListaClientesActivity.this)){
			Util.mensagem(ListaClientesActivity.this, "Sem conexão com a Internet", "Atenção!");
		}else{
			if("D".equals(modoImportacao)){
				EnviaCliente enviaCliente = new EnviaCliente();
				enviaCliente.execute();
			}else{
				enviarClientesPendentes();
			}
		}
	}

	/**
	 * "DATASNAP" builds the XML inline, with the text fields escaped. Every other mode uses
	 * XMLCliente with the company id from the device licence. Each getter is trimmed, so a null
	 * field throws here.
	 */
	private String gerarXml(Clientes cliente, String modoImportacao) {
		String xml;
		if ("DATASNAP".equals(modoImportacao)) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("<Clientes>");
			buffer.append("<Cliente>");
			buffer.append("<CODIGO>" + String.valueOf(cliente.getCodigo()) + "</CODIGO>");
			buffer.append("<NOME>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getNome().trim())) + "</NOME>");
			buffer.append("<ENDERECO>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getEndereco().trim())) + "</ENDERECO>");
			buffer.append("<BAIRRO>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getBairro().trim())) + "</BAIRRO>");
			buffer.append("<VENDEDOR>" + String.valueOf(cliente.getVendedor()) + "</VENDEDOR>");
			buffer.append("<CEP>" + Util.somenteNumeros(cliente.getCep().trim()) + "</CEP>");
			buffer.append("<FONE>" + Util.somenteNumeros(cliente.getFone().trim()) + "</FONE>");
			buffer.append("<CONTATO>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getContato().trim())) + "</CONTATO>");
			buffer.append("<DEVEDOR>" + cliente.getDevedor().trim() + "</DEVEDOR>");
			buffer.append("<CPF>" + cliente.getCnpj().trim() + "</CPF>");
			buffer.append("<CNPJ>" + cliente.getCnpj().trim() + "</CNPJ>");
			buffer.append("<IE>" + cliente.getIe().trim() + "</IE>");
			buffer.append("<OBSERVACAO>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getEmail().trim())) + "</OBSERVACAO>");
			buffer.append("<CIDADE>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getCidade().trim())) + "</CIDADE>");
			buffer.append("<UF>" + cliente.getUf().trim() + "</UF>");
			buffer.append("<FANTASIA>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getFantasia().trim())) + "</FANTASIA>");
			// The CELULAR tag is written only when the mobile number is not empty. The same applies
			// to TELEFONE2 and CELULAR2 below.
			if (!"".equals(cliente.getCelular().trim())) {
				buffer.append("<CELULAR>" + Util.somenteNumeros(cliente.getCelular().trim()) + "</CELULAR>");
			}
			buffer.append("<NUMERO>" + cliente.getNumero().trim() + "</NUMERO>");
			buffer.append("<NOMEFANTASIA>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getNomeFantasia().trim())) + "</NOMEFANTASIA>");
			if (!"".equals(cliente.getTelefone2().trim())) {
				buffer.append("<TELEFONE2>" + Util.somenteNumeros(cliente.getTelefone2().trim()) + "</TELEFONE2>");
			}
			if (!"".equals(cliente.getCelular2().trim())) {
				buffer.append("<CELULAR2>" + Util.somenteNumeros(cliente.getCelular2().trim()) + "</CELULAR2>");
			}
			buffer.append("<RESPONSAVEL>" + TextUtils.htmlEncode(Util.removerAcentos(cliente.getResponsavel().trim())) + "</RESPONSAVEL>");
			buffer.append("<VENDEDOR_CLIENTE>" + String.valueOf(cliente.getVendedor()) + "</VENDEDOR_CLIENTE>");
			// String.valueOf lets a null observation through as the text "null" instead of
			// throwing like the trimmed fields.
			buffer.append("<OBSGERAIS>" + TextUtils.htmlEncode(Util.removerAcentos(String.valueOf(cliente.getObservacao()))) + "</OBSGERAIS>");
			buffer.append("</Cliente>");
			buffer.append("</Clientes>");
			xml = buffer.toString().trim();
		} else {
			// XMLCliente takes a list, so the single client is wrapped in a one-element list.
			List<Clientes> list = new ArrayList<>();
			list.add(cliente);
			XMLCliente xmlCliente = new XMLCliente(list);
			xmlCliente.setId_empresa(liberaDispositivoDAO.getLiberacao().getIdClienteTi());
			xml = xmlCliente.gerarXML();
		}
		return xml;
	}

	/**
	 * Requires name, fantasy name, address, district, CEP, CNPJ and IE to be non-empty; IE is
	 * compared without trim. EnviaCliente stops the whole batch at the first client that fails
	 * here.
	 */
	private boolean validarDados(Clientes cliente) {
		if( cliente.getNome().trim().equals("")){
			return false;
		}
		if(cliente.getFantasia().trim().equals("")){
			return false;
		}
		if(cliente.getEndereco().trim().equals("")){
			return false;
		}
		if(cliente.getBairro().trim().equals("")){
			return false;
		}
		if(cliente.getCep().trim().equals("")){
			return false;
		}
		if(cliente.getCnpj().trim().equals("")){
			return false;
		}
		if( cliente.getIe().equals("")){
			return false;
		}
		return true;
	}

	/**
	 * Sends pending clients one at a time off the main thread and stops at the first failure,
	 * adding a line to clientesErro. It uses its own connection, opened in onPreExecute and closed
	 * in onPostExecute, apart from dbSQLite.
	 */
	private class EnviaCliente extends AsyncTask<String, Integer, Boolean>{

		private boolean retorno = true;
		private String xml;
		private int codigo;
		private ClienteDAO dao;
		private PedidoDAO pedidoDAO;
		private Conexao conexaoDb = null;
		private SQLiteDatabase db = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can dismiss it.
			dialog = new ProgressDialog(ListaClientesActivity.this);
			dialog.setMessage("Aguarde enviando cliente...");
			dialog.show();

			conexaoDb = new Conexao(ListaClientesActivity.this, Util.getDataBaseName(ListaClientesActivity.this), null, Util.getVersaoDB());
			db = conexaoDb.getWritableDatabase();
			dao = new ClienteDAO(ListaClientesActivity.this, db);
			pedidoDAO = new PedidoDAO(ListaClientesActivity.this, db);
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			// The web service URL is read from the database through the task's own connection.
			String url = Util.getWebService(db, ListaClientesActivity.this.getBaseContext());
			WebService webService = new WebService(url, ListaClientesActivity.this.getBaseContext());
			List<Clientes> listaClientes = dao.getByPendentesEnvio();
			for(Clientes cliente:listaClientes){
				if(validarDados(cliente)){
					xml = "";
					xml = gerarXml(cliente, modoImportacao);
					// In mode "D" the web service call runs inside this background method and
					// returns the new code directly.
					if("D".equals(modoImportacao)){
						codigo = webService.enviarCadastroCliente(xml);
					}else{
						Ion.with(ListaClientesActivity.this)
								.load(ipServer + getString(R.string.cadastrar_clientes))
								.setBodyParameter("CLIENTE", xml)
								.asString(Charset.forName("UTF-8"))
								.setCallback(new FutureCallback<String>() {
									@Override
									public void onCompleted(Exception e, String result) {
										if(e != null){
											codigo = -1;
										}else{
											try {
												codigo = new Integer(result);
											} catch (Exception e1) {
												codigo = -1;
											}
										}
									}
								});
					}
					// A code of 0 or less counts as failure, e.g. -1 adds an error line and ends
					// the loop, leaving that client and later ones pending.
					if(codigo <= 0){
						clientesErro.add("Erro ao enviar cliente " + cliente.getNome() + "\n");
						retorno = false;
						break;
					}else {
						try{
							// Client and order renames share one transaction; a false update or an
							// exception skips setTransactionSuccessful, and the finally block
							// still ends the transaction when break leaves the try.
							db.beginTransaction();
							cliente.setPendenteEnvio("N");
							if (!dao.updateCodigoPendente(cliente.getCodigo(), codigo, "N")) {
								clientesErro.add("Erro ao atualizar código do cliente " + dao.getError() + "\n");
								retorno = false;
								break;
							}else{
								pedidoDAO.updateClientePedido(cliente.getCodigo(), codigo);
								db.setTransactionSuccessful();
							}
						}catch (Exception exc){
							clientesErro.add("Exceção ao cadastrar cliente " + "\n");
							retorno = false;
							break;
						}finally {
							db.endTransaction();
						}
					}
				}else{
					clientesErro.add("Favor completar o cadatro do cliente " + cliente.getNome() + "\n");
					retorno = false;
					break;
				}
			}
			return retorno;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Closes only the task's own connection; dbSQLite stays open for the activity.
			dialog.dismiss();
			db.close();
			// Reloads with filtrarPendentes true, so whatever is still unsent is shown.
			filtrarDados("", cidadeSelecionada, true, !"".equals(cidadeSelecionada.trim()));

			if(!aBoolean){
				// clientesErro.toString() gives a bracketed, comma-separated list of the collected
				// lines; clearing it lets the next run start empty.
				Util.mensagem(ListaClientesActivity.this, clientesErro.toString(), "Atenção!");
				clientesErro.clear();
			}
		}
	}

	/**
	 * Closes the activity's connection; the DAOs built on dbSQLite cannot be used after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbSQLite.close();
	}

	/**
	 * Shows pgBar while running and reports success when the result is above zero, otherwise the
	 * error text.
	 */
	private class ClienteTask extends AsyncTask<String, Integer, Integer> {

		private int codigo = 0;
		private String error = "";
		@Override
		protected void onPreExecute() {
			pgBar.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... xmls) {
			return codigo;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			pgBar.dismiss();
			if(integer > 0){
				Util.mensagem(ListaClientesActivity.this, "Cliente Cadastrado com Sucesso", "Atencao");
			}else{
				Util.mensagem(ListaClientesActivity.this, "Cliente não cadastrado " + error, "Atencao");
			}
			super.onPostExecute(integer);
		}
	}

}
