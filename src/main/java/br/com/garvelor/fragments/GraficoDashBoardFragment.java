/*
 * Shows a month's sales evolution as a line chart and summary texts. The chart compares a
 * cumulative sales goal, which rises on each configured working weekday, with cumulative sales.
 * Team sales come from a remote endpoint and are cached as raw JSON in local storage for offline
 * use; without a chosen team, lower-level users read daily totals from the local order database
 * instead. Weekday flags and monthly goals live on the selected team's database row or in local
 * storage keys, and a configuration dialog edits them through widget fields shared across the
 * class. The team spinner and the previous/current month filters either call
 * BuscarDadosVendaEquipe, which fills vendaEquipeDiariaList before drawing, or draw directly
 * through GerarGraficoEvolucaoVenda.
 */
package br.com.garvelor.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EquipeDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.ComboboxAdapter;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.VendaCidadeEquipe;
import br.com.garvelor.bean.VendaEquipeDiaria;
import br.com.garvelor.bean.VendaRepresentanteEquipe;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.charts.GraficoLinhas;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.MoneyTextWatcher;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.DadosVendaEquipeActivity;
import br.com.garvelor.vendas.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns its SQLite connection for its lifetime: it is opened in onCreateView and
 * closed in onDestroy. Spinner position 0 is a placeholder, so every team lookup reads
 * equipes.get(position - 1) and must first check that position is greater than 0. The tab listener
 * methods have empty bodies.
 */
public class GraficoDashBoardFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * The first three are month labels inside the configuration dialog, reassigned each time a
     * dialog is built; txvVendaHoje belongs to the dashboard layout.
     */
    private TextView txvMesAnterior, txvMesAtual, txvMesSeguinte, txvVendaHoje;
    /**
     * Goal inputs of the configuration dialog; CarregarComponentes reassigns them whenever a
     * dialog is created, so they point at the views of the most recently built dialog.
     */
    private EditText txtMesAnterior, txtMesAtual, txtMesSeguinte;
    private CheckBox checkSegunda, checkTerca, checkQuarta, checkQuinta, checkSexta, checkSabado, checkDomingo;
    private TextView txvConfigurar, txvFiltroMesAnterior, txvFiltroMesAtual, txvNecessarioVendaDiaUtil, txvNecessarioMetaVendaMes;
    /**
     * Local weekday flags filled by setarDiasSemanaLocalStorage; they start false and change only
     * when the matching storage key exists.
     */
    private boolean Segunda = false, Terca = false, Quarta = false, Quinta = false, Sexta = false, Sabado = false, Domingo = false;
    private String labelMesAnterior, labelMesAtual, labelMesSeguinte;
    /**
     * Local monthly goals read from storage; each stays 0 until its stored key is found.
     */
    private float metaMesAnterior, metaMesAtual, metaMesSeguinte;
    /**
     * pt-BR format, set in onCreateView to two fixed decimals without grouping, so 1234.5 becomes
     * "1234,50" before the money watcher reformats it.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
    /**
     * Sum of the daily team sales, each rounded to two places, rebuilt from zero on every
     * successful online or cached read.
     */
    private double vendaEquipePeriodo;
    /**
     * Shared calendar; the click handlers, BuscarDadosVendaEquipe and GerarGraficoEvolucaoVenda
     * each reset it from Calendar.getInstance() before setting fields, so it carries no state
     * between calls.
     */
    private Calendar calendario;
    /**
     * Teams visible to the user; index i matches spinner position i + 1. Each Equipe also holds
     * the per-representative and per-city sales lists that BuscarDadosVendaEquipe refreshes.
     */
    private List<Equipe> equipes;
    /**
     * Daily team sales for the month being shown. BuscarDadosVendaEquipe clears it at the start
     * and BuscarDiaVendaEquipeList searches it by day.
     */
    private List<VendaEquipeDiaria> vendaEquipeDiariaList;
    private Spinner spEquipes;
    private PedidoDAO pedidoDAO;
    private EquipeDAO equipeDAO;
    private ImageView imgConfigMeta, imgUsuariosEquipe;
    private LineChart graficoEvolucaoVenda;
    private ProgressDialog progressDialog;
    /**
     * Connection shared by every DAO built in onCreateView; it is opened readable there and closed
     * in onDestroy.
     */
    private Conexao conexaoDb;
    private SQLiteDatabase dbSQLite;
    /**
     * Seller configured for this device. Levels 2 and 3 see every team and always chart team data,
     * while other levels see only the teams they supervise.
     */
    private Usuario usuario;
    private UsuarioDAO usuarioDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private ConfigGeralDAO configGeralDAO;
    private ImageButton btnGoBack;
    private TextView txvTotVendaMes, txvMetaVendaMes, txvDiasUteisMes;
    /**
     * Set true by the previous-month filter and false by the current-month filter; while true, the
     * remaining-goal texts are forced to zero.
     */
    private boolean mesAnterior = false;
    private LinearLayout lwtEquipe, lwtContainerHeader;
    /**
     * Web id of the team last picked in the spinner, exposed through getiEquipe and setiEquipe.
     */
    private int iEquipe;
    /**
     * Holds the last dialog built by criarModalConfig.
     */
    private AlertDialog dialog;

    public GraficoDashBoardFragment() {
    }

    /**
     * Opens the database, loads the user and builds the month labels and team spinner. It then
     * wires every click handler and, if a current-month goal is stored, draws the current month;
     * otherwise it opens the configuration dialog. Returns the inflated dashboard layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The connection is kept so that onDestroy can close it, and every DAO below shares the
        // same readable database.
        conexaoDb = new Conexao(getActivity(), Util.getDataBaseName(getContext()), null, Util.getVersaoDB());
        dbSQLite = conexaoDb.getReadableDatabase();

        pedidoDAO = new PedidoDAO(getActivity(), dbSQLite);
        equipeDAO = new EquipeDAO(getActivity(), dbSQLite);
        usuarioDAO = new UsuarioDAO(getActivity(), dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(getActivity(), dbSQLite);
        configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);
        // The general configuration's seller id selects the user, and usuario must be non-null
        // because the level checks below call getNivel on it.
        usuario = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
        vendaEquipeDiariaList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Buscando informações");

        // Labels come from a 1-based month number. In March (MONTH 2), the current label uses 3,
        // the previous one 2 and the next one 4. January wraps the previous label to 12, and
        // December wraps the next label to 1.
        calendario = Calendar.getInstance();
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        int mesAtual = calendario.get(Calendar.MONTH);
        mesAtual = mesAtual + 1;
        labelMesAtual = Util.getNomeMes(mesAtual);
        if (mesAtual == 1) {
            mesAtual = 12;
        } else {
            mesAtual = mesAtual - 1;
        }
        labelMesAnterior = Util.getNomeMes(mesAtual);
        calendario = Calendar.getInstance();
        mesAtual = calendario.get(Calendar.MONTH);
        mesAtual = mesAtual + 1;
        if (mesAtual == 12) {
            mesAtual = 1;
        } else {
            mesAtual = mesAtual + 1;
        }
        labelMesSeguinte = Util.getNomeMes(mesAtual);

        View view = inflater.inflate(R.layout.model_grafico_dashboard, container, false);

        graficoEvolucaoVenda = view.findViewById(R.id.graficoEvolucaoVenda);

        // Two fixed decimals keep the cents digits in the text. The Save handler relies on this
        // when it divides the digit string by 100, so "1234,50" is read as 123450 / 100 = 1234.5.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
        lwtEquipe = view.findViewById(R.id.lwtEquipe);
        lwtContainerHeader = view.findViewById(R.id.lwtContainerHeader);
        btnGoBack = view.findViewById(R.id.btnGoBack);
        txvFiltroMesAnterior = view.findViewById(R.id.txvMesAnterior);
        txvFiltroMesAtual = view.findViewById(R.id.txvMesAtual);
        txvVendaHoje = view.findViewById(R.id.txvVendaHoje);
        txvConfigurar = view.findViewById(R.id.txvConfigurar);
        txvNecessarioVendaDiaUtil = view.findViewById(R.id.txvNecessarioVendaDiaUtil);
        txvNecessarioMetaVendaMes = view.findViewById(R.id.txvNecessarioMetaVendaMes);
        txvDiasUteisMes = view.findViewById(R.id.txvDiasUteisMes);
        txvTotVendaMes = view.findViewById(R.id.txvTotVendaMes);
        txvMetaVendaMes = view.findViewById(R.id.txvMetaVendaMes);
        spEquipes = view.findViewById(R.id.spEquipes);
        imgConfigMeta = view.findViewById(R.id.imgConfigMeta);
        imgUsuariosEquipe = view.findViewById(R.id.imgUsuariosEquipe);

        // Levels 2 and 3 list every team; any other level lists only the teams supervised by this
        // user.
        if (usuario.getNivel() != 2 && usuario.getNivel() != 3) {
            equipes = equipeDAO.getByIdSupervisor(usuario.getId());
        }else {
            equipes = equipeDAO.getAll();
        }
        // Both branches show the team row whenever the list is non-empty.
        if ((usuario.getNivel() == 2 || usuario.getNivel() == 3) && equipes.size() > 0){
            lwtEquipe.setVisibility(View.VISIBLE);
        } else if (!equipes.isEmpty()) {
            lwtEquipe.setVisibility(View.VISIBLE);
        }

        btnGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // The placeholder at index 0 moves every team up one position, which is why the handlers
        // subtract 1 from the selected position.
        ArrayList<String> strEquipesList = new ArrayList<>();
        int qtdEquipes = equipes.size();
        strEquipesList.add("Selecione uma Equipe");
        for (Equipe equipe : equipes) {
            strEquipesList.add(equipe.getNome());
        }

        ComboboxAdapter itemsAdapter = new ComboboxAdapter(getActivity(), strEquipesList);
        itemsAdapter.setTextColor(Color.WHITE);
        itemsAdapter.setBgColor(-12156236);
        spEquipes.setAdapter(itemsAdapter);

        // Preselects the first real team when there is one.
        if (strEquipesList.size() > 1) {
            spEquipes.setSelection(1);
        }

        // With no teams, the spinner and both team actions are hidden, leaving only the local-data
        // path.
        if (qtdEquipes == 0) {
            spEquipes.setVisibility(View.GONE);
            imgUsuariosEquipe.setVisibility(View.GONE);
            imgConfigMeta.setVisibility(View.GONE);
        }

        // Must run before any dialog is built. On first launch it writes the default weekday
        // flags, which CarregarComponentes later reads back.
        setarDiasSemanaLocalStorage();
        setarDadosMetaLocalStorage();

        // The two filter labels copy txvConfigurar's flags, which already include the underline
        // set on this line.
        txvConfigurar.setPaintFlags(txvConfigurar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txvFiltroMesAnterior.setPaintFlags(txvConfigurar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txvFiltroMesAtual.setPaintFlags(txvConfigurar.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        txvConfigurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog;
                alertDialog = criarModalConfig();
                alertDialog.show();
            }
        });
        // Team configuration needs a real team. The dialog is then titled with the team name, and
        // its Save writes to that team's row as well as to local storage.
        imgConfigMeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spEquipes.getSelectedItemPosition() == 0){
                    Toast.makeText(getActivity(), "Favor selecionar uma equipe", Toast.LENGTH_SHORT).show();
                }else {
                    AlertDialog alertDialog;
                    alertDialog = criarModalConfig();
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View lwt = inflater.inflate(R.layout.model_spinner, null);
                    TextView txvSpinner = lwt.findViewById(R.id.txvSpinner);
                    txvSpinner.setText("Configura parâmetros " + equipes.get(spEquipes.getSelectedItemPosition() - 1).getNome());
                    alertDialog.setCustomTitle(lwt);
                    alertDialog.show();
                }
            }
        });

        // Opens the team detail screen with the team id, the team name and the representative and
        // city sales lists. Those lists hold whatever the last fetch or cache read left for this
        // team.
        imgUsuariosEquipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spEquipes.getSelectedItemPosition() == 0){
                    Toast toast = GerarToast("Favor selecionar um equipe");
                    toast.show();
                }else {
                    Intent intent = new Intent(getActivity(), DadosVendaEquipeActivity.class);
                    intent.putExtra("idEquipe", equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    // The casts require the team's lists to be ArrayLists of Parcelable items.
                    intent.putParcelableArrayListExtra("venda_representante", (ArrayList<? extends Parcelable>) equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList());
                    intent.putParcelableArrayListExtra("venda_cidade", (ArrayList<? extends Parcelable>) equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList());
                    intent.putExtra("nomeEquipe", equipes.get(spEquipes.getSelectedItemPosition() - 1).getNome());
                    getActivity().startActivity(intent);
                }
            }
        });

        Util.GetFloatLocalStorage(getActivity(), "receberGeral");
        Util.GetFloatLocalStorage(getActivity(), "receberGeralAtraso");

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date datai = calendar.getTime();
        calendar = Calendar.getInstance();
        pedidoDAO.GetTotalPorData(datai, calendar.getTime());

        txvFiltroMesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int iMes;
                int iAno;
                calendario = Calendar.getInstance();
                mesAnterior = true;
                // In January, MONTH is 0, so the previous month is taken as December of the year
                // before. iMes is 12 here, and the callee lowers it by one.
                if (calendario.get(Calendar.MONTH) == 0) {
                    iMes = 12;
                    iAno = calendario.get(Calendar.YEAR) - 1;
                } else {
                    // Outside January, the 0-based current MONTH equals the 1-based previous
                    // month: in March, MONTH is 2, which means February.
                    iMes = calendario.get(Calendar.MONTH);
                    iAno = calendario.get(Calendar.YEAR);
                }

                // Team data is used when a team is chosen or the user is level 2 or 3.
                // BuscarDadosVendaEquipe takes a 0-based month, so March passes 1 (February).
                // GerarGraficoEvolucaoVenda with mesAtual false instead takes the 1-based 2 and
                // subtracts one itself.
                if ((spEquipes.getSelectedItemPosition() > 0 && equipes.size() > 0) || usuario.getNivel() == 2 || usuario.getNivel() == 3) {
                    BuscarDadosVendaEquipe(iMes - 1, iAno, false);
                }else {
                    GerarGraficoEvolucaoVenda(iMes, iAno, false);
                }
            }
        });

        txvFiltroMesAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets GerarGraficoEvolucaoVenda compute the remaining-goal
                // texts again.
                mesAnterior = false;
                calendario = Calendar.getInstance();
                if ((spEquipes.getSelectedItemPosition() > 0 && equipes.size() > 0) || usuario.getNivel() == 2 || usuario.getNivel() == 3) {
                    // Both callees get the 0-based current month here because mesAtual is true.
                    BuscarDadosVendaEquipe(calendario.get(Calendar.MONTH), calendario.get(Calendar.YEAR), true);
                }else {
                    GerarGraficoEvolucaoVenda(calendario.get(Calendar.MONTH), calendario.get(Calendar.YEAR), true);
                }
            }
        });
        // Without a stored current-month goal, the first screen is the configuration dialog
        // instead of a chart.
        if (Util.isKeyLocalStorage(getActivity(), "meta_mes_atual")){
            GerarGraficoEvolucaoVenda(Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.YEAR),true);
        }else {
            criarModalConfig().show();
        }

        // Choosing a real team stores its web id and loads its current month. Choosing the
        // placeholder does nothing, so the chart keeps showing the previous team's data.
        spEquipes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calendario = Calendar.getInstance();

                if (position > 0 && equipes.size() > 0) {
                    iEquipe = equipes.get(spEquipes.getSelectedItemPosition() - 1).getIdWeb();
                    BuscarDadosVendaEquipe(calendario.get(Calendar.MONTH), calendario.get(Calendar.YEAR), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        return view;
    }

    /**
     * Loads one month of team sales, online from the server or offline from the cached reply. It
     * fills vendaEquipeDiariaList and the chosen team's representative and city lists, then draws
     * the chart. iMes is 0-based; mesAtual selects the cache key and is passed on so that the
     * chart uses the matching goal.
     */
    private void BuscarDadosVendaEquipe(int iMes, int iAno, boolean mesAtual) {
        // The server base comes from a string resource unless the general configuration holds a
        // non-empty cloud address.
        String ipServer = getString(R.string.path_servidor_mysql);
        // Cleared before either branch runs, so a failed or empty load charts no leftover days.
        vendaEquipeDiariaList.clear();
        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        }
        String sDatai;
        String sDataf;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int qtdDiasMes;
        int idEquipe = 0;

        // When a team is selected, this reads position - 1. Otherwise level 2 or 3 users send 0.
        if (equipes.size() > 0 && spEquipes.getSelectedItemPosition() > 0) {
            idEquipe = equipes.get(spEquipes.getSelectedItemPosition() - 1).getIdWeb();
        }else if (usuario.getNivel() == 2 || usuario.getNivel() == 3) {
            idEquipe = 0;
        }
        // The suffix keeps a separate cache per team: web id 7 reads and writes
        // "venda_equipe_mes_atual_7", while id 0 uses the bare key.
        final String sufixoEquipe = idEquipe != 0 ? "_" + idEquipe : "";


        //Mes atual
        qtdDiasMes = Util.GetQtdDiasMes(iMes + 1, iAno);
        //Montar dia inicial do filtro --------------------------------------------------
        calendario = Calendar.getInstance();
        // Calendar resolves all set fields together on getTime, so this yields the first day of
        // iMes/iAno, for example 2024-02-01 for iMes 1 and iAno 2024.
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        calendario.set(Calendar.MONTH, iMes);
        calendario.set(Calendar.YEAR, iAno);
        sDatai = dateFormat.format(calendario.getTime());

        //Montar dia final do filtro --- ultimo dia do mes filtrado
        calendario = Calendar.getInstance();
        // The last day is the month's length, so February 2024 gives 2024-02-29 and the request
        // covers the whole month.
        calendario.set(Calendar.DAY_OF_MONTH, qtdDiasMes);
        calendario.set(Calendar.MONTH, iMes);
        calendario.set(Calendar.YEAR, iAno);
        sDataf = dateFormat.format(calendario.getTime());

        // Shown until the request or cache read finishes; each error branch dismisses it before
        // returning.
        progressDialog.show();

        // Online, the request POSTs the date range, team id, user id, user level and client
        // company id with a 15-second timeout, and the reply is read as a Gson object.
        if (Util.VerificaConexao(getActivity())) {
            Ion.with(getActivity())
                    .load(ipServer + "/Equipes/getVendaDiariaEquipe")
                    .setTimeout(15000)
                    .setBodyParameter("datai", sDatai)
                    .setBodyParameter("dataf", sDataf)
                    .setBodyParameter("idEquipe", String.valueOf(idEquipe))
                    .setBodyParameter("vendedor", String.valueOf(usuario.getId()))
                    .setBodyParameter("nivel", String.valueOf(usuario.getNivel()))
                    .setBodyParameter("empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, final JsonObject result) {
                            // The reply can arrive after the fragment is detached; with no
                            // activity, no view is updated.
                            if (getActivity() == null) {
                                return;
                            }
                            if (e != null) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Erro ao buscar vendas da equipe " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The server signals success with the string "0" in error; any other
                            // value shows its msg text.
                            if (!"0".equals(result.get("error").getAsString())) {
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Erro ao buscar vendas da equipe " + result.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The raw reply is cached before parsing, under the month and team
                            // key, for the offline branch to read later.
                            if (mesAtual) {
                                Util.GravarDadosLocalStorage(getActivity(), "venda_equipe_mes_atual" + sufixoEquipe, result.toString());
                            }else {
                                Util.GravarDadosLocalStorage(getActivity(), "venda_equipe_mes_anterior" + sufixoEquipe, result.toString());
                            }

                            final JsonArray vendas = result.get("vendas").getAsJsonArray();
                            final JsonArray vendaRepresentante = result.get("vendedores_equipe").getAsJsonArray();

                            try {
                                // Today's total is optional; if it is missing or not numeric, the
                                // text keeps its previous value.
                                double totVendidoDia = result.get("venda_hoje").getAsDouble();
                                txvVendaHoje.setText("Venda de Hoje: R$ " + Util.FormatarValor(totVendidoDia));
                            }catch (Exception e1) {

                            }


                            // The chosen team's lists are emptied so each fetch replaces the
                            // previous result instead of appending to it.
                            if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                                equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList().clear();
                                equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList().clear();
                            }

                            // Cities are optional in the online reply. A missing or malformed
                            // array is only logged, and the representative and daily parts still
                            // load.
                            try {
                                JsonArray cidadesRepresentante = result.get("cidades_atendidas").getAsJsonArray();

                                for (JsonElement objeto : cidadesRepresentante.getAsJsonArray()) {
                                    VendaCidadeEquipe venda = new VendaCidadeEquipe();
                                    venda.setCidade(objeto.getAsJsonObject().get("cidade").getAsString());
                                    venda.setIdRepresentante(objeto.getAsJsonObject().get("id_usuario").getAsInt());
                                    venda.setNomeRepresentante(objeto.getAsJsonObject().get("nome").getAsString());
                                    venda.setTotalVendido(objeto.getAsJsonObject().get("total_vendido").getAsDouble());

                                    if (spEquipes.getSelectedItemPosition() > 0 && equipes.size() > 0) {
                                        equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList().add(venda);
                                    }
                                }

                            }catch (Exception e1) {
                                Log.d("VENDA_EQUIPE", e1.getMessage());
                            }


                            // Representatives are stored only on the chosen team; with no team
                            // chosen, they are parsed and dropped.
                            for (JsonElement objeto : vendaRepresentante.getAsJsonArray()) {
                                VendaRepresentanteEquipe venda = new VendaRepresentanteEquipe();
                                venda.setIdRepresentante(objeto.getAsJsonObject().get("id_vendedor").getAsInt());
                                venda.setNomeRepresentante(objeto.getAsJsonObject().get("nome").getAsString());
                                venda.setValorVenda(objeto.getAsJsonObject().get("total_vendido").getAsDouble());

                                if (spEquipes.getSelectedItemPosition() > 0 && equipes.size() > 0) {
                                    equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList().add(venda);
                                }
                            }

                            // Reset before summing, so repeated loads do not add up.
                            vendaEquipePeriodo = 0;

                            for (JsonElement venda : vendas.getAsJsonArray()) {
                                // Pegar no JsonObject
                                VendaEquipeDiaria vendaEquipeDiaria = new VendaEquipeDiaria();
                                vendaEquipeDiaria.setDia(venda.getAsJsonObject().get("dia").getAsInt());
                                vendaEquipeDiaria.setValorVendido(venda.getAsJsonObject().get("total_vendido").getAsDouble());
                                vendaEquipeDiariaList.add(vendaEquipeDiaria);
                                // Each day's value passes through Util.arredondar with two places
                                // before it is added to the period total.
                                vendaEquipePeriodo += Util.arredondar(venda.getAsJsonObject().get("total_vendido").getAsDouble(), 2, 0);
                            }

                            // GerarGraficoEvolucaoVenda subtracts one from the month when mesAtual
                            // is false, so the 0-based iMes is raised by one here: February sent
                            // as 1 arrives as 2 and is lowered back to 1.
                            GerarGraficoEvolucaoVenda(mesAtual ? iMes : iMes + 1, iAno, mesAtual);

                            progressDialog.dismiss();
                        }
                    });
        }else {
            // Offline, the reply last cached for this month and team key is used, if any.
            String xJsonObject = "";

            if (mesAtual) {
                if (Util.isKeyLocalStorage(getActivity(), "venda_equipe_mes_atual" + sufixoEquipe)) {
                    xJsonObject = Util.GetStringLocalStorage(getActivity(), "venda_equipe_mes_atual" + sufixoEquipe);
                }
            }else {
                if (Util.isKeyLocalStorage(getActivity(), "venda_equipe_mes_anterior" + sufixoEquipe)) {
                    xJsonObject = Util.GetStringLocalStorage(getActivity(), "venda_equipe_mes_anterior" + sufixoEquipe);
                }
            }
            // No cached reply for this key leads to an empty chart and a message.
            if ("".equals(xJsonObject)) {
                progressDialog.dismiss();
                Toast toast = GerarToast("Sem conexão conexão com a Internet e nenhuma informação encontrada.");
                toast.show();
                gerarGraficoVazio();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(xJsonObject);

                // Unlike the online branch, all three arrays are required here, and a missing one
                // throws into the empty-chart path below.
                final JSONArray vendas = jsonObject.getJSONArray("vendas");
                final JSONArray vendaRepresentanteEquipeList = jsonObject.getJSONArray("vendedores_equipe");
                final JSONArray cidadesRepresentanteList = jsonObject.getJSONArray("cidades_atendidas");


                vendaEquipePeriodo = 0;

                // Each list is cleared before it is refilled, as in the online branch.
                if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                    equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList().clear();
                }

                for (int i = 0; i < cidadesRepresentanteList.length(); i++) {

                    VendaCidadeEquipe venda = new VendaCidadeEquipe();
                    venda.setCidade(cidadesRepresentanteList.optJSONObject(i).getString("cidade"));
                    venda.setIdRepresentante(cidadesRepresentanteList.optJSONObject(i).getInt("id_usuario"));
                    venda.setNomeRepresentante(cidadesRepresentanteList.optJSONObject(i).getString("nome"));
                    venda.setTotalVendido(cidadesRepresentanteList.optJSONObject(i).getDouble("total_vendido"));
                    if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                        equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList().add(venda);
                    }
                }
                if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                    equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList().clear();
                }

                for (int i = 0; i < vendaRepresentanteEquipeList.length(); i++) {

                    VendaRepresentanteEquipe venda = new VendaRepresentanteEquipe();
                    venda.setIdRepresentante(vendaRepresentanteEquipeList.optJSONObject(i).getInt("id_vendedor"));
                    venda.setNomeRepresentante(vendaRepresentanteEquipeList.optJSONObject(i).getString("nome"));
                    venda.setValorVenda(vendaRepresentanteEquipeList.optJSONObject(i).getDouble("total_vendido"));
                    if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                        equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList().add(venda);
                    }
                }


                for (int i = 0; i < vendas.length(); i++) {
                    VendaEquipeDiaria vendaEquipeDiaria = new VendaEquipeDiaria();
                    vendaEquipeDiaria.setDia(vendas.optJSONObject(i).getInt("dia"));
                    vendaEquipeDiaria.setValorVendido(vendas.optJSONObject(i).getDouble("total_vendido"));
                    vendaEquipeDiariaList.add(vendaEquipeDiaria);
                    vendaEquipePeriodo += Util.arredondar(vendaEquipeDiaria.getValorVendido(), 2, 0);
                }
                // Applies the same month shift as the online branch before drawing.
                GerarGraficoEvolucaoVenda(mesAtual ? iMes : iMes + 1, iAno, mesAtual);
            }catch (JSONException e1) {
                Log.d("VENDA_EQUIPE", e1.getMessage());
                vendaEquipeDiariaList.clear();
                if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                    equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaCidadesEquipeList().clear();
                    equipes.get(spEquipes.getSelectedItemPosition() - 1).getVendaRepresentanteEquipeList().clear();
                }
                progressDialog.dismiss();
                GerarToast("Sem conexão conexão com a Internet e nenhuma informação encontrada.").show();
                gerarGraficoVazio();
                return;
            }
            progressDialog.dismiss();

            // This is shown when the cached reply was read.
            Toast toast = GerarToast("Sem conexão, as informações serão baseadas na última captura de dados com acesso à internet");
            toast.show();
        }
    }

    /**
     * Returns the sale of the given 1-based day from the first matching entry, or 0 when the day
     * is absent, so days without sales add nothing to the running total.
     */
    private double BuscarDiaVendaEquipeList(int dia) {

        for (VendaEquipeDiaria venda : vendaEquipeDiariaList) {
            if (venda.getDia() == dia) {
                return venda.getValorVendido();
            }
        }
        return 0;
    }

    /**
     * Draws the goal-versus-sales chart for one month and fills the summary texts. iMes is 0-based
     * when mesAtual is true and 1-based when it is false, and mesAtual also selects the
     * current-month or previous-month goal.
     */
    private void GerarGraficoEvolucaoVenda(int iMes, int iAno, boolean mesAtual) {
        int qtdDiasMes;
        int qtdDiasUteis = 0;
        double metaVendaMensal = 0, vendaAcumulada = 0;
        double metaVendaMes = 0;
        double metaDiasNaoTrabalhados = 0;
        new SimpleDateFormat("dd/MM/yyyy");
        double qtdDiasUteisAteHoje = 0;

        // Converts the 1-based previous month to 0-based: 2 (February) becomes 1.
        if (!mesAtual) {
            iMes = iMes - 1;
        }

        calendario = Calendar.getInstance();
        //Montar dia inicial do filtro --- sempre dia 01 do mês
        calendario.set(Calendar.DAY_OF_MONTH, 1);
        calendario.set(Calendar.MONTH, iMes);
        calendario.set(Calendar.YEAR, iAno);
        calendario.getTime();

        // Both branches compute the length from the same 1-based month.
        if (mesAtual) {
            qtdDiasMes = Util.GetQtdDiasMes(iMes + 1, iAno);
        }else {
            qtdDiasMes = Util.GetQtdDiasMes(iMes + 1, iAno);
        }

        String[] labels = new String[qtdDiasMes];

        // The first pass counts the month's working days and how many fall on or before now. The
        // calendar keeps the current time of day, so today is counted when it is a working day.
        for (int i = 0; i < qtdDiasMes; i++) {
            calendario.set(Calendar.MONTH, iMes);
            calendario.set(Calendar.YEAR, iAno);
            calendario.set(Calendar.DAY_OF_MONTH, i + 1);
            if (isDiaTrabalhoVendedor(calendario.get(Calendar.DAY_OF_WEEK))) {
                qtdDiasUteis = qtdDiasUteis + 1;
                if (calendario.getTime().compareTo(new Date()) <= 0) {
                    qtdDiasUteisAteHoje = qtdDiasUteisAteHoje + 1;
                }
            }
        }

        // A chosen team with no working weekday would spread its goal over zero days. Instead, the
        // chart is emptied and the team's configuration dialog opens with the team name in its
        // title.
        if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty() && qtdDiasUteis == 0) {
            Toast toast = GerarToast("Favor configurar os dias de trabalho da Equipe");
            toast.show();
            gerarGraficoVazio();
            AlertDialog alertDialog;
            alertDialog = criarModalConfig();
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View lwt = inflater.inflate(R.layout.model_spinner, null);
            TextView txvSpinner = lwt.findViewById(R.id.txvSpinner);
            txvSpinner.setText("Configura parâmetros " + equipes.get(spEquipes.getSelectedItemPosition() - 1).getNome());
            alertDialog.setCustomTitle(lwt);
            alertDialog.show();
            return;
        }

        // Subtracting one keeps today among the remaining days: with 22 working days and 10 of
        // them up to today, 9 count as past and 13 remain, today included.
        qtdDiasUteisAteHoje = qtdDiasUteisAteHoje - 1;

        //Pegar dados da Equipe -----------------------------------------
        if (spEquipes.getSelectedItemPosition() != 0 && !equipes.isEmpty()) {
            if (mesAtual) {
                metaVendaMes = (double) equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId()).getMetaMesAtual();
            } else {
                metaVendaMes = (double) equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId()).getMetaMesAnterior();
            }
        } else {
            //Acha a meta do mês que está nas configurações
            if (mesAtual) {
                metaVendaMes = Util.GetFloatLocalStorage(getActivity(),"meta_mes_atual");
            } else {
                metaVendaMes = Util.GetFloatLocalStorage(getActivity(),"meta_mes_anterior");
            }
        }

        double valorMetaVendaDiaria;
        // The monthly goal is spread evenly over the working days and rounded to two places: 22000
        // over 22 days gives 1000 per day.
        if (mesAtual) {
            valorMetaVendaDiaria = Util.arredondar(metaVendaMes / qtdDiasUteis, 2, 0);
        }else {
            valorMetaVendaDiaria = Util.arredondar(metaVendaMes / qtdDiasUteis, 2, 0);
        }

        List<Entry> dados = new ArrayList<Entry>();
        List<Entry> vendas = new ArrayList<Entry>();
        int diaSemana;

        // The second pass builds one 0-based x position per day. The goal line rises only on
        // working days and the sales line adds each day's total, so both series are cumulative.
        for (int i = 0; i < qtdDiasMes; i++) {
            calendario.set(Calendar.MONTH, iMes);
            calendario.set(Calendar.YEAR, iAno);
            calendario.set(Calendar.DAY_OF_MONTH, i + 1);
            diaSemana = calendario.get(Calendar.DAY_OF_WEEK);

            // Labels pad the day to two digits and append the weekday name from Util, so day 5
            // starts with "05-".
            if (i + 1 < 10) {
                labels[i] = "0"+String.valueOf(i + 1) + "-" + Util.GetNomeDiaSemana(calendario.get(Calendar.DAY_OF_WEEK));
            }else {
                labels[i] = String.valueOf(i + 1) + "-" + Util.GetNomeDiaSemana(calendario.get(Calendar.DAY_OF_WEEK));
            }
            if (isDiaTrabalhoVendedor(diaSemana)) {
                // metaDiasNaoTrabalhados stays 0, so each working day adds exactly the daily goal.
                metaVendaMensal = metaVendaMensal + valorMetaVendaDiaria + metaDiasNaoTrabalhados;
            }
            // Levels other than 2 and 3 use the team list when a team is chosen, or the local
            // order total for that single day otherwise. Levels 2 and 3 always use the team list
            // that BuscarDadosVendaEquipe fills.
            if (usuario.getNivel() != 2 && usuario.getNivel() != 3) {
                if (spEquipes.getSelectedItemPosition() != 0 && !equipes.isEmpty()) {
                    vendaAcumulada += BuscarDiaVendaEquipeList(i + 1);
                } else {
                    vendaAcumulada += pedidoDAO.GetTotalPorData(calendario.getTime(), calendario.getTime());
                }
            }else {
                vendaAcumulada += BuscarDiaVendaEquipeList(i + 1);
            }

            // Goal and sale entries share the same x index, so the two lines line up day by day.
            dados.add(new Entry(i, (float) metaVendaMensal));
            vendas.add(new Entry(i, (float) vendaAcumulada));
        }

        // The texts show the full monthly goal, the sales summed over every day of the month and
        // the working-day count.
        txvMetaVendaMes.setText("Meta de Venda: R$ " + Util.FormatarValor(metaVendaMes));
        txvTotVendaMes.setText("Venda Período: R$ " + Util.FormatarValor(vendaAcumulada));
        txvDiasUteisMes.setText("Dias Úteis: " + String.valueOf(qtdDiasUteis));

        //VALOR NECESÁRIO PARA ATINGIR O VALOR DA META
        if (!mesAnterior) {
            String xValorRestante = "";
            // Example: goal 22000, sold 9000, 22 working days with 9 already past. Needed is
            // 13000, and per remaining day 13000 / 13 = 1000. When no working day remains, the
            // per-day value shows zero.
            if (metaVendaMes > vendaAcumulada) {
                txvNecessarioMetaVendaMes.setText("Necessário para atingir a meta: R$ " + Util.FormatarValor(metaVendaMes - vendaAcumulada));
                if (qtdDiasUteis - qtdDiasUteisAteHoje > 0) {
                    xValorRestante = "R$ " + Util.FormatarValor((metaVendaMes - vendaAcumulada) / (qtdDiasUteis - qtdDiasUteisAteHoje));
                }else {
                    xValorRestante = "R$ 0,00";
                }
            } else {
                txvNecessarioMetaVendaMes.setText("Necessário para atingir a meta: R$ 0,00");
                xValorRestante = "R$ 0,00";
            }

            txvNecessarioVendaDiaUtil.setText("Valor/dia útil para meta: " + xValorRestante);
        }else {
            txvNecessarioMetaVendaMes.setText("Necessário para atingir a meta: R$ 0,00");
            txvNecessarioVendaDiaUtil.setText("Valor/dia útil para meta: (R$) 0,00");
        }

        Util.arredondar(qtdDiasUteis * valorMetaVendaDiaria, 2, 0);

        // The goal series is the primary data set and the sales series the second one, labelled
        // "Venda do mês"; the day labels name the x indexes.
        GraficoLinhas graficoLinhas = new GraficoLinhas(graficoEvolucaoVenda, dados);
        graficoLinhas.setDados2(vendas);
        graficoLinhas.setLegenda2("Venda do mês");
        graficoLinhas.setBackGroundColor(Color.rgb(70, 130, 180));
        graficoLinhas.setTextColor(Color.WHITE);
        graficoLinhas.setLabels(labels);
        graficoLinhas.setMaxDados(5);
        graficoLinhas.GerarGrafico("Meta de venda");
    }

    /**
     * Redraws the chart with the same styling but no entries and no labels. It is used when no
     * data is found or the team has no working days.
     */
    private void gerarGraficoVazio() {

        List<Entry> dados = new ArrayList<Entry>();
        List<Entry> vendas = new ArrayList<Entry>();

        GraficoLinhas graficoLinhas = new GraficoLinhas(graficoEvolucaoVenda, dados);
        graficoLinhas.setDados2(vendas);
        graficoLinhas.setLegenda2("Venda do mês");
        graficoLinhas.setBackGroundColor(Color.rgb(70, 130, 180));
        graficoLinhas.setTextColor(Color.WHITE);
        graficoLinhas.setMaxDados(5);
        graficoLinhas.GerarGrafico("Meta de venda");
    }

    /**
     * Takes Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) and returns whether that day is
     * worked. Without a chosen team it reads the local storage flags; with one it reads the team's
     * row. Any other value returns false. The team branch loads the team from the database on
     * every call, so each month loop makes one read per day.
     */
    private boolean isDiaTrabalhoVendedor(int iDiaSemana) {

        switch (iDiaSemana){
            case 1:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"domingo_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isDomingo();
                }
            case 2:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"segunda_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isSegunda();
                }
            case 3:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"terca_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isTerca();
                }
            case 4:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"quarta_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isQuarta();
                }
            case 5:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"quinta_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isQuinta();
                }
            case 6:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"sexta_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isSexta();
                }
            case 7:
                if (spEquipes.getSelectedItemPosition() == 0 || equipes.size() == 0) {
                    return  Util.GetBooleanLocalStorage(getActivity(),"sabado_feira");
                }else {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    return eq.isSabado();
                }
        }

        return false;
    }

    /**
     * Copies the stored goals into the fields; a missing key leaves its field unchanged.
     */
    private void setarDadosMetaLocalStorage() {
        if (Util.isKeyLocalStorage(getActivity(),"meta_mes_anterior")) {
            metaMesAnterior = Util.GetFloatLocalStorage(getActivity(),"meta_mes_anterior");
        }

        if (Util.isKeyLocalStorage(getActivity(),"meta_mes_atual")) {
            metaMesAtual = Util.GetFloatLocalStorage(getActivity(),"meta_mes_atual");
        }

        if (Util.isKeyLocalStorage(getActivity(),"meta_mes_seguinte")) {
            metaMesSeguinte = Util.GetFloatLocalStorage(getActivity(),"meta_mes_seguinte");
        }
    }

    /**
     * For each weekday, reads the stored flag into its field, or writes the default when the key
     * is missing: Monday to Friday true, Saturday and Sunday false. On that first run the field
     * itself stays false, and the next call reads the written value.
     */
    private void setarDiasSemanaLocalStorage() {
        if (Util.isKeyLocalStorage(getActivity(),"segunda_feira")) {
            Segunda = Util.GetBooleanLocalStorage(getActivity(),"segunda_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"segunda_feira", true);
        }

        if (Util.isKeyLocalStorage(getActivity(),"terca_feira")) {
            Terca = Util.GetBooleanLocalStorage(getActivity(),"terca_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"terca_feira", true);
        }

        if (Util.isKeyLocalStorage(getActivity(),"quarta_feira")) {
            Quarta = Util.GetBooleanLocalStorage(getActivity(),"quarta_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"quarta_feira", true);
        }

        if (Util.isKeyLocalStorage(getActivity(),"quinta_feira")) {
            Quinta = Util.GetBooleanLocalStorage(getActivity(),"quinta_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"quinta_feira", true);
        }

        if (Util.isKeyLocalStorage(getActivity(),"sexta_feira")) {
            Sexta = Util.GetBooleanLocalStorage(getActivity(),"sexta_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"sexta_feira", true);
        }

        if (Util.isKeyLocalStorage(getActivity(),"sabado_feira")) {
            Sabado = Util.GetBooleanLocalStorage(getActivity(),"sabado_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"sabado_feira", false);
        }

        if (Util.isKeyLocalStorage(getActivity(),"domingo_feira")) {
            Domingo = Util.GetBooleanLocalStorage(getActivity(),"domingo_feira");
        }else {
            Util.GravarDadosLocalStorage(getActivity(),"domingo_feira", false);
        }
    }

    /**
     * Builds the configuration dialog without showing it. CarregarComponentes binds the shared
     * widget fields to this dialog's views and fills them from the chosen team or from local
     * storage. Save writes to the team row when a team is chosen and always to local storage; it
     * does not redraw the chart.
     */
    private AlertDialog criarModalConfig() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.model_config_evolucao_vendas, null);

        CarregarComponentes(layout);

        txvMesAnterior.setText(labelMesAnterior);
        txvMesAtual.setText(labelMesAtual);
        txvMesSeguinte.setText(labelMesSeguinte);

        builder.setView(layout);
        builder.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With a team chosen, the weekday flags and goals go to its database row, and the
                // same values are then also written to the local keys below.
                if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
                    Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
                    eq.setDomingo(checkDomingo.isChecked());
                    eq.setSegunda(checkSegunda.isChecked());
                    eq.setTerca(checkTerca.isChecked());
                    eq.setQuarta(checkQuarta.isChecked());
                    eq.setQuinta(checkQuinta.isChecked());
                    eq.setSexta(checkSexta.isChecked());
                    eq.setSabado(checkSabado.isChecked());
                    String xValor;
                    // Team goals are read like the local goals below: the masked text's digits are
                    // cents, so "R$ 1.234,56" becomes 123456 and then 1234.56. An empty field is 0.
                    xValor = Util.somenteNumeros(txtMesAnterior.getText().toString());
                    eq.setMetaMesAnterior(xValor.isEmpty() ? 0 : Double.parseDouble(xValor) / 100);
                    xValor = Util.somenteNumeros(txtMesAtual.getText().toString());
                    eq.setMetaMesAtual(xValor.isEmpty() ? 0 : Double.parseDouble(xValor) / 100);
                    xValor = Util.somenteNumeros(txtMesSeguinte.getText().toString());
                    eq.setMetaMesSeguinte(xValor.isEmpty() ? 0 : Double.parseDouble(xValor) / 100);
                    equipeDAO.update(eq);
                }

                Util.GravarDadosLocalStorage(getActivity(), "segunda_feira", checkSegunda.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "terca_feira", checkTerca.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "quarta_feira", checkQuarta.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "quinta_feira", checkQuinta.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "sexta_feira", checkSexta.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "sabado_feira", checkSabado.isChecked());
                Util.GravarDadosLocalStorage(getActivity(), "domingo_feira", checkDomingo.isChecked());

                // Local goals are read as cents, like the team goals: the digit string is parsed
                // as a float and divided by 100, and an empty field becomes 0.
                String xValor = txtMesAnterior.getText().toString();
                xValor = Util.somenteNumeros(xValor).replace(".", "").replace(",", ".");

                if (xValor.isEmpty()) {
                    xValor = "0";
                }
                Util.GravarDadosLocalStorage(getActivity(), "meta_mes_anterior", (Float.parseFloat(xValor) / 100));

                xValor = Util.somenteNumeros(txtMesAtual.getText().toString()).replace(".", "").replace(",", ".");
                if (xValor.isEmpty()) {
                    xValor = "0";
                }
                Util.GravarDadosLocalStorage(getActivity(), "meta_mes_atual", (Float.parseFloat(xValor) / 100));

                xValor = Util.somenteNumeros(txtMesSeguinte.getText().toString()).replace(".", "").replace(",", ".");
                if (xValor.isEmpty()) {
                    xValor = "0";
                }

                Util.GravarDadosLocalStorage(getActivity(), "meta_mes_seguinte", (Float.parseFloat(xValor) / 100));
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Kept in a field; callers may replace this title with a custom view that names the team.
        dialog = builder.create();
        dialog.setTitle("Parâmetros Evolução Vendas");
        return dialog;
    }

    /**
     * Binds this dialog's views to the shared fields and attaches a money watcher to each goal
     * input before any text is set. A chosen team fills the inputs from its database row;
     * otherwise the values are reloaded from local storage into the fields first.
     */
    private void CarregarComponentes(View layout) {
        checkSegunda = layout.findViewById(R.id.checkSegunda);
        checkTerca = layout.findViewById(R.id.checkTerca);
        checkQuarta = layout.findViewById(R.id.checkQuarta);
        checkQuinta = layout.findViewById(R.id.checkQuinta);
        checkSexta = layout.findViewById(R.id.checkSexta);
        checkSabado = layout.findViewById(R.id.checkSabado);
        checkDomingo = layout.findViewById(R.id.checkDomingo);
        txvMesAnterior = layout.findViewById(R.id.txvMesAnterior);
        txvMesAtual = layout.findViewById(R.id.txvMesAtual);
        txvMesSeguinte = layout.findViewById(R.id.txvMesSeguinte);
        txtMesAnterior = layout.findViewById(R.id.txtMesAnterior);
        txtMesAnterior.addTextChangedListener(new MoneyTextWatcher(txtMesAnterior, null));
        txtMesAtual = layout.findViewById(R.id.txtMesAtual);
        txtMesAtual.addTextChangedListener(new MoneyTextWatcher(txtMesAtual, null));
        txtMesSeguinte = layout.findViewById(R.id.txtMesSeguinte);
        txtMesSeguinte.addTextChangedListener(new MoneyTextWatcher(txtMesSeguinte, null));

        if (spEquipes.getSelectedItemPosition() > 0 && !equipes.isEmpty()) {
            Equipe eq = equipeDAO.getById(equipes.get(spEquipes.getSelectedItemPosition() - 1).getId());
            setarDadosDiasSemanaEquipe(eq);
        } else {
            // Reloading here picks up values saved by an earlier dialog and the defaults written
            // on first launch.
            setarDiasSemanaLocalStorage();
            setarDadosMetaLocalStorage();

            // The local goals are shown with two decimal places. The money text watcher reformats
            // this text when it is set.
            txtMesAnterior.setText(numberFormat.format(metaMesAnterior));
            txtMesAtual.setText(numberFormat.format(metaMesAtual));
            txtMesSeguinte.setText(numberFormat.format(metaMesSeguinte));
            checkSegunda.setChecked(Segunda);
            checkTerca.setChecked(Terca);
            checkQuarta.setChecked(Quarta);
            checkQuinta.setChecked(Quinta);
            checkSexta.setChecked(Sexta);
            checkSabado.setChecked(Sabado);
            checkDomingo.setChecked(Domingo);
        }
    }

    /**
     * Fills the weekday checks and goal inputs from the team; goals get two decimals, so 1500.0
     * becomes "1500,00".
     */
    private void setarDadosDiasSemanaEquipe(Equipe equipe) {
        checkDomingo.setChecked(equipe.isDomingo());
        checkSegunda.setChecked(equipe.isSegunda());
        checkTerca.setChecked(equipe.isTerca());
        checkQuarta.setChecked(equipe.isQuarta());
        checkQuinta.setChecked(equipe.isQuinta());
        checkSexta.setChecked(equipe.isSexta());
        checkSabado.setChecked(equipe.isSabado());
        checkDomingo.setChecked(equipe.isDomingo());

        txtMesAnterior.setText(numberFormat.format(equipe.getMetaMesAnterior()));
        txtMesAtual.setText(numberFormat.format(equipe.getMetaMesAtual()));
        txtMesSeguinte.setText(numberFormat.format(equipe.getMetaMesSeguinte()));
    }

    /**
     * Closes the database opened in onCreateView; no DAO built on it can be used after this.
     */
    @Override
    public void onDestroy() {
        dbSQLite.close();
        super.onDestroy();
    }

    /**
     * Draws monthly sales values from MetasVendasDAO on the line chart found in the given view,
     * one x index per month labelled with the month name. It returns without drawing when there
     * are fewer than two months.
     */
    private void GerarGrafico(View v) {
        LineChart chart = v.findViewById(R.id.graficoEvolucaoVenda);

        List<Entry> entries = new ArrayList<Entry>();
        MetasVendasDAO metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);
        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);
        List<MetasVendasBean> metas = metasVendasDAO.getMetas();

        if (metas.size() <= 1)
            return;

        configGeralDAO.getGeralBean().getMetaVendas();

        String[] labelsVenda = new String[metas.size()];

        int i = 0;

        for (MetasVendasBean meta : metas) {
            entries.add( new Entry(i, (float)meta.getValor()));
            labelsVenda[i] = meta.getNomeMes();
            i++;
        }

        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new MyXAxisValueFormatter(labelsVenda));
        // Granularity 1 keeps x labels on whole indexes, which the formatter maps to month names.
        xAxis.setGranularity(1f);

        YAxis yAxis = chart.getAxisRight();
        yAxis.setValueFormatter(new MyYAxisValueFormatter());
        yAxis.setGranularity(1f);

        LineDataSet dataSet = new LineDataSet(entries, "Venda Mensal");

        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(false);
        dataSet.setColor(Color.BLUE);

        LineData lineData = new LineData(dataSet);

        chart.setData(lineData);
        chart.setDescription(null);
        chart.setDoubleTapToZoomEnabled(false);
        chart.animateXY(1500, 1500);
        chart.invalidate();
    }



    /**
     * Maps an x value to the label at its truncated index; values must stay between 0 and
     * labels.length - 1, which holds for the entries built in GerarGrafico.
     */
    private class MyXAxisValueFormatter extends ValueFormatter {
        private String[] labels;

        public MyXAxisValueFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value) {
            return labels[(int)value];
        }
    }

    /**
     * Prefixes the raw float text with "R$ ", so 1500 shows as "R$ 1500.0" with no locale
     * formatting.
     */
    private class MyYAxisValueFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return "R$ " + value;
        }
    }

    /**
     * Draws the monthly sales on a GraphView together with a flat line at the general monthly goal
     * from the configuration, both labelled by month name. It returns early when there are fewer
     * than two months.
     */
    private void criarGraficoMetaVendas(View v) {
        GraphView graph = v.findViewById(R.id.meta_vendas);
        new LegendRenderer(graph);

        MetasVendasDAO metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);
        ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);
        List<MetasVendasBean> metas = metasVendasDAO.getMetas();

        if (metas.size() <= 1)
            return;

        double metaVendaMensal = configGeralDAO.getGeralBean().getMetaVendas();

        DataPoint[] dadosVenda = new DataPoint[metas.size()];
        DataPoint[] dadosMetasMensais = new DataPoint[metas.size()];
        String[] labelsVenda = new String[metas.size()];
        int i = 0;

        for (MetasVendasBean meta : metas) {
            dadosVenda[i] = new DataPoint(i, meta.getValor());
            // Every point of the goal series has the same value, which draws a horizontal
            // reference line.
            dadosMetasMensais[i] = new DataPoint(i, metaVendaMensal);

            labelsVenda[i] = meta.getNomeMes();
            i++;
        }

        LineGraphSeries<DataPoint> vendas = new LineGraphSeries<>(dadosVenda);

        vendas.setTitle("Vendas Últimos 5 meses");
        vendas.setColor(Color.rgb(100, 149, 237));

        graph.addSeries(vendas);

        StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
        staticLabelsFormatter.setHorizontalLabels(labelsVenda);

        graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

        LineGraphSeries<DataPoint> metasMensais = new LineGraphSeries<>(dadosMetasMensais);

        metasMensais.setTitle("Meta de Vendas");
        metasMensais.setColor(Color.GREEN);

        // The legend is styled but kept hidden.
        graph.getLegendRenderer().setVisible(false);
        graph.getLegendRenderer().setFixedPosition(0, 0);
        graph.getLegendRenderer().setBackgroundColor(Color.WHITE);
        graph.getLegendRenderer().setTextColor(Color.BLUE);
        graph.getLegendRenderer().setTextSize(18);

        graph.addSeries(metasMensais);

        // The label formatter is set again after the second series, with the same month labels.
        StaticLabelsFormatter staticLabelsFormatterMetasMensais = new StaticLabelsFormatter(graph);
        staticLabelsFormatterMetasMensais.setHorizontalLabels(labelsVenda);
        graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatterMetasMensais);
    }

    /**
     * Required by TabLayout.OnTabSelectedListener; this callback and the two below have empty
     * bodies.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Builds a long-duration toast with a custom layout, a coloured background and white text;
     * callers must call show() themselves.
     */
    private Toast GerarToast(String mensagem){
        Toast toast = new Toast(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.model_toast_message, null);
        LinearLayout lwtContainerToastMessage = view.findViewById(R.id.lwtContainerToastMessage);
        TextView txvToastMessage = view.findViewById(R.id.txvToastMessage);
        txvToastMessage.setText(mensagem);
        toast.setView(view);
        lwtContainerToastMessage.setBackgroundColor(-7650029);
        txvToastMessage.setTextColor(Color.WHITE);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    /**
     * Returns the web id stored when a team was last picked in the spinner, or the value given to
     * setiEquipe; 0 before either.
     */
    public int getiEquipe() {
        return iEquipe;
    }

    public void setiEquipe(int iEquipe) {
        this.iEquipe = iEquipe;
    }
}
