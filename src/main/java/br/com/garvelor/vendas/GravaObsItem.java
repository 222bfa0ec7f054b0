/*
 * Lets the user type an observation for the order item at a given list position and hands it back
 * to the caller. onCreate opens the database only to ask Util.getPermiteAlterarPreco whether the
 * price label and field should be visible, then closes it. Saving returns the text under "OBS"
 * together with the unchanged "POSICAO" extra, and cancelling returns RESULT_CANCELED with no
 * data.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class GravaObsItem extends Activity {
	private EditText txtObsSelectItem;
	private EditText txtPrecoSelectItem;
	private TextView txvPrecoSelectItem;
	/**
	 * List position received from the caller (default 0) and echoed back, so the caller knows
	 * which item the observation belongs to.
	 */
	private int iPosicao;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grava_obs_item);
		
		txvPrecoSelectItem = (TextView) findViewById(R.id.txvPrecoSelectItem);		
		txtPrecoSelectItem = (EditText) findViewById(R.id.txtPrecoSelectItem);
		txtObsSelectItem = (EditText) findViewById(R.id.txtObsSelectItem);
		
		try {
			conexao = new Conexao(this, Util.getDataBaseName(GravaObsItem.this),null, Util.getVersaoDB());
			dbSQLite = conexao.getWritableDatabase();
			
			// MOSTRAR OU ESCONDER CAMPO PRA INFORMAR O PAEÇO DE VENDA
			if(!Util.getPermiteAlterarPreco(GravaObsItem.this,dbSQLite)) {
				// INVISIBLE hides the views but keeps their layout space, so the other fields stay
				// where they are.
				txvPrecoSelectItem.setVisibility(View.INVISIBLE);
				txtPrecoSelectItem.setVisibility(View.INVISIBLE);
			}
			
		} finally {
			// The database is needed only for the permission check, so it is closed in finally,
			// whether or not the check throws.
			dbSQLite.close();
		}
		
		// RECEBE PARAMETROS
		iPosicao = getIntent().getIntExtra("POSICAO", 0);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.grava_obs_item, menu);
		return true;
	}
	
	/**
	 * Returns RESULT_OK with the observation text and the original position; the text may be
	 * empty.
	 */
	public void onSalvarClick(View c) {
		Intent i = new Intent();
		i.putExtra("OBS",txtObsSelectItem.getText().toString());
		i.putExtra("POSICAO",iPosicao);
		setResult(Activity.RESULT_OK, i);
		finish();	
	}
	
	public void onCancelarClick(View c) {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

}
