/*
 * Finalizes a sales order: it loads the order by the ID_PEDIDO intent extra, shows its totals,
 * discount, surcharge, payment type, installment condition, billing company, dates and notes, and
 * writes each edit straight back to SQLite through pedidoDAO. Text watchers and spinner listeners
 * keep pedidoBean's net total in line with gross, discount and surcharge, and choosing a condition
 * regenerates the installments through Util.geraParcelamento. Saving runs a chain of checks (grade
 * items, company discount cap, minimum values, price-table discount cap, next-purchase date) and
 * then a confirm dialog before salvarPedido stores the status. Printing goes through a Bluetooth
 * device picker and ImpressoraLeopardo, and a PDF can be shared to WhatsApp.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.TabPrecoFPagtoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.FpagtoAdapter;
import br.com.garvelor.adapters.OpcoesFpagtoAdapter;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.pdf.PDFPedido;
import br.com.garvelor.util.GPS;
import br.com.garvelor.util.ImpressoraLeopardo;
import br.com.garvelor.util.LocationAPI;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FinalizaPedidoActivity extends AppCompatActivity {
	/**
	 * Request code sent with the BLUETOOTH_CONNECT request on Android 12 and later;
	 * onRequestPermissionsResult has no branch for it, so the answer is only recorded by the
	 * system.
	 */
	private static final int PERMISSION_REQUEST_BLUETOOTH_CONNECT = 1;
	private ImageButton buttonBack;
	private EditText txtTotBrutoPedido, txtTotLiqPedido;	
	private EditText txtPrevCompra;
	private EditText txtDesconto;
	private CheckBox checkParcelas;
	private EditText txtPrevEntrega;
	private EditText txtObsPedido;
	private EditText txtEmpFaturar;
	private EditText txtPercentDesconto;	
	private CheckBox checkVendaOnline;
	private TextView txvSaudacao;
	private TextView txvTitleHeader;
	private Spinner spinnerCondPagto;
	private Spinner spinnerFormaPagto;
	private EditText txtAcrescimo;
	private FpagtoAdapter fpagtoAdapter;
	/**
	 * Backs spinnerFormaPagto, so spinner positions index into it; it is replaced by a filtered
	 * list when the payment type is Bonificação and reloaded from the DAO for the other types.
	 */
	private List<FpagtoBean> fpagtoList;
	/**
	 * Holds the activity itself so anonymous listeners can pass it where a Context or Activity is
	 * needed.
	 */
	private Context contexto = this;
	private AlertDialog alertDialog;
	public ArrayAdapter<String> mNewDevicesArrayAdapter;
	private SimpleAdapter adapter;
	private ListView listImpressoras;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private ClienteDAO clienteDAO;
	private PedidoDAO pedidoDAO;
	private FpagtoDAO fpagtoDAO;
	private TabPrecoFPagtoDAO tabPrecoFPagtoDAO;
	private ItensPedidoDAO itensPedidoDAO;
	private ProgressDialog progressDialog;
	private ProgressDialog dialogo;
	private ConfigGeralDAO configGeralDAO;
	private LiberaDispositivoDAO liberaDispositivoDAO;
	private Usuario user;
	private UsuarioDAO usuarioDAO;
	/**
	 * In-memory copy of the order being finalized; the listeners below change it and call
	 * pedidoDAO.update at once, so the database row follows every edit.
	 */
	private PedidoBean pedidoBean;
	/**
	 * year, month and day seed both date pickers; month is zero-based as Calendar gives it, which
	 * is why display and storage add 1.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Id handed to showDialog and matched in onCreateDialog to build the delivery date picker.
	 */
	static final int DATE_PICKER_ID = 0;
	private ImageButton btnPrintPedido;
	// Identifies the request to select the paired BT device
	public static int SELECT_PAIRED_DEVICE = 2;
	/**
	 * Request code for enabling Bluetooth; it shares the value 1 with
	 * PERMISSION_REQUEST_BLUETOOTH_CONNECT, but the two go to different callbacks.
	 */
	public static int ENABLE_BLUETOOTH = 1;
	// Adapter to have access to the device Bluetooth Hardware
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter mBtAdapter;
	// static variables
	static final String CONNECTTYPE = "Bluetooth";
	/**
	 * Starts as the gross total at load and is the cap the discount watcher checks against;
	 * GerarParcela and onGeraParcelasClick overwrite it with gross minus discount read from the
	 * text fields.
	 */
	private double tot_pedido = 0;
	/**
	 * Last discount value parsed by the txtDesconto watcher; 0 when the text does not parse.
	 */
	private double desconto = 0;
	/**
	 * Last surcharge parsed by the txtAcrescimo watcher, already divided by 100 from the typed
	 * digits.
	 */
	private double acrescimo = 0;
	/**
	 * Set from the PED_FINALIZADO extra; when true the date, payment, company and installment
	 * actions refuse to run.
	 */
	private boolean pedido_finalizado;
	private boolean consulta;
	/**
	 * Order id from the ID_PEDIDO extra; used for installments, PDF names and printing.
	 */
	private int id_pedido;
	/**
	 * Code of the chosen installment condition, set by the condition spinner or by the
	 * FpagtoActivity result; salvarPedido copies it into the order.
	 */
	private int id_fpagto;
	private int iCodCli;
	/**
	 * Billing company id: set from the order at load, changed by the ListaEmpresa result, copied
	 * into the order by salvarPedido.
	 */
	private int id_empresa = 0;
	private EmpresaBean empresa;
	/**
	 * Only read from the PED_BLOQ extra when the screen is opened in consulta mode; otherwise it
	 * stays false.
	 */
	private boolean pedidoBloqueado = false;
	private AlertDialog dialogFinalizaPedido;
	/**
	 * Comma-joined names of printers already listed during discovery, used to skip repeats.
	 */
	private String strAddressList = "";
	private FloatingActionButton btnEmail;
	private boolean permissaoGravarArquivo = true;
	/**
	 * Message set by GerarParcela when it returns false; empty when no condition has been chosen
	 * yet.
	 */
	private String erroGerarParcela;
	private ArrayList<String> opcoesFpagto;
	private OpcoesFpagtoAdapter opcoesFpagtoAdapter;
	/**
	 * Counters of how many times this screen was opened, kept in local storage to limit how often
	 * the tips appear.
	 */
	private int qtdBtnSavePedido;
	private int qtdBtnEditPedido;
	private GPS gpsAlternativo;
	private LocationAPI gps;
	private ScrollView scrollView;
	/**
	 * Callback of the managed delivery date picker; it updates the day fields, shows dd/MM/yyyy
	 * and stores yyyy-MM-dd on the order.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view,int selectedYear,int selectedMonth,int selectedDay) {
			year  = selectedYear;
			month = selectedMonth;
			day   = selectedDay;
		
			// Show selected date 
			txtPrevEntrega.setText(new StringBuilder()
			.append(Util.formatFloat("00",day, false)).append("/")
			.append(Util.formatFloat("00",month + 1, false)).append("/")
			.append(year));
			
			// Stored format differs from the displayed one; for day 5 and month index 2 of year Y
			// the field shows "05/03/Y" and the order gets "Y-03-05". This only changes the bean,
			// which is persisted by the next pedidoDAO.update.
			pedidoBean.setPrev_entrega(new StringBuilder()
			.append(year).append("-")
			.append(Util.formatFloat("00",month + 1, false)).append("-")
			.append(Util.formatFloat("00",day, false)).toString());
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finaliza_pedido);

		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		txtTotBrutoPedido = (EditText) findViewById(R.id.txtTotBrutoPedido);
		txtTotLiqPedido = (EditText) findViewById(R.id.txtTotLiqPedido);
		txtDesconto = (EditText) findViewById(R.id.txtDescontoPedido);
		checkParcelas = (CheckBox) findViewById(R.id.checkParcelas);
		txtPrevEntrega = (EditText) findViewById(R.id.txtPrevEntrega);
		txtPrevCompra = (EditText) findViewById(R.id.txtPrevCompra);
		txtObsPedido = (EditText) findViewById(R.id.txtObsPedido);
		txtEmpFaturar = (EditText) findViewById(R.id.txtEmpFaturar);
		txtPercentDesconto = (EditText) findViewById(R.id.txtPercentDesconto);
		spinnerCondPagto = (Spinner) findViewById(R.id.spinnerCondPagto);
		spinnerFormaPagto = (Spinner) findViewById(R.id.spinnerFormaPagto);		
		txtAcrescimo = (EditText) findViewById(R.id.txtAcrescimo);		
		checkVendaOnline = (CheckBox) findViewById(R.id.checkVendaOnline);		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
		btnPrintPedido = (ImageButton) findViewById(R.id.btnPrintPedido);
		
		// One readable database is opened here and shared by every DAO of the screen; onDestroy
		// closes it.
		conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
		dbSQLite = conexao.getReadableDatabase();		
		liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);		
		usuarioDAO = new UsuarioDAO(this, dbSQLite);		
		clienteDAO = new ClienteDAO(this, dbSQLite);
		pedidoDAO = new PedidoDAO(this, dbSQLite);
		fpagtoDAO = new FpagtoDAO(getBaseContext(), dbSQLite);
		tabPrecoFPagtoDAO = new TabPrecoFPagtoDAO(getBaseContext(), dbSQLite);
		itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
		configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
		liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
		
		// Import mode "A" turns on the per-seller rules: the user is looked up by CPF and the
		// surcharge field follows that user's permission.
		String modoImportacao = configGeralDAO.getGeralBean().getModoImportacao();		
		// The location permission result is kept in location and used further down to pick between
		// asking for permission, offering to turn GPS on, or starting LocationAPI.
		int location = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
		
		/*Ativa botoes da tela*/		
		txvSaudacao.setText("Finalizar pedido");
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnPrintPedido.setVisibility(View.VISIBLE);
		btnPrintPedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imprimirPedido();
			}
		});


		/*Inicia Permissoes*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// BLUETOOTH_CONNECT is a runtime permission only from Android 12 (API 31), so older
			// versions skip the request.
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_BLUETOOTH_CONNECT);
			}
		}
		
		// Request code 1301 is matched in onRequestPermissionsResult, which starts LocationAPI
		// once the permission is granted.
		if(location != PackageManager.PERMISSION_GRANTED){			
			ActivityCompat.requestPermissions(this,	
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					1301
					);							
		}else if(!Util.VerificarStatusGPS(this)){
			// With permission granted but location services off, the user is sent to the system
			// location settings, and LocationAPI is created in the same click without waiting for
			// the settings screen to return.
			Util.msgConfirm(this,"Deseja ativar sua localização para envia junto ao pedido?",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							/*Ativa GPS*/
							Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(i);
							
							/*Inicia GPS*/
							if(gps == null)		        	
					        	gps = new LocationAPI(FinalizaPedidoActivity.this);	        		    	        		        	
								
						}
					} );
		}else{								
			if(gps == null)		        	
	        	gps = new LocationAPI(this);								
		}
		/*Inicia Permissoes*/
					
		
		if("A".equals(modoImportacao)){
			// The seller CPF from the device release record is stripped of dots and dashes before
			// lookup; user stays null in other import modes.
			String xCPF = liberaDispositivoDAO.getLiberacao().getCpfVendedor().replace(".", "").replace("-", "");
			user =  usuarioDAO.getByCPF(xCPF);
		}
		
		/*Funcoes Menu Flutuante*/
		FloatingActionButton menu_finaliza_pedido = (FloatingActionButton) findViewById(R.id.menu_finaliza_pedido);
		menu_finaliza_pedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*Chama botao concluir pedido*/
				salvarDadosPedido("PENDENTE");
			}
		});			
		
		FloatingActionButton menu_edicao_pedido = (FloatingActionButton) findViewById(R.id.menu_edicao_pedido);
		menu_edicao_pedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/*Chama botao salvar em digitacao*/
				salvarDadosPedido("EM DIGITACAO");
			}
		});

		// On first open the key is written as 1 while qtdBtnSavePedido stays 0; later opens read,
		// increment and store it. Trace: opens 1, 2, 3, 4 give 0, 2, 3, 4.
		if(!Util.isKeyLocalStorage(this,"btn_save_pedido")) {
			Util.GravarDadosLocalStorage(this, "btn_save_pedido", 1);
		}else {
			qtdBtnSavePedido = Util.GetIntLocalStorage(this, "btn_save_pedido");
			qtdBtnSavePedido++;
			Util.GravarDadosLocalStorage(this, "btn_save_pedido", qtdBtnSavePedido);
		}

		// With the counts above, the save tip shows on the first three opens only.
		if(qtdBtnSavePedido <= 3){
			Util.MostrarDica(this, menu_edicao_pedido,"Salva os dados do pedido permitindo ser enviado automaticamente para o servidor quando encontrar conexão com a internet.", 5);
		}

		if(!Util.isKeyLocalStorage(this,"btn_edit_pedido")) {
			Util.GravarDadosLocalStorage(this, "btn_edit_pedido", 1);
		}else {
			qtdBtnEditPedido = Util.GetIntLocalStorage(this, "btn_edit_pedido");
			qtdBtnEditPedido++;
			Util.GravarDadosLocalStorage(this, "btn_edit_pedido", qtdBtnEditPedido);
		}

		// Both counters move together, so this pair is 0/0, 2/2, 3/3, 4/4 on opens 1 to 4 and the
		// second tip shows on the third open only.
		if(qtdBtnSavePedido >= 3 && qtdBtnEditPedido <= 3){
			Util.MostrarDica(this, menu_finaliza_pedido,"Salva os dados do pedido em modo digitação não, nesta modalidade o pedido não será enviado automaticamente para o servidor quando encontrar conexão com a internet.", 48);
		}
		FloatingActionButton btnWhatsapp = (FloatingActionButton) findViewById(R.id.btnWhatsapp);
		btnWhatsapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int permissao = Util.PERMISSAO_OK;

				// The order is read again from the database rather than using pedidoBean, so the
				// PDF reflects what was last saved.
				PedidoBean pedidoPDF = pedidoDAO.getPedido(pedidoBean.get_ID());
				// Below Android 11 writing to shared storage needs WRITE_EXTERNAL_STORAGE; on
				// newer versions permissao keeps PERMISSAO_OK and the request is skipped.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
					permissao = ContextCompat.checkSelfPermission(FinalizaPedidoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

				if ( permissao == Util.PERMISSAO_NEGADA) {
					ActivityCompat.requestPermissions(FinalizaPedidoActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							Util.WRITE_EXTERNAL_STORAGE);
				} else {

					// Both the installment condition and the payment type must be set before the
					// PDF is built; either check returns without sharing.
					if (pedidoBean.getFpagto() == 0) {
						Util.msgInfo(FinalizaPedidoActivity.this, "Favor informar a condição de parcelamento", "Atenção");
						return;
					}

					if (pedidoBean.getFormaPagto() == 0) {
						Util.msgInfo(FinalizaPedidoActivity.this, "Favor informar a forma de pagamento", "Atenção");
						return;
					}

					String arquivo =  Environment.getExternalStorageDirectory() + "/Download/pedidos" + String.valueOf(id_pedido) + ".pdf";
					String nomeVendedor = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getNome();
					PDFPedido gerarPDFPedido = new PDFPedido(pedidoPDF, empresa, nomeVendedor, FinalizaPedidoActivity.this, dbSQLite);
					// The PDF is built synchronously on the UI thread, and its Uri is then
					// attached as EXTRA_STREAM to an ACTION_SEND intent aimed at the WhatsApp
					// package.
					gerarPDFPedido.GerarPDF();
					// The WhatsApp package lookup throws NameNotFoundException when the app is not
					// installed. The catch then tells the user the app is missing.
					try{
						((Activity) contexto).getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
						Intent compartilhar = new Intent(Intent.ACTION_SEND);
						compartilhar.setType("application/pdf");
						compartilhar.setPackage("com.whatsapp");
						compartilhar.putExtra(Intent.EXTRA_STREAM, gerarPDFPedido.getUri());
						((Activity) contexto).startActivity(Intent.createChooser(compartilhar, "Envio de pedidos Whatsapp"));
					}catch(PackageManager.NameNotFoundException e){
						Util.msgError(FinalizaPedidoActivity.this, "WhatsApp não instalado", "Atenção");
					}
				}
			}
		});

		FloatingActionButton menu_gerar_parcela = (FloatingActionButton) findViewById(R.id.menu_gerar_parcela);
		menu_gerar_parcela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// GerarParcela reports failure through erroGerarParcela, which is empty when no
				// condition is selected, so that case shows an empty message.
				if (!GerarParcela()) {
					Util.msgError(FinalizaPedidoActivity.this, erroGerarParcela, "Gera parcelamento");
				} else {
					Util.msgError(FinalizaPedidoActivity.this, "Parcelamento gerado com sucesso", "Gera parcelamento");
				}
			}
		});
		/*Funcoes Menu Flutuante*/

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Aguarde gerando arquivo PDF");
		progressDialog.setIndeterminate(true);
		
		// remove o acrescimo caso n tenha permissao de acessar
		if("A".equals(modoImportacao) && !"S".equals(user.getPermitirAcrescimo())){
			txtAcrescimo.setEnabled(false);			
		}
		
		txtEmpFaturar.setEnabled(false);

		// Positions matter: formaPagto stores the index, so 0 means none chosen, 1 is Boleto
		// (checked for the minimum installment value) and 4 is Bonificação (filters conditions and
		// relaxes the net-total check).
		opcoesFpagto = new ArrayList<>();
		opcoesFpagto.add("Selecione a forma de pagamento");
		opcoesFpagto.add("Boleto");
		opcoesFpagto.add("Cheque");
		opcoesFpagto.add("A Vista");
		opcoesFpagto.add("Bonificação");
		opcoesFpagto.add("Troca");
		opcoesFpagto.add("Cartão");
		opcoesFpagto.add("Pix");


		opcoesFpagtoAdapter = new OpcoesFpagtoAdapter(this, opcoesFpagto);
		spinnerCondPagto.setAdapter(opcoesFpagtoAdapter);

		// The receiver listens for discovery, bond, pairing, scan-mode and adapter-state
		// broadcasts; it must be unregistered in onDestroy since it is registered for the whole
		// activity life.
		String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
		IntentFilter intent = new IntentFilter();
		// Register for broadcasts when a device is discovered
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.addAction(ACTION_PAIRING_REQUEST);
		intent.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Register for broadcasts when discovery has finished
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, intent);

		// Today's date seeds both date pickers until the user picks another.
		final Calendar c = Calendar.getInstance();
		year  = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day   = c.get(Calendar.DAY_OF_MONTH);
		
		Intent i = getIntent();
		/*Dados enviados via intent*/
		id_pedido = i.getIntExtra("ID_PEDIDO", 0);
		// Gross total at load becomes the discount cap used by the txtDesconto watcher.
		pedidoBean = new PedidoBean().getPedido(this, id_pedido);
		tot_pedido = pedidoBean.getTotal_bruto();
		pedido_finalizado = i.getBooleanExtra("PED_FINALIZADO", false);
		consulta = i.getBooleanExtra("CONSULTA", false);
		/*Dados enviados via intent*/

		fpagtoList = fpagtoDAO.getFormasPagto((float) pedidoBean.getTotal_liquido(),pedidoBean.getId_tab_preco(),pedidoBean.getCliente());

		// The condition list depends on net value, price table and customer, so it is reloaded
		// with the same arguments when the payment type changes.
		fpagtoAdapter = new FpagtoAdapter(this, fpagtoList); 
		spinnerFormaPagto.setAdapter(fpagtoAdapter);
		
		spinnerFormaPagto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// fpagtoList may have been swapped for the Bonificação subset, so positions beyond
				// its end are ignored. Each valid choice saves the condition and regenerates
				// installments at once.
				if(position <= fpagtoList.size() - 1){
					id_fpagto = fpagtoList.get(position).getCodigo();
					pedidoBean.setFpagto(id_fpagto);
					pedidoDAO.update(pedidoBean);
					GerarParcela();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// The check box mirrors the stored flag, and the bean is then normalized to exactly "S" or
		// "N" so any other stored value becomes "N".
		if("S".equals(pedidoBean.getVendaOnline())){
			checkVendaOnline.setChecked(true);
		}else{
			checkVendaOnline.setChecked(false);
		}		
		
		EmpresaDAO empresaDAO = new EmpresaDAO(this, dbSQLite);
		if(checkVendaOnline.isChecked())
			pedidoBean.setVendaOnline("S");
		else			
			pedidoBean.setVendaOnline("N");
			
		// Orders already sent keep their payment type and condition locked.
		if("ENVIADO".equals(pedidoBean.getStatus())){
			spinnerFormaPagto.setEnabled(false);
			spinnerCondPagto.setEnabled(false);
		}	
		
		// The company comes from the CODIGO_EMPRESA extra and overwrites the stored one; 0 means
		// no company, so the discount-lock and discount-cap rules are skipped.
		pedidoBean.setCodigo_empresa(i.getIntExtra("CODIGO_EMPRESA", 0));
		if(pedidoBean.getCodigo_empresa() > 0){
			empresa = empresaDAO.getById(i.getIntExtra("CODIGO_EMPRESA", 0));
			if("S".equals(empresa.getBloquearDescPorValor())){
				txtDesconto.setEnabled(false);
				txtPercentDesconto.setEnabled(false);
			}			
		}
		
		/*Verifica se o pedido e somente para consulta*/
		if(consulta){
			// The block flag is honoured only in consulta mode.
			pedidoBloqueado = i.getBooleanExtra("PED_BLOQ", false);			
		}
		
		/*Pega o codigo do cliente para atualiza arquantidade de dias sem compra*/
		iCodCli = i.getIntExtra("COD_CLI", 0);
		
		// Registered before the saved selection is restored below, so restoring goes through this
		// listener and saves the order again. Choosing Bonificação (index 4) clears the condition
		// and keeps only conditions whose twelve installment days sum to 0.
		spinnerCondPagto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				pedidoBean.setFormaPagto(i);
				if (i == 4) {
					pedidoBean.setFpagto(0);
					// Se a condição de pagamento for Bonificação então lista as condições de pagamento que não possuem parcelas

					List<FpagtoBean> fpagtoListTemp = new ArrayList<>();
					for (FpagtoBean fpagtoBean : fpagtoList) {
						// A condition counts as having no installments when P1 to P12 add up to 0;
						// for example 30, 60, 0, ... sums to 90 and is dropped.
						int soma = fpagtoBean.getP1() + fpagtoBean.getP2() + fpagtoBean.getP3() + fpagtoBean.getP4() + fpagtoBean.getP5() + fpagtoBean.getP6() + fpagtoBean.getP7() + fpagtoBean.getP8() + fpagtoBean.getP9() + fpagtoBean.getP10() + fpagtoBean.getP11() + fpagtoBean.getP12();
						if (soma == 0) {
							fpagtoListTemp.add(fpagtoBean);
						}
					}
					fpagtoList = fpagtoListTemp;
				} else {
					// Other payment types reload the full list from the database, undoing an
					// earlier Bonificação filter.
					fpagtoList = fpagtoDAO.getFormasPagto((float) pedidoBean.getTotal_liquido(), pedidoBean.getId_tab_preco(), pedidoBean.getCliente());
				}
				fpagtoAdapter.setFpagtoList(fpagtoList);
				fpagtoAdapter.notifyDataSetChanged();
				pedidoDAO.update(pedidoBean);
			}
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		
		// Restoring the stored index (0 when none) fires the listener above and refreshes
		// fpagtoList for that payment type.
		if(pedidoBean.getFormaPagto() > 0){
			spinnerCondPagto.setSelection(pedidoBean.getFormaPagto());
		}else{
			spinnerCondPagto.setSelection(0);
		}

		// The saved condition is found by its code. If it is not in the list, no row is selected
		// here.
		if(pedidoBean.getFpagto() > 0){
			int it = 0;
			for (FpagtoBean fpagtoBean: fpagtoList) {
				if(fpagtoBean.getCodigo() == pedidoBean.getFpagto()) break;
				it++;
			}
			if(it < fpagtoList.size())
				spinnerFormaPagto.setSelection(it);
		}else{
			// With no saved condition, a list of exactly two entries gets its second entry
			// preselected; any other size starts at the first.
			if(fpagtoList.size() == 2)
				spinnerFormaPagto.setSelection(1);
			else
				spinnerFormaPagto.setSelection(0);
		}

		// The company name is shown read-only; id_empresa keeps the id so salvarPedido writes it
		// back.
		if(pedidoBean.getCodigo_empresa() > 0){
			txtEmpFaturar.setText(empresaDAO.getById(pedidoBean.getCodigo_empresa()).getRazao());
			id_empresa = pedidoBean.getCodigo_empresa();
		}
		
		txtObsPedido.setText(pedidoBean.getObs());
		// Stored dates are yyyy-MM-dd and are converted for display; the next-purchase date is a
		// Date and is turned into text first.
		txtPrevEntrega.setText(Util.dateToStrPt(Util.strToDate(pedidoBean.getPrev_entrega())));
		if(pedidoBean.getPrevNovaCompra() != null){
			txtPrevCompra.setText(Util.dateToStrPt(Util.strToDate(Util.dateToStr(pedidoBean.getPrevNovaCompra()))));
		}
		// These texts are set before the watchers are attached below, so filling the fields here
		// does not trigger recalculation or saves.
		txtDesconto.setText(Util.formatFloat("0.00", pedidoBean.getDesconto(), false));
		txtAcrescimo.setText(Util.formatFloat("0.00", pedidoBean.getAcrescimo(), false));
		txtTotBrutoPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
		txtTotLiqPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_liquido(), false));
		
		txtPrevEntrega.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				/*Verificar se pedido definido*/
				if(pedido_finalizado){
					Util.msgError(FinalizaPedidoActivity.this, "Pedido ja finalizado operacao nao permitida", "Atencao");
					return;
				}
				
				if(pedidoBloqueado){
					Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
					return;
				}
				
				FinalizaPedidoActivity.this.showDialog(DATE_PICKER_ID);
			}
		});

		txtPrevCompra.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The next-purchase picker opens only on Android 7 and later; earlier versions
				// ignore the click.
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					new DatePickerDialog(FinalizaPedidoActivity.this, (v, year, monthOfYear, dayOfMonth) -> {
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, monthOfYear, dayOfMonth);
						pedidoBean.setPrevNovaCompra(calendar.getTime());
						// Shown without zero padding (day 5 of month index 2 gives "5/3/…"); the
						// Date itself goes to the bean and is checked on save.
						txtPrevCompra.setText(String.valueOf(dayOfMonth) + "/" +
								String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year));

					}, FinalizaPedidoActivity.this.year, FinalizaPedidoActivity.this.month,FinalizaPedidoActivity.this.day).show();
				}
			}
		});

		// The check box acts as a button: checking it opens the installment list if one exists,
		// and it is unchecked again either way.
		checkParcelas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkParcelas.isChecked()){
					if(Util.verificaExisteParcelamento(contexto, pedidoBean.get_ID(), dbSQLite)){
						Intent i = new Intent(contexto, MostraParcelamentoActivity.class);
						i.putExtra("ID_PEDIDO", pedidoBean.get_ID());
						startActivity(i);
					}else{
						Util.msgError(FinalizaPedidoActivity.this, "Parcelamento nao definido", "Atencao");
					}
					checkParcelas.setChecked(false);
				}
			}
		});
		
		// Discount by percentage: the field is reformatted, then the discount value and net total
		// are recalculated and saved.
		txtPercentDesconto.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void afterTextChanged(Editable s) {

				// The watcher removes itself before setText and adds itself back, so its own
				// reformatting does not call it again.
				txtPercentDesconto.removeTextChangedListener(this);
				
				// Typed digits are read as cents, so "500" becomes 5.00 and is shown with at least
				// two decimals in the device locale.
				BigDecimal parsed = parseToBigDecimal(s.toString());
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				numberFormat.setMinimumFractionDigits(2);
				String formatted = numberFormat.format(parsed);
				txtPercentDesconto.setText(formatted);
				txtPercentDesconto.setSelection(formatted.length());
				txtPercentDesconto.addTextChangedListener(this);

				if(pedidoBloqueado){
					Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
					return;
				}

		        double percentDesconto = 0;
		        double valorDesconto = 0;
		       
		        try {
		        	// The percentage is every digit of the text divided by 100; for "5,00" that is
		        	// 500 / 100 = 5.0%. Text with no digits fails to parse and leaves 0.
		        	String texto = s.toString().replaceAll("\\D", "").trim();
		        	percentDesconto = new Double(texto) / 100;
		        } catch (Exception e) {

		        }

				BigDecimal valorBrutoBigDecimal = BigDecimal.valueOf(pedidoBean.getTotal_bruto());
				BigDecimal valorDescontoBigDecimal = BigDecimal.valueOf(0);
				BigDecimal valorAcrescimoBigDecimal = BigDecimal.valueOf(pedidoBean.getAcrescimo());
				valorAcrescimoBigDecimal = valorAcrescimoBigDecimal.setScale(2, RoundingMode.HALF_UP);

				if(percentDesconto > 0){
					valorBrutoBigDecimal = valorBrutoBigDecimal.setScale(2, RoundingMode.HALF_UP);
					// Discount is gross times percent over 100, rounded half-up to cents: gross
					// 200.00 at 5% gives 10.00, and net is 200.00 − 10.00 + surcharge.
					valorDescontoBigDecimal = new BigDecimal((valorBrutoBigDecimal.doubleValue() * percentDesconto)/100);
					valorDescontoBigDecimal = valorDescontoBigDecimal.setScale(2, RoundingMode.HALF_UP);
				}

				double vlLiquido = valorBrutoBigDecimal.doubleValue() - valorDescontoBigDecimal.doubleValue() + valorAcrescimoBigDecimal.doubleValue();
				pedidoBean.setTotal_liquido(vlLiquido);
				pedidoBean.setDesconto(valorDescontoBigDecimal.doubleValue());
				txtTotLiqPedido.setText(Util.formatFloat("0.00", valorBrutoBigDecimal.doubleValue() - valorDesconto, false));
				// Setting txtDesconto runs its own watcher synchronously, which recomputes net
				// from the bean's gross, this discount and the stored surcharge, and saves.
				txtDesconto.setText(Util.formatFloat("0.00",valorDescontoBigDecimal.doubleValue(), false));
				pedidoDAO.update(pedidoBean);
		    }
		});
		
		/*acrescimo*/
		txtAcrescimo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same self-removal as the percentage watcher, so the currency reformat does not
				// re-enter.
				txtAcrescimo.removeTextChangedListener(this);
				// Digits are taken as cents: typing "1234" shows 12.34 in the locale currency
				// format.
				BigDecimal parsed = parseToBigDecimal(s.toString());
				String formatted = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(parsed);

				txtAcrescimo.setText(formatted);
				txtAcrescimo.setSelection(formatted.length());
				txtAcrescimo.addTextChangedListener(this);

				if(pedidoBloqueado){
					Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
					return;
				}

				try {
					String texto = s.toString().replaceAll("\\D", "").trim();
					// acrescimo is all digits over 100, so "R$ 12,34" gives 12.34; text with no
					// digits resets it to 0.
					acrescimo = Double.parseDouble(texto) / 100;
				} catch (Exception e) {
					acrescimo = 0;
				}

				BigDecimal valorBrutoBigDecimal = BigDecimal.valueOf(pedidoBean.getTotal_bruto());
				valorBrutoBigDecimal = valorBrutoBigDecimal.setScale(2, RoundingMode.HALF_UP);

				BigDecimal valorAcrescimoBigDecimal = BigDecimal.valueOf(acrescimo);
				valorAcrescimoBigDecimal = valorAcrescimoBigDecimal.setScale(2, RoundingMode.HALF_UP);

				BigDecimal valorDescontoBigDecimal = BigDecimal.valueOf(pedidoBean.getDesconto());
				valorDescontoBigDecimal = valorDescontoBigDecimal.setScale(2, RoundingMode.HALF_UP);

				// Net is gross plus surcharge minus the discount stored on the order.
				// Each value is rounded to cents first, so the result follows whichever of these
				// fields was edited most recently.
				pedidoBean.setTotal_liquido(valorBrutoBigDecimal.doubleValue() + valorAcrescimoBigDecimal.doubleValue() - valorDescontoBigDecimal.doubleValue());
				pedidoBean.setAcrescimo(acrescimo);
				txtTotLiqPedido.setText(Util.FormatarValor(pedidoBean.getTotal_liquido()));
				pedidoDAO.update(pedidoBean);
			}
		});
		
		/*desconto*/
		txtDesconto.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Blocked orders ignore the edit, but the field keeps whatever was typed.
				if(pedidoBloqueado){
					Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
					return;
				}
				
				try {					
					// Comma is read as the decimal point: "10,50" gives 10.5. The value passes
					// through float, and anything unparsable becomes 0.
					BigDecimal  valor = new BigDecimal(s.toString().replace(",", "."));
					desconto = valor.floatValue();
				} catch (Exception e) {
					desconto = 0;
				}
				
				// A discount above the gross total at load is refused: the net goes back to that
				// total, the stored discount to 0 and the field to "0.00", and that setText runs
				// this watcher again with 0.
				if(desconto > tot_pedido){
					Util.msgError(contexto, "Valor do desconto maior que o total do pedido", "Atencao");
					pedidoBean.setTotal_liquido(tot_pedido);
					pedidoBean.setDesconto(0);
					txtTotLiqPedido.setText(Util.formatFloat("0.00",tot_pedido, false));
					txtDesconto.setText(Util.formatFloat("0.00",0, false));
				}else{
					// Net is gross minus discount plus the surcharge stored on the order.
					pedidoBean.setTotal_liquido(pedidoBean.getTotal_bruto() - desconto + pedidoBean.getAcrescimo());
					pedidoBean.setDesconto(desconto);
					txtTotLiqPedido.setText(Util.formatFloat("0.00",pedidoBean.getTotal_liquido(), false));				
				}			
				// Both branches save, so the refused case also writes the reset values.
				pedidoDAO.update(pedidoBean);
			}
		});
		/*desconto*/
		
		txtObsPedido.addTextChangedListener(new TextWatcher() {
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    // Each keystroke in the notes is saved immediately.
		    public void afterTextChanged(Editable s) {
		    
		    	pedidoBean.setObs(s.toString());
		    	pedidoDAO.update(pedidoBean);
		    	
		    }
		});	
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes the shared database and unregisters the Bluetooth receiver registered in
		// onCreate.
		dbSQLite.close();
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the delivery date id builds a dialog; the activity caches it, so later showDialog
		// calls reuse the first picker.
		switch (id) {
		case DATE_PICKER_ID:
			return new DatePickerDialog(this,pickerListener,year,month,day);
		}
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.finaliza_pedido, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// The home item and the print item are both handled, and the event still goes on to the
		// superclass.
		if (id == android.R.id.home) {				
			finish();
		}
		
		if (id == R.id.menu_finaliza_imprimir) {				
			imprimirPedido();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void gerarPDF(){
		// PDF building runs on a background thread; doInBackground returns "OK" or the generator's
		// error text, and onPostExecute shows the result on the UI thread.
		new AsyncTask<String, Void, String>() {		    	
			@Override
			protected String doInBackground(String... strings) {
								
				br.com.garvelor.util.GerarPDFPedido gerarPDFPedido = new br.com.garvelor.util.GerarPDFPedido(id_pedido, FinalizaPedidoActivity.this, dbSQLite);					
				if(!gerarPDFPedido.gerarPDF()) {
					return gerarPDFPedido.getError();
				}
				
				return "OK";
			}
			
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				
				if("OK".equals(s)){					
					String arquivo = "/Download/pedidos" + String.valueOf(id_pedido) + ".pdf";
					Util.msgError(FinalizaPedidoActivity.this, "Arquivo Gerado com sucesso [" + arquivo + "]", "Atencao");
				}else{					
					Util.msgError(FinalizaPedidoActivity.this, s, "Atencao");						
				}				
			}
		}.execute();

	}
	
	/**
	 * Opens the condition picker with the current net value and price table; the code 8888 result
	 * is handled in onActivityResult.
	 */
	public void onFpagtoClick(View v){
				
		/*Verificar se pedido definido*/
		if(pedido_finalizado){
			Util.msgError(FinalizaPedidoActivity.this, "Pedido já finalizado operacao nao permitida", "Atencao");
			return;
		}
		
		if(pedidoBloqueado){
			Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
			return;
		}
		
		Intent i = new Intent(this, FpagtoActivity.class);
		i.putExtra("valor_pedido", pedidoBean.getTotal_liquido() );
		i.putExtra("tab_preco", pedidoBean.getId_tab_preco());		
		
		startActivityForResult(i, 8888);
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted storage permission starts the background PDF build; a denied one shows a
        // message.
        if (requestCode == Util.WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gerarPDF();
            } else {
                Util.msgError(this,"Permissão negada", "Atencao");
            }
        }
        // When location is granted, LocationAPI is started and the permission is checked again,
        // asking once more only if it is still missing.
        if(requestCode == 1301){			
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				gps = new LocationAPI(this);
				int location = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);

				/*Solicita novamente a permissao de localizacao*/
				if(location != PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
							1301
					);
				}
			}
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {	
		
		super.onActivityResult(requestCode, resultCode, data);		
		
		// Only RESULT_OK results are handled; cancelled pickers leave condition, company and
		// printer unchanged.
		if(resultCode == RESULT_OK){			
			// A condition id above 0 is saved on the order; 0 clears id_fpagto without touching
			// the stored condition.
			if(requestCode == 8888){
				if( data.getIntExtra("ID_FPAGTO", 0) > 0 ){
					id_fpagto = data.getIntExtra("ID_FPAGTO",0); 
					pedidoBean.setFpagto(id_fpagto);
					pedidoDAO.update(pedidoBean);
				}else{
					id_fpagto = 0;
				}
			}
			
			// Company picker result: a positive id sets id_empresa and the shown name, otherwise
			// both are cleared; the order gets them only in salvarPedido.
			if(requestCode == 77777){				
				if( data.getIntExtra("ID_EMPRESA", 0) > 0 ){
					id_empresa = data.getIntExtra("ID_EMPRESA",0); 
					txtEmpFaturar.setText(data.getStringExtra("RAZAO_EMPRESA"));
				}else{
					id_empresa = 0;
					txtEmpFaturar.setText("");
				}
			}			

			// The chosen printer's address comes back from the device list and is sent straight to
			// the printing routine.
			if (requestCode == SELECT_PAIRED_DEVICE && resultCode == RESULT_OK) {
				String enderecoImpressora = data.getStringExtra("enderecoDispositivo");
				imprimiPedidoLeopardo(enderecoImpressora);
				return;
			}
		}
	}
	
 	/**
 	 * Installment button with dialogs; follows the same steps as GerarParcela but shows messages
 	 * instead of returning a flag.
 	 */
 	public void onGeraParcelasClick(View v){
		
		/*Verificar se pedido definido*/
		if(pedido_finalizado){
			Util.msgError(FinalizaPedidoActivity.this, "Pedido ja finalizado operacao nao permitida", "Atencao");
			return;
		}
		
		if(pedidoBloqueado){
			Util.msgError(FinalizaPedidoActivity.this, "Pedido bloqueado operação não permitida", "Atencao");
			return;
		}
		
		List<PedidoBean> listaPedidoBean = new ArrayList<>();
		listaPedidoBean.add(pedidoBean);
		
		/*Gera os parcelamentos*/		
		Date data = new Date();
		Date horas = new Date();
		
		SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatoHora = new SimpleDateFormat("hh:mm:ss");
		String data_atual = formatoData.format(data.getTime());
		String hora_atual = formatoData.format(horas.getTime());
		pedidoBean.setData(data);
		pedidoBean.setHoras(horas);
		pedidoDAO.update(pedidoBean);
		
		try {
			// Gross minus discount read from the texts without comma conversion; on a parse
			// failure a message is shown and tot_pedido keeps its previous value for the checks
			// below.
			tot_pedido = Double.parseDouble(txtTotBrutoPedido.getText().toString()) - Double.parseDouble(txtDesconto.getText().toString());
		} catch (Exception e) {
			Util.msgError(this,"Valor do pedido invalido", "Atencao");
		}
		
		try{
			
			if(id_fpagto <= 0){
				Util.msgError(this,"Favor selecionar uma forma de pagamento", "Atencao");
				return;
			}
			
			if(tot_pedido <= 0){
				Util.msgError(this,"Total do pedido devera ser maior que zero", "Atencao");
				return;				
			}
				
			
			// Installments are built from the bean's net total, not from tot_pedido, which only
			// serves as the positive-value check.
			Util.geraParcelamento(getBaseContext(), id_pedido, pedidoBean.getTotal_liquido(), id_fpagto,dbSQLite);			
			Util.msgInfo(this,"Parcelas Geradas com Sucesso", "Atencao");
			
		} catch (Exception e) {
			Util.msgError(this, "Erro ao gerar parcelamento " + e.getMessage(),
					"Atencao");
		}
	}
	
	public void onCancelarClick(View v){
		finish();
	}
	
	public void onBtnDigitacaoClick(View v){
			
		salvarDadosPedido("EM DIGITACAO");
		
	}
	
	public void onFecharPedidoClick(View v){
		
		salvarDadosPedido("PENDENTE");

	}
	
	/**
	 * Validates in order and stops at the first failure: grade items, company discount cap,
	 * condition set, boleto minimum, condition minimum, finalized or blocked state, payment type,
	 * price-table cap, next-purchase date; then asks for confirmation.
	 */
	private void salvarDadosPedido( final String status ){
		Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
		// In activity branch "C", items must have a grade; any listed item stops the save and the
		// message lists each one on its own line.
		if("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())){
						
			try {
				ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(this, dbSQLite);
				List<String> itensSemGrade = itensPedidoDAO.GetItensSemGrade(pedidoBean.get_ID());
				if(!itensSemGrade.isEmpty()){
					String msg = "Itens sem grade favor verificar \n ";
					for(String s : itensSemGrade){
						msg += s+"\n";
					}					
					Util.msgError(FinalizaPedidoActivity.this, msg, "Atenção");
					return;
				}
			} catch (Exception ex) {
				Util.msgError(FinalizaPedidoActivity.this, "Erro " + ex.getMessage(), "Atenção");
				return;
			}
			
		}				
		
		// With a billing company, the discount percentage is taken from the percent field; when
		// that fails to parse, it is derived from the value: discount 15 on gross 200 gives 7.5%.
		if(pedidoBean.getCodigo_empresa() > 0){									
			
			double percentDesc = 0;
			
			/*Pega o percentual de desconto digitado*/
			try {
				if(Double.parseDouble(txtPercentDesconto.getText().toString()) > 0){
					percentDesc = Double.parseDouble(txtPercentDesconto.getText().toString());
				}
			} catch (Exception e) {
				
				try {
					if(Double.parseDouble(txtDesconto.getText().toString().replace(",", ".")) > 0){
						double valorDesconto = Double.parseDouble(txtDesconto.getText().toString().replace(",", "."));
						double valorBruto = Double.parseDouble(txtTotBrutoPedido.getText().toString().replace(",", "."));
						if(valorBruto > 0){
							percentDesc = Util.arredondar( ( valorDesconto * 100 ) / valorBruto);
						}else{
							percentDesc = 0;
						}
					}
				} catch (Exception ee) {								
				}											
			}
			
			// A cap of 0 means no limit; above it, a percentage over the cap stops the save.
			if(empresa.getPercentMaxDesconto() > 0 && percentDesc > 0){
				if(percentDesc > empresa.getPercentMaxDesconto()){									
					Util.msgError(this, "Desconto não permitido", "Atencao");
					return;
				}
			}
			
			if(empresa.getPercentMaxDesconto() > 0 && percentDesc > empresa.getPercentMaxDesconto()){									
				Util.msgError(this, "Percentual máximo de desconto permitido ultrapassado, máximo permitido " + Util.formatFloat("0.00", empresa.getPercentMaxDesconto(), false) + "%", "Atencao");
				return;
			}
											
		}

		// The condition is loaded by the code on the order; code 0 means it is not set.
		FpagtoBean fpagto = fpagtoDAO.getFpagto(pedidoBean.getFpagto());
		if (fpagto.getCodigo() == 0) {
			Util.msgError(this,"Condição de Parcelamento não definida", "Atenção");
			return;
		}
		/*Validação valor mínimo para condições de pagamento com boleto*/
		if (configGeralDAO.getGeralBean().getVl_minimo_parcela_boleto() > 0) {
			// The boleto minimum applies only when configured above 0; then a payment type must be
			// set and for Boleto (index 1) the minimum is per installment.
			if (pedidoBean.getFormaPagto() <= 0) {
				Util.msgError(this,"Favor informar a condição de pagamento", "Atenção");
				return;
			} else if (pedidoBean.getFormaPagto() == 1) {
				int qtdParcelas = 0;
				if (fpagto.getP1() > 0) qtdParcelas++;
				if (fpagto.getP2() > 0) qtdParcelas++;
				if (fpagto.getP3() > 0) qtdParcelas++;
				if (fpagto.getP4() > 0) qtdParcelas++;
				if (fpagto.getP5() > 0) qtdParcelas++;
				if (fpagto.getP6() > 0) qtdParcelas++;
				if (fpagto.getP7() > 0) qtdParcelas++;
				if (fpagto.getP8() > 0) qtdParcelas++;
				if (fpagto.getP9() > 0) qtdParcelas++;
				if (fpagto.getP10() > 0) qtdParcelas++;
				if (fpagto.getP11() > 0) qtdParcelas++;
				if (fpagto.getP12() > 0) qtdParcelas++;
				// Minimum order is installment count times the per-installment minimum: three
				// nonzero days with a minimum of 50 require a net of at least 150.
				double vlMinimoPedido = Util.arredondar(qtdParcelas * configGeralDAO.getGeralBean().getVl_minimo_parcela_boleto(), 2, 0);
				if (pedidoBean.getTotal_liquido() < vlMinimoPedido) {
					Util.msgError(this,"Valor do pedido menor que o valor mínimo permitido para a forma de pagamento BOLETO " + Util.formatFloat("0.00", vlMinimoPedido, true), "Atencao");
					return;
				}
			}
		}

		// The condition can also carry its own minimum order value; 0 turns the check off.
		if (fpagto.getVl_Minimo_Pedido() > 0 && pedidoBean.getTotal_liquido() < fpagto.getVl_Minimo_Pedido()) {
			Util.msgError(this,"Valor do pedido menor que o valor mínimo permitido para a forma de pagamento selecionada " + Util.formatFloat("0.00", fpagto.getVl_Minimo_Pedido(), true), "Atencao");
			return;
		}

		/*Verificar se pedido definido*/
		if(pedido_finalizado){
			Util.msgError(this, "Pedido já finalizado operacao nao permitida", "Atencao");
			return;
		}
		
		if(pedidoBloqueado){
			Util.msgError(this, "Pedido bloqueado operacao nao permitida", "Atencao");
			return;
		}
		
		/*Se tiver vazio a forma de pagamento nao passa*/
		if(pedidoBean.getFormaPagto() == 0){
			Util.msgError(this, "Favor informar a forma de pagamento [CHEQUE, BOLETO...]", "Atencao");
			return;
		}

		// Discount percent against gross, used for the price-table cap: 20 on 400 gives 5.0. A
		// parse failure or gross of 0 leaves the try with 0 or a non-number, so the cap is not
		// applied.
		double pDesconto = 0;
		try {
			double vDesconto = new Float(txtDesconto.getText().toString().replace(",", ".")).floatValue();
			pDesconto = Util.arredondar((vDesconto * 100) / pedidoBean.getTotal_bruto(), 2, 0);
		} catch (Exception e) {
		}
		/*validação tabela preço*/
		if (pedidoBean.getId_tab_preco() > 0 && pDesconto > 0) {
			TabPrecoFPagto tabPrecoFPagto = tabPrecoFPagtoDAO.getByTabPrecoCondParcelamento(pedidoBean.getId_tab_preco(), pedidoBean.getFpagto());
			if (tabPrecoFPagto.getpMaxDesconto() > 0 && pDesconto > tabPrecoFPagto.getpMaxDesconto()) {
				String mensagem = "Percentual máximo de desconto não permitido para a condição de parcelamento selecionada. \n" + "Percentual máximo permitido " + Util.FormatarValor(tabPrecoFPagto.getpMaxDesconto()) + "%";
				Util.msgError(this,mensagem, "Atenção");
				return;
			}
		}

		// The next-purchase date must be at least one day ahead; Util.DifDataDays returning 0 or
		// less stops the save.
		if (pedidoBean.getPrevNovaCompra() != null) {
			Calendar calendarPrevNovaCompra = Calendar.getInstance();
			calendarPrevNovaCompra.setTime(pedidoBean.getPrevNovaCompra());
			int daysDiff = (int) Util.DifDataDays(calendarPrevNovaCompra);
			if (daysDiff <= 0) {
				String mensagem = "A data de previsão de nova compra deve ser maior que a data de hoje";
				Util.msgError(this,mensagem, "Atenção");
				return;
			}
		}
		
		// The save happens only after confirmation and validarDados; the result extra tells the
		// caller the order was finalized, and in consulta mode the last-orders screen is opened
		// for the same customer.
		dialogFinalizaPedido =  Util.Confirm(FinalizaPedidoActivity.this, "Finalizar pedido", "Deseja finalizar o pedido?", new View.OnClickListener() {
			public void onClick(View view) {
				if(validarDados()) {
					salvarPedido(status);
					/*atualiza a quantidade de dias sem compra se nao for consulta*/
					if (!consulta)
						clienteDAO.updateDiasSemCompras(0, iCodCli);

					Intent i = new Intent();
					i.putExtra("PEDIDO_FINALIZADO", true);
					setResult(RESULT_OK, i);
					finish();

					if (consulta) {
						Intent intent = new Intent(FinalizaPedidoActivity.this, UltimosPedidosActivity.class);
						intent.putExtra("CODCLI", iCodCli);
						startActivity(intent);
					}
				}
			}
		}, new View.OnClickListener() {
			public void onClick(View view) {
				dialogFinalizaPedido.dismiss();
			}
		});		
		
	}

	/**
	 * Final check before saving. Net must be above 0 except for Bonificação (index 4), a condition
	 * must be set, and a generated installment total must match the net rounded to cents: net
	 * 190.004 rounds to 190.00, and installments adding to 190.00 pass.
	 */
	private boolean validarDados() {
		if(pedidoBean.getFormaPagto() != 4 && pedidoBean.getTotal_liquido() <= 0){
			Util.msgError(this,"Total liquido do pedido invalido", "Atenção");
			return false;
		}

		if (pedidoBean.getFpagto() <= 0) {
			Util.msgError(this,"Condição de parcelamento não informada", "Atenção");
			return false;
		}

		double total_parcelamento = Util.somaTotalParcelamento(contexto, pedidoBean.get_ID(), dbSQLite);
		BigDecimal total_pedido = BigDecimal.valueOf(pedidoBean.getTotal_liquido());
		total_pedido = total_pedido.setScale(2, RoundingMode.HALF_UP);
		// An installment sum of 0 means none were generated, and that case skips the comparison.
		if( total_parcelamento > 0 && total_parcelamento != total_pedido.doubleValue()) {
			Util.msgError(this,"Total do parcelamento difere do total do pedido", "Atenção");
			return false;
		}

		return true;
	}

	/**
	 * Opens the company list for result 77777, unless the order is blocked or finalized.
	 */
	public void onPesquisaEmpresaClick(View v){
		
		if(pedidoBloqueado){
			Util.msgError(this, "Pedido bloqueado operação não permitida", "Atenção");
			return;
		}
		
		if(pedido_finalizado){
			Util.msgError(this, "Pedido já finalizado operacao nao permitida", "Atenção");
			return;
		}
		
		Intent i = new Intent(this, ListaEmpresa.class);
		startActivityForResult(i, 77777);
	}		
	
	public void onGerarPdfClick(View v){
		imprimirPedido();
	}
		
	/**
	 * Writes the save fields onto the order in one update; id_fpagto and id_empresa replace
	 * whatever the bean held.
	 */
	private void salvarPedido(String status){
		
		if(checkVendaOnline.isChecked())
			pedidoBean.setVendaOnline("S");
		else			
			pedidoBean.setVendaOnline("N");

		pedidoBean.setObs(txtObsPedido.getText().toString());
		pedidoBean.setFpagto(id_fpagto);
		pedidoBean.setCodigo_empresa(id_empresa);		
		pedidoBean.setStatus(status);
		
		pedidoDAO.update(pedidoBean);
		
	}

	/**
	 * With no adapter the result is false; if the adapter is already on it returns true at once;
	 * otherwise it calls enable, waits 500 ms and sets the result from a second isEnabled check.
	 */
	private boolean HabilitarBluetooth()
	{
		boolean bRet = false;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			// Device support Bluetooth
			if (mBluetoothAdapter.isEnabled()) {
				return true;
			}
			mBluetoothAdapter.enable();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!mBluetoothAdapter.isEnabled()) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Returns true at once when the adapter is already off; otherwise it calls disable, waits 500
	 * ms and returns true if the adapter then reports off.
	 */
	private boolean DestabilitarBluetooth()
	{
		boolean bRet = false;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			// Device support Bluetooth
			if (mBluetoothAdapter.isEnabled() == false) {
				return true;
			}
			mBluetoothAdapter.disable();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!mBluetoothAdapter.isEnabled()) {
				bRet = true;
			}
		}
		return bRet;
	}

	/**
	 * Restarts discovery: a scan in progress is cancelled first so startDiscovery begins a fresh
	 * one, and results arrive through mReceiver.
	 */
	public void doDiscovery() {

		// Indicate scanning in the title
		setProgressBarIndeterminateVisibility(true);
		setTitle("Pesquisando Impressoras");

		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		mBtAdapter.startDiscovery();
	}

	/**
	 * Handles the broadcasts registered in onCreate; found printers are added to
	 * mNewDevicesArrayAdapter and the title changes when discovery ends.
	 */
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The device list adapter is recreated on every broadcast, so it holds only what the
			// current broadcast added.
			mNewDevicesArrayAdapter = new ArrayAdapter<>(FinalizaPedidoActivity.this, android.R.layout.simple_list_item_1);
		      
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				
				// Get the BluetoothDevice object from the Intent 
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Only unpaired imaging-class devices (printers) are listed
				if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {
					if( device.getBluetoothClass().getMajorDeviceClass() == 0x00000600 ){				
												
						// Devices are deduplicated by name through strAddressList; a name
						// contained in an earlier one is treated as already listed.
						if(!strAddressList.contains(device.getName())){
							strAddressList += device.getName() + ",";
							mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());							
						}
					}
				}
			}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
				BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch(device.getBondState()){
				case BluetoothDevice.BOND_BONDED:
					break;
				}
			}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// When discovery is finished, change the Activity title
				setProgressBarIndeterminateVisibility(false);
				setTitle("Selecionando Impressoras");
				if(mNewDevicesArrayAdapter != null){
					mNewDevicesArrayAdapter.getCount();
				}
			}
		}
	};

	/*Abre a selecao da impressora para imprimir o pedido*/
	private void imprimirPedido(){		
		// Printing starts by picking a device; the id_pedido extra goes to the list screen and the
		// address comes back through onActivityResult.
		Intent searchPairedDevicesIntent = new Intent(FinalizaPedidoActivity.this,ListaDispositivosBluetooth.class);
		searchPairedDevicesIntent.putExtra("id_pedido", id_pedido);
		startActivityForResult(searchPairedDevicesIntent, SELECT_PAIRED_DEVICE);
	}

	/**
	 * Opens the Bluetooth port to the given address, sends the header, the item rows and the
	 * footer with alignment, font and paper-feed commands between them, and closes the port at the
	 * end, so each print opens its own connection.
	 */
	private void imprimiPedidoLeopardo(String enderecoImpressora) {
		
		// cria o objeto impressora
		ImpressoraLeopardo impressoraLeopardo = new ImpressoraLeopardo(this, "Bluetooth",enderecoImpressora);
		
		// Abre a porta de comunicação de acordo com a conexão selecionada
		impressoraLeopardo.abrirPorta();
		
		// altera fonte
		impressoraLeopardo.configuraAlinhamentoTexto(1);
		impressoraLeopardo.formatarString(false, false, true, true, true);
		// envia do comando Texto
		impressoraLeopardo.enviarComando("Empresa Exemplo");
		impressoraLeopardo.avancarPapel(10);
		
		// reseta o texto da impressora
		impressoraLeopardo.resetarImpressora();
		
		// altera fonte
		impressoraLeopardo.configuraAlinhamentoTexto(1);
		impressoraLeopardo.formatarString(false, false, true, false, true);
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("(00) 0000-0000");		
		impressoraLeopardo.avancarPapel(10);
		
		impressoraLeopardo.formatarString(false, false, false, false, true);
		// envia do comando Texto
		impressoraLeopardo.enviarComando("------------------------------------------------");
		
		// reseta o texto da impressora
		impressoraLeopardo.resetarImpressora();
		
		// altera fonte
		impressoraLeopardo.formatarString(false, false, true, false, true);
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("PEDIDO: 1234567              DATA: 10/05/2017");
		impressoraLeopardo.avancarPapel(10);
		
		// altera fonte
		impressoraLeopardo.formatarString(false, false, true, true, true);
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("CLIENTE: EMPRESA EXEMPLO");
		impressoraLeopardo.avancarPapel(10);
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("PAGAMENTO: 30/60/90/120/150/180");
		impressoraLeopardo.avancarPapel(10);
		
		// altera fonte
		impressoraLeopardo.formatarString(false, false, true, false, true);
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("VALOR PEDIDO: 199.99");
		impressoraLeopardo.avancarPapel(10);
		
		impressoraLeopardo.enviarComando("VENDEDOR: VENDEDOR 001 XXXXXX");
		impressoraLeopardo.avancarPapel(10);
		impressoraLeopardo.enviarComando("OBS: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		impressoraLeopardo.avancarPapel(10);
		impressoraLeopardo.enviarComando("PRODUTO ");
		impressoraLeopardo.avancarPapel(10);
		impressoraLeopardo.enviarComando("QTDE                   UNIT              TOTAL  ");
		impressoraLeopardo.avancarPapel(10);
		impressoraLeopardo.enviarComando("------------------------------------------------");
		impressoraLeopardo.avancarPapel(10);
		double total = 0.00;
		// Eleven rows (i from 0 to 10); each row quantity is (i+1)·100 and unit (i+1)·20.99, so
		// row 0 is 100 × 20.99 = 2099.00, and every row total is added to total.
		for(int i = 0; i <= 10; i++){
			impressoraLeopardo.enviarComando("PRODUTO " + String.valueOf(i));			
			int qtd = (i + 1) * 100;
			double unit = (i + 1) * 20.99;
			total +=  qtd * unit;
			String xQtd = Util.replicate(Util.formatFloat("0.00",qtd, false)," ",7);
			String xUnit =  Util.replicate(Util.formatFloat("0.00",unit, false)," ",7);
			String xTot =  Util.replicate(Util.formatFloat("0.00",qtd * unit, false)," ",9);
			impressoraLeopardo.avancarPapel(10);
			impressoraLeopardo.enviarComando(xQtd + "     X   " + xUnit + "      =    " + xTot);
			impressoraLeopardo.avancarPapel(10);
		}
		
		// envia do comando Texto
		impressoraLeopardo.enviarComando("------------------------------------------------");		
		
		/*  Bloco que gerencia a o total */
		String xTot =  Util.replicate(Util.formatFloat("0.00",total, false)," ",40);		
		// The grand total is passed through Util.replicate with width 40 before printing after
		// "TOTAL".
		impressoraLeopardo.avancarPapel(10);		
		impressoraLeopardo.enviarComando("TOTAL" + xTot);
		/*  Bloco que gerencia a o total fim */
		
		impressoraLeopardo.avancarPapel(50);
		
		// altera fonte
		impressoraLeopardo.formatarString(false, false, true, false, false);
		impressoraLeopardo.configuraAlinhamentoTexto(1);
		// envia do comando Texto
		impressoraLeopardo.enviarComando("Obrigado pela preferência!!!");
		
		impressoraLeopardo.avancarPapel(60);
		// Fecha a porta de comunicação de acordo com a conexão selecionada
		impressoraLeopardo.fecharPorta();
	}

	/**
	 * Silent installment generation used by the condition spinner and the menu button: it returns
	 * true on success, otherwise false with the reason in erroGerarParcela.
	 */
	private boolean GerarParcela(){

		if(id_fpagto <= 0){
			erroGerarParcela = "";
			return false;
		}
									
		
		/*Verificar se pedido definido*/
		if(pedido_finalizado){
			erroGerarParcela = "Pedido ja finalizado operacao nao permitida";
			return false;
		}
		
		if(pedidoBloqueado){
			erroGerarParcela = "Pedido bloqueado operação não permitida";
			return false;
		}
		
		List<PedidoBean> listaPedidoBean = new ArrayList<>();
		listaPedidoBean.add(pedidoBean);
		
		/*Gera os parcelamentos*/		
		Date data = new Date();
		Date horas = new Date();
		
		SimpleDateFormat formatoData = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatoHora = new SimpleDateFormat("hh:mm:ss");
		String data_atual = formatoData.format(data.getTime());
		String hora_atual = formatoData.format(horas.getTime());
		pedidoBean.setData(data);
		pedidoBean.setHoras(horas);
		pedidoDAO.update(pedidoBean);				
		
		// Gross minus discount is read from the text fields with comma as decimal: "200,00" and
		// "10,00" give 190.0; any parse failure aborts with "Valor do pedido invalido".
		try {
			String vlBruto = txtTotBrutoPedido.getText().toString();
			vlBruto = vlBruto.replace(",", ".");

			String vlDesconto = txtDesconto.getText().toString();
			vlDesconto = vlDesconto.replace(",", ".");
			tot_pedido = Double.parseDouble(vlBruto) - Double.parseDouble(vlDesconto);
		} catch (Exception e) {
			erroGerarParcela = "Valor do pedido invalido";
			return false;
		}
		
		try{
			if(id_fpagto <= 0){
				erroGerarParcela = "Favor selecionar uma forma de pagamento";
				return false;
			}
			
			if(tot_pedido <= 0){
				erroGerarParcela = "Total do pedido devera ser maior que zero";
				return false;
			}
										
			// Installments use the bean's net total and the current id_fpagto; exceptions from
			// Util.geraParcelamento become the error message.
			Util.geraParcelamento(getBaseContext(), id_pedido, pedidoBean.getTotal_liquido(), id_fpagto,dbSQLite);
			return true;
			
		} catch (Exception e) {
			erroGerarParcela = e.getMessage();
			return false;
		}
		
	}

	/**
	 * Turns formatted text into a 2-decimal amount by dropping the locale currency symbol
	 * characters, commas, dots and whitespace, then reading the digits as cents.
	 */
	private BigDecimal parseToBigDecimal(String value) {
		BigDecimal bigDecimal;

		if (value == null || "".equals(value)) {
			return new BigDecimal("0");
		}

		// The symbol goes inside a regex character class, so each of its characters is removed
		// wherever it appears, not only the symbol as a whole.
		String replaceable = String.format("[%s,.\\s]", NumberFormat.getCurrencyInstance(Locale.getDefault()).getCurrency().getSymbol());
		String cleanString = value.replaceAll(replaceable, "");

		// "1.234,56" becomes "123456", then 123456.00 / 100 = 1234.56 with floor rounding at scale
		// 2. Any other character left over makes the BigDecimal constructor throw
		// NumberFormatException.
		bigDecimal = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

		return bigDecimal;
	}


}
