/*
 * Lists the open receivable installments of one client, read once in onCreate. For each cursor row
 * the two stored date strings are reparsed into dd/MM/yyyy text and copied, with number, series
 * and value, into a DupEmAbertoBean shown through DupEmAbertoAdapter.
 */
package br.com.garvelor.vendas;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.adapters.DupEmAbertoAdapter;
import br.com.garvelor.bean.DupEmAbertoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RelDupEmAbertoActivity extends AppCompatActivity {

	private ListView listDupEmAberto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_dup_em_aberto);

		ActionBar actionBar = getSupportActionBar();
		Util.setConfigActionBar(actionBar, RelDupEmAbertoActivity.this, true,
				"Duplicatas em Aberto", getString(R.string.string_versao));

		listDupEmAberto = (ListView) findViewById(R.id.listDupEmAberto);
		int idCliente = getIntent().getIntExtra("idCliente", 0);

		// With no idCliente extra or a non-positive id no query runs and the list stays empty.
		if (idCliente > 0){

			Conexao conexaoDb;
			SQLiteDatabase db;
			conexaoDb = new Conexao(this, Util.getDataBaseName(this), null,
					Util.getVersaoDB());
			db = conexaoDb.getReadableDatabase();

			Cursor cursor = null;
			try {
				DupReceberDAO duplicataDAO = new DupReceberDAO(this, db);
				cursor = duplicataDAO.getDebitoCliente(idCliente);

				DupEmAbertoBean duplicata;
				List<DupEmAbertoBean> lista = new ArrayList<DupEmAbertoBean>();
				// Cursor columns are read by position: 0 id, 1 number, 2 series, 3 issue date, 4
				// due date, 5 value.
				while (cursor.moveToNext()) {
					duplicata = new DupEmAbertoBean();
					duplicata.setId(cursor.getInt(0));
					duplicata.setNdup(cursor.getInt(1));
					// The output pattern is "dd/MM/yyyy", so a date shows as 05/03/2024.
					SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
					String xDtVencto = cursor.getString(4);
					String xDtEmissao = cursor.getString(3);
					// The date string is cut at fixed positions: year at 0 to 3, month at 5 to 6,
					// day at 8 to 9, so "2024-03-05" gives 2024, 3 and 5.
					int ano = Integer.parseInt(xDtVencto.substring(0, 4));
					int mes = Integer.parseInt(xDtVencto.substring(5, 7));
					int dia = Integer.parseInt(xDtVencto.substring(8, 10));
					// This Date constructor counts years from 1900 and months from 0, hence ano -
					// 1900 and mes - 1.
					Date dtVencto = new Date(ano - 1900, mes - 1, dia);
					duplicata.setDtVencto(formatoData.format(dtVencto));
					ano = Integer.parseInt(xDtEmissao.substring(0, 4));
					mes = Integer.parseInt(xDtEmissao.substring(5, 7));
					dia = Integer.parseInt(xDtEmissao.substring(8, 10));
					Date dtEmissao = new Date(ano - 1900, mes - 1, dia);
					duplicata.setDtEmissao(formatoData.format(dtEmissao));
					duplicata.setSdup(cursor.getString(2));
					duplicata.setValor(cursor.getFloat(5));

					lista.add(duplicata);
				}
				DupEmAbertoAdapter adapter = new DupEmAbertoAdapter(this, lista);
				listDupEmAberto.setAdapter(adapter);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
		        db.close();
		    }
		}
	}

	public void onSairClick(View v) {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu items are inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case has no break, so after finish() control still reaches the super call.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
		}

		return super.onOptionsItemSelected(item);
	}
}
