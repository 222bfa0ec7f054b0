/*
 * Runs the device-release screen of the sales app. The seller enters a company CNPJ, their own CPF
 * and a nickname, and asks a remote server to release this device; what comes back is stored in
 * the local SQLite databases before the login screen opens. On creation the screen asks for
 * runtime permissions and opens the app database. It then shows either the release form or, when
 * the intent status is AGUARDANDO, a verification form that checks the stored hash with the
 * server. The server base address is kept in ipServer, and a toggle switches it between production
 * and homologation. A successful release can reopen the database under a per-company file name and
 * rebuild the DAOs, and a separate flow lists the devices released for the CPF and CNPJ and
 * deletes them one at a time on the server.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import br.com.jansenfelipe.androidmask.MaskEditTextChangedListener;
import br.com.ellemex.DAO.ClienteTiDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ClienteTi;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.database.ConexaoEmpresa;
import br.com.garvelor.importacao.ImportarUsuariosJSON;
import br.com.garvelor.util.Util;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Screen state is kept in fields rather than locals because the Ion callbacks and dialog listeners
 * created in the methods run later and read or replace it, for example the database handle and
 * DAOs that liberarSistemaAction swaps out.
 */
public class LiberaDispositivoActivity extends AppCompatActivity {

    private EditText txtCnpjEmpresa;
    private EditText txtApelido;
    private EditText txtCpfVendedor;

    private Switch checkServidor;

    /**
     * Base URL that each endpoint string resource is appended to. onCreate sets it to the
     * production resource, and the switch listener changes it afterwards.
     */
    private String ipServer;
    private LinearLayout layout_verifica;
    private LinearLayout layout_libera;

    private ProgressDialog pgBar;
    private Button btnVerificarLiberacao;
    private Button btnExcluirDispositivos;
    private Button btnLiberarSistema;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private UsuarioDAO usuarioDAO;
    /**
     * Read from the intent extra of the same name, defaulting to false. When true, the CPF field
     * is locked and the release is stored in a separate database file named after the company id.
     */
    private boolean novaEmpresa;
    private ConfigGeralDAO configGeralDAO;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private LiberaDispositivo dadosLiberacao;
    private ConexaoEmpresa conexaoEmpresa;
    private SQLiteDatabase dbSQLiteEmpresa;
    private ClienteTiDAO clienteTiDAO;
    private TextInputLayout txtInputCpfVendedor;
    /**
     * Shared by several dialogs in turn (homologation password, wait spinner, device list), so
     * each listener dismisses whichever dialog was last assigned here.
     */
    private AlertDialog alertDialog;
    private Spinner spDispositivos;
    /**
     * Set only in onRequestPermissionsResult, and empty when reading the serial number throws.
     */
    private String numeroSerie;
    private AlertDialog dialogExcluirDispositivo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libera_dispositivo);

        // Permission explanation dialog built from a custom layout. Permissions are requested only
        // after the user taps its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTema);
        View viewAlertOk = LayoutInflater.from(this).inflate(R.layout.layout_alert, (ConstraintLayout)findViewById(R.id.layoutDialogContainer));
        ((TextView)viewAlertOk.findViewById(R.id.textMessage)).setText("Para garantir o funcionamento completo do aplicativo, é necessário conceder acesso a algumas permissões. Se as permissões não estiverem visíveis, significa que elas já foram concedidas anteriormente.");
        builder.setView(viewAlertOk);
        final AlertDialog alertDialog1 = builder.create();
        viewAlertOk.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            // Built inside onClick, so only the permissions still denied at the moment of the tap
            // are requested.
            String[] permissoes;

            @Override
            public void onClick(View v) {

                alertDialog1.dismiss();

                // MANAGE_EXTERNAL_STORAGE is checked on every version but only counted and
                // requested on SDK 30 and up.
                int readPhoneState = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.READ_PHONE_STATE);
                int readContacts = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.READ_CONTACTS);
                int accessFineLocation = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                int readExternalStorage = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int sendSms = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.SEND_SMS);
                int writeExternalStorage = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int legacyManageExternalStorage = ActivityCompat.checkSelfPermission(LiberaDispositivoActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);

                // Works in two passes: the first counts the denied permissions to size the array,
                // and the second fills it. Both passes must test the same conditions in the same
                // order, or the array gets index errors or null slots. Example: with only
                // READ_CONTACTS and SEND_SMS denied, tamanhoLista is 2 and permissoes becomes
                // {READ_CONTACTS, SEND_SMS}.
                int tamanhoLista = 0;
                int i = 0;

                if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (readContacts != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (sendSms != PackageManager.PERMISSION_GRANTED) {
                    tamanhoLista += 1;
                }
                if (Build.VERSION.SDK_INT >= 30) { // Android 11 ou superior
                    if (legacyManageExternalStorage != PackageManager.PERMISSION_GRANTED) {
                        tamanhoLista += 1;
                    }
                }

                permissoes = new String[tamanhoLista];
                if (readPhoneState != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.READ_PHONE_STATE;
                    i += 1;
                }
                if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    i += 1;
                }
                if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    i += 1;
                }
                if (readContacts != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.READ_CONTACTS;
                    i += 1;
                }
                if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.ACCESS_FINE_LOCATION;
                    i += 1;
                }
                if (sendSms != PackageManager.PERMISSION_GRANTED) {
                    permissoes[i] = Manifest.permission.SEND_SMS;
                    i += 1;
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    if (legacyManageExternalStorage != PackageManager.PERMISSION_GRANTED) {
                        permissoes[i] = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
                        i += 1;
                    }
                }

                // Here i equals tamanhoLista. When nothing is denied, no request is made, so
                // onRequestPermissionsResult is not called; request code 0 is not examined there
                // anyway.
                if (i > 0) {
                    ActivityCompat.requestPermissions(LiberaDispositivoActivity.this, permissoes, 0);
                }
            }
        });


        // ColorDrawable(0) is fully transparent, so the custom layout's own background shows
        // instead of the window's default one.
        if(alertDialog1.getWindow() != null) {
            alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        alertDialog1.show();
        // Error text passed in by the caller through the intent is toasted only when it is present
        // and non-empty.
        String error = getIntent().getStringExtra("error");
        if(!"".equals(error) && error != null)
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();

        txtCnpjEmpresa = (EditText)findViewById(R.id.txtCnpjEmpresa);
        txtApelido = (EditText) findViewById(R.id.txtApelido);
        txtCpfVendedor = (EditText)findViewById(R.id.txtCpfVendedor);
        checkServidor = (Switch)findViewById(R.id.checkServidor);
        btnVerificarLiberacao = (Button)findViewById(R.id.btnVerificarLiberacao);
        btnExcluirDispositivos = (Button) findViewById(R.id.btnExcluirDispositivos);
        btnLiberarSistema = (Button)findViewById(R.id.btnLiberarSistema);

        layout_verifica = (LinearLayout)findViewById(R.id.layout_verifica);
        layout_libera = (LinearLayout)findViewById(R.id.layout_libera);
        txtInputCpfVendedor = (TextInputLayout)findViewById(R.id.txtInputCpfVendedor);

        // STATUS chooses which layout is shown further down, and novaEmpresa changes where a
        // release gets stored.
        String status = getIntent().getStringExtra("STATUS");
        novaEmpresa = getIntent().getBooleanExtra("novaEmpresa", false);

        // Opens the app database for this screen. Its handle backs the three DAOs built next and
        // is closed in onDestroy.
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
        usuarioDAO = new UsuarioDAO(this, dbSQLite);

        // ipServer is first read from the stored config but is overwritten a few lines below with
        // the production resource.
        ConfigGeralBean c = configGeralDAO.getGeralBean();
        this.ipServer = c.getIpServerNuvem();

        dadosLiberacao = liberaDispositivoDAO.getLiberacao();

        // In the new-company case, the CPF comes from the stored release record, and the field
        // becomes read-only and nearly transparent so it cannot be edited.
        if(novaEmpresa){
            txtCpfVendedor.setText(dadosLiberacao.getCpfVendedor());
            txtCpfVendedor.setFocusable(false);
            txtCpfVendedor.setInputType(InputType.TYPE_NULL);
            txtCpfVendedor.setAlpha(0.1f);
        }

        // setChecked(true) runs before the listener below is attached, so the listener does not
        // fire and the stored config is not rewritten at startup; ipServer is set by hand instead.
        checkServidor.setText("Servidor de Produção (recomendável)");
        checkServidor.setChecked(true);
        this.ipServer = (getString(R.string.path_servidor_mysql));

        btnExcluirDispositivos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting devices needs the network. Connectivity is checked before the
                // confirmation dialog appears, and tapping yes runs handleExcluirDispositivo.
                if(!Util.VerificaConexao(LiberaDispositivoActivity.this)){
                    Toast.makeText(LiberaDispositivoActivity.this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
                }
                else{
                    // The dialog is kept in a field so the anonymous listeners below can dismiss
                    // it.
                    dialogExcluirDispositivo = Util.MessageConfirmDlg(LiberaDispositivoActivity.this, "Excluir Dispositivo", "Atenção!!  \nSe você excluir um dispositivo perderá o acesso no aplicativo\nDeseja continuar?", "Sim?", "Não", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleExcluirDispositivo();
                            dialogExcluirDispositivo.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogExcluirDispositivo.dismiss();
                        }
                    });
                }
            }
        });

        checkServidor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the chosen server URL into the general config and copies it
                // into ipServer, so the stored config and the later requests from this screen use
                // the same server.
                if(isChecked){
                    ((Switch) buttonView).setText("Servidor de Produção (recomendável)");
                    ConfigGeralBean c = configGeralDAO.getGeralBean();
                    c.setIpServerNuvem((getString(R.string.path_servidor_mysql)));
                    configGeralDAO.update(c);
                    ipServer = c.getIpServerNuvem();
                }
                else{
                    ((Switch) buttonView).setText("Servidor de Homologação (desenvolvedor)");
                    ConfigGeralBean c = configGeralDAO.getGeralBean();
                    c.setIpServerNuvem(getString(R.string.path_servidor_mysql_homologacao));
                    configGeralDAO.update(c);
                    ipServer = c.getIpServerNuvem();
                }
            }
        });

        // AGUARDANDO means a release was already requested: the verification layout is shown and
        // the fields are refilled from the stored record. Any other status, including null, shows
        // the release form.
        if("AGUARDANDO".equals(status)){

            layout_libera.setVisibility(View.GONE);
            layout_verifica.setVisibility(View.VISIBLE);
            LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
            txtCpfVendedor.setText(liberaDispositivo.getCpfVendedor());
            txtCnpjEmpresa.setText(liberaDispositivo.getCnpjEmpresa());

        }
        else{
            layout_libera.setVisibility(View.VISIBLE);
            layout_verifica.setVisibility(View.GONE);
        }

        // The masks format input as it is typed: the CNPJ as 14 digits in the ##.###.###/####-##
        // pattern and the CPF as 11 digits in the ###.###.###-## pattern.
        MaskEditTextChangedListener maskCNPJ = new MaskEditTextChangedListener("##.###.###/####-##", txtCnpjEmpresa);
        txtCnpjEmpresa.addTextChangedListener(maskCNPJ);

        MaskEditTextChangedListener maskCPF = new MaskEditTextChangedListener("###.###.###-##", txtCpfVendedor);
        txtCpfVendedor.addTextChangedListener(maskCPF);

        // This is only a warning; the screen still opens offline, and the delete and release
        // actions check the connection again.
        if(!Util.VerificaConexao(this)){
            Toast.makeText(this, "Você está sem conexão com a internet, para esta operação a conexão será necessária", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked, which is the first permission in the
        // order built in onCreate (READ_PHONE_STATE when it was denied). The serial number is read
        // only in that case.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                numeroSerie = Util.getNumeroSerie(this);
            } catch (Exception e) {
                numeroSerie = "";
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whichever handle dbSQLite holds at the end, which may be the one reopened by
        // liberarSistemaAction rather than the one opened in onCreate.
        dbSQLite.close();
    }

    public void onCancelarLiberacaoClick(View view) {
        // Ends the screen without changing any stored release data.
        finish();
    }

    public void onVerificaLiberacaoClick(View view){
        // Asks the server whether the stored release, identified by its hash, has been approved.
        // The reply is plain text and e is never read, so every outcome is decided from result
        // alone. A null result shows an alert, DELETADO wipes the local release and closes the
        // screen after OK, LIBERADO marks the release as liberated and imports users, and anything
        // else reports that the release is still pending.
        final LiberaDispositivo liberaDispositivo = liberaDispositivoDAO.getLiberacao();
        String hash = liberaDispositivo.getHash();
        Ion.with(this)
                .load(ipServer + getString(R.string.verificaLiberacao))
                .setBodyParameter("hash", hash)
                .asString(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if(result == null){
                            Util.alertOk(LiberaDispositivoActivity.this, "Nenhuma Informação retornada, favor tentar novamente", "Atenção", null);
                        }
                        else if("DELETADO".equals(result)){
                            // Local release data is removed before the alert is shown, and finish
                            // runs only from the alert's OK button.
                            liberaDispositivoDAO.excluirDadosLiberacao();
                            Util.alertOk(LiberaDispositivoActivity.this, "Seus dados de liberação foram excluídos do servidor"
                                    , "Atenção", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                        }
                        else if("LIBERADO".equals(result.trim())){
                            // The released state is saved locally before users are fetched, so it
                            // stays set even if the user import then fails.
                            liberaDispositivoDAO.updateLiberado();
                            // ImportarUsuariosJSON opens the login and finishes this screen once
                            // the users are imported.
                            importarUsuarios();
                        }
                        else{
                            Util.alertOk(LiberaDispositivoActivity.this, "Seu sistema ainda não foi liberado, favor entrar em contato com a empresa", "Atenção", null);
                        }
                    }
                });

    }

    public void onLiberarSistemaClick(View view){

        // Validates in a fixed order and stops at the first failing field, focusing it and showing
        // an error on it, so the user sees one problem at a time. The order is: CPF present and
        // valid, CNPJ present and valid, nickname of at least 4 characters after trimming, then
        // connectivity.
        if("".equals(txtCpfVendedor.getText().toString().trim())) {
            txtCpfVendedor.requestFocus();
            txtCpfVendedor.setError("Favor informar o CPF do vendedor");
            return;
        }
        // Validity is checked on digits only; for example, 123.456.789-09 becomes 12345678909
        // before Util.isCPF runs.
        if(!Util.isCPF(Util.somenteNumeros(txtCpfVendedor.getText().toString().trim()))){
            txtCpfVendedor.requestFocus();
            txtCpfVendedor.setError("CPF informado inválido");
            return;
        }
        if("".equals(txtCnpjEmpresa.getText().toString().trim())) {
            txtCnpjEmpresa.requestFocus();
            txtCnpjEmpresa.setError("Favor informar o CNPJ da empresa");
            return;
        }
        if(!Util.isCNPJ(Util.somenteNumeros(txtCnpjEmpresa.getText().toString().trim()))){
            txtCnpjEmpresa.requestFocus();
            txtCnpjEmpresa.setError("CNPJ informado inválido");
            return;
        }
        // Empty and too-short nicknames get the same message. For example, "  abc " passes this
        // test but trims to 3 characters and is rejected by the next one.
        if("".equals(txtApelido.getText().toString().trim())) {
            txtApelido.requestFocus();
            txtApelido.setError("O apelido deverá ter no mínimo 4 caracteres.");
            return;
        }
        if(txtApelido.getText().toString().trim().length() < 4) {
            txtApelido.requestFocus();
            txtApelido.setError("O apelido deverá ter no mínimo 4 caracteres.");
            return;
        }
        if(!Util.VerificaConexao(this)){
            Util.alertOk(LiberaDispositivoActivity.this, "Sem conexão com a internet", "Atenção", null);
            return;
        }
        // An unchecked switch means homologation, and the release first goes through a password
        // dialog. A checked switch means production, and the release runs directly.
        if(!checkServidor.isChecked()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Liberar Sistema em Homologação");
            View v = LayoutInflater.from(this).inflate(R.layout.model_pedir_senha, null);
            final EditText txtSenha = (EditText) v.findViewById(R.id.txtSenha);
            Button btnConfirmaSenha = (Button) v.findViewById(R.id.btnConfirmaSenha);
            Button btnCancelar = (Button) v.findViewById(R.id.btnCancelar);
            builder.setView(v);

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnConfirmaSenha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("".equals(txtSenha.getText().toString())){
                        Toast.makeText(LiberaDispositivoActivity.this, "Senha não informada", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The typed text is compared, untrimmed, with a fixed string. Only an exact
                    // match dismisses the dialog and starts the release.
                    if(!"SENHA_HOMOLOGACAO".equals(txtSenha.getText().toString())){
                        Toast.makeText(LiberaDispositivoActivity.this, "Senha informada inválida, tente novamente", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    alertDialog.dismiss();
                    liberarSistemaAction();
                }
            });
            // The dialog is assigned after the listeners are attached; the listeners read the
            // field only when clicked, by which time it holds this dialog.
            alertDialog = builder.create();
            alertDialog.show();
        }
        else{
            liberarSistemaAction();
        }
    }

    private void liberarSistemaAction(){
        // Sends the release request and, on success, rewrites the local state for this device: the
        // release record, the general config, the company registry entry and, when provided, the
        // user list, and then opens the login. CNPJ and CPF are sent as digits only, while the
        // nickname is sent as typed, without trimming.
        String cnpj = Util.somenteNumeros(txtCnpjEmpresa.getText().toString());
        String cpf = Util.somenteNumeros(txtCpfVendedor.getText().toString());
        String apelido = txtApelido.getText().toString();

        // Uses a 20000 ms timeout. A timeout arrives as an exception whose class name contains
        // TimeoutException, which the callback uses to choose a friendlier message.
        Ion.with(LiberaDispositivoActivity.this)
                .load(ipServer + getString(R.string.dispositivo_liberar))
                .setTimeout(20000)
                .setBodyParameter("cnpj", cnpj)
                .setBodyParameter("cpf", cpf)
                .setBodyParameter("versaoApk", getString(R.string.string_versao))
                .setBodyParameter("apelido", apelido)
                .asJsonObject(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jo) {
                        Gson gson = new Gson();
                        // A transport failure is reported and handling stops here, before anything
                        // local has been changed.
                        if(e != null){
                            if(e.getClass().toString().contains("TimeoutException")){
                                Util.msgError(LiberaDispositivoActivity.this, "Tempo limite de espera estourado, tente novamente mais tarde." ,"Atenção");
                            }
                            else {
                                Util.msgError(LiberaDispositivoActivity.this, e.toString(), "Atenção");
                            }
                            return;
                        }
                        if(jo == null){
                            Util.msgError(LiberaDispositivoActivity.this, "Erro desconhecido tente novamente mais tarde" ,"Atenção");
                            return;
                        }
                        // An error field of 1 is a refusal from the server, and its msg is shown
                        // as it is.
                        if(jo.get("error") != null && "1".equals(jo.get("error").getAsString())){
                            Util.msgError(LiberaDispositivoActivity.this, jo.get("msg").getAsString() ,"Atenção");
                            return;
                        }
                        String jError = jo.get("error").getAsString();
                        String jMsg = jo.get("msg").getAsString();
                        String jLiberacao = null;
                        // Without a liberacao element, the reply falls through to the else branch
                        // at the end, which shows the raw error and msg values.
                        if(jo.get("liberacao") != null){
                            jLiberacao = jo.get("liberacao").toString();
                            // a liberação pode vir dentro de um array; retira os colchetes
                            if(jLiberacao.contains("[") && jLiberacao.contains("]")){
                                // Example: [{"hash":"x"}] becomes {"hash":"x"}, with the end index
                                // taken from the trimmed length.
                                jLiberacao = jLiberacao.substring(1, jLiberacao.trim().length() - 1);
                            }
                            // Gson maps the object's keys onto LiberaDispositivo fields. A missing
                            // or empty hash is treated as a failed release, and nothing is
                            // written.
                            LiberaDispositivo liberaDispositivo = gson.fromJson(jLiberacao, LiberaDispositivo.class);

                            if(liberaDispositivo.getHash() == null || liberaDispositivo.getHash().trim().isEmpty()){
                                Util.msgError(LiberaDispositivoActivity.this, "error "+jError+" mensagem " ,"Atenção");
                                return;
                            }

                            // The current database is closed and reopened. For a new company the
                            // records go into a separate file, so idClienteTi 42 gives
                            // Vendas_42.db; otherwise the default database is reopened.
                            if(dbSQLite.isOpen())
                                dbSQLite.close();

                            if(novaEmpresa)
                                conexao = new Conexao(LiberaDispositivoActivity.this, "Vendas_" + liberaDispositivo.getIdClienteTi() + ".db", null, Util.getVersaoDB());
                            else
                                conexao = new Conexao(LiberaDispositivoActivity.this, Util.getDataBaseName(LiberaDispositivoActivity.this), null, Util.getVersaoDB());
                            dbSQLite = conexao.getWritableDatabase();
                            // The DAOs are rebuilt because the old ones still point at the handle
                            // that was just closed.
                            liberaDispositivoDAO = new LiberaDispositivoDAO(LiberaDispositivoActivity.this, dbSQLite);
                            configGeralDAO = new ConfigGeralDAO(LiberaDispositivoActivity.this, dbSQLite);
                            usuarioDAO = new UsuarioDAO(LiberaDispositivoActivity.this, dbSQLite);

                            // Deleting and then inserting replaces the stored release with the one
                            // just received.
                            liberaDispositivoDAO.excluirDadosLiberacao();
                            liberaDispositivoDAO.insert(liberaDispositivo);

                            ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                            // An id of 0 is taken to mean there is no stored config row, so one is
                            // inserted with id 1 and the update below has a row to change.
                            if(configGeralBean.getId() == 0){
                                configGeralBean.setId(1);
                                configGeralDAO.insert(configGeralBean);
                            }
                            // The config is seeded with the seller's name, the seller's id and the
                            // next order number from the server, and the import mode is set to A.
                            configGeralBean.setLogin(liberaDispositivo.getNomeVendedor());
                            configGeralBean.setVendedor(liberaDispositivo.getIdVendedor());
                            configGeralBean.setNum_pedido(liberaDispositivo.getIdPedido());
                            configGeralBean.setModoImportacao("A");
                            configGeralDAO.update(configGeralBean);

                            // The company registry lives in its own database. A ClienteTi row
                            // links the server's company id and name to the database file chosen
                            // above, using the same naming rule.
                            conexaoEmpresa = new ConexaoEmpresa(LiberaDispositivoActivity.this, Util.getDbNameEmpresa(), null, Util.getVersaoDBEmpresa());
                            dbSQLiteEmpresa = conexaoEmpresa.getWritableDatabase();
                            if(clienteTiDAO == null)
                                clienteTiDAO = new ClienteTiDAO(LiberaDispositivoActivity.this, dbSQLiteEmpresa);
                            ClienteTi clienteTi = new ClienteTi();
                            clienteTi.setIdWeb(liberaDispositivo.getIdClienteTi());
                            clienteTi.setRazao(liberaDispositivo.getNomeEmpresa());
                            if(novaEmpresa)
                                clienteTi.setDbName("Vendas_"+liberaDispositivo.getIdClienteTi()+".db");
                            else
                                clienteTi.setDbName(Util.getDataBaseName(LiberaDispositivoActivity.this));
                            clienteTiDAO.insert(clienteTi);
                            // Only the registry database handle is closed here; the registry DAO
                            // is created once and kept in a field.
                            dbSQLiteEmpresa.close();

                            // The user list is optional in the reply. When it is present and not
                            // JSON null, all local users are deleted and replaced, so an empty
                            // array leaves no users.
                            if(jo.get("usuarios") != null && !jo.get("usuarios").isJsonNull()){
                                usuarioDAO.deleteAll();
                                JsonArray jArray = jo.get("usuarios").getAsJsonArray();

                                ArrayList<Usuario> usuarios = Util.JsonArrayToUsuariosList(jArray);
                                for (Usuario u : usuarios) {
                                    usuarioDAO.insert(u);
                                }
                            }

                            // The login opens only after every write above has run, and finish
                            // drops this screen from the back stack.
                            Intent it = new Intent(LiberaDispositivoActivity.this, LoginActivity.class);
                            startActivity(it);
                            finish();

                        }
                        else{
                            Util.msgError(LiberaDispositivoActivity.this, "error "+jError+" mensagem "+jMsg ,"Atenção");
                        }
                    }
                });

    }

    private void importarUsuarios(){
        // Called after a LIBERADO verification: fetches the company's users for this device and
        // hands them to ImportarUsuariosJSON. The horizontal progress dialog cannot be cancelled
        // by the user. This method dismisses it only on failure; otherwise it is passed to the
        // importer along with the array.
        pgBar = new ProgressDialog(LiberaDispositivoActivity.this);
        pgBar.setTitle("Sincronizando dados dos Usuários");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);
        pgBar.setMessage("Aguarde sincronizando dados...");
        pgBar.setProgress(0);
        pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pgBar.show();

        // Reads the serial number directly rather than from the numeroSerie field, and takes the
        // company id from the release record in the current database.
        String numero_serie = Util.getNumeroSerie(LiberaDispositivoActivity.this);
        int idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        Ion.with(LiberaDispositivoActivity.this)
                .load(ipServer + getString(R.string.buscar_usuarios))
                .setBodyParameter("empresa", String.valueOf(idEmpresa))
                .setBodyParameter("numero_serie", numero_serie)
                .asJsonArray(Charset.forName("utf-8"))
                .setCallback(new FutureCallback<JsonArray>() {
                    @Override
                    public void onCompleted(Exception e, JsonArray result) {
                        // A request error or a null array ends this flow with an alert, and the
                        // progress dialog is dismissed first.
                        if(e != null){
                            pgBar.dismiss();
                            Util.alertOk(LiberaDispositivoActivity.this, "Erro ao sincronizar usuários [" + e.getMessage() + "]", "Atenção", null);
                        }
                        else if(result == null){
                            pgBar.dismiss();
                            Util.alertOk(LiberaDispositivoActivity.this, "Nenhuma informação retornada", "Atenção", null);
                        }
                        else{
                            ImportarUsuariosJSON importarUsuariosJSON = new ImportarUsuariosJSON(LiberaDispositivoActivity.this, result, pgBar);
                            importarUsuariosJSON.execute();
                        }
                    }
                });
    }

    /**
     * Lists the devices released for the CPF and CNPJ in the fields and shows them in a spinner
     * inside a dialog, from which each one can be deleted on the server. A non-cancellable wait
     * dialog, held in alertDialog, covers the screen until the list reply arrives.
     */
    private void handleExcluirDispositivo(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Aguarde um momento");
        View v = getLayoutInflater().inflate(R.layout.model_sincronizar, null);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The fields are sent as typed, mask punctuation included, unlike liberarSistemaAction,
        // which sends digits only.
        Ion.with(LiberaDispositivoActivity.this)
                .load(ipServer + getString(R.string.dispositivo_listar))
                .setTimeout(20000)
                .setBodyParameter("cpf", txtCpfVendedor.getText().toString())
                .setBodyParameter("cnpj", txtCnpjEmpresa.getText().toString())
                .asJsonObject(StandardCharsets.UTF_8)
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jo) {
                        // The wait dialog is dismissed first, so every branch below, whether error
                        // or success, clears it.
                        alertDialog.dismiss();
                        if(e != null){
                            Util.alertOk(LiberaDispositivoActivity.this, "Erro ao buscar lista de dispositivos [" + e.getMessage() + "]", "Atenção", null);
                            return;
                        }
                        if(jo == null){
                            Util.alertOk(LiberaDispositivoActivity.this, "Nenhuma informação retornada", "Atenção", null);
                            return;
                        }
                        if(jo.get("error") != null && "1".equals(jo.get("error").getAsString())){
                            Util.alertOk(LiberaDispositivoActivity.this, jo.get("msg").getAsString(), "Atenção", null);
                            return;
                        }

                        // A dispositivos array is read whenever error is not 1. An empty array
                        // ends with an alert instead of an empty dialog.
                        JsonArray dispositivos = jo.get("dispositivos").getAsJsonArray();
                        if(dispositivos.isEmpty()){
                            Util.alertOk(LiberaDispositivoActivity.this, "Nenhum dispositivo liberado", "Atenção", null);
                            return;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiberaDispositivoActivity.this);
                        builder.setTitle("Excluir Dispositivos");
                        builder.setIcon(android.R.drawable.ic_menu_delete);
                        // By the time Fechar is tapped, alertDialog has been reassigned to this
                        // list dialog, so the dialog closes itself.
                        builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                        View v = getLayoutInflater().inflate(R.layout.model_deletar_dispositivos, null);
                        Button btnExcluir = v.findViewById(R.id.btnExcluir);
                        spDispositivos = v.findViewById(R.id.spDispositivos);


                        ArrayList<String> arDispositivos = new ArrayList<>();

                        // Spinner items are built in the same order as the JSON array, so a
                        // spinner position also indexes dispositivos to find the record's id.
                        for(int z = 0; z < dispositivos.size(); z++){
                            arDispositivos.add(dispositivos.get(z).getAsJsonObject().get("numero_serie").getAsString());
                        }
                        String[] from = new String[]{"numero_serie"};
                        int[] to = new int[]{android.R.id.text1};
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(LiberaDispositivoActivity.this, android.R.layout.simple_list_item_1, arDispositivos);
                        spDispositivos.setAdapter(adapter);

                        btnExcluir.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty spinner reports a negative position, and in that case
                                // nothing is sent.
                                if(spDispositivos.getSelectedItemPosition() < 0){
                                    return;
                                }
                                // The server deletes by the record's id, not by the serial number
                                // shown in the spinner.
                                String idDispositivo = dispositivos.get(spDispositivos.getSelectedItemPosition()).getAsJsonObject().get("id").getAsString();
                                Ion.with(LiberaDispositivoActivity.this)
                                        .load(ipServer + getString(R.string.excluir_liberacao))
                                        .setTimeout(20000)
                                        .setBodyParameter("idLiberacao", idDispositivo)
                                        .asJsonObject(Charset.forName("utf-8"))
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject jsonObject) {
                                                if(e != null){
                                                    if(e.getClass().toString().contains("TimeoutException")){
                                                        Util.msgError(LiberaDispositivoActivity.this, "Tempo limite de espera estourado, tente novamente mais tarde." ,"Atenção");
                                                    }
                                                    else {
                                                        Util.msgError(LiberaDispositivoActivity.this, e.toString(), "Atenção");
                                                    }
                                                    return;
                                                }
                                                if(jsonObject == null){
                                                    Util.msgError(LiberaDispositivoActivity.this, "Erro desconhecido tente novamente mais tarde" ,"Atenção");
                                                    return;
                                                }
                                                if(jsonObject.get("error") != null && "1".equals(jsonObject.get("error").getAsString())){
                                                    Util.msgError(LiberaDispositivoActivity.this, jsonObject.get("msg").getAsString() ,"Atenção");
                                                    return;
                                                }
                                                // On success, the entry at the same index is removed
                                                // from both lists so they stay aligned, and the
                                                // adapter then refreshes the spinner. The dialog
                                                // stays open for further deletions.
                                                dispositivos.remove(spDispositivos.getSelectedItemPosition());
                                                arDispositivos.remove(spDispositivos.getSelectedItemPosition());
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(LiberaDispositivoActivity.this, "Dispositivo excluído", Toast.LENGTH_LONG).show();
                                            }
                                        });

                            }
                        });

                        builder.setView(v);
                        // The list dialog takes the wait dialog's place in the shared field.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });


    }
}
