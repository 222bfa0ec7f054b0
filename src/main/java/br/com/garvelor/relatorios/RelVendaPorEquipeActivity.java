/*
 * Shows a sales-by-team report for the current period (today, this week, this month, this year or
 * a custom range) and can share it as a PDF by e-mail or WhatsApp. The user picks a team in the
 * spinner and a period button. The button handler sets the shared fields datai, dataf and
 * tipoFiltro, then calls BuscarDadosEquipe. That method posts the range and the matching previous
 * range from Periodo to the server with Ion. It stores the returned rows in vendaEquipeList, which
 * feeds the list adapter, the total label and later PDF generation.
 */
package br.com.garvelor.relatorios;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EquipeDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.EquipesAdapter;
import br.com.garvelor.adapters.VendaPorEquipeAdapter;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.VendaEquipeBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.TIPO_FILTRO;
import br.com.garvelor.pdf.GerarPDFVendaPorEquipe;
import br.com.garvelor.util.EnviarPdfPorEmail;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelVendaPorEquipeActivity extends AppCompatActivity {
    /**
     * Shared by the week, month and year handlers, which reset it to the current time before
     * adjusting it; the custom-range confirm replaces the instance with a fresh one.
     */
    private Calendar calendario = Calendar.getInstance();
    /**
     * Formats the current range for the request body; the custom-range dialog uses its own local
     * dd/MM/yyyy formatter for display instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo liberaDispositivo;
    private EquipeDAO equipeDAO;
    private ConfigGeralDAO configGeralDAO;
    private List<Equipe> equipesList;
    private List<VendaEquipeBean> vendaEquipeList;
    private EquipesAdapter equipesAdapter;
    /**
     * Stays null until the first non-empty server response; after that the same instance is reused
     * and updated through its setters.
     */
    private VendaPorEquipeAdapter vendaPorEquipeAdapter = null;
    private ConfigGeralBean configGeralBean;
    private ActionBar actionBar;
    private String ipServer;
    private AlertDialog alertDialog;
    private float metaVenda,metaVendaPremium;
    /**
     * Set by each period handler before BuscarDadosEquipe runs, which passes it to Periodo and to
     * the adapter.
     */
    private TIPO_FILTRO tipoFiltro;
    /**
     * Both bounds stay null until a period is chosen; the custom-range check for null relies on
     * this.
     */
    private Date datai;
    private Date dataf;
    private Date dataiAntes;
    private Date datafAntes;

    //atributos de componentes
    private Button btnHoje,btnAno,btnSemana,btnMes,btnOutro;
    private Spinner spinnerEquipe;
    private FloatingActionButton btnWhatsapp, btnEmail;
    private TextView txvTotVendido;
    private ListView listViewEquipes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before CarregarComponentes, which looks up views by id.
        setContentView(R.layout.activity_rel_venda_por_equipe);

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // One writable connection is shared by the three DAOs and by the PDF generators, and it is
        // closed in onDestroy.
        dbSQLite = conexao.getWritableDatabase();

        equipeDAO = new EquipeDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        actionBar = getSupportActionBar();

        // Order matters: views must exist before listeners are attached, and CarregarDados fills
        // configGeralBean, which the host check below reads.
        CarregarComponentes();
        SetarEventosClick();
        CarregarDados();


        //verificar se host está setado nas configurações
        if (!"".equals(configGeralBean.getIpServerNuvem())) {
            ipServer = configGeralBean.getIpServerNuvem();
        } else {
            ipServer = getString(R.string.path_servidor_mysql);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database shared with the DAOs before the activity is torn down.
        dbSQLite.close();
        super.onDestroy();
    }

    private void CarregarComponentes() {
        btnHoje = findViewById(R.id.btnHoje);
        btnAno = findViewById(R.id.btnAno);
        btnSemana = findViewById(R.id.btnSemana);
        btnMes = findViewById(R.id.btnMes);
        btnOutro = findViewById(R.id.btnOutro);
        spinnerEquipe = findViewById(R.id.spinnerEquipe);
        btnWhatsapp = findViewById(R.id.btnWhatsapp);
        btnEmail = findViewById(R.id.btnEmail);
        txvTotVendido = findViewById(R.id.txvTotVendido);
        listViewEquipes = findViewById(R.id.listViewEquipes);
    }

    /**
     * Attaches the listeners for the two share buttons and the five period buttons; each period
     * button except "Outro" sets the range directly and then queries the server.
     */
    private void SetarEventosClick(){
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the "Selecione uma equipe" placeholder inserted by CarregarDados,
                // so it means no team is chosen.
                if (spinnerEquipe.getSelectedItemPosition() == 0) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Nenhuma equipe selecionada", Toast.LENGTH_SHORT).show();
                } else if (!Util.VerificaConexao(RelVendaPorEquipeActivity.this)) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                } else if (vendaEquipeList.size() == 0) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
                } else {
                    new AsyncTask<Void, Void, Boolean>() {
                        private ProgressDialog dialog;
                        private GerarPDFVendaPorEquipe gerarPDFVendaPorEquipe;

                        @Override
                        protected void onPreExecute() {
                            // Built on the UI thread so it captures the rows, the selected team
                            // and the range as they are when the button is pressed; later filter
                            // changes do not affect this PDF.
                            gerarPDFVendaPorEquipe = new GerarPDFVendaPorEquipe(vendaEquipeList,
                                    equipesList.get(spinnerEquipe.getSelectedItemPosition()),
                                    datai,
                                    dataf,
                                    RelVendaPorEquipeActivity.this,
                                    dbSQLite
                            );
                            dialog = new ProgressDialog(RelVendaPorEquipeActivity.this);
                            // A non-cancelable dialog keeps the user from starting a second
                            // generation while GerarPDF runs in doInBackground.
                            dialog.setCancelable(false);
                            dialog.setMessage("Aguarde gerando PDF...");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            return gerarPDFVendaPorEquipe.GerarPDF();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // Dismissed before the result is checked, so the progress dialog
                            // closes even when generation fails; on false nothing else is shown.
                            dialog.dismiss();
                            //valida se pdf foi gerado
                            if (aBoolean) {

                                final AlertDialog.Builder builder = new AlertDialog.Builder(RelVendaPorEquipeActivity.this);
                                builder.setTitle("Enviar email");
                                builder.setIcon(R.drawable.email);

                                View layout = getLayoutInflater().inflate(R.layout.layout_envio_email, null);
                                builder.setView(layout);

                                final EditText txtDestinatario = layout.findViewById(R.id.txtDestinatario);
                                final EditText txtAssunto = layout.findViewById(R.id.txtAssunto);
                                final EditText txtMensagem = layout.findViewById(R.id.txtMensagem);
                                Button btnEnviar = layout.findViewById(R.id.btnEnviar);
                                Button btnCancelar = layout.findViewById(R.id.btnCancelar);

                                txtMensagem.setText("Relatório de Vendas por Equipe ");
                                // The subject uses the seller name from the device release record
                                // loaded in CarregarDados.
                                txtAssunto.setText("Relatório de Vendas por Equipe " + liberaDispositivo.getNomeVendedor());

                                btnEnviar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //metodo para envio de email
                                        EnviarPdfPorEmail enviarPdfPorEmail = new EnviarPdfPorEmail(
                                                RelVendaPorEquipeActivity.this,
                                                ConfigEmail.getConfiguracao(),
                                                txtDestinatario.getText().toString(),
                                                txtAssunto.getText().toString(),
                                                txtMensagem.getText().toString(),
                                                gerarPDFVendaPorEquipe.getPathPDF(),
                                                alertDialog);
                                        enviarPdfPorEmail.execute();
                                    }
                                });

                                btnCancelar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });

                                // Kept in a field rather than a local because the cancel listener
                                // above and the e-mail sender both reference it.
                                alertDialog = builder.create();
                                alertDialog.show();

                            }
                            super.onPostExecute(aBoolean);
                        }
                    }.execute();
                }
            }
        });

        btnWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three preconditions as the e-mail button: a real team, an Internet
                // connection and at least one row from the last query.
                if (spinnerEquipe.getSelectedItemPosition() == 0) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Nenhuma equipe selecionada", Toast.LENGTH_SHORT).show();
                } else if (!Util.VerificaConexao(RelVendaPorEquipeActivity.this)) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                } else if (vendaEquipeList.size() == 0) {
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
                } else {
                    new AsyncTask<Void, Void, Boolean>() {
                        private ProgressDialog dialog;
                        private GerarPDFVendaPorEquipe gerarPDFVendaPorEquipe;

                        @Override
                        protected void onPreExecute() {
                            // Generates the same PDF as the e-mail path; only what happens after a
                            // successful generation differs.
                            gerarPDFVendaPorEquipe = new GerarPDFVendaPorEquipe(vendaEquipeList,
                                    equipesList.get(spinnerEquipe.getSelectedItemPosition()),
                                    datai,
                                    dataf,
                                    RelVendaPorEquipeActivity.this,
                                    dbSQLite
                            );
                            dialog = new ProgressDialog(RelVendaPorEquipeActivity.this);
                            dialog.setCancelable(false);
                            dialog.setMessage("Aguarde gerando PDF...");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            return gerarPDFVendaPorEquipe.GerarPDF();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            dialog.dismiss();
                            if (aBoolean) {
                                //verificar permissao de escrita
                                int permissao = ContextCompat.checkSelfPermission(
                                        RelVendaPorEquipeActivity.this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                // When write permission is not granted, this pass only requests it
                                // and shares nothing; the user has to press the button again
                                // afterwards.
                                if (permissao == Util.PERMISSAO_NEGADA) {
                                    //permission denied, request it
                                    String[] permissoes = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    //show popup to request permissions
                                    ActivityCompat.requestPermissions(RelVendaPorEquipeActivity.this, permissoes, Util.WRITE_EXTERNAL_STORAGE);
                                } else {
                                    try {
                                        // getPackageInfo throws NameNotFoundException when
                                        // WhatsApp is not installed, which the catch below turns
                                        // into a message instead of opening the share.
                                        getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                                        Intent compartilhar = new Intent(Intent.ACTION_SEND);
                                        compartilhar.setType("application/pdf");
                                        // Restricting the intent to the WhatsApp package means the
                                        // chooser only offers WhatsApp targets.
                                        compartilhar.setPackage("com.whatsapp");
                                        //Compartilhando o PDF para o whatsapp
                                        compartilhar.putExtra(Intent.EXTRA_STREAM, gerarPDFVendaPorEquipe.getUri());
                                        startActivity(Intent.createChooser(compartilhar, "Envio de pedidos Whatsapp"));

                                    } catch (PackageManager.NameNotFoundException e) {
                                        Toast.makeText(RelVendaPorEquipeActivity.this, "Aplicativo Whatsapp não instalado", Toast.LENGTH_LONG).show();
                                    }
                                }

                            }
                            super.onPostExecute(aBoolean);
                        }
                    }.execute();
                }
            }
        });

        btnHoje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each period button checks the connection first; without one, neither the range
                // nor the highlight changes.
                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {

                    tipoFiltro  = TIPO_FILTRO.HOJE;
                    // Start and end are both "now"; only the date part matters because
                    // BuscarDadosEquipe formats them as yyyy-MM-dd.
                    datai = new Date();
                    dataf = new Date();

                    //tornar a raiz de cor ao selecionar
                    btnHoje.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RelVendaPorEquipeActivity.this,R.color.light_gray)));
                    // Only the chosen button keeps the gray tint; the others are cleared so
                    // exactly one period looks selected.
                    btnSemana.setBackgroundTintList(null);
                    btnMes.setBackgroundTintList(null);
                    btnAno.setBackgroundTintList(null);
                    btnOutro.setBackgroundTintList(null);

                    //setar titulo da actionBar
                    Util.setConfigActionBar(actionBar, RelVendaPorEquipeActivity.this, true, "Venda por equipe", "Hoje");
                    // If no team is selected, BuscarDadosEquipe only shows a message, but the
                    // range, tint and title set here remain.
                    BuscarDadosEquipe();
                }
            }
        });

        btnSemana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {
                    //metodo para pegar o primeiro dia da semana

                    tipoFiltro = TIPO_FILTRO.SEMANA;

                    // Walks back one day at a time to the most recent Sunday, or keeps today if it
                    // is Sunday; for example a Wednesday steps back three days.
                    calendario.setTime(new Date());
                    if (calendario.get(Calendar.DAY_OF_WEEK) == calendario.SUNDAY) {
                        datai = calendario.getTime();
                    } else {
                        do {
                            calendario.add(Calendar.DAY_OF_MONTH, -1);
                        } while (calendario.get(Calendar.DAY_OF_WEEK) != calendario.SUNDAY);
                        datai = calendario.getTime();
                    }
                    // The week range ends today, so it covers Sunday up to today's weekday.
                    dataf = new Date();

                    //tornar a raiz de cor ao selecionar
                    btnSemana.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RelVendaPorEquipeActivity.this, R.color.light_gray)));
                    btnHoje.setBackgroundTintList(null);
                    btnMes.setBackgroundTintList(null);
                    btnAno.setBackgroundTintList(null);
                    btnOutro.setBackgroundTintList(null);

                    //setar titulo da actionBar
                    Util.setConfigActionBar(actionBar, RelVendaPorEquipeActivity.this, true, "Venda por equipe", "Semana");
                    BuscarDadosEquipe();
                }
            }
        });

        btnMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {

                    tipoFiltro = TIPO_FILTRO.MES;
                    calendario.setTime(new Date());
                    // From the first of the current month to today, for example the 17th gives the
                    // 1st through the 17th.
                    calendario.set(Calendar.DAY_OF_MONTH, 1);
                    datai = calendario.getTime();
                    dataf = new Date();

                    //tornar a raiz de cor ao selecionar
                    btnMes.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RelVendaPorEquipeActivity.this, R.color.light_gray)));
                    btnSemana.setBackgroundTintList(null);
                    btnHoje.setBackgroundTintList(null);
                    btnAno.setBackgroundTintList(null);
                    btnOutro.setBackgroundTintList(null);

                    //setar titulo da actionBar
                    Util.setConfigActionBar(actionBar, RelVendaPorEquipeActivity.this, true, "Venda por equipe", "Mês");
                    BuscarDadosEquipe();
                }

            }
        });

        btnAno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {

                    tipoFiltro  = TIPO_FILTRO.ANO;
                    calendario.setTime(new Date());
                    // Day 1 and month 0 give January 1 of the current year; the range runs from
                    // there to today.
                    calendario.set(Calendar.DAY_OF_MONTH, 1);
                    calendario.set(Calendar.MONTH, 0);
                    datai = calendario.getTime();
                    dataf = new Date();

                    //tornar a raiz de cor ao selecionar
                    btnAno.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RelVendaPorEquipeActivity.this, R.color.light_gray)));
                    btnSemana.setBackgroundTintList(null);
                    btnMes.setBackgroundTintList(null);
                    btnHoje.setBackgroundTintList(null);
                    btnOutro.setBackgroundTintList(null);

                    //setar titulo da actionBar
                    Util.setConfigActionBar(actionBar, RelVendaPorEquipeActivity.this, true, "Venda por equipe", "Ano");
                    BuscarDadosEquipe();
                }
            }
        });

        btnOutro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {

                    // Unlike the other buttons, the team is checked before anything changes, so
                    // the highlight and dialog appear only when a team is chosen.
                    if(spinnerEquipe.getSelectedItemPosition() == 0){
                        Toast.makeText(RelVendaPorEquipeActivity.this, "Favor selecionar uma equipe",Toast.LENGTH_SHORT).show();
                    }else {
                        //tornar a raiz de cor ao selecionar
                        btnOutro.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RelVendaPorEquipeActivity.this, R.color.light_gray)));
                        btnMes.setBackgroundTintList(null);
                        btnHoje.setBackgroundTintList(null);
                        btnAno.setBackgroundTintList(null);
                        btnSemana.setBackgroundTintList(null);

                        AbrirSelecaoPeriodo();
                    }
                }
            }
        });
    }

    /**
     * Opens a dialog with start and end date fields filled through pickers in dd/MM/yyyy;
     * confirming parses them back into datai and dataf, sets tipoFiltro to OUTRO and runs the
     * query.
     */
    private void AbrirSelecaoPeriodo() {
        android.app.AlertDialog.Builder builder =  new android.app.AlertDialog.Builder(this);

        LayoutInflater inflaterCustomTitle = LayoutInflater.from(this);
        View layoutCustomTitle = inflaterCustomTitle.inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog = layoutCustomTitle.findViewById(R.id.imgHeaderDialog);
        TextView txvHeaderTitle = layoutCustomTitle.findViewById(R.id.txvHeaderTitle);

        txvHeaderTitle.setText("Selecione um período");
        imgHeaderDialog.setImageDrawable(getDrawable(android.R.drawable.ic_menu_my_calendar));

        builder.setCustomTitle(layoutCustomTitle);

        View layout = getLayoutInflater().inflate(R.layout.model_select_date, null);
        builder.setView(layout);

        final EditText editDataI = layout.findViewById(R.id.txtDataI);
        final EditText editDataF = layout.findViewById(R.id.txtDataF);

        final ImageButton btnDataI = layout.findViewById(R.id.btnDataI);
        final ImageButton btnDataF = layout.findViewById(R.id.btnDataF);

        Button btnConfirmarFiltro = layout.findViewById(R.id.btnConfirmarFiltro);
        Button btnCancelarFiltro = layout.findViewById(R.id.btnCancelarFiltro);

        // Created before the listeners so the confirm and cancel handlers can close this same
        // dialog.
        final android.app.AlertDialog dialogSelectDate = builder.create();

        btnConfirmarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //se não tiver conexão com a internet
                if(!Util.VerificaConexao(RelVendaPorEquipeActivity.this)){
                    Toast.makeText(RelVendaPorEquipeActivity.this, "Sem conexão com a Internet", Toast.LENGTH_SHORT).show();
                }else {

                    tipoFiltro = TIPO_FILTRO.OUTRO;

                    // An empty field leaves datai at whatever an earlier filter set, so a previous
                    // start date can be reused if only the end is filled.
                    if (!"".equals(editDataI.getText().toString())) {
                        // Splits dd/MM/yyyy: index 0 is the day, 1 the month (1-based, hence the
                        // minus one) and 2 the year, so "05/03/2024" becomes March 5, 2024.
                        String[] xData = editDataI.getText().toString().split("/");
                        // A fresh instance starts at the current moment; only year, month and day
                        // are overwritten, so the time of day is the current one.
                        calendario = Calendar.getInstance();
                        calendario.set(Calendar.YEAR, new Integer(xData[2]));
                        calendario.set(Calendar.MONTH, new Integer(xData[1]) - 1);
                        calendario.set(Calendar.DAY_OF_MONTH, new Integer(xData[0]));
                        datai = calendario.getTime();
                    }

                    if (!"".equals(editDataF.getText().toString())) {
                        String[] xData = editDataF.getText().toString().split("/");
                        calendario = Calendar.getInstance();
                        calendario.set(Calendar.YEAR, new Integer(xData[2]));
                        calendario.set(Calendar.MONTH, new Integer(xData[1]) - 1);
                        calendario.set(Calendar.DAY_OF_MONTH, new Integer(xData[0]));
                        dataf = calendario.getTime();
                    }

                    // Both bounds can only be null here if no period has been set before and the
                    // matching field was left empty.
                    if (datai == null || dataf == null) {
                        Toast.makeText(RelVendaPorEquipeActivity.this, "Favor informar a data inicial e final", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //seta text no botao
                    SetTextButton(btnOutro, "Outro");

                    //setar textos padrões nos outros botões
                    btnSemana.setText("Semana");//remover sublinhado
                    btnMes.setText("Mês");//remover sublinhado
                    btnHoje.setText("Hoje");//remover sublinhado

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                    //setar titulo da actionBar
                    Util.setConfigActionBar(actionBar, RelVendaPorEquipeActivity.this, true, "Venda por equipe", dateFormat.format(datai) + " à " + dateFormat.format(dataf));

                    //buscar dados de vendas equipe
                    BuscarDadosEquipe();

                    //fecha a janela de selecionar o periodo
                    dialogSelectDate.dismiss();
                }
            }
        });

        btnCancelarFiltro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //fecha a dialog de selecionar periodo
                dialogSelectDate.dismiss();
            }
        });

        btnDataI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirCalendario(editDataI);
            }
        });

        btnDataF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbrirCalendario(editDataF);
            }
        });

        dialogSelectDate.show();
    }

    /**
     * The argument must be an EditText, because the listener casts it to fill in the chosen date.
     */
    public void AbrirCalendario(final View v){
        final Calendar c = Calendar.getInstance();
        DatePickerDialog calendario = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int ano, int mes, int dia) {
                EditText tela = (EditText) v;
                // The picker gives a 0-based month, hence mes + 1; for example 2024, 2, 5 becomes
                // "05/03/2024", the format the confirm handler splits on "/".
                String dataSelecionada = String.format("%02d",dia)+"/"+String.format("%02d",(mes+1))+"/"+String.valueOf(ano);
                tela.setText(dataSelecionada);
            }
        }
        ,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        calendario.show(getSupportFragmentManager(), "Calendario");

    }

    /**
     * Applies the underlined label returned by Util.setTextoSublinhado.
     */
    private void SetTextButton(Button botao, String texto) {
        botao.setText(Util.setTextoSublinhado(texto));
    }

    /**
     * Loads the teams, the device release record and the general configuration, and fills the
     * spinner with a placeholder followed by the stored teams.
     */
    private void CarregarDados() {
        equipesList = new ArrayList<>();
        vendaEquipeList = new ArrayList<>();

        List<Equipe> equipes = equipeDAO.getAll();
        liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        configGeralBean = configGeralDAO.getGeralBean();

        // Placeholder with id 0 at index 0, so spinner position n maps to equipesList index n and
        // real teams start at position 1.
        Equipe equipe = new Equipe();
        equipe.setId(0);
        equipe.setNome("Selecione uma equipe");
        equipesList.add(equipe);

        for(Equipe e:equipes){
            equipesList.add(e);
        }

        equipesAdapter = new EquipesAdapter(this, equipesList);

        spinnerEquipe.setAdapter(equipesAdapter);
    }

    /**
     * Posts the selected team and range to the server and redraws the list and total from the
     * "vendas" array in the JSON response.
     */
    private void BuscarDadosEquipe(){
        int posicao = spinnerEquipe.getSelectedItemPosition();
        if(posicao == 0){
            Toast.makeText(this, "Favor selecionar uma equipe",Toast.LENGTH_SHORT).show();
        }else {

            //montar a url de envio
            String url = getString(R.string.buscar_venda_equipe);
            // The request sends the team's web id, not its local id.
            int idEquipe = equipesList.get(posicao).getIdWeb();

            //formatar data inicial e final
            String xDatai = dateFormat.format(datai);
            String xDataf = dateFormat.format(dataf);

            //calcular o periodo anterior equivalente
            Periodo periodo = new Periodo();
            // Periodo only acts as a factory here; getPeriodo returns a new instance holding the
            // previous range that matches tipoFiltro.
            periodo = periodo.getPeriodo(tipoFiltro, datai, dataf);

            Log.d("__LOG__","Data inicial "+Util.dateToStrPt(datai) +" Data Final "+Util.dateToStrPt(dataf));
            Log.d("__LOG__","Data inicial Anterior "+Util.dateToStrPt(periodo.datai) +" Data Final Anterior "+Util.dateToStrPt(periodo.dataf));

            android.app.AlertDialog loading = Util.Loading(RelVendaPorEquipeActivity.this,"");

            if(loading.getWindow() != null){
                // Clears the window background so only the loading view itself is visible.
                loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            loading.show();

            //requisição HTTP POST para buscar dados
            Ion.with(RelVendaPorEquipeActivity.this)
                    .load(ipServer+url)
                    .setTimeout(30000)
                    .setBodyParameter("idEquipe", String.valueOf(idEquipe))
                    .setBodyParameter("datai", xDatai)
                    .setBodyParameter("dataf", xDataf)
                    .setBodyParameter("dataiAntes", Util.dateToStr(periodo.datai))
                    .setBodyParameter("datafAntes", Util.dateToStr(periodo.dataf))
                    .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            // The loading dialog is closed first so it never stays up, whether the
                            // call fails or succeeds.
                            loading.dismiss();
                            // A network or parse exception is shown as an error, and the previous
                            // list and total stay on screen.
                            if(e != null){
                                Util.msgError(RelVendaPorEquipeActivity.this, e.getMessage(), "Atenção");
                            }else{
                                if(result == null){
                                    Util.msgError(RelVendaPorEquipeActivity.this, "Nenhuma informação retornada", "Atenção");
                                }else {
                                    Log.d("__LOG__",result.getAsJsonArray("vendas").toString());

                                    // Replaces the list object; the share buttons and
                                    // setTotaisEquipe read this field afterwards.
                                    vendaEquipeList = Util.JsonArrayToVendaEquipe(result.getAsJsonArray("vendas"));
                                    for (VendaEquipeBean v:vendaEquipeList){
                                        Log.d("__LOG__",v.toString());
                                    }

                                    // On an empty result an existing adapter is handed the empty
                                    // list so old rows disappear, and the total is recomputed,
                                    // which gives 0.
                                    if(vendaEquipeList.isEmpty()){
                                        Toast.makeText(RelVendaPorEquipeActivity.this, "Nenhuma informação encontrada", Toast.LENGTH_SHORT).show();
                                        if(vendaPorEquipeAdapter != null){
                                            vendaPorEquipeAdapter.setVendaEquipeList(vendaEquipeList);
                                            vendaPorEquipeAdapter.notifyDataSetChanged();
                                        }
                                        setTotaisEquipe();
                                    }else {
                                        // The adapter keeps its own range and filter type, so a
                                        // reused adapter must be updated with all four values
                                        // before notifyDataSetChanged.
                                        if(vendaPorEquipeAdapter == null){
                                            vendaPorEquipeAdapter = new VendaPorEquipeAdapter(RelVendaPorEquipeActivity.this,
                                                    vendaEquipeList,
                                                    ipServer,
                                                    tipoFiltro,
                                                    datai,
                                                    dataf
                                            );
                                        }else {
                                            vendaPorEquipeAdapter.setVendaEquipeList(vendaEquipeList);
                                            vendaPorEquipeAdapter.setDatai(datai);
                                            vendaPorEquipeAdapter.setDataf(dataf);
                                            vendaPorEquipeAdapter.setTipoFiltro(tipoFiltro);
                                            vendaPorEquipeAdapter.notifyDataSetChanged();
                                        }

                                        // The adapter is attached after every response, including
                                        // the first one, when it was just created.
                                        listViewEquipes.setAdapter(vendaPorEquipeAdapter);

                                        //fazer isso somente quando a lista de vendas não estive vazia
                                        if(!vendaEquipeList.isEmpty()){
                                            //setar a meta selecionada
                                            equipesList.get(spinnerEquipe.getSelectedItemPosition()).setMetaVenda(vendaEquipeList.get(0).getMetaVendaEquipe());
                                            equipesList.get(spinnerEquipe.getSelectedItemPosition()).setMetaPremium(vendaEquipeList.get(0).getMetaVendaEquipePremium());

                                            setTotaisEquipe();
                                        }

                                    }
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Sums getValorVendido over all rows and shows the formatted total; for example rows of 100.5
     * and 200 give 300.5, and an empty list gives 0.
     */
    private void setTotaisEquipe() {
        float totalVendaEquipe = 0.0f;

        for(VendaEquipeBean eq : vendaEquipeList){
            totalVendaEquipe = totalVendaEquipe + eq.getValorVendido();
        }

        txvTotVendido.setText(Util.FormatarValor(totalVendaEquipe));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button closes the report; other items go to the default handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Computes the previous period matching the current filter so the server can compare the two
     * ranges.
     */
    private class Periodo{
        private Date datai,dataf;
        /**
         * Captured when the object is created, so HOJE works from the current moment and ignores
         * the given dates.
         */
        private Calendar calendar = Calendar.getInstance();

        public Periodo(){

        }

        /**
         * Returns a new Periodo with the previous range; for OUTRO and any other type neither date
         * is set, so the result holds nulls when called on a fresh instance.
         */
        public Periodo getPeriodo(TIPO_FILTRO tipoFiltro, Date dataInicial, Date dataFinal){
            switch (tipoFiltro){
                case HOJE:
                    // Yesterday is both the start and the end.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    datai = calendar.getTime();
                    dataf = datai;
                    break;
                case SEMANA:
                    //pegar primeiro dia da semana anterior
                    calendar.setTime(dataInicial);
                    // One week before the start, which for the SEMANA filter is the previous
                    // Sunday.
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    datai = calendar.getTime();

                    //pegar o mesmo dia da semana da data final na semana anterior
                    Calendar calendarTemp = Calendar.getInstance();
                    calendarTemp.setTime(dataFinal);


                    // Moves forward to the end's weekday; for example with an end on Wednesday it
                    // moves three days from the previous Sunday to the previous Wednesday.
                    while (calendar.get(Calendar.DAY_OF_WEEK) != calendarTemp.get(Calendar.DAY_OF_WEEK)){
                        calendar.add(Calendar.DAY_OF_MONTH,1);
                    }

                    dataf = calendar.getTime();

                    break;
                case MES:
                    //pegar o primeiro dia do mes anterior
                    calendar.setTime(dataInicial);
                    // Steps back a month and goes to day 1, which is also the basis for
                    // getActualMaximum below.
                    calendar.add(Calendar.MONTH,-1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);//setar primeiro dia
                    datai = calendar.getTime();

                    //pegar o mesmo dia da data final no mes anterior
                    String ar[] = Util.dateToStr(dataFinal).split("-");
                    // Clamps the day to the length of the previous month; for example an end on
                    // March 31 gives February 28, or 29 in a leap year.
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(new Integer(ar[2]), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    dataf = calendar.getTime();

                    break;
                case ANO:
                    //pegar primeiro dia do ano anterior
                    calendar.setTime(dataInicial);
                    // Goes to January 1 first and then subtracts a year, giving January 1 of the
                    // previous year.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH,0);
                    //subtrair um ano
                    calendar.add(Calendar.YEAR,-1);
                    datai = calendar.getTime();

                    //pegar a mesma data final no ano anterior
                    String[] arDatas = Util.dateToStr(dataFinal).split("-");
                    // The month is set while the day is still 1, so it cannot roll over before the
                    // clamp; for example an end on Feb 29, 2024 gives Feb 28, 2023.
                    calendar.set(Calendar.MONTH, new Integer(arDatas[1]) - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, Math.min(new Integer(arDatas[2]), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    dataf = calendar.getTime();

                    break;
                default:
                    break;
            }
            // Copies the computed bounds into a new instance so the caller receives a separate
            // result object.
            Periodo periodo = new Periodo();
            periodo.datai = datai;
            periodo.dataf = dataf;
            return periodo;
        }
    }
}
