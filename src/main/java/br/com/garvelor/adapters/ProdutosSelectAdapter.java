/*
 * Drives the product-selection list of an order screen. Each row shows a product's code,
 * description, price, stock, promotion and progressive-discount status and photo, with controls to
 * change quantity, unit price and the item note. Quantity and price changes are written to the
 * produto table through ProdutoDAO. setTxvTotal then re-sums TOTAL_ITEM_SELECIONADO into the total
 * label the caller passed in, and notifyDataSetChanged rebuilds the rows. Modal dialogs for price,
 * quantity, note, carcass fraction, product info, last purchase, discount tiers and the image
 * gallery open from row controls and find their row through the view id, which getView sets to the
 * row position. Fields such as alertDialog, fPreco and iPosition are shared across these flows, so
 * the flows depend on one another's order.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DescontoProgressivoDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosMaiorValorCompra;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ProdDescontoProgressivo;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.enuns.SOMAR_SUBTRAIR;
import br.com.garvelor.objetos.ConfigBean;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.CarcacaFracaoItem;
import br.com.garvelor.util.MoneyTextWatcher;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProdutosSelectAdapter extends BaseAdapter {

    /**
     * Products shown, one per row. Every listener uses the row position as its index into this
     * list, read from the view id. Reordering or replacing items while a dialog opened from a row
     * is still showing would make that dialog write to a different product.
     */
    private List<ProdutosSelecionados> lista;
    private Context contexto;
    private Activity activity;
    private ProdutosSelecionados produto;
    private View vInflater;
    private int iPosition;
    private TextView txtObsItemSelect;
    private EditText txtUnitarioItemSelect;
    private String texto;
    private boolean add = false;
    private boolean clicouBotao = false;
    private SQLiteDatabase dbSQLite;
    private ViewGroup grupo;
    private Button btnOk;
    private TextView txvCodProd;
    private TextView txvDescProd;
    private TextView txvSaldoProd;
    private TextView txvProdPromocao;
    private TextView txvUnidProd;
    private double TotOld;
    private double TotSelecionado;
    private TextView txvTotSelecionado;
    /**
     * Shared by the price, quantity, note and discount-tier dialogs. Each assigns it when created,
     * and the cancel and confirm buttons dismiss whatever it holds at that moment. Only one of
     * these dialogs should therefore be open at a time.
     */
    private AlertDialog alertDialog;
    private EditText result;
    private double TotalItem;
    private TextView txvPrecoProd;
    private int codProd;
    /**
     * Working price. OpenModalChangePrice sets it to the base price and then to the typed price,
     * OpenModalChangeQuantity sets it to the item price, and ConfirmaQtdItem sets it to the price
     * used for the total.
     */
    private double fPreco;
    /**
     * Lowest accepted price, set when the price dialog opens and compared against the typed price
     * when it is confirmed. A value of 0 means any positive price is accepted.
     */
    private double fPrecoMinimo;
    /**
     * Carcass-fraction dialog, kept apart from alertDialog. Its own confirm and cancel buttons
     * dismiss it.
     */
    private AlertDialog addCarcacaDialog;
    private PedidoDAO pedidoDAO;
    private int iTabPreco;
    private int idPedido;
    /**
     * Read once in the constructor. When false, the unit-price field is hidden, the price menu
     * entry is disabled and a long press on the price does nothing.
     */
    private boolean permiteAlterarPreco;
    private ImageView imgFoto;
    private LinearLayout containerImage;
    private LinearLayout lwtImagens;
    private AlertDialog dialogDadosUltPedido;
    private ConfigDAO configDAO;
    private UsuarioDAO usuarioDAO;
    private ProdTabPrecoDAO prodTabPrecoDAO;
    private SOMAR_SUBTRAIR somarSubtrair;

    private ConfigBean configBean;
    /**
     * Business branch code from configuration row 1. "C" replaces the quantity stepper with the
     * grade button. "O" withholds the add and minus listeners from products that have a grade.
     */
    private String ramoAtividade;
    private ItensPedidoDAO itemPedidoDAO;
    private ImageBase64DAO imageBase64DAO;

    /**
     * Used only for the total label: no thousands grouping and always two decimals.
     */
    private NumberFormat formatoMoeda = NumberFormat.getNumberInstance();
    private NumberFormat numberFormat;
    private TextView txvDescProgressivo;
    private TextView txvPrecoCusto;
    private TextView txvMargemVenda;
    private TextView txvPercentMaxDesconto;
    private TextView txvVlMinimoVenda;
    private TextView txvMultiplicador;
    private TextView txvInfoProdPreco;
    private TextView txvInfoProdDescricao;
    private TextView txvInfoProdPromocao;
    private TextView txvInfoProdDataiPromocao;
    private TextView txvInfoProdDatafPromocao;
    private TextView txvInfoProdPrecoMinimo;
    private TextView txvInfoProdObs;
    private TextView txvInfoProdPrecoPromocao;
    private TextView txvInfoProdPercentMaxDesconto;
    private TextView txvInfoProdNomeMarca;
    private TextView txvInfoProdNomeGrupo;
    private TextView txvInfoProdEstoqueFisico;
    private TextView txvInfoProdValidade;
    private TextView txvInfoProdPrecoCusto;
    private TextView txvInfoProdMargemAplicada;

    /**
     * Formats the promotion end date shown in each row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private DescontoProgressivoDAO descontoProgressivoDAO;
    private TextView txvDataMaiorValorVendido;
    private TextView txvQtdMaiorValorVendido;
    private TextView txvValorMaiorValorVendido;
    private LinearLayout lwtPromoObs;
    private TextView txvInfoProdAplicacao;
    private ProdutoDAO produtoDAO;
    private GradeProdutosDAO gradeProdutosDAO;
    private LinearLayout containerDadosUltPedido;
    /**
     * Kept in a field so the dialog's OK listener, created before the dialog, can dismiss it.
     */
    private AlertDialog modalDadosUltPedido;
    private TextView txvDadosUltPedido;
    /**
     * Images of the product whose gallery was opened last. The page listener reads the size of
     * this list to show the page counter.
     */
    private List<Bitmap> imagens;
    private ConfigGeralDAO configGeralDAO;
    private ConfigGeralBean configGeralBean;
    /**
     * Level of the seller set in the general configuration. Only level 3 sees cost price and
     * margin in the product-info dialog.
     */
    private int nivel;
    private LinearLayout containerCustoProduto;
    /**
     * Ids of products bought in earlier orders. Rows for these products show the last-order link.
     */
    private List<Integer> itensUltimosPedidos;
    private E_PESQUISA_PRODUTO tipoPesquisaProduto;
    /**
     * Fraction adapter of the carcass dialog opened last. The confirm listener reads this field
     * when it is clicked, not when it is created.
     */
    private AddCarcacaItemPedidoAdapter adapter;
    private int idCliente;
    /**
     * Light gray used for the text of inactive rows.
     */
    private int corCinza;

    /**
     * Loads once everything that does not change per row. It reads the configuration row with id 1
     * for the branch, and the general configuration for the seller and the zero-price block. It
     * also reads the seller's user level and the price-edit permission. Every DAO shares the given
     * database handle. The total label starts at R$ and zero instead of the table sum, so it stays
     * there until the first change calls setTxvTotal.
     */
    public ProdutosSelectAdapter(List<ProdutosSelecionados> lista, List<Integer> itensUltimosPedidos, List<Integer> idItemPedidoAtual,
                                 Context contexto, Activity activity,
                                 TextView txvTotSelecionado, int idPedido,
                                 int iTabPreco,SQLiteDatabase dbSQLite,
                                 E_PESQUISA_PRODUTO tipoPesquisaProduto,int idCliente

    ) {// Recebe a lista e o contexto por aqui
        this.dbSQLite = dbSQLite;
        this.lista = lista;//Guarda a lista em uma variável local
        this.contexto =contexto;//Guarda o contexto em uma variavel local
        this.activity = activity;
        this.txvTotSelecionado = txvTotSelecionado;
        this.TotSelecionado = 0;
        this.idPedido = idPedido;
        this.codProd = codProd;
        this.idCliente = idCliente;
        this.itensPedidoAtual = idItemPedidoAtual;
        this.pedidoDAO = new PedidoDAO(contexto, dbSQLite);
        this.configDAO = new ConfigDAO(contexto,dbSQLite);
        this.usuarioDAO = new UsuarioDAO(contexto,dbSQLite);
        this.prodTabPrecoDAO = new ProdTabPrecoDAO(contexto,dbSQLite);
        // Only the configuration with id 1 is read. Its branch code decides the layout choices
        // made in every row.
        this.configBean = configDAO.getById(1);
        this.ramoAtividade = configBean.getRamoAtividade();
        this.itemPedidoDAO = new ItensPedidoDAO(contexto,dbSQLite);
        this.imageBase64DAO = new ImageBase64DAO(contexto,dbSQLite);
        this.descontoProgressivoDAO = new DescontoProgressivoDAO(contexto,dbSQLite);
        this.produtoDAO = new ProdutoDAO(contexto,dbSQLite);
        this.gradeProdutosDAO = new GradeProdutosDAO(contexto,dbSQLite);
        this.configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
        this.configGeralBean = configGeralDAO.getGeralBean();

        // The seller id stored in the general configuration picks the user whose level controls
        // what the info dialog shows.
        Usuario usuario = usuarioDAO.getById(configGeralBean.getVendedor());
        this.nivel = usuario.getNivel();
        this.iTabPreco = iTabPreco;
        this.permiteAlterarPreco = Util.getPermiteAlterarPreco(
                this.contexto,dbSQLite
        );
        this.itensUltimosPedidos = itensUltimosPedidos;
        this.tipoPesquisaProduto = tipoPesquisaProduto;

        // With a locale that uses a period, 1234.5 formats as "1234.50", and setTxvTotal then
        // turns the period into a comma.
        formatoMoeda.setGroupingUsed(false);
        formatoMoeda.setMaximumFractionDigits(2);
        formatoMoeda.setMinimumFractionDigits(2);
        this.numberFormat = NumberFormat.getNumberInstance();
        this.numberFormat.setMaximumFractionDigits(2);
        this.numberFormat.setMinimumFractionDigits(2);
        this.txvTotSelecionado.setText("R$ "+numberFormat.format(0));
        corCinza = Color.rgb(220, 220, 220);
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    /**
     * The row position serves as the item id. No stable id is derived from the product itself.
     */
    @Override
    public long getItemId(int position) {

        return position;

    }

    /**
     * Ids of products already in the current order. Their rows get the color_one background.
     */
    private List<Integer> itensPedidoAtual;

    /**
     * Inflates a fresh row from model_select_itens_venda on every call and ignores convertView.
     * Nothing from a previously shown product carries over, so values that are only ever set, such
     * as the highlight background, need no reset. Each control receives the position as its view
     * id, and often the product as its tag, which is how listeners find their item later.
     * Row-widget fields like txvCodProd or txtUnitarioItemSelect are overwritten on each call and
     * refer to the last row built.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the item of the last row built. The listeners below find their item through the
        // view tag or id, not through this field.
        produto = lista.get(position);

        // iPosition always holds the position of the last row rendered, until a key press in a
        // unit-price field sets it to that field's row. The quantity text watcher writes
        // to lista.get(iPosition), not to the row that owns the widget.
        iPosition = position;

        grupo = parent;

        // Inflating with a null root means the XML root's layout params are not resolved against
        // the parent.
        vInflater = ((LayoutInflater) contexto.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_select_itens_venda, null);

        txvCodProd = (TextView)vInflater.findViewById(R.id.txvCodProd);
        txvDescProd = (TextView)vInflater.findViewById(R.id.txvDescProd);
        txvUnidProd = (TextView)vInflater.findViewById(R.id.txvUnidProd);
        txvPrecoProd = (TextView)vInflater.findViewById(R.id.txvPrecoProd);
        txvSaldoProd = (TextView)vInflater.findViewById(R.id.txvSaldoProd);
        txvProdPromocao = (TextView)vInflater.findViewById(R.id.txvProdPromocao);
        txvDescProgressivo = (TextView)vInflater.findViewById(R.id.txvDescProgressivo);
        txvPrecoCusto = (TextView)vInflater.findViewById(R.id.txvPrecoCusto);
        txvMargemVenda = (TextView)vInflater.findViewById(R.id.txvMargemVenda);
        txvPercentMaxDesconto = (TextView)vInflater.findViewById(R.id.txvPercentMaxDesconto);
        txvVlMinimoVenda = (TextView)vInflater.findViewById(R.id.txvVlMinimoVenda);
        containerCustoProduto = (LinearLayout) vInflater.findViewById(R.id.containerCustoProduto);
        containerDadosUltPedido = (LinearLayout) vInflater.findViewById(R.id.containerDadosUltPedido);
        txvDadosUltPedido = (TextView) vInflater.findViewById(R.id.txvDadosUltPedido) ;
        // The cost block is hidden in every row. The cost, margin and minimum texts are still
        // filled below.
        containerCustoProduto.setVisibility(View.GONE);

        imgFoto = (ImageView) vInflater.findViewById(R.id.imgFoto);
        ImageView menuItemPedido = (ImageView) vInflater.findViewById(R.id.menuItemPedido);

        imgFoto.setTag(produto);
        txvInfoProdAplicacao = (TextView)vInflater.findViewById(R.id.txvInfoProdAplicacao);
        lwtPromoObs = (LinearLayout) vInflater.findViewById(R.id.lwtPromoObs);


        txvPrecoCusto.setText("Custo: "+Util.formatFloat("0.00",produto.getPrecoCusto(),true));
        // Markup over cost, in percent. A price of 15 and a cost of 10 give (15 - 10) * 100 / 10 =
        // 50. With a cost of zero or less the margin stays 0, which avoids dividing by zero.
        double margemVenda = 0;
        if(produto.getPrecoCusto() > 0){
            margemVenda = (produto.getPreco()-produto.getPrecoCusto()) * 100 / produto.getPrecoCusto();
        }
        txvMargemVenda.setText("Margem: "+Util.formatFloat("0.00",margemVenda,false)+"%");
        txvPercentMaxDesconto.setText("% máx. de desconto: "+Util.formatFloat("0.00",produto.getPercentMaxDesc(),false)+"%");
        // Stock is rounded to the nearest whole number, and zero or negative stock shows "0".
        txvSaldoProd.setText("Estoque: "+(produto.getEstoque() > 0 ? Math.round(produto.getEstoque()) : "0"));
        // Lowest price after the maximum discount. A price of 100 with 10% gives 100 - 10 = 90.00.
        // Without a maximum discount the text shows 0.00.
        double vlMinimoVenda = 0;
        if(produto.getPercentMaxDesc() > 0){
            vlMinimoVenda = Util.arredondar(produto.getPreco()-((produto.getPreco() * produto.getPercentMaxDesc())/100));
        }
        txvVlMinimoVenda.setText("Val. mínimo de venda: "+Util.formatFloat("0.00",vlMinimoVenda,true));
        // The promotion/observation strip is hidden only when the product has neither an
        // observation nor a promotion.
        if((produto.getObsItem() == null || "".equals(produto.getObsItem())) &&
                !produto.isPromocao()) {
            lwtPromoObs.setVisibility(View.GONE);
        }
        // The image is read from the database every time a row is built, on the thread running
        // getView. A product without an image gets the no-photo drawable.
        Bitmap image = imageBase64DAO.getBitmap(produto.getId());
        if(image != null){
            imgFoto.setImageBitmap(image);
        }else{
            imgFoto.setImageResource(R.drawable.ic_no_foto_light);
        }

        // The popup menu finds its product through this tag and its row through the view id set
        // next.
        menuItemPedido.setTag(produto);
        menuItemPedido.setId(position);
        menuItemPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProdutosSelecionados prod = (ProdutosSelecionados) view.getTag();
                final MenuBuilder menuBuilder =  new MenuBuilder(contexto);
                MenuInflater inflater = new MenuInflater(contexto);
                inflater.inflate(R.menu.menu_produto_select, menuBuilder);
                // Menu entries are addressed by their index in menu_produto_select. The second
                // entry follows permiteAlterarPreco, and the first and fourth end up enabled only
                // for products whose Imprime flag is "S".
                menuBuilder.getItem(0).setEnabled(!prod.isCarcaca());
                menuBuilder.getItem(1).setEnabled(permiteAlterarPreco);
                menuBuilder.getItem(0).setEnabled("S".equals(prod.getImprime()));
                menuBuilder.getItem(3).setEnabled("S".equals(prod.getImprime()));
                MenuCompat.setGroupDividerEnabled(menuBuilder,true);
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {

                        // The row position comes from the menu icon's view id. For a quantity
                        // change, the current quantity is passed on so the dialog opens prefilled
                        // when it is above zero.
                        switch (menuItem.getItemId()){
                            case R.id.menu_info:
                                int id = ((ProdutosSelecionados) view.getTag()).getId();
                                ExibirInfoProduto(id);
                                break;
                            case R.id.menu_alterar_qtde:
                                int pos = view.getId();
                                double qtd = lista.get(pos).getQtd_selecionado();
                                OpenModalChangeQuantity(view,qtd);
                                break;
                            case R.id.menu_informar_preco:
                                OpenModalChangePrice(view);
                                break;
                            case R.id.menu_obs:
                                OpenModalSetObs(view);
                                break;
                        }
                        return true;
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {

                    }
                });
                // The popup is anchored to the tapped icon, and setForceShowIcon makes the menu's
                // icons appear next to the entries.
                MenuPopupHelper optionsMenu =  new MenuPopupHelper(
                        contexto, menuBuilder, view);
                optionsMenu.setForceShowIcon(true);
                optionsMenu.show();

            }
        });


        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // All images of the product are loaded into the imagens field, so the page
                // listener below can show the total count.
                int idProd = ((ProdutosSelecionados) view.getTag()).getId();
                imagens = imageBase64DAO.getBitmaps(idProd);
                // A product with no images gets a toast, and no dialog is opened.
                if(imagens.size() == 0){
                    Toast.makeText(contexto,"Produto não possui imagens",Toast.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setTitle("Galeria de Imagens");
                View layout = ((Activity) contexto).getLayoutInflater().inflate(R.layout.model_galeria_foto,null);
                ViewPager viewPager = (ViewPager) layout.findViewById(R.id.imagesList);
                TextView txvPage = (TextView) layout.findViewById(R.id.txvPage);
                TextView txvDescricao = (TextView) layout.findViewById(R.id.txvDescricao);
                // The page counter is 1-based. With three images the gallery opens at "1/3", and
                // selecting page index 2 shows "3/3".
                txvPage.setText(String.valueOf(1) +"/"+ String.valueOf(imagens.size()));
                txvDescricao.setText(produtoDAO.getById(idProd).getDescricao());
                GaleriaAdapter adapter = new GaleriaAdapter(
                        contexto,
                        imagens
                );
                viewPager.setAdapter(adapter);
                builder.setView(layout);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        txvPage.setText(String.valueOf(position+1) +"/"+ String.valueOf(imagens.size()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Empty handler on purpose: AlertDialog closes itself after a button click, so
                // Fechar needs no code.
                builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // Not cancelable, so back presses and outside taps do not close the gallery; only
                // Fechar does.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
        });

        Button btnLancaGrade = (Button) vInflater.findViewById(R.id.btnLancaGrade);
        // Outside branch C the grade button is hidden. It becomes visible and gets a listener only
        // when the product has a grade, the branch is C and the product is active.
        if(!"C".equals(ramoAtividade)){btnLancaGrade.setVisibility(Button.INVISIBLE);}
        btnLancaGrade.setId(position);
        if("S".equals(produto.getGrade())
                && "C".equals(ramoAtividade)
                && "S".equals(produto.getImprime())){

            btnLancaGrade.setVisibility(Button.VISIBLE);
            btnLancaGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                     // Grade entry is refused when no product grade exists at all. It is also
                     // refused when isExisteProduto reports this product as already in the current
                     // order.
                     if(gradeProdutosDAO.getQtdGrade() == 0){
                         Toast.makeText(contexto,"Nenhuma grade de produtos encontrada",
                                 Toast.LENGTH_SHORT).show();
                     }else{
                         final int codProd = lista.get(view.getId()).getId();

                         if(itemPedidoDAO.isExisteProduto(idPedido,codProd)){
                             Util.mensagem(
                                     contexto,
                                     "Produto já lançado para este pedido",
                                     "Atenção!"
                             );
                         }else{
                             // LancaGradeActivity gets the product id, the order id, the row
                             // position and the price table. Its result comes back to the hosting
                             // activity under request code 8888.
                             Intent i = new Intent(activity,LancaGradeActivity.class);
                             i.putExtra("codProd",codProd);
                             i.putExtra("idPedido",idPedido);
                             i.putExtra("posicao",view.getId());
                             i.putExtra("tabPreco",iTabPreco);
                             activity.startActivityForResult(i, 8888);

                         }
                     }




                }
            });
        }


        // Sets a first promotion text from the original and current prices. The promotion block
        // further down replaces it with the registered and promotional prices and the end date.
        if(produto.isPromocao()){
            txvProdPromocao.setVisibility(View.VISIBLE);

            String xValorOriginal = numberFormat.format(produto.getPreco_original()).replace('.',',');
            String xValorPromocao = numberFormat.format(produto.getPreco()).replace('.',',');
            txvProdPromocao.setText("Promoção de R$ "+xValorOriginal+" por R$ "+xValorPromocao);
        }

        txvCodProd.setId(position);

        Button btnQtd = (Button) vInflater.findViewById(R.id.btnQtd);
        txtObsItemSelect = (TextView) vInflater.findViewById(R.id.txtObsItemSelect);
        txtUnitarioItemSelect = (EditText) vInflater.findViewById(R.id.txtUnitarioItemSelect);

        // Without price-edit permission the unit-price field keeps its space in the layout but is
        // not shown.
        if (permiteAlterarPreco == false) {
            txtUnitarioItemSelect.setVisibility(View.INVISIBLE);
        }
        // The note is shown trimmed with an "Obs:" prefix. A null or blank note shows nothing.
        if(produto.getObsItem() != null)  {
            if (!produto.getObsItem().trim().equals("")) {
                txtObsItemSelect.setText("Obs: " + produto.getObsItem().trim());
            } else txtObsItemSelect.setText("");
        } else txtObsItemSelect.setText("");
        // The quantity watcher and the long-press handlers below are attached only to products
        // whose Imprime flag is "S".
        if("S".equals(produto.getImprime())) {
            btnQtd.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence texto, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence texto, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable texto) {
                    // Blank or unparsable text counts as quantity 0. Double.parseDouble expects a
                    // period, so "1,5" is stored as 0 as well.
                    double qtde = 0;
                    if (!texto.toString().equals("")) {
                        try {
                            qtde = Double.parseDouble(texto.toString());
                        } catch (Exception ex) {
                        }
                    }
                    lista.get(iPosition).setQtd_selecionado(qtde);
                    setTxvTotal();
                }
            });

            // Returning true consumes the long press, so the field's default long-press handling
            // does not run.
            txtUnitarioItemSelect.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return true;
                }
            });

            // Carcass products get no long-press quantity edit. Their quantity is set only through
            // the fraction dialog.
            if(!lista.get(iPosition).isCarcaca()){
                btnQtd.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Passing 0 opens the dialog with an empty field. The view id read there
                        // is the row position, which is set right below, before any click can
                        // happen.
                        OpenModalChangeQuantity(v,0);
                        return true;
                    }
                });
            }
        }

        btnQtd.setId(position);

        vInflater.setId(position);
        
        // The quantity comes from the item at this row's position, so it matches the row being
        // built.
        btnQtd.setText(String.valueOf(lista.get(position).getQtd_selecionado()));
        Button btnAdd = (Button) vInflater.findViewById(R.id.btnAdd);
        btnAdd.setId(position);
        btnAdd.setTag(btnQtd);

        Button btnMinus = (Button) vInflater.findViewById(R.id.btnMinus);
        btnMinus.setId(position);
        btnMinus.setTag(btnQtd);

        // Branch C sells through the grade screen, so the stepper is removed and the grade button
        // takes the full width.
        if("C".equals(ramoAtividade)){
            btnAdd.setVisibility(View.GONE);
            btnMinus.setVisibility(View.GONE);
            btnQtd.setVisibility(View.GONE);
            btnLancaGrade.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        }

        //Ouvintes dos cliques nos botões de adicionar e subtrair quantidades
        if("S".equals(produto.getImprime()) && (!"S".equals(produto.getGrade()) || !"O".equals(ramoAtividade.trim()))){
            // Add and minus get listeners only for active products, and only when the product has
            // no grade or the branch is not "O". Carcass products open the fraction dialog. Other
            // products step their quantity by the multiplier through setaEditQtde.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   ProdutosSelecionados prod = lista.get(v.getId());
                    if(prod.isCarcaca()){
                        openModalAddCarcaca(v.getId());
                    }else{
                        setaEditQtde(true,v.getId());
                    }
                }
            });
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(lista.get(v.getId()).isCarcaca()){
                        openModalAddCarcaca(v.getId());
                        // Minus also opens the fraction dialog. The fraction chosen there replaces
                        // the quantity instead of being subtracted from it.
                        Toast.makeText(contexto,"Carcaça (-) ",Toast.LENGTH_SHORT).show();
                    }else{
                        setaEditQtde(false, v.getId());
                    }
                }
            });
        }


        // The row shows the product's reference when it is not empty, and the product id
        // otherwise.
        if(!"".equals(produto.getReferencia())){
            xRef = produto.getReferencia();
        }else xRef = String.valueOf(produto.getId());

        txvCodProd.setText(xRef);
        String descricao = produto.getDescricao();
        // The pack size is added only when it is above 1. A content of 12 appends " - contém: 12"
        // to the description.
        if (produto.getContem() > 1){
            descricao +=  " - contém: "+produto.getContem();
        }
        txvDescProd.setText(descricao);
        txvUnidProd.setText(produto.getUnidade());
        txvPrecoProd.setTag(produto);
        txvPrecoProd.setId(position);

        txvPrecoProd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // txvPrecoProd carries the row position as its id and the product as its tag,
                // which is what OpenModalChangePrice expects. Without permission the long press is
                // still consumed but does nothing.
                if(permiteAlterarPreco){
                    OpenModalChangePrice(view);
                }

                return true;
            }
        });

        // Rows with progressive discount show the tier price once one above zero has been stored,
        // and the normal price otherwise. The underlined link opens the tier list.
        if(produto.isDescontoProgressivo()){
            txvDescProgressivo.setText(Util.setTextoSublinhado("Ver desconto progressivo"));


            if(produto.getPrecoDescProgressivo() > 0){
                txvPrecoProd.setText(Util.formatFloat("0.00",produto.getPrecoDescProgressivo(),true));
            }else{
                txvPrecoProd.setText(Util.formatFloat("0.00",produto.getPreco(),true));
            }
        }else{
            txvDescProgressivo.setText("");
            txvDescProgressivo.setVisibility(View.GONE);
            txvPrecoProd.setText(Util.formatFloat("0.00",produto.getPreco(),true));
        }

        txvDescProgressivo.setId(position);
        // The tier list is looked up by the product id of the item at the link's row position.
        txvDescProgressivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = v.getId();
                int idProd = lista.get(pos).getId();
                MostrarDescontoProgressivo(idProd);

            }
        });



        // The row position as id lets the key listener point iPosition at this row.
        txtUnitarioItemSelect.setId(position);

        if(produto.getPreco() == produto.getPreco_original()) {
            txtUnitarioItemSelect.setText(Util.formatFloat("0.00",produto.getPreco_original(),false));
        }else{
            txtUnitarioItemSelect.setText(Util.formatFloat("0.00",produto.getPreco(),false));
        }
        // Returning false lets the key event reach the EditText as usual.
        txtUnitarioItemSelect.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                iPosition = v.getId();
                return false;
            }
        });
        txtUnitarioItemSelect.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        final int posicaoPreco = position;
        // Added after the field's initial text is set, so filling the field does not fire the
        // watcher. Typed prices change only the in-memory item, not the database, and then the
        // total label is recomputed. posicaoPreco is captured for each row, unlike iPosition.
        // Typing 12.5 sets the price to 12.5. A blank value, zero, or text with a comma like 12,5
        // puts the original price back.
        txtUnitarioItemSelect.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable texto) {
                double preco = 0;
                try {
                    preco = Double.parseDouble(texto.toString().trim());
                }catch(Exception e){

                }
                if(preco > 0){
                    lista.get(posicaoPreco).setPreco(preco);
                }else{
                    lista.get(posicaoPreco).setPreco(lista.get(posicaoPreco).getPreco_original());
                }
                setTxvTotal();
            }
        });

        // Inactive products (Imprime other than "S") are shown in gray and get an "[INATIVO]"
        // suffix on the description.
        if (!"S".equals(produto.getImprime())) {
            txvCodProd.setTextColor(corCinza);
            txvDescProd.setTextColor(corCinza);
            txvPrecoProd.setTextColor(corCinza);
            txvProdPromocao.setTextColor(corCinza);
            txvDescProd.setText(produto.getDescricao() + " [INATIVO]");
            txvUnidProd.setTextColor(corCinza);
        }

        // The promotion text shows the registered price, the promotional price and the end date.
        // Without an end date, the "válida até" line ends empty.
        if(produto.isPromocao()){
            String xValidade = "";
            if(produto.getDatafPromo() != null) {
                xValidade = dateFormat.format(produto.getDatafPromo());
            }

            texto = "Promoção: de (R$) " + Util.FormatarValor(produto.getPrecoCadastro()) + " ";
            texto +=  "por (R$) " + Util.FormatarValor(produto.getPrecoPromo()) + "\n";
            texto +=  "válida até " + xValidade ;
            txvProdPromocao.setText(texto);
            txvProdPromocao.setTextColor(ContextCompat.getColor(contexto,R.color.vermelho_claro));

        }else{
            texto = "";
            txvProdPromocao.setText(texto);
            txvProdPromocao.setTextColor(Color.BLACK);
            txvProdPromocao.setVisibility(View.GONE);
        }
        // The last-order link appears only for products found in itensUltimosPedidos.
        if (itensUltimosPedidos.contains(produto.getId())){
            txvDadosUltPedido.setVisibility(View.VISIBLE);
        }else txvDadosUltPedido.setVisibility(View.GONE);

        // The highlight is only ever set here. Because every call builds a fresh view, rows of
        // other products start without it.
        if(itensPedidoAtual.contains(produto.getId())) {
            vInflater.setBackgroundColor(ContextCompat.getColor(contexto,R.color.color_one));
        }
        txvDadosUltPedido.setTag(produto);
        txvDadosUltPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProdutosSelecionados produto = (ProdutosSelecionados) v.getTag();
                criarModalDadosUltPedido(produto);
            }
        });

        return vInflater;
    }

    /**
     * Shows the customer's last purchase of a product. getDadosUltCompraProd receives the current
     * order, the client and the product. The item's get_ID() value is passed to getPedido to
     * obtain the order date. The loading dialog is shown and dismissed around both queries on the
     * calling thread. The result dialog then lists the description, date, unit price, days since
     * that date, quantity, total and note.
     */
    private void criarModalDadosUltPedido(ProdutosSelecionados produto) {
        dialogDadosUltPedido = Util.Loading(contexto, "");
        if (dialogDadosUltPedido.getWindow() != null) {
            dialogDadosUltPedido.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialogDadosUltPedido.show();

        // Dados da última compra do produto pelo cliente
        ItensPedidoBean item = pedidoDAO.getDadosUltCompraProd(idPedido, idCliente, produto.getId());
        PedidoBean pedidoBean = pedidoDAO.getPedido(item.get_ID());

        dialogDadosUltPedido.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        final LayoutInflater inflater = LayoutInflater.from(contexto);
        View header = inflater.inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog;
        TextView txvHeaderTitle;
        imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Dados do último pedido");
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.documento));
        builder.setCustomTitle(header);

        View body = inflater.inflate(R.layout.model_dados_prod_ult_pedido, null);
        Button btnOkDadosUltCompra = (Button) body.findViewById(R.id.btnOkDadosUltCompra);

        TextView txvDescProd = (TextView) body.findViewById(R.id.txvDescProd);
        txvDescProd.setText("Produto: " + item.getDESCRICAO());
        TextView txvDtUltCompra = (TextView) body.findViewById(R.id.txvDtUltCompra);
        txvDtUltCompra.setText("Última compra: " + Util.dateToStrPt(pedidoBean.getData()));
        TextView txvValorUltCompra = (TextView) body.findViewById(R.id.txvValorUltCompra);
        txvValorUltCompra.setText("Preço: " + Util.formatFloat("0.00", item.getUNITARIO(), true));
        TextView txvDiasUltCompra = (TextView) body.findViewById(R.id.txvDiasUltCompra);
        // Days counted by Util.DifDias from that order's date to the current date.
        txvDiasUltCompra.setText("Dias sem comprar: " + Util.DifDias(pedidoBean.getData(), new Date()));
        TextView txvQtdUltCompra = (TextView) body.findViewById(R.id.txvQtdUltCompra);
        txvQtdUltCompra.setText("Quantidade: " + Util.formatFloat("0.00", item.getQTDE(), false));
        TextView txvQtdValorTotCompra = (TextView) body.findViewById(R.id.txvQtdValorTotCompra);
        txvQtdValorTotCompra.setText("Valor Total: " + Util.formatFloat("0.00", item.getTOTAL(), true));
        TextView txvObsUltCompra = (TextView) body.findViewById(R.id.txvObsUltCompra);
        txvObsUltCompra.setText("Observação: " + item.getOBSITEM());

        btnOkDadosUltCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modalDadosUltPedido.dismiss();

            }
        });

        builder.setView(body);
        // Assigned before show(), and the OK listener above dismisses it through this field.
        modalDadosUltPedido = builder.create();
        modalDadosUltPedido.show();
    }

    /**
     * Order matters here. CarregarComponentesInfoProd binds the body's views, btnOk included, into
     * fields. That must happen before CarregarDadosInfoProd fills them and before btnOk gets its
     * listener. Otherwise the data would go to an info dialog opened earlier, or to unbound fields
     * on first use.
     */
    private void ExibirInfoProduto(int idProduto) {
        Produtos produto = produtoDAO.getById(idProduto);
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        LayoutInflater inflater = LayoutInflater.from(contexto);
        View header = inflater.inflate(R.layout.model_dialog_header,null);
        TextView txvHeaderTitle;
        txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Informação do produto ");
        builder.setCustomTitle(header);
        View body = inflater.inflate(R.layout.activity_infor_prod,null);
        builder.setView(body);
        CarregarComponentesInfoProd(body);
        CarregarDadosInfoProd(produto);
        AlertDialog dialogInfo = builder.create();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInfo.dismiss();
            }
        });
        dialogInfo.show();
    }

    /**
     * Fills the info-dialog fields bound by CarregarComponentesInfoProd with data from one
     * Produtos record. Lines that have no data are hidden, and the section on the highest-value
     * purchase comes from PedidoDAO.
     */
    private void CarregarDadosInfoProd(Produtos produto) {
        txvMultiplicador.setText("Multiplicador de Venda: "+String.valueOf(produto.getMultiplicador()));

        txvInfoProdEstoqueFisico.setText("Estoque: "+numberFormat.format(produto.getEstoqueFisico()));

        if(produto.getValidade() > 0){
            txvInfoProdValidade.setText("Validade: "+produto.getValidade()+" Dias");
        }else txvInfoProdValidade.setVisibility(View.GONE);

        // A content of 1 or less shows only the description. Otherwise the sale unit and the
        // content are appended.
        if(produto.getContem() <= 1){
            txvInfoProdDescricao.setText("Produto: "+produto.getDescricao().trim());
        }else{
            txvInfoProdDescricao.setText("Produto: "+produto.getDescricao().trim()+" - "+produto.getUnid_v()+" "+String.valueOf(produto.getContem()));
        }
        txvInfoProdPreco.setText("Preço de Venda: "+Util.formatFloat("0.00",produto.getPreco_v(),true));

        // The numerator is rounded by Util.arredondar before the division. A sale price of 15 and
        // a cost of 10 give 500 / 10 = 50.00%. A cost of zero gives 0.
        double margemVenda = produto.getPreco_c() > 0 ? Util.arredondar (((produto.getPreco_v() - produto.getPreco_c()) * 100))/ produto.getPreco_c() : 0;
        // Cost price and margin are shown only to users of level 3 and hidden for everyone else.
        if(nivel == 3){
            txvInfoProdPrecoCusto.setText("Preço de Custo: "+Util.formatFloat("0.00",produto.getPreco_c(),true));
            txvInfoProdMargemAplicada.setText("Margem Venda: "+Util.formatFloat("0.00",margemVenda,false)+"%");
            txvInfoProdPrecoCusto.setVisibility(View.VISIBLE);
            txvInfoProdMargemAplicada.setVisibility(View.VISIBLE);
        }else{
            txvInfoProdPrecoCusto.setVisibility(View.GONE);
            txvInfoProdMargemAplicada.setVisibility(View.GONE);
        }
        SimpleDateFormat formatoDate = new SimpleDateFormat("dd/MM/yyyy");

        // The promotion flag is the string "S". Without a start or end date, the label is shown
        // with nothing after it.
        if("S".equals(produto.getPromocao())){
            txvInfoProdPromocao.setText("Promoção: SIM");
            txvInfoProdPrecoPromocao.setText("Preço Promoção: "+Util.formatFloat("0.00",produto.getPrecoPromo(),true));

            if(produto.getDataiPromo() != null){
                txvInfoProdDataiPromocao.setText("Data Início Promoção: "+formatoDate.format(produto.getDataiPromo()));
            }else txvInfoProdDataiPromocao.setText("Data Início Promoção: ");

            if(produto.getDatafPromo() != null){
                txvInfoProdDatafPromocao.setText("Data Final Promoção : "+formatoDate.format(produto.getDatafPromo()));
            }else txvInfoProdDatafPromocao.setText("Data Final Promoção : ");

        }else {
            txvInfoProdPromocao.setText("Promoção: NÃO");
            txvInfoProdPrecoPromocao.setVisibility(View.GONE);
            txvInfoProdDataiPromocao.setVisibility(View.GONE);
            txvInfoProdDatafPromocao.setVisibility(View.GONE);
        }

        // If reading or setting the application text throws, the field is hidden.
        try{
            txvInfoProdAplicacao.setText(produto.getAplicacao());
        }catch (Exception e){
            txvInfoProdAplicacao.setVisibility(View.GONE);
        }

        // The minimum is the sale price minus the maximum discount, so 80 with 5% gives 76.00. The
        // line is hidden when there is no maximum discount.
        if(produto.getPercent_max_desc() > 0){
            txvInfoProdPrecoMinimo.setText("Valor Mínimo Venda: R$ "+ numberFormat.format(produto.getPreco_v()- ((produto.getPreco_v() * (produto.getPercent_max_desc()))/100.0)));
        }else txvInfoProdPrecoMinimo.setVisibility(View.GONE);

        if(produto.getObservacao() != null){
            txvInfoProdObs.setText("Observação "+produto.getObservacao());
        }else txvInfoProdObs.setVisibility(View.GONE);

        txvInfoProdPercentMaxDesconto.setText("Percent. Máx. Desconto: "+Util.formatFloat("0.00",produto.getPercent_max_desc(),false)+"%");

        if(produto.getNomeGrupo() != null && !"".equals(produto.getNomeGrupo())){
            txvInfoProdNomeGrupo.setText("Grupo: " + produto.getNomeGrupo());
        }else txvInfoProdNomeGrupo.setVisibility(View.GONE);

        if(produto.getNomeMarca() != null && !"".equals(produto.getNomeMarca())){
            txvInfoProdNomeMarca.setText("Marca: " + produto.getNomeMarca());
        }else txvInfoProdNomeMarca.setVisibility(View.GONE);

        // The highest-value past purchase of this product by this client, keyed by the product
        // code rather than the id.
        DadosMaiorValorCompra dadosMaiorValorCompra = pedidoDAO.GetDadosMaiorValorCompra(produto.getCodigo(),idCliente);
        txvDataMaiorValorVendido.setText("Data: "+ Util.dateToStrPt(dadosMaiorValorCompra.getData()));
        txvQtdMaiorValorVendido.setText("Qtd: "+dadosMaiorValorCompra.getQtd());
        txvValorMaiorValorVendido.setText("Valor: "+Util.FormatarValor(dadosMaiorValorCompra.getValor()));
    }

    /**
     * Binds every info-dialog widget from the given body into fields, btnOk included. It must run
     * before CarregarDadosInfoProd and before btnOk is used.
     */
    private void CarregarComponentesInfoProd(View body) {
        txvMultiplicador = (TextView) body.findViewById(R.id.txvMultiplicador);
        txvInfoProdPreco = (TextView) body.findViewById(R.id.txvInfoProdPreco);
        txvInfoProdDescricao = (TextView)body.findViewById(R.id.txvInfoProdDescricao);
        txvInfoProdPromocao = (TextView) body.findViewById(R.id.txvInfoProdPromocao);
        txvInfoProdDataiPromocao = (TextView) body.findViewById(R.id.txvInfoProdDataiPromocao);
        txvInfoProdDatafPromocao = (TextView) body.findViewById(R.id.txvInfoProdDatafPromocao);
        txvInfoProdPrecoMinimo = (TextView) body.findViewById(R.id.txvInfoProdPrecoMinimo);
        txvInfoProdObs = (TextView)body.findViewById(R.id.txvInfoProdObs);
        txvInfoProdPrecoPromocao = (TextView) body.findViewById(R.id.txvInfoProdPrecoPromocao);
        txvInfoProdPercentMaxDesconto = (TextView) body.findViewById(R.id.txvInfoProdPercentMaxDesconto);
        txvInfoProdNomeMarca = (TextView) body.findViewById(R.id.txvInfoProdNomeMarca);
        txvInfoProdNomeGrupo = (TextView)body.findViewById(R.id.txvInfoProdNomeGrupo);
        txvInfoProdEstoqueFisico = (TextView)body.findViewById(R.id.txvInfoProdEstoqueFisico);
        txvInfoProdValidade = (TextView)body.findViewById(R.id.txvInfoProdValidade);
        txvInfoProdAplicacao = (TextView)body.findViewById(R.id.txvInfoProdAplicacao);
        btnOk = (Button)body.findViewById(R.id.btnOk);
        txvInfoProdPrecoCusto = (TextView) body.findViewById(R.id.txvInfoProdPrecoCusto);
        txvInfoProdMargemAplicada = (TextView) body.findViewById(R.id.txvInfoProdMargemAplicada);
        txvDataMaiorValorVendido = (TextView) body.findViewById(R.id.txvDataMaiorValorVendido);
        txvQtdMaiorValorVendido = (TextView) body.findViewById(R.id.txvQtdMaiorValorVendido);
        txvValorMaiorValorVendido = (TextView) body.findViewById(R.id.txvValorMaiorValorVendido);
    }


    /**
     * Code text of the row being built, recomputed on every getView call.
     */
    private String xRef;


    private void setQtde(final boolean adicionar, View view) {
        ImageView img = (ImageView) view;
        EditText txt = (EditText) img.getTag();
        double qtde;
        try {
            if (adicionar) {
                qtde = Double.parseDouble(txt.getText().toString()) + 1;

            } else {
                qtde = Double.parseDouble(txt.getText().toString()) - 1;
            }
        }catch (Exception e){
            qtde = adicionar ? 1 : 0;
        }
        // The quantity never goes below zero.
        if (qtde < 0) qtde = 0;

        if(adicionar){
            add = true;
        }else add = false;

        if(lista.get(iPosition).getPreco() <= 0){
            Util.mensagem(contexto,"Preço do Produto Zerado Favor Verificar","Atenção!");
        }
        txt.setText(Util.formatFloat("0.00",qtde,false));
        double tot_item = lista.get(iPosition).getPreco() * qtde;
        String strTotal = NumberFormat.getNumberInstance().format(tot_item).replaceAll(",", ".");
        String sql = "Update produto set QTD_SELECIONADO = " + String.valueOf(qtde) + ",  TOTAL_ITEM_SELECIONADO = " + strTotal + ",  PRECO_SELECIONADO = " + String.valueOf(lista.get(iPosition).getPreco()) + "  where _id = " + String.valueOf(lista.get(iPosition).getId());
        try {
            dbSQLite.execSQL(sql);
        }catch (Exception e){}
        setTxvTotal();
        notifyDataSetChanged();
    }

    /**
     * Steps the quantity of one row by its multiplier. With a multiplier of 6, a quantity of 12
     * becomes 18 on add and 6 on subtract, and anything at or below zero is stored as 0. It then
     * blocks or warns on a zero price and picks the tier price for the new quantity. Finally it
     * stores quantity, total and price through updateTotais and refreshes the total and the rows.
     */
    private void setaEditQtde(final boolean adicionar, final int posicao) {

        this.TotalItem = 0;
        clicouBotao = true;
        boolean usarDescProgressivo = false;
        double qtde;


        LinearLayout view = (LinearLayout) getView(posicao,vInflater,null); //Captura a view inflada no getView
        LinearLayout lwtGeral = (LinearLayout) view.findViewById(R.id.lwtGeral);
        LinearLayout lwtProdInfo = (LinearLayout) lwtGeral.findViewById(R.id.lwtProdInfo);
        LinearLayout lwtTxtQtde = (LinearLayout) lwtProdInfo.findViewById(R.id.lwtTxtQtde);

        try {
            if (adicionar) {
                qtde = lista.get(posicao).getQtd_selecionado()+ lista.get(posicao).getMultiplicador();
            } else {
                qtde = lista.get(posicao).getQtd_selecionado()-lista.get(posicao).getMultiplicador();
            }

            if(qtde > 0){
                lista.get(posicao).setQtd_selecionado(qtde);
            }else lista.get(posicao).setQtd_selecionado(0);

        }catch (Exception e){
            if(!adicionar){
                qtde = 0;
            }else qtde = lista.get(posicao).getMultiplicador();

            if(qtde > 0){
                lista.get(posicao).setQtd_selecionado(qtde);
            }else lista.get(posicao).setQtd_selecionado(0);
        }



        if(adicionar){
            add = true;
        }else add = false;
        // With the zero-price block on, the quantity just set is cleared in memory and nothing is
        // stored in the database. Otherwise only a warning is shown and the step goes on.
        if(lista.get(posicao).getPreco() <= 0){
            if(configGeralBean.isBloqVendaPrecoZerado()){
                lista.get(posicao).setQtd_selecionado(0);
                Util.mensagem(contexto,"Preço do Produto Zerado, Venda Bloqueada","Atenção!");
                return;
            }else Util.mensagem(contexto,"Preço do Produto Zerado Favor Verificar","Atenção!");
        }

        float vPreco;

        // The tier lookup uses the quantity computed above, cast to int, so 2.5 looks up tier 2.
        // An id of 0 means no tier, so the item price is used and the stored tier price is reset.
        // A tier whose price is 0 also falls back to the item price.
        if(descontoProgressivoDAO.getByProduto(lista.get(posicao).getId(),(int) qtde).getId() == 0){
            vPreco = (float) Util.arredondar(lista.get(posicao).getPreco(),2,0);
            lista.get(posicao).setPrecoDescProgressivo(0);
        }else{
            vPreco = (float) Util.arredondar(
                    descontoProgressivoDAO.getByProduto(lista.get(posicao).getId(),(int)qtde).getPrecoVenda()
                    ,2,0
            );
            if(vPreco == 0){
                vPreco= (float) Util.arredondar(lista.get(posicao).getPreco(),2,0);
                lista.get(posicao).setPrecoDescProgressivo(0);
            }else{
                lista.get(posicao).setPrecoDescProgressivo(vPreco);
            }
            usarDescProgressivo = true;

        }

        // The total uses the quantity as stored in the item, after the clamp to zero. Three units
        // at 4.50 give 13.50, computed in float.
        qtde = lista.get(posicao).getQtd_selecionado();
        float tot_item = (float) qtde * vPreco;
        String strTotal = NumberFormat.getNumberInstance().format(tot_item).replaceAll(",",".");
        // The last argument tells updateTotais whether a tier price was applied.
        produtoDAO.updateTotais(lista.get(posicao).getId(),qtde,tot_item,vPreco,usarDescProgressivo);
        setTxvTotal();
        notifyDataSetChanged(); //Chama novamente o GetView para recarregar
    }

    private void setTxvTotal() { //Toda vez que adicionar um produto, e desmarcar , o txv total mostra o total dos itens selecionados.

        // Sums TOTAL_ITEM_SELECIONADO over every row of the produto table with a positive total,
        // not only the products in lista. If the query fails or returns no row, the label shows
        // zero.
        double tot_item = 0.00;
        String sql = "Select Sum(TOTAL_ITEM_SELECIONADO) As total from produto "+
                " where TOTAL_ITEM_SELECIONADO > 0 ";
        try {
            Cursor dados =dbSQLite.rawQuery(sql,null);
            if(dados.moveToFirst()){
                tot_item = dados.getDouble(0);
            }
            dados.close();
        }catch (Exception e){
        }

        // In a period-decimal locale, 1234.5 becomes "1234.50" and then "R$ 1234,50".
        String texto = formatoMoeda.format(tot_item).replace(".",",");
        texto = "R$ "+texto;
        txvTotSelecionado.setText(texto);


    }

    /**
     * The local list holds the discount tiers of one product and hides the lista field inside this
     * method. The tiers are shown grouped in an ExpandableListView.
     */
    private void MostrarDescontoProgressivo(int idProduto) {

        List<ProdDescontoProgressivo> lista = descontoProgressivoDAO.GetDescontoProgList(idProduto);

        ProdDescProgExpandeblaAdapter adapter = new ProdDescProgExpandeblaAdapter(contexto,lista);

        AlertDialog.Builder builder  = new AlertDialog.Builder(contexto);
        builder.setTitle("Desconto progressivo");
        LayoutInflater inflater = LayoutInflater.from(contexto);
        View layout = inflater.inflate(R.layout.model_desc_prog,null);

        builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(layout);
        ExpandableListView listDescProg = (ExpandableListView) layout.findViewById(R.id.listDescProg);
        listDescProg.setAdapter(adapter);
        // Stored in the shared alertDialog field, like the other simple dialogs.
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Opens the price dialog for the row whose position is v's id, with v's tag as its
     * ProdutosSelecionados. Both the menu icon and txvPrecoProd are set up that way. The dialog
     * shows the base price and the minimum price. Confirming validates the typed price, then
     * stores it in the item and in the table with the current quantity.
     */
    private void OpenModalChangePrice(View v) {

        v.setId(v.getId());
        ProdutosSelecionados prod = (ProdutosSelecionados) v.getTag();
        final int position = v.getId();
        double percentMaxDesconto = lista.get(position).getPercentMaxDesc();

        // The base price is the original price when no price table is set, and the table price
        // otherwise. A table price of zero or less falls back to the original price.
        if (iTabPreco == 0) {

            this.fPreco = lista.get(position).getPreco_original();

        } else {

            this.fPreco = prodTabPrecoDAO.GetPrecoPorTabela(iTabPreco, lista.get(v.getId()).getId());

        }
        if (this.fPreco <= 0) this.fPreco = prod.getPreco_original();



        // With a maximum discount the minimum is rounded, so 50 with 10% gives 45.00. The
        // price-table branch runs only when that percentage is not positive, so there the minimum
        // equals the base price. With no table and no discount the minimum is 0.
        if (lista.get(v.getId()).getPercentMaxDesc() > 0) {

            this.fPrecoMinimo = Util.arredondar((fPreco - ((fPreco * percentMaxDesconto) / 100)), 2, 0);

        } else if (iTabPreco > 0) {

            if (percentMaxDesconto > 0) {
                this.fPrecoMinimo = (fPreco - ((fPreco * percentMaxDesconto) / 100));
            } else this.fPrecoMinimo = fPreco;

        } else this.fPrecoMinimo = 0;

        double qtd_item = lista.get(v.getId()).getQtd_selecionado();
        View body = LayoutInflater.from(activity).inflate(R.layout.model_alterar_preco, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(contexto);
        View header = inflater.inflate(R.layout.model_dialog_header, null);

        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_money_white));
        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Alterar preço");
        alertDialogBuilder.setCustomTitle(header);
        alertDialogBuilder.setView(body);

        final EditText txtPrecoVenda = (EditText) body.findViewById(R.id.txtPrecoVenda);
        TextView txvVlMinimoVenda = (TextView) body.findViewById(R.id.txvVlMinimoVenda);
        TextView txvPrecoVenda = (TextView) body.findViewById(R.id.txvPrecoVenda);

        Button btnCancelaAlteraPreco = (Button) body.findViewById(R.id.btnCancelaAlteraPreco);

        Button btnAlteraPreco = (Button) body.findViewById(R.id.btnAlteraPreco);

        txvPrecoVenda.setText("Preço de venda: " + Util.FormatarValor((fPreco)));

        txtPrecoVenda.addTextChangedListener(new MoneyTextWatcher(txtPrecoVenda,null));

        txvVlMinimoVenda.setText("Preço mínimo: " + Util.FormatarValor(this.fPrecoMinimo));

        // The keyboard is opened on the price field as soon as the dialog is built.
        Util.mostrarTeclado(txtPrecoVenda, (Activity) contexto);

        btnCancelaAlteraPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btnAlteraPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TotSelecionado -= TotOld;
                double fQtde = prod.getQtd_selecionado();

                try {
                    // Keeps only the digits and divides by 100. Text showing "12,34" becomes
                    // 12.34, "1.234,56" becomes 1234.56, and text with no digits becomes 0.
                    String xPreco = txtPrecoVenda.getText().toString().replaceAll("\\D","").trim();
                    fPreco = Double.parseDouble(xPreco) /100;
                }catch (Exception e) {
                    fPreco = 0;
                }

                // The minimum is checked first. With a minimum of 0, an empty entry passes that
                // check and is caught by the zero-price check instead.
                if(fPreco < fPrecoMinimo){
                    Util.msgError(contexto,"Preço abaixo do valor mínimo " + Util.formatFloat("0.00",fPrecoMinimo,true)+ " preço informado "+Util.formatFloat("0.00",fPreco,true), "Atenção");
                } else if(fPreco <=0 ){
                    Util.msgError(contexto,"Preço do produto não definido ", "Atenção");
                }else{

                    // The accepted price is set on the item and stored with the current quantity.
                    // The total is rounded to two places, so 3 × 12.34 = 37.02.
                    lista.get(position).setPreco(fPreco);
                    double tot_item = Util.arredondar(fPreco * fQtde,2,0);
                    try {
                        produtoDAO.updateDadosProdSelecionado(fQtde,tot_item,fPreco,lista.get(position).getId());
                    } catch (Exception e) {
                    }

                    setTxvTotal();
                    notifyDataSetChanged();
                    alertDialog.dismiss();

                }

            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Makes the ListView call getView again for its visible rows, rebuilding them from lista.
     */
    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    /**
     * view must carry the row position as its id, as the menu icon does. The field opens with the
     * current note. Confirming writes the text to the database through updateObsItem and to the
     * list item, then rebuilds the rows. The new text replaces the old note, and an empty text
     * clears it.
     */
    public void OpenModalSetObs(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

        View body = LayoutInflater.from(contexto).inflate(R.layout.model_edit_obs, null);
        EditText txtObsItem = (EditText) body.findViewById(R.id.txtObsItem);

        Button btnCancelarObs = (Button) body.findViewById(R.id.btnCancelarObs);
        Button btnConfirmarObs = (Button) body.findViewById(R.id.btnConfirmarObs);

        btnCancelarObs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btnConfirmarObs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewClick) {
                if(produtoDAO == null)produtoDAO = new ProdutoDAO(contexto,dbSQLite);
                produtoDAO.updateObsItem(
                        lista.get(view.getId()).getId(),
                        txtObsItem.getText().toString()
                );
                lista.get(view.getId()).setObsItem(txtObsItem.getText().toString());
                notifyDataSetChanged();
                alertDialog.dismiss();
            }
        });

        txtObsItem.setText(lista.get(view.getId()).getObsItem());
        builder.setView(body);
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Opens the quantity prompt for the row whose position is view's id, prefilled only when qtd
     * is above zero. Products flagged not to be sold in fractions get an integer-only keyboard.
     * Confirming parses the entry and passes it to ConfirmaQtdItem, which closes the dialog only
     * on success.
     */
    private void OpenModalChangeQuantity(View view,double qtd){
        final int posicaoQtde = view.getId();
        fPreco = lista.get(view.getId()).getPreco();
        View promptsView = LayoutInflater.from(activity).inflate(R.layout.altera_quantidade, null);
        View header = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header,null);
        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);
        txvHeaderTitle.setText("Alterar Quantidade");
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto,R.drawable.ic_edit));
        alertDialogBuilder.setCustomTitle(header);

        final EditText txtQtdItem = (EditText) promptsView.findViewById(R.id.editQuantidadeItem);
        if(qtd > 0){
            txtQtdItem.setText(String.valueOf(qtd));
        }
        if(lista.get(view.getId()).isNaoVenderFracionado()) {
            txtQtdItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else txtQtdItem.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

        Button btnConfirmaQtde = (Button) promptsView.findViewById(R.id.btnAlterarItem);

        Button btnCancelaQtde = (Button) promptsView.findViewById(R.id.btnAbortarItem);

        btnCancelaQtde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btnConfirmaQtde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewClick) {
                // A comma is accepted as the decimal separator. Empty or non-numeric input is
                // rejected before ConfirmaQtdItem runs.
                double qtdItem;
                try {
                    qtdItem = Double.parseDouble(txtQtdItem.getText().toString().replace(",","."));
                } catch (NumberFormatException e) {
                    Util.msgError(contexto, "Quantidade inválida", "Atenção");
                    return;
                }
                 ConfirmaQtdItem(qtdItem,posicaoQtde);
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Validates a typed quantity against the multiplier and chooses the tier price or the item
     * price. It stores the quantity in the list and quantity, total and price in the table, then
     * refreshes the total and the rows. A rejected quantity returns before anything changes and
     * leaves the dialog open.
     */
    private void ConfirmaQtdItem(double qtdItem, int posicao){

        double tot_item = 0;
        TotSelecionado -= TotOld;

        // A multiplier of 6 accepts 12 and rejects 10. A quantity of 0 always passes, since only
        // positive quantities are checked. A multiplier of 1 or less skips the check.
        boolean isMultiplo = qtdItem % lista.get(posicao).getMultiplicador() == 0 ;

        if(qtdItem > 0 && lista.get(posicao).getMultiplicador() > 1 && !isMultiplo){
            Util.msgError(contexto,"Quantidade inválida. A quantidade deverá ser múltiplo de "+ lista.get(posicao).getMultiplicador(), "Atenção");
            return;
        }

        // Unlike setaEditQtde, this also sets the item's progressive flag. getView uses that flag
        // to choose the displayed price and to show or hide the tier link.
        if (descontoProgressivoDAO.getByProduto(lista.get(posicao).getId(), (int) qtdItem).getId() == 0) {
            fPreco = Util.arredondar(lista.get(posicao).getPreco(), 2, 0);
            lista.get(posicao).setPrecoDescProgressivo(0);
            lista.get(posicao).setDescontoProgressivo(false);
        } else {
            fPreco = Util.arredondar(
                    descontoProgressivoDAO.getByProduto(lista.get(posicao).getId(), (int) qtdItem).getPrecoVenda()
                    , 2, 0
            );
            if(fPreco == 0){
                lista.get(posicao).setDescontoProgressivo(false);
                fPreco = Util.arredondar(lista.get(posicao).getPreco(), 2, 0);
                lista.get(posicao).setPrecoDescProgressivo(0);
            }else{
                lista.get(posicao).setPrecoDescProgressivo((float) fPreco);
                lista.get(posicao).setDescontoProgressivo(true);
            }


        }
        lista.get(posicao).setQtd_selecionado(qtdItem);

        if(lista.get(posicao).isDescontoProgressivo()){
        }
        // The total is rounded to two places, so 12 × 4.99 = 59.88.
        tot_item =  Util.arredondar(fPreco * qtdItem,2,0);
        try {
            produtoDAO.updateDadosProdSelecionado(qtdItem,(float)tot_item,fPreco,lista.get(posicao).getId());
        } catch (Exception e) {

        }
        setTxvTotal();
        notifyDataSetChanged();
        alertDialog.dismiss();
    }





    /**
     * Lets the user pick one fraction from CarcacaFracaoItem.getList() for a carcass item. The
     * adapter receives the item's multiplier and price, and the dialog can only be closed with its
     * buttons.
     */
    private void openModalAddCarcaca(final int posicao){

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        LayoutInflater layoutInflater = LayoutInflater.from(contexto);
        View header = layoutInflater.inflate(R.layout.model_dialog_header,null);
        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        TextView txvHeaderTitle =(TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText(lista.get(posicao).getDescricao());
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto,R.drawable.ic_add_item));
        builder.setCustomTitle(header);
        View body = layoutInflater.inflate(R.layout.model_add_carcaca_item_pedido,null);
        final ListView listViewAddCarcaca = (ListView) body.findViewById(R.id.listViewAddCarcaca);
        final Button btnConfirmarCarcaca = (Button) body.findViewById(R.id.btnConfirmarCarcaca);
        final Button btnCancelarCarcaca = (Button) body.findViewById(R.id.btnCancelarCarcaca);
        final List<CarcacaFracaoItem> listaQtdCarcas = CarcacaFracaoItem.getList();
        btnConfirmarCarcaca.setTag(lista.get(posicao));
        btnConfirmarCarcaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isSelected = false;
                ProdutosSelecionados produtosSelecionado =
                        (ProdutosSelecionados) v.getTag();
                // Only the first selected fraction is applied, since the loop breaks right after
                // it.
                for(CarcacaFracaoItem item : adapter.getLista()){

                    if(item.isSelecionado()){
                        isSelected = true;
                        // The quantity is the fraction times the multiplier, so 0.5 with a
                        // multiplier of 120 gives 60. The total is 60 × price, and the raw
                        // fraction is kept in qtdFrigorifico.
                        lista.get(posicao).setQtd_selecionado(item.getQtd().doubleValue() * lista.get(posicao).getMultiplicador());
                        lista.get(posicao).setPreco(lista.get(posicao).getPreco());
                        lista.get(posicao).setTotalSelecionado(lista.get(posicao).getQtd_selecionado() * lista.get(posicao).getPreco());
                        lista.get(posicao).setQtdFrigorifico(item.getQtd().doubleValue());

                        // Stored in the table with the tier flag off, so carcass quantities never
                        // use a tier price.
                        produtoDAO.updateTotais(
                                lista.get(posicao).getId(),
                                lista.get(posicao).getQtd_selecionado(),
                                lista.get(posicao).getTotalSelecionado(),
                                lista.get(posicao).getPreco(),
                                false
                        );
                        // The app note is read from the database by the tagged product's id. The
                        // built note is then written back to the database only.
                        String obsItem = produtoDAO.getById(produtosSelecionado.getId()).getObsItemAppAndroid();

                        if(obsItem != null && !obsItem.isEmpty()) {
                            // The observation counts fraction × 2, printed with one decimal, so
                            // fraction 0.5 prints "1.0". The singular word is used only when the
                            // printed count equals 1. Any existing app observation is kept after the
                            // count.
                            obsItem = Util.formatFloat("0.0",(item.getQtd().doubleValue() * 2),false) +" " + obsItem;
                        }else obsItem = Util.formatFloat("0.0",(item.getQtd().doubleValue() * 2),false) + (item.getQtd().doubleValue() * 2 == 1 ? " carcaça" : " carcaças");
                        produtoDAO.updateObsItem(lista.get(posicao).getId(), obsItem);

                        setTxvTotal();
                        notifyDataSetChanged();
                        break;
                    }
                }
                // With no fraction selected, an error is shown and the dialog stays open.
                if(!isSelected){
                    Util.msgError(contexto,"Nenhuma quantidade selecionada","Atenção");
                    return;
                }

                addCarcacaDialog.dismiss();
            }
        });
        btnCancelarCarcaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addCarcacaDialog.dismiss();

            }
        });
        // Assigned after the confirm listener is created. The listener reads this field when
        // clicked, so it always uses the adapter of this dialog.
        adapter = new AddCarcacaItemPedidoAdapter(
                contexto,listaQtdCarcas,
                lista.get(posicao).getMultiplicador(),
                BigDecimal.valueOf(lista.get(posicao).getPreco())
        );
        listViewAddCarcaca.setAdapter(adapter);

        builder.setView(body);
        addCarcacaDialog = builder.create();
        addCarcacaDialog.setCancelable(false);
        addCarcacaDialog.show();
    }



}
