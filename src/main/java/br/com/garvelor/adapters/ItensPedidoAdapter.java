/*
 * An Android list adapter that shows the items of one sales order, one row each, with code,
 * description, quantity, unit price, total and an optional note. For rows of business type "C" it
 * also draws a grid of quantities by colour and size. Each row has a popup menu that edits or
 * deletes the item (both passed to ActivityPedidoClientes) or changes its note or unit price in
 * place. Every database access opens a new Conexao in the shared conexao/dbSQLite fields and
 * closes it in a finally block. Price changes save the item's totals and then recompute and save
 * the order's gross and net totals.
 */
package br.com.garvelor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ItemPedidoAux;
import br.com.garvelor.util.MoneyTextWatcher;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import com.github.joelarmah.currency.CurrencyEditText;

import java.text.NumberFormat;
import java.util.List;

public class ItensPedidoAdapter extends BaseAdapter {

    private Context contexto;
    private List<ItensPedido> listaPedidos;
    private NumberFormat formatoValor, formatoMoeda;
    /**
     * Dialog opened by AbrirMenuOpcoes; its buttons dismiss it after acting, so it must be
     * assigned before any of them can be clicked.
     */
    private AlertDialog alertDialog;
    private ItemGradePedidoDAO itemGradePedidoDAO;
    private List<Tamanho> tamanhosPedido;
    private String ramoAtividade;
    /**
     * Replaced by every method that reads or writes the database and closed at the end of that
     * same method, so no open handle lasts between calls.
     */
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private PedidoDAO pedidoDAO;
    private ConfigGeralDAO configGeralDAO;
    private ItensPedidoDAO itemPedidoDAO;
    private ConfigGeralBean configGeralBean;
    /**
     * Whether the salesperson set in the general configuration may change sale prices; it enables
     * the price menu entry and the price button.
     */
    private boolean isAlteraPrecoVenda;
    /**
     * True when the order of the listed items has status "ENVIADO"; each row's menu button is then
     * hidden, so a sent order can't be changed from this list.
     */
    private boolean pedidoEnviado;
    /**
     * Minimum allowed unit price for the price dialog now open. It is set when the dialog is built
     * and read when its confirm button is clicked; zero means no minimum is enforced.
     */
    private double vlPrecoMinimo = 0.00;
    /**
     * Held as a field because the confirm and cancel listeners are attached before create() runs
     * and read this field only when clicked, after it has been assigned.
     */
    private AlertDialog dialogAlteraPreco;

    /**
     * Works out the two permission flags once, up front. With an empty list no database is opened
     * and both flags stay false.
     */
    public ItensPedidoAdapter(List<ItensPedido> listaPedidos, Context contexto, String ramoAtividade, List<Tamanho> tamanhosPedido) {
        this.contexto = contexto;
        this.listaPedidos = listaPedidos;
        this.ramoAtividade = ramoAtividade;
        this.tamanhosPedido = tamanhosPedido;
        // formatoValor prints quantities with the locale's default fraction digits; formatoMoeda
        // always shows exactly two decimals for prices.
        formatoValor = NumberFormat.getNumberInstance();
        formatoMoeda = NumberFormat.getNumberInstance();
        formatoMoeda.setMinimumFractionDigits(2);
        formatoMoeda.setMaximumFractionDigits(2);
        if (!listaPedidos.isEmpty()) {
            try {
                conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                dbSQLite = conexao.getReadableDatabase();
                pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
                UsuarioDAO usuarioDAO = new UsuarioDAO(contexto, dbSQLite);
                // Looks up the user whose id is the configured salesperson and enables price
                // changes only when its altera_preco flag is exactly "S".
                isAlteraPrecoVenda = "S".equals(usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getAltera_preco());
                // All rows are taken to belong to the order of the first item, so only that
                // order's status is read.
                pedidoEnviado = "ENVIADO".equals(pedidoDAO.getPedido(listaPedidos.get(0).getId()).getStatus());
            } finally {
                dbSQLite.close();
            }
        }
    }

    @Override
    public int getCount() {
        return listaPedidos.size();
    }

    @Override
    public Object getItem(int i) {
        return listaPedidos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id; the menu handlers find items by position as well.
        return i;
    }

    @Override
    public View getView(final int posicao, View view, ViewGroup viewGroup) {
        final ItensPedido item = listaPedidos.get(posicao);
        View v = LayoutInflater.from(contexto).inflate(R.layout.model_list_itens_pedido, null);
        // The colour/size grid is built only for business type "C", and it opens its own database
        // connection for each row drawn.
        if ("C".equals(ramoAtividade))
            MontarGrade(item, v);
        TextView txvIdProduto = v.findViewById(R.id.txvmodelIdproduto);
        TextView txvDescProduto = v.findViewById(R.id.txvmodelDescproduto);
        TextView txvQtdProduto = v.findViewById(R.id.txvmodelQtdeproduto);
        TextView txvUnitProduto = v.findViewById(R.id.txvmodelUnitproduto);
        TextView txvTotProduto = v.findViewById(R.id.txvmodelTotproduto);
        TextView txvObsItem = v.findViewById(R.id.txvObsItem);

        // The button's id is replaced by the row position so that its click listener can find the
        // item through view.getId().
        ImageButton menuItemPedido = v.findViewById(R.id.menuItemPedido);
        if(pedidoEnviado){
            menuItemPedido.setVisibility(View.GONE);
        }
        menuItemPedido.setId(posicao);

        // Inactive items get light-red, struck-through code and description text, plus a suffix in
        // the description.
        if (item.isInativo()) {
            txvIdProduto.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_claro));
            txvIdProduto.setPaintFlags(txvIdProduto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            txvDescProduto.setTextColor(ContextCompat.getColor(contexto, R.color.vermelho_claro));
            txvDescProduto.setPaintFlags(txvIdProduto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txvDescProduto.setText(item.getDescricao() + " - produto inativo ou sem estoque");
        } else
            txvDescProduto.setText(item.getDescricao());

        menuItemPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MenuBuilder menuBuilder = new MenuBuilder(contexto);
                MenuInflater inflater = new MenuInflater(contexto);
                inflater.inflate(R.menu.menu_item_pedido, menuBuilder);
                MenuCompat.setGroupDividerEnabled(menuBuilder, true);
                // Menu entry 0 is disabled for items flagged isCarcaca, and entry 1 follows the
                // price-change permission; these indices depend on the order of entries in the
                // menu resource.
                menuBuilder.getItem(0).setEnabled(!listaPedidos.get(view.getId()).isCarcaca());
                menuBuilder.getItem(1).setEnabled(isAlteraPrecoVenda);
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            // Editing and deleting are handed to the hosting activity, so the
                            // adapter's context must be an ActivityPedidoClientes or the cast
                            // fails.
                            case R.id.menu_item_editar:
                                ((ActivityPedidoClientes) contexto).EditarItem(item, posicao);
                                break;
                            case R.id.menu_item_obs:
                                AdicionarObservacao(posicao);
                                break;
                            case R.id.menu_alterar_preco:
                                AlterarPreco(posicao);
                                break;
                            case R.id.menu_item_excluir:
                                ((ActivityPedidoClientes) contexto).ExcluirItem(posicao, item.getNitem());
                                break;
                        }
                        return true;
                    }
                    @Override
                    public void onMenuModeChange(MenuBuilder menu) { }
                });
                MenuPopupHelper optionsMenu = new MenuPopupHelper(contexto, menuBuilder, view);
                optionsMenu.setForceShowIcon(true);
                optionsMenu.show();
            }
        });

        ItemPedidoAux itemPedidoAux = new ItemPedidoAux();
        itemPedidoAux.setIdPedido(item.getId());
        itemPedidoAux.setNitem(item.getNitem());
        itemPedidoAux.setObsItem(item.getObsItem());
        // The note line is shown only when the trimmed note is non-empty; a null or blank note
        // hides it.
        if (item.getObsItem() != null && !"".equals(item.getObsItem().trim())) {
            txvObsItem.setText("Observação: " + item.getObsItem().trim());
            txvObsItem.setVisibility(View.VISIBLE);
        } else
            txvObsItem.setVisibility(View.GONE);

        // Type "C" shows the barcode alone. Other types show the product code followed by " - ",
        // with the description in its own view beside it.
        if ("C".equals(ramoAtividade)) {
            txvIdProduto.setText(String.valueOf(item.getCodbarra()));
        } else
            txvIdProduto.setText(String.valueOf(item.getCodprod()) + " - ");

        txvQtdProduto.setText(formatoValor.format(item.getQtde()));
        // Unit price and total use the two-decimal format, so 12.5 shows as "R$ 12.50" (decimal
        // sign depends on the locale).
        txvUnitProduto.setText("R$ " + formatoMoeda.format(item.getUnitario()));
        txvTotProduto.setText("R$ " + formatoMoeda.format(item.getTotal()));
        return v;
    }

    /**
     * Opens a dialog prefilled with the item's current note. Confirming saves the new text to the
     * list entry and to the database, keyed by order id and item number, then redraws the list.
     */
    private void AdicionarObservacao(final int posicao) {
        final AlertDialog.Builder builderObs = new AlertDialog.Builder(contexto);
        View header = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog = header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_message_white));
        TextView txvHeaderTitle = header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Observação do item");

        builderObs.setCustomTitle(header);

        View body = LayoutInflater.from(contexto).inflate(R.layout.model_altera_obs_item, null);
        builderObs.setView(body);
        final AlertDialog alertDialogObs = builderObs.create();

        final Button btnAlterarItem = body.findViewById(R.id.btnAlterarItem);
        final Button btnCancelaObs = body.findViewById(R.id.btnCancelaObs);
        final EditText txtObsItem = body.findViewById(R.id.txtObsItem);
        txtObsItem.setText(listaPedidos.get(posicao).getObsItem());

        btnCancelaObs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogObs.dismiss();
            }
        });

        btnAlterarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listaPedidos.get(posicao).setObsItem(txtObsItem.getText().toString());
                try {
                    conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();
                    itemPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
                    listaPedidos.get(posicao).setObsItem(txtObsItem.getText().toString());

                    itemPedidoDAO.updateObsItem(listaPedidos.get(posicao).getId(),
                            listaPedidos.get(posicao).getNitem(), txtObsItem.getText().toString());

                } finally {
                    dbSQLite.close();
                }
                // Redrawing makes getView show the new note line, or hide it when the note is now
                // blank.
                notifyDataSetChanged();
                alertDialogObs.dismiss();
            }
        });
        alertDialogObs.show();
    }

    /**
     * Shows the product's reference price and, when a maximum discount applies, the minimum
     * allowed price. On confirm it checks the new price, recomputes the item total and saves both
     * the item and the order totals.
     */
    private void AlterarPreco(final int posicao) {

        final ItensPedido item = listaPedidos.get(posicao);
        AlertDialog.Builder builderAlteraPreco = new AlertDialog.Builder(contexto);

        View header = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog = header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_money_white));
        TextView txvHeaderTitle = header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Alterar preço");

        builderAlteraPreco.setCustomTitle(header);

        View layout = LayoutInflater.from(contexto).inflate(R.layout.model_alterar_preco, null);
        builderAlteraPreco.setView(layout);

        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        final Button btnAlteraPreco = layout.findViewById(R.id.btnAlteraPreco);
        final TextView txvVlMinimoVenda = layout.findViewById(R.id.txvVlMinimoVenda);

        final Button btnCancelaAlteraPreco = layout.findViewById(R.id.btnCancelaAlteraPreco);
        final EditText txtPrecoVenda = layout.findViewById(R.id.txtPrecoVenda);
        TextView txvPrecoVenda = layout.findViewById(R.id.txvPrecoVenda);

        txtPrecoVenda.addTextChangedListener(new MoneyTextWatcher(txtPrecoVenda, null));

        try {
            conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();
            ProdutoDAO produtoDAO = new ProdutoDAO(contexto, dbSQLite);
            pedidoDAO = new PedidoDAO(contexto, dbSQLite);
            ProdTabPrecoDAO prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, dbSQLite);
            final PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos.get(posicao).getId());
            final Produtos produto = produtoDAO.getById(item.getCodprod());

            // Reset each time because the field survives from earlier dialogs; without this an old
            // minimum could block a valid price.
            vlPrecoMinimo = 0.00;

            // A minimum is computed only when the product has a maximum discount percentage.
            // Otherwise no reference price is shown and any non-zero price is accepted.
            if (produto.getPercent_max_desc() > 0) {
                double vMaxDesc = produto.getPercent_max_desc();
                txvVlMinimoVenda.setVisibility(View.VISIBLE);

                // When the order has a price table, the table price for this product is the base;
                // when it doesn't, the sale price is only displayed and no minimum is set.
                if (pedidoBean.getId_tab_preco() > 0) {
                    double precoTabela = prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(), item.getCodprod());
                    if (precoTabela > 0) {
                        // Minimum equals table price less the discount share: table price 50.00
                        // with a 10% maximum discount gives 50.00 − 5.00 = 45.00.
                        vlPrecoMinimo = precoTabela - ((produto.getPercent_max_desc() * precoTabela) / 100);
                        txvPrecoVenda.setText("Preço de venda: " + Util.FormatarValor(precoTabela));
                    } else {
                        // Without a table price for the product, the product's own sale price is
                        // the base: 80.00 at 10% gives 72.00, passed through Util.arredondar.
                        vlPrecoMinimo = Util.arredondar(produto.getPreco_v() - ((produto.getPreco_v() * vMaxDesc) / 100), 2, 0);
                        txvPrecoVenda.setText("Preço de venda: " + Util.FormatarValor(produto.getPreco_v()));
                    }
                } else {
                    txvPrecoVenda.setText("Preço de venda: " + Util.FormatarValor(produto.getPreco_v()));
                }
            }

            if (vlPrecoMinimo > 0.00) {
                txvVlMinimoVenda.setVisibility(View.VISIBLE);
                txvVlMinimoVenda.setText("Preço mínimo: " + Util.formatFloat("0.00", vlPrecoMinimo, true));
            }

        } finally {
            dbSQLite.close();
        }

        // The field starts with the current unit price in two decimals, and MoneyTextWatcher
        // formats what the user types.
        String xUnitario = numberFormat.format(item.getUnitario());
        txtPrecoVenda.setText(xUnitario);

        btnAlteraPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the shown money text into a plain decimal by removing the thousands
                // points, changing the decimal comma to a point and dropping currency symbols and
                // spaces: "R$ 1.234,56" becomes "1234.56".
                String xValor = txtPrecoVenda.getText().toString().trim().replace(".", "").replace(",", ".").replace("R$","").replace("$","").replaceAll("\\s+", "");

                if (xValor.isEmpty()) {
                    Util.msgError(contexto, "Valor informado inválido. ", "Atenção");
                    return;
                }

                double valor = Double.parseDouble(xValor.trim());

                // A zero price is rejected, just like empty input, and the dialog stays open.
                if (valor == 0) {
                    Util.msgError(contexto, "Valor informado inválido. ", "Atenção");
                    return;
                }

                // Prices below the minimum are refused with a message that shows both values; with
                // no minimum (zero) this check is skipped.
                if (vlPrecoMinimo > 0.00) {
                    if (valor < vlPrecoMinimo) {
                        Util.msgError(contexto, "Preço abaixo do valor mínimo " +
                                Util.formatFloat("0.00", vlPrecoMinimo, true) + " preço informado " +
                                Util.formatFloat("0.00", valor, true), "Atenção");

                        return;
                    }
                }

                listaPedidos.get(posicao).setUnitario(valor);
                // Item total is unit price times quantity through Util.arredondar: 12.50 × 3 gives
                // 37.50.
                listaPedidos.get(posicao).setTotal(Util.arredondar(listaPedidos.get(posicao).getUnitario() * listaPedidos.get(posicao).getQtde(), 2, 0));
                try {
                    conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();
                    itemPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
                    pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                    // The item's new total, quantity and unit price are saved first, so the
                    // order's gross total read next already includes the change.
                    itemPedidoDAO.updateTotais(listaPedidos.get(posicao).getId(), listaPedidos.get(posicao).getNitem(),
                            listaPedidos.get(posicao).getTotal(), listaPedidos.get(posicao).getQtde(),
                                listaPedidos.get(posicao).getUnitario());

                    double newPedidoValue = itemPedidoDAO.getTotalBruto(listaPedidos.get(posicao).getId());

                    PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos.get(posicao).getId());
                    pedidoBean.setTotal_bruto(newPedidoValue);
                    // Net total is the new gross total minus the order's stored discount, so an
                    // existing discount is kept as an amount and not recomputed.
                    pedidoBean.setTotal_liquido(pedidoBean.getTotal_bruto() - pedidoBean.getDesconto());
                    pedidoDAO.update(pedidoBean);
                } finally {
                    dbSQLite.close();
                }
                notifyDataSetChanged();
                // Closes the dialog through the field that is assigned below, before show() is
                // called.
                dialogAlteraPreco.dismiss();
            }
        });

        btnCancelaAlteraPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlteraPreco.dismiss();
            }
        });

        dialogAlteraPreco = builderAlteraPreco.create();
        dialogAlteraPreco.show();
    }

    /**
     * Builds an older option dialog with edit, delete and change-price buttons for one item. It
     * stores the dialog in alertDialog, and every button closes that dialog after it acts.
     */
    private void AbrirMenuOpcoes(final ItensPedido itemPedido, final int posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle("Selecione uma opção");

        View layout = LayoutInflater.from(contexto).inflate(R.layout.model_menu_item, null);

        final Button btnEditar = layout.findViewById(R.id.btnEditar);
        final Button btnExcluir = layout.findViewById(R.id.btnExcluir);
        final Button btnAlterarPreco = layout.findViewById(R.id.btnAlterarPreco);

        builder.setView(layout);

        // Without the price permission, the change-price button is hidden.
        if (!isAlteraPrecoVenda)
            btnAlterarPreco.setVisibility(View.GONE);

        // The position is stored as the button's id, and the click handler uses that id again to
        // pick the item.
        btnAlterarPreco.setId(posicao);

        btnAlterarPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ItensPedido item = listaPedidos.get(view.getId());
                final AlertDialog.Builder builderAlteraPreco = new AlertDialog.Builder(contexto);
                builderAlteraPreco.setTitle("Alterar preço");

                View layout = LayoutInflater.from(contexto).inflate(R.layout.model_alterar_preco, null);
                builderAlteraPreco.setView(layout);

                final NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);

                final int posicao = view.getId();

                final Button btnAlteraPreco = layout.findViewById(R.id.btnAlteraPreco);
                final TextView txvVlMinimoVenda = layout.findViewById(R.id.txvVlMinimoVenda);
                final Button btnCancelaAlteraPreco = layout.findViewById(R.id.btnCancelaAlteraPreco);
                final CurrencyEditText txtPrecoVenda = layout.findViewById(R.id.txtPrecoVenda);

                // Sets the currency field to show no symbol or spacing, with "." as its separator.
                txtPrecoVenda.setCurrency("");
                txtPrecoVenda.setDelimiter(false);
                txtPrecoVenda.setSpacing(false);
                txtPrecoVenda.setDecimals(true);
                txtPrecoVenda.setSeparator(".");

                try {
                    conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();
                    ProdutoDAO produtoDAO = new ProdutoDAO(contexto, dbSQLite);
                    pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                    ProdTabPrecoDAO prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, dbSQLite);
                    PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos.get(posicao).getId());
                    Produtos produto = produtoDAO.getById(item.getCodprod());

                    vlPrecoMinimo = 0.00;

                    // Here the minimum comes only from the product's sale price less its maximum
                    // discount. When the product has no maximum discount, the else path also
                    // leaves the minimum at zero, so no limit applies.
                    if (produto.getPercent_max_desc() > 0) {
                        double vMaxDesc = produto.getPercent_max_desc();
                        txvVlMinimoVenda.setVisibility(View.VISIBLE);
                        vlPrecoMinimo = Util.arredondar(produto.getPreco_v() - ((produto.getPreco_v() *  vMaxDesc) / 100),2,0);
                    } else {
                        if (pedidoBean.getId_tab_preco() > 0) {
                            double precoTabela = prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(), item.getCodprod());
                            if (produto.getPercent_max_desc() > 0)
                                vlPrecoMinimo = precoTabela - ((produto.getPercent_max_desc() *  precoTabela) / 100);
                            else
                                vlPrecoMinimo = 0.00;
                        }
                    }

                    if (vlPrecoMinimo > 0.00) {
                        txvVlMinimoVenda.setVisibility(View.VISIBLE);
                        txvVlMinimoVenda.setText("Preço mínimo: " + Util.formatFloat("0.00", vlPrecoMinimo, true));
                    }

                } finally {
                    dbSQLite.close();
                }
                // Puts the current unit price into the field before the dialog is shown.
                String xUnitario = numberFormat.format(item.getUnitario());
                txtPrecoVenda.setText(xUnitario);

                btnAlteraPreco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation works as in AlterarPreco but reports through short toasts:
                        // empty or zero input is refused, and so is a price below the minimum.
                        String xValor = txtPrecoVenda.getText().toString().trim().replace(".", "").replace(",", ".").replaceAll("\\s+", "");
                        if (xValor == null || "".equals(xValor))
                            Toast.makeText(contexto, "Valor informado inválido.", Toast.LENGTH_SHORT).show();
                        else {
                            double valor = new Double(xValor.trim());
                            if (valor == 0)
                                Toast.makeText(contexto, "Valor informado inválido.", Toast.LENGTH_SHORT).show();
                            else {
                                if (vlPrecoMinimo > 0.00) {
                                    if (valor < vlPrecoMinimo) {
                                        Toast.makeText(contexto, "O valor informado é menor que o valor mínimo de venda.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                listaPedidos.get(posicao).setUnitario(valor);
                                listaPedidos.get(posicao).setTotal(Util.arredondar(listaPedidos.get(posicao).getUnitario() * listaPedidos.get(posicao).getQtde(),2,0));
                                try {
                                    conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                                    dbSQLite = conexao.getReadableDatabase();
                                    itemPedidoDAO = new ItensPedidoDAO(contexto, dbSQLite);
                                    pedidoDAO = new PedidoDAO(contexto, dbSQLite);
                                    itemPedidoDAO.updateTotais(listaPedidos.get(posicao).getId(), listaPedidos.get(posicao).getNitem(),
                                            listaPedidos.get(posicao).getTotal(), listaPedidos.get(posicao).getQtde(),
                                                listaPedidos.get(posicao).getUnitario());

                                    double newPedidoValue = itemPedidoDAO.getTotalBruto(listaPedidos.get(posicao).getId());

                                    PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos.get(posicao).getId());
                                    pedidoBean.setTotal_bruto(newPedidoValue);
                                    pedidoBean.setTotal_liquido(pedidoBean.getTotal_bruto() - pedidoBean.getDesconto());
                                    pedidoDAO.update(pedidoBean);
                                } finally {
                                    dbSQLite.close();
                                }
                                notifyDataSetChanged();
                                dialogAlteraPreco.dismiss();
                            }
                        }
                    }
                });

                btnCancelaAlteraPreco.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogAlteraPreco.dismiss();
                    }
                });

                dialogAlteraPreco = builderAlteraPreco.create();
                dialogAlteraPreco.show();
                // The option dialog closes once the price dialog is open, so the price dialog
                // stays as the only one on screen.
                alertDialog.dismiss();
            }
        });

        // Editing reads the position back from the button id; deleting uses the captured position
        // and the item number.
        btnEditar.setId(posicao);

        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityPedidoClientes) contexto).EditarItem(itemPedido, view.getId());
                alertDialog.dismiss();
            }
        });

        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityPedidoClientes) contexto).ExcluirItem(posicao, itemPedido.getNitem());
                alertDialog.dismiss();
            }
        });

        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Adds a grid under the row. A header line has a blank 200-pixel cell, then one 70-pixel size
     * label per order size; after it comes one line per colour present in the item, with its
     * quantity for each size. With sizes P, M, G and two colours, that is one header and two
     * colour lines of seven views each.
     */
    private void MontarGrade(ItensPedido item, View view) {
        LinearLayout container = view.findViewById(R.id.container_grade);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        try {
            conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();
            ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto, dbSQLite);
            CorDAO corDAO = new CorDAO(contexto, dbSQLite);
            // Only colours that have grade entries for this order id and item number get a line.
            List<Integer> cores = itemGradePedidoDAO.GetCoresGradeItem(item.getId(), item.getNitem());

            GridLayout gridLayout = new GridLayout(contexto);
            TextView txvBranco = new TextView(contexto);
            txvBranco.setWidth(200);
            gridLayout.addView(txvBranco);

            // Each size label is followed by a thin black divider, so the header and the quantity
            // lines keep the same cell order.
            for (int i = 0; i < tamanhosPedido.size(); i++) {
                TextView txvTamanho = new TextView(contexto);
                txvTamanho.setWidth(70);
                txvTamanho.setText(tamanhosPedido.get(i).getDescricao().trim());
                txvTamanho.setVisibility(View.VISIBLE);
                txvTamanho.setGravity(Gravity.CENTER);
                gridLayout.addView(txvTamanho);
                gridLayout.addView(bordaDireita());
            }
            container.addView(gridLayout);

            // Each colour gets its own GridLayout, added to the container after the header in the
            // order the DAO returns colours.
            for (int i = 0; i < cores.size(); i++) {
                gridLayout = new GridLayout(contexto);
                txvBranco = new TextView(contexto);
                txvBranco.setTextSize(10f);
                txvBranco.setWidth(200);

                txvBranco.setText(corDAO.getById(cores.get(i)).getDescricao());
                gridLayout.addView(txvBranco);
                for (int j = 0; j < tamanhosPedido.size(); j++) {
                    TextView txvQtdGrade = new TextView(contexto);
                    txvQtdGrade.setWidth(70);
                    // One query runs per colour and size pair, so the number of lookups equals
                    // colours times sizes for each row drawn.
                    int qtdGrade = itemGradePedidoDAO.getQtdPorGrade(item.getId(), item.getNitem(), cores.get(i), tamanhosPedido.get(j).getId());
                    // Zero quantities are left blank, so only filled grid cells show numbers.
                    String xQtde = (qtdGrade > 0 ? String.valueOf(qtdGrade) : "");

                    txvQtdGrade.setText(xQtde);
                    txvQtdGrade.setVisibility(View.VISIBLE);
                    txvQtdGrade.setGravity(Gravity.CENTER);
                    gridLayout.addView(txvQtdGrade);
                    gridLayout.addView(bordaDireita());
                }
                container.addView(gridLayout);
            }
        } finally {
            // Closed only after the loops end, because the colour and quantity lookups inside them
            // still use the connection.
            dbSQLite.close();
        }
    }

    /**
     * Returns a black block 2 pixels wide and 40 pixels high that acts as a vertical divider
     * between grid cells; a new one is made each time because a view can have only one parent.
     */
    private LinearLayout bordaDireita(){
        LinearLayout linearLayout = new LinearLayout(contexto);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                2, 40);
        linearLayout.setLayoutParams(lp);
        linearLayout.setBackgroundColor(Color.BLACK);
        return linearLayout;
    }
}
