/*
 * Shows a list of shortage and return entries, one row per bean, and lets the user pick a quantity
 * to add for each row with plus and minus buttons. getView inflates a fresh row on every call,
 * binds its views into shared fields through CarregarComponentes, then fills them through
 * CarrregarDados. Those fields always point at the row built last, so each click handler finds its
 * data another way. It reads the row position from the clicked button's id and the quantity button
 * from the clicked button's tag. Quantity changes are written straight into the bean list passed
 * to the constructor.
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

import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.enuns.FaltaDev;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The text and button fields are overwritten on each getView call, so they are only valid while
 * one row is being built.
 */
public class FaltaDevAdapter extends BaseAdapter {

    private List<FaltaDevBean> dados;
    private TextView txvIdPedido, txvDataPedido, txvQtd, txvTipo, txvProduto, txvPrecoProd, txvMotivo;
    private Context contexto;
    private ImageView fotoProd;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    private String texto;
    private Button btnQtd,btnAdd,btnMinus;

    public FaltaDevAdapter(Context contexto, List<FaltaDevBean> dados) {
        this.contexto = contexto;
        this.dados = dados;
        // The context must be an Activity, or this cast fails when the adapter is created.
        inflater = ((Activity)contexto).getLayoutInflater();
    }

    @Override
    public int getCount() {
        return dados.size();
    }

    @Override
    public Object getItem(int i) {
        return dados.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // No convertView is reused, so every row is inflated again and its listeners are attached
        // again.
        View v = inflater.inflate(R.layout.model_falta_dev_adapter,parent,false);
        CarregarComponentes(v);
        CarrregarDados(dados.get(i),i);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button id was set to the row position in CarrregarDados, so the id doubles
                // as the list index.
                int posicao = view.getId();
                int qtd = dados.get(posicao).getQtdAdiconar();
                qtd++;
                dados.get(posicao).setQtdAdiconar(qtd);
                ((Button)view.getTag()).setText(String.valueOf(qtd));
            }
        });

        // Decrements only while the shown quantity is above zero, so the value never goes below 0;
        // e.g. 1 becomes 0, and a further press stays at 0.
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qtd;
                int posicao = view.getId();
                // The current value is parsed from the quantity button's text, not from the bean,
                // so the text must always hold a plain integer.
                qtd =  Integer.parseInt(((Button)view.getTag()).getText().toString());

                if (Integer.parseInt(((Button)view.getTag()).getText().toString()) > 0){
                    qtd--;

                    dados.get(posicao).setQtdAdiconar(qtd);
                    ((Button)view.getTag()).setText(String.valueOf(qtd));
                }
                else {
                    ((Button)view.getTag()).setText(String.valueOf(0));
                    dados.get(posicao).setQtdAdiconar(0);
                }
            }
        });

        return v;
    }

    private void CarregarComponentes(View v){
        txvIdPedido = v.findViewById(R.id.txvIdPedido);
        txvDataPedido = v.findViewById(R.id.txvDataPedido);
        txvTipo = v.findViewById(R.id.txvTipo);
        txvProduto = v.findViewById(R.id.txvProduto);
        txvQtd = v.findViewById(R.id.txvQtd);
        txvMotivo = v.findViewById(R.id.txvMotivo);
        txvPrecoProd = v.findViewById(R.id.txvPrecoProd);
        fotoProd = v.findViewById(R.id.fotoProd);
        btnMinus = v.findViewById(R.id.btnMinus);
        btnQtd = v.findViewById(R.id.btnQtd);
        btnAdd = v.findViewById(R.id.btnAdd);

        // Both buttons carry the quantity button as their tag so their click handlers can update
        // its text without the shared fields.
        btnMinus.setTag(btnQtd);
        btnAdd.setTag(btnQtd);
    }

    private void CarrregarDados(FaltaDevBean faltaDevBean,int posicao){
        txvIdPedido.setText("Pedido: " + String.valueOf(faltaDevBean.getIdPedido()));
        txvDataPedido.setText("Data: " + dateFormat.format(faltaDevBean.getData()));
        txvProduto.setText("Produto: " + String.valueOf(faltaDevBean.getIdProduto()) + " - " + faltaDevBean.getDescProd());
        txvQtd.setText("Quantidade: " + Util.FormatarValor(faltaDevBean.getQtd()));
        txvMotivo.setText("Motivo: " + faltaDevBean.getMotivo());

        if (faltaDevBean.getTipo() == FaltaDev.FALTA ){
           txvTipo.setText("Tipo: Falta");
        }
        else{
            txvTipo.setText("Tipo: Devolução");
        }

        // The bean's bitmap is checked for null and for type before the cast; anything else shows
        // the no-photo drawable.
        if (faltaDevBean.getBitmap() != null && faltaDevBean.getBitmap() instanceof Bitmap){
            fotoProd.setImageBitmap((Bitmap)faltaDevBean.getBitmap());
        }
        else{
            fotoProd.setImageDrawable(((Activity)contexto).getResources().getDrawable(R.drawable.ic_no_foto_light));
        }

        // Promotional rows show both prices and the promotion end date in dark red, e.g.
        // "Promoção: de (R$) <venda> por (R$) <promo>" and then "válida até dd/MM/yyyy" on a
        // second line.
        if (faltaDevBean.isPromocao()){
            texto = "Promoção: de (R$) " + Util.FormatarValor(faltaDevBean.getPrecoVenda()) + " ";
            texto += "por (R$) " + Util.FormatarValor(faltaDevBean.getPrecoPromo()) + "\n";
            texto += "válida até " + dateFormat.format(faltaDevBean.getDatafPromo());
            txvPrecoProd.setText(texto);
            txvPrecoProd.setTextColor(Color.rgb(139, 0, 0));
        }
        else {
            texto = "Preço de venda atual: (R$) " + Util.FormatarValor(faltaDevBean.getPrecoVenda());
            txvPrecoProd.setText(texto);
            txvPrecoProd.setTextColor(ContextCompat.getColor(contexto,R.color.FloatButton));
        }

        // Setting the button ids to the position is what lets the click handlers above find the
        // matching bean.
        btnMinus.setId(posicao);
        btnAdd.setId(posicao);
        btnQtd.setText(String.valueOf(faltaDevBean.getQtdAdiconar()));
    }
}
