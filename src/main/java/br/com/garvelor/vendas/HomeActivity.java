/*
 * Serves as the app's home menu. On creation it opens the local SQLite database, loads the
 * configured seller, the device release record and the general config, fills the company and
 * greeting labels, and starts the catalog, purchase-forecast and seasonality screens when their
 * tables have rows. It then reads the block flag and asks the server for the software version; if
 * the server's version is not newer, it sends pending orders. Each menu handler first checks the
 * novaVersao and usuarioBloqueado flags. Backup copies the database file to Download, zips it and
 * emails it, while restore copies that file back after a typed confirmation code. The conexao and
 * dbSQLite fields are shared, and nearly every method reopens dbSQLite and closes it again in its
 * own finally block.
 */
package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.PrevCompraDAO;
import br.com.ellemex.DAO.RelSazonalidadeDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.ItensRecompraAdapter;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.relatorios.RelPrevCompraActivity;
import br.com.garvelor.relatorios.RelatoriosActivity;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;
import br.com.garvelor.util.XMLPedido;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.AuthenticationFailedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeActivity extends AppCompatActivity {
    private CatalogoDAO catalogoDAO;
    private Button btnOruc;
    private TextView txvAmbiente, txvVersaoApk, txvSaudacao;
    /**
     * Base URL for every server call, chosen in onCreate: the cloud IP from the config when it is
     * not empty, otherwise the path_servidor_mysql string resource. It stays empty until onCreate
     * reaches that step.
     */
    private String ipServer = "";
    private Conexao conexao;
    /**
     * Shared database handle. onCreate, the click handlers, both AsyncTasks and the network
     * callbacks all reassign it, and each closes it in its own finally, so no method may keep
     * using a handle obtained by another.
     */
    private SQLiteDatabase dbSQLite;
    private String nomeVendedor;

    /**
     * Set to true only by the VerificaNovaVersao callback when the server reports a higher
     * version. Until that asynchronous response arrives it stays false, so the menu handlers let
     * the user through.
     */
    private boolean novaVersao;
    private LiberaDispositivo liberaDispositivo;
    private ConfigGeralDAO configGeralDAO;
    private ImageButton buttonBack;
    /**
     * True when the user's vendaOnline field is exactly "S". It controls the budget button's tag
     * in onCreate and the launch of OrucIntegracaoActivity in onClienteOrucClick.
     */
    private boolean vendaOfLine;
    private AlertDialog alertDialog;
    /**
     * Holds the first confirmation dialog of the restore flow. The separate alertDialog field is
     * reassigned by the backup confirmation, the restore code dialog and the exit confirmation, so
     * it always refers to the dialog opened last.
     */
    private AlertDialog alertResturaBackup = null;
    private String currentDBPath;
    private String backupDBPath;
    /**
     * Code shown in the restore dialog, which the user must type back before restaurarBackupNew
     * runs.
     */
    private String captcha;
    /**
     * Filled by VerificaSistemaBloqueado from UsuarioDAO.getUserBlock. When true, the dashboard,
     * client, product and report handlers show an alert instead of navigating.
     */
    private boolean usuarioBloqueado;
    private UsuarioDAO usuarioDAO;
    private PedidoDAO pedidoDAO;
    /**
     * Orders loaded in onCreate with getPendentes. That step replaces a null result with an empty
     * list, so enviarPedidosPendentes can call isEmpty on it directly.
     */
    private List<PedidoBean> listaPedidosPendentesEnvio;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private Usuario user;
    private ConfigGeralDAO configDAO;
    private ConfigGeralBean configGeralBean;
    private PrevCompraDAO prevCompraDAO;
    private ImageBase64DAO imageBase64DAO;
    /**
     * Count of unviewed catalogs, taken once in onCreate. onCatalogoClick uses this cached value,
     * so it does not change while the activity lives.
     */
    private int qtdCatalogo;
    /**
     * Zero-based index of the order shown in the repurchase snackbar. The back and next buttons
     * move it, and carregarDadosRecompra reads it.
     */
    private int posicaoRecompra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.activity_home);
        btnOruc = findViewById(R.id.btnOruc);
        txvVersaoApk = findViewById(R.id.txvVersaoApk);
        txvSaudacao = findViewById(R.id.txvSaudacao);
        txvAmbiente = findViewById(R.id.txvAmbiente);
        buttonBack = findViewById(R.id.buttonBack);

        txvVersaoApk.setText("Versão: " + getString(R.string.string_versao));
        // Inicialmente não mostrar o botão "Voltar"
        buttonBack.setVisibility(View.GONE);


        try {
            // Opens the database that all DAOs below share. The finally at the end of this block
            // closes it even when one of the loads throws, so the DAO fields created here hold a
            // closed handle afterwards.
            conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();

            liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
            configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
            catalogoDAO = new CatalogoDAO(this, dbSQLite);
            pedidoDAO = new PedidoDAO(this, dbSQLite);
            configDAO = new ConfigGeralDAO(this, dbSQLite);
            usuarioDAO = new UsuarioDAO(this, dbSQLite);
            prevCompraDAO = new PrevCompraDAO(this, dbSQLite);

            // The seller id stored in the general config selects the user record. That user's
            // vendaOnline flag then decides the budget button state.
            user = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
            liberaDispositivo = liberaDispositivoDAO.getLiberacao();
            configGeralBean = configGeralDAO.getGeralBean();
            qtdCatalogo = catalogoDAO.GetQtdCatalogoNaoVisualizado();
            listaPedidosPendentesEnvio = pedidoDAO.getPendentes(this);

            // getPendentes may return null, so it is replaced with an empty list to keep later
            // isEmpty and for-each calls working.
            if (listaPedidosPendentesEnvio == null)
                listaPedidosPendentesEnvio = new ArrayList<>();

            //veririca usuario tem acesso a venda online
            vendaOfLine = "S".equals(user.getVendaOnline());

            //se for venda off line nao permitir fazer orucamento
            if (!vendaOfLine) {
                // Offline sellers get the budget button hidden and drawn in the disabled style.
                // Its tag becomes true, which onClienteOrucClick reads to return early.
                btnOruc.setVisibility(View.GONE);
                btnOruc.setTag(true);
                btnOruc.setBackground(getResources().getDrawable(R.drawable.fundo_desabilitado));
                btnOruc.setTextColor(getResources().getColor(R.color.light_gray));
                btnOruc.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_filme_light_gray), null, null);
            }

            // Sets the tag on both paths: false for online sellers and true otherwise. This means
            // onClienteOrucClick's Boolean cast never meets a missing tag.
            btnOruc.setTag(vendaOfLine ? false : true);

            // A non-empty cloud IP from the config takes precedence. Only an empty string falls
            // back to the server path in the string resources.
            if (!"".equals(configGeralBean.getIpServerNuvem())) {
                ipServer = configGeralBean.getIpServerNuvem();
            } else {
                ipServer = getString(R.string.path_servidor_mysql);
            }

            txvAmbiente.setText(liberaDispositivo.getNomeEmpresa());
            nomeVendedor = liberaDispositivo.getNomeVendedor();

            try {
                if (nomeVendedor != null) {
                    // Only the first word of the seller's name goes into the greeting: "Ana Maria
                    // Souza" becomes "Ana". If building the greeting throws, the label is cleared
                    // instead.
                    String[] arNomeVendedor = nomeVendedor.split(" ");
                    nomeVendedor = arNomeVendedor[0];
                    txvSaudacao.setText(Util.getSaudacao() + " e boas vendas " + nomeVendedor);
                }
            } catch (Exception e) {
                txvSaudacao.setText("");
            }

            // Each of the three checks below that holds starts its own activity, in the order
            // catalog, purchase forecast, seasonality. When more than one applies, the later one
            // opens on top of the earlier.
            if (catalogoDAO.GetQtdCatalogoNaoVisualizado() > 0) {
                Intent intent = new Intent(this, CatalogoActivity.class);
                startActivity(intent);
            }

            if (!prevCompraDAO.getAll().isEmpty()) {
                Intent intent = new Intent(this, RelPrevCompraActivity.class);
                startActivity(intent);
            }

            if (new RelSazonalidadeDAO(this, dbSQLite).getTotalRegistros() > 0) {
                startActivity(new Intent(this, RelSazonalidadeActivity.class));
            }

        } finally {
            dbSQLite.close();
        }

        // The block check runs synchronously first, so usuarioBloqueado is set before any click.
        // The version check only starts a request, and its result arrives later.
        VerificaSistemaBloqueado();
        VerificaNovaVersao();

        // When this activity was started with a "mensagens" extra, that extra is passed on
        // unchanged to ExibirMensagemActivity.
        if (getIntent().getSerializableExtra("mensagens") != null) {
            Intent i = new Intent(this, ExibirMensagemActivity.class);
            i.putExtra("mensagens", getIntent().getSerializableExtra("mensagens"));
            startActivity(i);
        }
    }

    /**
     * Every guarded menu handler follows the same order: a pending new version wins, then the
     * block flag, and only then does navigation happen. The update button opens the settings
     * screen with ATUALIZAR_SISTEMA set and finishes this activity.
     */
    public void btnDashBoardClick(View v) {

        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (this.usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a sua empresa", "Atenção!!", null);
            } else {
                Intent i = new Intent(HomeActivity.this, NewDashBoard.class);
                startActivity(i);
            }
        }
    }

    /**
     * Unlike the other guarded handlers, the update button here opens NovaVersaoActivity rather
     * than the settings screen. The client list is opened with INFO_CLIENTES set to true.
     */
    public void chamaCadCliente(View v) {

        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeActivity.this, NovaVersaoActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (this.usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
            } else {
                Intent c = new Intent(this, ListaClientesActivity.class);
                c.putExtra("INFO_CLIENTES", true);
                startActivity(c);
            }
        }
    }

    /**
     * Opens the product list when no update is pending and the user is not blocked.
     */
    public void onProdutoClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (this.usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
            } else {
                Intent intent = new Intent(this, ProdutosActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the reports menu under the same update and block checks as the other handlers.
     */
    public void onRelatorioClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            if (this.usuarioBloqueado) {
                Util.alertOk(this, "Sistema bloqueado entre em contato com a empresa", "Atenção!!", null);
            } else {
                Intent intent = new Intent(this, RelatoriosActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * This handler checks only for a pending update, not the block flag. The config is read and
     * its result discarded, and the database opened here is closed right after startActivity, so
     * ImportacaoActivity does not receive this handle.
     */
    public void onImportaDadosClick(View v) {
        if (novaVersao) {
            Util.mensagemExecute(this, "Existe uma nova versão, favor atualizar o sistema", "Atenção", "Atualizar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(HomeActivity.this, ConfiguracoesActivity.class);
                    i.putExtra("ATUALIZAR_SISTEMA", true);
                    startActivity(i);
                    finish();
                }
            });
        } else {
            Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();

            try {

                ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
                configGeralDAO.getGeralBean();

                Intent intent = new Intent(this, ImportacaoActivity.class);
                startActivity(intent);

            } finally {
                dbSQLite.close();
            }
        }
    }

    /**
     * Uses the count cached in onCreate. When it is zero, a toast is shown instead of opening the
     * catalog.
     */
    public void onCatalogoClick(View v) {
        if (qtdCatalogo > 0) {
            Intent intent = new Intent(this, CatalogoActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Nenhum catálogo disponível", Toast.LENGTH_LONG).show();
        }
    }

    public void onConfiguracaoClick(View v) {
        Intent intent = new Intent(this, ConfiguracoesActivity.class);
        startActivity(intent);
    }


    /**
     * Request code that onRequestPermissionsResult matches to decide whether to resume the backup
     * after the permission prompt.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private AlertDialog dialogPermission;

    /**
     * Returns true when the query yields a cursor with at least one row. A null cursor or zero
     * rows gives false, and the cursor is closed before returning.
     */
    private boolean hasMedia(Uri uri) {
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        boolean hasMedia = false;
        if (c != null) {
            if (c.getCount() > 0) {
                hasMedia = true;
            }
            c.close();
        }
        return hasMedia;
    }
    /**
     * Backup ends by sending an email, so it is only offered when Util.VerificaConexao reports a
     * connection. The "yes" handler checks storage permission according to the Android version
     * before starting backupDados.
     */
    public void onBackupClick(View v) {
        if (Util.VerificaConexao(this)) {
            alertDialog = Util.MessageConfirmDlg(this, "Backup", "Confirma executar backup?", "Sim?", "Não", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //checa se está no android 11 ou superior
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On Android 11 and later, the app needs all-files access. Without it, an
                        // info dialog opens the all-files-access settings screen for the package
                        // and the handler returns without a backup. That dialog's button closes
                        // both dialogs.
                        if (!Environment.isExternalStorageManager()) {
                            int permissionCheck = ActivityCompat.checkSelfPermission(HomeActivity.this, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                dialogPermission = Util.msgInfo(HomeActivity.this, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.", "Conceder permissão", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:br.com.garvelor.vendasti")));
                                        alertDialog.dismiss();
                                        dialogPermission.dismiss();

                                    }
                                });

                                return;
                            }
                        }
                    }

                    //se for android menor que 11
                    if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.R) {

                        int permission = ActivityCompat.checkSelfPermission(HomeActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                dialogPermission = Util.msgInfo(HomeActivity.this, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.", "Permissão de armazenamento", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent myIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", HomeActivity.this.getPackageName(), null);
                                        intent.setData(uri);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        startActivity(intent);
                                        dialogPermission.dismiss();
                                    }
                                });

                            } else {
                                ActivityCompat.requestPermissions(HomeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                            }
                            alertDialog.dismiss();
                            return;
                        }
                    }


                    // Reached only when the storage checks for this Android version pass. The
                    // backup runs asynchronously, so the dialog closes while it is still in
                    // progress.
                    backupDados();
                    alertDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_LONG).show();
        }
    }

    public void onRestauraBackup(View v) {
        // Restore has two steps. This confirmation opens a second dialog with a random code, and
        // restaurarBackupNew runs only when the typed code matches the one displayed.
        alertResturaBackup = Util.MessageConfirmDlg(this, "Restaurar Backup", "Confirma restaurar backup, todos os pedidos do dispositivo serão excluídos?", "Sim?", "Não", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater li = LayoutInflater.from(HomeActivity.this);
                View promptsView = li.inflate(R.layout.model_restaurar_backup, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        HomeActivity.this);
                alertDialogBuilder.setView(promptsView);

                View header = LayoutInflater.from(HomeActivity.this).inflate(R.layout.model_dialog_header, null);
                ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
                TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);

                imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(HomeActivity.this, android.R.drawable.ic_menu_save));
                txvHeaderTitle.setText("Voltar backup");
                alertDialogBuilder.setCustomTitle(header);

                final TextView txvCaptcha = promptsView.findViewById(R.id.txvCaptcha);
                final TextView txtCaptcha = promptsView.findViewById(R.id.txtCaptcha);

                Button btnConfirmaCaptcha = promptsView.findViewById(R.id.btnConfirmaCaptcha);
                Button btnCancelaCaptcha = promptsView.findViewById(R.id.btnCancelaCaptcha);


                btnCancelaCaptcha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                btnConfirmaCaptcha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty entry only prompts for the code. Otherwise the trimmed
                        // displayed text and the trimmed typed text must be equal before the first
                        // dialog closes and the file copy runs.
                        if ("".equals(txtCaptcha.getText().toString()))
                            Util.mensagem(HomeActivity.this, "Favor informar o código", "Atenção");
                        else if (!txvCaptcha.getText().toString().trim().equals(txtCaptcha.getText().toString().trim())) {
                            Util.mensagem(HomeActivity.this, "O código digitado não confere com o código exibido", "Atenção");
                        } else {
                            alertResturaBackup.dismiss();
                            restaurarBackupNew();
                        }
                    }
                });

                // código de confirmação tirado de um número aleatório, sem o primeiro e o último caractere
                Random random = new Random();
                // The code is the text of a random int with its first and last characters removed.
                // For example, 1234567890 gives "23456789", and for a negative value the removed
                // first character is the minus sign.
                captcha = String.valueOf(random.nextInt());
                captcha = captcha.substring(1, captcha.length() - 1);
                txvCaptcha.setText(captcha);

                // From here on alertDialog refers to the code dialog, which is the one the cancel
                // button above dismisses.
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // The confirmation dialog closes only after the code dialog has been shown.
                alertResturaBackup.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertResturaBackup.dismiss();
            }
        });
    }

    private void restaurarBackupNew() {

        try {
            String dbName = Util.getDataBaseName(this);
            // The name is cut at its last dot, so "vendas.db" gives "vendas". The name must
            // contain a dot, because lastIndexOf returns -1 otherwise and substring then throws.
            String nome = dbName.substring(0, dbName.lastIndexOf("."));

            // The backup is expected at <external storage>/Download/<name>.db, the same file
            // backupDados writes.
            backupDBPath = Environment.getExternalStorageDirectory() + "/Download/" + nome + ".db";
            String pathDest = getDatabasePath(dbName).getPath();


            File fileBackup = new File(backupDBPath);
            // When the backup file is missing, the method stops with an info message and leaves
            // the database file untouched.
            if (!fileBackup.exists()) {
                Util.msgInfo(this, "Arquivo de backup não localizado", "Restaurar backup");
                return;
            }


            File fileDbDest = new File(pathDest);


            FileChannel src = new FileInputStream(fileBackup).getChannel();
            // Opening a FileOutputStream truncates the live database file, and the transfer then
            // writes the backup's src.size() bytes from offset 0. The result is that the whole
            // file is replaced on the UI thread.
            FileChannel dst = new FileOutputStream(fileDbDest).getChannel();
            dst.transferFrom(src, 0, src.size());

            src.close();
            dst.close();

            Util.msgInfo(this, "Backup recuperado com sucesso", "Atenção");

        } catch (IOException e) {
            // An IOException while opening or copying ends in an error dialog that includes the
            // exception message.
            Util.msgError(this, "Falha no backup " + e.getMessage(), "Atenção");
        }
    }


    public void onVideoAjudaClick(View v) {
        startActivity(new Intent(this, VideosAjudaActivity.class));
    }

    public void onClienteOrucClick(View v) {

        // The tag set in onCreate is true for sellers without online access, so a click does
        // nothing for them.
        if ((Boolean) v.getTag() == true) {
            return;
        }

        Conexao conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();
        UsuarioDAO usuarioDAO = new UsuarioDAO(this, dbSQLite);
        liberaDispositivoDAO = new LiberaDispositivoDAO(this, dbSQLite);
        configGeralDAO = new ConfigGeralDAO(this, dbSQLite);

        // The vendaOnline flag is read again from the database, so a change since onCreate affects
        // whether OrucIntegracaoActivity opens below.
        vendaOfLine = "S".equals(usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getVendaOnline());

        // With no synced users, an alert is shown, the handle is closed and the handler returns
        // before reading any server data.
        if (usuarioDAO.getAll().isEmpty()) {

            Util.alertOk(this, "Nenhum usuário sincronizado", "Atenção", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dbSQLite.close();
            return;
        }

        String pathServer = "";

        if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())) {
            pathServer = configGeralDAO.getGeralBean().getIpServerNuvem();
        } else
            pathServer = getString(R.string.path_servidor_mysql);

        String ambiente = liberaDispositivoDAO.getLiberacao().getApelido();
        int vendedor = configGeralDAO.getGeralBean().getVendedor();
        int empresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();

        dbSQLite.close();

        // Reached only after dbSQLite has been closed. The online flag decides between opening the
        // budget integration screen and a toast.
        if (vendaOfLine) {
            Intent intent = new Intent(this, OrucIntegracaoActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Menu não habilitado para este vendedor", Toast.LENGTH_LONG).show();
        }

    }

    public void onSairClick(View v) {
        // "Yes" finishes the activity and then closes the dialog, while "no" only closes it.
        alertDialog = Util.MessageConfirmDlg(this, "Sair do sistema", "Confirma sair do sistema?", "Sim?", "Não", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                alertDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void backupDados() {
        // Runs the backup in three phases. onPreExecute, on the UI thread, shows a non-cancelable
        // progress dialog and opens the database and DAOs. doInBackground copies, zips and emails
        // the file and returns "OK" or an error text, and onPostExecute shows the outcome. Most
        // Element fields declared above are not used by the methods below.
        new AsyncTask<String, Integer, String>() {
            private Document doc;
            private Element tagPedidos;
            private Element tagPedido;
            private Element tagNumPedido;
            private Element idPedido;
            private Element dataPedido;
            private Element hora;
            private Element totBruto;
            private Element desconto;
            private Element totLiquido;
            private Element vendedor;
            private Element cliente;
            private Element formaPagto;
            private Element status;
            private Element fpagto;
            private Element prevEntrega;
            private Element qtdePecas;
            private Element tipoDesconto;
            private Element obs;
            private Element nitem;
            private Element codProd;
            private Element codBarra;
            private Element obsItem;
            private Element descricao;
            private Element quantidade;
            private Element unitario;
            private Element total;
            private NumberFormat decimalFormat;
            private SimpleDateFormat dateFormat;
            private SimpleDateFormat horaFormat;
            private Element tagItem;
            private Element tagIens;
            private Element tabPreco;
            private Element empresa;
            private Element tagDuplicata;
            private Element ndup;
            private Element dtVencto;
            private Element vlParcela;
            private Element pComissao;
            private Element vComissao;
            private Element vCredito;
            private Element grade;
            private Element tagGrade;
            private Element corGrade;
            private Element tamanhoGrade;
            private Element qtdeGrade;
            private Element unitGrade;
            private Element totGrade;
            private ItemGradePedidoDAO itemGradePedidoDAO;
            private List<ItemGradePedido> grades;
            private Conexao conexao;
            private PedidoDAO pedidoDAO;
            private int numPedidos;
            private List<PedidoBean> pedidos;
            private Element loteEnvio;
            private Element tagLiberacao;
            private Element idLiberacao;
            private Element statusLiberacao;
            private Element idVendedorLiberacao;
            private Element nomeVendedorLiberacao;
            private ConfigGeralDAO configGeralDAO;
            private Element tagConfiguracoes;
            private Element tagIdConfig;
            private Element tagLoginConfig;
            private Element tagPathServidor;
            private Element tagVendedor;
            private Element tagDtUltImportacao;
            private Element tagLote;
            private Element tagTabPreco;
            private Element tagVlMinimoPedido;
            private Element tagVlMinimoParcBoleto;
            private Element tagPadraoPesqCli;
            private Element tagRamoAtividade;
            private Element tagIpServidor;
            private Element tagMetaVendas;
            private Element tagModoImportacao;
            private ConfigGeralBean configGeralBean;
            private Element tagIpServerNuvem;
            private Element cpfLiberacao;
            private Element cnpjLiberacao;
            private Element hashLiberacao;
            private Element empresaLiberacao;
            private DocumentBuilder db;
            private DocumentBuilderFactory dbf;
            private Element tagParcelamento;
            private ProgressDialog pgBar;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {

                    pgBar = new ProgressDialog(HomeActivity.this);
                    pgBar.setTitle("Backup de dados");

                    pgBar.setMax(100);
                    pgBar.setProgress(0);
                    pgBar.setIcon(R.drawable.backup);
                    pgBar.setCancelable(false);
                    pgBar.setMessage("Aguarde o backup dos dados");
                    pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pgBar.setProgress(0);
                    pgBar.show();

                    conexao = new Conexao(HomeActivity.this, Util.getDataBaseName(HomeActivity.this), null, Util.getVersaoDB());
                    dbSQLite = conexao.getReadableDatabase();

                    pedidoDAO = new PedidoDAO(HomeActivity.this, dbSQLite);
                    usuarioDAO = new UsuarioDAO(HomeActivity.this, dbSQLite);
                    configGeralDAO = new ConfigGeralDAO(HomeActivity.this, dbSQLite);
                    itemGradePedidoDAO = new ItemGradePedidoDAO(HomeActivity.this, dbSQLite);
                    liberaDispositivoDAO = new LiberaDispositivoDAO(HomeActivity.this, dbSQLite);

                    // Order count and the full order list are loaded on the UI thread, before
                    // doInBackground starts.
                    numPedidos = pedidoDAO.getCount();

                    pedidos = pedidoDAO.getTodosPedidos(HomeActivity.this);

                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    horaFormat = new SimpleDateFormat("hh:mm:ss");
                    decimalFormat = NumberFormat.getNumberInstance();
                    decimalFormat.setGroupingUsed(false);

                    configGeralBean = configGeralDAO.getGeralBean();
                } catch (Exception ex) {
                    // An exception here only shows an error dialog. execute continues, and
                    // doInBackground still runs afterwards.
                    Util.msgError(HomeActivity.this, "Erro backup " + ex.getMessage(), null);
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                Timer timer = new Timer();
                try {



                    // The timer's first run comes after 1 s and then every 5 s on its own thread.
                    // Each run raises the bar in steps of 20 until it reads 100: 20, 40, 60, 80,
                    // 100.
                    int delay = 1000; // delay de 1 seg.
                    int interval = 5000; // intervalo de 5 seg.

                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            int i = 0;
                            while (pgBar.getProgress() != 100) {
                                pgBar.setProgress(i + 20);
                                i = pgBar.getProgress();
                            }
                        }
                    }, delay, interval);

                    //fecha conexao principal e abre uma em modo escrita
                    dbSQLite.close();
                    dbSQLite = conexao.getWritableDatabase();

                    imageBase64DAO = new ImageBase64DAO(HomeActivity.this, dbSQLite);
                    // deleteAll runs before the file copy, so whatever it removes is absent from
                    // the backed-up file.
                    imageBase64DAO.deleteAll();

                    List<String> anexos = new ArrayList<>();

                    File sd = Environment.getExternalStorageDirectory();
                    File data = Environment.getDataDirectory();
                    String dbName = Util.getDataBaseName(HomeActivity.this);
                    String nome = dbName.substring(0, dbName.lastIndexOf("."));

                    // Without write access to external storage, no copy or zip is made and the
                    // email is sent with no attachment.
                    if (sd.canWrite()) {
                        currentDBPath = "/data/br.com.garvelor.vendasti/databases/" + nome + ".db";
                        backupDBPath = "/Download/" + nome + ".db";

                        File currentDB = getDatabasePath(dbName);
                        File backupDB = new File(sd, backupDBPath);

                        // The live file comes from getDatabasePath. Its copy in Download is
                        // compressed into Download/Pedidos.zip, followed by a 3 s pause before the
                        // zip is looked for.
                        if (currentDB.exists()) {
                            FileChannel src = new FileInputStream(currentDB).getChannel();
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                            Util.CompactarZIP(sd + backupDBPath, sd + "/Download/Pedidos.zip");
                            Thread.sleep(3000);
                        }
                    }

                    // The attachment is whatever Pedidos.zip exists at this moment, so a zip left
                    // from an earlier run is attached if the copy step was skipped.
                    if (sd.canWrite()) {

                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + "Pedidos.zip");

                        if (file.exists()) {
                            anexos.add(Environment.getExternalStorageDirectory() + "/Download/" + "Pedidos.zip");
                        }
                    }


                    // SMTP over port 465 with a secure connection. The sender name joins the
                    // user's name and the company id, so user "Ana" with id 42 gives "Ana -
                    // EMP-42".
                    ConfigEmail configEmail = new ConfigEmail();

                    configEmail.setHost("smtps.uhserver.com");
                    configEmail.setPorta(465);
                    configEmail.setPortaSocket(465);
                    configEmail.setUsuario("backup@empresa.example");
                    configEmail.setSenha("YOUR_SMTP_PASSWORD");
                    configEmail.setEnderecoEmail("backup@empresa.example");
                    configEmail.setNomeRemetente(user.getNome() + " - EMP-" + String.valueOf(liberaDispositivo.getIdClienteTi()));
                    configEmail.setConexaoSegura(true);

                    Mail mail = new Mail(configEmail, "contato@empresa.example", "Backup Mobile vendedor " + user.getNome(),
                            "Backup Mobile Empresa " + String.valueOf(liberaDispositivo.getIdClienteTi()) + " - Vendedor " +
                                    user.getNome(), anexos);

                    // Sets a fixed list of blind-copy recipients alongside the main recipient.
                    mail.setCco(new String[]{"backup@empresa.example", "usuario1@mail.example", "usuario2@empresa.example", "usuario3@mail.example", "usuario4@empresa.example"});

                    // Sends synchronously on the background thread. An authentication failure is
                    // caught separately so the user sees a distinct message.
                    mail.send();

                    return "OK";

                } catch (AuthenticationFailedException ex) {
                    return "Falha na autenticação " + ex.getMessage();
                } catch (Exception ex) {
                    return "Erro ao fazer backup " + ex.getMessage();
                } finally {
                    // The timer is cancelled and the writable handle closed on every path,
                    // including early error returns.
                    timer.cancel();
                    dbSQLite.close();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                pgBar.dismiss();
                // "OK" is the success sentinel; any other string returned by doInBackground is
                // shown as the error text.
                if ("OK".equals(s))
                    Util.mensagem(HomeActivity.this, "Backup realizado com sucesso", "Atenção");
                else
                    Util.mensagem(HomeActivity.this, s, "Atenção");
                super.onPostExecute(s);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Adds the published amount to the bar; the timer task sets the bar directly
                // instead.
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }

    private void restaurarBackup() {
        // Rebuilds orders, items, grade rows, device release and config from
        // Download/Backup-Pedidos.xml inside one database transaction. Existing orders, config and
        // grade rows are deleted first, but the transaction is marked successful only after
        // everything is inserted. A missing file, a failed order insert or any parse exception
        // therefore rolls the deletions back.
        new AsyncTask<String, Integer, String>() {
            private NodeList tagPedido;
            private DocumentBuilder db;
            private DocumentBuilderFactory dbf;
            private Document doc;
            private Conexao conexao;
            private int percentual;
            private PedidoDAO pedidoDAO;
            private ProgressDialog pgBar;
            private ItensPedidoDAO itemDAO;
            private ConfigGeralDAO configGeralDAO;
            private Calendar calendar;
            private ConfigGeralBean configGeralBean;
            private ItemGradePedidoDAO itemGradePedidoDAO;
            private Tamanho tamanho;
            private Cor cor;
            private ItemGradePedido itemGradePedido;

            @Override
            protected void onPreExecute() {
                pgBar = new ProgressDialog(HomeActivity.this);
                pgBar.setTitle("Backup de dados");
                pgBar.setMax(100);
                pgBar.setProgress(0);
                pgBar.setIcon(R.drawable.backup);
                pgBar.setCancelable(false);
                pgBar.setMessage("Aguarde o backup dos dados");
                pgBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pgBar.setProgress(0);
                pgBar.show();

                // DAOs are created on the UI thread and bound to this handle, which doInBackground
                // then uses for the transaction.
                conexao = new Conexao(HomeActivity.this, Util.getDataBaseName(HomeActivity.this), null, Util.getVersaoDB());
                dbSQLite = conexao.getReadableDatabase();

                pedidoDAO = new PedidoDAO(HomeActivity.this, dbSQLite);
                configGeralDAO = new ConfigGeralDAO(HomeActivity.this, dbSQLite);
                itemDAO = new ItensPedidoDAO(HomeActivity.this, dbSQLite);
                itemGradePedidoDAO = new ItemGradePedidoDAO(HomeActivity.this, dbSQLite);
                liberaDispositivoDAO = new LiberaDispositivoDAO(HomeActivity.this, dbSQLite);

                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... strings) {
                PedidoBean pedidoBean;
                ItensPedidoBean itemPedido;
                try {
                    dbf = DocumentBuilderFactory.newInstance();
                    db = dbf.newDocumentBuilder();

                    // The transaction starts before the deletes, so they take effect only if
                    // setTransactionSuccessful is reached.
                    dbSQLite.beginTransaction();

                    tamanho = new Tamanho();
                    cor = new Cor();

                    pedidoDAO.deleteAll();
                    configGeralDAO.delete();
                    itemGradePedidoDAO.deleteAll();

                    Timer timer = new Timer();


                    int delay = 1000; // delay de 1 seg.
                    int interval = 5000; // intervalo de 5 seg.

                    // Same progress loop as in backupDados: starting from 0, each run sets the bar
                    // to 20, 40, 60, 80 and then 100.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            int i = 0;
                            while (pgBar.getProgress() != 100) {
                                pgBar.setProgress(i + 20);
                                i = pgBar.getProgress();
                            }
                        }
                    }, delay, interval);

                    String arquivo = "/Download/Backup-Pedidos.xml";
                    File Farquivo = new File(Environment.getExternalStorageDirectory() + arquivo);

                    if (Farquivo.exists()) {
                        doc = db.parse(Farquivo);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                        Element raiz = doc.getDocumentElement();

                        tagPedido = raiz.getElementsByTagName("pedido");

                        for (int i = 0; i < tagPedido.getLength(); i++) {
                            Element pedido = (Element) tagPedido.item(i);

                            pedidoBean = new PedidoBean();
                            // The order keeps the id stored in the XML, so its items and grade
                            // rows below can refer back to it.
                            pedidoBean.set_ID(new Integer(getChildTagValue(pedido, "idPedido")));

                            calendar = new GregorianCalendar();

                            String sHora = getChildTagValue(pedido, "hora");
                            String sData = getChildTagValue(pedido, "data");

                            // The date is cut by fixed positions, expecting year-month-day with
                            // separators at characters 4 and 7. The month is reduced by one
                            // because Calendar months start at zero.
                            int ano = new Integer(sData.substring(0, 4));
                            int mes = new Integer(sData.substring(5, 7));
                            int dia = new Integer(sData.substring(8, 10));

                            // The time is cut by fixed positions: "14:05:30" gives hour 14, minute
                            // 5 and second 30. The same instant is then stored as both the order's
                            // date and its time.
                            calendar.set(ano, mes - 1, dia, new Integer(sHora.substring(0, 2)), new Integer(sHora.substring(3, 5)),
                                    new Integer(sHora.substring(6, 8)));
                            pedidoBean.setData(calendar.getTime());
                            pedidoBean.setHoras(calendar.getTime());

                            SimpleDateFormat sdfdHora = new SimpleDateFormat("HH:mm:ss");

                            // A missing tag makes getChildTagValue return null, and the Double or
                            // Integer constructor then throws. That exception ends the whole
                            // restore in the catch block, with a rollback.
                            pedidoBean.setTotal_bruto(new Double(getChildTagValue(pedido, "total_bruto")));
                            pedidoBean.setDesconto(new Double(getChildTagValue(pedido, "desconto")));
                            pedidoBean.setTotal_liquido(new Double(getChildTagValue(pedido, "total_liquido")));
                            pedidoBean.setVendedor(new Integer(getChildTagValue(pedido, "vendedor")));
                            pedidoBean.setCliente(new Integer(getChildTagValue(pedido, "cliente")));
                            pedidoBean.setStatus(getChildTagValue(pedido, "status"));
                            pedidoBean.setFpagto(new Integer(getChildTagValue(pedido, "fpagto")));
                            pedidoBean.setPrev_entrega(getChildTagValue(pedido, "previsao_entrega"));
                            pedidoBean.setQtde_pecas(new Integer(getChildTagValue(pedido, "qtdePecas")));
                            pedidoBean.setTipo_desconto(getChildTagValue(pedido, "tipoDesconto"));
                            pedidoBean.setObs(getChildTagValue(pedido, "obs"));
                            pedidoBean.setId_tab_preco(new Integer(getChildTagValue(pedido, "tabPreco")));
                            pedidoBean.setCodigo_empresa(new Integer(getChildTagValue(pedido, "empresa")));
                            pedidoBean.setFormaPagto(new Integer(getChildTagValue(pedido, "formaPagto")));
                            pedidoBean.setLoteEnvio(new Integer(getChildTagValue(pedido, "loteEnvio")));


                            // A failed order insert returns the DAO's last error. The finally
                            // block then ends the transaction without success, undoing all work so
                            // far.
                            if (!pedidoDAO.insert(pedidoBean)) {
                                return pedidoDAO.getLastError();
                            }

                            NodeList tagItens = pedido.getElementsByTagName("item");
                            for (int j = 0; j < tagItens.getLength(); j++) {
                                Element item = (Element) tagItens.item(j);
                                itemPedido = new ItensPedidoBean();
                                // Each item takes its order's id, which links the item to its
                                // order.
                                itemPedido.set_ID(pedidoBean.get_ID());
                                itemPedido.setNITEM(new Integer(getChildTagValue(item, "nitem")));
                                itemPedido.setCODPROD(new Integer(getChildTagValue(item, "codProd")));
                                itemPedido.setOBSITEM(getChildTagValue(item, "obsItem"));
                                itemPedido.setDESCRICAO(getChildTagValue(item, "descricao"));
                                itemPedido.setQTDE(new Double(getChildTagValue(item, "quantidade")));
                                itemPedido.setUNITARIO(new Double(getChildTagValue(item, "unitario")));
                                itemPedido.setTOTAL(new Double(getChildTagValue(item, "total")));
                                itemPedido.setCODBARRA(getChildTagValue(item, "codBarra"));

                                itemDAO.insert(itemPedido);

                                NodeList tagGrade = item.getElementsByTagName("gradeItem");
                                for (int h = 0; h < tagGrade.getLength(); h++) {
                                    Element grade = (Element) tagGrade.item(h);

                                    // Each grade row points at the single Cor and Tamanho objects
                                    // created before the loop, whose ids are overwritten for the
                                    // next row.
                                    itemGradePedido = new ItemGradePedido();
                                    itemGradePedido.setIdPedido(itemPedido.get_ID());
                                    itemGradePedido.setnItem(itemPedido.getNITEM());

                                    cor.setId(new Integer(getChildTagValue(grade, "cor")));
                                    itemGradePedido.setCor(cor);

                                    tamanho.setId(new Integer(getChildTagValue(grade, "tamanho")));
                                    itemGradePedido.setTamanho(tamanho);
                                    itemGradePedido.setProduto(itemPedido.getCODPROD());

                                    // Unlike the order fields, bad grade values do not abort the
                                    // restore. Quantity falls back to 1 and unit and total values
                                    // to 0.0, each logged under its own tag.
                                    try {
                                        itemGradePedido.setQtde(new Integer(getChildTagValue(grade, "quantidade")));
                                    } catch (Exception e) {
                                        Log.d("PEDIDO1", itemGradePedido.getIdPedido() + " - item " + itemPedido.getNITEM() + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());
                                        itemGradePedido.setQtde(1);
                                    }
                                    try {
                                        itemGradePedido.setValorUnitario(new Double(getChildTagValue(grade, "unitario")));
                                    } catch (Exception e) {
                                        Log.d("PEDIDO2", itemGradePedido.getIdPedido() + "");
                                        itemGradePedido.setValorUnitario(0.0);
                                    }
                                    try {
                                        itemGradePedido.setValorTotal(new Double(getChildTagValue(grade, "total")));
                                    } catch (Exception e) {
                                        Log.d("PEDIDO3", itemGradePedido.getIdPedido() + " - item " + itemPedido.getNITEM() + " - cor " + itemGradePedido.getCor() + " - tamanho " + itemGradePedido.getTamanho());

                                        itemGradePedido.setValorTotal(0.0);
                                    }

                                    itemGradePedidoDAO.insert(itemGradePedido);
                                }
                            }
                            // The threshold uses integer division before floor. With 250 orders,
                            // 251/100 is 2, so one progress step is published on every second
                            // order; below 99 orders the threshold is 0 and every order publishes.
                            if (percentual >= Math.floor((tagPedido.getLength() + 1) / 100)) {
                                publishProgress(1);
                                percentual = 0;
                            }

                            percentual++;
                        }
                        NodeList tagLiberacao = raiz.getElementsByTagName("liberacao");
                        // Release records from the file are inserted through the DAO created in
                        // onPreExecute. Unlike orders and config, no delete of existing release
                        // data runs first.
                        for (int i = 0; i < tagLiberacao.getLength(); i++) {
                            Element liberacao = (Element) tagLiberacao.item(i);

                            LiberaDispositivo liberaDispositivo = new LiberaDispositivo();
                            liberaDispositivo.setId(new Integer(getChildTagValue(liberacao, "id")));
                            liberaDispositivo.setIdClienteTi(new Integer(getChildTagValue(liberacao, "empresa")));
                            liberaDispositivo.setHash(getChildTagValue(liberacao, "hash"));
                            liberaDispositivo.setStatus(getChildTagValue(liberacao, "status"));
                            liberaDispositivo.setCpfVendedor(getChildTagValue(liberacao, "cpf"));
                            liberaDispositivo.setCnpjEmpresa(getChildTagValue(liberacao, "cnpj"));
                            liberaDispositivo.setIdVendedor(new Integer(getChildTagValue(liberacao, "idVendedor")));
                            liberaDispositivo.setNomeVendedor(getChildTagValue(liberacao, "nomeVendedor"));

                            liberaDispositivoDAO.insert(liberaDispositivo);
                        }

                        NodeList tagConfiguracao = raiz.getElementsByTagName("configuracao");
                        for (int i = 0; i < tagConfiguracao.getLength(); i++) {
                            Element configuracao = (Element) tagConfiguracao.item(i);

                            configGeralBean = new ConfigGeralBean();

                            configGeralBean.setId(new Integer(getChildTagValue(configuracao, "id")));
                            configGeralBean.setLogin(getChildTagValue(configuracao, "login"));
                            configGeralBean.setPath_servidor(getChildTagValue(configuracao, "pathServidor"));
                            configGeralBean.setVendedor(new Integer(getChildTagValue(configuracao, "vendedor")));
                            configGeralBean.setNum_pedido(new Integer(getChildTagValue(configuracao, "numPedido")));
                            calendar = new GregorianCalendar();

                            String sData = getChildTagValue(configuracao, "dtUltImportacao");

                            int ano = new Integer(sData.substring(0, 4));
                            int mes = new Integer(sData.substring(5, 7));
                            int dia = new Integer(sData.substring(8, 10));

                            // Only year, month and day are set, so the calendar keeps the current
                            // time of day in its hour, minute and second fields.
                            calendar.set(ano, mes - 1, dia);
                            configGeralBean.setDT_ULT_IMPORTACAO(calendar.getTime());
                            configGeralBean.setLote(new Integer(getChildTagValue(configuracao, "lote")));
                            configGeralBean.setTab_preco(new Integer(getChildTagValue(configuracao, "tabPreco")));
                            configGeralBean.setVl_minimo_pedido(new Double(getChildTagValue(configuracao, "vlMinimoPedido")));
                            configGeralBean.setVl_minimo_parcela_boleto(new Double(getChildTagValue(configuracao, "vlMinimoParcelaBoleto")));
                            configGeralBean.setPadraoPesquisaClientes(getChildTagValue(configuracao, "padraoPesqClientes"));
                            configGeralBean.setRamoAtividade(getChildTagValue(configuracao, "ramoAtividade"));
                            configGeralBean.setIpServidor(getChildTagValue(configuracao, "ipServidor"));
                            configGeralBean.setMetaVendas(new Double(getChildTagValue(configuracao, "metaVendas")));
                            configGeralBean.setModoImportacao(getChildTagValue(configuracao, "modoImportacao"));
                            configGeralBean.setIpServerNuvem(getChildTagValue(configuracao, "ipServerNuvem"));

                            configGeralDAO.insert(configGeralBean);
                        }

                        // The only point where the transaction is marked for commit; every other
                        // exit from the try leaves it to be rolled back.
                        dbSQLite.setTransactionSuccessful();
                        return "OK";
                    } else {
                        return "Nenhum arquivo de backup encontrado";
                    }
                } catch (Exception ex) {
                    return "Erro ao restaurar backup [" + ex.getMessage() + ex.getLocalizedMessage() + "] ";
                } finally {
                    // Always ends the transaction, committing only if setTransactionSuccessful ran
                    // before this point.
                    dbSQLite.endTransaction();
                }
            }

            @Override
            protected void onPostExecute(String s) {
                pgBar.dismiss();
                // Closes whichever dialog alertDialog refers to when the task finishes.
                alertDialog.dismiss();
                if ("OK".equals(s))
                    Util.mensagem(HomeActivity.this, "Backup restaurado", "Atenção");
                else
                    Util.mensagem(HomeActivity.this, s, "Atenção");
                super.onPostExecute(s);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                pgBar.incrementProgressBy(values[0]);
            }
        }.execute();
    }

    /**
     * getElementsByTagName searches all descendants, so the first match in document order is
     * returned, not just a direct child. For an item, "quantidade" would match a grade's value if
     * that gradeItem comes before the item's own tag. The method returns null when there is no
     * match.
     */
    public static String getChildTagValue(Element elem, String tagName) throws Exception {
        NodeList children = elem.getElementsByTagName(tagName);
        String result = null;

        if (children == null)
            return result;

        Element child = (Element) children.item(0);

        if (child == null)
            return result;

        return child.getTextContent();
    }


    private void VerificaNovaVersao() {
        // The server is asked only when there is a connection and the release record has a
        // positive id. In any other case the wireless settings screen opens, including when online
        // on a device not yet released.
        if (Util.VerificaConexao(this) && liberaDispositivo.getId() > 0) {
            Ion.with(this)
                    .load(ipServer + getString(R.string.buscar_versao_software))
                    .setBodyParameter("hash", liberaDispositivo.getHash())
                    .asJsonObject(Charset.forName("utf-8"))
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (result != null) {
                                // A response with no "error" key or a JSON null there counts as
                                // success. A null result, such as a network failure, is silently
                                // ignored.
                                if (result.get("error") == null || result.get("error").isJsonNull()) {
                                    if (!result.get("versao_software").isJsonNull()) {
                                        int versaoSoftwareNuvem = result.get("versao_software").getAsInt();

                                        // The server version is compared with the app_version
                                        // resource as integers: server 12 against app 11 sets
                                        // novaVersao. An equal or lower server version instead
                                        // triggers sending pending orders.
                                        if (versaoSoftwareNuvem > Integer.valueOf(getString(R.string.app_version))) {
                                            novaVersao = true;
                                        } else {
                                            //envia pedidos pedentes
                                            enviarPedidosPendentes(configGeralBean.getRamoAtividade());
                                        }
                                    }
                                } else {
                                    // On a server error, the local release data is deleted and the
                                    // server's "msg" is shown. The dialog's button then finishes
                                    // the activity.
                                    try {
                                        conexao = new Conexao(HomeActivity.this, Util.getDataBaseName(HomeActivity.this), null, Util.getVersaoDB());
                                        dbSQLite = conexao.getWritableDatabase();
                                        liberaDispositivoDAO = new LiberaDispositivoDAO(HomeActivity.this, dbSQLite);
                                        liberaDispositivoDAO.excluirDadosLiberacao();
                                    } finally {
                                        dbSQLite.close();
                                    }
                                    Util.alertOk(HomeActivity.this, result.get("msg").getAsString(), "Atenção", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                    });

        } else {
            //sem conexão ou dispositivo não liberado
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    private void enviarPedidosPendentes(String ramoAtividade) {
        String xml = "";
        // With no pending orders, nothing is sent and no request is made.
        if (!listaPedidosPendentesEnvio.isEmpty()) {
            try {
                conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
                dbSQLite = conexao.getReadableDatabase();

                // XMLPedido keeps its result in static state. getXml and getErro are therefore
                // read only after gerarXMLPedido has run, and the boolean flag is true when the
                // business type is "C".
                if (XMLPedido.gerarXMLPedido(this, listaPedidosPendentesEnvio, "C".equals(ramoAtividade), dbSQLite)) {
                    xml = XMLPedido.getXml();
                } else {
                    Util.mensagem(this, "Falha ao gerar XML " + XMLPedido.getErro(), "Atenção");
                    return;
                }
            } catch (Exception e) {
                Log.e("ERRO_PEDIDO", e.getMessage());
                return;
            } finally {
                dbSQLite.close();
            }

            // Posts the order XML together with the device nickname, app version, release hash,
            // company id and seller id as form fields, and expects a JSON reply.
            Ion.with(this)
                    .load(ipServer + getString(R.string.cadastrar_pedido))
                    .setBodyParameter("PEDIDO", xml)
                    .setBodyParameter("numeroSerie", liberaDispositivo.getApelido())
                    .setBodyParameter("versao",getString(R.string.app_version))
                    .setBodyParameter("hash", liberaDispositivo.getHash())
                    .setBodyParameter("empresa", String.valueOf(liberaDispositivo.getIdClienteTi()))
                    .setBodyParameter("idVendedor", String.valueOf(configGeralBean.getVendedor()))
                    .asJsonObject(StandardCharsets.UTF_8)
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                conexao = new Conexao(HomeActivity.this, Util.getDataBaseName(HomeActivity.this), null, Util.getVersaoDB());
                                dbSQLite = conexao.getWritableDatabase();
                                pedidoDAO = new PedidoDAO(HomeActivity.this, dbSQLite);
                                // On a transport exception its message is shown and no order
                                // status changes. Otherwise an "error" of "0" means success and
                                // anything else shows "msgError".
                                if (e != null) {
                                    Util.mensagem(HomeActivity.this, e.getMessage(), "Atencao");
                                } else {
                                    JsonObject obj = result.getAsJsonObject();
                                    if ("0".equals(obj.get("error").getAsString())) {
                                        for (PedidoBean pedido : listaPedidosPendentesEnvio) {
                                            // Each order is read again by id so that the update
                                            // writes the current stored row with only its status
                                            // changed to ENVIADO.
                                            PedidoBean pedidoBean = pedidoDAO.getPedido(pedido.get_ID());
                                            pedidoBean.setStatus("ENVIADO");
                                            pedidoDAO.update(pedidoBean);
                                        }
                                        Toast.makeText(HomeActivity.this, "Pedido(s) enviado(s) com sucesso", Toast.LENGTH_LONG).show();
                                    } else {
                                        Util.mensagem(HomeActivity.this, obj.get("msgError").getAsString(), "Atenção");
                                    }
                                }
                            } finally {
                                dbSQLite.close();
                            }
                        }
                    });
        }
    }

    /**
     * Opens its own writable handle, stores getUserBlock in usuarioBloqueado and returns the same
     * value, closing the handle in finally even if the DAO throws.
     */
    private boolean VerificaSistemaBloqueado() {
        conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
        dbSQLite = conexao.getWritableDatabase();

        try {
            usuarioDAO = new UsuarioDAO(this, dbSQLite);
            catalogoDAO = new CatalogoDAO(this, dbSQLite);

            usuarioBloqueado = usuarioDAO.getUserBlock();
            return usuarioBloqueado;
        } finally {
            dbSQLite.close();
        }
    }

    /**
     * Serializes a DOM document to indented XML text, writes that text to standard output, and
     * returns it.
     */
    private String converter(Document document) throws TransformerException {

        Transformer transformer = TransformerFactory.newInstance()
                .newTransformer();

        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        StreamResult result = new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(document);
        transformer.transform(source, result);

        Writer writer = result.getWriter();
        String xmlString = writer.toString();
        System.out.append(xmlString);

        return xmlString;
    }

    /**
     * Builds two orders with fixed values and shows them in an indefinite snackbar whose content
     * is replaced by the model_dados_recompra layout. The position resets to 0 so the first order
     * is shown first.
     */
    private void ExibirDadosRecompra(View v) {
        List<PedidoBean> pedidos = new ArrayList<>();
        posicaoRecompra = 0;

        PedidoBean pedidoBean = new PedidoBean();
        pedidoBean.set_ID(1025);
        pedidoBean.setData(new Date());
        pedidoBean.setCliente(5207);
        pedidoBean.setTotal_bruto(1500.00);
        pedidoBean.setDesconto(0.0);
        pedidoBean.setTotal_liquido(1500.00);
        pedidoBean.setQtde_pecas(8);
        pedidoBean.setNumNF(12548);
        pedidoBean.setStatus("Faturado");
        pedidoBean.setId_tab_preco(10);

        ItensPedidoBean item = new ItensPedidoBean();
        item.set_ID(1025);
        item.setCODPROD(100);
        item.setDESCRICAO("Fuba Ideal saco 50kg");
        item.setNITEM(1);
        item.setQTDE(10.0);
        item.setUNITARIO(100.00);
        item.setTOTAL(1000.0);
        item.setOBSITEM("Não mandar na cor Preta");

        // The list receives the same item object twelve times, so all twelve rows share one
        // instance.
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidoBean.getItensPedidoBean().add(item);
        pedidos.add(pedidoBean);

        pedidoBean = new PedidoBean();
        pedidoBean.set_ID(1050);
        pedidoBean.setData(new Date());
        pedidoBean.setCliente(5207);
        pedidoBean.setTotal_bruto(1500.00);
        pedidoBean.setDesconto(0.0);
        pedidoBean.setTotal_liquido(1500.00);
        pedidoBean.setQtde_pecas(8);
        pedidoBean.setNumNF(556854);
        pedidoBean.setStatus("Não Faturado");
        pedidoBean.setId_tab_preco(10);

        ItensPedidoBean item1 = new ItensPedidoBean();
        item1.set_ID(1025);
        item1.setCODPROD(100);
        item1.setDESCRICAO("Fuba Ideal saco 50kg");
        item1.setNITEM(1);
        item1.setQTDE(10.0);
        item1.setUNITARIO(100.00);
        item1.setTOTAL(1000.0);
        item1.setOBSITEM("Não mandar na cor Preta");

        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidoBean.getItensPedidoBean().add(item1);
        pedidos.add(pedidoBean);

        View body = LayoutInflater.from(HomeActivity.this).inflate(R.layout.model_dados_recompra, null);
        final Snackbar snackbar = Snackbar.make(HomeActivity.this, v, "Dados de recompra", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        layout.setBackgroundColor(android.R.color.transparent);
        layout.addView(body);

        carregarDadosRecompra(snackbar, pedidos, body);

        snackbar.show();

    }

    /**
     * Fills the snackbar body for the order at posicaoRecompra. The back and next buttons call
     * this method again to redraw, and each call replaces the listeners with new ones over the
     * same list and body.
     */
    private void carregarDadosRecompra(Snackbar snackbar, List<PedidoBean> pedidosList, View body) {
        final TextView txvNomeCliente = (TextView) body.findViewById(R.id.txvNomeCliente);
        final TextView txvNumPedido = (TextView) body.findViewById(R.id.txvNumPedido);
        final TextView txvDataPedido = (TextView) body.findViewById(R.id.txvDataPedido);
        final TextView txvQtdItens = (TextView) body.findViewById(R.id.txvQtdItens);
        final TextView txvValorPedido = (TextView) body.findViewById(R.id.txvValorPedido);
        final TextView txvStatusPedido = (TextView) body.findViewById(R.id.txvStatusPedido);
        final TextView txvNumNFPedido = (TextView) body.findViewById(R.id.txvNumNFPedido);
        final TextView txvPageFeed = (TextView) body.findViewById(R.id.txvPageFeed);
        final TextView txvCondPagamento = (TextView) body.findViewById(R.id.txvCondPagamento);
        final TextView txvTabPreco = (TextView) body.findViewById(R.id.txvTabPreco);
        final ListView listViewItens = (ListView) body.findViewById(R.id.listViewItens);
        ImageButton btnCloseModal = (ImageButton) body.findViewById(R.id.btnCloseModal);
        ImageButton btnBackRecompra = (ImageButton) body.findViewById(R.id.btnBackRecompra);
        ImageButton btnNextRecompra = (ImageButton) body.findViewById(R.id.btnNextRecompra);

        // Page label is one-based: position 0 of a two-order list shows "1/2".
        txvPageFeed.setText(String.valueOf(posicaoRecompra + 1) + "/" + String.valueOf(pedidosList.size()));

        btnCloseModal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        btnBackRecompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posicaoRecompra > 0) {
                    posicaoRecompra--;
                    carregarDadosRecompra(snackbar, pedidosList, body);
                }
            }
        });

        btnNextRecompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward only while another order remains. With two orders, next goes from
                // 0 to 1, and a further press is ignored.
                if (posicaoRecompra + 1 < pedidosList.size()) {
                    posicaoRecompra++;
                    carregarDadosRecompra(snackbar, pedidosList, body);
                }
            }
        });


        try {
            // Reopens a handle from the conexao field, so a Conexao must already have been created
            // by onCreate or another method. The client name comes from the database, while
            // payment terms and price table are fixed text.
            dbSQLite = conexao.getReadableDatabase();

            ClienteDAO clienteDAO = new ClienteDAO(this, dbSQLite);
            txvNomeCliente.setText(clienteDAO.getById(pedidosList.get(posicaoRecompra).getCliente()).getNome());
            txvNumPedido.setText("Pedido: " + String.valueOf(pedidosList.get(posicaoRecompra).get_ID()));
            txvDataPedido.setText("Data: " + Util.dateToStrPt(pedidosList.get(posicaoRecompra).getData()));
            txvQtdItens.setText("Itens: " + String.valueOf(pedidosList.get(posicaoRecompra).getQtde_pecas()));
            txvValorPedido.setText("Valor: " + Util.formatFloat("0.00", pedidosList.get(posicaoRecompra).getTotal_liquido(), false));
            txvStatusPedido.setText("Status: " + pedidosList.get(posicaoRecompra).getStatus());
            txvNumNFPedido.setText("NF: " + String.valueOf(pedidosList.get(posicaoRecompra).getNumNF()));
            txvCondPagamento.setText("Cond. Pagto: Boleto");
            txvTabPreco.setText("Tab. Preço: 30/60/90/120");
            listViewItens.setAdapter(new ItensRecompraAdapter(this, pedidosList.get(posicaoRecompra).getItensPedidoBean()));
        } finally {
            dbSQLite.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the backup's request code is handled. Every grant result must be PERMISSION_GRANTED
        // to start backupDados; an empty result array leaves the flag true, so the backup starts
        // in that case too.
        if(requestCode == PERMISSION_REQUEST_CODE){
            boolean isPermissionGranted = true;
            for(int result:  grantResults){
                if(result != PackageManager.PERMISSION_GRANTED){
                    isPermissionGranted = false;
                    break;
                }

            }
            if(isPermissionGranted) {
                 backupDados();
            }else{
                Util.msgInfo(this, "Você precisa permitir o aplicativo acessar todas as permissões para gravar dados no seu dispositivo. Tente novamente.", "Atenção");

            }
        }
    }
}
