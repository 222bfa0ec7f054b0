/*
 * Shows a sales summary screen in which a year picker and an optional team picker request yearly
 * figures that fill four ticket tiles and three charts, while the Hoje, Semana, Mês and Outro
 * buttons request only the tiles for a date range. Each server call goes through Ion as form body
 * parameters carrying the seller from local configuration, the device's company id and the
 * selected team (0 when there are no teams), shows the shared wait dialog and dismisses it in each
 * branch of the callback. The chosen period lives in dataiSelecionada and datafSelecionada, which
 * the tile filter sets and all four detail popups reuse, so a popup lists the same range the tiles
 * show. The inner chart classes place parsed month rows at x positions 0..n-1 and label each
 * position with that row's month abbreviation.
 */
package br.com.garvelor.relatorios;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EquipeDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.AnosListAdapter;
import br.com.garvelor.adapters.DetalheCliNovosAdapter;
import br.com.garvelor.adapters.DetalheTicketCliAdapter;
import br.com.garvelor.adapters.DetalheTicketFatAdapter;
import br.com.garvelor.adapters.DetalheTicketVeAdapter;
import br.com.garvelor.adapters.SpinnerAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DetalheCliNovo;
import br.com.garvelor.bean.DetalheTicketCli;
import br.com.garvelor.bean.DetalheTicketFat;
import br.com.garvelor.bean.DetalheTicketVe;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.androidplot.xy.XYSeries;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResumoAnualActivity extends AppCompatActivity {
    /**
     * Starts as true and selects the palette used by the theme block in BuscarDados, the
     * empty-chart backgrounds, the chart classes and the two spinner adapters; the period label
     * colour also follows it.
     */
    private boolean darkMode = true;
    private LineChart graphicResVendaMensal;
    private XYSeries series;
    private BarChart graphicCaptacaoClientes, graphicCliAtendidos;
    private AnosListAdapter adapter;
    /**
     * anos holds the year strings in spinner order, so comboAno's selected position indexes
     * straight into it when BuscarDados builds the ano parameter; equipesString is built from
     * equipesList in the same order, keeping team names and team ids aligned by position.
     */
    private List<String> anos , equipesString;
    private Spinner comboAno,spinnerEquipe;
    /**
     * Base address that each request path from the string resources is appended to; set once in
     * CriarVariaveis.
     */
    private String ipServer;
    /**
     * alertDialog is the shared wait dialog shown around each request; alertModal holds the detail
     * popup most recently created, which is the one its close button dismisses when clicked.
     */
    private AlertDialog alertDialog,alertModal,alertSelectDate;
    private Conexao conexao;
    private SpinnerAdapter equipesAdapter;
    private SQLiteDatabase dbSQLite;
    private ConfigGeralDAO configDAO;
    /**
     * Read once in CriarVariaveis; its client id is sent as the empresa parameter on every
     * request.
     */
    private LiberaDispositivo liberaDispositivo;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    /**
     * Configuration read once in CriarVariaveis; FiltrarDadosTicket takes the seller from this
     * object, while the other requests ask configDAO again at the moment they are sent.
     */
    private ConfigGeralBean configGeralBean;
    private LinearLayout container, containerTicketVendedor,containerTicketFaturamento,containerTicketCliente,containerCliNovos;
    private TextView txvTicketFaturamento,txvTicketMedioCliente,txvClientesNovos,txvTicketVendedor,txvPeriodoOutro,txvLabelTicketFaturamento,
    txvLabelTicketMedioClientes,txvLabelTicketCliNovos,txvLabelTicketVendedor,txvSaudacao;
    private Button btnFiltrarTicketHoje,btnFiltrarTicketSemana,btnFiltrarTicketMes,btnFiltrarTicketOutro;
    private ImageButton buttonBack;
    private ImageView imgDarkLight,imgDetalheTicketCliNovo,imgDetalheTicketVend,imgDetalheTicketFat,imgDetalheTicketCli;
    private EquipeDAO equipeDAO;
    /**
     * Teams read from the local database in setAdapter; list positions match spinnerEquipe
     * positions, so the selected position yields the team whose web id is posted. When it is empty
     * the team spinner and seller tile are hidden and every request posts team 0.
     */
    private List<Equipe> equipesList;
    /**
     * Display format for the Outro period label and the debug log; the dates actually posted to
     * the server go through Util.dateToStr instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Shared calendar used by CriarVariaveis and setarPeriodoData; setarPeriodoData resets it to
     * the current moment with setTime before moving the day, so earlier adjustments never leak
     * into a new period.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Start and end of the period used by the ticket tiles and by all four detail requests; they
     * begin as month-to-date and are overwritten by setarPeriodoData or by the Outro dialog.
     */
    private  Date dataiSelecionada,datafSelecionada;

    /**
     * Period choices for the ticket filter; setarPeriodoData switches on the constant to compute
     * the range and underline the matching button.
     */
    private enum EData{
        HOJE("H"),
        SEMANA("S"),
        MES("M"),
        OUTRO("O");

        private String descricao;

        EData(String descricao){
            this.descricao = descricao;
        }

        public String getDescricao() {
            return descricao;
        }
    }

    /**
     * The call order matters: views must be bound before listeners attach to them, the DAOs and
     * wait dialog must exist before setAdapter reads teams, and listeners must be registered
     * before setAdapter sets the spinner adapters, because the spinners' initial selection is what
     * fires the first BuscarDados.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo_anual);

        CarregarComponentes();
        CriarVariaveis();
        addEventListenner();
        setAdapter();

    }
    /**
     * Wires each control to its request. The four info icons open detail popups for the current
     * period and team; only the billing icon checks connectivity first, the other three go
     * straight to Ion and report any failure through its error callback.
     */
    private void addEventListenner(){
         imgDetalheTicketVend.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 BuscarDetalheTicketVe();
             }
         });
        imgDetalheTicketCliNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuscarDetalheCliNovos();
            }
        });
        imgDetalheTicketCli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuscarDetalheTicketCli();
            }
        });
        imgDetalheTicketFat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Util.VerificaConexao(ResumoAnualActivity.this)){
                    Util.alertOk(ResumoAnualActivity.this, "Sem conexão com a internet, verifique sua conexão", "Sem conexão", null);
                    return;
                }
                BuscarDetalheTicketFat();
            }
        });
        // Changing the year, or the team below, refetches the whole yearly summary and redraws
        // tiles and charts, replacing any figures the period filter had shown.
        comboAno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               BuscarDados();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerEquipe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                BuscarDados();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Underlines Hoje and clears the other labels before filtering; setarPeriodoData then
        // repeats this and also resets the Outro label.
        btnFiltrarTicketHoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFiltrarTicketHoje.setText(Util.setTextoSublinhado("Hoje"));
                btnFiltrarTicketSemana.setText("Semana");
                btnFiltrarTicketMes.setText("Mês");
                FiltrarDadosTicket(EData.HOJE);
            }
        });
        btnFiltrarTicketSemana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFiltrarTicketHoje.setText("Hoje");
                btnFiltrarTicketSemana.setText(Util.setTextoSublinhado("Semana"));
                btnFiltrarTicketMes.setText("Mês");
                FiltrarDadosTicket(EData.SEMANA);
            }
        });
        btnFiltrarTicketMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFiltrarTicketHoje.setText("Hoje");
                btnFiltrarTicketSemana.setText("Semana");
                btnFiltrarTicketMes.setText(Util.setTextoSublinhado("Mês"));
                FiltrarDadosTicket(EData.MES);
            }
        });
        // Builds a fresh date-range dialog on every click; nothing is requested until Confirmar
        // passes the empty-field checks.
        btnFiltrarTicketOutro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ResumoAnualActivity.this);

                View header = LayoutInflater.from(ResumoAnualActivity.this).inflate(R.layout.model_dialog_header, null);
                ImageView imgHeaderDialog = header.findViewById(R.id.imgHeaderDialog);
                TextView txvHeaderTitle = header.findViewById(R.id.txvHeaderTitle);
                txvHeaderTitle.setText("Selecione um período");

                imgHeaderDialog.setImageDrawable(getDrawable(android.R.drawable.ic_menu_my_calendar));

                builder.setCustomTitle(header);

                // Infla o layout da caixa de diálogo de seleção de data
                final View layout = getLayoutInflater().inflate(R.layout.model_select_date, null);
                builder.setView(layout);

                // Inicializa os componentes do layout da caixa de diálogo
                EditText editDataI = layout.findViewById(R.id.txtDataI);
                EditText editDataF = layout.findViewById(R.id.txtDataF);
                ImageButton btnDataI = layout.findViewById(R.id.btnDataI);
                ImageButton btnDataF = layout.findViewById(R.id.btnDataF);
                Button btnConfirmarFiltro = layout.findViewById(R.id.btnConfirmarFiltro);
                Button btnCancelarFiltro = layout.findViewById(R.id.btnCancelarFiltro);

                // Created before the button listeners are attached so that Confirmar and Cancelar
                // can capture the dialog and dismiss it.
                final AlertDialog dialogSelectDate = builder.create();

                btnConfirmarFiltro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     // Both fields must hold text; the same toast is shown whichever one is empty,
                     // and the dialog stays open.
                     if (editDataI.getText().toString().isEmpty()) {
                            Toast.makeText(ResumoAnualActivity.this, "Favor informar a data inicial e final do período.", Toast.LENGTH_SHORT).show();
                        } else if (editDataF.getText().toString().isEmpty()) {
                            Toast.makeText(ResumoAnualActivity.this, "Favor informar a data inicial e final do período.", Toast.LENGTH_SHORT).show();
                        } else {
                            String xDatai = editDataI.getText().toString();
                            String xDataf = editDataF.getText().toString();

                            // Text is parsed as dd/MM/yyyy by splitting on slashes: for 07/11/YYYY
                            // the parts give day 7, Calendar month 10 because months are
                            // zero-based, and year YYYY. The time of day stays at the current time
                            // since only date fields are set. Text that does not split into three
                            // numbers throws here; AbrirCalendario always writes this format.
                            String[] array = xDatai.split("/");
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(array[2]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[0]));
                            dataiSelecionada = calendar.getTime();

                            // The same Calendar is reused for the end date; year, month and day
                            // are all overwritten, so nothing from the start date carries over.
                            array = xDataf.split("/");
                            calendar.set(Calendar.YEAR, Integer.parseInt(array[2]));
                            calendar.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(array[0]));
                            datafSelecionada = calendar.getTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // OUTRO leaves the two dates just parsed untouched and only updates
                            // the button texts and the period label before the request is sent.
                            FiltrarDadosTicket(EData.OUTRO);
                            dialogSelectDate.dismiss();
                        }
                    }
                });

                btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSelectDate.dismiss();
                    }
                });

                // Each calendar button writes its pick into its own text field through
                // AbrirCalendario.
                btnDataI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AbrirCalendario(editDataI);
                    }
                });
                btnDataF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AbrirCalendario(editDataF);
                    }
                });

                dialogSelectDate.show();
            }
        });
    }
    /**
     * Fetches the per-seller breakdown for the current period and team. On success the detalhe
     * array is converted by Util and shown by MostrarDetalheTicketVe before the wait dialog
     * closes; a transport error shows its message, or a generic one when the message is null, and
     * an error value of 1 in the body shows the server's msg.
     */
    private void BuscarDetalheTicketVe(){
        alertDialog.show();
        int idEquipe = 0;
        // With no teams the spinner has no adapter and no usable position, so team 0 is sent
        // instead.
        if(equipesList.size() > 0){
            idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        // The request gives up after 10000 ms, and the timeout then arrives in the callback as the
        // exception.
        Ion.with(this)
                .load(this.ipServer + getString(R.string.detalhe_ticket_ve))
                .setTimeout(10000)
                .setBodyParameter("idVendedor",String.valueOf(configDAO.getGeralBean().getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .setBodyParameter("datai",Util.dateToStr(dataiSelecionada))
                .setBodyParameter("dataf",Util.dateToStr(datafSelecionada))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A null exception message falls back to a fixed text, so the error dialog
                        // never shows an empty or null message.
                        if(e != null ){
                            if(e.getMessage() == null){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                                return;
                            }
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                            return;
                        }

                        // An error field of 1 means the server refused the request; any other
                        // value is treated as success, and the detalhe array must then be present
                        // or the lookup below throws.
                        if(result != null && !result.isJsonNull()){
                          if("1".equals(result.get("error").getAsString())){
                              alertDialog.dismiss();
                              Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                              return;
                          }
                          List<DetalheTicketVe> detalheList = Util.JsonArrayToDetalheTicketVe(result.get("detalhe").getAsJsonArray());
                            MostrarDetalheTicketVe(detalheList);
                            alertDialog.dismiss();
                        }else {
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                        }
                    }
                });
    }
    /**
     * An empty list only shows a notice. Otherwise the rows' total_vendido values are summed for
     * the footer, for example 120.5 plus 79.5 gives 200.0, and the rows are listed in the shared
     * list layout. The modal is stored in alertModal before it is shown, so the close button
     * dismisses this popup.
     */
    private  void MostrarDetalheTicketVe(List<DetalheTicketVe> detalheList){
        if(detalheList.size() == 0){
            Util.alertOk(ResumoAnualActivity.this,"Nenhuma informação encontrada","Atenção",null);
            return;
        }
        double tVendido = 0.0;
        for(DetalheTicketVe det : detalheList){
            tVendido += det.getTotal_vendido();
        }
        DetalheTicketVeAdapter detalheTicketVeAdapter = new DetalheTicketVeAdapter(this,detalheList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Resumo por vendedor");

        final View layout = getLayoutInflater().inflate(R.layout.model_listview,null);
        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        TextView txvTotVendido = (TextView) layout.findViewById(R.id.txvTotVendido);
        Button btnFecharModal = (Button) layout.findViewById(R.id.btnFecharModal);

        txvTotVendido.setText("Total vendido: "+ Util.formatFloat("0.00",tVendido, true));
        btnFecharModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertModal.dismiss();
            }
        });

        listView.setAdapter(detalheTicketVeAdapter);
        alertModal = builder.create();
        alertModal.show();
    }
    /**
     * Same request pattern as the seller breakdown, against the new-clients path; the converted
     * rows go to MostrarDetalheCliNovo.
     */
    private void BuscarDetalheCliNovos(){
        alertDialog.show();
        int idEquipe = 0;
        if(equipesList.size() > 0){
            idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        Ion.with(this)
                .load(this.ipServer + getString(R.string.detalhe_cli_novo))
                .setTimeout(10000)
                .setBodyParameter("idVendedor",String.valueOf(configDAO.getGeralBean().getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .setBodyParameter("datai",Util.dateToStr(dataiSelecionada))
                .setBodyParameter("dataf",Util.dateToStr(datafSelecionada))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null ){
                            if(e.getMessage() == null){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                                return;
                            }
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                            return;
                        }

                        if(result != null && !result.isJsonNull()){
                            if("1".equals(result.get("error").getAsString())){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                                return;
                            }

                            List<DetalheCliNovo> detalheList = Util.JsonArrayToDetalheCliNovo(result.get("detalhe").getAsJsonArray());
                            MostrarDetalheCliNovo(detalheList);
                            alertDialog.dismiss();

                        }else {
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                        }
                    }
                });
    }
    /**
     * The footer shows the row count rather than a sum, so three rows give Clientes cadastrados:
     * 3; this popup uses the custom header layout for its title, unlike the others, which use a
     * plain title.
     */
    private void MostrarDetalheCliNovo(List<DetalheCliNovo> detalheList){
        if(detalheList.isEmpty()){
            Util.alertOk(ResumoAnualActivity.this,"Nenhuma informação encontrada","Atenção",null);
            return;
        }
        DetalheCliNovosAdapter detalheCliNovoAdapter = new DetalheCliNovosAdapter(this,detalheList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
        TextView txvHeaderTitle = header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Clientes Novos");
        builder.setCustomTitle(header);

        final View layout = getLayoutInflater().inflate(R.layout.model_listview,null);
        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        TextView txvTotVendido = (TextView) layout.findViewById(R.id.txvTotVendido);
        Button btnFecharModal = (Button) layout.findViewById(R.id.btnFecharModal);

        txvTotVendido.setText("Clientes cadastrados: "+ String.valueOf(detalheList.size()));
        btnFecharModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertModal.dismiss();
            }
        });

        listView.setAdapter(detalheCliNovoAdapter);
        alertModal = builder.create();
        alertModal.show();

    }
    /**
     * Same request pattern for the per-client breakdown; the converted rows are shown by
     * MostrarDetalheTicketCli.
     */
    private void BuscarDetalheTicketCli(){
        alertDialog.show();
        int idEquipe = 0;
        if(equipesList.size() > 0){
            idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        Ion.with(this)
                .load(this.ipServer + getString(R.string.detalhe_ticket_cli))
                .setTimeout(10000)
                .setBodyParameter("idVendedor",String.valueOf(configDAO.getGeralBean().getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .setBodyParameter("datai",Util.dateToStr(dataiSelecionada))
                .setBodyParameter("dataf",Util.dateToStr(datafSelecionada))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null ){
                            if(e.getMessage() == null){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                                return;
                            }
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                            return;
                        }

                        if(result != null && !result.isJsonNull()){
                            if("1".equals(result.get("error").getAsString())){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                                return;
                            }

                            List<DetalheTicketCli> detalheList = Util.JsonArrayToDetalheTicketCli(result.get("detalhe").getAsJsonArray());
                            MostrarDetalheTicketCli(detalheList);
                            alertDialog.dismiss();

                        }else {
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                        }
                    }
                });
    }
    /**
     * Same request pattern for the billing breakdown; it is reached only after its click handler
     * has confirmed connectivity.
     */
    private void BuscarDetalheTicketFat(){
        alertDialog.show();
        int idEquipe = 0;
        if(equipesList.size() > 0){
            idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        Ion.with(this)
                .load(this.ipServer + getString(R.string.detalhe_ticket_fat))
                .setTimeout(10000)
                .setBodyParameter("idVendedor",String.valueOf(configDAO.getGeralBean().getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .setBodyParameter("datai",Util.dateToStr(dataiSelecionada))
                .setBodyParameter("dataf",Util.dateToStr(datafSelecionada))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null ){
                            if(e.getMessage() == null){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                                return;
                            }
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                            return;
                        }

                        if(result != null && !result.isJsonNull()){
                            if("1".equals(result.get("error").getAsString())){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                                return;
                            }

                            List<DetalheTicketFat> detalheList = Util.JsonArrayToDetalheTicketFat(result.get("detalhe").getAsJsonArray());
                            MostrarDetalheTicketFat(detalheList);
                            alertDialog.dismiss();

                        }else {
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                        }
                    }
                });
    }
    /**
     * Sums totalComprado across all rows for the footer and lists the rows with the client
     * adapter; an empty list shows only the notice.
     */
    private void MostrarDetalheTicketCli(List<DetalheTicketCli> detalheList){
        if(detalheList.size() == 0){
            Util.alertOk(ResumoAnualActivity.this,"Nenhuma informação encontrada","Atenção",null);
            return;
        }
        double tVendido = 0.0;
        for(DetalheTicketCli det : detalheList){
            tVendido += det.getTotalComprado();
        }
        DetalheTicketCliAdapter detalheTicketFatAdapter = new DetalheTicketCliAdapter(this,detalheList);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Resumo por cliente");

        final View layout = getLayoutInflater().inflate(R.layout.model_listview,null);
        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        TextView txvTotVendido = (TextView) layout.findViewById(R.id.txvTotVendido);
        Button btnFecharModal = (Button) layout.findViewById(R.id.btnFecharModal);
        txvTotVendido.setText("Total Vendido: "+ Util.formatFloat("0.00",tVendido,true));
        btnFecharModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertModal.dismiss();
            }
        });

        listView.setAdapter(detalheTicketFatAdapter);
        alertModal = builder.create();
        alertModal.show();
    }
    /**
     * The footer sums valorLiquido over the rows; the adapter also receives whether any team
     * exists, the same condition that decides whether the team spinner is shown.
     */
    private void MostrarDetalheTicketFat(List<DetalheTicketFat> detalheList){
        if(detalheList.isEmpty()){
            Util.alertOk(ResumoAnualActivity.this,"Nenhuma informação encontrada","Atenção",null);
            return;
        }
        double tVendido = 0.0;
        for(DetalheTicketFat det : detalheList){
            tVendido += det.getValorLiquido();
        }
        DetalheTicketFatAdapter detalheTicketFatAdapter = new DetalheTicketFatAdapter(this,detalheList, equipesList.size() > 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Tícket médio por faturamento");

        final View layout = getLayoutInflater().inflate(R.layout.model_listview,null);
        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
            TextView txvTotVendido = (TextView) layout.findViewById(R.id.txvTotVendido);
            Button btnFecharModal = (Button) layout.findViewById(R.id.btnFecharModal);
            txvTotVendido.setText("Total Vendido: "+ Util.formatFloat("0.00",tVendido,true));

            btnFecharModal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertModal.dismiss();
                }
            });
            listView.setAdapter(detalheTicketFatAdapter);

        alertModal = builder.create();
        alertModal.show();
    }
    /**
     * Refreshes only the four ticket tiles for a period. Offline, it blanks the tiles to --,--,
     * puts all three charts in the empty state and stops. Online, it computes the range through
     * setarPeriodoData and posts it; each tile changes only when its key is present in the reply,
     * so a missing key leaves the previous figure on screen.
     */
    private void FiltrarDadosTicket(EData periodo){
        if(!Util.VerificaConexao(ResumoAnualActivity.this)){
            setBarChartEmptyData(graphicCaptacaoClientes);
            setBarChartEmptyData(graphicCliAtendidos);
            setLineChartEmptyData(graphicResVendaMensal);
            txvTicketFaturamento.setText("--,--");
            txvTicketMedioCliente.setText("--,--");
            txvTicketVendedor.setText("--,--");
            txvClientesNovos.setText("--,--");
            Util.alertOk(ResumoAnualActivity.this, "Sem conexão com a internet, verifique sua conexão", "Sem conexão", null);
            return;
        }

        // The period label colour follows the mode before setarPeriodoData possibly makes the
        // label visible.
        if(darkMode){
            txvPeriodoOutro.setTextColor(getResources().getColor(R.color.orange));
        }else {
            txvPeriodoOutro.setTextColor(getResources().getColor(R.color.FloatButton));
        }
        // Must run before the request is built so the dates posted below belong to the period just
        // chosen.
        setarPeriodoData(periodo);
        alertDialog.show();

        // The team id comes from the spinner only when teams exist, matching the detail requests.
        int idEquipe = 0;
        if(!equipesList.isEmpty()){
            idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        Log.d("_RES_VENDA_","datai "+ dateFormat.format(dataiSelecionada) + " dataf "+dateFormat.format(datafSelecionada));
        Ion.with(this)
                .load(this.ipServer + getString(R.string.buscar_resumo_ticket_medio))
                .setTimeout(10000)
                .setBodyParameter("datai",Util.dateToStr(dataiSelecionada))
                .setBodyParameter("dataf",Util.dateToStr(datafSelecionada))
                .setBodyParameter("idVendedor",String.valueOf(configGeralBean.getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(e != null ){
                            if(e.getMessage() == null){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                                return;
                            }
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                            return;
                        }

                        if(result != null && !result.isJsonNull()){
                            Log.d("_RES_VENDA_",result.toString());
                            if("1".equals(result.get("error").getAsString())){
                                alertDialog.dismiss();
                                Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                                return;
                            }
                            // Ticket values are read as doubles under the ticket key of each
                            // object, while clientes_novos carries a count read as text under qtd.
                            if(result.get("ticket_fat") != null){
                                txvTicketFaturamento.setText(Util.formatFloat("0.00",result.get("ticket_fat").getAsJsonObject().get("ticket").getAsDouble(),true));
                            }
                            if(result.get("ticket_cli") != null){
                                txvTicketMedioCliente.setText(Util.formatFloat("0.00",result.get("ticket_cli").getAsJsonObject().get("ticket").getAsDouble(),true));
                            }
                            if(result.get("ticket_vendedor") != null){
                                txvTicketVendedor.setText(Util.formatFloat("0.00",result.get("ticket_vendedor").getAsJsonObject().get("ticket").getAsDouble(),true));
                            }
                            if(result.get("clientes_novos") != null){
                                txvClientesNovos.setText(result.get("clientes_novos").getAsJsonObject().get("qtd").getAsString());
                            }

                            alertDialog.dismiss();

                        }else {
                            alertDialog.dismiss();
                            Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                        }
                    }
                });
    }

    /**
     * Sets both period dates and underlines only the matching button. HOJE uses the current moment
     * for both ends; SEMANA starts at the most recent Sunday; MES starts at day 1 of the current
     * month; OUTRO keeps the dates set by the dialog and shows them in txvPeriodoOutro. Moved
     * start dates keep the current time of day because only the day changes.
     */
    private void setarPeriodoData(EData periodo) {
        switch (periodo) {
            case HOJE:
                dataiSelecionada = new Date();
                datafSelecionada = new Date();
                txvPeriodoOutro.setVisibility(View.GONE);
                btnFiltrarTicketHoje.setText(Util.setTextoSublinhado("Hoje"));
                btnFiltrarTicketSemana.setText("Semana");
                btnFiltrarTicketMes.setText("Mês");
                btnFiltrarTicketOutro.setText("Outro");
                break;
            case SEMANA:
                btnFiltrarTicketHoje.setText("Hoje");
                btnFiltrarTicketSemana.setText(Util.setTextoSublinhado("Semana"));
                btnFiltrarTicketMes.setText("Mês");
                btnFiltrarTicketOutro.setText("Outro");
                txvPeriodoOutro.setVisibility(View.GONE);
                // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so stepping back one day
                // until Sunday is reached lands on the first day of the week: a Wednesday (4)
                // moves back three days, while on a Sunday the loop does not run at all.
                calendar.setTime(new Date()); // Partir da data atual
                int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);
                if (diaSemana > 0) {
                    while (diaSemana > Calendar.SUNDAY) {
                        calendar.add(Calendar.DATE, -1); // Regredir para o dia anterior
                        diaSemana = calendar.get(Calendar.DAY_OF_WEEK);
                    }
                    dataiSelecionada = calendar.getTime(); // Setar a data inicial como o primeiro dia da semana (domingo)
                }
                datafSelecionada = new Date(); // Setar a data final como a data atual
                break;
            case MES:
                btnFiltrarTicketHoje.setText("Hoje");
                btnFiltrarTicketSemana.setText("Semana");
                btnFiltrarTicketMes.setText(Util.setTextoSublinhado("Mês"));
                btnFiltrarTicketOutro.setText("Outro");
                txvPeriodoOutro.setVisibility(View.GONE);
                calendar.setTime(new Date()); // Partir da data atual
                // Only the day changes, so the 18th becomes the 1st of the same month and year,
                // keeping the current time.
                calendar.set(Calendar.DAY_OF_MONTH, 1); // Definir o dia do mês como o primeiro dia do mês
                dataiSelecionada = calendar.getTime(); // Setar a data inicial como o primeiro dia do mês atual
                datafSelecionada = new Date(); // Setar a data final como a data atual
                break;
            case OUTRO:
                btnFiltrarTicketHoje.setText("Hoje");
                btnFiltrarTicketSemana.setText("Semana");
                btnFiltrarTicketMes.setText("Mês");
                btnFiltrarTicketOutro.setText(Util.setTextoSublinhado("Outro"));
                txvPeriodoOutro.setVisibility(View.VISIBLE);
                // Shows the range as two dd/MM/yyyy dates joined by à, using dateFormat.
                txvPeriodoOutro.setText(dateFormat.format(dataiSelecionada) + " à " + dateFormat.format(datafSelecionada));
                break;
            default:
                dataiSelecionada = new Date();
                datafSelecionada = new Date();
                break;
        }
    }

    /**
     * Opens the writable database, builds the DAOs on it, reads the device release and the
     * configuration, and prepares the wait dialog. Setting day 1 on the shared calendar makes the
     * starting period month-to-date, which matches the Mês button underlined in
     * CarregarComponentes.
     */
    private void CriarVariaveis(){
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        configDAO = new ConfigGeralDAO(this,dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        equipeDAO = new EquipeDAO(this,dbSQLite);

        configGeralBean = configDAO.getGeralBean();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dataiSelecionada = calendar.getTime();
        datafSelecionada = new Date();

        // The configured cloud address is used whenever it is not empty; otherwise the address
        // packaged in the string resources is used.
        if(!"".equals(configDAO.getGeralBean().getIpServerNuvem())){
            ipServer = configDAO.getGeralBean().getIpServerNuvem();
        }else {
            ipServer = getString(R.string.path_servidor_mysql);
        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Aguarde buscando dados");
        View view = getLayoutInflater().inflate(R.layout.model_sincronizar,null);
        builder.setView(view);
        builder.setIcon(R.drawable.aguarde);

        alertDialog = builder.create();
        // Not cancelable, so the back button cannot close it; each callback branch closes it
        // instead.
        alertDialog.setCancelable(false);
    }

    @Override
    protected void onStop() {
        // The database is closed whenever the activity stops. onRestart reopens it and rebuilds
        // the DAOs.
        dbSQLite.close();
        super.onStop();
    }

    /**
     * Each DAO is rebuilt on the handle just opened; liberaDispositivo and configGeralBean, read
     * during creation, are kept as they were.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        dbSQLite = conexao.getWritableDatabase();
        configDAO = new ConfigGeralDAO(this,dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        equipeDAO = new EquipeDAO(this,dbSQLite);
    }

    /**
     * Binds every view, hides the Outro period label until OUTRO is chosen, pre-underlines Mês to
     * match the initial month-to-date period, makes the back button finish the screen and turns
     * off the description text on all three charts.
     */
    private void CarregarComponentes(){
        comboAno = (Spinner) findViewById(R.id.comboAno);
        graphicResVendaMensal = (LineChart) findViewById(R.id.graphicResVendaMensal);
        graphicCaptacaoClientes = (BarChart) findViewById(R.id.graphicCaptacaoClientes);
        graphicCliAtendidos = (BarChart) findViewById(R.id.graphicCliAtendidos);
        container = (LinearLayout) findViewById(R.id.container);
        containerTicketVendedor = (LinearLayout) findViewById(R.id.containerTicketVendedor);
        containerTicketFaturamento = (LinearLayout) findViewById(R.id.containerTicketFaturamento);
        containerTicketCliente = (LinearLayout) findViewById(R.id.containerTicketCliente);
        containerCliNovos = (LinearLayout) findViewById(R.id.containerCliNovos);

        txvLabelTicketFaturamento = (TextView) findViewById(R.id.txvLabelTicketFaturamento);
        txvLabelTicketMedioClientes = (TextView) findViewById(R.id.txvLabelTicketMedioClientes);
        txvLabelTicketCliNovos = (TextView) findViewById(R.id.txvLabelTicketCliNovos);
        txvLabelTicketVendedor = (TextView) findViewById(R.id.txvLabelTicketVendedor);

        imgDetalheTicketFat = (ImageView) findViewById(R.id.imgDetalheTicketFat);
        imgDetalheTicketVend = (ImageView) findViewById(R.id.imgDetalheTicketVend);
        imgDetalheTicketCliNovo = (ImageView) findViewById(R.id.imgDetalheTicketCliNovo);
        imgDetalheTicketCli = (ImageView) findViewById(R.id.imgDetalheTicketCli);
        spinnerEquipe = (Spinner) findViewById(R.id.spinnerEquipe);
        txvTicketVendedor = (TextView) findViewById(R.id.txvTicketVendedor);
        txvClientesNovos = (TextView) findViewById(R.id.txvClientesNovos);
        txvTicketMedioCliente = (TextView) findViewById(R.id.txvTicketMedioCliente);
        txvTicketFaturamento = (TextView) findViewById(R.id.txvTicketFaturamento);
        txvPeriodoOutro = (TextView) findViewById(R.id.txvPeriodoOutro);
        txvPeriodoOutro.setVisibility(View.GONE);

        btnFiltrarTicketHoje = (Button) findViewById(R.id.btnFiltrarTicketHoje);
        btnFiltrarTicketSemana = (Button) findViewById(R.id.btnFiltrarTicketSemana);
        btnFiltrarTicketMes = (Button) findViewById(R.id.btnFiltrarTicketMes);
        btnFiltrarTicketMes.setText(Util.setTextoSublinhado("Mês"));
        btnFiltrarTicketOutro = (Button) findViewById(R.id.btnFiltrarTicketOutro);

        txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        txvSaudacao.setText("Resumo de vendas");
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        graphicCaptacaoClientes.getDescription().setEnabled(false);
        graphicResVendaMensal.getDescription().setEnabled(false);
        graphicCliAtendidos.getDescription().setEnabled(false);
    }
    /**
     * Fills both spinners. With teams, their names go to spinnerEquipe in equipesList order;
     * without teams, the team spinner and the seller tile are hidden. Years run from the current
     * year down by five, six entries newest first, so for a current year Y the list is Y, Y-1
     * through Y-5 and the first selection is the current year.
     */
    private void setAdapter() {
        equipesList = equipeDAO.getAll();
        if(equipesList.size() > 0){
            equipesString = new ArrayList<>();
            for(Equipe equipe : equipesList){
                equipesString.add(equipe.getNome());
            }
            equipesAdapter = new SpinnerAdapter(this,equipesString, darkMode);
            spinnerEquipe.setAdapter(equipesAdapter);
        }else {
            containerTicketVendedor.setVisibility(View.GONE);
            spinnerEquipe.setVisibility(View.GONE);
        }
        anos = new ArrayList<>();
        int ano = Calendar.getInstance().get(Calendar.YEAR);
        int anoAtual = Calendar.getInstance().get(Calendar.YEAR);
        for(; ano >= (anoAtual - 5);ano--){
            anos.add(String.valueOf(ano));
        }
        adapter = new AnosListAdapter(this,anos, darkMode);
        // Setting the adapters gives the spinners their first selection, and through the listeners
        // that selection starts the first BuscarDados.
        comboAno.setAdapter(adapter);
    }
    /**
     * Loads the yearly summary for the selected year and team. Offline, it blanks the tiles and
     * charts and alerts. On success it restyles the screen for the current mode, refreshes the
     * spinner adapters, fills the tiles from whichever ticket keys are present and draws each
     * chart, using the empty state for any array with no rows. The reply must carry
     * res_venda_mensal, res_cli_novos and res_cli_atendidos as arrays.
     */
    private void BuscarDados(){
        if(!Util.VerificaConexao(ResumoAnualActivity.this)){
            setBarChartEmptyData(graphicCaptacaoClientes);
            setBarChartEmptyData(graphicCliAtendidos);
            setLineChartEmptyData(graphicResVendaMensal);
            txvTicketFaturamento.setText("--,--");
            txvTicketMedioCliente.setText("--,--");
            txvTicketVendedor.setText("--,--");
            txvClientesNovos.setText("--,--");
            Util.alertOk(ResumoAnualActivity.this, "Sem conexão com a internet, verifique sua conexão", "Sem conexão", null);
            return;
        }
        alertDialog.show();
        int idEquipe = 0;
        if(!equipesList.isEmpty()){
           idEquipe = equipesList.get(spinnerEquipe.getSelectedItemPosition()).getIdWeb();
        }
        // This request sets no timeout of its own; the year string comes from anos at comboAno's
        // selected position, and no dates are posted.
        Ion.with(this)
                .load(this.ipServer + getString(R.string.buscar_resumo_movimentacao))
                .setBodyParameter("idVendedor",String.valueOf(configDAO.getGeralBean().getVendedor()))
                .setBodyParameter("empresa",String.valueOf(liberaDispositivo.getIdClienteTi()))
                .setBodyParameter("idEquipe",String.valueOf(idEquipe))
                .setBodyParameter("ano",anos.get(comboAno.getSelectedItemPosition()))
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if(e != null ){
                   if(e.getMessage() == null){
                       alertDialog.dismiss();
                       Util.msgError(ResumoAnualActivity.this,"Erro desconhecido tente novamente mais tarde","Atenção");
                       return;
                   }
                   alertDialog.dismiss();
                   Util.msgError(ResumoAnualActivity.this,e.getMessage(),"Atenção");
                    return;
                }

                if(result != null && !result.isJsonNull()){
                    if("1".equals(result.get("error").getAsString())){
                        alertDialog.dismiss();
                        Util.msgError(ResumoAnualActivity.this, result.get("msg").getAsString(),"Atenção");
                        return;
                    }
                    // The theme is applied each time data arrives: dark mode uses orange text on
                    // dark rounded backgrounds with spinner backgrounds tinted white, light mode
                    // uses white text on plain rounded backgrounds with spinner backgrounds tinted
                    // black.
                    if(darkMode){
                        imgDetalheTicketFat.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketCli.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketCliNovo.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketVend.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        txvPeriodoOutro.setTextColor(getResources().getColor(R.color.orange));

                        btnFiltrarTicketHoje.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        btnFiltrarTicketHoje.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        btnFiltrarTicketSemana.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        btnFiltrarTicketSemana.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        btnFiltrarTicketMes.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        btnFiltrarTicketMes.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        btnFiltrarTicketOutro.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        btnFiltrarTicketOutro.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));

                        containerTicketVendedor.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        containerTicketFaturamento.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        containerTicketCliente.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));
                        containerCliNovos.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded_dark));

                        txvLabelTicketFaturamento.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvLabelTicketMedioClientes.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvLabelTicketCliNovos.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this,R.color.orange));
                        txvLabelTicketVendedor.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvTicketVendedor.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvClientesNovos.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvTicketMedioCliente.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this, R.color.orange));
                        txvTicketFaturamento.setTextColor(ContextCompat.getColor(ResumoAnualActivity.this,R.color.orange));

                        container.setBackgroundColor(ContextCompat.getColor(ResumoAnualActivity.this,R.color.bg_dark));
                        spinnerEquipe.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        comboAno.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                    }else {
                        imgDetalheTicketFat.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketCli.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketCliNovo.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        imgDetalheTicketVend.setImageDrawable(ContextCompat.getDrawable(ResumoAnualActivity.this, R.drawable.ic_info));
                        txvPeriodoOutro.setTextColor(getResources().getColor(R.color.FloatButton));

                        btnFiltrarTicketHoje.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        btnFiltrarTicketHoje.setTextColor(Color.WHITE);
                        btnFiltrarTicketSemana.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        btnFiltrarTicketSemana.setTextColor(Color.WHITE);
                        btnFiltrarTicketMes.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        btnFiltrarTicketMes.setTextColor(Color.WHITE);
                        btnFiltrarTicketOutro.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        btnFiltrarTicketOutro.setTextColor(Color.WHITE);


                        containerTicketVendedor.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        containerTicketFaturamento.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        containerTicketCliente.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));
                        containerCliNovos.setBackground(ContextCompat.getDrawable(ResumoAnualActivity.this,R.drawable.bg_rounded));

                        txvLabelTicketFaturamento.setTextColor(Color.WHITE);
                        txvLabelTicketMedioClientes.setTextColor(Color.WHITE);
                        txvLabelTicketCliNovos.setTextColor(Color.WHITE);
                        txvLabelTicketVendedor.setTextColor(Color.WHITE);
                        txvTicketVendedor.setTextColor(Color.WHITE);
                        txvClientesNovos.setTextColor(Color.WHITE);
                        txvTicketMedioCliente.setTextColor(Color.WHITE);
                        txvTicketFaturamento.setTextColor(Color.WHITE);

                        container.setBackgroundColor(Color.WHITE);
                        spinnerEquipe.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                        comboAno.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                    // The adapters are told the mode and redrawn so their rows match the screen;
                    // equipesAdapter exists only when teams were loaded, hence the check.
                    adapter.setDarkMode(darkMode);
                    adapter.notifyDataSetChanged();
                    if(!equipesList.isEmpty()){
                        equipesAdapter.setDarkMode(darkMode);
                        equipesAdapter.notifyDataSetChanged();
                    }

                    // Same tile update as in FiltrarDadosTicket, here using the ticket figures
                    // that come with the yearly reply.
                    if(result.get("ticket_fat") != null){
                        txvTicketFaturamento.setText(Util.formatFloat("0.00",result.get("ticket_fat").getAsJsonObject().get("ticket").getAsDouble(),true));
                    }
                    if(result.get("ticket_cli") != null){
                        txvTicketMedioCliente.setText(Util.formatFloat("0.00",result.get("ticket_cli").getAsJsonObject().get("ticket").getAsDouble(),true));
                    }
                    if(result.get("ticket_vendedor") != null){
                        txvTicketVendedor.setText(Util.formatFloat("0.00",result.get("ticket_vendedor").getAsJsonObject().get("ticket").getAsDouble(),true));
                    }
                    if(result.get("clientes_novos") != null){
                        txvClientesNovos.setText(result.get("clientes_novos").getAsJsonObject().get("qtd").getAsString());
                    }

                    // Each chart is drawn only from a non-empty array; an empty array gets the
                    // shared no-data state instead of an empty plot.
                    if(!result.get("res_venda_mensal").getAsJsonArray().isEmpty()){
                        GerarGraficoResVendaAnual(converteResVendaAnual(result.get("res_venda_mensal").getAsJsonArray()));
                    }else {
                        setLineChartEmptyData(graphicResVendaMensal);
                    }
                    if(!result.get("res_cli_novos").getAsJsonArray().isEmpty()){
                        GerarGraficoCliCaptados(converteCliCaptados(result.get("res_cli_novos").getAsJsonArray()));
                    }else {
                        setBarChartEmptyData(graphicCaptacaoClientes);
                    }

                    if(!result.get("res_cli_atendidos").getAsJsonArray().isEmpty()){
                        GerarGraficoCliAtendidos(converteCliAtendidos(result.get("res_cli_atendidos").getAsJsonArray()));
                    }else {
                        setBarChartEmptyData(graphicCliAtendidos);
                    }

                    alertDialog.dismiss();

                }else {
                    alertDialog.dismiss();
                    Util.msgError(ResumoAnualActivity.this,"Nenhuma informação retornada tente novamente mais tarde","Atenção");
                }
            }
        });
    }
    /**
     * Clears the chart and sets its no-data text and a mode-dependent background; used offline and
     * whenever a result array has no rows. The bar version below does the same for bar charts.
     */
    private void setLineChartEmptyData(LineChart chart){
        chart.clear();
        chart.setNoDataText("Nenhuma informação encontrada");
        chart.setNoDataTextColor(getResources().getColor(R.color.orange));
        if(darkMode){
            chart.setBackgroundColor(getResources().getColor(R.color.mode_dark2));
        }else {
            chart.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }
    }
    private void setBarChartEmptyData(BarChart chart){
        chart.clear();
        chart.setNoDataText("Nenhuma informação encontrada");
        chart.setNoDataTextColor(getResources().getColor(R.color.orange));
        if(darkMode){
            chart.setBackgroundColor(getResources().getColor(R.color.mode_dark2));
        }else {
            chart.setBackgroundColor(getResources().getColor(R.color.light_gray));
        }

    }
    /**
     * Each chart class does all of its drawing in its constructor, so the instance is not kept.
     */
    private void GerarGraficoCliAtendidos(List<ResumoAnual> dados){
        ChartCliAtendidos chartCliAtendidos = new ChartCliAtendidos(dados);
    }
    private void GerarGraficoCliCaptados(List<ResumoAnual> dados){

        ChartCliCaptados chartCliCaptados = new ChartCliCaptados(dados);
    }
    /**
     * Closes the wait dialog as the line chart starts drawing.
     */
    private void GerarGraficoResVendaAnual(List<ResumoAnual> dados) {
        alertDialog.dismiss();
        ChartResVendaAnual chartResVenda = new ChartResVendaAnual(dados);
    }
    /**
     * Maps each row's ano, mes and total into a ResumoAnual in the server's order, which becomes
     * the chart's x order. A row missing any of these keys throws.
     */
    private List<ResumoAnual> converteResVendaAnual(JsonArray dados){
        List<ResumoAnual> retorno = new ArrayList<>();
        ResumoAnual resumoAnual;
        for(int i = 0; i < dados.size(); i++){
            resumoAnual = new ResumoAnual();
            resumoAnual.setAno(dados.get(i).getAsJsonObject().get("ano").getAsInt());
            resumoAnual.setMes(dados.get(i).getAsJsonObject().get("mes").getAsInt());
            resumoAnual.setValor(dados.get(i).getAsJsonObject().get("total").getAsFloat());

            retorno.add(resumoAnual);
        }

        return retorno;
    }
    /**
     * Same mapping for attended clients: qtd becomes the plotted value and cliAtivos is kept for
     * the second bar set.
     */
    private List<ResumoAnual> converteCliAtendidos(JsonArray dados){
        List<ResumoAnual> retorno = new ArrayList<>();
        ResumoAnual resumoAnual;
        for(int i = 0; i < dados.size(); i++){
            resumoAnual = new ResumoAnual();
            resumoAnual.setAno(dados.get(i).getAsJsonObject().get("ano").getAsInt());
            resumoAnual.setMes(dados.get(i).getAsJsonObject().get("mes").getAsInt());
            resumoAnual.setValor(dados.get(i).getAsJsonObject().get("qtd").getAsFloat());
            resumoAnual.setCliAtivos(dados.get(i).getAsJsonObject().get("cliAtivos").getAsInt());
            retorno.add(resumoAnual);
        }

        return retorno;
    }
    /**
     * New clients: qtd becomes the plotted value, and cliAtivos stays at its default of 0 since
     * only one bar set is drawn.
     */
    private List<ResumoAnual> converteCliCaptados(JsonArray dados){
        List<ResumoAnual> retorno = new ArrayList<>();
        ResumoAnual resumoAnual;
        for(int i = 0; i < dados.size(); i++){
            resumoAnual = new ResumoAnual();
            resumoAnual.setAno(dados.get(i).getAsJsonObject().get("ano").getAsInt());
            resumoAnual.setMes(dados.get(i).getAsJsonObject().get("mes").getAsInt());
            resumoAnual.setValor(dados.get(i).getAsJsonObject().get("qtd").getAsFloat());
            retorno.add(resumoAnual);
        }

        return retorno;
    }

    /**
     * The action-bar home button closes the screen just as the back button does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Opens a date picker preset to today and writes the pick into v as dd/MM/yyyy. monthOfYear is
     * zero-based, so day 5 with monthOfYear 2 becomes 05/03 followed by the four-digit year. v
     * must be an EditText, as the cast shows.
     */
    public void AbrirCalendario(View v){
        final View tela = v;
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog calendario = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                String dataSelecionada = "" + String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.valueOf(year);
                ((EditText)tela).setText(dataSelecionada);
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        // The picker is a support fragment, shown through the activity's fragment manager under
        // the tag Calendario.
        calendario.show(getSupportFragmentManager(),"Calendario");
    }

    /**
     * One month's row for a chart: mes holds 1 to 12 and picks the axis label, valor is the
     * plotted amount or count, and cliAtivos is used only by the attended-clients chart.
     */
    private class ResumoAnual{
        private int ano;
        private int mes;
        private double valor;
        private int cliAtivos;

        public int getAno() {
            return ano;
        }

        public void setAno(int ano) {
            this.ano = ano;
        }

        public int getMes() {
            return mes;
        }

        public void setMes(int mes) {
            this.mes = mes;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public int getCliAtivos() {
            return cliAtivos;
        }

        public void setCliAtivos(int cliAtivos) {
            this.cliAtivos = cliAtivos;
        }
    }
    /**
     * Draws the monthly sales line on graphicResVendaMensal: one point per row at x 0..n-1 with
     * its valor, a left axis from 0 to 20% above the largest value, and x labels taken from each
     * row's month.
     */
    private class ChartResVendaAnual{
        /**
         * Two fixed decimals without grouping; the value formatter below then swaps a dot for a
         * comma, so 1234.5 prints as 1234,50 in a locale that formats with a dot.
         */
        private NumberFormat numberFormat = NumberFormat.getNumberInstance();
        List<Entry> entries = new ArrayList<>();
        private int color;
        private LineData lineData;
        private LineDataSet lineDataSet;
        List<ILineDataSet> datasets;
        private List<ResumoAnual> dados;
        private LineChart lineChart;
        private XAxis xAxis;
        private YAxis yAxis;
        private ValueFormatter valueFormatter;

        public ChartResVendaAnual(List<ResumoAnual> dados) {

            numberFormat.setMinimumFractionDigits(2);
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setGroupingUsed(false);

            // Orange colours the line, its points, the axis text and, in light mode, the legend.
            color = getResources().getColor(R.color.orange);
            // Clears the values of any earlier data before the new set replaces it.
            if(graphicResVendaMensal.getData() != null){
                graphicResVendaMensal.getData().clearValues();
            }
            // Starts below any non-negative total so the first such row becomes the running
            // maximum.
            double maxValue = -1;
            Entry entry;
            int i = 0;
            for(ResumoAnual resVenda : dados){
                if(resVenda.getValor() > maxValue){
                    maxValue = resVenda.getValor();
                }
                // x is the row's index, not its month, so a month the server leaves out simply
                // closes the gap; the label formatter reads the month from the same index, so
                // labels stay matched to points.
                entry = new Entry(i,(float) resVenda.getValor());
                entries.add(entry);
                i++;
            }

            lineDataSet = new LineDataSet(entries,"Resumo de Venda anual");

            ValueFormatter valueFormatter = new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return numberFormat.format(value).replace(".", ",");
                }
            };
            // Point values are not drawn on the line, so the tapped value reaches the user through
            // the selection listener below instead.
            lineDataSet.setDrawValues(false);
            lineDataSet.setValueFormatter(valueFormatter);
            lineDataSet.setValueTextColor(color);
            lineDataSet.setCircleColor(color);
            lineDataSet.setCircleHoleColor(color);
            lineDataSet.setDrawHorizontalHighlightIndicator(true);
            lineDataSet.setColor(color);

            datasets = new ArrayList<>();
            datasets.add(lineDataSet);
            lineData = new LineData(datasets);
            graphicResVendaMensal.setData(lineData);
            xAxis = graphicResVendaMensal.getXAxis();
            // Granularity 1 keeps x labels on whole indexes, one per row, which the month
            // formatter needs since it truncates the value to an index.
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(dados.size());
            xAxis.setTextColor(color);
            xAxis.setTextSize(12);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            yAxis = graphicResVendaMensal.getAxisLeft();
            yAxis.setGranularity(1f);
            yAxis.setAxisMinimum(0);

            // Adds 20% headroom: a top month of 1500 gives an axis maximum of 1800, and when every
            // total is 0 the maximum stays 0.
            maxValue = maxValue + (maxValue * 0.20);
            yAxis.setAxisMaximum((float)maxValue);

            yAxis.setLabelCount(dados.size());
            yAxis.setTextColor(color);
            yAxis.setDrawZeroLine(true);
            yAxis.setTextSize(12);
            ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    try{
                        // Maps x back to the row at that index and names its month; an index past
                        // the list throws, is caught and, like a month outside 1 to 12, yields an
                        // empty label.
                        switch (dados.get((int)value).mes){
                            case 1:
                                return "Jan";
                            case 2:
                                return "Fev";
                            case 3:
                                return "Mar";
                            case 4:
                                return "Abr";
                            case 5:
                                return "Mai";
                            case 6:
                                return "Jun";
                            case 7:
                                return "Jul";
                            case 8:
                                return "Ago";
                            case 9:
                                return "Set";
                            case 10:
                                return "Out";
                            case 11:
                                return "Nov";
                            case 12:
                                return "Dez";
                        }
                    }catch (Exception e){

                    }
                    return "";
                }
            };
            xAxis.setValueFormatter(formatter);

            if(darkMode){
                graphicResVendaMensal.setBackgroundColor(getResources().getColor(R.color.mode_dark));
                graphicResVendaMensal.getLegend().setTextColor(Color.WHITE);
            }else {
                graphicResVendaMensal.setBackgroundColor(getResources().getColor(R.color.branco));
                graphicResVendaMensal.getLegend().setTextColor(color);
            }
            // Only the left axis is shown, pinch zoom is off and the y animation replays for 400
            // ms each time data is set.
            graphicResVendaMensal.getAxisRight().setEnabled(false);
            graphicResVendaMensal.getAxisLeft().setEnabled(true);
            graphicResVendaMensal.setPinchZoom(false);
            graphicResVendaMensal.getLegend().setTextSize(10);
            graphicResVendaMensal.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            graphicResVendaMensal.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            graphicResVendaMensal.animateY(400);
            graphicResVendaMensal.setScrollContainer(true);
            graphicResVendaMensal.invalidate();

            // Tapping a point shows its y value in a toast formatted through Util.formatFloat.
            graphicResVendaMensal.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    Toast.makeText(ResumoAnualActivity.this, "Valor Vendido: " +Util.formatFloat("0.00",h.getY(),true), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }
    }
    /**
     * Draws new clients per month as a single orange bar set on graphicCaptacaoClientes, with bars
     * at x 0..n-1 labelled by month in the same way as the line chart.
     */
    private class ChartCliCaptados{
        private ArrayList<BarEntry> barEntries;
        private int color;
        private BarData barData;
        private BarDataSet barDataSet;
        private ArrayList<IBarDataSet> dataSets;
        private XAxis xAxis;
        private YAxis yAxis;

        public ChartCliCaptados(List<ResumoAnual> dados) {
            gerarGrafico(dados);
        }
        private void gerarGrafico(List<ResumoAnual> dados){
            barEntries = new ArrayList<>();
            color = getResources().getColor(R.color.orange);

            // Bars use the row index as x, just like the line points, so the month formatter finds
            // each row at its bar's position.
            int start = 0;
            for (ResumoAnual resumo : dados){
                barEntries.add(new BarEntry(start, (float) resumo.getValor()));
                start++;
            }
            barDataSet = new BarDataSet(barEntries,"Clientes captados");
            barDataSet.setDrawIcons(false);
            barDataSet.setDrawValues(false);
            barDataSet.setColor(color);
            barDataSet.setValueTextColor(color);
            barDataSet.setBarShadowColor(color);
            dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            xAxis = graphicCaptacaoClientes.getXAxis();
            xAxis.setTextColor(color);
            xAxis.setTextSize(12);
            yAxis = graphicCaptacaoClientes.getAxisLeft();
            yAxis.setTextColor(color);
            yAxis.setTextSize(12);
            yAxis.setDrawZeroLine(true);
            xAxis.setLabelCount(dados.size());
            xAxis.setGranularity(1f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    try{
                        switch (dados.get((int)value).mes){
                            case 1:
                                return "Jan";
                            case 2:
                                return "Fev";
                            case 3:
                                return "Mar";
                            case 4:
                                return "Abr";
                            case 5:
                                return "Mai";
                            case 6:
                                return "Jun";
                            case 7:
                                return "Jul";
                            case 8:
                                return "Ago";
                            case 9:
                                return "Set";
                            case 10:
                                return "Out";
                            case 11:
                                return "Nov";
                            case 12:
                                return "Dez";
                        }
                    }catch (Exception e){

                    }
                    return "";
                }
            });
            // One y label per row at whole-number steps, since these values are client counts.
            yAxis.setLabelCount(dados.size());
            yAxis.setGranularity(1f);
            yAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return super.getFormattedValue(value);
                }
            });

            barData = new BarData(dataSets);

            graphicCaptacaoClientes.setData(barData);
            graphicCaptacaoClientes.invalidate();
            graphicCaptacaoClientes.getLegend().setTextSize(10);
            graphicCaptacaoClientes.getAxisRight().setEnabled(false);
            graphicCaptacaoClientes.getAxisLeft().setEnabled(true);
            graphicCaptacaoClientes.animateY(400);
            graphicCaptacaoClientes.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            graphicCaptacaoClientes.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);


            if(darkMode){
                graphicCaptacaoClientes.setBackgroundColor(getResources().getColor(R.color.mode_dark));
                graphicCaptacaoClientes.getLegend().setTextColor(Color.WHITE);
            }else {
                graphicCaptacaoClientes.setBackgroundColor(getResources().getColor(R.color.branco));
                graphicCaptacaoClientes.getLegend().setTextColor(color);
            }

            graphicCaptacaoClientes.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    Toast.makeText(ResumoAnualActivity.this, "Clientes captados: " + Util.formatFloat("0.00",e.getY(), true), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNothingSelected() {
                }
            });

        }
    }

    /**
     * Draws two bar sets on graphicCliAtendidos from the same rows: attended clients from valor
     * and active clients from cliAtivos, both placed at x 0..n-1 and labelled by month.
     */
    private class ChartCliAtendidos{
        private XAxis xAxis;
        private BarDataSet barcliAtendidos,barCliAtivos;
        private BarData barData;
        private YAxis yAxis;
        private ArrayList<BarEntry> barEntriesCliAtendidos, barEntriesCliAtivos;
        private ArrayList<IBarDataSet> dataSets;
        private float groupSpace = 0.08f;
        private float barSpace = 0.03f;
        private float barWidth = (float) 0.2;
        private int start = 0;
        private int colorBar1, colorBar2;

        public ChartCliAtendidos(List<ResumoAnual> dados) {
            GerarGrafico(dados);
        }
        private void GerarGrafico(List<ResumoAnual> dados){
            barEntriesCliAtendidos = new ArrayList<>();
            barEntriesCliAtivos = new ArrayList<>();
            // colorBar1, orange, marks attended clients, the axis text and the light-mode legend;
            // colorBar2 marks active clients.
            colorBar1 = ResumoAnualActivity.this.getResources().getColor(R.color.orange);
            colorBar2 = ResumoAnualActivity.this.getResources().getColor(R.color.FloatButton);

            // The loop puts both bars of a row at the same index, so each month has one attended
            // and one active value.
            int start = 0;
            for (ResumoAnual resumo: dados){
                barEntriesCliAtendidos.add(new BarEntry(start, (float) resumo.getValor()));
                barEntriesCliAtivos.add(new BarEntry(start, resumo.getCliAtivos()));
                start++;
            }
            dataSets = new ArrayList<>();
            barcliAtendidos = new BarDataSet(barEntriesCliAtendidos,"Clientes atendidos");
            barcliAtendidos.setDrawIcons(false);
            barcliAtendidos.setDrawValues(false);
            barcliAtendidos.setColor(colorBar1);
            barcliAtendidos.setValueTextColor(colorBar1);
            barcliAtendidos.setBarShadowColor(colorBar1);

            barCliAtivos = new BarDataSet(barEntriesCliAtivos,"Clientes ativos");
            barCliAtivos.setDrawIcons(false);
            barCliAtivos.setDrawValues(false);
            barCliAtivos.setColor(colorBar2);
            barCliAtivos.setValueTextColor(colorBar2);
            barCliAtivos.setBarShadowColor(colorBar2);

            xAxis = graphicCliAtendidos.getXAxis();
            xAxis.setTextColor(colorBar1);
            xAxis.setTextSize(12);
            yAxis = graphicCliAtendidos.getAxisLeft();
            yAxis.setTextColor(colorBar1);
            yAxis.setTextSize(12);
            yAxis.setDrawZeroLine(true);
            xAxis.setLabelCount(dados.size());
            xAxis.setGranularity(1f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    try{
                        switch (dados.get((int)value).mes){
                            case 1:
                                return "Jan";
                            case 2:
                                return "Fev";
                            case 3:
                                return "Mar";
                            case 4:
                                return "Abr";
                            case 5:
                                return "Mai";
                            case 6:
                                return "Jun";
                            case 7:
                                return "Jul";
                            case 8:
                                return "Ago";
                            case 9:
                                return "Set";
                            case 10:
                                return "Out";
                            case 11:
                                return "Nov";
                            case 12:
                                return "Dez";
                        }
                    }catch (Exception e){

                    }
                    return "";
                }
            });
            yAxis.setLabelCount(dados.size());
            yAxis.setGranularity(1f);
            yAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return super.getFormattedValue(value);
                }
            });

            // Both sets go into one BarData, active clients listed first, over the same x
            // positions.
            barData = new BarData(barCliAtivos,barcliAtendidos);

            graphicCliAtendidos.setData(barData);
            graphicCliAtendidos.invalidate();
            graphicCliAtendidos.getLegend().setTextSize(10);
            graphicCliAtendidos.getAxisRight().setEnabled(false);
            graphicCliAtendidos.getAxisLeft().setEnabled(true);
            graphicCliAtendidos.animateY(400);
            graphicCliAtendidos.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            graphicCliAtendidos.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);

            if(darkMode){
                graphicCliAtendidos.setBackgroundColor(getResources().getColor(R.color.mode_dark));
                graphicCliAtendidos.getLegend().setTextColor(Color.WHITE);
            }else {
                graphicCliAtendidos.setBackgroundColor(getResources().getColor(R.color.branco));
                graphicCliAtendidos.getLegend().setTextColor(colorBar1);
            }

            graphicCliAtendidos.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // The toast shows the y value of the tapped bar in whichever of the two sets
                    // was hit.
                    Toast.makeText(ResumoAnualActivity.this, "Clientes: " +Util.formatFloat("0.00",h.getY(),true), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNothingSelected() {
                }
            });
        }
    }
}
