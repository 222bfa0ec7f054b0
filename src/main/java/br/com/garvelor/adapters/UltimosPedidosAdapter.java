/*
 * Lists a client's recent orders, or the pending orders, as rows showing id, date, total and
 * status, with the status in blue when it is "ENVIADO" and red otherwise. Each row has a menu
 * button whose popup offers consulting or deleting the order, and tapping the row itself opens a
 * dialog with the same choices, but only when the adapter was built with cliente greater than
 * zero. Consulting starts ActivityPedidoClientes with the ID_PEDIDO, PED_FINALIZADO and CONSULTA
 * extras and finishes the host activity. Deleting removes the order through PedidoDAO, drops it
 * from the shared pedidosList, refreshes through Util and calls notifyDataSetChanged.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.view.MenuCompat;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import java.util.List;

public class UltimosPedidosAdapter extends BaseAdapter {

    private Context contexto;
    private Activity activity;
    private List<DadosUltimoPedido> pedidosList;
    /**
     * Overwritten on every getView call, so it holds the last row bound rather than a chosen one;
     * the click handlers use their own final copies.
     */
    private DadosUltimoPedido dadosUltimoPedido;

    /**
     * Set from the tapped row's view id and read later by the dialog buttons; being one shared
     * field, it holds the order of the most recent row tap.
     */
    private int id_pedido_selecionado;
    /**
     * Trimmed status of the tapped order, loaded from the database; it decides PED_FINALIZADO and
     * whether the Excluir button is offered.
     */
    private String strStatus;
    private boolean enviar;
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    /**
     * Kept in a field so the confirm listeners can dismiss it; it is assigned when Util.Confirm
     * returns, before any button can be pressed.
     */
    private AlertDialog dialogConfirm;
    private int posicao;
    /**
     * Above zero it enables the row-tap dialog and picks the client refresh after a deletion; zero
     * or less picks the pending-orders refresh.
     */
    private int cliente;


    /**
     * The list is stored by reference, so the removals done by the delete handlers also change the
     * caller's list.
     */
    public UltimosPedidosAdapter(Context contexto, List<DadosUltimoPedido> pedidosList, Activity activity, int cliente, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.pedidosList = pedidosList;
        this.activity = activity;
        this.cliente = cliente;
        this.dbSQLite = dbSQLite;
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
        // Returns the position, not the order id; the order id travels through the row view's id
        // instead.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        dadosUltimoPedido = pedidosList.get(position);
        posicao = position;

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh layout is inflated on every call and the recycled view is ignored, so each row
        // gets its own ids and listeners.
        view = inflater.inflate(R.layout.model_ultimos_pedidos_clientes, null);

        ImageView buttonMenu = (ImageView) view.findViewById(R.id.buttonMenu);


        TextView txtIdPedido = (TextView) view.findViewById(R.id.txvIdPedidoCliente);
        txtIdPedido.setText(String.valueOf(dadosUltimoPedido.getId_pedido()));

        TextView txtDataPedido = (TextView) view.findViewById(R.id.txvDataPedidoCliente);
        txtDataPedido.setText(dadosUltimoPedido.getData());

        TextView txtTotalPedido = (TextView) view.findViewById(R.id.txvTotalPedidoCliente);
        txtTotalPedido.setText(Util.formatFloat("0.00", dadosUltimoPedido.getValorpedido(), true));

        TextView txvStatusPedidoCliente = (TextView) view.findViewById(R.id.txvStatusPedidoCliente);
        // The status is trimmed here and in every comparison, so a value with trailing spaces such
        // as "ENVIADO  " still counts as sent.
        txvStatusPedidoCliente.setText(dadosUltimoPedido.getStatus().trim());

        if (dadosUltimoPedido.getStatus().trim().equals("ENVIADO")) {
            txvStatusPedidoCliente.setTextColor(Color.BLUE);
        } else {
            txvStatusPedidoCliente.setTextColor(Color.RED);
        }

        // The row position is stored as the button id and read back in the click handler
        buttonMenu.setId(position);

        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position comes back from the button id set above, so the button of row 3 has
                // id 3 and reads pedidosList.get(3).
                final int position = view.getId();
                final DadosUltimoPedido dadosUltimoPedido = pedidosList.get(position);

                MenuBuilder menuBuilder = new MenuBuilder(contexto);
                MenuInflater inflater = new MenuInflater(contexto);
                inflater.inflate(br.com.garvelor.vendas.R.menu.menu_ult_pedidos, menuBuilder);
                // For sent orders the first item of the inflated menu is hidden.
                if ("ENVIADO".equals(dadosUltimoPedido.getStatus().trim())) {
                    menuBuilder.getItem(0).setVisible(false);
                }

                MenuCompat.setGroupDividerEnabled(menuBuilder, true);
                menuBuilder.setCallback(new MenuBuilder.Callback() {

                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                        // Any other item id falls through and the selection is still reported as
                        // handled by returning true.
                        switch (menuItem.getItemId()) {
                            case R.id.menu_item_consultar:
                                ConsultarPedido(dadosUltimoPedido);
                                break;

                            case R.id.menu_item_excluir:
                                dialogConfirm = Util.Confirm(contexto, "Excluir pedido", "Confirma a exclusao do Pedido?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PedidoDAO pedidoDAO = new PedidoDAO(contexto,dbSQLite);
                                        // The order is reloaded by id so that deletePedido
                                        // receives the full bean rather than the list row.
                                        PedidoBean pedido = pedidoDAO.getPedido(dadosUltimoPedido.getId_pedido());
                                        pedidoDAO.deletePedido(pedido);
                                        // Removes by index from the shared list before
                                        // notifyDataSetChanged, so the count the list view asks
                                        // for already reflects the deletion.
                                        pedidosList.remove(position);
                                        if (cliente > 0) {
                                            // Uses the client id of the deleted row for the
                                            // refresh.
                                            Util.getUltPedidosCliente(contexto, dadosUltimoPedido.getIdCliente(), "",dbSQLite);
                                        } else {
                                            Util.getPedidosPendentes(contexto,dbSQLite);
                                        }
                                        // The outer instance is named explicitly because this code
                                        // runs inside nested anonymous listeners.
                                        UltimosPedidosAdapter.this.notifyDataSetChanged();
                                        dialogConfirm.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogConfirm.dismiss();
                                    }
                                });
                                break;
                        }
                        return true;
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {

                    }
                });
                // The popup is anchored to the tapped button, and setForceShowIcon makes the menu
                // icons visible in it.
                MenuPopupHelper optionsMenu = new MenuPopupHelper(contexto, menuBuilder, view);

                optionsMenu.setForceShowIcon(true);
                optionsMenu.show();
            }
        });
        // The order id is stored as the row view's id and read back in the row click handler,
        // since getItemId only yields the position.
        view.setId(dadosUltimoPedido.getId_pedido());


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                id_pedido_selecionado = v.getId();
                PedidoDAO pedidoDAO = new PedidoDAO(contexto,dbSQLite);

                PedidoBean pedido = pedidoDAO.getPedido(id_pedido_selecionado);
                // Saved in a field because the dialog button listeners below run later and read it
                // from there.
                strStatus = pedido.getStatus().trim();

                // When cliente is zero or less the order is still loaded, but no dialog is shown.
                if (cliente > 0) {
                    if (!pedido.getStatus().trim().equals("ENVIADO")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                        alertDialogBuilder.setMessage("Selecione uma opção");
                        alertDialogBuilder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                try {

                                    Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                                    if (strStatus.equals("FINALIZADO")) {
                                        i.putExtra("PED_FINALIZADO", true);
                                    } else {
                                        i.putExtra("PED_FINALIZADO", false);
                                    }
                                    i.putExtra("ID_PEDIDO", id_pedido_selecionado);
                                    i.putExtra("CONSULTA", true);

                                    // The host activity is finished right after starting the order
                                    // screen.
                                    activity.startActivity(i);
                                    activity.finish();
                                } catch (Exception ex) {
                                    Util.msgError(activity, "Erro ao consultar pedido " + ex.getMessage(), "Atenção");
                                }
                            }


                        });

                        // Only orders that are neither sent nor finalized get the Excluir button.
                        if (!strStatus.equals("FINALIZADO")) {
                            alertDialogBuilder.setNegativeButton("Excluir", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                   // A second confirmation is asked before the order is deleted.
                                   Util.msgConfirm(contexto, "Confirma a exclusao do Pedido?", new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           PedidoDAO pedidoDAO = new PedidoDAO(contexto,dbSQLite);
                                           PedidoBean pedido = pedidoDAO.getPedido(id_pedido_selecionado);
                                           pedidoDAO.deletePedido(pedido);
                                           pedidosList.remove(position);
                                           if (cliente > 0) {
                                               // Unlike the popup menu path, this refresh uses the
                                               // adapter's cliente field rather than the row's
                                               // client id.
                                               Util.getUltPedidosCliente(contexto, cliente, "",dbSQLite);
                                           } else {
                                               Util.getPedidosPendentes(contexto,dbSQLite);
                                           }
                                           notifyDataSetChanged();
                                       }
                                   });
                                }
                            });
                        }
                        // A null listener means Cancelar only closes the dialog.
                        alertDialogBuilder.setNeutralButton("Cancelar", null);
                        AlertDialog alerta = alertDialogBuilder.create();
                        alerta.show();
                    } else {
                        // Sent orders get only Consultar and Cancelar, with no deletion offered.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
                        alertDialogBuilder.setMessage("Selecione uma opcao");
                        alertDialogBuilder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {

                                Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                                if (strStatus.equals("FINALIZADO")) {
                                    i.putExtra("PED_FINALIZADO", true);
                                } else {
                                    i.putExtra("PED_FINALIZADO", false);
                                }
                                i.putExtra("ID_PEDIDO", id_pedido_selecionado);
                                i.putExtra("CONSULTA", true);

                                activity.startActivity(i);
                                activity.finish();
                            }
                        });
                        alertDialogBuilder.setNeutralButton("Cancelar", null);
                        AlertDialog alerta = alertDialogBuilder.create();
                        alerta.show();

                    }
                }
            }
        });

        return view;
    }

    /**
     * Builds PED_FINALIZADO from the status held in the list row rather than reloading the order
     * from the database.
     */
    private void ConsultarPedido(DadosUltimoPedido dadosUltimoPedido) {
        try {
            Intent i = new Intent(contexto, ActivityPedidoClientes.class);
            if ("FINALIZADO".equals(dadosUltimoPedido.getStatus().trim())) {
                i.putExtra("PED_FINALIZADO", true);
            } else {
                i.putExtra("PED_FINALIZADO", false);
            }
            i.putExtra("ID_PEDIDO", dadosUltimoPedido.getId_pedido());
            i.putExtra("CONSULTA", true);

            activity.startActivity(i);
            activity.finish();
        } catch (Exception ex) {
            // Any failure while starting the activity is reported to the user instead of
            // propagating.
            Util.msgError(activity, "Erro ao consultar pedido " + ex.getMessage(), "Atenção");
        }
    }


}
