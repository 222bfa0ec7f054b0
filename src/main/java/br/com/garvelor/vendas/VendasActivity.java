/*
 * Builds a sales entry screen with four inputs: a date field filled from a date picker, a client
 * field filled with the result of the client list screen, a discount-type spinner of two fixed
 * symbols, and a payment-method spinner fed by a query on a local SQLite database. The date button
 * goes through onClick, showDialog and onCreateDialog to mDateSetListener, which writes the text.
 * The database and the payment cursor opened in onCreate stay open while the spinner shows them,
 * and onDestroy closes them together.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VendasActivity extends Activity implements View.OnClickListener {

	private EditText edtData;
	private Button botao;
	private EditText edtCliente;
	private Button btPesquisa;
	private Button btSair;
	private SQLiteDatabase db;
	Spinner spDesconto;
	Spinner spFpagto;
	/**
	 * Text of the last discount item the spinner reported, set only by its listener; stays empty
	 * until a selection is reported.
	 */
	private String tipoDesconto = "";
	 
	// Identificador unico para o DatePickerDialog
		static final int DATE_DIALOG_ID = 0;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vendas);

			edtData = (EditText) findViewById(R.id.edtData);
			
			
			
			botao = (Button) findViewById(R.id.btData);
			botao.setOnClickListener(this);

			 
			
			edtCliente = (EditText) findViewById(R.id.edtCliente);
			
			btPesquisa = (Button) findViewById(R.id.btPesquisaClientes);
			
			btSair = (Button) findViewById(R.id.btSairVendas);
			
			//Combo tipo de desconto
			spDesconto = (Spinner) findViewById(R.id.spinnerTDesconto);
			
			 
			 
			 // Spinner Drop down elements
			 
			List<String> tipos = new ArrayList<String>();
			tipos.add("$");
			tipos.add("%");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
			this,
			android.R.layout.simple_expandable_list_item_1,
			tipos);
			
			ArrayAdapter<String> adapterSpinner = adapter;
			adapterSpinner
			.setDropDownViewResource(android.R.layout.simple_expandable_list_item_1);
			spDesconto.setAdapter(adapterSpinner);

            spDesconto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
			
			String nome = parent.getItemAtPosition(posicao).toString();
			tipoDesconto = nome;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
			}
			});
			
			
			//Combo Forma de Pagamento
			
			Spinner spinner = (Spinner) findViewById(R.id.spinnerFpagto);
			  		
			// Nome da base dados sqlite
			getBaseContext();
			// Kept in a field rather than a local so onDestroy can close it after the cursor.
			db = openOrCreateDatabase("Vendas.db", MODE_PRIVATE, null);
			
			Spinner spFpagto = (Spinner) findViewById(R.id.spinnerFpagto); 
			 
			// SimpleCursorAdapter needs a column named _id, hence the alias; the cursor is left
			// open because the adapter reads from it for as long as the spinner lives.
			Cursor cursor = db.rawQuery("Select _id as _id, descricao as descricao from fpagto order by descricao", null);
			 
	        // Colunas da tabela
	        String[] from = new String[] {"_id", "descricao"}; // colunas a serem exibidas
	        // Matched by position with from: _id goes to txtIDFpagto and descricao to
	        // txvDescFpagto.
	        int[] to = new int[] { R.id.txtIDFpagto, R.id.txvDescFpagto}; // campos de layout a serem preenchidos
			 
	        SimpleCursorAdapter adapterFpagto = new SimpleCursorAdapter(this, R.layout.layout_spinner_fpagto, cursor, from, to);
	        spFpagto.setAdapter(adapterFpagto);
			
		}
		
		
		
		public void onPesquisaClientesClick(View v){
			
			//Chama Intent para selecionar cliente
			 
			int request;
			 
			Intent i = new Intent(this , ListaClientesActivity.class);
			request = 0;
			// Request code 0 is not checked on return; the result is handled in onActivityResult.
			startActivityForResult(i,request);
			
		}
		
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data){
        	 
        	// Any returned Intent is used, whatever the request or result code; if the Cliente
        	// extra is absent, String.valueOf turns the null into the text null.
        	if(data!=null)
        		edtCliente.setText(String.valueOf(data.getExtras().get("Cliente")));
        	super.onActivityResult(requestCode, resultCode, data);
        	
        }
        
        public void onSairClick(View v){
        	finish();
        }

		// Chama o DatePickerDialog para o usuário escolher a data
		@Override
		protected Dialog onCreateDialog(int id) {
			Calendar calendario = Calendar.getInstance();
			int ano = calendario.get(Calendar.YEAR);
			int mes = calendario.get(Calendar.MONTH);
			int dia = calendario.get(Calendar.DAY_OF_MONTH);

			switch (id) {
			case DATE_DIALOG_ID:
				// Seeded with today's year, month and day so the picker opens on the current date.
				return new DatePickerDialog(this, mDateSetListener, ano, mes,
						dia);
			}
			// Any other id yields no dialog.
			return null;
		}

		// Seta a data escolhida pelo usuário no campo de texto
		private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The month arrives zero-based, so 1 is added, with no zero padding; day 5 and
				// monthOfYear 0 give 5/1/ followed by the year.
				String data = String.valueOf(dayOfMonth) + "/"
						+ String.valueOf(monthOfYear+1) + "/"
						+ String.valueOf(year);
				edtData.setText(data.toString());
			}
		};

		@Override
		protected void onDestroy() {
			Spinner spinnerFpagto = (Spinner) findViewById(R.id.spinnerFpagto);
			// The cursor is closed before the database it came from; the instanceof check covers a
			// missing spinner or a different adapter.
			if (spinnerFpagto != null && spinnerFpagto.getAdapter() instanceof SimpleCursorAdapter) {
				Cursor c = ((SimpleCursorAdapter) spinnerFpagto.getAdapter()).getCursor();
				if (c != null && !c.isClosed())
					c.close();
			}
			if (db != null && db.isOpen())
				db.close();
			super.onDestroy();
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.vendas, menu);
			return true;
		}

		@Override
		public void onClick(View v) {

			// Only the date button is registered with this listener, so other views never reach
			// here.
			if (v == botao) {
				showDialog(DATE_DIALOG_ID);
			}
		}
	}
