/*
 * Shows each client as a row in a list view and attaches the actions a seller can take on that
 * client. Those actions are a popup menu (edit, delete, receivables, info, new order, last
 * orders), tap-to-call on the phone numbers and a map button for the location. getView inflates a
 * fresh row on every call, fills it from the Cliente at that position, and stores the position as
 * the menu button's id so the menu callback can find the client again. Starting a new order runs a
 * chain of checks before the order, receivables or price-table screen opens: credit limit,
 * outdated data, blocked flag, stale product import and open debts. Several actions open a new
 * database connection, store it in the shared dbSQLite and conexaoDb fields, and close it when
 * done.
 */
package br.com.garvelor.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.TabPrecoClienteDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityCadClientes;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.ImportacaoActivity;
import br.com.garvelor.vendas.InfoClientesActivity;
import br.com.garvelor.vendas.MapaActivity;
import br.com.garvelor.vendas.R;
import br.com.garvelor.vendas.RelDuplicaActivity;
import br.com.garvelor.vendas.UltimosPedidosActivity;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListaClientesAdapter extends BaseAdapter {

    private Context contexto;
    private List<Cliente> lista;
    /**
     * Holds the row built by the most recent getView call; each call overwrites it before
     * returning it.
     */
    private View vInflater;
    private DupReceberDAO dupReceberDAO;
    private ClienteDAO clienteDAO;
    private ConfigGeralDAO configDAO;
    private String cidade_cliente;
    private String nome_cliente;
    /**
     * Used only to format the limit and debt in the credit-limit message, in the default locale's
     * grouping and decimal separator.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private int id_cliente;
    /**
     * Filled by the last-orders menu action and checked for emptiness after its connection is
     * closed, so the list outlives that connection.
     */
    private List<DadosUltimoPedido> listaUltimosPedido;
    /**
     * The constructor does not assign this field. Each action that opens its own connection stores
     * the handle here, replacing the previous one, so it only refers to the connection opened
     * last.
     */
    private SQLiteDatabase dbSQLite;
    /**
     * Replaced whenever an action opens a new connection; nothing here keeps older helpers.
     */
    private Conexao conexaoDb;
    /**
     * Reassigned on every getView call, so it points at the last row's button. Menu clicks use the
     * clicked view instead.
     */
    private ImageView buttonMenu;
    /**
     * The dialog fields are kept so their own button listeners can dismiss them; each is assigned
     * before it is shown.
     */
    private AlertDialog dialogExcluirPedido;
    private AlertDialog alertDialogSelectTabPreco;
    private AlertDialog modalMensagemCliente;
    private PedidoDAO pedidoDAO;
    private TabPrecoAdapter tabPrecoAdapter;
    private TabPrecoClienteDAO tabPrecoClienteDAO;
    private TabelaPrecoDAO tabelaPrecoDAO;
    /**
     * Loaded when the price-table dialog opens and later indexed by the spinner's selected
     * position when the choice is confirmed.
     */
    private ArrayList<TabelaPrecoBean> tabelasPreco;
    private String pesquisarPor;
    private TextView txvCorDiasSemComprar;
    private TextView txvLabelDiasSemComprar;
    /**
     * Controls whether the menu item at index 3 is visible for every row.
     */
    private boolean exibirBotaoPedido;

    /**
     * The DAOs built here all share the database handle passed in. Menu actions that need the
     * database open their own connection and use local DAOs bound to it.
     */
    public ListaClientesAdapter(List<Cliente> lista, Context contexto, String pesquisarPor, boolean exibirBotaoPedido, SQLiteDatabase dbSQLite) {
        this.contexto = contexto;
        this.lista = lista;
        this.pesquisarPor = pesquisarPor;
        this.exibirBotaoPedido = exibirBotaoPedido;

        this.dupReceberDAO = new DupReceberDAO(contexto, dbSQLite);
        this.clienteDAO = new ClienteDAO(contexto, dbSQLite);
        this.configDAO = new ConfigGeralDAO(contexto, dbSQLite);
        this.pedidoDAO = new PedidoDAO(contexto, dbSQLite);
        // Forces at least two decimals, so a limit of 150.5 prints as 150.50 or 150,50 depending
        // on the locale.
        numberFormat.setMinimumFractionDigits(2);
    }


    public void setPesquisarPor(String pesquisarPor) {
        this.pesquisarPor = pesquisarPor;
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
    public long getItemId(int position) {
        // The id is just the position, so it changes for later rows when a client is removed.
        return position;
    }

    /**
     * Ignores the recycled view and inflates a new row each time, so no state from another client
     * can remain on the row. The cost is a full inflate and a new view lookup on every bind.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Cliente cliente = lista.get(position);

        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vInflater = inflater.inflate(R.layout.modellistclientes, null);
        TextView txvIDCliente = (TextView) vInflater.findViewById(R.id.txvIDCliente);
        TextView txvNomeCliente = (TextView) vInflater.findViewById(R.id.txvNomeCliente);
        TextView txvNomeFantasia = (TextView) vInflater.findViewById(R.id.txvNomeFantasia);
        TextView telefoneNumero = (TextView) vInflater.findViewById(R.id.telefoneNumero);
        TextView celularNumero = (TextView) vInflater.findViewById(R.id.celularNumero);
        TextView txvCpfCnpj = (TextView) vInflater.findViewById(R.id.txvCpfCnpj);
        TextView txvCorDiasSemComprar = (TextView) vInflater.findViewById(R.id.txvCorDiasSemComprar);
        TextView txvLabelDiasSemComprar = (TextView) vInflater.findViewById(R.id.txvLabelDiasSemComprar);
        buttonMenu = (ImageView) vInflater.findViewById(R.id.buttonMenu);
        ImageView localizacao = (ImageView) vInflater.findViewById(R.id.localizacao);
        ImageView imgTelefone = (ImageView) vInflater.findViewById(R.id.imgTelefone);
        ImageView imgCelular =  (ImageView) vInflater.findViewById(R.id.imgCelular);

        // The popup callback reads view.getId() to index lista, so the button's id must equal the
        // row's position. After a delete, notifyDataSetChanged rebuilds the rows and reassigns
        // these ids.
        buttonMenu.setId(position);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                final MenuBuilder menuBuilder = new MenuBuilder(contexto);
                MenuInflater inflater = new MenuInflater(contexto);
                inflater.inflate(R.menu.menu_clientes_list, menuBuilder);
                // Items are addressed by their index in menu_clientes_list, so reordering that
                // menu changes which items these lines hide.
                menuBuilder.getItem(3).setVisible(exibirBotaoPedido);
                // Items 4 and 5 stay visible only for clients whose codigo is zero or negative.
                if (lista.get(view.getId()).getCodigo()>0){
                    menuBuilder.getItem(4).setVisible(false);
                    menuBuilder.getItem(5).setVisible(false);
                }
                MenuCompat.setGroupDividerEnabled(menuBuilder, true);
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    public void onMenuModeChange(MenuBuilder menu) {
                    }

                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                        // The client and position are resolved when an item is chosen, not when
                        // the row was built, using the id stored on the button.
                        final Cliente cli = lista.get(view.getId());
                        final int posicao = view.getId();

                        switch (item.getItemId()) {
                            case R.id.menu_alterar_dados: {
                                Intent intCadCliente = new Intent(contexto,
                                        ActivityCadClientes.class);
                                intCadCliente.putExtra("updateCliente", true);
                                intCadCliente.putExtra("Cliente", cli.getCodigo());
                                contexto.startActivity(intCadCliente);
                                break;
                            }
                            case R.id.menu_delete_cliente: {
                                // The confirm handler checks for existing orders through
                                // pedidoDAO, which is bound to the handle given to the
                                // constructor. If any order exists, deletion is refused with a
                                // message.
                                dialogExcluirPedido = Util.Confirm(contexto, "Excluir cliente", "Confirma excluir o cliente?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (pedidoDAO.isExistePedidoPorCliente(cli.getCodigo())){
                                            dialogExcluirPedido.dismiss();
                                            Util.msgInfo(contexto,"Já existe pedido para este cliente, exclusão não permitida", "Atenção");
                                        }else{
                                            // The record is deleted from the database first, then
                                            // removed from the backing list by position, and
                                            // notifyDataSetChanged redraws the rows so the
                                            // positions and button ids match again.
                                            clienteDAO.delete(cli.getCodigo());
                                            lista.remove(posicao);
                                            notifyDataSetChanged();
                                            dialogExcluirPedido.dismiss();
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogExcluirPedido.dismiss();
                                    }
                                });
                                break;
                            }
                            case R.id.menu_financeiro: {

                                // With no receivables for the client, only a message is shown and
                                // true is returned at once, so the screen is not opened.
                                if (dupReceberDAO.getByCliente(cli.getCodigo()).isEmpty()) {
                                    Util.msgInfo(contexto, "Nenhuma duplicata encontrada", "Duplicatas em aberto");
                                    return true;
                                }
                                Intent intent = new Intent(contexto,
                                        RelDuplicaActivity.class);
                                intent.putExtra("CODCLI", cli.getCodigo());
                                contexto.startActivity(intent);
                                break;
                            }
                            case R.id.menu_info_clientes: {
                                Intent i = new Intent(contexto,
                                        InfoClientesActivity.class);
                                i.putExtra("CODCLI", cli.getCodigo());
                                contexto.startActivity(i);
                                break;
                            }
                            // When the config's credit block is on, debt and limit are rounded to
                            // two places. The order is refused only when the debt exceeds a
                            // positive limit, so a limit of 0 means no limit. For example, limit
                            // 500 with debt 650.40 shows the message, while limit 0 with the same
                            // debt proceeds.
                            case R.id.menu_novo_pedido:
                                SQLiteDatabase dbNovoPedido = null;
                                try {
                                    // This action opens its own connection and reads the config,
                                    // client and receivables through local DAOs bound to it. The
                                    // finally block closes that connection.
                                    conexaoDb = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                                    dbSQLite = conexaoDb.getReadableDatabase();
                                    // The handle is copied into a local because novoPedidoCliente
                                    // and the dialogs it opens store their own connections in
                                    // dbSQLite. The finally block closes the connection opened
                                    // here, not whichever one the field holds by then.
                                    dbNovoPedido = dbSQLite;
                                    ConfigGeralDAO configDAO = new ConfigGeralDAO(contexto, dbSQLite);
                                    ClienteDAO clienteDAO = new ClienteDAO(contexto, dbSQLite);
                                    DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto, dbSQLite);

                                    if (configDAO.getGeralBean().isBloqCliPorLimite()) {
                                        double debito = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(cli.getCodigo()), 2, 0);
                                        double limite = Util.arredondar(clienteDAO.getById(cli.getCodigo()).getLimite(), 2, 0);

                                        if ((debito > limite) && (limite > 0)) {
                                            String mensagem = "Limite de compra excedido favor consultar a empresa\n";
                                            mensagem += "Valor do Limite R$ " + numberFormat.format(limite) + "\n";
                                            mensagem += "Valor do Débito R$ " + numberFormat.format(debito);
                                            Util.msgInfo(contexto, mensagem, "Limite de compra excedido");
                                        } else {
                                            // novoPedidoCliente opens and closes a second
                                            // connection of its own while this one is still open.
                                            novoPedidoCliente(cli.getCodigo());
                                        }
                                    } else {
                                        novoPedidoCliente(cli.getCodigo());
                                    }
                                } finally {
                                    if (dbNovoPedido != null) {
                                        dbNovoPedido.close();
                                    }
                                }
                                break;
                            case R.id.menu_ult_pedidos: {
                                try {
                                    // The connection is closed in the finally block before the
                                    // result is examined; an empty result shows a message and
                                    // returns without opening the screen.
                                    conexaoDb = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                                    dbSQLite = conexaoDb.getReadableDatabase();
                                    listaUltimosPedido = Util.getUltPedidosCliente(contexto, cli.getCodigo(), "", dbSQLite);
                                } finally {
                                    dbSQLite.close();
                                }
                                if (listaUltimosPedido.isEmpty()) {
                                    Util.msgInfo(contexto, "Nenhum pedido encontrado para este cliente", "Atenção");
                                    return true;
                                }
                                Intent it = new Intent(contexto, UltimosPedidosActivity.class);
                                it.putExtra("CODCLI", cli.getCodigo());
                                contexto.startActivity(it);
                                break;
                            }
                        }

                        // Returns true for every item, including ids with no case, so the menu
                        // treats the selection as handled.
                        return true;
                    }
                });

                // The popup is anchored to the clicked button, and setForceShowIcon makes the menu
                // icons appear next to the item titles.
                MenuPopupHelper optionsMenu = new MenuPopupHelper(contexto, menuBuilder, view);
                optionsMenu.setForceShowIcon(true);
                optionsMenu.show();

            }
        });

        // A null or empty number hides both its icon and its text, so only numbers that exist can
        // be tapped.
        if ((cliente.getCelular() == null) || "".equals(cliente.getCelular())){
            imgCelular.setVisibility(View.GONE);
            celularNumero.setVisibility(View.GONE);
        }else{
            imgCelular.setVisibility(View.VISIBLE);
            celularNumero.setVisibility(View.VISIBLE);
        }

        if ((cliente.getFone() == null) || "".equals(cliente.getFone())){
            imgTelefone.setVisibility(View.GONE);
            telefoneNumero.setVisibility(View.GONE);
        }else{
            imgTelefone.setVisibility(View.VISIBLE);
            telefoneNumero.setVisibility(View.VISIBLE);
        }

        // Visibility depends only on latitude; longitude is not checked here.
        if ((cliente.getLatitude() == null) || "".equals(cliente.getLatitude())){
            localizacao.setVisibility(View.GONE);
        }else{
            localizacao.setVisibility(View.VISIBLE);
        }

        // The client travels as the view's tag, and the listener reads it back from the tag rather
        // than from the loop variable.
        localizacao.setTag(cliente);
        localizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cliente c = (Cliente) v.getTag();
                Intent intent = new Intent(contexto, MapaActivity.class);
                // Latitude and longitude are parsed from strings with new Double, which throws
                // NumberFormatException for text that is not a number.
                intent.putExtra("latitude", new Double(c.getLatitude()));
                intent.putExtra("longitude", new Double(c.getLongitude()));
                intent.putExtra("descricao", c.getNome());
                ((Activity) contexto).startActivity(intent);
            }
        });

        celularNumero.setTag(cliente);
        imgCelular.setTag(cliente);
        // The formatted mobile number is underlined, presumably to show it can be tapped to start
        // a call.
        if (!"".equals(cliente.getCelular()) && cliente.getCelular() != null) {
            celularNumero.setText(Util.setTextoSublinhado(Util.formataCelular(cliente.getCelular())));
        }
        celularNumero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cliente cli = (Cliente) v.getTag();
                RealizarChamada(cli.getCelular());
            }
        });
        imgTelefone.setTag(cliente);
        if (!"".equals(cliente.getFone())) {
            telefoneNumero.setText(Util.setTextoSublinhado(Util.formataFone(cliente.getFone())));
        }
        telefoneNumero.setTag(cliente);
        telefoneNumero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RealizarChamada(((Cliente) v.getTag()).getFone());
            }
        });
        imgCelular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealizarChamada(((Cliente) v.getTag()).getCelular());
            }
        });
        imgTelefone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RealizarChamada(((Cliente) v.getTag()).getFone());
            }
        });

        // Days without buying map to bands: 31 to 60 gives blue, 61 to 90 yellow, 91 to 120 red,
        // and above 120 black. Thirty or fewer hides the marker. For example, 45 shows blue,
        // exactly 120 shows red and 121 shows black.
        if ((cliente.getDiasSemComprar() > 30) && (cliente.getDiasSemComprar() <= 60)) {
            txvCorDiasSemComprar.setVisibility(View.VISIBLE);
            txvLabelDiasSemComprar.setVisibility(View.VISIBLE);
            txvCorDiasSemComprar.setBackgroundColor(Color.BLUE);
            txvLabelDiasSemComprar.setText("Mais de 30 dias sem comprar");
        } else if ((cliente.getDiasSemComprar() > 60) && (cliente.getDiasSemComprar() <= 90)) {
            txvCorDiasSemComprar.setVisibility(View.VISIBLE);
            txvLabelDiasSemComprar.setVisibility(View.VISIBLE);
            txvCorDiasSemComprar.setBackgroundColor(Color.YELLOW);
            txvLabelDiasSemComprar.setText("Mais de 60 dias sem comprar");
        } else if ((cliente.getDiasSemComprar() > 90) && (cliente.getDiasSemComprar() <= 120)) {
            txvCorDiasSemComprar.setVisibility(View.VISIBLE);
            txvLabelDiasSemComprar.setVisibility(View.VISIBLE);
            txvCorDiasSemComprar.setBackgroundColor(Color.RED);
            txvLabelDiasSemComprar.setText("Mais de 90 dias sem comprar");
        } else if (cliente.getDiasSemComprar() > 120) {
            txvCorDiasSemComprar.setVisibility(View.VISIBLE);
            txvLabelDiasSemComprar.setVisibility(View.VISIBLE);
            txvCorDiasSemComprar.setBackgroundColor(Color.BLACK);
            txvLabelDiasSemComprar.setText("120 dias ou mais sem comprar");
        } else {
            txvCorDiasSemComprar.setVisibility(View.GONE);
            txvLabelDiasSemComprar.setVisibility(View.GONE);
        }

        TextView txvCidCliente = (TextView) vInflater.findViewById(R.id.txvCidCliente);
        LinearLayout layout_spc = (LinearLayout) vInflater.findViewById(R.id.layout_spc);
        LinearLayout layout_boleto = (LinearLayout) vInflater.findViewById(R.id.layout_boleto);
        LinearLayout layout_cheques = (LinearLayout) vInflater.findViewById(R.id.layout_cheques);
        LinearLayout layout_bloqueado = (LinearLayout) vInflater.findViewById(R.id.layout_bloqueado);

        // The SPC restriction, boleto and cheque values are compared by calling equals on the
        // value itself, so they must not be null. The devedor check below compares from the
        // literal, so a null there counts as not blocked.
        if (cliente.getRestricao_spc().equals("S")) {
            layout_spc.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_red));
        } else {
            layout_spc.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_green));
        }

        // Boleto and cheque turn red only for an explicit "N"; any other value, including an empty
        // one, shows green.
        if (cliente.getFpagto_boleto().equals("N")) {
            layout_boleto.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_red));
        } else {
            layout_boleto.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_green));
        }

        if (cliente.getFpagto_cheque().equals("N")) {
            layout_cheques.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_red));
        } else {
            layout_cheques.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_green));
        }

        if ("S".equals(cliente.getDevedor())) {
            layout_bloqueado.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_red));
        } else {
            layout_bloqueado.setBackground(((Activity) contexto).getResources().getDrawable(R.drawable.bg_rounded_green));
        }

        txvIDCliente.setText(String.valueOf(cliente.getCodigo()));
        txvNomeCliente.setText(cliente.getNome());
        txvNomeFantasia.setText(cliente.getFantasia());
        // The city and state are joined with a hyphen as they come, so a missing value appears as
        // the text null.
        txvCidCliente.setText(cliente.getCidade() + "-" + cliente.getUf());

        // A non-empty CNPJ takes precedence; otherwise the CPF is formatted, whatever its content.
        if ((cliente.getCnpj() != null) && (!cliente.getCnpj().isEmpty())) {
            txvCpfCnpj.setText("CNPJ: " + Util.formatCNPJ(cliente.getCnpj()));
        } else {
            txvCpfCnpj.setText("CPF: " + Util.formatCPF(cliente.getCpf()));
        }

        return vInflater;
    }

    /**
     * Opens its own connection and keeps it in dbPedido, so the finally block closes it even
     * though AbrirModalSelectTabPreco replaces the dbSQLite field during the call. The checks run
     * in order and the first that applies wins: outdated data, blocked client, stale product
     * import, open debts, then the price-table and observation rules.
     */
    public void novoPedidoCliente(final int idCliente) {
        conexaoDb = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
        dbSQLite = conexaoDb.getReadableDatabase();
        final SQLiteDatabase dbPedido = dbSQLite;
        try {

            ClienteDAO clienteDAO = new ClienteDAO(contexto, dbSQLite);
            int qtdDiasUpdateClientes = Util.GetIntLocalStorage(contexto, "qtdDiasUpdateClientes");
            // All three must hold: data not marked as updated, an update pending, and a positive
            // qtdDiasUpdateClientes setting. A setting of zero turns this check off.
            if ((!clienteDAO.getById(idCliente).isDadosAtualizados()) && clienteDAO.isPendenteAtualizacao(idCliente) && (qtdDiasUpdateClientes > 0) ) {
                Util.mensagemExecute(contexto, "Dados do cliente desatualizado, favor atualizar o cadastro do cliente", "Atenção", "Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(contexto, ActivityCadClientes.class);
                        intent.putExtra("Cliente", idCliente);
                        intent.putExtra("updateCliente", true);
                        ((Activity)contexto).startActivity(intent);
                    }
                });
                // Returning inside the try still runs the finally block, so the connection is
                // closed even when only the warning is shown.
                return;
            }
            Clientes cliente = clienteDAO.getById(idCliente);
            String devedor = cliente.getDevedor();
            // A client with devedor "S" only sees the blocked alert and no order screen opens.
            if ("S".equals(devedor)) {
                Util.alertOk(contexto, "Cliente Bloqueado", "Atenção", null);
            }else{
                long numDias = Util.getNumDiasImport(contexto,dbSQLite);
                ConfigGeralDAO configDAO = new ConfigGeralDAO(contexto, dbSQLite);
                // For ramo de atividade "C" the day count is forced to zero, so the import warning
                // never fires for it.
                if (configDAO.getGeralBean().getRamoAtividade().equals("C")){
                    numDias = 0;
                }

                // The limit comes from the string resource num_dias_sem_importacao_produtos,
                // parsed as an integer. If that resource is 7, eight days since import asks for an
                // import, while seven proceeds.
                if (numDias > new Integer(((Activity)contexto).getString(R.string.num_dias_sem_importacao_produtos))) {
                    Util.alertOk(contexto, "Favor importar tabela de produtos", "Atencao", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The OK handler runs after this method has finished, so it opens and
                            // closes a separate connection just to read the seller code passed to
                            // the import screen.
                            try {
                                conexaoDb = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
                                dbSQLite = conexaoDb.getReadableDatabase();
                                int codVendedor = Util.getVendedor(contexto, dbSQLite);
                                new ConfigGeralDAO(contexto, dbSQLite);
                                Intent intent = new Intent(contexto, ImportacaoActivity.class);
                                intent.putExtra("VENDEDOR", codVendedor);
                                ((Activity)contexto).startActivity(intent);
                            } finally {
                                dbSQLite.close();
                            }
                        }
                    });
                } else {

                    DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto,dbSQLite);
                    // Any positive debt sends the order through the receivables screen with
                    // INCLUIR_PEDIDO set. When price tables are enforced, abrirListaDebitos tells
                    // the table dialog which screen comes next.
                    if (dupReceberDAO.getTotalDebitoByCliente(idCliente)>0){

                        if (configDAO.getGeralBean().isBloqProdTabPreco()){
                            boolean abrirListaDebitos=true;
                            AbrirModalSelectTabPreco(idCliente, abrirListaDebitos);
                        }else{
                            Intent i = new Intent(contexto, RelDuplicaActivity.class);
                            i.putExtra("CODCLI", idCliente);
                            i.putExtra("INCLUIR_PEDIDO", true);
                            ((Activity) contexto).startActivity(i);
                        }
                    }else{
                        if (configDAO.getGeralBean().isBloqProdTabPreco()){
                            boolean abrirListaDebitos=false;
                            AbrirModalSelectTabPreco(idCliente, abrirListaDebitos);
                        }else{
                            // When the client has an observation, the message dialog opens first
                            // and its OK button starts the order; otherwise the order screen opens
                            // directly.
                            if (Util.getObsCliente(contexto, idCliente, dbSQLite)){
                                Clientes clienteObs = clienteDAO.getById(idCliente);
                                AbrirModalMensagemCliente(idCliente, clienteObs.getObservacao(), clienteObs.getNome());
                            }else{
                                Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                                i.putExtra("CODCLI", idCliente);
                                ((Activity)contexto).startActivity(i);
                            }
                        }
                    }

                }
            }
        }finally {
            // The local handle is closed here, not the field, because the field may hold the
            // price-table dialog's connection by this point.
            dbPedido.close();
        }
    }

    /**
     * Shows the client's observation under a custom header. The only button starts the order, so
     * dismissing the dialog by other means leaves without an order.
     */
    private void AbrirModalMensagemCliente(final int idCliente, String mensagem, String nomeCliente) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

        // Personaliza o Header do Dialog
        @SuppressLint("ResourceAsColor")
        View header = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header, null);

        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);

        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_message_white));

        txvHeaderTitle.setText("Observação do cliente");

        builder.setCustomTitle(header);

        // Personaliza o Mensagem do Dialog
        View layout = LayoutInflater.from(contexto).inflate(R.layout.model_mensagem_cliente, null);

        builder.setView(layout);

        TextView txvMensagemCliente = (TextView) layout.findViewById(R.id.txvMensagemCliente);
        Button btnOkMessage = (Button) layout.findViewById(R.id.btnOkMessage);

        txvMensagemCliente.setText(mensagem);

        btnOkMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                i.putExtra("CODCLI", idCliente);
                (((Activity)contexto)).startActivity(i);

                // modalMensagemCliente is assigned before show, so it is set by the time the
                // button can be clicked.
                modalMensagemCliente.dismiss();
            }
        });

        modalMensagemCliente = builder.create();
        modalMensagemCliente.show();
    }

    /**
     * Offers the tables linked to the client if there are any, otherwise all tables. The
     * connection is closed before the dialog appears, so the choices live only in tabelasPreco.
     */
    private void AbrirModalSelectTabPreco(final int idCliente, final boolean abrirListaDebitos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

        // Personaliza o Mensagem do Dialog
        View view = LayoutInflater.from(contexto).inflate(R.layout.model_select_tab_preco, null);

        builder.setView(view);

        final Spinner spinnerSelectTabPreco = (Spinner) view.findViewById(R.id.spinnerSelectTabPreco);
        Button btnCloseTabPreco = (Button) view.findViewById(R.id.btnCloseTabPreco);
        Button btnSelectTabPreco = (Button) view.findViewById(R.id.btnSelectTabPreco);

        try {
            conexaoDb = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
            dbSQLite = conexaoDb.getReadableDatabase();

            tabPrecoClienteDAO = new TabPrecoClienteDAO(contexto, dbSQLite);
            tabelaPrecoDAO = new TabelaPrecoDAO(contexto, dbSQLite);

            // The query results are stored in shared fields, so a later call replaces the list
            // that an earlier, still-open dialog would read on confirm.
            if (tabPrecoClienteDAO.isTabPrecoCliente(idCliente)){
                tabelasPreco = tabPrecoClienteDAO.GetTabelaPorCliente(idCliente);
            }else{
                tabelasPreco = tabelaPrecoDAO.buscarTodas();
            }

        } finally {
            dbSQLite.close();
        }

        tabPrecoAdapter = new TabPrecoAdapter(contexto,tabelasPreco);
        spinnerSelectTabPreco.setAdapter(tabPrecoAdapter);

        btnCloseTabPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogSelectTabPreco.dismiss();
            }
        });

        btnSelectTabPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 counts as no selection and blocks confirmation, so the chosen id
                // always comes from index 1 or later of tabelasPreco.
                if (spinnerSelectTabPreco.getSelectedItemPosition() == 0){
                    Util.alertOk(contexto, "Favor selecionar uma tabela de preço", "Atenção", null);
                    return;
                }
                alertDialogSelectTabPreco.dismiss();
                // The flag set by novoPedidoCliente picks the next screen: receivables with
                // INCLUIR_PEDIDO when the client has debt, the order screen otherwise. Both carry
                // the chosen table id as TABPRECOSELECTED.
                if (abrirListaDebitos){

                    Intent i = new Intent(contexto, RelDuplicaActivity.class);
                    i.putExtra("CODCLI", idCliente);
                    i.putExtra("INCLUIR_PEDIDO", true);
                    // The spinner position is used directly as the index into tabelasPreco, which
                    // relies on the adapter listing the tables in the same order.
                    i.putExtra("TABPRECOSELECTED", tabelasPreco.get(spinnerSelectTabPreco.getSelectedItemPosition()).getId());
                    ((Activity) contexto).startActivity(i);

                }else{

                    Intent i = new Intent(contexto, ActivityPedidoClientes.class);
                    i.putExtra("CODCLI", idCliente);
                    i.putExtra("TABPRECOSELECTED", tabelasPreco.get(spinnerSelectTabPreco.getSelectedItemPosition()).getId());
                    ((Activity) contexto).startActivity(i);

                }
            }
        });

        alertDialogSelectTabPreco = builder.create();
        alertDialogSelectTabPreco.show();
    }

    /**
     * Keeps only digits and prefixes a 0 when the first digit is not 0. For example, (11)
     * 9876-5432 becomes 1198765432, then 01198765432, giving tel:01198765432. A string with no
     * digits makes substring throw.
     */
    private void RealizarChamada(String numero){

        String fone = Util.somenteNumeros(numero);
        String uri = "tel:";
        if (!"0".equals(fone.substring(0,1))){
            fone = "0" + fone;
        }
        uri = uri + fone;
        // ACTION_CALL dials immediately instead of opening the dialer, which is why the CALL_PHONE
        // permission is checked first.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        // Without the permission nothing is dialed on this tap. The request uses code 1, and this
        // method does not retry once the result arrives.
        if (ActivityCompat.checkSelfPermission(contexto, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request missing call permission.
            ActivityCompat.requestPermissions(((Activity) contexto), new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            // Call permission has been granted, continue as usual.
            ((Activity) contexto).startActivity(call);
        }
    }
}
