/*
 * Lists a product's last-purchase data (date, value, quantity, days without buying) with an
 * editable quantity to buy per row. The quantity changes by plus and minus icons or by
 * long-pressing the field to type a value in a dialog. Every change writes straight into the row's
 * bean and calls notifyDataSetChanged, so the list redraws from the beans and the chosen
 * quantities live there, not in the views. The alertDialog field holds the last dialog opened,
 * which both of its buttons dismiss.
 */
package br.com.garvelor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class DadosUltCompraAdapter extends BaseAdapter {
    private List<DadosUltCompraBean> dadosUltCompra;
    private Context contexto;
    private SimpleDateFormat dateFormat;
    /**
     * Shared by all rows: each long press replaces it with a new dialog, and the dialog's buttons
     * dismiss whatever it holds at click time.
     */
    private android.app.AlertDialog alertDialog;

    public DadosUltCompraAdapter(Context contexto, List<DadosUltCompraBean> dadosUltCompra) {

        this.dadosUltCompra = dadosUltCompra;
        this.contexto = contexto;
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getCount() {
        return dadosUltCompra.size();
    }

    @Override
    public Object getItem(int i) {
        return dadosUltCompra.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DadosUltCompraBean dadosUltCompraBean = dadosUltCompra.get(position);
        LayoutInflater mInflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is ignored, so listeners are
        // never attached twice to one view.
        view = mInflater.inflate(R.layout.model_dados_ult_compra, null);
        final TextView txvProduto        = (TextView)view.findViewById(R.id.txvProduto);
        final TextView txvDtUltcompra    = (TextView)view.findViewById(R.id.txvDtUltcompra);
        final TextView txvValorUltcompra = (TextView)view.findViewById(R.id.txvValorUltcompra);
        final TextView txvQtdUltcompra   = (TextView)view.findViewById(R.id.txvQtdUltcompra);
        final TextView txvDiasSemComprar = (TextView)view.findViewById(R.id.txvDiasSemComprar);
        final EditText editQtdComprarDadosUltCompra = (EditText)view.findViewById(R.id.editQtdComprarDadosUltCompra);
        ImageView btnAddDadosUltCompra = (ImageView)view.findViewById(R.id.btnAddDadosUltCompra);
        ImageView btnMinusDadosUltCompra = (ImageView)view.findViewById(R.id.btnMinusDadosUltCompra);

        // Long-pressing the quantity field opens a dialog where an exact quantity can be typed,
        // returning true so the press is consumed.
        editQtdComprarDadosUltCompra.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LayoutInflater li = LayoutInflater.from(contexto);
                final View promptsView = li.inflate(R.layout.model_qtd_ult_compra, null);
                final EditText editQtd = (EditText) promptsView.findViewById(R.id.editQtd);
                final Button btnAddQtd = (Button) promptsView.findViewById(R.id.btnAddQtd);
                btnAddQtd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Parses the typed text as a Double. Empty or non-numeric input is
                        // ignored, and the dialog then stays open.
                        try {
                            dadosUltCompraBean.setQtdComprar(new Double(editQtd.getText().toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The list is redrawn before the dialog closes, so the field shows the
                        // typed value from the bean.
                        notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
                });

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                // Closes the dialog without touching the bean's quantity.
                alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        alertDialog.dismiss();
                    }
                });

                alertDialogBuilder.setView(promptsView);
                alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Dados Últ. Compra");
                // show it
                alertDialog.show();
                return true;
            }
        });

        btnAddDadosUltCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the quantity, e.g. 2.0 becomes 3.0, then redraws from the bean.
                dadosUltCompraBean.setQtdComprar(dadosUltCompraBean.getQtdComprar() + 1);
                notifyDataSetChanged();
            }
        });

        btnMinusDadosUltCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subtracts only while the quantity is above zero, e.g. 1.0 becomes 0.0 and
                // further presses do nothing.
                if (dadosUltCompraBean.getQtdComprar() > 0){
                    dadosUltCompraBean.setQtdComprar(dadosUltCompraBean.getQtdComprar() - 1);
                    notifyDataSetChanged();
                }
            }
        });

        txvProduto.setText("Produto: "+dadosUltCompraBean.getDescProd());
        // Date shown as day/month/year with the formatter built in the constructor.
        txvDtUltcompra.setText("Data Últ. Compra: "+ this.dateFormat.format(dadosUltCompraBean.getDt_ult_compra()));
        txvValorUltcompra.setText("Valor Últ. Compra: "+ Util.formatFloat("0.00", dadosUltCompraBean.getValor_ult_compra(),true));
        txvQtdUltcompra.setText("Qtd. Última Compra: "+ Util.formatFloat("0.00",dadosUltCompraBean.getQtd_ult_compra(),false));
        txvDiasSemComprar.setText("Dias sem comprar: "+ String.valueOf(dadosUltCompraBean.getDias_sem_comprar()));
        // The quantity is shown through String.valueOf of a double, e.g. 3.0 appears as "3.0".
        editQtdComprarDadosUltCompra.setText(String.valueOf(dadosUltCompraBean.getQtdComprar()));
        // Rows alternate colours: even positions such as 0 and 2 get light grey, odd positions
        // white.
        if(position % 2 == 0) {
            view.setBackgroundColor(Color.rgb(238,233,233));
        }
        else{
            view.setBackgroundColor(Color.rgb(255,255,255));
        }

        return view;
    }
}
