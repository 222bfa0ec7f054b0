/*
 * Queries a remote server for orders in a date range, optionally narrowed to one customer and to
 * invoiced orders only, and lists them with a count and a total value. onCreate opens the local
 * SQLite database and loads what every request needs: the customer list, the seller code and the
 * device release record. The filter dialog's search button posts the form fields with Ion, and the
 * asynchronous callback fills the ListView and the summary labels. The dialog, the date fields and
 * the chosen customer code are activity fields shared by the dialog, the date picker and the
 * callback, so the dialog must be built before any of them is used.
 */
package br.com.garvelor.relatorios;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.adapters.PedidosOnlineAdapter;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Consulta os pedidos lancados no servidor.
 * Cliente opcional, filtro por data e opcao de somente faturados
 */
public class BuscarPedidoOnlineActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate using the seller code from config row 1, and used as the source for
     * the customer auto-complete in the filter dialog.
     */
    private List<ClienteResumido> clientes;

    private AutoCompleteTextView txtBuscaCliente;

    private Spinner spinnerClientes;

    private ConfigDAO configDAO;
    private ConfigGeralDAO configGeralDAO;

    private LiberaDispositivoDAO liberaDispositivoDAO;

    /**
     * Device release record read in onCreate; its apelido becomes numeroSerie and its hash is sent
     * with every query.
     */
    private LiberaDispositivo dadosLiberacao;

    /**
     * Filter dialog, replaced each time AbrirFormularioFiltro runs; it is dismissed by the close
     * button or after a search that returns orders.
     */
    private AlertDialog alertDialog;

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ClienteDAO clienteDAO;

    /**
     * Recreated from the dialog layout on every opening and disabled, so dates change only through
     * the calendar picker or the clear buttons.
     */
    private EditText txtDatai, txtDataf;

    /**
     * Code of the customer picked in the auto-complete; while it is zero, the field's default, the
     * request sends an empty cliente parameter.
     */
    private int clienteSelecionado;

    private ListView listViewPedidos;
    private PedidosOnlineAdapter pedidosOnlineAdapter;

    private ProgressBar pgBar;

    /**
     * Same dd/MM/yyyy shape that AbrirCalendario builds by hand, so both sources give the server
     * identical date strings.
     */
    private SimpleDateFormat dateFormat;

    private String numeroSerie;

    private Date dataAtual;

    private CheckBox checkSomenteFaturado;

    private ImageButton buttonBack;

    private TextView txvQtdPedidos, txvTotPedidos;

    private NumberFormat numberFormat;

    private TextView txvSaudacao;

    /**
     * loading is the spinner shown while a request runs; msgInfo is kept in a field so that its
     * own button listener can dismiss it.
     */
    private AlertDialog loading, msgInfo;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_buscar_pedido_online );

        listViewPedidos         = findViewById( R.id.listViewPedidos );
        txvSaudacao             = findViewById( R.id.txvSaudacao );
        buttonBack              = findViewById( R.id.buttonBack );

        txvSaudacao.setText( "Buscar pedidos" );


        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fixing both the minimum and maximum fraction digits at 2 in the default locale formats
        // 1234.5 as 1,234.50, or as 1.234,50 in a Brazilian locale.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        txvQtdPedidos = findViewById( R.id.txvQtdPedidos );

        txvTotPedidos =  findViewById( R.id.txvTotPedidos );

        // One writable handle is opened here, shared by every DAO below, and closed in onDestroy.
        conexao         = new Conexao( this, Util.getDataBaseName( this ), null, Util.getVersaoDB() );
        dbSQLite        = conexao.getWritableDatabase();
        clienteDAO      = new ClienteDAO( this, dbSQLite );

        configDAO = new ConfigDAO( this, dbSQLite );
        configGeralDAO = new ConfigGeralDAO( this, dbSQLite );

        liberaDispositivoDAO = new LiberaDispositivoDAO( this, dbSQLite );

        // The seller code from config row 1 is passed to the customer query, and the same row is
        // read again when each request is built.
        clientes = clienteDAO.getAllArrayAdapter( configDAO.getById(1).getVendedor() );

        dadosLiberacao = liberaDispositivoDAO.getLiberacao();

        numeroSerie = dadosLiberacao.getApelido();


        dateFormat  = new SimpleDateFormat("dd/MM/yyyy");


    }

    @Override
    protected void onDestroy() {
        // Closes the single database handle that all the DAOs created in onCreate depend on.
        dbSQLite.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home or up arrow finishes the activity; every other item falls through to the
        // superclass.
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call inflates a new dialog and reassigns txtDatai, txtDataf, txtBuscaCliente and
     * checkSomenteFaturado, so every listener and the request callback work with the views of the
     * latest dialog.
     */
    private void AbrirFormularioFiltro(){

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( BuscarPedidoOnlineActivity.this );

        View headerDialog   = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);
        ImageView imgHeaderDialog      = headerDialog.findViewById(R.id.imgHeaderDialog);
        TextView txvHeaderTitle        = headerDialog.findViewById(R.id.txvHeaderTitle);

        txvHeaderTitle.setText("Selecione um período");
        imgHeaderDialog.setImageDrawable( getDrawable(android.R.drawable.ic_menu_my_calendar) );

        builder.setCustomTitle( headerDialog );

        View modalFiltro = getLayoutInflater().inflate( R.layout.lay_filtrar_dados_pedidos, null );

        final Button btnFechar = modalFiltro.findViewById( R.id.btnFechar );

        txtDatai = modalFiltro.findViewById( R.id.txtDatai );
        // These tags match the ones set on the calendar icons; AbrirCalendario compares the
        // clicked view's tag with "DtInicio" to decide which field to fill.
        txtDatai.setTag( "DtInicio" );
        txtDatai.setEnabled( false );

        txtDataf = modalFiltro.findViewById( R.id.txtDataf );
        txtDataf.setEnabled( false );
        txtDataf.setTag( "DtFim" );

        checkSomenteFaturado = modalFiltro.findViewById( R.id.checkSomenteFaturado );

        btnFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Both dates start as today, so a search run without opening the calendar covers a single
        // day.
        txtDatai.setText(dateFormat.format(new Date()));
        txtDataf.setText(dateFormat.format(new Date()));

        txtBuscaCliente = modalFiltro.findViewById( R.id.txtBuscaCliente );

        Button btnFiltrarDados = modalFiltro.findViewById( R.id.btnFiltrarDados );

        btnFiltrarDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dtInicio = "";
                String dtFim = "";

                dtInicio = txtDatai.getText().toString();
                dtFim = txtDataf.getText().toString();

                // With the fields disabled, they can only be empty after a clear button; the error
                // is then shown and no request is sent.
                if ("".equals(dtInicio)){
                    txtDatai.setError("Campo de preenchimento obrigatório");
                    return;
                }

                if ("".equals(dtFim)){
                    txtDataf.setError("Campo de preenchimento obrigatório");
                    return;
                }

                // Connectivity is checked before the spinner is shown, so an offline attempt never
                // leaves it open.
                if( !Util.VerificaConexao( BuscarPedidoOnlineActivity.this ) ){
                    Util.mensagem( BuscarPedidoOnlineActivity.this, "Sem conexão com a internet, tente novamente mais tarde", "Atenção" );
                    return;
                }

                String ipServer = "";
                String cliente = "";

                // A non-empty cloud server address from the general config takes precedence;
                // otherwise the address comes from the string resource.
                if( !"".equals( configGeralDAO.getGeralBean().getIpServerNuvem() ) ){
                    ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();
                }else{
                    ipServer = getString(R.string.path_servidor_mysql);
                }


                loading = Util.Loading(BuscarPedidoOnlineActivity.this, "Aguarde");
                // A transparent window background leaves only the spinner's own content visible.
                if( loading.getWindow() != null ){
                    loading.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
                loading.show();

                String somenteFaturado = "";

                // The server receives "S" when only invoiced orders are wanted and "N" otherwise.
                if( checkSomenteFaturado.isChecked() ){
                    somenteFaturado = "S";
                }else{
                    somenteFaturado = "N";
                }

                // Only a positive code is sent, so cliente stays an empty string when no customer
                // was picked.
                if( "".equals( txtBuscaCliente.getText().toString() ) ){
                    clienteSelecionado = 0;
                }
                if( clienteSelecionado > 0 ){
                    cliente = String.valueOf(clienteSelecionado);
                }

                Log.d( "__CLIENTE__", cliente );

                // Sends the filter as form body parameters to the FiltrarDadosPedido path with a
                // 10000 ms (10 second) timeout and parses the reply as a UTF-8 JSON object;
                // empresa comes from a fresh read of the release record instead of dadosLiberacao.
                Ion.with( BuscarPedidoOnlineActivity.this )
                        .load( ipServer + "/Pedidos/FiltrarDadosPedido" )
                        .setTimeout( 10000 )
                        .setBodyParameter( "numSerie", numeroSerie )
                        .setBodyParameter( "vendedor", String.valueOf(configDAO.getById(1).getVendedor()) )
                        .setBodyParameter( "datai", txtDatai.getText().toString() )
                        .setBodyParameter( "hash", dadosLiberacao.getHash() )
                        .setBodyParameter( "dataf", txtDataf.getText().toString() )
                        .setBodyParameter( "empresa", String.valueOf(liberaDispositivoDAO.getLiberacao().getIdClienteTi()) )
                        .setBodyParameter( "cliente",  cliente )
                        .setBodyParameter( "somenteFaturado", somenteFaturado )
                        .asJsonObject(StandardCharsets.UTF_8)
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {

                                // The spinner is closed first, so it disappears on every path,
                                // whether the request succeeds or fails.
                                loading.dismiss();

                                if( e != null ){

                                    // A timeout is recognised when the exception's class name
                                    // contains "TimeoutException" and gets a readable message; any
                                    // other exception shows its toString text.
                                    if( e.getClass().toString().contains("TimeoutException") ){
                                        Util.msgError( BuscarPedidoOnlineActivity.this , "Tempo limite de espera estourado, tente novamente mais tarde." , "Atenção" );
                                        return;
                                    }

                                    Util.msgError( BuscarPedidoOnlineActivity.this , e.toString() , "Atenção" );
                                    return;
                                }


                                // The server reports failure with error "1" and puts the text in
                                // msgError; any other value goes on to read totais and pedidos,
                                // which must then be present.
                                if( "1".equals(result.get("error").getAsString()) ){
                                    Util.msgError( BuscarPedidoOnlineActivity.this, result.get("msgError").getAsString(), "Atenção" );
                                    return;
                                }

                                JsonObject totais = result.get( "totais" ).getAsJsonObject();
                                JsonArray pedidos = result.get( "pedidos" ).getAsJsonArray();

                                List<PedidoBean> pedidoBeanList = Util.JsonArrayToPedidosList( pedidos );

                                //Pedidos nao localizados
                                if( pedidoBeanList.isEmpty() ){

                                    //Clean listview
                                    pedidosOnlineAdapter = new PedidosOnlineAdapter( BuscarPedidoOnlineActivity.this, new ArrayList<PedidoBean>() );
                                    // An empty adapter clears the rows of an earlier search, and
                                    // the filter dialog stays open so the period can be changed.
                                    listViewPedidos.setAdapter( pedidosOnlineAdapter );

                                    msgInfo = Util.msgInfo( BuscarPedidoOnlineActivity.this, "Nenhum pedido encontrado", "Atenção", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            msgInfo.dismiss();
                                        }
                                    });

                                    return;
                                }

                                //Exibe os pedidos e os totais retornados
                                String msgQtd = " pedido";

                                // The wording follows the list size, so 1 order gives "1 pedido"
                                // and 3 give "3 pedidos", while the number shown is the server's
                                // totais.qtd.
                                if( pedidoBeanList.size() > 1 ){
                                    msgQtd = " pedidos";
                                }

                                pedidosOnlineAdapter = new PedidosOnlineAdapter( BuscarPedidoOnlineActivity.this, pedidoBeanList );
                                listViewPedidos.setAdapter( pedidosOnlineAdapter );
                                txvQtdPedidos.setText( String.valueOf(totais.get( "qtd" ).getAsInt()) +  msgQtd );
                                // The total is read as a double and formatted with two decimals, so
                                // 1500.5 shows as "Valor Total (R$) 1,500.50" in a US locale.
                                txvTotPedidos.setText( "Valor Total (R$) " + numberFormat.format(totais.get( "total" ).getAsDouble())  );

                                // Reached only when orders were returned, so the dialog closes
                                // just after a successful search.
                                alertDialog.dismiss();
                            }
                        });
            }
        });

        //Lista de clientes para o auto compete
        ArrayAdapter<ClienteResumido> arrayAdapter = new ArrayAdapter<ClienteResumido>( this, android.R.layout.simple_list_item_1, clientes );
        // The auto-complete matches typed text against each ClienteResumido's toString.
        txtBuscaCliente.setAdapter( arrayAdapter );

        txtBuscaCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClienteResumido c = (ClienteResumido) parent.getItemAtPosition( position );
                // Only choosing an item from the dropdown changes the code; typing text that
                // matches no item keeps the previous value.
                clienteSelecionado = c.getCodigo();

            }
        });

        //Buttons limpar data
        ImageButton btnClearDtInicio       = modalFiltro.findViewById( R.id.btnClearDtInicio );
        ImageButton btnClearDtFim          = modalFiltro.findViewById( R.id.btnClearDtFim );

        //Calendarios
        ImageView btnCalendarDtInicio  = modalFiltro.findViewById( R.id.btnCalendarDtInicio );
        // Tagged like txtDatai so that AbrirCalendario knows to fill the start date.
        btnCalendarDtInicio.setTag("DtInicio");

        ImageView btnCalendarDtFim     = modalFiltro.findViewById( R.id.btnCalendarDtFim );
        btnCalendarDtFim.setTag("DtFim");


        //Listeners clicks Buttons
        btnCalendarDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons share this handler, and the clicked view's tag selects the target
                // field.
                AbrirCalendario( v );
            }
        });

        btnCalendarDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario( v );
            }
        });

        //Actions buttons clear dates
        btnClearDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An emptied date field makes the search button show its required-field error.
                txtDatai.setText("");
            }
        });

        btnClearDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDataf.setText("");
            }
        });

        builder.setView( modalFiltro );

        // alertDialog is assigned before show, so it is already set when the close and search
        // listeners call dismiss.
        alertDialog = builder.create();

        alertDialog.show();

    }

    //Calendario para selecionar o periodo
    public void AbrirCalendario( final View v ){

        // The clicked view, captured so the date listener can read its tag once a date is picked.
        final View tela = v;

        // The picker opens on today's date.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog calendario = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so day 5 with month 0 becomes "05/01/" followed by
                // the year, zero-padded to the dd/MM/yyyy shape.
                String dataSelecionada = String.format( "%02d", dayOfMonth ) + "/" +
                        String.format( "%02d", (monthOfYear + 1) ) + "/" +
                        String.valueOf( year );
                // Any tag other than "DtInicio" fills the end date.
                if ("DtInicio".equals(tela.getTag())){
                    txtDatai.setText(dataSelecionada);
                    // Clears any required-field error left by an earlier search attempt.
                    txtDatai.setError(null );
                }else{
                    txtDataf.setText(dataSelecionada);
                    txtDataf.setError( null );
                }

            }
        }, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ));


        calendario.show( getSupportFragmentManager(), "Calendario" );

    }

    public void SetPedidoSelecionado( PedidoBean pedidoSelecionado ){
    }

    /**
     * Takes a View so it can serve as a click handler; every call builds and shows a new filter
     * dialog.
     */
    public void AbrirModalFiltroClick(View view) {

        AbrirFormularioFiltro();

    }

}
