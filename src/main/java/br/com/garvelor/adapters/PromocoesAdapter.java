/*
 * Lists promotion products with code, description, a promotion line (regular price, promotional
 * price and end date), an image and a quantity stepper. Each minus and add button carries the
 * row's quantity button as its tag and the row position as its id, so a click calls setQtde, which
 * parses the shown number, changes it by one without going below zero, and writes it to both the
 * button and the item's qtdAdicionar. The widget fields are overwritten for every row, so
 * CarregarComponentes must run before CarregarDados and before the listeners are attached.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class PromocoesAdapter extends BaseAdapter{

    private List<ProdPromocao> produtosList;
    private Context contexto;
    private TextView txvCodProd, txvDescProd, txvProdPromocao;
    private Button btnMinus, btnQtd, btnAdd;
    private ImageView imgProd;
    private String texto;
    private SimpleDateFormat dateFormat;
    private LayoutInflater inflater;

    public void setProdutosList(List<ProdPromocao> produtosList) {
        this.produtosList = produtosList;
    }


    /**
     * The context must be an Activity because of the inflater cast here and the resource lookup
     * later.
     */
    public PromocoesAdapter(Context contexto, List<ProdPromocao> produtosList) {
        this.contexto = contexto;
        this.produtosList = produtosList;
        inflater = ((Activity)contexto).getLayoutInflater();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getCount() {
        return produtosList.size();
    }

    @Override
    public Object getItem(int position) {
        return produtosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the widget fields always refer to the row being
        // built.
        convertView = inflater.inflate(R.layout.model_promocoes_adapter, null);

        CarregarComponentes(convertView);
        CarregarDados(produtosList.get(position));

        // The ids carry the row position so the click handlers know which item to update.
        btnAdd.setId(position);
        btnMinus.setId(position);

        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity button comes from the tag, because by click time the btnQtd field
                // may point to another row.
                Button btn = (Button) v.getTag();
                setQtde(btn, v.getId(), false);
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v.getTag();
                setQtde(btn, v.getId(), true);
            }
        });

        return convertView;
    }

    /**
     * Public so callers can drive the stepper too; posicao must be a valid index in produtosList.
     */
    public void setQtde(Button btnQtd, int posicao, boolean somar){
        // Parses the button text, which CarregarDados always sets from getQtdAdicionar; any
        // non-numeric text would throw NumberFormatException.
        int qtd = new Integer(btnQtd.getText().toString());

        if (somar){
            qtd++;
        }else {
            // Quantity never goes below zero: 0 minus stays 0, and 3 minus gives 2.
            if (qtd > 0)
                qtd--;
        }

        btnQtd.setText(String.valueOf(qtd));
        // Stores the count on the item, so the value survives when the row is rebuilt.
        produtosList.get(posicao).setQtdAdicionar(qtd);
    }

    private void CarregarComponentes(View view){
        txvCodProd = (TextView) view.findViewById(R.id.txvCodProd);
        txvDescProd = (TextView) view.findViewById(R.id.txvDescProd);
        txvProdPromocao = (TextView) view.findViewById(R.id.txvProdPromocao);
        btnMinus = (Button) view.findViewById(R.id.btnMinus);
        btnQtd = (Button) view.findViewById(R.id.btnQtd);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        imgProd = (ImageView) view.findViewById(R.id.imgProd);

        btnMinus.setTag(btnQtd);
        btnAdd.setTag(btnQtd);
    }

    private void CarregarDados(ProdPromocao prodPromocao){
        txvCodProd.setText(String.valueOf(prodPromocao.getId()));
        txvDescProd.setText(prodPromocao.getDescricao());

        texto  = "Promoção: de (R$) " + Util.FormatarValor(prodPromocao.getPrecoVenda()) + " por ";
        texto += "(R$) " + Util.FormatarValor(prodPromocao.getPrecoPromocao()) + "\n";
        // The promotion end date must be non-null for format to succeed.
        texto += "válida até " + dateFormat.format(prodPromocao.getDataFPromocao());

        // The image is shown only when the base64 text is not empty and the stored object is a
        // Bitmap; a null base64 text passes the first test and is decided by the bitmap checks.
        if( !"".equals(prodPromocao.getImgBase64()) && prodPromocao.getBitmap() != null && prodPromocao.getBitmap() instanceof Bitmap)
            imgProd.setImageBitmap((Bitmap) prodPromocao.getBitmap());
        else
            imgProd.setImageDrawable(((Activity)contexto).getResources().getDrawable(R.drawable.ic_no_foto_light));

        txvProdPromocao.setText(texto);
        btnQtd.setText(String.valueOf(prodPromocao.getQtdAdicionar()));
    }
}
