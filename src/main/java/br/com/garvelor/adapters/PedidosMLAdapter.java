/*
 * Renders a selectable list of orders, showing each order's number, date, net value, time, client
 * address, delivery and failure flags, and a comma-joined SKU line; a link on each row opens a
 * dialog with that order's items. getView uses a view holder: a new row has its views found once
 * by loadComponents and stored as its tag. Checkbox clicks write the choice back into the
 * PedidoBean and refresh the list, so the selection lives in the beans and not in the views. The
 * SKU buffer, the item adapter and the last dialog are fields shared by every row.
 */
package br.com.garvelor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal"})
public class PedidosMLAdapter extends BaseAdapter {

    private Context context;
    private List<PedidoBean> pedidosList;
    // One buffer is reused for every row's SKU text. It is cleared at the start of each build, so
    // its content only holds during a single getView.
    private StringBuilder skuStrList;
    // Holds the dialog most recently created by OpenModalVerItensPedido; the close button
    // dismisses whichever dialog this field points to.
    private AlertDialog modalItensPedido;
    // Created when the first dialog opens and then pointed at another order's items on later
    // opens.
    private ItensRecompraAdapter itensMLAdapter;

    // Caches a row's views so findViewById only runs when the row is first inflated.
    private class PedidosMLHolder {
        TextView txvNumPedidoML;
        TextView txvDataPedidoML;
        TextView txvValorPedidoML;
        TextView txvHorasPedidoML;
        TextView txvNomeClientePedidoML;
        TextView txvEndClientePedidoML;
        TextView txvBairroClientePedidoML;
        TextView txvNumClientePedidoML;
        TextView txvCidUFClientePedidoML;
        TextView txvTipoEntregaPedidoML;
        TextView txvFalhaSkuPedidoML;
        TextView txvPendenteConfirmacaoPedidoML;
        TextView txvSkuList;
        TextView txvVerItens;
        CheckBox checkSelecionar;
    }

    public PedidosMLAdapter(Context context, List<PedidoBean> pedidosList) {
        this.context = context;
        this.pedidosList = pedidosList;
        this.skuStrList = new StringBuilder();
    }

    @Override
    public int getCount() {
        return pedidosList.size();
    }

    @Override
    public Object getItem(int position) {
        return pedidosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PedidosMLHolder viewHolder;

        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the row to it.
            convertView = LayoutInflater.from(context).inflate(R.layout.model_pedidos_ml_adapter, parent, false);
            viewHolder = new PedidosMLHolder();

            loadComponents(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PedidosMLHolder) convertView.getTag();
        }

        // The checked state is restored from the bean on every bind, because a recycled row would
        // otherwise show the previous order's tick.
        viewHolder.checkSelecionar.setChecked(pedidosList.get(position).isSelecionado());
        // The position is stored as the checkbox's view id so the click listener can find the
        // right bean. The holder keeps the reference, so the original resource id isn't needed
        // after inflation.
        viewHolder.checkSelecionar.setId(position);
        viewHolder.checkSelecionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds the rows so every checkbox matches its bean again.
                pedidosList.get(v.getId()).setSelecionado(((CheckBox) v).isChecked());
                notifyDataSetChanged();
            }
        });

        // Visibility is set in both branches because a recycled row keeps whatever the previous
        // order left.
        if (pedidosList.get(position).isPendenteConfirmacao()) {
            viewHolder.txvPendenteConfirmacaoPedidoML.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txvPendenteConfirmacaoPedidoML.setVisibility(View.GONE);
        }

        viewHolder.txvNumPedidoML.setText("Pedido: " + pedidosList.get(position).getNumPedidoML());
        viewHolder.txvDataPedidoML.setText("Data: " + Util.dateToStrPt(pedidosList.get(position).getData()));
        viewHolder.txvValorPedidoML.setText("Valor: " + Util.FormatarValor(pedidosList.get(position).getTotal_liquido()));
        viewHolder.txvHorasPedidoML.setText("Horas: " + Util.formatTime(pedidosList.get(position).getHoras()));

        viewHolder.txvNomeClientePedidoML.setText("Cliente: " + pedidosList.get(position).getClienteML().getNome());
        viewHolder.txvEndClientePedidoML.setText("Rua: " + pedidosList.get(position).getClienteML().getEndereco());
        viewHolder.txvBairroClientePedidoML.setText("Bairro: " + pedidosList.get(position).getClienteML().getBairro());
        viewHolder.txvNumClientePedidoML.setText("Número: " + pedidosList.get(position).getClienteML().getNumero());
        viewHolder.txvCidUFClientePedidoML.setText("Cidade/UF: " + pedidosList.get(position).getClienteML().getCidade() + " - " + pedidosList.get(position).getClienteML().getUf());

        if (pedidosList.get(position).isPedidoMLFull()) {
            viewHolder.txvTipoEntregaPedidoML.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txvTipoEntregaPedidoML.setVisibility(View.GONE);
        }

        // When isFalhaCodProdML is true, the failure label is shown and the checkbox is hidden, so
        // that order can't be ticked from this row.
        if (pedidosList.get(position).isFalhaCodProdML()) {
            viewHolder.txvFalhaSkuPedidoML.setVisibility(View.VISIBLE);
            viewHolder.checkSelecionar.setVisibility(View.GONE);
        } else {
            viewHolder.txvFalhaSkuPedidoML.setVisibility(View.GONE);
            viewHolder.checkSelecionar.setVisibility(View.VISIBLE);
        }

        skuStrList.delete(0, skuStrList.length());
        skuStrList.append("Sku: ");
        // For items with SKUs A1 and B2 the buffer becomes "Sku: A1,B2," and the substring below
        // cuts the last character to give "Sku: A1,B2". With no items, "Sku: " becomes "Sku:".
        for (ItensPedidoBean item : pedidosList.get(position).getItensPedidoBean()) {
            skuStrList.append(item.getCodSKUML()).append(",");
        }

        String strSku = skuStrList.toString();
        String strSku1 = strSku.substring(0, strSku.length() - 1);

        viewHolder.txvSkuList.setText(strSku1);
        // Uses the same id trick as the checkbox so the dialog opens for the order on this row.
        viewHolder.txvVerItens.setId(position);
        viewHolder.txvVerItens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenModalVerItensPedido(v.getId());
            }
        });

        return convertView;
    }

    // Builds and shows a new dialog each time, with a header (title and cart icon) and a body
    // listing the order's items through the shared ItensRecompraAdapter.
    private void OpenModalVerItensPedido(int position) {

        PedidoBean bean = pedidosList.get(position);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View header = LayoutInflater.from(context).inflate(R.layout.model_dialog_header, null);

        TextView txvHeaderDialog = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderDialog.setText("Itens do pedido");

        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_cart_white));

        builder.setCustomTitle(header);

        View body = LayoutInflater.from(context).inflate(R.layout.model_itens_pedido_ml, null);

        ListView listViewItensPedidoML = (ListView) body.findViewById(R.id.listViewItensPedidoML);
        Button btnFecharItensPedidoML = (Button) body.findViewById(R.id.btnFecharItensPedidoML);

        // The first call creates the item adapter; later calls swap its list and notify it, so one
        // adapter serves every dialog.
        if (itensMLAdapter == null) {
            itensMLAdapter = new ItensRecompraAdapter(context, pedidosList.get(position).getItensPedidoBean());
        } else {
            itensMLAdapter.setItensList(pedidosList.get(position).getItensPedidoBean());
            itensMLAdapter.notifyDataSetChanged();
        }
        listViewItensPedidoML.setAdapter(itensMLAdapter);

        btnFecharItensPedidoML.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the field, which create below sets before show, so by the time
                // this button can be clicked it points at this dialog.
                modalItensPedido.dismiss();
            }
        });

        builder.setView(body);
        modalItensPedido = builder.create();
        modalItensPedido.show();
    }

    // Finds every row view by id and stores it in the holder; this runs once per newly inflated
    // row.
    private void loadComponents(View view, PedidosMLHolder viewHolder) {
        viewHolder.txvNumPedidoML = (TextView) view.findViewById(R.id.txvNumPedidoML);
        viewHolder.txvDataPedidoML = (TextView) view.findViewById(R.id.txvDataPedidoML);
        viewHolder.txvValorPedidoML = (TextView) view.findViewById(R.id.txvValorPedidoML);
        viewHolder.txvHorasPedidoML = (TextView) view.findViewById(R.id.txvHorasPedidoML);

        viewHolder.txvNomeClientePedidoML = (TextView) view.findViewById(R.id.txvNomeClientePedidoML);
        viewHolder.txvEndClientePedidoML = (TextView) view.findViewById(R.id.txvEndClientePedidoML);
        viewHolder.txvBairroClientePedidoML = (TextView) view.findViewById(R.id.txvBairroClientePedidoML);
        viewHolder.txvNumClientePedidoML = (TextView) view.findViewById(R.id.txvNumClientePedidoML);
        viewHolder.txvCidUFClientePedidoML = (TextView) view.findViewById(R.id.txvCidUFClientePedidoML);
        viewHolder.txvTipoEntregaPedidoML = (TextView) view.findViewById(R.id.txvTipoEntregaPedidoML);
        viewHolder.txvFalhaSkuPedidoML = (TextView) view.findViewById(R.id.txvFalhaSkuPedidoML);
        viewHolder.checkSelecionar = (CheckBox) view.findViewById(R.id.checkSelecionar);
        viewHolder.txvPendenteConfirmacaoPedidoML = (TextView) view.findViewById(R.id.txvPendenteConfirmacaoPedidoML);

        viewHolder.txvSkuList = (TextView) view.findViewById(R.id.txvSkuList);
        viewHolder.txvVerItens = (TextView) view.findViewById(R.id.txvVerItens);
    }

    // Only replaces the list reference and doesn't call notifyDataSetChanged, so the caller must
    // call it for the rows to redraw.
    public void setPedidosList(List<PedidoBean> pedidosList) {
        this.pedidosList = pedidosList;
    }
}
