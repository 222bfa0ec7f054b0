/*
 * Drives an expandable commission list in which each group is an order (ComissaoBean) and its
 * children are that order's items (ItensComissaoBean). Every header and item view is freshly
 * inflated. A CarregarComponentes method then stores the row's child views in instance fields, and
 * the matching CarregarDados method fills those fields from the bean. The fields are shared by all
 * rows and only point at the most recently bound one, so the two steps must run back to back for
 * the same view.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.ComissaoBean;
import br.com.garvelor.bean.ItensComissaoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class RelComissaoAdapter extends BaseExpandableListAdapter {
    private Context contexto;
    private List<ComissaoBean> comissoesList;
    private LayoutInflater inflater;
    /**
     * Header views of the most recently inflated group row, set by CarregarComponentesCabecalho
     * and then written by CarregarDadosCabecalho.
     */
    private TextView txvIdPedido;
    private TextView txvDataPedido;
    private TextView txvTotPedido;
    private TextView txvComissaoPedido;
    private TextView txvCliPedido;

    /**
     * Item views of the most recently inflated child row, filled in the same two-step way.
     */
    private ImageView fotoProd;
    private TextView txvProduto;
    private TextView txvValorTotal;
    private TextView txvPercentComissao;
    private TextView txvValorComissao;
    private TextView txvDescontoItem;

    /**
     * One formatter is reused for every header date and gives day/month/four-digit year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public RelComissaoAdapter(Context contexto, List<ComissaoBean> comissoesList) {
        this.contexto = contexto;
        this.comissoesList = comissoesList;
        // The Context must be an Activity, or this cast throws ClassCastException at construction.
        this.inflater = ((Activity) contexto).getLayoutInflater();
    }


    @Override
    public int getGroupCount() {
        return this.comissoesList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each ComissaoBean must return a non-null item list, because its size is the child count.
        return this.comissoesList.get(groupPosition).getItens().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.comissoesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.comissoesList.get(groupPosition).getItens().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return (long) groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

       // convertView is never reused; a new header is inflated on every call.
       View layout = inflater.inflate(R.layout.rel_comissao_header, parent, false);

        // Components must be loaded before data, or the text would be written into the previous
        // row's views still held in the fields.
        CarregarComponentesCabecalho(layout);
        CarregarDadosCabecalho((ComissaoBean)getGroup(groupPosition));

       return layout;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ItensComissaoBean item = (ItensComissaoBean) getChild(groupPosition, childPosition);

        // As with headers, each item row is inflated anew and then filled through the shared
        // fields.
        View layout = inflater.inflate(R.layout.rel_comissao_detail, parent, false);

        CarregarComponentesDetalhe(layout);
        CarregarDadosDetalhe(item);

        return layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void CarregarComponentesCabecalho(View v){
        txvIdPedido = (TextView) v.findViewById(R.id.txvIdPedido);
        txvDataPedido = (TextView) v.findViewById(R.id.txvDataPedido);
        txvTotPedido = (TextView) v.findViewById(R.id.txvTotPedido);
        txvComissaoPedido = (TextView) v.findViewById(R.id.txvComissaoPedido);
        txvCliPedido = (TextView) v.findViewById(R.id.txvCliPedido);
    }//CarregarComponentesCabecalho

    private void CarregarDadosCabecalho(ComissaoBean comissaoPedido){

        txvIdPedido.setText("Pedido: "+String.valueOf(comissaoPedido.getIdPedido()));
        txvDataPedido.setText("Data: "+dateFormat.format(comissaoPedido.getDataPedido()));
        txvTotPedido.setText("Valor Pedido: (R$) "+Util.FormatarValor(comissaoPedido.getValorPedido()));
        txvComissaoPedido.setText("Comissão: (R$) "+Util.FormatarValor(comissaoPedido.getvComissao()));
        // Client id and name are joined by " - ", so id 42 gives "Cliente: 42 - " followed by the
        // name.
        txvCliPedido.setText("Cliente: "+String.valueOf(comissaoPedido.getIdCliente()) +" - "+ comissaoPedido.getNomeCliente());
    }//CarregarDadosCabecalho

    private void CarregarComponentesDetalhe(View v){
        fotoProd = (ImageView)v.findViewById(R.id.fotoProd);
        txvProduto = (TextView)v.findViewById(R.id.txvProduto);
        txvValorTotal = (TextView)v.findViewById(R.id.txvValorTotal);
        txvPercentComissao = (TextView)v.findViewById(R.id.txvPercentComissao);
        txvDescontoItem = (TextView)v.findViewById(R.id.txvDescontoItem);
        txvValorComissao = (TextView)v.findViewById(R.id.txvValorComissao);
    }//CarregarComponentesDetalhe

    private void CarregarDadosDetalhe(ItensComissaoBean itensComissaoBean){

        // Only an actual Bitmap is shown, and any other value, null included, falls back to the
        // no-photo drawable; the instanceof test alone already excludes null.
        if(itensComissaoBean.getBitmap()!=null && itensComissaoBean.getBitmap() instanceof Bitmap){
            fotoProd.setImageBitmap((Bitmap) itensComissaoBean.getBitmap());
        }else{
            fotoProd.setImageDrawable(((Activity)contexto).getResources().getDrawable(R.drawable.ic_no_foto_light));
        }//if

        txvProduto.setText("Produto: " +String.valueOf(itensComissaoBean.getCodProd())+" - "+itensComissaoBean.getDescProd());
        txvValorTotal.setText("Total Item: (R$) "+Util.FormatarValor(itensComissaoBean.getVlTotItem()));
        // The commission percentage goes through the same money formatter and gets a " %" suffix.
        txvPercentComissao.setText("comissão: "+Util.FormatarValor(itensComissaoBean.getpComissao())+" %");
        txvDescontoItem.setText("Desconto: (R$) "+Util.FormatarValor(itensComissaoBean.getvDesconto()));
        txvValorComissao.setText("Comissão: (R$) "+Util.FormatarValor(itensComissaoBean.getvComissao()));

    }//CarregarDadosDetalhe

    /**
     * Replaces the list reference only; callers must notify the list view themselves.
     */
    public void setComissoesList(List<ComissaoBean> list) {
        this.comissoesList = list;
    }//setComissoesList
}
