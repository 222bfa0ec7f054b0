/*
 * Shows each purchase suggestion as a list row with the last purchase date, product code and
 * description, price or promotion text, photo and a quantity stepper. getView inflates a row,
 * CarregarComponentes looks up its views into instance fields and stamps the row position on the
 * plus and minus buttons, then CarregarDados fills those views from the bean. The click handlers
 * write each new quantity back into the bean, so the chosen quantities live in the list given to
 * the constructor.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class SugestaoCompraAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so every click changes the beans of the caller's list.
     */
    private List<SugestaoCompraBean> sugestaoCompraList;
    private Context contexto;
    private LayoutInflater inflater;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public SugestaoCompraAdapter(Context context, List<SugestaoCompraBean> lista){

        this.contexto  = context;
        this.sugestaoCompraList = lista;
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) contexto).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.sugestaoCompraList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sugestaoCompraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused, so each call builds a fresh row with its own views and
            // listeners.
            View rowView = this.inflater.inflate(R.layout.model_sugestao_compra_adapter, parent, false);
            // CarregarComponentes must run first, because CarregarDados and the listener setup
            // read the view fields it sets, and those fields are overwritten on every call.
            CarregarComponentes(rowView, position);
            CarregarDados(this.sugestaoCompraList.get(position));
            this.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // the button id holds the list position, its tag the quantity button
                    int posicao = v.getId(), qtd;


                    // The plus button starts from the bean's stored quantity: a stored 3 becomes
                    // 4, is saved, and is shown on the quantity button.
                    qtd = sugestaoCompraList.get(posicao).getQtdAdiconar();
                    qtd ++;

                    sugestaoCompraList.get(posicao).setQtdAdiconar(qtd);
                    ((Button) v.getTag()).setText(String.valueOf(qtd));
                }
            });

            this.btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int posicao = v.getId(), qtd;

                    // Unlike the plus button, the minus button starts from the number shown on the
                    // quantity button, not from the bean.
                    qtd = Integer.parseInt(((Button) v.getTag()).getText().toString());

                    // The quantity never goes below zero: a shown "2" becomes 1 in both bean and
                    // button, while a shown "0" stays 0 and the bean is reset to 0.
                    if (Integer.parseInt(((Button) v.getTag()).getText().toString()) > 0) {
                        qtd--;
                        sugestaoCompraList.get(posicao).setQtdAdiconar(qtd);
                        ((Button) v.getTag()).setText(String.valueOf(qtd));
                    }else{
                        ((Button) v.getTag()).setText("0");
                        sugestaoCompraList.get(posicao).setQtdAdiconar(0);
                    }
                }
            });
            return rowView;
    }

    private void CarregarComponentes(View v, int posicao){

        this.txvDtUltCompra = v.findViewById(R.id.txvDtUltSugeCompra);
        this.txvProduto     = v.findViewById(R.id.txvProduto);
        this.txvPrecoProd   = v.findViewById(R.id.txvPrecoProd);
        this.fotoProd       = v.findViewById(R.id.fotoProd);

        this.btnMinus = v.findViewById(R.id.btnMinus);
        this.btnQtd  = v.findViewById(R.id.btnQtd);
        this.btnAdd   = v.findViewById(R.id.btnAdd);
        // Each stepper button keeps the quantity button as its tag, so its handler works on its
        // own row and not on the instance fields.
        this.btnMinus.setTag(this.btnQtd);
        this.btnAdd.setTag(this.btnQtd);

        this.btnMinus.setId(posicao);
        this.btnAdd.setId(posicao);
    }
    private void CarregarDados(SugestaoCompraBean sugestaoCompraBean) {

        String texto;

        this.txvDtUltCompra.setText("Data Últ. Compra: " + dateFormat.format(sugestaoCompraBean.getDtUltCompra()));
        this.txvProduto.setText(String.valueOf(sugestaoCompraBean.getIdProduto()) + " - " + sugestaoCompraBean.getDescProd());
        this.btnQtd.setText(String.valueOf(sugestaoCompraBean.getQtdAdiconar()));

        // Promotional items show the regular price, the promotional price and the promotion end
        // date in dark red; other items show only the sale price in the FloatButton color.
        if (sugestaoCompraBean.isPromocao()) {
            texto = "Promoção: de (R$) " + Util.FormatarValor(sugestaoCompraBean.getPrecoVenda()) + " ";
            texto += "por (R$) " + Util.FormatarValor(sugestaoCompraBean.getPrecoPromo()) + "\n";
            texto += "válida até " + dateFormat.format(sugestaoCompraBean.getDatafPromo());

            this.txvPrecoProd.setText(texto);
            this.txvPrecoProd.setTextColor(Color.rgb(139, 0, 0));
        }else{
            texto = "Preço de venda: (R$) " + Util.FormatarValor(sugestaoCompraBean.getPrecoVenda());
            this.txvPrecoProd.setText(texto);
            this.txvPrecoProd.setTextColor(ContextCompat.getColor(this.contexto, R.color.FloatButton));
        }

        // The photo is used only when the bean holds a Bitmap; null or any other object falls back
        // to the no-photo drawable.
        if (sugestaoCompraBean.getBitmap() != null && sugestaoCompraBean.getBitmap() instanceof Bitmap){
            this.fotoProd.setImageBitmap((Bitmap) sugestaoCompraBean.getBitmap());
        }else{
            this.fotoProd.setImageDrawable(((Activity) this.contexto).getResources().getDrawable(R.drawable.ic_no_foto_light));
        }
    }

    /**
     * Views of the row most recently bound; they are replaced on each getView call.
     */
    private TextView txvDtUltCompra;
    private TextView txvProduto;
    private TextView txvPrecoProd;
    private ImageView fotoProd;
    private Button btnMinus;
    private Button btnQtd;
    private Button btnAdd;
}
