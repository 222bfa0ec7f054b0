/*
 * Shows a per-product sales summary for a date range, filtered by order status, with summed credit
 * and total values, plus a dialog listing a credit statement for the same range. onCreate opens a
 * read-only database, builds the DAOs, fills both date fields with the current date, wires the
 * listeners and loads the list once. The two date fields are the shared state: each query slices
 * their dd/MM/yyyy text at fixed positions. The date pickers write the chosen date back into those
 * fields, and each new date triggers a reload. The database is closed in onDestroy.
 */
package br.com.garvelor.relatorios;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.adapters.ExtratoCreditoAdapter;
import br.com.garvelor.adapters.ResumoProdAdapter;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.RelVendasProdutoClass;
import br.com.garvelor.util.ExtratoCreditoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ResumoVendasProduto extends AppCompatActivity {

	private TextView txvSaudacao;
	private CheckBox checkRelResProdPedidoEnviado, checkRelResProdPedidoNaoEnviado;
	private EditText txtRelResProdDtFim, txtRelResProdDtInicio, txtCredRelResProdPedidos, txtTotRelResProdPedidos;
	private ImageButton buttonBack;
	private ListView listRelResProdData;
	/**
	 * Rows from the last carregarDados call; the credit and total fields are always summed from
	 * this list.
	 */
	private List<RelVendasProdutoClass> lista;
	private Button btnFiltrarDados, btnExtratoCredito;
	private List<ExtratoCreditoBean> extratoCreditoBeanList;
	private SQLiteDatabase dbSQLite;
	private Conexao conexao;
	private ConfigGeralDAO configGeralDAO;
	private PedidoDAO pedidoDAO;
	/**
	 * Kept as a field so the close button's listener, which is set before the dialog exists, can
	 * dismiss the dialog created afterwards.
	 */
	private AlertDialog modalExtratoCredito;
	private ExtratoCreditoAdapter extratoCreditoAdapter;
	private String ramoAtividade;

	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog map ID to the start date
	 * and ID2 to the end date.
	 */
	private static final int ID = 0;
	private static final int ID2 = 1;
	/**
	 * Shared by both pickers and overwritten by whichever date was picked last; month is
	 * zero-based as in Calendar.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	/**
	 * yyyy-MM-dd forms of the start and end dates built by the last carregarDados call.
	 */
	private String strData1 = "";
	private String strData2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumo_vendas_produto);

		// abrindo o banco de dados
		conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
		// Only reads are done here, and the same database handle is passed to both DAOs.
		dbSQLite = conexao.getReadableDatabase();

		configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
		// Read once, then passed to each ResumoProdAdapter built in carregarDados.
		ramoAtividade = configGeralDAO.getGeralBean().getRamoAtividade();
		pedidoDAO = new PedidoDAO(this, dbSQLite);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// instanciando objetos da tela
		checkRelResProdPedidoEnviado = (CheckBox) findViewById(R.id.checkRelResProdPedidoEnviado);
		checkRelResProdPedidoNaoEnviado = (CheckBox) findViewById(R.id.checkRelResProdPedidoNaoEnviado);
		txtRelResProdDtFim = (EditText) findViewById(R.id.txtRelResProdDtFim);
		txtRelResProdDtInicio = (EditText) findViewById(R.id.txtRelResProdDtInicio);
		listRelResProdData = (ListView) findViewById(R.id.listRelResProdData);
		txtCredRelResProdPedidos = (EditText) findViewById(R.id.txtCredRelResProdPedidos);
		txtTotRelResProdPedidos = (EditText) findViewById(R.id.txtTotRelResProdPedidos);

		buttonBack = (ImageButton) findViewById(R.id.buttonBack);
		txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
		btnFiltrarDados = (Button) findViewById(R.id.btnFiltrarDados);
		btnExtratoCredito = (Button) findViewById(R.id.btnExtratoCredito);

		// Builds a new dialog on every click; only the adapter is reused across openings.
		btnExtratoCredito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// inicializar objetos
				AlertDialog.Builder builder = new AlertDialog.Builder(ResumoVendasProduto.this);
				View header = LayoutInflater.from(ResumoVendasProduto.this).inflate(R.layout.model_dialog_header, null);
				ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
				TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);

				imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(ResumoVendasProduto.this, R.drawable.ic_list));
				txvHeaderTitle.setText("Extrato de créditos");

				builder.setCustomTitle(header);
				View body = LayoutInflater.from(ResumoVendasProduto.this).inflate(R.layout.model_extrato_credito, null);
				ListView  listViewExtratoCredito = (ListView) body.findViewById(R.id.listViewExtratoCredito);
				Button btnFecharModalExtratoCredito = (Button) body.findViewById(R.id.btnFecharModalExtratoCredito);

				// crio um calendar baseado na data inicial
				Calendar calendarDatai = Calendar.getInstance();
				// Fields use dd/MM/yyyy, so characters 6–9 are the year, 3–4 the month and 0–1 the
				// day; text shorter than ten characters makes substring throw. Time of day stays
				// at the current time from getInstance.
				calendarDatai.set(Calendar.YEAR, new Integer(txtRelResProdDtInicio.getText().toString().substring(6, 10)));
				// subtraio 1 pois o mês começa em 0 (0 - janeiro)
				calendarDatai.set(Calendar.MONTH, new Integer(txtRelResProdDtInicio.getText().toString().substring(3, 5)) - 1);
				calendarDatai.set(Calendar.DAY_OF_MONTH, new Integer(txtRelResProdDtInicio.getText().toString().substring(0, 2)));

				// crio um calendar baseado na data final
				Calendar calendarDataf = Calendar.getInstance();
				calendarDataf.set(Calendar.YEAR, new Integer(txtRelResProdDtFim.getText().toString().substring(6, 10)));
				// subtraio 1 pois o mês começa em 0 (0 - janeiro)
				calendarDataf.set(Calendar.MONTH, new Integer(txtRelResProdDtFim.getText().toString().substring(3, 5)) - 1);
				calendarDataf.set(Calendar.DAY_OF_MONTH, new Integer(txtRelResProdDtFim.getText().toString().substring(0, 2)));

				// Only the "sent" checkbox is passed here; the "not sent" box does not affect the
				// statement.
				extratoCreditoBeanList = pedidoDAO.ExtratoCreditoList(calendarDatai.getTime(),  calendarDataf.getTime(), checkRelResProdPedidoEnviado.isChecked());
				// The first opening creates the adapter; later openings swap its list and notify
				// it before it is attached to the new dialog's ListView.
				if (extratoCreditoAdapter == null) {
					extratoCreditoAdapter = new ExtratoCreditoAdapter(ResumoVendasProduto.this,extratoCreditoBeanList);
				} else {
					extratoCreditoAdapter.setExtratoCreditoBeanList(extratoCreditoBeanList);
					extratoCreditoAdapter.notifyDataSetChanged();
				}

				listViewExtratoCredito.setAdapter(extratoCreditoAdapter);

				// configurar eventos
				btnFecharModalExtratoCredito.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						modalExtratoCredito.dismiss();
					}
				});

				builder.setView(body);
				// modalExtratoCredito is assigned here, before any click on the close button can
				// reach it.
				modalExtratoCredito = builder.create();
				modalExtratoCredito.show();
			}
		});

		btnFiltrarDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarDados(false);
			}
		});

		txvSaudacao.setText("Resumo de produtos");

		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		/* configura data fim e data inicio */
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		// Both fields start on the same day, so the first load covers a single day.
		txtRelResProdDtFim.setText(formato.format(Util.getDataAtual().getTime()));
		txtRelResProdDtInicio.setText(formato.format(Util.getDataAtual().getTime()));

		// implementação do clique das checkbox
		checkRelResProdPedidoEnviado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking one box clears the other, so at most one status filter is active; both
				// may still be unchecked.
				if (checkRelResProdPedidoEnviado.isChecked()) {
					checkRelResProdPedidoNaoEnviado.setChecked(false);
				}
			}
		});

		checkRelResProdPedidoNaoEnviado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkRelResProdPedidoNaoEnviado.isChecked()) {
					checkRelResProdPedidoEnviado.setChecked(false);
				}
			}
		});

		/* configura que ao clicar no editText, que seja carregado a instancia do DatePicker */
		txtRelResProdDtInicio.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// showDialog returns at once, so the reload below uses the date already in the
				// field; a newly picked date reloads again from onDateSet.
				showDialog(ID);
				carregarDados(false);
			}
		});

		txtRelResProdDtFim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				showDialog(ID2);
				carregarDados(false);
			}
		});

		// true suppresses the empty-list message on the first load.
		carregarDados(true);
	} /** fim *onCreate* método que é carregado na classe */

	@Override
	protected void onDestroy() {
		// Closed before super.onDestroy; the DAOs share this handle and must not be used
		// afterwards.
		dbSQLite.close();
		super.onDestroy();
	}

	/**
	 * Configura a pickerDialog para ser criada
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case ID:
				// Both pickers are built from the shared year/month/day. showDialog keeps the
				// dialog for each id, and onPrepareDialog sets it to its field's date on every call.
				return new DatePickerDialog(this, selectDtInicio, year, month, day);
			case ID2:
				return new DatePickerDialog(this, selectDtFim, year, month, day);
		}
		// Ids other than ID and ID2 get no dialog.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Only the two date ids are handled, and the text of the matching field picks the date.
		if ((id == ID || id == ID2) && dialog instanceof DatePickerDialog) {
			String data = (id == ID ? txtRelResProdDtInicio : txtRelResProdDtFim).getText().toString();
			// The field can be typed in; text that is not dd/MM/yyyy leaves the picker on the date
			// it already shows.
			try {
				((DatePickerDialog) dialog).updateDate(Integer.parseInt(data.substring(6, 10)), Integer.parseInt(data.substring(3, 5)) - 1, Integer.parseInt(data.substring(0, 2)));
			} catch (RuntimeException e) {
				// keeps the picker's current date
			}
		}
	}

	/**
	 * Configura a pickerDialog para obter a data
	 */
	private DatePickerDialog.OnDateSetListener selectDtInicio = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The parameter year hides the field, so the field is reached through the outer
			// instance; month and day have no such clash.
			ResumoVendasProduto.this.year = year;
			month = monthOfYear;
			day = dayOfMonth;

			// The zero-based month gets 1 added back, so a picker month of 2 is written as 03; the
			// text must keep the dd/MM/yyyy positions that carregarDados and the statement dialog
			// slice by index.
			txtRelResProdDtInicio.setText(new StringBuilder().append(Util.formatFloat("00", day, false)).append("/").append(Util.formatFloat("00", month + 1, false)).append("/").append(ResumoVendasProduto.this.year));
			carregarDados(false);
		}
	};

	/**
	 * Configura a pickerDialog para obter a data
	 */
	private DatePickerDialog.OnDateSetListener selectDtFim = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			ResumoVendasProduto.this.year = year;
			month = monthOfYear;
			day = dayOfMonth;

			// Same conversion as for the start date, written to the end field.
			txtRelResProdDtFim.setText(new StringBuilder().append(Util.formatFloat("00", day, false)).append("/").append(Util.formatFloat("00", month + 1, false)).append("/").append(ResumoVendasProduto.this.year));
			carregarDados(false);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes the activity, and the event is still passed to the superclass.
		if (item.getItemId() == android.R.id.home)
			finish();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Carrega o resumo de vendas por produto do período informado e atualiza os totais
	 *
	 * @param start
	 *            indica a carga inicial, quando não é exibido aviso de lista vazia
	 */
	private void carregarDados(boolean start) {
		// Reorders dd/MM/yyyy into yyyy-MM-dd before Util.strToDate, so characters 6–9 come first,
		// then 3–4, then 0–1.
		strData1 = txtRelResProdDtInicio.getText().toString().substring(6, 10) + "-" + txtRelResProdDtInicio.getText().toString().substring(3, 5) + "-" + txtRelResProdDtInicio.getText().toString().substring(0, 2);
		strData2 = txtRelResProdDtFim.getText().toString().substring(6, 10) + "-" + txtRelResProdDtFim.getText().toString().substring(3, 5) + "-" + txtRelResProdDtFim.getText().toString().substring(0, 2);
		// "ENVIADO" when the sent box is checked, "PENDENTE" when the not-sent box is checked,
		// otherwise the empty string is passed as is.
		String status = "";

		if (checkRelResProdPedidoEnviado.isChecked()) {
			status = "ENVIADO";
		} else if (checkRelResProdPedidoNaoEnviado.isChecked()) {
			status = "PENDENTE";
		}

		lista = pedidoDAO.ResumoVendasPorProduto(Util.strToDate(strData1), Util.strToDate(strData2), status);

		// A new adapter is made on each load rather than updating the previous one.
		ResumoProdAdapter resumoAdapter = new ResumoProdAdapter(this, lista, ramoAtividade);
		listRelResProdData.setAdapter(resumoAdapter);

		// On later loads an empty result shows an info message; the totals below then stay at 0.
		if (lista.isEmpty() && !start) {
			Util.msgInfo(this, "Nenhuma informação retornada", "Resumo de produtos");
		}

		// somar crédito e total dos produtos
		float totCredito = 0;
		// Summed as float over every row, e.g. credits of 1.50 and 2.00 give a credit total of
		// 3.5, which is written with the "0.00" pattern.
		float total = 0;

		for (int i = 0; i < lista.size(); i++) {
			totCredito += lista.get(i).getVl_credito();
			total += lista.get(i).getTotal();
		}
		// The two fields use the same pattern but differ in the last argument of Util.formatFloat.
		txtCredRelResProdPedidos.setText(Util.formatFloat("0.00", totCredito, false));
		txtTotRelResProdPedidos.setText(Util.formatFloat("0.00", total, true));

	}

}
