/*
 * Shows a read-only detail screen for one product. onCreate reads a product code and a sale price
 * from the launching Intent, loads the product through ProdutoDAO, and closes the database right
 * after that lookup. It then fills every label from that single Produtos object. The minimum sale
 * price is derived from the Intent's price, while the displayed sale price comes from the product
 * itself. Apart from that, the screen only closes itself when the action bar's home button is
 * pressed.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class InforProdActivity extends AppCompatActivity {

    private TextView
            txvMultiplicador;
    private TextView
        txvInfoProdDescricao,
        txvInfoProdPromocao,
            txvInfoProdDataiPromocao,
            txvInfoProdDatafPromocao,
        txvInfoProdPreco,
        txvInfoProdPrecoMinimo,
        txvInfoProdObs,
        txvInfoProdPrecoPromocao,
        txvInfoProdPercentMaxDesconto,
        txvInfoProdNomeMarca,
        txvInfoProdNomeGrupo,
        txvInfoProdEstoqueFisico,
        txvInfoProdValidade
        ;
    private Button
        btnInfoProdVoltar;

    private TextView txvInfoProdAplicacao;

    /**
     * Product code from the "CODPROD" extra. It is 0 when the extra is absent, and that value is
     * passed to getById unchanged.
     */
    private int
        idProd;

    private Produtos
        produto;

    /**
     * Price passed in the "PRECO_V" extra, or 0.0 if absent. It is used only as the base of the
     * minimum sale price.
     */
    private double
        precoVenda;

    /**
     * Configured in onCreate to show exactly two decimals. It is used for the stock figure and the
     * minimum price.
     */
    private NumberFormat
            numberFormat;

    private SQLiteDatabase
            db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_prod);
        ActionBar actionBar = getSupportActionBar();

        // Configurando a ActionBar/
        Util.setConfigActionBar(actionBar, this, true,
                                "Informação do produto",
                                getString(R.string.string_versao));

        //DECLARANDA COMPONENTES GUI
        txvMultiplicador = (TextView) findViewById(R.id.txvMultiplicador);
        txvInfoProdDescricao = (TextView) findViewById(R.id.txvInfoProdDescricao);
        txvInfoProdPromocao = (TextView) findViewById(R.id.txvInfoProdPromocao);
        txvInfoProdDataiPromocao = (TextView) findViewById(R.id.txvInfoProdDataiPromocao);
        txvInfoProdDatafPromocao = (TextView) findViewById(R.id.txvInfoProdDatafPromocao);
        txvInfoProdPreco = (TextView) findViewById(R.id.txvInfoProdPreco);
        txvInfoProdPrecoMinimo = (TextView) findViewById(R.id.txvInfoProdPrecoMinimo);
        txvInfoProdObs = (TextView) findViewById(R.id.txvInfoProdObs);
        txvInfoProdPrecoPromocao = (TextView) findViewById(R.id.txvInfoProdPrecoPromocao);
        txvInfoProdPercentMaxDesconto = (TextView) findViewById(R.id.txvInfoProdPercentMaxDesconto);
        txvInfoProdNomeMarca = (TextView) findViewById(R.id.txvInfoProdNomeMarca);
        txvInfoProdNomeGrupo = (TextView) findViewById(R.id.txvInfoProdNomeGrupo);
        txvInfoProdEstoqueFisico = (TextView) findViewById(R.id.txvInfoProdEstoqueFisico);
        txvInfoProdValidade = findViewById(R.id.txvInfoProdValidade);
        txvInfoProdAplicacao = findViewById(R.id.txvInfoProdAplicacao);

        idProd = getIntent().getIntExtra("CODPROD", 0);
        precoVenda = getIntent().getDoubleExtra("PRECO_V", 0.0);

        //VARIÁVEIS ETC
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);


        // BUSCA OS DADOS NO BANCO
        try {

            Conexao conexaodb = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
            // The database is needed only for this one lookup. The finally block closes it whether
            // or not getById throws, so all later code reads only from the loaded product object.
            db = conexaodb.getReadableDatabase();

            ProdutoDAO produtoDAO = new ProdutoDAO(this, db);
            produto = produtoDAO.getById(idProd);

        }finally {
            db.close();
        }

        txvMultiplicador.setText("Multiplicador de Venda: " + String.valueOf(produto.getMultiplicador()));
        txvInfoProdEstoqueFisico.setText("Estoque: " + numberFormat.format(produto.getEstoqueFisico()));
        txvInfoProdValidade.setText("Validade: " + produto.getValidade() + " Dias");
        // A pack size of 0 or 1 shows only the trimmed description. Larger packs append the sale
        // unit and quantity, for example "Produto: <description> - CX 12".
        if(produto.getContem() <= 1)
        {
            txvInfoProdDescricao.setText("Produto: " + produto.getDescricao().trim());
        }
        else
        {
            txvInfoProdDescricao.setText("Produto: " + produto.getDescricao().trim() + " - "
                    + produto.getUnid_v() + " " + String.valueOf(produto.getContem()));
        }
        txvInfoProdPreco.setText("Preço de Venda: " + Util.formatFloat("0.00", produto.getPreco_v(), true));
        // Promotion dates are shown as a two-digit day, a two-digit month and a four-digit year,
        // separated by slashes.
        SimpleDateFormat formatoDate = new SimpleDateFormat("dd/MM/yyyy");
        // Only the exact string "S" counts as an active promotion. Any other value, including
        // null, takes the else branch, which shows a zero promotion price and blank dates.
        if ("S".equals(produto.getPromocao())) {
            txvInfoProdPromocao.setText("Promoção: SIM");
            txvInfoProdPrecoPromocao.setText("Preço Promoção: " + Util.formatFloat("0.00", produto.getPrecoPromo(), true));
            // A missing start or end date leaves just the label, so the date formatter never
            // receives null.
            if(produto.getDataiPromo()!=null)
            {
              txvInfoProdDataiPromocao.setText("Data Início Promoção: " + formatoDate.format(produto.getDataiPromo()));
            } else
            {
                txvInfoProdDataiPromocao.setText("Data Início Promoção: ");
            }
            if(produto.getDatafPromo() != null)
            {
               txvInfoProdDatafPromocao.setText("Data Final Promoção : " + formatoDate.format(produto.getDatafPromo()));
            } else
            {
                txvInfoProdDatafPromocao.setText("Data Final Promoção : ");
            }
        }
        else
        {
            txvInfoProdPromocao.setText("Promoção: NÃO");
            txvInfoProdPrecoPromocao.setText("Preço Promoção: " + Util.formatFloat("0.00", 0.00, true));
            txvInfoProdDataiPromocao.setText("Data Início Promoção: ");
            txvInfoProdDatafPromocao.setText("Data Final Promoção : ");

        }

        try {
            txvInfoProdAplicacao.setText(produto.getAplicacao());
        }catch (Exception e)
        {

        }


        // The minimum price is precoVenda reduced by the maximum discount percentage. With
        // precoVenda 50.00 and 10%, it is 50 - 5 = 45.00. When no discount is allowed, the label
        // shows a fixed 0.00 rather than the full price.
        if (produto.getPercent_max_desc() > 0) {

            txvInfoProdPrecoMinimo.setText("Valor Mínimo Venda: R$ " + numberFormat.format((precoVenda - ((precoVenda * produto.getPercent_max_desc()) / 100))));

        } else {

            txvInfoProdPrecoMinimo.setText("Valor Mínimo Venda: R$ 0.00");
        }

        // A null observation leaves the label with whatever text the layout gave it.
        if (produto.getObservacao() != null) {
            txvInfoProdObs.setText("Observação " + produto.getObservacao());
        }


        txvInfoProdPercentMaxDesconto.setText("Percent. Máx. Desconto: " + Util.formatFloat("0.00", produto.getPercent_max_desc(), false) + "%");

        // A null group or brand name is shown as the bare label instead of the text "null".
        if(produto.getNomeGrupo()==null)
        {
            txvInfoProdNomeGrupo.setText("Grupo: ");
        }
        else
        {
            txvInfoProdNomeGrupo.setText("Grupo: " + produto.getNomeGrupo());
        }

        if(produto.getNomeMarca()==null)
        {
            txvInfoProdNomeMarca.setText("Marca: ");
        }
        else
        {
            txvInfoProdNomeMarca.setText("Marca: " + produto.getNomeMarca());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home (up) arrow closes the screen. The event is still passed to the superclass, and
        // its return value is what this method returns.
        if (item.getItemId() == android.R.id.home) {

            finish();

        }

        return super.onOptionsItemSelected(item);
    }

}
