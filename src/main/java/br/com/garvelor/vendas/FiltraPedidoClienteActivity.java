/*
 * Filter form that collects criteria for a customer's order list and hands them back to the
 * calling screen as Intent extras. The criteria are a start and end date typed or picked as text,
 * a sent or pending status, an order number and a customer. The customer comes either from the
 * "ID_CLIENTE" extra or from ListaClientesActivity. Its name is looked up in the clientes table
 * and shown in the customer field. The two date pickers use the legacy showDialog API and share
 * the year, month and day fields, which also set a picker's starting date.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.Calendar;

public class FiltraPedidoClienteActivity extends Activity {

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    /**
     * Zero means no customer selected; set from the incoming extra or from the customer list
     * result.
     */
    private int id_cliente = 0;
    private EditText txtFiltraPedClientDtInicio, txtFiltraPedClientDtFim, txtFiltraPedClientNumPedido,
            txtFiltraPedClientIdCliente;
    /**
     * Seeded with today's date and overwritten by either picker; legacy dialogs are created once
     * per id, so these values only set the start of a picker that has not been opened yet.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private final static int ID = 0, ID2 = 1;
    private CheckBox checkEnviado, checkNaoEnviado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtra_pedido_cliente);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        // Absent extra yields 0, which skips the name lookup below.
        id_cliente = getIntent().getIntExtra("ID_CLIENTE", 0);


        checkEnviado = (CheckBox) findViewById(R.id.checkEnviado);
        checkNaoEnviado = (CheckBox) findViewById(R.id.checkNaoEnviado);
        txtFiltraPedClientDtInicio = (EditText) findViewById(R.id.txtFiltraPedClientDtInicio);
        txtFiltraPedClientDtFim = (EditText) findViewById(R.id.txtFiltraPedClientDtFim);
        txtFiltraPedClientNumPedido = (EditText) findViewById(R.id.txtFiltraPedClientNumPedido);
        txtFiltraPedClientIdCliente = (EditText) findViewById(R.id.txtFiltraPedClientIdCliente);

        // The text field holds the customer's name, not the id; the id stays in id_cliente.
        if (id_cliente > 0) {
            //carregar nome do cliente
            try {
                // A connection is opened for this one query and closed in finally, even if the
                // query throws.
                dbSQLite = conexao.getWritableDatabase();
                Cursor dados = dbSQLite.rawQuery("select nome from clientes where _id = " + String.valueOf(id_cliente), null);
                if (dados.moveToFirst()) {
                    txtFiltraPedClientIdCliente.setText(dados.getString(0));
                }
                dados.close();
            } finally {
                dbSQLite.close();
            }
        }

        // The two status boxes exclude each other: checking one unchecks the other, but both may
        // be left unchecked.
        checkEnviado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkNaoEnviado.setChecked(false);
            }
        });
        checkNaoEnviado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkEnviado.setChecked(false);
            }
        });
    }

    public void onFiltrarClick(View v) {

        Intent i = new Intent();
        // Dates are passed as the raw trimmed text, possibly empty.
        i.putExtra("DTI", txtFiltraPedClientDtInicio.getText().toString().trim());
        i.putExtra("DTF", txtFiltraPedClientDtFim.getText().toString().trim());
        String tipo = "";
        // Anything other than "Enviado" checked, including neither box, yields "PENDENTE".
        if (checkEnviado.isChecked())
            tipo = "ENVIADO";
        else
            tipo = "PENDENTE";

        i.putExtra("TIPO", tipo);
        int id_pedido = 0;

        // Empty or non-numeric input, such as "12a", leaves the order number at 0.
        try {
            id_pedido = Integer.parseInt(txtFiltraPedClientNumPedido.getText().toString().trim());
        } catch (Exception e) {
        }
        i.putExtra("ID_PEDIDO", id_pedido);

        // An empty name field sends 0 even when id_cliente still holds an earlier choice, so
        // clearing the name removes the customer filter.
        if (!txtFiltraPedClientIdCliente.getText().toString().trim().equals(""))
            i.putExtra("ID_CLIENTE", id_cliente);
        else
            i.putExtra("ID_CLIENTE", 0);

        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Only the text is cleared; the shared year, month and day stay as last chosen.
     */
    public void onLimparDatasClick(View v) {
        txtFiltraPedClientDtFim.setText("");
        txtFiltraPedClientDtInicio.setText("");
    }

    public void onBtDtInicioClick(View v) {
        showDialog(ID);
    }

    public void onBtDtFimClick(View v) {
        showDialog(ID2);
    }

    private DatePickerDialog.OnDateSetListener selectDtInicio = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            // DatePicker months are zero-based, hence month + 1: day 5 with month index 2 is
            // written as day, then month 3, then the year, joined by slashes.
            txtFiltraPedClientDtInicio.setText(new StringBuilder()
                    .append(Util.formatFloat("00", (day), false))
                    .append("/").append(Util.formatFloat("00", (month + 1), false)).append("/")
                    .append(year));
        }

    };

    private DatePickerDialog.OnDateSetListener selectDtFim = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            txtFiltraPedClientDtFim.setText(new StringBuilder()
                    .append(Util.formatFloat("00", (day), false))
                    .append("/").append(Util.formatFloat("00", (month + 1), false)).append("/")
                    .append(year));
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by showDialog only the first time each id is used; later calls reuse the same
        // dialog.
        switch (id) {
            case ID:
                return new DatePickerDialog(this, selectDtInicio, year, (month), day);
            case ID2:
                return new DatePickerDialog(this, selectDtFim, year, (month), day);

        }
        // Any other id has no dialog.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the only request started here is the customer list with
        // 99999.
        if (resultCode == RESULT_OK) {
            int iCliente = data.getIntExtra("Cliente", 0);
            // A returned "Cliente" of 0 or absent clears the name field but keeps id_cliente;
            // onFiltrarClick then sends 0 because the field is empty.
            if (iCliente > 0) {
                id_cliente = iCliente;
                Log.d("ID_CLIENTE", String.valueOf(id_cliente));
                try {
                    dbSQLite = conexao.getWritableDatabase();
                    Cursor dados = dbSQLite.rawQuery("select nome from clientes where _id = " + String.valueOf(id_cliente), null);
                    if (dados.moveToFirst()) {
                        txtFiltraPedClientIdCliente.setText(dados.getString(0));
                    }
                    dados.close();
                } finally {
                    dbSQLite.close();
                }

            } else
                txtFiltraPedClientIdCliente.setText("");

        }
    }

    public void onPesquisaCliente(View v) {
        Intent i = new Intent(this, ListaClientesActivity.class);
        // The result arrives in onActivityResult through the "Cliente" extra.
        startActivityForResult(i, 99999);
    }

    public void onVoltarClick(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filtra_pedido_cliente, menu);
        return true;
    }

}
