/*
 * Edits the single outgoing mail account settings: host, two ports, user, password, sender address
 * and name, and the secure-connection switch. onCreate binds the fields, builds a spinner of
 * preset providers, opens a writable database and loads the stored ConfigEmail through
 * ConfigEmailDAO into the fields with carregarDados. Choosing a provider in the spinner overwrites
 * host, ports and the switch with that provider's values. The save menu item runs validarDados,
 * copies every field back into the same ConfigEmail object and inserts or updates it depending on
 * its id. The database opened here is shared with the DAO and closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigEmailActivity extends AppCompatActivity {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private EditText txtHost, txtPorta, txtPortaSocket, txtUsuario, txtNomeRemetente, txtSenha, txtEndEmail;
    private ConfigEmailDAO configEmailDAO;
    private Switch checkConexaoSegura;
    private Spinner spEmail;
    private ConfigEmail configEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_email);

        txtHost = (EditText) findViewById(R.id.txtHost);
        txtPorta = (EditText) findViewById(R.id.txtPorta);
        txtPortaSocket = (EditText) findViewById(R.id.txtPortaSocket);
        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtSenha = (EditText) findViewById(R.id.txtSenha);
        txtEndEmail = (EditText) findViewById(R.id.txtEndEmail);
        txtNomeRemetente = (EditText) findViewById(R.id.txtNomeRemetente);
        checkConexaoSegura = (Switch) findViewById(R.id.checkConexaoSegura);
        spEmail = (Spinner) findViewById(R.id.spEmail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Conta de Email");

        // Each spinner entry is a one-key map under "email"; entry 0 is a prompt and matches
        // neither provider name, so selecting it leaves the fields as they are.
        ArrayList<Map<String, Object>> opcoesAdapter = new ArrayList<Map<String, Object>>();

        Map<String, Object> opcoes = new HashMap<String, Object>();
        opcoes.put("email", "Selecione seu email");
        opcoesAdapter.add(opcoes);
        opcoes = new HashMap<String, Object>();
        opcoes.put("email", "Yahoo");
        opcoesAdapter.add(opcoes);
        opcoes = new HashMap<String, Object>();
        opcoes.put("email", "Gmail");
        opcoesAdapter.add(opcoes);


        String[] de = {"email"};
        int[] para = {android.R.id.text1};

        // SimpleAdapter copies the "email" value of each map into the text1 view of the built-in
        // one-line layout.
        SimpleAdapter emailAdapter = new SimpleAdapter(
                this, opcoesAdapter,
                android.R.layout.simple_expandable_list_item_1,
                de, para
        );
        spEmail.setAdapter(emailAdapter);
        spEmail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item is one of the maps built above, and its "email" value decides
                // which preset is written.
                Map<String, Object> opcoes = (HashMap<String, Object>) adapterView.getItemAtPosition(i);
                if ("Yahoo".equalsIgnoreCase(opcoes.get("email").toString())) {
                    // Selecting Yahoo, for example, sets host to its SMTP server, both ports to
                    // 465 and turns the secure switch on; these values replace anything loaded
                    // from the database.
                    txtHost.setText("smtp.mail.yahoo.com.br");
                    txtPorta.setText("465");
                    txtPortaSocket.setText("465");
                    checkConexaoSegura.setChecked(true);
                } else if ("Gmail".equalsIgnoreCase(opcoes.get("email").toString())) {
                    txtHost.setText("smtp.gmail.com.br");
                    txtPorta.setText("465");
                    txtPortaSocket.setText("465");
                    checkConexaoSegura.setChecked(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        // The DAO receives the already opened database rather than opening its own.
        configEmailDAO = new ConfigEmailDAO(this, dbSQLite);
        // An id greater than 0 means the settings came from a stored row; save later uses this to
        // choose update over insert.
        configEmail = configEmailDAO.getConfigEmail();

        // carregarDados runs after the spinner listener is set, and the spinner's first selection
        // callback lands on the prompt entry, which changes nothing.
        carregarDados();
        // A caller can pass an "error" extra to ask for missing fields to be flagged even when no
        // settings are stored yet.
        String error = getIntent().getStringExtra("error");
        if (error == null)
            error = "";
        // Flags fields that are blank after trimming; the two ports are flagged only when their
        // text is exactly "0", because carregarDados writes a port only when it is positive.
        if (configEmail.getId() > 0 || !"".equals(error.trim())) {
            if ("".equals(txtHost.getText().toString().trim()))
                txtHost.setError("Campo de preenchimento obrigatório");
            if ("0".equals(txtPorta.getText().toString().trim()))
                txtPorta.setError("Campo de preenchimento obrigatório");
            if ("0".equals(txtPortaSocket.getText().toString().trim()))
                txtPortaSocket.setError("Campo de preenchimento obrigatório");
            if ("".equals(txtUsuario.getText().toString().trim()))
                txtUsuario.setError("Campo de preenchimento obrigatório");
            if ("".equals(txtSenha.getText().toString().trim()))
                txtSenha.setError("Campo de preenchimento obrigatório");
            if ("".equals(txtEndEmail.getText().toString().trim()))
                txtEndEmail.setError("Campo de preenchimento obrigatório");
            if ("".equals(txtNomeRemetente.getText().toString().trim()))
                txtNomeRemetente.setError("Campo de preenchimento obrigatório");
        }


    }

    private void carregarDados() {
        txtHost.setText(configEmail.getHost());
        // A port of 0 or less is not written, so the field keeps its layout text.
        if (configEmail.getPorta() > 0)
            txtPorta.setText(String.valueOf(configEmail.getPorta()));
        if (configEmail.getPortaSocket() > 0)
            txtPortaSocket.setText(String.valueOf(configEmail.getPortaSocket()));
        txtUsuario.setText(configEmail.getUsuario());
        txtSenha.setText(String.valueOf(configEmail.getSenha()));
        txtEndEmail.setText(String.valueOf(configEmail.getEnderecoEmail()));
        txtNomeRemetente.setText(String.valueOf(configEmail.getNomeRemetente()));
        checkConexaoSegura.setChecked(configEmail.isConexaoSegura());

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_email, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database shared with configEmailDAO, which should not be used after this.
        dbSQLite.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();

        // Saving requires every field to pass validarDados; returning false stops here and leaves
        // the stored settings untouched.
        if (item.getItemId() == R.id.menu_config_salvar) {
            if (!validarDados())
                return false;

            configEmail.setHost(txtHost.getText().toString());
            // The port texts must hold whole numbers for these conversions; validarDados only
            // checks that they are not empty.
            configEmail.setPorta(new Integer(txtPorta.getText().toString()));
            configEmail.setPortaSocket(new Integer(txtPortaSocket.getText().toString()));
            configEmail.setUsuario(txtUsuario.getText().toString());
            configEmail.setSenha(txtSenha.getText().toString());
            configEmail.setEnderecoEmail(txtEndEmail.getText().toString());
            configEmail.setNomeRemetente(txtNomeRemetente.getText().toString());
            configEmail.setConexaoSegura(checkConexaoSegura.isChecked());


            // An id of 0 or less means no row exists yet, so the object is inserted; otherwise the
            // existing row is updated.
            if (configEmail.getId() <= 0) {
                if (!configEmailDAO.insert(configEmail)) {
                    // The success toast below is shown only when the DAO reports no error.
                    Util.alertOk(ConfigEmailActivity.this, configEmailDAO.getError(), "Atenção", null);
                    return false;
                }
                // The keyboard is hidden only after a successful write, with txtHost used to reach
                // it.
                Util.ocultarTeclado(txtHost, ConfigEmailActivity.this);
                Toast.makeText(ConfigEmailActivity.this, "Dados salvos com sucesso", Toast.LENGTH_LONG).show();
            } else {
                if (!configEmailDAO.update(configEmail)) {
                    Util.alertOk(ConfigEmailActivity.this, configEmailDAO.getError(), "Atenção", null);
                    return false;
                }
                Util.ocultarTeclado(txtHost, ConfigEmailActivity.this);
                Toast.makeText(ConfigEmailActivity.this, "Dados salvos com sucesso", Toast.LENGTH_LONG).show();
            }
        }

        // Reached after a successful save, for the home button and for any other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, showing an alert naming
     * it and moving focus there. The test is on the untrimmed text, so a field holding only spaces
     * passes here even though onCreate flags it as blank.
     */
    private boolean validarDados() {
        if ("".equals(txtHost.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Host", "Atenção", null);
            txtHost.requestFocus();
            return false;
        } else if ("".equals(txtPorta.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Porta", "Atenção", null);
            txtPorta.requestFocus();
            return false;
        } else if ("".equals(txtPortaSocket.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Porta Socket", "Atenção", null);
            txtPortaSocket.requestFocus();
            return false;
        } else if ("".equals(txtUsuario.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Usuário", "Atenção", null);
            txtUsuario.requestFocus();
            return false;
        } else if ("".equals(txtSenha.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Senha", "Atenção", null);
            txtSenha.requestFocus();
            return false;
        } else if ("".equals(txtEndEmail.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Endereço de email", "Atenção", null);
            txtEndEmail.requestFocus();
            return false;
        } else if ("".equals(txtNomeRemetente.getText().toString())) {
            Util.alertOk(ConfigEmailActivity.this, "Favor preencher o campo Nome do Remetente", "Atenção", null);
            txtNomeRemetente.requestFocus();
            return false;
        }
        return true;
    }


}
