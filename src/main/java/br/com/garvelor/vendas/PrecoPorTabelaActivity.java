/*
 * Shows one product's sale price under each price table it is linked to. onCreate takes the
 * product id from the launching intent, builds the connection helper and calls carregarDados,
 * which runs one SQL query, copies each row into a ProdTabPreco and hands the list to
 * TabelaPrecoAdapter.
 */
package br.com.garvelor.vendas;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.adapters.TabelaPrecoAdapter;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PrecoPorTabelaActivity extends ListActivity {

	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private int codprod;
	private ProdTabPreco tabelaPreco;
	private List<ProdTabPreco> lista;
	private ListView listTabPrecoProd;
	private TextView txtProdPrecoTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the ID_PRODUTO extra the id is 0, and the query then filters on ID_PROD = 0.
		this.codprod = getIntent().getIntExtra("ID_PRODUTO", 0);

		conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());

		carregarDados(this.codprod);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.preco_por_tabela, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_tab_preco_voltar) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void carregarDados(int codprod) {
		dbSQLite = conexao.getReadableDatabase();

		// Joins each link row to its price table through _ID and to its product through ID_PROD,
		// keeping only the links of the requested product.
		String where = "where b.[_ID] = t.[_ID]" +
				"  and b.[ID_PROD] = " + codprod +
				" and o.[_ID] = b.[ID_PROD] ";
		
		// Price rule: a positive PERCENTUAL gives a discount when TIPO_PERCENTUAL is '-' and a
		// surcharge otherwise (base 50 with 10 gives 45 or 55); failing that, a positive
		// VALOR_PROD replaces the base price; otherwise PRECO_V is used as is.
		String sql = "select t.[DESCRICAO] as _id, "
				+ "case when b.[PERCENTUAL] > 0 then "
				+ "case when b.[TIPO_PERCENTUAL] = '-' then " + 
				"o.[PRECO_V] - ( (o.[PRECO_V] * b.[PERCENTUAL])/100) else " +
				"o.[PRECO_V] + ( (o.[PRECO_V] * b.[PERCENTUAL])/100) end "+ 
				"when b.[VALOR_PROD] > 0 then  " + 
				"b.[VALOR_PROD] "+ 
				"else o.[PRECO_V] end as preco_v " +
				"from tabela_preco t, " +
				"PROD_TAB_PRECO_REPRESENT b, " + 
				"produto o " + 
				where;

		Cursor dados = dbSQLite.rawQuery(sql, null);

		lista = new ArrayList<ProdTabPreco>();

		while (dados.moveToNext()) {
			tabelaPreco = new ProdTabPreco(null);
			tabelaPreco.setDescricao(dados.getString(0));
			tabelaPreco.setValor(dados.getDouble(1));
			lista.add(tabelaPreco);
		}
		// The rows are already copied into lista, so the cursor, and after the adapter is set the
		// database, can be closed without affecting the list.
		dados.close();

		setListAdapter(new TabelaPrecoAdapter(this, lista));

		dbSQLite.close();

	}
}
