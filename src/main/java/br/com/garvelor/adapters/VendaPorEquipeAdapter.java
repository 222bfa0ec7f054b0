/*
 * Binds one row per seller of a sales team, showing sales against the sales goal, the premium goal
 * and the previous period. Each row has a popup menu that can page through the seller's order
 * details from the server or edit the seller's goals there. getView inflates a row,
 * CarregarComponentes looks up its views into shared fields and wires the menu, and CarregarDados
 * then fills those same fields, so the two must run in that order. BuscarDetalheVendedor and the
 * detail modal's scroll listener share page, temMaisItem and isLoading to fetch further pages. The
 * remaining working days, used for per-day targets, are recomputed from today's date whenever the
 * filter type is set.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.VendaEquipeBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.TIPO_FILTRO;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VendaPorEquipeAdapter extends BaseAdapter {
    private Context contexto;
    private List<VendaEquipeBean> vendaEquipeList;
    private LayoutInflater inflater;
    private String ipServer;
    private TIPO_FILTRO tipoFiltro;
    /**
     * Working days left from today, as counted by GetDiasUteisRestantes; 0 for filters other than
     * MES and SEMANA, which hides the per-day targets in CarregarDados.
     */
    private int qtdDiasUteis;
    private Date datai, dataf;
    /**
     * Goals last parsed from the edit dialog; the server callback writes them into the row's bean
     * only after a successful save.
     */
    private float metaVenda, metaVendaPremium;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private int empresa;
    /**
     * Latest page of order details returned by the server; it either seeds a new detail modal or
     * replaces the list of the one already open.
     */
    private List<PedidoBean> pedidosDetalhesList;
    private DetalheVendaEquipeAdapter detalheVendaEquipeAdapter;
    private ListView listViewDetalheVenda;
    private int currentScrollState;
    /**
     * Number of detail pages already loaded; requests send page + 1, so the first request after
     * the menu resets it to 0 asks for page 1.
     */
    private int page;
    /**
     * temMaisItem is set when the last page held 10 or more orders; isLoading blocks the scroll
     * listener from starting a second request while one is in flight.
     */
    private boolean temMaisItem, isLoading;
    private int posicaoAtual;
    /**
     * Seller whose details are being paged; set from the menu button's tag and cleared when the
     * detail modal closes.
     */
    private VendaEquipeBean vendaEquipeBean;
    /**
     * Whichever dialog this adapter created last, detail or goal edit. The detail modal's close
     * button resets it to null so the next lookup builds a new modal instead of updating an old
     * one.
     */
    private AlertDialog alertDialog;

    //Componentes
    private TextView txvNomeVendedor, txvCliAtendidos, txvPercentual,
            txvMetaVenda, txvMetaVendaPremium, txvValorVendido;
    private TextView txvVendaDiaUtilMetaVenda, txvVendaDiaUtilMetaPremium,
            txvValorAtingirMeta, txvValorAtingirMetaPremium,
            txvValorVendidoAntes, txvDiasUteisRestantes;
    private ImageView imgSetarMeta, imgResult;
    private ImageButton menuItem;
    private LinearLayout lwtDiasUteis;

    /**
     * The context must be an Activity, because the inflater is taken from it. The remaining-days
     * count depends only on tipoFiltro and today's date, so it can run before the dates are
     * assigned.
     */
    public VendaPorEquipeAdapter(Context context, List<VendaEquipeBean> vendaEquipeBeans, String ipServer, TIPO_FILTRO tipoFiltro, Date datai, Date dataf) {
        this.contexto = context;
        this.vendaEquipeList = vendaEquipeBeans;
        this.inflater = ((Activity) context).getLayoutInflater();
        this.ipServer = ipServer;
        this.tipoFiltro = tipoFiltro;
        qtdDiasUteis = GetDiasUteisRestantes();
        this.datai = datai;
        this.dataf = dataf;
        this.conexao = new Conexao(context, Util.getDataBaseName(context), null, Util.getVersaoDB());
        // The database is opened only to read the device release record's client id, which later
        // goes to the server as "empresa". It is closed right after.
        this.dbSQLite = conexao.getReadableDatabase();
        this.liberaDispositivoDAO = new LiberaDispositivoDAO(context, dbSQLite);
        this.empresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
        dbSQLite.close();
        temMaisItem = false;
        isLoading = false;
    }

    @Override
    public int getCount() {
        return this.vendaEquipeList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.vendaEquipeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored. Visibility changes
        // made while binding therefore never carry over to another row.
        view = this.inflater.inflate(R.layout.model_venda_equipe_adapter, viewGroup, false);
        CarregarComponentes(view, position);
        CarregarDados(vendaEquipeList.get(position));
        return view;
    }

    private void CarregarComponentes(final View v, final int position) {
        menuItem = (ImageButton) v.findViewById(R.id.menuItem);
        txvNomeVendedor = (TextView) v.findViewById(R.id.txvNomeVendedor);
        txvCliAtendidos = (TextView) v.findViewById(R.id.txvCliAtendidos);
        txvPercentual = (TextView) v.findViewById(R.id.txvPercentual);
        txvMetaVenda = (TextView) v.findViewById(R.id.txvMetaVenda);
        txvMetaVendaPremium = (TextView) v.findViewById(R.id.txvMetaVendaPremium);
        txvValorVendido = (TextView) v.findViewById(R.id.txvValorVendido);
        txvVendaDiaUtilMetaVenda = (TextView) v.findViewById(R.id.txvVendaDiaUtilMetaVenda);
        txvVendaDiaUtilMetaPremium = (TextView) v.findViewById(R.id.txvVendaDiaUtilMetaPremium);
        txvValorAtingirMeta = (TextView) v.findViewById(R.id.txvValorAtingirMeta);
        txvValorAtingirMetaPremium = (TextView) v.findViewById(R.id.txvValorAtingirMetaPremium);
        txvValorVendidoAntes = (TextView) v.findViewById(R.id.txvValorVendidoAntes);
        txvDiasUteisRestantes = (TextView) v.findViewById(R.id.txvDiasUteisRestantes);
        imgSetarMeta = (ImageView) v.findViewById(R.id.imgSetarMeta);
        imgResult = (ImageView) v.findViewById(R.id.imgResult);
        lwtDiasUteis = (LinearLayout) v.findViewById(R.id.lwtDiasUteis);

        // Row controls take the row position as their id. The goal editor later reads the menu
        // button's id to know which list entry to update.
        imgSetarMeta.setId(position);
        imgSetarMeta.setVisibility(View.GONE);
        // The working-days panel is shown only for month and week filters, the two for which
        // GetDiasUteisRestantes returns a count.
        if (tipoFiltro == TIPO_FILTRO.MES || tipoFiltro == TIPO_FILTRO.SEMANA) {
            lwtDiasUteis.setVisibility(View.VISIBLE);
        } else {
            lwtDiasUteis.setVisibility(View.GONE);
        }

        // The bean and position are stored on the menu button itself, because the popup callbacks
        // receive this view rather than the position.
        menuItem.setTag(vendaEquipeList.get(position));
        menuItem.setId(position);

        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBuilder menuBuilder = new MenuBuilder(contexto);
                MenuInflater inflater = new MenuInflater(contexto);
                inflater.inflate(R.menu.menu_adapter_venda_equipe, menuBuilder);
                MenuCompat.setGroupDividerEnabled(menuBuilder, true);
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_detalhe_vendedor:
                                // Opening details from the menu restarts paging, so the server is
                                // asked for page 1 of this seller.
                                page = 0;
                                vendaEquipeBean = (VendaEquipeBean) v.getTag();
                                BuscarDetalheVendedor();
                                break;
                            case R.id.menu_editar_meta:
                                openModalSetarMeta(v);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {

                    }
                });
                MenuPopupHelper optionsMenu = new MenuPopupHelper(contexto, menuBuilder, v);
                optionsMenu.setForceShowIcon(true);
                optionsMenu.show();
            }
        });
    }

    private void OpenModalDetalheVenda(List<PedidoBean> pedidosDetalhesList) {

        //configura o titilo do modal
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        View viewTitulo = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header, null);
        TextView textView = viewTitulo.findViewById(R.id.txvHeaderTitle);
        textView.setText("Detalhe das vendas");
        builder.setCustomTitle(viewTitulo);

        //configura a lista do body do modal
        View viewResulte = LayoutInflater.from(contexto).inflate(R.layout.model_detalhe_venda_equipe, null);
        listViewDetalheVenda = (ListView) viewResulte.findViewById(R.id.listViewDetalheVenda);

        // The detail adapter is created only when none exists. The close button nulls it, so every
        // newly opened modal starts with a fresh adapter over the first page.
        if (detalheVendaEquipeAdapter == null) {
            detalheVendaEquipeAdapter = new DetalheVendaEquipeAdapter(contexto, pedidosDetalhesList);
            listViewDetalheVenda.setAdapter(detalheVendaEquipeAdapter);
        }
        listViewDetalheVenda.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // carrega a proxima pagina ao arrastar ate o fim da lista
                if (currentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0) && temMaisItem && !isLoading) {
                        posicaoAtual = listViewDetalheVenda.getSelectedItemPosition();
                        BuscarDetalheVendedor();
                        Log.d("__LOG__", "carregar mais itens");
                    }
                }
            }
        });

        builder.setView(viewResulte);
        alertDialog = builder.create();

        Button btnFechar = (Button) viewResulte.findViewById(R.id.btnFechar);

        //evento que fecha a janela modal
        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the dialog, seller and adapter here makes the next detail lookup open a
                // new modal rather than update this closed one.
                alertDialog.dismiss();
                alertDialog = null;
                vendaEquipeBean = null;
                detalheVendaEquipeAdapter = null;
            }
        });

        // Not cancelable, so the close button is the only way out, and that button performs the
        // reset above.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void BuscarDetalheVendedor() {
        // A loading dialog with a transparent background covers the request and is dismissed as
        // soon as the callback runs, whatever the outcome.
        final AlertDialog loading = Util.Loading(contexto, "Aguarde");
        if (loading.getWindow() != null) {
            loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        isLoading = true;
        loading.show();
        // Posts the period, the one-based page number, the seller id and the client id read in the
        // constructor. The reply's "error" field selects between a "msg" text and a "detalhes"
        // array.
        Ion.with(contexto)
                .load(ipServer + "/Equipes/GetDetalheVendasPorEquipe")
                .setBodyParameter("datai", Util.dateToStr(datai))
                .setBodyParameter("dataf", Util.dateToStr(dataf))
                .setBodyParameter("page", String.valueOf(page + 1))
                .setBodyParameter("idVendedor", String.valueOf(vendaEquipeBean.getIdVendedor()))
                .setBodyParameter("empresa", String.valueOf(empresa))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject resultado) {
                        loading.dismiss();
                        if (e != null) {
                            Util.ToastMessageInfo(contexto, e.getMessage(), Toast.LENGTH_LONG);
                            return;
                        }

                        if ("1".equals(resultado.get("error").getAsString())) {
                            Util.ToastMessageInfo(contexto, resultado.get("msg").getAsString(), Toast.LENGTH_LONG);
                        } else {
                            // When alertDialog is null this first page opens the modal. Otherwise
                            // the open modal's adapter gets the new list and is told to redraw.
                            pedidosDetalhesList = Util.JsonArrayToPedido(resultado.get("detalhes").getAsJsonArray());
                            if (pedidosDetalhesList.size() > 0) {
                                if (alertDialog == null) {
                                    OpenModalDetalheVenda(pedidosDetalhesList);
                                } else {
                                    detalheVendaEquipeAdapter.setPedidosList(pedidosDetalhesList);
                                    detalheVendaEquipeAdapter.notifyDataSetChanged();
                                }
                            }
                            // The page counter advances even when the page is empty. For example,
                            // a reply with 10 orders keeps temMaisItem true and a reply with 7
                            // sets it false, which stops further scroll loads.
                            page++;
                            temMaisItem = pedidosDetalhesList.size() >= 10;
                            isLoading = false;
                        }
                    }
                });
    }

    private void openModalSetarMeta(View view) {
        // The bean comes from the menu button's tag, and that same button's id is the row position
        // read in the save handler.
        VendaEquipeBean vendaEquipe = (VendaEquipeBean) view.getTag();

        //configura o titilo do modal
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle("Alterar metas");
        builder.setIcon(((Activity) contexto).getResources().getDrawable(R.drawable.ic_edit_dark));

        View viewBody = ((Activity) contexto).getLayoutInflater().inflate(R.layout.model_altera_meta, null);

        final EditText txtMetaVenda = (EditText) viewBody.findViewById(R.id.txtMetaVenda);
        final EditText txtMetaPremium = (EditText) viewBody.findViewById(R.id.txtMetaPremium);
        Button btnFechar = (Button) viewBody.findViewById(R.id.btnFechar);
        Button btnSalvarMeta = (Button) viewBody.findViewById(R.id.btnSalvarMeta);

        btnSalvarMeta.setId(vendaEquipe.getIdEquipe());

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnSalvarMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here view is the menu button passed in, not the save button, so its id is the
                // row position set in CarregarComponentes.
                int posicao = view.getId();
                if (!Util.VerificaConexao(contexto)) {
                    Toast.makeText(contexto
                            , "Sem conex\u00e3o com a Internet", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Empty or non-numeric input leaves a goal at 0. For example, "abc" for the
                // premium goal sends 0.0 to the server.
                metaVenda = 0;
                metaVendaPremium = 0;

                try {
                    metaVenda = new Float(txtMetaVenda.getText().toString());
                } catch (Exception e) {
                }
                try {
                    metaVendaPremium = new Float(txtMetaPremium.getText().toString());
                } catch (Exception e) {
                }

                // Sends team, seller and both goals with a 15 second timeout. Only an "error" of
                // "0" updates the local list.
                Ion.with(contexto)
                        .load(ipServer + "/Equipes/SalvarDadosMeta")
                        .setTimeout(15000)
                        .setBodyParameter("idEquipe", String.valueOf(vendaEquipe.getIdEquipe()))
                        .setBodyParameter("idVendedor", String.valueOf(vendaEquipe.getIdVendedor()))
                        .setBodyParameter("valorMeta", String.valueOf(metaVenda))
                        .setBodyParameter("valorMetaPremium", String.valueOf(metaVendaPremium))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                if (e != null) {
                                    Util.msgError(contexto, e.getMessage(), "Aten\u00e7\u00e3o");
                                    return;
                                }
                                if (jsonObject == null) {
                                    Util.msgError(contexto, "Nenhuma informa\u00e7\u00e3o retornada", "Aten\u00e7\u00e3o");
                                    return;

                                }
                                if (jsonObject.get("error") != null && "1".equals(jsonObject.get("error").getAsString())) {
                                    Util.msgError(contexto, jsonObject.get("msgError").getAsString(), "Aten\u00e7\u00e3o");
                                } else if ("0".equals(jsonObject.get("error").getAsString())) {
                                    // The in-memory bean is updated and the adapter redrawn, so
                                    // the row shows the new goals without reloading from the
                                    // server.
                                    vendaEquipeList.get(posicao).setMetaVenda(metaVenda);
                                    vendaEquipeList.get(posicao).setMetaVendaPremium(metaVendaPremium);
                                    VendaPorEquipeAdapter.this.notifyDataSetChanged();
                                    alertDialog.dismiss();
                                }
                            }
                        });

            }
        });
        // The fields are prefilled with the current goals, so saving without edits resends the
        // same values.
        txtMetaVenda.setText(String.valueOf(vendaEquipe.getMetaVenda()));
        txtMetaPremium.setText(String.valueOf(vendaEquipe.getMetaVendaPremium()));
        builder.setView(viewBody);

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void CarregarDados(VendaEquipeBean vendaEquipeBean) {
        txvNomeVendedor.setText("Vendedor: " + vendaEquipeBean.getNomeVendedor());
        txvMetaVenda.setText("Meta Venda: " + Util.FormatarValor(vendaEquipeBean.getMetaVenda()));
        txvMetaVendaPremium.setText("Meta Premium: " + Util.FormatarValor(vendaEquipeBean.getMetaVendaPremium()));
        txvValorVendido.setText("Valor vendido no per\u00edodo: " + Util.FormatarValor(vendaEquipeBean.getValorVendido()));
        txvValorVendidoAntes.setText("Vendido per\u00edodo anterior: " + Util.FormatarValor(vendaEquipeBean.getValorAnterior()));
        txvCliAtendidos.setText("Clientes atendidos no per\u00edodo: " + vendaEquipeBean.getQtdCliAtendidos());

        // The comparison with the previous period is shown for every filter except OUTRO. Equal
        // rounded values hide the arrow and the percentage.
        if (tipoFiltro != TIPO_FILTRO.OUTRO) {
            if (Util.arredondar(vendaEquipeBean.getValorVendido()) > Util.arredondar(vendaEquipeBean.getValorAnterior())) {
                imgResult.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_arrow_up_green));

                double percentual = 0;
                double vlrAtual = Util.arredondar(vendaEquipeBean.getValorVendido());
                double vlrAnterior = Util.arredondar(vendaEquipeBean.getValorAnterior());
                // The percentage is the difference times 100 over the previous value. For example,
                // sold 1500 against 1000 gives 500, then 50000, then 50 after dividing by 1000.
                percentual = vlrAtual - vlrAnterior;
                percentual = Util.arredondar((percentual * 100));
                percentual = (percentual / vlrAnterior);
                txvPercentual.setText(Util.formatFloat("0.00", percentual, false) + "%");

            } else if (Util.arredondar(vendaEquipeBean.getValorVendido()) < Util.arredondar(vendaEquipeBean.getValorAnterior())) {
                imgResult.setImageDrawable(ContextCompat.getDrawable(contexto, R.drawable.ic_arrow_down_red));
                double percentual = 0;
                double vlrAtual = Util.arredondar(vendaEquipeBean.getValorVendido());
                double vlrAnterior = Util.arredondar(vendaEquipeBean.getValorAnterior());
                // Same calculation with the difference reversed, so a drop also shows as a
                // positive percentage next to the red arrow. For example, 800 against 1000 gives
                // 20.
                percentual = vlrAnterior - vlrAtual;
                percentual = Util.arredondar((percentual * 100));
                percentual = (percentual / vlrAnterior);
                txvPercentual.setText(Util.formatFloat("0.00", percentual, false) + "%");

            } else {
                imgResult.setVisibility(View.GONE);
                txvPercentual.setVisibility(View.GONE);
            }
        } else {
            imgResult.setVisibility(View.GONE);
            txvPercentual.setVisibility(View.GONE);
        }

        // The amount left to reach the goal is shown only for the month filter; other filters
        // print "---". Zero is shown when there is no goal or the goal is already met. For
        // example, goal 10000 with 7000 sold shows 3000.
        if (vendaEquipeBean.getMetaVenda() > 0) {
            if (vendaEquipeBean.getValorVendido() < vendaEquipeBean.getMetaVenda()) {
                String valorAtingirMeta = Util.FormatarValor(vendaEquipeBean.getMetaVenda() - vendaEquipeBean.getValorVendido());
                txvValorAtingirMeta.setText("Valor atingir meta: " + (tipoFiltro == TIPO_FILTRO.MES ? valorAtingirMeta : "---"));
            } else {
                txvValorAtingirMeta.setText("Valor atingir meta: " + (tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00" : "---"));
            }
        } else {
            txvValorAtingirMeta.setText("Valor atingir meta: " + (tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00" : "---"));
        }

        if (vendaEquipeBean.getMetaVendaPremium() > 0) {
            if (vendaEquipeBean.getValorVendido() < vendaEquipeBean.getMetaVendaPremium()) {
                String valorAtingirMetaPremium = Util.FormatarValor(vendaEquipeBean.getMetaVendaPremium() - vendaEquipeBean.getValorVendido());
                txvValorAtingirMetaPremium.setText("Valor para a meta premium: " + (tipoFiltro == TIPO_FILTRO.MES ? valorAtingirMetaPremium : "---"));
            } else {
                txvValorAtingirMetaPremium.setText("Valor para a meta premium: " + (tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00" : "---"));
            }
        } else {
            txvValorAtingirMetaPremium.setText("Valor para a meta premium: " + (tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00" : "---"));
        }

        // Per-day targets need a positive day count, which also keeps the division below from
        // being by zero. For example, 3000 left with 5 working days gives 600 per day.
        if (qtdDiasUteis > 0 && (tipoFiltro == TIPO_FILTRO.MES)) {
            txvDiasUteisRestantes.setText("Restam " + (tipoFiltro == TIPO_FILTRO.MES ? qtdDiasUteis : "--") + " dias \u00fateis");
            if (vendaEquipeBean.getMetaVenda() > 0 && vendaEquipeBean.getValorVendido() < vendaEquipeBean.getMetaVenda()) {
                String valorVendaDiaUtilMetaVenda = Util.FormatarValor((vendaEquipeBean.getMetaVenda() - vendaEquipeBean.getValorVendido()) / qtdDiasUteis)
                        + " por dia \u00fatil para meta de venda";

                txvVendaDiaUtilMetaVenda.setText(tipoFiltro == TIPO_FILTRO.MES ? valorVendaDiaUtilMetaVenda : "---");
            } else {
                txvVendaDiaUtilMetaVenda.setText(tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00 por dia \u00fatil para meta de venda" : "---");
            }

            if (vendaEquipeBean.getMetaVendaPremium() > 0 && vendaEquipeBean.getValorVendido() < vendaEquipeBean.getMetaVendaPremium()) {
                String valorVendaDiaUtilMetaPremium = Util.FormatarValor((vendaEquipeBean.getMetaVendaPremium() - vendaEquipeBean.getValorVendido()) / qtdDiasUteis)
                        + " por dia \u00fatil para meta premium";
                txvVendaDiaUtilMetaPremium.setText(tipoFiltro == TIPO_FILTRO.MES ? valorVendaDiaUtilMetaPremium : "---");
            } else {
                txvVendaDiaUtilMetaPremium.setText(tipoFiltro == TIPO_FILTRO.MES ? "(R$) 0,00 por dia \u00fatil para meta premium" : "---");
            }
        } else {
            // Without a month filter or remaining days, the per-day lines and the day count are
            // hidden. This affects only this freshly inflated row.
            txvVendaDiaUtilMetaVenda.setVisibility(View.GONE);
            txvVendaDiaUtilMetaPremium.setVisibility(View.GONE);
            txvDiasUteisRestantes.setVisibility(View.GONE);

        }

    }

    /**
     * Counts weekdays from today up to and including the month's last day (MES) or the next Friday
     * (SEMANA). The stop check runs after the current day is counted, so the last day is included.
     */
    private int GetDiasUteisRestantes() {

        if (tipoFiltro != TIPO_FILTRO.MES && tipoFiltro != TIPO_FILTRO.SEMANA) {
            return 0;
        }
        int qtdDiasUteis = 0;
        Calendar calendario = Calendar.getInstance();
        int mes = calendario.get(Calendar.MONTH);
        int ano = calendario.get(Calendar.YEAR);
        int[] dias = {
                Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY
        };

        // For example, on Thursday the 28th of a 30-day month with MES, the count is 28 Thursday
        // and 29 Friday; Saturday the 30th matches the month's length and stops the loop, giving
        // 2. With SEMANA on a Wednesday, Wednesday to Friday gives 3.
        while (true) {
            int diaSemana = calendario.get(Calendar.DAY_OF_WEEK); // Dia da Semana
            for (int i = 0; i < dias.length; i++) {
                if (dias[i] == diaSemana) {
                    ++qtdDiasUteis;
                    break;
                }
            }
            if (tipoFiltro == TIPO_FILTRO.MES) {
                // The month length is taken for the starting month and year, so the loop stops
                // when the calendar reaches that month's last day.
                if (calendario.get(Calendar.DAY_OF_MONTH) == Util.GetQtdDiasMes(mes, ano)) {
                    break;
                }
            } else if (tipoFiltro == TIPO_FILTRO.SEMANA) {

                if (calendario.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    break;
                }
            }
            calendario.add(Calendar.DAY_OF_MONTH, 1); // Data atual + 1 dia
        }
        return qtdDiasUteis;
    }

    /**
     * Changing the filter recomputes the remaining working days, since that count depends on the
     * filter.
     */
    public void setTipoFiltro(TIPO_FILTRO tipoFiltro) {
        this.tipoFiltro = tipoFiltro;
        qtdDiasUteis = GetDiasUteisRestantes();
    }

    /**
     * Only the reference is swapped; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setVendaEquipeList(List<VendaEquipeBean> vendaEquipeList) {
        this.vendaEquipeList = vendaEquipeList;
    }

    /**
     * The period dates are read only when a detail request is built, so changes apply to the next
     * request.
     */
    public void setDatai(Date datai) {
        this.datai = datai;
    }

    public void setDataf(Date dataf) {
        this.dataf = dataf;
    }
}
