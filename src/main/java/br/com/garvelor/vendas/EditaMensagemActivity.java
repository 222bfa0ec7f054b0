/*
 * Shows one stored message and lets the user mark it as seen. onCreate loads the message by the
 * "ID_MSG" extra through CadMensagensDAO over a writable SQLite handle. Ticking the checkbox only
 * changes the in-memory bean; the change reaches the database only through the confirmation
 * callback in onSalvarClick. The handle stays open for that update and is closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditaMensagemActivity extends Activity {

    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private CadMensagensDAO cadMensagensDAO;
    private CadMensagensBean cadMensagensBean;

    private TextView txvIdMsg,txvDataMsg,txvAssuntoMsg,txvTextoMsg;
    private CheckBox checBoxVistaMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edita_mensagem);

        // Is 0 when no "ID_MSG" is passed. The bean loaded for it is dereferenced directly, so
        // callers must pass the id of an existing message.
        int id_msg = getIntent().getIntExtra("ID_MSG", 0);

        // realiza a conexão com o banco de dados
        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        cadMensagensDAO = new CadMensagensDAO(this,dbSQLite);
        cadMensagensBean = cadMensagensDAO.getCadMensagem(id_msg);

        txvIdMsg = (TextView) findViewById(R.id.txvIdMsg);
        txvDataMsg = (TextView) findViewById(R.id.txvDataMsg);
        txvAssuntoMsg = (TextView) findViewById(R.id.txvAssuntoMsg);
        txvTextoMsg = (TextView) findViewById(R.id.txvTextoMsg);
        checBoxVistaMsg = (CheckBox) findViewById(R.id.checBoxVistaMsg);


        txvIdMsg.setText("Id: "+ String.valueOf(id_msg));
        int ano = cadMensagensBean.getData().getYear();
        int mes = cadMensagensBean.getData().getMonth();
        int dia = cadMensagensBean.getData().getDay();
        Date data = new Date(ano,mes,dia);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        Log.d("DATA_MSG", formato.format(data.getTime()));
        // The shown date formats the bean's own Date with dd/MM/yyyy; the Date rebuilt just above
        // only feeds the log line.
        txvDataMsg.setText("Data: " + formato.format(cadMensagensBean.getData().getTime()));
        txvAssuntoMsg.setText("Assunto: " + cadMensagensBean.getAssunto());
        txvTextoMsg.setText("Texto: " + cadMensagensBean.getMensagem());

        // Only "S", after trimming surrounding spaces, ticks the box. Any other value, such as
        // "N", leaves it clear.
        if (cadMensagensBean.getVisto().trim().equals("S"))
                checBoxVistaMsg.setChecked(true);
            else
                checBoxVistaMsg.setChecked(false);

         // The listener is attached after the initial setChecked, so loading the stored state does
         // not rewrite the bean. Later taps set "S" when checked and "N" when cleared.
         checBoxVistaMsg.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isChecked()){
                    cadMensagensBean.setVisto("S");
                }else {
                    cadMensagensBean.setVisto("N");
                }
            }

        });

    }

    /**
     * Leaves without saving and without setting a result, so the caller receives the default
     * cancelled result.
     */
    public void onSairClick(View view){
        finish();
    }

    public void onSalvarClick(View view){

        // The update, RESULT_OK and finish all run inside the callback given to Util.msgConfirm,
        // so the caller sees RESULT_OK only after a save.
        Util.msgConfirm(this, "Deseja salvar os dados?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cadMensagensDAO.update(cadMensagensBean);
                EditaMensagemActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // The menu_1 item from the dados_cliente menu closes the screen without saving.
        switch (item.getItemId()){
            case R.id.menu_1:
                finish();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dados_cliente, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, so cadMensagensDAO must not be used after this.
        dbSQLite.close();
    }
}
