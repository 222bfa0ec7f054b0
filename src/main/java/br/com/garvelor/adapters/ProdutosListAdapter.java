/*
 * Renders product search results: a code column chosen by the search type, description, unit,
 * physical stock, the sale price (hidden when prices are off), promotion text and a photo read
 * from the local SQLite database. getView inflates a new row, carregarComponentes stores that
 * row's widgets in adapter fields, and carregarDados fills those same fields, so the two calls
 * must run in that order for one row at a time. setProdutos only swaps the list, so the caller has
 * to call notifyDataSetChanged for the change to show.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProdutosListAdapter extends BaseAdapter{

	private Context contexto;
	private List<ProdutoBeanAux> produtos;
	private TextView txvCodProd;
	private TextView txvDescProd;
	private TextView txvUnidProd;
	private TextView txvEstoqueFisico;
	private TextView txvPrecoV;
	private TextView txvPrecoPromo;
	/**
	 * Default-locale number format fixed at two decimals, so 3.5 prints as "3.50" or "3,50"
	 * depending on the locale.
	 */
	private NumberFormat numberFormat;
	private boolean mostrarPreco;
	private E_PESQUISA_PRODUTO tipoPesquisa;
	/**
	 * One connection helper per adapter; the database itself is opened while rows are filled.
	 */
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private ImageBase64DAO imageBase64DAO;
	private Bitmap bitmap;
	private ImageView fotoProd;
	private String texto;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");


	public ProdutosListAdapter(Context contexto, List<ProdutoBeanAux> produtos, boolean isMostrarPrecoProd, E_PESQUISA_PRODUTO tipoPesquisa) {
		this.contexto = contexto;
		this.produtos = produtos;
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
		mostrarPreco = isMostrarPrecoProd;
		this.tipoPesquisa = tipoPesquisa;

		// The database name and version both come from Util for this context.
		conexao = new Conexao(contexto, Util.getDataBaseName(contexto),null,Util.getVersaoDB());
	}

	@Override
	public int getCount() { return produtos.size(); }

	@Override
	public Object getItem(int i) { return produtos.get(i); }

	@Override
	public long getItemId(int i) { return i; }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ProdutoBeanAux p = produtos.get(i);

		// Inflating with a null root means layout params in the row's root element are not applied
		// by a parent.
		view = ((Activity)contexto).getLayoutInflater().inflate(R.layout.model_list_produtos, null);

		carregarComponentes(view);
		carregarDados(p);

		return view;
	}

	private void carregarComponentes(View view) {
		txvCodProd = (TextView) view.findViewById(R.id.txvCodProd);
		txvDescProd = (TextView) view.findViewById(R.id.txvDescProd);
		txvUnidProd = (TextView) view.findViewById(R.id.txvUnidProd);
		txvEstoqueFisico = (TextView) view.findViewById(R.id.txvEstoqueFisico);
		txvPrecoPromo = (TextView) view.findViewById(R.id.txvPrecoPromo);
		txvPrecoV = (TextView) view.findViewById(R.id.txvPrecoV);
		fotoProd = (ImageView) view.findViewById(R.id.fotoProd);

		// INVISIBLE keeps the price's space in the row, so rows keep the same layout whether or
		// not prices are shown.
		if(mostrarPreco == false)
			txvPrecoV.setVisibility(TextView.INVISIBLE);
	}

	private void carregarDados(ProdutoBeanAux p) {
		int corCinza = Color.rgb(220, 220, 220);

		// DESCRICAO and REFERENCIA behave alike, showing the reference when it is not empty and
		// the product id otherwise; CODIGO always shows the id. Any other value leaves the code
		// text as the layout defines it.
		switch (tipoPesquisa){
			case DESCRICAO:
				if( !"".equals(p.getReferencia()) )
					txvCodProd.setText(p.getReferencia());
				else
					txvCodProd.setText(String.valueOf(p.getIdProduto()));
				break;
			case CODIGO:
				txvCodProd.setText(String.valueOf(p.getIdProduto()));
				break;
			case REFERENCIA:
				if( !"".equals(p.getReferencia()) )
					txvCodProd.setText(p.getReferencia());
				else
					txvCodProd.setText(String.valueOf(p.getIdProduto()));
				break;
		}

		txvDescProd.setText(p.getDescricao());
		txvUnidProd.setText(p.getUnidV());
		// Stock that is zero or negative shows the character '0' instead, so -2 gives "Estoque
		// Físico: 0", while 12.5 gives "12.50" in the two-decimal format.
		txvEstoqueFisico.setText("Estoque Físico: " + (p.getEstoqueFisico() > 0 ? numberFormat.format(p.getEstoqueFisico()) : '0'));
		txvPrecoV.setText("Preço de Venda: R$ " + numberFormat.format(p.getPrecoV()));

		// Any value other than "S", null included, marks the product inactive and greys every text
		// except the promotion line.
		if( !"S".equals(p.getImprime()) ){
			txvDescProd.setText(p.getDescricao() + " [INATIVO]");
			txvCodProd.setTextColor(corCinza);
			txvDescProd.setTextColor(corCinza);
			txvUnidProd.setTextColor(corCinza);
			txvEstoqueFisico.setTextColor(corCinza);
			txvPrecoV.setTextColor(corCinza);
		}

		/*
		Produto em promoção
		 */
		texto = "";
		// texto is reset for each row, so a product without a promotion gets empty promotion text.
		if(p.isPromocao()){
			texto = "Promoção: de (R$) " + Util.FormatarValor(p.getPrecoCadastro()) + " por ";
			texto += "(R$) " + Util.FormatarValor(p.getPrecoPromo()) + "\n";
			// The promotion end date must be non-null for format to succeed.
			texto += "válida até " + dateFormat.format(p.getDatafPromo());

			txvPrecoPromo.setTextColor(((Activity)contexto).getResources().getColor(R.color.vermelho_escuro));
			txvPrecoPromo.setVisibility(TextView.VISIBLE);
		}else {
			txvPrecoPromo.setVisibility(TextView.GONE);
		}
		txvPrecoPromo.setText(texto);

		// SQLiteOpenHelper hands back its cached database once it is open, so calling this for
		// every row reuses one connection.
		dbSQLite = conexao.getReadableDatabase();
		/*
		Carrega Bitmap da imagem do produto
		 */
		imageBase64DAO = new ImageBase64DAO(contexto, dbSQLite);
		// A null bitmap means no stored image, which shows the placeholder.
		bitmap = imageBase64DAO.getBitmap(p.getIdProduto());
		if(bitmap != null) {
			fotoProd.setImageBitmap(bitmap);
		}else{
			fotoProd.setImageDrawable(((Activity)contexto).getResources().getDrawable(R.drawable.ic_no_foto_light));
		}
	}

	public void setProdutos(List<ProdutoBeanAux> produtos) { this.produtos = produtos; }
}
