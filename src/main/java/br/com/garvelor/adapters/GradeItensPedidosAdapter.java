/*
 * Edits the size and colour grid entries of one product in an order, keeping a running item count
 * and total shown in two TextViews owned by the caller. The constructor seeds those totals from
 * the database using the first entry's order and product. Each row can be increased, decreased,
 * set to a typed value through a long-press dialog, or deleted. Every change updates the entry in
 * the list, recomputes its line total, persists it through ItemGradePedidoDAO and refreshes the
 * list. Row buttons carry their position as view id, and the click handlers use that id to find
 * the entry.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.util.List;

public class GradeItensPedidosAdapter extends BaseAdapter {

    /**
     * Formats quantities as whole numbers.
     */
    private NumberFormat formatarNumero = NumberFormat.getIntegerInstance();
    private List<ItemGradePedido> itens;
    private Context contexto;
    private TextView txtQtdItens, txtTotal;
    private ItemGradePedidoDAO itemGradePedidoDAO;
    private int qtdItens = 0;
    private double totalItem = 0;
    /**
     * Uses the device's default locale currency for the total label.
     */
    private NumberFormat formatoMonetario = NumberFormat.getCurrencyInstance();
    private SQLiteDatabase dbSQLite;
    private String descricao;
    /**
     * Holds the quantity dialog that is currently open so its buttons can dismiss it.
     */
    private AlertDialog alertDialog;

    public GradeItensPedidosAdapter(List<ItemGradePedido> itens, Context contexto,
                                    TextView txtQtdItens, TextView txtTotal, double totalItem,
                                    SQLiteDatabase dbSQLite) {
        this.dbSQLite = dbSQLite;
        this.itens = itens;
        this.contexto = contexto;
        this.txtQtdItens = txtQtdItens;
        // Labels start at zero and the passed-in total, then are replaced below when the list has
        // entries.
        qtdItens = 0;
        txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));
        this.txtTotal = txtTotal;
        txtTotal.setText(formatoMonetario.format(totalItem));
        itemGradePedidoDAO = new ItemGradePedidoDAO(this.contexto,dbSQLite);



        // With an empty list the labels keep the initial values and the running totals stay at 0
        // and the given total.
        if (itens.size() > 0){
            // All entries are assumed to share the first one's order and product, since only its
            // ids are used to load the totals.
            TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(itens.get(0).getIdPedido(),itens.get(0).getProduto());
            this.txtQtdItens.setText("Itens: " + String.valueOf(totalItemGrade.getQtde()));
            this.txtTotal.setText(formatoMonetario.format(totalItemGrade.getTotal()));
            qtdItens = totalItemGrade.getQtde();
            this.totalItem = totalItemGrade.getTotal();
        }
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int i) {
        return itens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ItemGradePedido item = itens.get(position);

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated every time; the convertView argument is ignored.
        View v = inflater.inflate(R.layout.model_grade_itens_pedido,null);


        final TextView txvDescItem = v.findViewById(R.id.txvDescItem);
        final ImageButton imgSomar = v.findViewById(R.id.imgSomar);
        // Each button's id is overwritten with the row position so its handler can index into
        // itens.
        imgSomar.setId(position);
        final ImageButton imgDeletarItemGrade = v.findViewById(R.id.imgDeletarItemGrade);
        imgDeletarItemGrade.setId(position);
        final ImageButton imgDiminuir = v.findViewById(R.id.imgDiminuir);
        imgDiminuir.setId(position);
        final EditText txtQtdeGrade = v.findViewById(R.id.txtQtdeGrade);
        txtQtdeGrade.setText(formatarNumero.format(item.getQtde()));
        // Removing the key listener stops typing into the field; quantity changes go through the
        // long-press dialog or the buttons.
        txtQtdeGrade.setKeyListener(null);
        txtQtdeGrade.setId(position);

        txtQtdeGrade.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The id and the quantity text are captured when the dialog opens, so the save
                // handler works from the value shown then.
                final int posicaoClicada = view.getId();
                final String qtdeGrade = ((EditText)view).getText().toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
                builder.setIcon(R.drawable.editar);
                builder.setTitle("Alterar quantidade");
                View layout = ((Activity)contexto).getLayoutInflater().inflate(R.layout.model_altera_qtde_grade,null);

                final EditText txtAlteraQtdGrade = layout.findViewById(R.id.txtAlteraQtdGrade);
                txtAlteraQtdGrade.setText(qtdeGrade);

                builder.setView(layout);

                builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int qtde = 0;
                        try {
                            // Text that does not parse as an integer is saved as 0.
                            qtde = formatarNumero.parse(txtAlteraQtdGrade.getText().toString()).intValue();
                        }
                        catch (Exception e){}

                        int qtdeAnterior = 0;
                        try {
                            qtdeAnterior = formatarNumero.parse(qtdeGrade).intValue();
                        }
                        catch (Exception e){}
                        itens.get(posicaoClicada).setQtde(qtde);

                        // The running totals are adjusted by the difference between old and new
                        // quantity. E.g. going from 2 to 5 at a unit price of 10.00 adds 3 items
                        // and removes 20.00 before adding 50.00, a net change of 30.00.
                        qtdItens = qtdItens - qtdeAnterior;
                        qtdItens = qtdItens + qtde;

                        totalItem = totalItem - Util.arredondar(qtdeAnterior * itens.get(posicaoClicada).getValorUnitario(), 2, 0);
                        totalItem = totalItem + Util.arredondar(qtde * itens.get(posicaoClicada).getValorUnitario(), 2, 0);
                        txtTotal.setText(formatoMonetario.format(totalItem));

                        txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));

                        // The entry's own line total is recomputed from the new quantity before it
                        // is persisted.
                        itens.get(posicaoClicada).setValorTotal(Util.arredondar(qtde * itens.get(posicaoClicada).getValorUnitario(),2,1));
                        itemGradePedidoDAO.update(itens.get(posicaoClicada));

                        notifyDataSetChanged();

                        alertDialog.dismiss();
                    }
                });

                builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                // Stored in the field so the Salvar and Fechar handlers can close it.
                alertDialog = builder.create();
                alertDialog.show();

                return true;
            }
        });

        // The row label is colour and size descriptions joined by " - ".
        descricao = item.getCor().getDescricao() + " - " + item.getTamanho().getDescricao();

        txvDescItem.setText(descricao);

        imgSomar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Increment adds one unit and one rounded unit price to the running totals, then
                // persists the entry with its recomputed line total.
                int qtde = itens.get(view.getId()).getQtde();
                itens.get(view.getId()).setQtde(qtde + 1);
                qtdItens +=1;
                totalItem += Util.arredondar(itens.get(view.getId()).getValorUnitario(),2,0);
                txtTotal.setText(formatoMonetario.format(totalItem));
                txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));
                itens.get(view.getId()).setValorTotal(Util.arredondar(itens.get(view.getId()).getQtde() * itens.get(view.getId()).getValorUnitario(),2,1));
                itemGradePedidoDAO.update(itens.get(view.getId()));

                notifyDataSetChanged();
            }
        });

        imgDiminuir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int qtde = itens.get(view.getId()).getQtde();

                // Decrement is ignored at zero, so a quantity never drops below 0 here.
                if (qtde > 0){
                    itens.get(view.getId()).setQtde(qtde - 1);

                    qtdItens -=1;
                    txtQtdItens.setText("Itens: " + String.valueOf(qtdItens));
                    totalItem -= Util.arredondar(itens.get(view.getId()).getValorUnitario(),2, 0);
                    txtTotal.setText(formatoMonetario.format(totalItem));
                    itens.get(view.getId()).setValorTotal(Util.arredondar(itens.get(view.getId()).getQtde() * itens.get(view.getId()).getValorUnitario(),2,1));
                    itemGradePedidoDAO.update(itens.get(view.getId()));

                    notifyDataSetChanged();
                }
            }
        });

        imgDeletarItemGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Deletion works on a new DAO over the same database, then requires the context to
                // be LancaGradeActivity so the list can be reloaded.
                ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto,dbSQLite);
                itemGradePedidoDAO.deleteGrade(itens.get(view.getId()));
                ((LancaGradeActivity)contexto).carregarItensGradePedido();
                // The labels are refreshed from database totals instead of the running fields,
                // using the order and product of the entry at the clicked position.
                TotalItemGrade totalItemGrade = itemGradePedidoDAO.getTotaisItemGrade(itens.get(view.getId()).getIdPedido(),itens.get(view.getId()).getProduto());
                txtQtdItens.setText("Itens: " + String.valueOf(totalItemGrade.getQtde()));
                txtTotal.setText(formatoMonetario.format(totalItemGrade.getTotal()));

                notifyDataSetChanged();
            }
        });

        return v;
    }
}
