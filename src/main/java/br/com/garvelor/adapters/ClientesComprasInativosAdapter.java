/*
 * Shows ClientesCompraInativoBean objects as rows with code, name, formatted phone and mobile
 * numbers, city and last-purchase date, on alternating backgrounds. getView inflates a new row on
 * every call and does not reuse the recycled view, so no text carries over from one client to
 * another. The phone numbers go through Util.formataFone and Util.formataCelular before display.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ClientesComprasInativosAdapter extends BaseAdapter {

    private Context contexto;
    private List<ClientesCompraInativoBean> lista;
    /**
     * Formats the last-purchase date as day/month/year. It is created once and shared by every
     * row.
     */
    private SimpleDateFormat format;

    public ClientesComprasInativosAdapter(Context contexto, List<ClientesCompraInativoBean> lista) {
        this.contexto = contexto;
        this.lista = lista;
        this.format = new SimpleDateFormat("dd/MM/yyyy");
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClientesCompraInativoBean dados = lista.get(i);

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.model_cli_compras_inativos, null);

        TextView txvCodCliCompraInativo             = (TextView) v.findViewById(R.id.txvCodCliCompraInativo);
        TextView txvNomeCliCompraInativo            = (TextView) v.findViewById(R.id.txvNomeCliCompraInativo);
        TextView txvFoneCliCompraInativo            = (TextView) v.findViewById(R.id.txvFoneCliCompraInativo);
        TextView txvCelularCliCompraInativo         = (TextView) v.findViewById(R.id.txvCelularCliCompraInativo);
        TextView txvDtUltCompraCliCompraInativo     = (TextView) v.findViewById(R.id.txvDtUltCompraCliCompraInativo);
        TextView txvCidadeCompraInativo             = (TextView) v.findViewById(R.id.txvCidadeCompraInativo);

        txvCodCliCompraInativo.setText(String.valueOf(dados.getCodigo()));
        txvNomeCliCompraInativo.setText(String.valueOf(dados.getNome()));
        txvFoneCliCompraInativo.setText("Telefone: " + Util.formataFone(dados.getFone()));
        txvCelularCliCompraInativo.setText("Celular: " + Util.formataCelular(dados.getCelular()));
        txvCidadeCompraInativo.setText("Cidade/UF: " + dados.getCidade());
        // A null date leaves this field untouched. The row was just inflated, so it holds no date
        // from another client.
        if (dados.getDt_ult_compra() != null)
            txvDtUltCompraCliCompraInativo.setText("Última Compra: " + this.format.format(dados.getDt_ult_compra()));

        // Even positions get the light gray rgb(238, 233, 233) and odd positions white, so
        // position 0 is tinted and position 1 is white.
        if ((i % 2) == 0) {
            v.setBackgroundColor(Color.rgb(238, 233, 233));
        } else {
            v.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        return v;
    }
}
