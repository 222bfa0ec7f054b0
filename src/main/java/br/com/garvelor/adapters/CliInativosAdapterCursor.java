/*
 * Binds cursor rows of clients with inactive purchases to the model_cli_compras_inativos row
 * layout. newView inflates a row, and bindView fills it from the cursor's current row by column
 * name. Every column is looked up with getColumnIndexOrThrow, so the cursor must contain CODIGO,
 * NOME, FONE, CELULAR, CIDADE and DT_ULT_COMPRA or binding throws.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

public class CliInativosAdapterCursor extends CursorAdapter {
    private Context contexto;

    public CliInativosAdapterCursor(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        contexto = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false uses parent only for layout parameters; the list adds the returned row
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.model_cli_compras_inativos, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String xData;

        // An empty or null last-purchase date shows as blank. The empty check can safely run
        // first, because equals is called on the literal and returns false for null.
        if ("".equals(cursor.getString(cursor.getColumnIndexOrThrow("DT_ULT_COMPRA"))) ||
                cursor.getString(cursor.getColumnIndexOrThrow("DT_ULT_COMPRA")) == null) {
            xData = "";
        } else {
            // Otherwise the value is split on hyphens and its parts are reversed, turning
            // year-month-day into day/month/year. A value with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] strData = cursor.getString(cursor.getColumnIndexOrThrow("DT_ULT_COMPRA")).split("-");
            xData = strData[2] + "/" + strData[1] + "/" + strData[0];
        }

        TextView txtCodCli = (TextView) view.findViewById(R.id.txvCodCliCompraInativo);
        txtCodCli.setText(cursor.getString(cursor.getColumnIndexOrThrow("CODIGO")));

        TextView txtNomeCli = (TextView) view.findViewById(R.id.txvNomeCliCompraInativo);
        txtNomeCli.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOME")));

        TextView txvFoneCliCompraInativo = (TextView) view.findViewById(R.id.txvFoneCliCompraInativo);
        txvFoneCliCompraInativo.setText(cursor.getString(cursor.getColumnIndexOrThrow("FONE")));

        TextView txvCelularCliCompraInativo = (TextView) view.findViewById(R.id.txvCelularCliCompraInativo);
        txvCelularCliCompraInativo.setText(cursor.getString(cursor.getColumnIndexOrThrow("CELULAR")));

        TextView txvCidadeCompraInativo = (TextView) view.findViewById(R.id.txvCidadeCompraInativo);
        txvCidadeCompraInativo.setText(cursor.getString(cursor.getColumnIndexOrThrow("CIDADE")));

        TextView txvDtUltCompraCliCompraInativo = (TextView) view.findViewById(R.id.txvDtUltCompraCliCompraInativo);
        txvDtUltCompraCliCompraInativo.setText(xData);
    }
}
