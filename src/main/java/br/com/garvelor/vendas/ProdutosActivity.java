/*
 * Opens one readable database handle that lasts for the whole screen and reads the default price
 * table and the product search mode from the general settings. Every edit of the search box
 * reloads the product list. carregarProdutos sets the products field and the adapter together, so
 * the row tap and the PDF menu both read exactly what is listed. onDestroy closes the handle.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.adapters.ProdutosListAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.pdf.GerarPDFTabPreco;
import br.com.garvelor.util.Util;

import java.util.List;

/**
 * Product list priced by the default price table of the settings, filtered as the search box is
 * typed in (by the default product search mode). A row opens the product details; the menu
 * writes the listed products as the price-list PDF and shares it.
 */
public class ProdutosActivity extends AppCompatActivity {

    private ListView listSelectProdutos;
    private EditText txtPesquisa;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    /**
     * Bound to dbSQLite. Every carregarProdutos call queries through it, so it can only be used
     * until onDestroy closes that handle.
     */
    private ProdutoDAO produtoDAO;
    /**
     * Replaced on each search. Tapped positions index into it, and the PDF is built from whatever
     * list it holds at the moment the menu item is tapped.
     */
    private List<ProdutoBeanAux> produtos;
    private E_PESQUISA_PRODUTO tipoPesquisa;
    private int tabPreco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);

        listSelectProdutos = (ListView) findViewById(R.id.listSelectProdutos);
        txtPesquisa = (EditText) findViewById(R.id.txtPesquisa);
        ((TextView) findViewById(R.id.txvSaudacao)).setText("Produtos");
        ((ImageButton) findViewById(R.id.buttonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The handle stays open for the PDF menu and is closed in onDestroy.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getReadableDatabase();
        produtoDAO = new ProdutoDAO(this, dbSQLite);
        ConfigGeralBean configGeralBean = new ConfigGeralDAO(this, dbSQLite).getGeralBean();
        tabPreco = configGeralBean.getTab_preco();
        tipoPesquisa = configGeralBean.getPadraoPesquisaProduto();
        if (tipoPesquisa == null) {
            tipoPesquisa = E_PESQUISA_PRODUTO.DESCRICAO;
        }

        // afterTextChanged fires once per edit, so each keystroke runs a full query and swaps in a
        // new adapter; the other two callbacks do nothing.
        txtPesquisa.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                carregarProdutos();
            }
        });

        listSelectProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ProdutosActivity.this, InforProdActivity.class);
                i.putExtra("CODPROD", produtos.get(position).getIdProduto());
                // Sends the price from this screen's price table along with the product code.
                i.putExtra("PRECO_V", produtos.get(position).getPrecoV());
                startActivity(i);
            }
        });

        // The first load runs with the search box still empty. It must come after produtoDAO,
        // tabPreco and tipoPesquisa are set, because carregarProdutos reads all three.
        carregarProdutos();
    }

    private void carregarProdutos() {
        // Reads the box text at call time, so the list matches what is typed now. A new adapter is
        // built each time instead of the old one being updated.
        produtos = produtoDAO.getProdutos(tabPreco, txtPesquisa.getText().toString(), tipoPesquisa, 0, -1);
        listSelectProdutos.setAdapter(new ProdutosListAdapter(this, produtos, true, tipoPesquisa));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_produtos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_gerar_pdf_tab_preco) {
            // Only the table's description is used here; a null description becomes an empty title
            // for the PDF.
            String nomeTabela = new TabelaPrecoDAO(this, dbSQLite).getById(tabPreco).getDescricao();
            GerarPDFTabPreco gerarPDFTabPreco = new GerarPDFTabPreco(this, dbSQLite, produtos, nomeTabela == null ? "" : nomeTabela, "");
            // GerarPDF reports success as a boolean. On true, the file's Uri goes to a share
            // chooser as a PDF stream; on false, the generator's error text is shown in a dialog.
            if (gerarPDFTabPreco.GerarPDF()) {
                Intent compartilhar = new Intent(Intent.ACTION_SEND);
                compartilhar.setType("application/pdf");
                compartilhar.putExtra(Intent.EXTRA_STREAM, gerarPDFTabPreco.getUri());
                startActivity(Intent.createChooser(compartilhar, "Tabela de preço"));
            } else {
                Util.msgError(this, "Erro ao gerar PDF " + gerarPDFTabPreco.getError(), "Atenção");
            }
            // Returning true marks the item as handled; any other item falls through to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dbSQLite.close();
        super.onDestroy();
    }
}
