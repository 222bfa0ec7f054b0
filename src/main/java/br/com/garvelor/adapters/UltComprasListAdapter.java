/*
 * Shows past purchases as an expandable list. Each group is one order with its number, date, days
 * since the purchase, payment plan, notes and total. Its children are the order's items with code,
 * description, quantity, unit and total price, current price or promotion, photo and a quantity
 * stepper. getGroupView reuses convertView, while getChildView inflates a new item view each time.
 * The stepper handlers store the chosen quantity in the item bean inside the given list and find
 * that item through the group and child positions kept on the quantity button.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.bean.DadosUltCompra;
import br.com.garvelor.bean.ItensUtlCompra;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UltComprasListAdapter extends BaseExpandableListAdapter {

    /**
     * iDias, texto and xTexto are scratch values rewritten on each bind, and no call relies on
     * what an earlier one left in them.
     */
    private int iDias;
    private Context contexto;
    private ArrayList<DadosUltCompra> lista;
    private LayoutInflater inflater;

    private SimpleDateFormat dateFormat;
    private String texto, xTexto;

    /**
     * The context must be an Activity, since the inflater is taken by casting it.
     */
    public UltComprasListAdapter(Context context, ArrayList<DadosUltCompra> dados){
        this.contexto = context;
        this.lista    = dados;

        inflater = ((Activity) this.contexto).getLayoutInflater();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getGroupCount() {
        return this.lista.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its order's item list.
        return this.lista.get(groupPosition).getItens().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.lista.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.lista.get(groupPosition).getItens().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are just positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        DadosUltCompra ultCompra =  this.lista.get(groupPosition);


        // Header rows are reused when the list hands back a convertView, and the header layout is
        // inflated without a parent only when there is none.
        if (convertView ==  null){
            convertView = inflater.inflate(R.layout.dados_ult_compra_header, null);
        }

        TextView txvNumPedido = convertView.findViewById(R.id.txvNumPedido);
        TextView txvData      = convertView.findViewById(R.id.txvData);
        TextView txvFpagto    = convertView.findViewById(R.id.txvFpagto);
        TextView txvObs       = convertView.findViewById(R.id.txvObs);
        TextView txvTotalPedido  = convertView.findViewById(R.id.txvTotalPedido);

        // Days between the purchase date and now, as computed by Util.DifDias.
        iDias = Util.DifDias(ultCompra.getData(), new Date());

        // A value of 3 gives "(3 dias sem comprar)", 1 gives the singular "(1 dia sem comprar)",
        // and 0 or less adds nothing after the date.
        if (iDias > 0) {
            if (iDias > 1)
                xTexto = "(" + String.valueOf(iDias) + " dias sem comprar)";
            else
                xTexto = "(" + String.valueOf(iDias) + " dia sem comprar)";
        }else{
            xTexto = "";
        }

        txvNumPedido.setText("Pedido: " + String.valueOf(ultCompra.getNumPedido()));
        txvFpagto.setText("Financiamento: " + ultCompra.getFormaPagto());
        txvObs.setText("Obs: " + ultCompra.getObs());
        // xTexto is appended straight after the formatted date.
        txvData.setText("Data da Compra: " + this.dateFormat.format(ultCompra.getData()) + xTexto);
        txvTotalPedido.setText("Valor do Pedido: (R$) " + Util.FormatarValor(ultCompra.getValorPedido()));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
       TextView txvCodProd, txvDescProd, txvQtde, txvUnitario, txvTotal, txvPrecoAtual, txvProdPromocao;
        DadosUltCompra ultCompra = this.lista.get(groupPosition);
        ImageView foto;
        Button btnAdd, btnQtd, btnMinus;

        // Child rows are always freshly inflated, so their buttons and listeners belong to that
        // row alone.
        View item = this.inflater.inflate(R.layout.dados_ult_compra_detail, parent, false);

        txvCodProd  = item.findViewById(R.id.txvCodProd);
        txvDescProd = item.findViewById(R.id.txvDescProd);
        txvQtde     = item.findViewById(R.id.txvQtde);
        txvUnitario = item.findViewById(R.id.txvUnitario);
        txvTotal    = item.findViewById(R.id.txvTotal);
        txvPrecoAtual = item.findViewById(R.id.txvPrecoAtual);
        txvProdPromocao = item.findViewById(R.id.txvProdPromocao);
        foto        = item.findViewById(R.id.foto);
        btnAdd      = item.findViewById(R.id.btnAdd);
        btnQtd      = item.findViewById(R.id.btnQtd);
        btnMinus    = item.findViewById(R.id.btnMinus);

        // Promotional items show the current price, the promotional price and the promotion end
        // date in dark red; other items show only the current sale price in the FloatButton color.
        if (ultCompra.getItens().get(childPosition).isPromocao()){
            this.texto = "Promoção: de (R$) " + Util.FormatarValor(ultCompra.getItens().get(childPosition).getPrecoVendaAtual()) + "\n";
            this.texto += "por (R$) " + Util.FormatarValor(ultCompra.getItens().get(childPosition).getPrecoPromo()) + "\n";
            this.texto += " válida até " +dateFormat.format(ultCompra.getItens().get(childPosition).getDatafPromo())  ;
            txvProdPromocao.setText(this.texto);
            txvProdPromocao.setTextColor(Color.rgb(139, 0, 0));
        }else{
            this.texto = "Preço de venda atual: (R$) " + Util.FormatarValor(ultCompra.getItens().get(childPosition).getPrecoVendaAtual());
            txvProdPromocao.setText(this.texto);
            txvProdPromocao.setTextColor(ContextCompat.getColor(this.contexto, R.color.FloatButton));
        }

        // The photo is shown only when the item holds a Bitmap; null or any other object falls
        // back to the no-photo image.
        if (ultCompra.getItens().get(childPosition).getBitmap() != null){
            if (ultCompra.getItens().get(childPosition).getBitmap() instanceof Bitmap){
                foto.setImageBitmap((Bitmap) ultCompra.getItens().get(childPosition).getBitmap());
            }else{
                foto.setImageResource(R.drawable.ic_no_foto_light);
            }
        }else{
            foto.setImageResource(R.drawable.ic_no_foto_light);
        }

        // the quantity button carries the group position as id and the child position as tag
        if (btnQtd != null){
            // The shown quantity is read from the item bean, so it survives the row being rebuilt.
            btnQtd.setText(String.valueOf(ultCompra.getItens().get(childPosition).getQtdAdicionar()));
            btnQtd.setId(groupPosition);
            btnQtd.setTag(childPosition);
        }

        // Each stepper button is wired only if the layout has it, and each keeps the quantity
        // button as its tag.
        if (btnAdd != null){
            btnAdd.setTag(btnQtd);
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int posicaoPai, posicaoFilho, qtd;

                    // Both positions are read from the quantity button, so the handler finds its
                    // own item even after other rows were bound; the tag was boxed as an Integer
                    // and is unboxed by the cast.
                    posicaoPai = ((Button) v.getTag()).getId();
                    posicaoFilho = (int) ((Button) v.getTag()).getTag();

                    // Adding starts from the bean: a stored 2 becomes 3, is saved and is shown.
                    qtd = lista.get(posicaoPai).getItens().get(posicaoFilho).getQtdAdicionar();
                    qtd ++;

                    lista.get(posicaoPai).getItens().get(posicaoFilho).setQtdAdicionar(qtd);
                    ((Button) v.getTag()).setText(String.valueOf(qtd));
                }
            });
        }

        if (btnMinus != null){
            btnMinus.setTag(btnQtd);
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int posicaoPai, posicaoFilho, qtd;

                    posicaoPai = ((Button) v.getTag()).getId();
                    posicaoFilho = (int) ((Button) v.getTag()).getTag();

                    // Subtracting starts from the displayed number, not from the bean.
                    qtd = Integer.parseInt(((Button) v.getTag()).getText().toString());

                    // The quantity stops at zero: a shown "1" becomes 0, and a shown "0" stays 0
                    // with the bean reset to 0.
                    if (Integer.parseInt(((Button) v.getTag()).getText().toString()) > 0) {
                        qtd--;
                        lista.get(posicaoPai).getItens().get(posicaoFilho).setQtdAdicionar(qtd);
                        ((Button) v.getTag()).setText(String.valueOf(qtd));
                    }else{
                        ((Button) v.getTag()).setText("0");
                        lista.get(posicaoPai).getItens().get(posicaoFilho).setQtdAdicionar(0);
                    }
                }
            });
        }

        txvCodProd.setText(String.valueOf(ultCompra.getItens().get(childPosition).getCodProd()));
        txvDescProd.setText(ultCompra.getItens().get(childPosition).getDescProd());
        // Quantity, unit price and total are formatted with Util.FormatarValor, like the prices
        // above.
        txvQtde.setText(Util.FormatarValor(ultCompra.getItens().get(childPosition).getQtde()));
        txvUnitario.setText(Util.FormatarValor(ultCompra.getItens().get(childPosition).getUnitario()));
        txvTotal.setText(Util.FormatarValor(ultCompra.getItens().get(childPosition).getTotal()));

        return item;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
