/*
 * Static helpers whose only shared state is two Gson instances built once when the class loads.
 * Most database helpers work on the caller's open SQLiteDatabase and leave it open; the printing
 * path and marcarEnviado close only the connections they open themselves. An order takes its
 * number from getNumPedido, which atualizaNumPedido then records. geraParcelamento rebuilds the
 * order's instalments from the fpagto day offsets, and enviarPedidosPendentes posts each order's
 * XML asynchronously, with marcarEnviado changing the status when the server accepts it. Server
 * JSON goes through objetos and hand-mapped keys, or through lista and GSON by field name.
 */
package br.com.garvelor.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NotificationCompat;

import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ImageProdutoDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.bean.CidadeBean;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ClienteFpagto;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.bean.DescontoProgressivoBean;
import br.com.garvelor.bean.DetalheCliNovo;
import br.com.garvelor.bean.DetalheTicketCli;
import br.com.garvelor.bean.DetalheTicketFat;
import br.com.garvelor.bean.DetalheTicketVe;
import br.com.garvelor.bean.Devolucao;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.Equipe;
import br.com.garvelor.bean.FaltaDevBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.Imagem;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.Kit;
import br.com.garvelor.bean.KitItens;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.Parametros;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.PrevCompraBean;
import br.com.garvelor.bean.ProdTabPrecoBean;
import br.com.garvelor.bean.RelSazonalidade;
import br.com.garvelor.bean.RotaBean;
import br.com.garvelor.bean.SugestaoCompraBean;
import br.com.garvelor.bean.TabPrecoFPagto;
import br.com.garvelor.bean.TabelaPrecoCliente;
import br.com.garvelor.bean.VendEquipe;
import br.com.garvelor.bean.VendaEquipeBean;
import br.com.garvelor.bean.VideoAjuda;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.ItensDebito;
import br.com.garvelor.cadastros.Parcelamento;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.repositorio.Repositorio;
import br.com.garvelor.vendas.EditaMensagemActivity;
import br.com.garvelor.vendas.PrincipalActivity;
import br.com.garvelor.vendas.R;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Shared helpers of the app: database name and version, local storage (SharedPreferences file
 * "LocalStorage"), dialogs and messages, formatting and parsing of values, dates and documents,
 * order numbering and instalments, the backups kept across a database upgrade, the conversion of
 * the server's JSON arrays into the beans, and the upload of pending orders.
 */
public class Util {

    /**
     * PERMISSAO_OK and PERMISSAO_NEGADA hold the same numbers as the platform constants named
     * beside them, so a result can be compared with either.
     */
    public static final int PERMISSAO_OK = 0;        // PackageManager.PERMISSION_GRANTED
    public static final int PERMISSAO_NEGADA = -1;   // PackageManager.PERMISSION_DENIED
    public static final int WRITE_EXTERNAL_STORAGE = 112;
    public static final int LANCAR_GRADE = 2001;
    public static final int REL_PEDIDOS_EDITAR = 2002;

    /**
     * Fallback file when the application object holds no company database name; DB_EMPRESAS is a
     * separate file, returned by getDbNameEmpresa.
     */
    private static final String DB_PADRAO = "Vendas.db";
    private static final String DB_EMPRESAS = "Empresas.db";
    /**
     * One preferences file, opened in private mode, backs every GravarDadosLocalStorage and
     * Get*LocalStorage call below.
     */
    private static final String LOCAL_STORAGE = "LocalStorage";
    /**
     * Built once and shared by FormatarValor and formatFloat, so both use a comma for decimals and
     * a dot for thousands.
     */
    private static final Locale PT_BR = new Locale("pt", "BR");

    /*=========================================================================
        BANCO DE DADOS
    =========================================================================*/

    /** Database of the company chosen at login (kept in the Repositorio app object), else Vendas.db. */
    public static String getDataBaseName(Context contexto) {
        // The application context is checked because only it can be the Repositorio object; an
        // Activity passed in would never pass the instanceof test.
        Context app = contexto.getApplicationContext();
        if (app instanceof Repositorio) {
            String dbName = ((Repositorio) app).getDbName();
            // A blank name counts as unset, so a name made only of spaces also falls back to
            // Vendas.db.
            if (dbName != null && !dbName.trim().isEmpty()) {
                return dbName;
            }
        }
        return DB_PADRAO;
    }

    public static int getVersaoDB() {
        // Each Conexao opened in this class receives this number. A value above the one stored in
        // the database file is what makes SQLiteOpenHelper run its upgrade step.
        return 1;
    }

    /** Separate database that lists the released companies (ClienteTi rows). */
    public static String getDbNameEmpresa() {
        return DB_EMPRESAS;
    }

    public static int getVersaoDBEmpresa() {
        return 1;
    }

    /*=========================================================================
        LOCAL STORAGE (SharedPreferences "LocalStorage")
    =========================================================================*/

    private static SharedPreferences localStorage(Context contexto) {
        // Looked up on every call; Android caches SharedPreferences per file name, so repeated
        // calls work on the same in-memory map.
        return contexto.getSharedPreferences(LOCAL_STORAGE, Context.MODE_PRIVATE);
    }

    public static void GravarDadosLocalStorage(Context contexto, String chave, String valor) {
        // apply() writes to disk in the background and returns at once; a read right after still
        // sees the new value, because the in-memory map is updated first.
        localStorage(contexto).edit().putString(chave, valor).apply();
    }

    public static void GravarDadosLocalStorage(Context contexto, String chave, int valor) {
        localStorage(contexto).edit().putInt(chave, valor).apply();
    }

    public static void GravarDadosLocalStorage(Context contexto, String chave, float valor) {
        localStorage(contexto).edit().putFloat(chave, valor).apply();
    }

    public static void GravarDadosLocalStorage(Context contexto, String chave, boolean valor) {
        localStorage(contexto).edit().putBoolean(chave, valor).apply();
    }

    public static boolean isKeyLocalStorage(Context contexto, String chave) {
        // True for a key stored with any type, including a stored empty string.
        return localStorage(contexto).contains(chave);
    }

    /** A key written once as int and once as float (e.g. receberGeral) is read as a number either way. */
    public static int GetIntLocalStorage(Context contexto, String chave) {
        // getAll() is read instead of getInt, so a value of another type gives 0 instead of a
        // ClassCastException; a stored float 2.9 reads as 2, with the fraction cut off.
        Object valor = localStorage(contexto).getAll().get(chave);
        return valor instanceof Number ? ((Number) valor).intValue() : 0;
    }

    public static float GetFloatLocalStorage(Context contexto, String chave) {
        // A stored int is widened, so 5 reads as 5.0; a missing key or a stored string gives 0.
        Object valor = localStorage(contexto).getAll().get(chave);
        return valor instanceof Number ? ((Number) valor).floatValue() : 0f;
    }

    public static boolean GetBooleanLocalStorage(Context contexto, String chave) {
        Object valor = localStorage(contexto).getAll().get(chave);
        // Only a stored boolean counts; a missing key, or the string "true", gives false.
        return valor instanceof Boolean && (Boolean) valor;
    }

    public static String GetStringLocalStorage(Context contexto, String chave) {
        Object valor = localStorage(contexto).getAll().get(chave);
        // Any stored type is turned into text, so an int 3 reads as "3"; only a missing key gives
        // the empty string.
        return valor == null ? "" : String.valueOf(valor);
    }

    /*=========================================================================
        DIALOGOS E MENSAGENS
    =========================================================================*/

    private static AlertDialog aviso(Context contexto, String mensagem, String titulo, int icone,
                                     String textoBotao, DialogInterface.OnClickListener acao, boolean cancelavel) {
        // Shared by the one-button messages. A null acao still closes the dialog, because an
        // AlertDialog button dismisses the dialog after any click.
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle(titulo).setMessage(mensagem).setIcon(icone).setCancelable(cancelavel);
        builder.setPositiveButton(textoBotao, acao);
        // show() creates and displays the dialog in one step, so callers get back a dialog that is
        // already visible.
        return builder.show();
    }

    /**
     * Dialog whose buttons run View.OnClickListeners. The dialog is not closed by the buttons
     * themselves: the listeners dismiss it. A null listener just closes it.
     */
    private static AlertDialog dialogo(Context contexto, String titulo, String mensagem, int icone, boolean cancelavel,
                                       String textoSim, View.OnClickListener sim, String textoNao, View.OnClickListener nao) {
        // The buttons are added with null listeners and wired after show(), because getButton
        // returns them only once the dialog is shown. A View.OnClickListener set straight on the
        // button replaces the handler that would dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
        builder.setTitle(titulo).setMessage(mensagem).setIcon(icone).setCancelable(cancelavel);
        builder.setPositiveButton(textoSim, null);
        // With no negative text, no second button is added; the null check in ligarBotao covers a
        // button that getButton does not find.
        if (textoNao != null) {
            builder.setNegativeButton(textoNao, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        ligarBotao(dialog, AlertDialog.BUTTON_POSITIVE, sim);
        ligarBotao(dialog, AlertDialog.BUTTON_NEGATIVE, nao);
        return dialog;
    }

    private static void ligarBotao(final AlertDialog dialog, int qual, View.OnClickListener acao) {
        Button botao = dialog.getButton(qual);
        if (botao != null) {
            botao.setOnClickListener(acao != null ? acao : v -> dialog.dismiss());
        }
    }

    public static void mensagem(Context contexto, String mensagem, String titulo) {
        // mensagem and msgInfo show the same info dialog; msgError and msgWarning share the alert
        // icon and differ only in name.
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_info, "OK", null, true);
    }

    public static void msgError(Context contexto, String mensagem, String titulo) {
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_alert, "OK", null, true);
    }

    public static void msgWarning(Context contexto, String mensagem, String titulo) {
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_alert, "OK", null, true);
    }

    public static void msgInfo(Context contexto, String mensagem, String titulo) {
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_info, "OK", null, true);
    }

    public static AlertDialog msgInfo(Context contexto, String mensagem, String titulo, View.OnClickListener ok) {
        // Cancelable, so Back closes the dialog without running ok.
        return dialogo(contexto, titulo, mensagem, android.R.drawable.ic_dialog_info, true, "OK", ok, null, null);
    }

    /** Like msgInfo, but the dialog cannot be cancelled: only its OK button closes it. */
    public static AlertDialog msgInfoBlock(Context contexto, String mensagem, String titulo, View.OnClickListener ok) {
        return dialogo(contexto, titulo, mensagem, android.R.drawable.ic_dialog_alert, false, "OK", ok, null, null);
    }

    public static void alertOk(Context contexto, String mensagem, String titulo, DialogInterface.OnClickListener ok) {
        // Not cancelable, so the OK button is the only way out; ok runs when it is given.
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_info, "OK", ok, false);
    }

    public static void mensagemExecute(Context contexto, String mensagem, String titulo, String textoBotao,
                                       DialogInterface.OnClickListener acao) {
        // Same as alertOk, with button text chosen by the caller.
        aviso(contexto, mensagem, titulo, android.R.drawable.ic_dialog_info, textoBotao, acao, false);
    }

    public static void msgConfirm(Context contexto, String mensagem, DialogInterface.OnClickListener sim) {
        // Passes a null listener for Não, so that button only closes the dialog.
        msgConfirmSimNao(contexto, mensagem, sim, null);
    }

    public static void msgConfirmSimNao(Context contexto, String mensagem, DialogInterface.OnClickListener sim,
                                        DialogInterface.OnClickListener nao) {
        // Not cancelable, so the user has to pick Sim or Não; either button closes the dialog,
        // whether or not a listener is given.
        new AlertDialog.Builder(contexto).setTitle("Confirmação").setMessage(mensagem)
                .setIcon(android.R.drawable.ic_dialog_info).setCancelable(false)
                .setPositiveButton("Sim", sim).setNegativeButton("Não", nao).show();
    }

    public static AlertDialog Confirm(Context contexto, String titulo, String mensagem, View.OnClickListener sim,
                                      View.OnClickListener nao) {
        // Unlike msgConfirmSimNao, the listeners here are View.OnClickListeners, so each one must
        // dismiss the returned dialog itself or the dialog stays open.
        return dialogo(contexto, titulo, mensagem, android.R.drawable.ic_dialog_info, false, "Sim", sim, "Não", nao);
    }

    public static AlertDialog MessageConfirmDlg(Context contexto, String titulo, String mensagem, String textoSim,
                                                String textoNao, View.OnClickListener sim, View.OnClickListener nao) {
        // Same contract as Confirm, with button labels chosen by the caller; a null textoNao
        // leaves out the negative button.
        return dialogo(contexto, titulo, mensagem, android.R.drawable.ic_dialog_info, false, textoSim, sim, textoNao, nao);
    }

    /** A spinner with a message; the dialog is created but not shown, callers show and dismiss it. */
    public static AlertDialog Loading(Context contexto, String mensagem) {
        // The layout is built in code, so no layout resource is needed: a vertical stack of a
        // spinner and, when the message is not empty, a white text.
        LinearLayout layout = new LinearLayout(contexto);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(contexto));
        if (mensagem != null && !mensagem.isEmpty()) {
            TextView texto = new TextView(contexto);
            texto.setText(mensagem);
            texto.setTextColor(Color.WHITE);
            layout.addView(texto);
        }
        // Not cancelable, so Back cannot close it; the caller has to dismiss it when its work
        // ends.
        return new AlertDialog.Builder(contexto).setView(layout).setCancelable(false).create();
    }

    public static void ToastMessageInfo(Context contexto, String mensagem, int duracao) {
        // duracao goes straight to Toast, so callers pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(contexto, mensagem, duracao).show();
    }

    /** Shows a hint as a popup placed with the given Gravity; a tap on it closes it. */
    public static void MostrarDica(Context contexto, final View ancora, String texto, final int gravidade) {
        TextView dica = new TextView(contexto);
        dica.setText(texto);
        dica.setPadding(30, 30, 30, 30);
        dica.setTextColor(Color.WHITE);
        dica.setBackgroundColor(0xEE303030);
        final PopupWindow popup = new PopupWindow(dica, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        dica.setOnClickListener(v -> popup.dismiss());
        // Showing the popup is posted to the anchor's queue, so it runs after the anchor is
        // attached. If the window is already gone, showAtLocation throws, and the error is only
        // logged.
        ancora.post(() -> {
            try {
                popup.showAtLocation(ancora, gravidade, 0, 0);
            } catch (RuntimeException e) {
                Log.e("MOSTRAR_DICA", String.valueOf(e.getMessage()));
            }
        });
    }

    public static void showNotification(Context contexto, String titulo, String texto) {
        // Without a notification service nothing is shown and no error is raised.
        NotificationManager manager = (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // From API 26 on, a notification needs a channel. Creating the "vendas" id again does not
        // add a second channel, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("vendas", "Vendas", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notificacao = new NotificationCompat.Builder(contexto, "vendas")
                .setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle(titulo)
                .setContentText(texto).setAutoCancel(true).build();
        // The id comes from the clock, so each call posts a separate notification instead of
        // replacing the last one; the modulo keeps the value within int range.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), notificacao);
    }

    /*=========================================================================
        TELA E TECLADO
    =========================================================================*/

    public static void setConfigActionBar(ActionBar actionBar, Context contexto, boolean voltar, String titulo, String subtitulo) {
        // A screen without an action bar passes null and is left as it is.
        if (actionBar == null) {
            return;
        }
        // voltar drives both the up arrow and the home button, so the two are always enabled or
        // disabled together.
        actionBar.setDisplayHomeAsUpEnabled(voltar);
        actionBar.setHomeButtonEnabled(voltar);
        actionBar.setTitle(titulo);
        actionBar.setSubtitle(subtitulo);
    }

    public static DisplayMetrics getTamanhoTela(Context contexto) {
        // Logs the size on every call; the returned object is the resources' own metrics, in
        // pixels.
        DisplayMetrics metrics = contexto.getResources().getDisplayMetrics();
        Log.d("TAMANHO_TELA", metrics.widthPixels + "x" + metrics.heightPixels);
        return metrics;
    }

    /** Makes a ListView inside a scrolling layout as tall as all its rows plus the given extra. */
    public static void setTamanhoAdapter(ListAdapter adapter, ListView listView, int extra) {
        int altura = 0;
        // Before the first layout the list has no width yet; the screen width bounds the rows then.
        int larguraLista = listView.getWidth() > 0 ? listView.getWidth()
                : listView.getResources().getDisplayMetrics().widthPixels;
        // AT_MOST lets a row be narrower than the list but never wider, so wrapped text is
        // measured at the width it will really have.
        int largura = View.MeasureSpec.makeMeasureSpec(larguraLista, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for each item, since no recycled view is passed to getView.
            View item = adapter.getView(i, null, listView);
            // UNSPECIFIED height lets each row report its full natural height.
            item.measure(largura, View.MeasureSpec.UNSPECIFIED);
            altura += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list not yet attached to a parent may have no params; new ones are made so the height
        // can still be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Dividers sit only between rows, hence count - 1. For example, 3 rows of 100 px, a 2 px
        // divider and extra 10 give 300 + 4 + 10 = 314; an empty adapter gives just extra.
        params.height = altura + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
        listView.setLayoutParams(params);
    }

    public static SpannableString setTextoSublinhado(String texto) {
        // A null text yields an empty span string instead of an exception.
        SpannableString sublinhado = new SpannableString(texto == null ? "" : texto);
        sublinhado.setSpan(new UnderlineSpan(), 0, sublinhado.length(), 0);
        return sublinhado;
    }

    public static void mostrarTeclado(View campo, Context contexto) {
        // Focus is requested first, because showSoftInput acts on the view that holds input focus.
        campo.requestFocus();
        InputMethodManager imm = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(campo, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void ocultarTeclado(View campo, Context contexto) {
        // Hiding goes through the view's window token, so any view in the same window works; a
        // view not attached to a window has no token, and nothing is hidden.
        InputMethodManager imm = (InputMethodManager) contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(campo.getWindowToken(), 0);
        }
    }

    /*=========================================================================
        DISPOSITIVO
    =========================================================================*/

    public static boolean VerificaConexao(Context contexto) {
        // Checks only that a network is active and connected, not that any server can be reached.
        ConnectivityManager cm = (ConnectivityManager) contexto.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm != null ? cm.getActiveNetworkInfo() : null;
        return rede != null && rede.isConnected();
    }

    public static boolean VerificarStatusGPS(Context contexto) {
        LocationManager lm = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; location from the network alone gives false.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The device's own id (Settings.Secure.ANDROID_ID), "" when it has none. */
    public static String getNumeroSerie(Context contexto) {
        String id = Settings.Secure.getString(contexto.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /*=========================================================================
        FORMATACAO DE VALORES
    =========================================================================*/

    /** Brazilian currency text without the symbol, e.g. 1234.5 gives "1.234,50". */
    public static String FormatarValor(double valor) {
        // A new DecimalFormat is made on each call because the class is not thread-safe. Negative
        // values keep their sign, e.g. -0.5 gives "-0,50".
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(PT_BR)).format(valor);
    }

    /** Formats with a DecimalFormat mask; brasileiro uses a decimal comma ("12,50"), else a dot ("12.50"). */
    public static String formatFloat(String mascara, double valor, boolean brasileiro) {
        // For example, the mask "#,##0.00" with 1234.5 gives "1.234,50" with brasileiro and
        // "1,234.50" without; the printed order passes false, so its columns always use a dot.
        return new DecimalFormat(mascara, new DecimalFormatSymbols(brasileiro ? PT_BR : Locale.US)).format(valor);
    }

    public static double arredondar(double valor) {
        // Two decimals, half up: 2.675 gives 2.68.
        return arredondar(valor, 2, 0);
    }

    /** Rounds to casas decimals: modo 1 rounds half down, any other modo half up (4.005 gives 4.01). */
    public static double arredondar(double valor, int casas, int modo) {
        // NaN and infinities have no BigDecimal form, so they are returned unchanged.
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return valor;
        }
        RoundingMode arredondamento = modo == 1 ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP;
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 4.005 is rounded
        // as written and not as its nearest binary value. With HALF_DOWN, 4.005 gives 4.00.
        return BigDecimal.valueOf(valor).setScale(casas, arredondamento).doubleValue();
    }

    /** Cuts to two decimals without rounding, e.g. 33.339 gives 33.33. */
    public static double truncar(double valor) {
        // Unlike arredondar, this turns NaN and infinities into 0.
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return 0;
        }
        // RoundingMode.DOWN cuts toward zero, so -33.339 gives -33.33.
        return BigDecimal.valueOf(valor).setScale(2, RoundingMode.DOWN).doubleValue();
    }

    /** Left-pads the text with the character up to the size, e.g. ("12.50", " ", 7) gives "  12.50". */
    public static String replicate(String texto, String caractere, int tamanho) {
        // A null text counts as empty; a text already at or over the size is returned unchanged
        // and never cut.
        StringBuilder sb = new StringBuilder(texto == null ? "" : texto);
        // Inserting at 0 pads on the left. A caractere longer than one char can overshoot the
        // size: ("5", "ab", 4) gives "ab5" and then "abab5".
        while (sb.length() < tamanho) {
            sb.insert(0, caractere);
        }
        return sb.toString();
    }

    public static String PadLeft(Object valor, int tamanho) {
        // Zero-pads the value's text: PadLeft(42, 5) gives "00042".
        return replicate(String.valueOf(valor), "0", tamanho);
    }

    public static String somenteNumeros(String texto) {
        // \D removes everything but the digits 0-9, so "12.345-678" gives "12345678".
        return texto == null ? "" : texto.replaceAll("\\D", "");
    }

    public static String removerAcentos(String texto) {
        if (texto == null) {
            return "";
        }
        // NFD splits each accented letter into a base letter plus a combining mark, which \p{M}
        // then removes, so "ação" becomes "acao".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String toUTF8(String texto) {
        return texto == null ? "" : new String(texto.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    private static String mascara(String numeros, String mascara) {
        // Each # takes the next digit in order and any other char is copied as is, e.g. "12345678"
        // with "#####-###" gives "12345-678". Callers check the digit count first, because a mask
        // with more # than digits would read past the string.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            sb.append(c == '#' ? numeros.charAt(i++) : c);
        }
        return sb.toString();
    }

    public static String formataFone(String fone) {
        String n = somenteNumeros(fone);
        // Ten digits get an area code plus an 8-digit number, eight digits get just the number;
        // any other length returns the input unchanged, with null as "".
        if (n.length() == 10) return mascara(n, "(##) ####-####");
        if (n.length() == 8) return mascara(n, "####-####");
        return fone == null ? "" : fone;
    }

    public static String formataCelular(String celular) {
        String n = somenteNumeros(celular);
        // Eleven or nine digits get the mobile mask; other lengths go on to formataFone, so a
        // ten-digit landline still gets its mask.
        if (n.length() == 11) return mascara(n, "(##) #####-####");
        if (n.length() == 9) return mascara(n, "#####-####");
        return formataFone(celular);
    }

    public static String formatCPF(String cpf) {
        String n = somenteNumeros(cpf);
        // Only the digits are used, so input that already has the mask comes back the same; a text
        // without exactly 11 digits is returned unchanged.
        return n.length() == 11 ? mascara(n, "###.###.###-##") : (cpf == null ? "" : cpf);
    }

    public static String formatCNPJ(String cnpj) {
        String n = somenteNumeros(cnpj);
        // Input that is already masked gives the same text again, since only its 14 digits are
        // used.
        return n.length() == 14 ? mascara(n, "##.###.###/####-##") : (cnpj == null ? "" : cnpj);
    }

    public static String formatCEP(String cep) {
        String n = somenteNumeros(cep);
        return n.length() == 8 ? mascara(n, "#####-###") : (cep == null ? "" : cep);
    }

    public static boolean isCPF(String cpf) {
        String n = somenteNumeros(cpf);
        // Runs of one repeated digit are rejected first. They would pass the check-digit test
        // (eleven 1s yield check digits 1 and 1) but are not accepted here.
        if (n.length() != 11 || n.matches("(\\d)\\1{10}")) {
            return false;
        }
        // The first check digit is computed over 9 digits and compared with position 9; the second
        // is computed over 10 digits, which include the first check digit, and compared with
        // position 10.
        return digitoCPF(n, 9) == n.charAt(9) - '0' && digitoCPF(n, 10) == n.charAt(10) - '0';
    }

    private static int digitoCPF(String n, int qtd) {
        // Weights fall from qtd + 1 down to 2. For 111444777 with qtd 9 the sum is 162; 162 % 11 =
        // 8 and 11 - 8 gives 3. A result of 10 or 11 becomes 0.
        int soma = 0;
        for (int i = 0; i < qtd; i++) {
            soma += (n.charAt(i) - '0') * (qtd + 1 - i);
        }
        int resto = 11 - soma % 11;
        return resto >= 10 ? 0 : resto;
    }

    public static boolean isCNPJ(String cnpj) {
        String n = somenteNumeros(cnpj);
        // Same rejection of one repeated digit as isCPF, over 14 digits.
        if (n.length() != 14 || n.matches("(\\d)\\1{13}")) {
            return false;
        }
        // The check digits sit at positions 12 and 13; the second one is computed over the first
        // 12 digits plus the first check digit.
        return digitoCNPJ(n, 12) == n.charAt(12) - '0' && digitoCNPJ(n, 13) == n.charAt(13) - '0';
    }

    private static int digitoCNPJ(String n, int qtd) {
        // The substring picks the weights: qtd 12 drops the leading 6 and uses
        // 5,4,3,2,9,8,7,6,5,4,3,2, while qtd 13 uses all thirteen, starting from 6.
        String pesos = "6543298765432".substring(13 - qtd);
        int soma = 0;
        for (int i = 0; i < qtd; i++) {
            soma += (n.charAt(i) - '0') * (pesos.charAt(i) - '0');
        }
        // A remainder of 0 or 1 gives digit 0; any other remainder gives 11 minus it, so remainder
        // 7 gives 4.
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    public static boolean validarEmail(String email) {
        // The text is trimmed first. \w allows letters, digits and underscore, and the domain must
        // have at least one dot, so a host name without a dot fails.
        return email != null && email.trim().matches("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static ArrayList<String> getEstadosBrasileiros() {
        // Returns a new list that can be changed on each call. Index 0 is the literal "UF",
        // followed by the 27 two-letter codes in the order written.
        return new ArrayList<>(Arrays.asList("UF", "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA",
                "MT", "MS", "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"));
    }

    /*=========================================================================
        DATAS
    =========================================================================*/

    /** Format of the dates stored in the database (yyyy-MM-dd). */
    public static SimpleDateFormat getFormatoData() {
        // A fresh formatter on each call, because SimpleDateFormat keeps mutable state and is not
        // thread-safe; Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static Date getDataAtual() {
        return new Date();
    }

    private static String formatar(Date data, String formato) {
        // A null date gives null instead of text, so callers that store the result must allow
        // null.
        return data == null ? null : new SimpleDateFormat(formato, Locale.US).format(data);
    }

    /** yyyy-MM-dd, the format of the database and of the dates sent to the server; null stays null. */
    public static String dateToStr(Date data) {
        return formatar(data, "yyyy-MM-dd");
    }

    public static String dateToStrPt(Date data) {
        return formatar(data, "dd/MM/yyyy");
    }

    public static String dateTimeToStr(Date data) {
        return formatar(data, "dd/MM/yyyy HH:mm:ss");
    }

    public static String dateTimeToStrBd(Date data) {
        // Same fields as dateTimeToStr but with the year first, so the text sorts in time order;
        // strtDateTimeToDate reads this form back.
        return formatar(data, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(Date data) {
        // 24-hour clock, so an afternoon time such as 14:05 stays "14:05".
        return formatar(data, "HH:mm");
    }

    /** Parses text with the given pattern; null when the text is empty or does not match. */
    public static Date StringToDate(String texto, String formato) {
        // Null or blank text returns null before any parse is tried.
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formato, Locale.US);
            // Strict parsing rejects fields out of range, such as month 13 or day 32, instead of
            // rolling them into the next month.
            sdf.setLenient(false);
            // parse(String) stops where the pattern ends, so text after the date, such as a time,
            // is ignored.
            return sdf.parse(texto.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads yyyy-MM-dd (anything after the date is ignored) or dd/MM/yyyy. */
    public static Date strToDate(String texto) {
        // yyyy-MM-dd is tried first; text in dd/MM/yyyy fails at the first '/' and is read by the
        // second pattern.
        Date data = StringToDate(texto, "yyyy-MM-dd");
        return data != null ? data : StringToDate(texto, "dd/MM/yyyy");
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" (also with a T), or a date without time. */
    public static Date strtDateTimeToDate(String texto) {
        // Replacing T first lets ISO-style text with a T between date and time match. Text holding
        // only a date fails here, goes to strToDate and gets the time 00:00.
        Date data = StringToDate(texto == null ? null : texto.replace('T', ' '), "yyyy-MM-dd HH:mm:ss");
        return data != null ? data : strToDate(texto);
    }

    private static long inicioDoDia(Date data) {
        // Uses the device's default time zone, so the day starts at local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole days from dataInicial to dataFinal (negative when dataFinal comes first). */
    public static int DifDias(Date dataInicial, Date dataFinal) {
        if (dataInicial == null || dataFinal == null) {
            return 0;
        }
        // Both dates are moved to midnight, so the hour of day does not count, and rounding
        // absorbs the 23- or 25-hour days around daylight-saving changes. For example, 10:00 on
        // day 2 to 08:00 on day 5 of the same month gives 3.
        return (int) Math.round((inicioDoDia(dataFinal) - inicioDoDia(dataInicial)) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Days from today to the date: positive in the future, 0 today, negative in the past. */
    public static long DifDataDays(Calendar data) {
        // The current time of day is ignored, because DifDias compares midnights.
        return data == null ? 0 : DifDias(new Date(), data.getTime());
    }

    public static int GetQtdDiasMes(int mes, int ano) {
        Calendar c = Calendar.getInstance();
        // clear() removes the current time fields, so only the year, the month and day 1 are set
        // before the month's length is asked for. mes is 1-based, so 2 gives 29 in a leap year.
        c.clear();
        c.set(ano, mes - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Short weekday name for a Calendar.DAY_OF_WEEK value (1 = Sunday). */
    public static String GetNomeDiaSemana(int diaSemana) {
        String[] dias = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sab"};
        // A value outside 1..7 returns "" instead of throwing.
        return diaSemana >= 1 && diaSemana <= 7 ? dias[diaSemana - 1] : "";
    }

    /** Month name for 1 (Janeiro) to 12 (Dezembro). */
    public static String getNomeMes(int mes) {
        String[] meses = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
                "Setembro", "Outubro", "Novembro", "Dezembro"};
        // A month outside 1..12 gives "", which JsonArrayToMetaVendasList then stores as the month
        // name.
        return mes >= 1 && mes <= 12 ? meses[mes - 1] : "";
    }

    public static String getSaudacao() {
        // By the device clock, hours 0-11 give Bom dia, 12-17 Boa tarde and 18-23 Boa noite.
        int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hora < 12 ? "Bom dia" : (hora < 18 ? "Boa tarde" : "Boa noite");
    }

    /*=========================================================================
        ARQUIVOS, IMAGENS E TEXTO
    =========================================================================*/

    /** Zips one file into arquivoZip; a failure is only logged and leaves no zip behind. */
    public static void CompactarZIP(String arquivo, String arquivoZip) {
        // Only one entry is written, named after the source file without its folders.
        File origem = new File(arquivo);
        // Both streams are try resources, so they are closed before the catch block runs, and the
        // half-written zip can then be deleted.
        try (FileInputStream in = new FileInputStream(origem);
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivoZip))) {
            zip.putNextEntry(new ZipEntry(origem.getName()));
            byte[] buffer = new byte[8192];
            int lidos;
            // Copied in 8 KB chunks, so a large file is never loaded whole.
            while ((lidos = in.read(buffer)) > 0) {
                zip.write(buffer, 0, lidos);
            }
            zip.closeEntry();
        } catch (IOException e) {
            new File(arquivoZip).delete();
            Log.e("COMPACTAR_ZIP", String.valueOf(e.getMessage()));
        }
    }

    public static String MD5(String texto) {
        try {
            // Hashes the text's UTF-8 bytes; a null text raises NullPointerException.
            byte[] hash = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x restores the leading zeros that
            // BigInteger drops, so the result is always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this branch only rethrows the checked exception
            // as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String BitmapToBase64(Bitmap imagem) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // JPEG at quality 90, so transparency is lost and the image is compressed again on every
        // call.
        imagem.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        // NO_WRAP keeps the output on one line, without the line breaks the default encoder
        // inserts.
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP);
    }

    /** Writes a base64 image to a temporary file and returns its path ("" on failure). */
    public static String Base64toFile(String base64) {
        try {
            // createTempFile picks a unique name in the temporary directory, so one call never
            // overwrites another's file.
            File arquivo = File.createTempFile("img", ".jpg");
            try (FileOutputStream saida = new FileOutputStream(arquivo)) {
                // A malformed base64 string makes decode throw IllegalArgumentException, which the
                // catch below turns into "".
                saida.write(Base64.decode(base64, Base64.DEFAULT));
            }
            return arquivo.getPath();
        } catch (IOException | IllegalArgumentException e) {
            Log.e("BASE64_FILE", String.valueOf(e.getMessage()));
            return "";
        }
    }

    /** The map as a JSON object, the body HttpReq.Post sends. */
    public static String MapToString(Map<?, ?> parametros) {
        return new Gson().toJson(parametros);
    }

    /** Images recorded for the product (ImageProdutoDAO) whose file exists; relative paths are read from diretorio. */
    public static List<String> getFilesAsString(Context contexto, String diretorio, int idProduto) {
        List<String> arquivos = new ArrayList<>();
        try {
            // The DAO works on the current company's database; a RuntimeException while reading is
            // logged, and the paths found up to then are returned.
            ImageProdutoDAO dao = new ImageProdutoDAO(contexto, getDataBaseName(contexto), null, getVersaoDB());
            for (String caminho : dao.getImagensByProduto(idProduto)) {
                File arquivo = new File(caminho);
                if (!arquivo.isAbsolute()) {
                    arquivo = new File(diretorio, caminho);
                }
                // Paths whose file no longer exists are skipped, so the list can be shorter than
                // the DAO's.
                if (arquivo.exists()) {
                    arquivos.add(arquivo.getPath());
                }
            }
        } catch (RuntimeException e) {
            Log.e("GALERIA", String.valueOf(e.getMessage()));
        }
        return arquivos;
    }

    public static List<Bitmap> getFiles(Context contexto, String diretorio, int idProduto) {
        List<Bitmap> imagens = new ArrayList<>();
        for (String caminho : getFilesAsString(contexto, diretorio, idProduto)) {
            // decodeFile returns null for a file it cannot read as an image; such files are
            // skipped, so positions may not match the list from getFilesAsString.
            Bitmap imagem = BitmapFactory.decodeFile(caminho);
            if (imagem != null) {
                imagens.add(imagem);
            }
        }
        return imagens;
    }

    /** Order numbers found in the server's reply to ConsultaPedidoAND. */
    public static List<Integer> formataListaPedidos(String xml) {
        List<Integer> lista = new ArrayList<>();
        // Tags are replaced by spaces first, so digits inside element or attribute names are not
        // taken and neighbouring values stay apart: "<n>12</n><n>7</n>" gives [12, 7].
        Matcher numeros = Pattern.compile("\\d+").matcher(xml == null ? "" : xml.replaceAll("<[^>]*>", " "));
        while (numeros.find()) {
            lista.add(Integer.valueOf(numeros.group()));
        }
        return lista;
    }

    public static boolean pesquisaPedidonaLista(int idPedido, List<Integer> lista) {
        // contains receives the int boxed as an Integer, so it compares values, not positions.
        return lista != null && lista.contains(idPedido);
    }

    /*=========================================================================
        CONFIGURACAO, PEDIDOS E PARCELAS
    =========================================================================*/

    private static ConfigGeralBean config(Context contexto, SQLiteDatabase db) {
        // Each call builds a DAO and reads the config row again, so getVendedor and getLote each
        // query anew.
        return new ConfigGeralDAO(contexto, db).getGeralBean();
    }

    public static int getVendedor(Context contexto, SQLiteDatabase db) {
        return config(contexto, db).getVendedor();
    }

    public static int getLote(Context contexto, SQLiteDatabase db) {
        return config(contexto, db).getLote();
    }

    /** Days since the last import (config_geral.DT_ULT_IMPORTACAO). */
    public static long getNumDiasImport(Context contexto, SQLiteDatabase db) {
        // A missing import date makes DifDias return 0.
        return DifDias(config(contexto, db).getDT_ULT_IMPORTACAO(), new Date());
    }

    /**
     * Next order number: one more than the last one used (config_geral.num_pedido), and above every
     * order already stored. Nothing is written; atualizaNumPedido records the number once used.
     */
    public static int getNumPedido(Context contexto, SQLiteDatabase db) {
        // Both sources are checked, so a number already used by a stored order is not handed out
        // again when the counter lags behind: counter 41 and highest order 45 give 46.
        int ultimo = config(contexto, db).getNum_pedido();
        try (Cursor dados = db.rawQuery("select max(_id) from pedido", null)) {
            if (dados.moveToFirst()) {
                ultimo = Math.max(ultimo, dados.getInt(0));
            }
        }
        return ultimo + 1;
    }

    public static void atualizaNumPedido(int numPedido, Context contexto, SQLiteDatabase db) {
        // The update has no where clause, so every config_geral row receives the number.
        db.execSQL("update config_geral set num_pedido = ?", new Object[]{numPedido});
    }

    public static boolean getObsCliente(Context contexto, int idCliente, SQLiteDatabase db) {
        Clientes cliente = new ClienteDAO(contexto, db).getById(idCliente);
        return cliente != null && !cliente.getObservacao().trim().isEmpty();
    }

    /** Whether the logged seller (USUARIO.altera_preco = 'S') may change prices. */
    public static boolean getPermiteAlterarPreco(Context contexto, SQLiteDatabase db) {
        Usuario usuario = new UsuarioDAO(contexto, db).getById(getVendedor(contexto, db));
        // The flag is trimmed and compared ignoring case, so " s " also grants permission; a
        // missing user or a null flag denies it.
        return usuario != null && usuario.getAltera_preco() != null && "S".equalsIgnoreCase(usuario.getAltera_preco().trim());
    }

    /** Price of the product in the price table, or its own sale price when the table has no row for it. */
    public static Double getPrecoProduto(Context contexto, int idProduto, int idTabPreco, SQLiteDatabase db) {
        // A table price of 0 or less counts as no row, so a product priced 0 in the table also
        // falls back to its sale price.
        double preco = new ProdTabPrecoDAO(contexto, db).GetPrecoPorTabela(idTabPreco, idProduto);
        if (preco <= 0) {
            preco = new ProdutoDAO(contexto, db).getById(idProduto).getPreco_v();
        }
        return preco;
    }

    /** Reprices every item of the order with the price table, keeping the quantities. */
    public static void atualizaPrecoItem(Context contexto, int idTabPreco, int idPedido, SQLiteDatabase db) {
        ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, db);
        for (ItensPedidoBean item : itensPedidoDAO.getItensPedido(idPedido)) {
            // For example, quantity 3 at a new price of 12.50 stores a total of 37.50; the item
            // keeps its NITEM.
            double preco = getPrecoProduto(contexto, item.getCODPROD(), idTabPreco, db);
            itensPedidoDAO.updateTotais(idPedido, item.getNITEM(), item.getQTDE() * preco, item.getQTDE(), preco);
        }
    }

    /** Removes one item of the order together with its grid lines. */
    public static void excluiItemPedido(Context contexto, int idPedido, int nItem, SQLiteDatabase db) {
        // Deletes the item row first, then the grid lines with the same order and item number.
        new ItensPedidoDAO(contexto, db).delete(idPedido, nItem);
        new ItemGradePedidoDAO(contexto, db).DeleteByNItem(idPedido, nItem);
    }

    /**
     * Rebuilds the order's instalments (PARCELAMENTO) from the day offsets p1..p12 of the payment
     * condition. Each instalment is the value divided by their number, cut to cents; the last one
     * takes the rest. A condition with no offset gives one instalment due today.
     */
    public static void geraParcelamento(Context contexto, int idPedido, double valor, int idFpagto, SQLiteDatabase db) {
        List<Integer> dias = new ArrayList<>();
        // Cursor columns 0 to 11 are p1..p12; an unknown idFpagto leaves the list of offsets
        // empty.
        try (Cursor dados = db.rawQuery("select p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12 from fpagto where _id = ?",
                new String[]{String.valueOf(idFpagto)})) {
            if (dados.moveToFirst()) {
                for (int i = 0; i < 12; i++) {
                    // Offsets of 0 or less are skipped, so gaps among p1..p12 create no instalment
                    // and the others keep their order.
                    if (dados.getInt(i) > 0) {
                        dias.add(dados.getInt(i));
                    }
                }
            }
        }
        if (dias.isEmpty()) {
            dias.add(0);
        }
        // The order's rows are deleted before the inserts, so running this again replaces the
        // instalments instead of adding to them.
        db.delete("parcelamento", "_id = ?", new String[]{String.valueOf(idPedido)});
        // For example, 100.00 over 3 gives 33.33 each, and the rest, 100.00 - 99.99 = 0.01, goes
        // to the last one, which becomes 33.34.
        double valorParcela = truncar(valor / dias.size());
        // The rest is rounded to cents because the subtraction in double can leave a tiny binary
        // remainder.
        double resto = arredondar(valor - valorParcela * dias.size(), 2, 0);
        for (int i = 0; i < dias.size(); i++) {
            Calendar vencimento = Calendar.getInstance();
            // Each due date is today plus the offset in days, counted from the moment this runs.
            vencimento.add(Calendar.DAY_OF_MONTH, dias.get(i));
            Parcelamento parcela = new Parcelamento(db);
            parcela.setId_pedido(idPedido);
            parcela.setNum(i + 1);
            parcela.setDtvencto(vencimento.getTime());
            // Only the last instalment, index size - 1, receives the rest, so all the others are
            // equal.
            parcela.setValor((float) (i == dias.size() - 1 ? valorParcela + resto : valorParcela));
            parcela.insert();
        }
    }

    public static double somaTotalParcelamento(Context contexto, int idPedido, SQLiteDatabase db) {
        // coalesce turns the null sum of an order without rows into 0.
        try (Cursor dados = db.rawQuery("select coalesce(sum(valor), 0) from parcelamento where _id = ?",
                new String[]{String.valueOf(idPedido)})) {
            return dados.moveToFirst() ? arredondar(dados.getDouble(0), 2, 0) : 0;
        }
    }

    public static boolean verificaExisteParcelamento(Context contexto, int idPedido, SQLiteDatabase db) {
        try (Cursor dados = db.rawQuery("select count(*) from parcelamento where _id = ?",
                new String[]{String.valueOf(idPedido)})) {
            // count(*) always returns one row, so the result comes down to count > 0.
            return dados.moveToFirst() && dados.getInt(0) > 0;
        }
    }

    /** The client's orders, newest first; a non-empty status keeps only orders with that status. */
    public static List<DadosUltimoPedido> getUltPedidosCliente(Context contexto, int idCliente, String status, SQLiteDatabase db) {
        // A blank status means no filter; otherwise the status is trimmed on both sides of the
        // comparison.
        if (status == null || status.trim().isEmpty()) {
            return listaPedidos(db, "ped.cliente = ?", String.valueOf(idCliente));
        }
        return listaPedidos(db, "ped.cliente = ? and trim(ped.status) = ?", String.valueOf(idCliente), status.trim());
    }

    /** Orders waiting to be sent (status PENDENTE), newest first. */
    public static List<DadosUltimoPedido> getPedidosPendentes(Context contexto, SQLiteDatabase db) {
        // The stored status is trimmed in SQL, so "PENDENTE " with a trailing space still matches.
        return listaPedidos(db, "trim(ped.status) = ?", "PENDENTE");
    }

    private static List<DadosUltimoPedido> listaPedidos(SQLiteDatabase db, String filtro, String... parametros) {
        List<DadosUltimoPedido> lista = new ArrayList<>();
        // Only filtro is joined into the text; each value goes in as a bound ? parameter, in the
        // order given. The left join keeps orders whose client row is missing, and their client
        // flags then read as false.
        String sql = "select ped._id, ped.data, ped.total_liquido, ped.status, "
                + "case when coalesce(ped.nome_cliente, '') <> '' then ped.nome_cliente else cli.nome end, "
                + "ped.codigo_empresa, cli.pendente_envio, ped.qtde_pecas, ped.cliente, ped.excluido, "
                + "ped.latitude, ped.longitude, cli.pendente_confirmacao, ped.dt_envio "
                + "from pedido ped left join clientes cli on (ped.cliente = cli._id) where " + filtro + " order by ped._id desc";
        try (Cursor dados = db.rawQuery(sql, parametros)) {
            while (dados.moveToNext()) {
                DadosUltimoPedido pedido = new DadosUltimoPedido();
                pedido.setId_pedido(dados.getInt(0));
                pedido.setData(dados.getString(1));
                // The raw date text goes into data and is also parsed into dataPedido; a text that
                // cannot be read leaves dataPedido null.
                pedido.setDataPedido(strToDate(dados.getString(1)));
                pedido.setValorpedido(dados.getDouble(2));
                pedido.setStatus(dados.getString(3));
                pedido.setNomeCliente(dados.getString(4));
                pedido.setCodigo_empresa(dados.getInt(5));
                // A flag is true only for the exact text "S"; null, "N" or a lowercase s give
                // false.
                pedido.setCliPendenteEnvio("S".equals(dados.getString(6)));
                pedido.setTotPecas(dados.getInt(7));
                pedido.setIdCliente(dados.getInt(8));
                pedido.setExcluido("S".equals(dados.getString(9)));
                pedido.setLatitude(dados.getString(10));
                pedido.setLongitude(dados.getString(11));
                pedido.setPendenteConfirmacaoCadastro("S".equals(dados.getString(12)));
                // dt_envio may hold a date with a time or a date alone; both forms are read, and
                // null stays null.
                pedido.setDtEnvio(strtDateTimeToDate(dados.getString(13)));
                lista.add(pedido);
            }
        }
        return lista;
    }

    /**
     * Opens the unread messages (visto = 'N') one after the other over the main screen: the main
     * screen is started for the seller and each message's EditaMensagemActivity on top of it.
     */
    public static void getListaMensagens(Context contexto, int idVendedor, SQLiteDatabase db) {
        Intent principal = new Intent(contexto, PrincipalActivity.class);
        principal.putExtra("VENDEDOR", idVendedor);
        contexto.startActivity(principal);
        List<CadMensagensBean> mensagens = new CadMensagensDAO(contexto, db).getListCadMensagens(0);
        // The loop runs backwards and each start lands on top, so the message at index 0, started
        // last, is seen first, and closing it reveals the next.
        for (int i = mensagens.size() - 1; i >= 0; i--) {
            Intent mensagem = new Intent(contexto, EditaMensagemActivity.class);
            mensagem.putExtra("ID_MSG", mensagens.get(i).getId());
            contexto.startActivity(mensagem);
        }
    }

    /*=========================================================================
        SERVIDOR
    =========================================================================*/

    private static String[] servidoresSoap(SQLiteDatabase db) {
        // Reads only the first config_geral row.
        try (Cursor dados = db.rawQuery("select path_servidor, ip_servidor, usar_ip_servidor from config_geral", null)) {
            if (!dados.moveToFirst()) {
                // With no config row, both addresses are empty.
                return new String[]{"", ""};
            }
            String servidor = dados.getString(0) == null ? "" : dados.getString(0).trim();
            String ip = dados.getString(1) == null ? "" : dados.getString(1).trim();
            // The IP comes first only when the flag is S, in any case, and an IP is stored.
            // Otherwise the path comes first and the IP, even if empty, is the alternative.
            boolean usarIp = "S".equalsIgnoreCase(dados.getString(2)) && !ip.isEmpty();
            return usarIp ? new String[]{url(ip), url(servidor)} : new String[]{url(servidor), url(ip)};
        }
    }

    private static String url(String endereco) {
        return endereco.isEmpty() || endereco.contains("://") ? endereco : "http://" + endereco;
    }

    /**
     * SOAP address (DataSnap mode): config_geral.path_servidor, or ip_servidor when
     * usar_ip_servidor is 'S'; "http://" is added when the address has no scheme.
     */
    public static String getWebService(SQLiteDatabase db, Context contexto) {
        // Index 0 of servidoresSoap is the preferred address, read from config_geral again on
        // every call.
        return servidoresSoap(db)[0];
    }

    /** The other of the two SOAP addresses, tried when the first one does not answer. */
    public static String BuscarIpAlternativo(SQLiteDatabase db) {
        // Index 1 is the path when the IP is preferred, otherwise the IP, which may be empty.
        return servidoresSoap(db)[1];
    }

    /**
     * Sends each order of the list on its own to cadastrar_pedido (the order XML of XMLPedido in
     * the form field PEDIDO), and marks it ENVIADO when the server answers error "0". The context
     * must be an Activity (XMLPedido reads a resource through it). aoResponder, when given, runs
     * after each answer.
     */
    public static void enviarPedidosPendentes(final Context contexto, final SQLiteDatabase dbSQLite, List<PedidoBean> pedidos) {
        // Sends with no callback after each answer.
        enviarPedidosPendentes(contexto, dbSQLite, pedidos, null);
    }

    public static void enviarPedidosPendentes(final Context contexto, final SQLiteDatabase dbSQLite, List<PedidoBean> pedidos, final Runnable aoResponder) {
        // For a null or empty list nothing is read or sent.
        if (pedidos == null || pedidos.isEmpty()) {
            return;
        }
        // Config and device release are read once for the whole batch, so every request carries
        // the same device, company and seller fields.
        ConfigGeralBean configGeralBean = config(contexto, dbSQLite);
        LiberaDispositivo liberacao = new LiberaDispositivoDAO(contexto, dbSQLite).getLiberacao();
        // An empty cloud address falls back to the path_servidor_mysql string resource; the
        // cadastrar_pedido resource is appended to whichever address is used.
        String ipServer = configGeralBean.getIpServerNuvem();
        if (ipServer == null || "".equals(ipServer)) {
            ipServer = contexto.getString(R.string.path_servidor_mysql);
        }
        // Only ramo "C" passes confeccao as true to gerarXMLPedido; any other value, null
        // included, passes false.
        boolean confeccao = "C".equals(configGeralBean.getRamoAtividade());
        for (PedidoBean pedido : pedidos) {
            final int idPedido = pedido.get_ID();
            // Each order is built alone, so an XML that fails skips only that order and the loop
            // goes on.
            if (!XMLPedido.gerarXMLPedido(contexto, Collections.singletonList(pedido), confeccao, dbSQLite)) {
                mensagem(contexto, "Falha ao gerar XML " + XMLPedido.getErro(), "Atenção");
                continue;
            }
            // getXml returns the XML built last, so it is read here, before the next order
            // rebuilds it. Ion sends asynchronously, so all requests can be in flight at once and
            // answers can come back in any order; each callback captures its own idPedido.
            Ion.with(contexto)
                    .load(ipServer + contexto.getString(R.string.cadastrar_pedido))
                    .setBodyParameter("PEDIDO", XMLPedido.getXml())
                    .setBodyParameter("numeroSerie", liberacao.getApelido())
                    .setBodyParameter("versao", contexto.getString(R.string.app_version))
                    .setBodyParameter("hash", liberacao.getHash())
                    .setBodyParameter("empresa", String.valueOf(liberacao.getIdClienteTi()))
                    .setBodyParameter("idVendedor", String.valueOf(configGeralBean.getVendedor()))
                    .asJsonObject(StandardCharsets.UTF_8)
                    .setCallback((e, result) -> {
                        // e covers network failures and also a reply that cannot be parsed as
                        // JSON.
                        if (e != null) {
                            mensagem(contexto, String.valueOf(e.getMessage()), "Atenção");
                        } else if (result != null && result.has("error") && "0".equals(result.get("error").getAsString())) {
                            // Success requires an error value whose text is exactly "0"; a missing
                            // key falls into the failure branch.
                            marcarEnviado(contexto, dbSQLite, idPedido);
                        } else {
                            // Shows the server's msgError when there is one, otherwise a generic
                            // text naming the order.
                            mensagem(contexto, result != null && result.has("msgError") ? result.get("msgError").getAsString()
                                    : "Falha ao enviar o pedido " + idPedido, "Atenção");
                        }
                        // Runs once per answer, success or not; orders whose XML failed never get
                        // here, so it can run fewer times than the list has orders.
                        if (aoResponder != null) {
                            aoResponder.run();
                        }
                    });
        }
    }

    /** The reply arrives later: the caller's connection is used while it is open, else a new one. */
    private static void marcarEnviado(Context contexto, SQLiteDatabase dbSQLite, int idPedido) {
        SQLiteDatabase db = dbSQLite.isOpen() ? dbSQLite
                : new Conexao(contexto, getDataBaseName(contexto), null, getVersaoDB()).getWritableDatabase();
        try {
            PedidoDAO pedidoDAO = new PedidoDAO(contexto, db);
            // The order is loaded again and saved whole with the new status, so its other columns
            // keep their current stored values.
            PedidoBean pedidoBean = pedidoDAO.getPedido(idPedido);
            pedidoBean.setStatus("ENVIADO");
            pedidoDAO.update(pedidoBean);
            Toast.makeText(contexto, "Pedido " + idPedido + " enviado com sucesso", Toast.LENGTH_SHORT).show();
        } finally {
            // Only a connection opened here is closed; the caller's connection stays open for its
            // owner.
            if (db != dbSQLite) {
                db.close();
            }
        }
    }

    /*=========================================================================
        IMPRESSAO (impressora Leopardo)
    =========================================================================*/

    /** Prints the order on the Leopardo printer; false when the printer could not be reached. */
    public static boolean imprimiPedidoLeopardo(Context contexto, int idPedido, String endereco, String tipoConexao) {
        // Opens its own read-only connection, which the finally block closes even on an early
        // return.
        SQLiteDatabase db = new Conexao(contexto, getDataBaseName(contexto), null, getVersaoDB()).getReadableDatabase();
        try {
            PedidoBean pedido = new PedidoDAO(contexto, db).getPedido(idPedido);
            ImpressoraLeopardo impressora = new ImpressoraLeopardo(contexto, tipoConexao, endereco);
            // If the port cannot be opened, nothing is printed and no close is attempted.
            if (!impressora.abrirPorta()) {
                return false;
            }
            impressora.configuraAlinhamentoTexto(ImpressoraLeopardo.ALINHAR_ESQUERDA);
            impressora.formatarString(false, false, true, false, true);
            // Names go through removerAcentos, so only text without accents is sent to the
            // printer.
            linha(impressora, "PEDIDO: " + idPedido + "     DATA: " + dateToStrPt(pedido.getData()));
            linha(impressora, "CLIENTE: " + pedido.getCliente() + " - " + removerAcentos(pedido.getNomeCliente()));
            linha(impressora, "QTDE                   UNIT              TOTAL  ");
            linha(impressora, "------------------------------------------------");
            for (ItensPedidoBean item : pedido.getItensPedidoBean()) {
                linha(impressora, item.getCODPROD() + " " + removerAcentos(item.getDESCRICAO()));
                // Quantity and unit price are padded to 7 chars and the total to 9, with dot
                // decimals, so 2.5 × 10 prints "   2.50     X     10.00      =        25.00".
                linha(impressora, replicate(formatFloat("0.00", item.getQTDE(), false), " ", 7) + "     X   "
                        + replicate(formatFloat("0.00", item.getUNITARIO(), false), " ", 7) + "      =    "
                        + replicate(formatFloat("0.00", item.getTOTAL(), false), " ", 9));
            }
            linha(impressora, "------------------------------------------------");
            // Label plus padded value comes to 45 chars in each total line (11 + 34, 8 + 37, 5 +
            // 40), so the three values end in the same column.
            linha(impressora, "TOTAL BRUTO" + replicate(formatFloat("0.00", pedido.getTotal_bruto(), false), " ", 34));
            linha(impressora, "DESCONTO" + replicate(formatFloat("0.00", pedido.getDesconto(), false), " ", 37));
            linha(impressora, "TOTAL" + replicate(formatFloat("0.00", pedido.getTotal_liquido(), false), " ", 40));
            impressora.avancarPapel(60);
            impressora.fecharPorta();
            // The return value comes from isImpressoraDesconectada, read after the port is closed,
            // not just from the port opening.
            return !impressora.isImpressoraDesconectada();
        } finally {
            db.close();
        }
    }

    private static void linha(ImpressoraLeopardo impressora, String texto) {
        impressora.enviarComando(texto);
        impressora.avancarPapel(10);
    }

    /*=========================================================================
        BACKUP DAS TABELAS NA ATUALIZACAO DO BANCO (Conexao.onUpgrade)
        The rows are copied through the columns the table and its BKP copy have in common.
    =========================================================================*/

    private static List<String> colunas(SQLiteDatabase db, String tabela) {
        List<String> colunas = new ArrayList<>();
        try (Cursor dados = db.rawQuery("PRAGMA table_info(" + tabela + ")", null)) {
            while (dados.moveToNext()) {
                colunas.add(dados.getString(1).toUpperCase(Locale.US));
            }
        }
        return colunas;
    }

    private static void copiarTabela(SQLiteDatabase db, String origem, String destino) {
        List<String> comuns = colunas(db, destino);
        // retainAll keeps the destination's column order and drops columns the source lacks:
        // destination A, B, C and source B, C, D copy B and C.
        comuns.retainAll(colunas(db, origem));
        // The destination is always emptied first, so a restore replaces rows instead of merging
        // them; with no shared column the destination ends empty.
        db.execSQL("DELETE FROM " + destino);
        if (!comuns.isEmpty()) {
            String lista = TextUtils.join(", ", comuns);
            // Columns found only in the destination get their defaults; columns found only in the
            // source are not copied.
            db.execSQL("INSERT INTO " + destino + " (" + lista + ") SELECT " + lista + " FROM " + origem);
        }
    }

    public static void BackupConfigGeral(SQLiteDatabase db) {
        // Both tables must already exist: the DELETE on the BKP table runs whatever the column
        // lists hold.
        copiarTabela(db, "CONFIG_GERAL", "CONFIG_GERALBKP");
    }

    public static void BackupPedidos(SQLiteDatabase db) {
        copiarTabela(db, "PEDIDO", "PEDIDOBKP");
    }

    public static void BackupItensPedidos(SQLiteDatabase db) {
        copiarTabela(db, "ITENS_PEDIDO", "ITENS_PEDIDOBKP");
    }

    public static void BackupUsuarios(SQLiteDatabase db) {
        copiarTabela(db, "USUARIO", "USUARIOBKP");
    }

    public static void BackupLiberaDispositivo(SQLiteDatabase db) {
        copiarTabela(db, "LiberaDispositivo", "LiberaDispositivoBKP");
    }

    public static void RestauraBackupConfigGeral(SQLiteDatabase db) {
        // In the other direction, the BKP rows replace the table's current rows through the shared
        // columns.
        copiarTabela(db, "CONFIG_GERALBKP", "CONFIG_GERAL");
    }

    public static void RestauraBackupPedidos(SQLiteDatabase db) {
        copiarTabela(db, "PEDIDOBKP", "PEDIDO");
    }

    public static void RestauraBackupItensPedidos(SQLiteDatabase db) {
        copiarTabela(db, "ITENS_PEDIDOBKP", "ITENS_PEDIDO");
    }

    public static void RestauraBackupUsuarios(SQLiteDatabase db) {
        copiarTabela(db, "USUARIOBKP", "USUARIO");
    }

    public static void RestauraBackupLiberaDispositivo(SQLiteDatabase db) {
        copiarTabela(db, "LiberaDispositivoBKP", "LiberaDispositivo");
    }

    /*=========================================================================
        CONVERSAO DO JSON DO SERVIDOR
        Where the protocol fixes the keys (the older importacao/*JSON parsers) they are read one by
        one; elsewhere Gson fills the bean, whose field names are the keys.
    =========================================================================*/

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, tipo, ctx) -> strtDateTimeToDate(json.getAsString()))
            .registerTypeHierarchyAdapter(Calendar.class, (JsonDeserializer<Calendar>) (json, tipo, ctx) -> {
                // Date and Calendar fields both go through strtDateTimeToDate, so yyyy-MM-dd,
                // dd/MM/yyyy, or a date with a time after a space or T is accepted; text that
                // cannot be read gives null instead of an exception.
                Date data = strtDateTimeToDate(json.getAsString());
                if (data == null) {
                    return null;
                }
                Calendar calendario = Calendar.getInstance();
                calendario.setTime(data);
                return calendario;
            })
            // Fields holding Android objects (Bitmap, SQLiteDatabase, Context) or JDK internals
            // never come from the server and cannot be filled by reflection.
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes atributo) {
                    // No field is skipped by name; only fields of the classes below are left out.
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> classe) {
                    // Matching is by prefix of the class name, so the "java.lang.Thread" prefix
                    // also covers ThreadLocal and ThreadGroup; the app's own classes never match.
                    String nome = classe.getName();
                    return nome.startsWith("android.") || nome.startsWith("java.io.") || nome.startsWith("java.text.")
                            || nome.startsWith("java.util.concurrent.") || nome.startsWith("java.lang.Thread");
                }
            })
            .create();

    public static <T> List<T> StringToArray(String json, Class<T[]> tipo) {
        // Null json gives an empty list. Gson returns null for empty text, which also gives an
        // empty list. The result is a new ArrayList, so callers can add or remove items.
        T[] itens = json == null ? null : GSON.fromJson(json, tipo);
        return itens == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(itens));
    }

    private static <T> List<T> lista(JsonElement json, Class<T[]> tipo) {
        // JSON null is checked apart from Java null, because an element that is present but null
        // is a JsonNull object.
        T[] itens = json == null || json.isJsonNull() ? null : GSON.fromJson(json, tipo);
        return itens == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(itens));
    }

    /** The objects of the array, leaving out an error element ({"error": ...}). */
    private static List<JsonObject> objetos(JsonArray array) {
        List<JsonObject> objetos = new ArrayList<>();
        if (array != null) {
            for (JsonElement elemento : array) {
                // Non-object entries and any object with an error key are dropped, so a reply made
                // only of an error object yields an empty list.
                if (elemento.isJsonObject() && !elemento.getAsJsonObject().has("error")) {
                    objetos.add(elemento.getAsJsonObject());
                }
            }
        }
        return objetos;
    }

    private static String texto(JsonObject o, String chave, String padrao) {
        JsonElement e = o.get(chave);
        // A missing key or JSON null gives padrao; a number comes back as its text, so 12 gives
        // "12".
        return e == null || e.isJsonNull() ? padrao : e.getAsString();
    }

    private static String texto(JsonObject o, String chave) {
        return texto(o, chave, "");
    }

    private static int inteiro(JsonObject o, String chave) {
        try {
            // A missing key (get returns null), JSON null or text that is not a number ends in the
            // catch and gives 0. The number 12.7 gives 12, while the text "12.7" gives 0.
            return o.get(chave).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double numero(JsonObject o, String chave) {
        try {
            // Same fallback to 0: the text "1.5" parses, but "1,5" with a decimal comma does not
            // and gives 0.
            return o.get(chave).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Keys as in ImportarClientesJSON; cidade, uf, complemento, telefone2, celular2, responsavel are the bean's names. */
    public static List<Clientes> JsonArrayToClientesList(JsonArray array, int idVendedor) {
        List<Clientes> lista = new ArrayList<>();
        // Each entry is mapped key by key; a missing key gives "" or 0, unless a default is passed
        // to texto.
        for (JsonObject o : objetos(array)) {
            Clientes cli = new Clientes();
            cli.setCodigo(inteiro(o, "id_cliente"));
            cli.setDiasSemComprar(inteiro(o, "dias_sem_comprar"));
            // Names and addresses are stored without accents.
            cli.setNome(removerAcentos(texto(o, "nome_cliente")));
            cli.setEndereco(removerAcentos(texto(o, "endereco")));
            cli.setBairro(removerAcentos(texto(o, "bairro")));
            // The local seller keeps the client when it is its second or third seller.
            boolean vendedorLocal = idVendedor > 0 && (inteiro(o, "id_vendedor_2") == idVendedor || inteiro(o, "id_vendedor_3") == idVendedor);
            // With idVendedor 7: vendedor 3 with id_vendedor_2 7 gives 7, vendedor 0 gives 7, and
            // vendedor 3 with no extra seller 7 keeps 3.
            int vendedor = inteiro(o, "vendedor");
            cli.setVendedor(vendedorLocal || vendedor == 0 ? idVendedor : vendedor);
            cli.setCep(texto(o, "cep"));
            cli.setNumero(texto(o, "numero"));
            cli.setFone(texto(o, "fone"));
            cli.setContato(removerAcentos(texto(o, "contato")));
            // bloqueado 0, missing or unreadable gives devedor N; any other number gives S.
            cli.setDevedor(inteiro(o, "bloqueado") == 0 ? "N" : "S");
            cli.setEmail(texto(o, "email"));
            // These three flags default to S when the key is missing or null.
            cli.setFpagto_boleto(texto(o, "fpagto_boleto", "S"));
            cli.setFpagto_cheque(texto(o, "fpagto_cheque", "S"));
            cli.setRestricao_spc(texto(o, "restricao_spc", "S"));
            cli.setCodcid(inteiro(o, "codcid"));
            cli.setCidade(removerAcentos(texto(o, "cidade")));
            cli.setUf(texto(o, "uf"));
            // The trimmed document goes to cpf when it has 11 chars and to cnpj when it has 14;
            // any other length sets neither.
            String documento = texto(o, "cpf_cnpj").trim();
            if (documento.length() == 11) {
                cli.setCpf(documento);
            } else if (documento.length() == 14) {
                cli.setCnpj(documento);
            }
            cli.setIe(texto(o, "ie_rg"));
            cli.setLimite(numero(o, "limite_credito"));
            cli.setObservacao(removerAcentos(texto(o, "observacao")));
            cli.setNomeFantasia(removerAcentos(texto(o, "nome_fantasia")));
            cli.setAtivo(texto(o, "ativo"));
            cli.setCelular(texto(o, "celular"));
            cli.setRota(inteiro(o, "cod_rota"));
            cli.setTabPreco(inteiro(o, "id_tab_preco"));
            cli.setComplemento(texto(o, "complemento"));
            cli.setTelefone2(texto(o, "telefone2"));
            cli.setCelular2(texto(o, "celular2"));
            cli.setResponsavel(removerAcentos(texto(o, "responsavel")));
            // dtCadastro is read as yyyy-MM-dd or dd/MM/yyyy; any other form leaves the date null.
            cli.setDtCadastro(strToDate(texto(o, "dtCadastro")));
            // Coordinates default to null, not "", when missing.
            cli.setLatitude(texto(o, "latitude", null));
            cli.setLongitude(texto(o, "longitude", null));
            lista.add(cli);
        }
        return lista;
    }

    /** Keys from the bean's @SerializedName (id, produto, qtd, valor_ult_compra, dt_ult_compra ...). */
    public static List<DadosUltCompraBean> JsonArrayToDadosUltCompra(JsonArray array) {
        return lista(array, DadosUltCompraBean[].class);
    }

    /** {id, id_cliente, valor} */
    public static List<CreditoCliente> JsonArrayToCreditoClientesList(JsonArray array) {
        List<CreditoCliente> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            CreditoCliente credito = new CreditoCliente();
            credito.setId(inteiro(o, "id"));
            credito.setCliente(inteiro(o, "id_cliente"));
            credito.setValorCredito(numero(o, "valor"));
            lista.add(credito);
        }
        return lista;
    }

    /** Keys as in ImportarDuplicatasJSON, plus val_pago. */
    public static List<DupReceberBean> JsonArrayToDuplicatasList(JsonArray array) {
        List<DupReceberBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            DupReceberBean dup = new DupReceberBean();
            // id_receber fills both id and ndup.
            dup.setId(inteiro(o, "id_receber"));
            dup.setNdup(inteiro(o, "id_receber"));
            dup.setId_pedido(inteiro(o, "id_pedido"));
            // sdup defaults to "1" when missing.
            dup.setSdup(texto(o, "sdup_receber", "1"));
            dup.setCliente(inteiro(o, "id_cliente"));
            dup.setDtemissao(strToDate(texto(o, "dt_emissao")));
            dup.setDtvencto(strToDate(texto(o, "dt_vencimento")));
            // Money values are narrowed to float for this bean.
            dup.setValor((float) numero(o, "valor"));
            dup.setVal_pago((float) numero(o, "val_pago"));
            dup.setAtraso(inteiro(o, "atraso"));
            lista.add(dup);
        }
        return lista;
    }

    /** Keys as in ImportarProdutosJSON. */
    public static List<Produtos> JsonArrayToProdutosList(JsonArray array) {
        List<Produtos> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            Produtos prod = new Produtos();
            prod.setCodigo(inteiro(o, "id_produto"));
            prod.setCodBarra(texto(o, "codbarra"));
            prod.setDescricao(texto(o, "descricao"));
            prod.setAplicacao(texto(o, "aplicacao"));
            // Only the exact text S sets the flag against selling fractions.
            prod.setNaoVenderFracionado("S".equals(texto(o, "nao_vender_fracionado")));
            // The ativo key fills the imprime field.
            prod.setImprime(texto(o, "ativo"));
            prod.setReferencia(texto(o, "referencia"));
            prod.setCodGrupo(inteiro(o, "codgrupo"));
            prod.setCodMarca(inteiro(o, "codmarca"));
            prod.setUnid_c(texto(o, "unidc"));
            prod.setUnid_v(texto(o, "unidv"));
            prod.setPreco_c((float) numero(o, "preco_custo"));
            prod.setPreco_v((float) numero(o, "preco_venda"));
            prod.setSaldo((float) numero(o, "saldo"));
            prod.setContem(inteiro(o, "contem"));
            prod.setFornecedor(inteiro(o, "fornecedor"));
            // promocao, and possui_grade below, default to N.
            prod.setPromocao(texto(o, "promocao", "N"));
            prod.setPrecoPromo(numero(o, "preco_promocao"));
            prod.setEstoqueFisico(numero(o, "estoque_fisico"));
            prod.setPeso(numero(o, "peso"));
            prod.setPercent_max_desc(numero(o, "percent_max_desconto"));
            // A missing codigo_empresa means company 1, while a key that is present with JSON null
            // reads as 0 through inteiro.
            prod.setCodigo_empresa(o.has("codigo_empresa") ? inteiro(o, "codigo_empresa") : 1);
            prod.setDataiPromo(strToDate(texto(o, "dt_inicio_promocao")));
            prod.setDatafPromo(strToDate(texto(o, "dt_fim_promocao")));
            prod.setGrade(texto(o, "possui_grade", "N"));
            prod.setMultiplicador(inteiro(o, "multiplicador"));
            lista.add(prod);
        }
        return lista;
    }

    /** Keys as in ImportarUsuariosJSON, plus nivel. The password is stored as it comes. */
    public static ArrayList<Usuario> JsonArrayToUsuariosList(JsonArray array) {
        ArrayList<Usuario> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            Usuario usuario = new Usuario();
            usuario.setId(inteiro(o, "id_usuario"));
            usuario.setNome(texto(o, "nome"));
            usuario.setSenha(texto(o, "senha"));
            usuario.setImport_todos_clientes(texto(o, "import_todos_clientes"));
            // Each flag goes to both the lower-case and the upper-case setter, so both bean fields
            // hold the same value.
            usuario.setIMPORT_TODOS_CLIENTES(texto(o, "import_todos_clientes"));
            usuario.setBloqueado(texto(o, "bloqueado", "N"));
            usuario.setBLOQUEADO(texto(o, "bloqueado", "N"));
            usuario.setVendaOnline(texto(o, "venda_online", "N"));
            usuario.setEmail(texto(o, "email"));
            usuario.setCpf(texto(o, "cpf"));
            usuario.setAltera_preco(texto(o, "altera_preco_venda"));
            usuario.setALTERA_PRECO(texto(o, "altera_preco_venda"));
            usuario.setPermitirAcrescimo(texto(o, "permitir_acrescimo", "N"));
            usuario.setNivel(inteiro(o, "nivel"));
            lista.add(usuario);
        }
        return lista;
    }

    /** Keys as in ImportarFPagtoJSON; entries without descricao are left out. */
    public static List<FpagtoBean> JsonArrayToFpagtoList(JsonArray array) {
        List<FpagtoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            // An entry without descricao is skipped entirely, its code and offsets included.
            if (!o.has("descricao")) {
                continue;
            }
            FpagtoBean fpagto = new FpagtoBean();
            fpagto.setCodigo(inteiro(o, "id_fpagto"));
            fpagto.setDescricao(texto(o, "descricao"));
            // p1..p12 are day offsets; a missing one becomes 0, which geraParcelamento later
            // skips.
            fpagto.setP1(inteiro(o, "p1"));
            fpagto.setP2(inteiro(o, "p2"));
            fpagto.setP3(inteiro(o, "p3"));
            fpagto.setP4(inteiro(o, "p4"));
            fpagto.setP5(inteiro(o, "p5"));
            fpagto.setP6(inteiro(o, "p6"));
            fpagto.setP7(inteiro(o, "p7"));
            fpagto.setP8(inteiro(o, "p8"));
            fpagto.setP9(inteiro(o, "p9"));
            fpagto.setP10(inteiro(o, "p10"));
            fpagto.setP11(inteiro(o, "p11"));
            fpagto.setP12(inteiro(o, "p12"));
            fpagto.setVl_Minimo_Pedido((float) numero(o, "vl_minimo_pedido"));
            lista.add(fpagto);
        }
        return lista;
    }

    /** {id_cor, descricao} */
    public static List<Cor> JsonArrayToCoresList(JsonArray array) {
        List<Cor> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            Cor cor = new Cor();
            cor.setId(inteiro(o, "id_cor"));
            cor.setDescricao(texto(o, "descricao"));
            lista.add(cor);
        }
        return lista;
    }

    /** {id_tamanho, descricao, ordenar} */
    public static List<Tamanho> JsonArrayToTamanhosList(JsonArray array) {
        List<Tamanho> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            Tamanho tamanho = new Tamanho();
            tamanho.setId(inteiro(o, "id_tamanho"));
            tamanho.setDescricao(texto(o, "descricao"));
            tamanho.setOrdenar(inteiro(o, "ordenar"));
            lista.add(tamanho);
        }
        return lista;
    }

    /** {id_produto, id_cor, id_tamanho, estoque, preco_venda} */
    public static List<GradeTamanho> JsonArrayToGradeTamanhosList(JsonArray array) {
        List<GradeTamanho> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            GradeTamanho grade = new GradeTamanho();
            grade.setProduto(inteiro(o, "id_produto"));
            grade.setCor(inteiro(o, "id_cor"));
            grade.setTamanho(inteiro(o, "id_tamanho"));
            grade.setEstoque(inteiro(o, "estoque"));
            grade.setPreco(numero(o, "preco_venda"));
            lista.add(grade);
        }
        return lista;
    }

    /** {mes, ano, vendas} */
    public static List<MetasVendasBean> JsonArrayToMetaVendasList(JsonArray array) {
        List<MetasVendasBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            MetasVendasBean meta = new MetasVendasBean();
            meta.setMes(inteiro(o, "mes"));
            meta.setAno(inteiro(o, "ano"));
            // The month name is derived from mes; a month outside 1..12 gets "".
            meta.setNomeMes(getNomeMes(inteiro(o, "mes")));
            meta.setValor((float) numero(o, "vendas"));
            lista.add(meta);
        }
        return lista;
    }

    /** {id_cliente, nome, celular, fone, cidade_uf, dt_ult_compra} */
    public static List<ClientesCompraInativoBean> JsonArrayToCliInativosList(JsonArray array) {
        List<ClientesCompraInativoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            ClientesCompraInativoBean cliente = new ClientesCompraInativoBean();
            cliente.setCodigo(inteiro(o, "id_cliente"));
            cliente.setNome(texto(o, "nome"));
            cliente.setCelular(texto(o, "celular"));
            cliente.setFone(texto(o, "fone"));
            // cidade_uf comes already joined and is stored in cidade as it is.
            cliente.setCidade(texto(o, "cidade_uf"));
            cliente.setDt_ult_compra(strToDate(texto(o, "dt_ult_compra")));
            lista.add(cliente);
        }
        return lista;
    }

    /** Keys as in ImportaEmpresaJSON. */
    public static List<EmpresaBean> JsonArrayToEmpresasList(JsonArray array) {
        List<EmpresaBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            EmpresaBean empresa = new EmpresaBean();
            empresa.setId(inteiro(o, "id_empresa"));
            empresa.setRazao(texto(o, "nome"));
            empresa.setEndereco(texto(o, "endereco"));
            empresa.setBairro(texto(o, "bairro"));
            empresa.setNumero(texto(o, "numero"));
            empresa.setEmail(texto(o, "email"));
            empresa.setFone(texto(o, "telefone"));
            empresa.setCidade(texto(o, "cidade"));
            empresa.setUf(texto(o, "uf"));
            empresa.setCep(texto(o, "cep"));
            // bloq_desc_por_valor defaults to N.
            empresa.setBloquearDescPorValor(texto(o, "bloq_desc_por_valor", "N"));
            empresa.setPercentMaxDesconto((float) numero(o, "percent_max_desc"));
            // The gallery folder is always set to empty here.
            empresa.setDirGaleriaFotos("");
            lista.add(empresa);
        }
        return lista;
    }

    /** {id, nome, uf} */
    public static List<CidadeBean> JsonArrayToCidades(JsonArray array) {
        List<CidadeBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            CidadeBean cidade = new CidadeBean();
            cidade.setId(inteiro(o, "id"));
            cidade.setNome(texto(o, "nome"));
            cidade.setUf(texto(o, "uf"));
            lista.add(cidade);
        }
        return lista;
    }

    /** {id_rota, descricao} */
    public static List<RotaBean> JsonArrayToRotas(JsonArray array) {
        List<RotaBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            RotaBean rota = new RotaBean();
            rota.setId(inteiro(o, "id_rota"));
            rota.setDescricao(texto(o, "descricao"));
            lista.add(rota);
        }
        return lista;
    }

    /** {id_pedido_firebird, nitem, id_produto, qtd, valor_unitario, valor_total, descricao} */
    public static List<ItensDebito> JsonArrayToItensPedido(JsonArray array) {
        List<ItensDebito> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            ItensDebito item = new ItensDebito();
            item.setId(inteiro(o, "id_pedido_firebird"));
            // A missing nitem numbers the item 1; a key present with JSON null gives 0.
            item.setnItem(o.has("nitem") ? inteiro(o, "nitem") : 1);
            item.setCodProd(inteiro(o, "id_produto"));
            item.setQtde((float) numero(o, "qtd"));
            item.setValorUnitario((float) numero(o, "valor_unitario"));
            item.setValorTotal((float) numero(o, "valor_total"));
            item.setDescricao(texto(o, "descricao"));
            lista.add(item);
        }
        return lista;
    }

    /** {id_vendedor} */
    public static List<VendEquipe> JsonArrayToVendedoresEquipeList(JsonArray array) {
        List<VendEquipe> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            VendEquipe vendEquipe = new VendEquipe();
            vendEquipe.setIdVendedor(inteiro(o, "id_vendedor"));
            lista.add(vendEquipe);
        }
        return lista;
    }

    /** tabelas: {id_tabela, descricao, percentual, tipo_percentual, qtd_minima_pecas} */
    public static List<TabelaPrecoBean> JsonArrayToTabPrecoList(JsonArray array) {
        List<TabelaPrecoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            TabelaPrecoBean tabela = new TabelaPrecoBean();
            tabela.setId(inteiro(o, "id_tabela"));
            tabela.setDescricao(texto(o, "descricao"));
            tabela.setPercentual((float) numero(o, "percentual"));
            tabela.setTipoPercentual(texto(o, "tipo_percentual"));
            tabela.setQtdMinPecas(inteiro(o, "qtd_minima_pecas"));
            lista.add(tabela);
        }
        return lista;
    }

    /** tab_prod_preco: {id_produto, id_tabela, percentual, tipo_percentual, valor} */
    public static List<ProdTabPrecoBean> JsonArrayToTabProdPrecoList(JsonArray array) {
        List<ProdTabPrecoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            ProdTabPrecoBean preco = new ProdTabPrecoBean();
            preco.setId_produto(inteiro(o, "id_produto"));
            preco.setId_tabela(inteiro(o, "id_tabela"));
            preco.setPercentual(numero(o, "percentual"));
            preco.setTipo_percentual(texto(o, "tipo_percentual"));
            preco.setValor(numero(o, "valor"));
            lista.add(preco);
        }
        return lista;
    }

    /** tab_preco_fpagto: {id_fpagto, id_tab_preco, pMaxDesconto} */
    public static List<TabPrecoFPagto> JsonArrayToTabFpagtoPrecoList(JsonArray array) {
        List<TabPrecoFPagto> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            TabPrecoFPagto tabPrecoFPagto = new TabPrecoFPagto();
            tabPrecoFPagto.setIdFpagto(inteiro(o, "id_fpagto"));
            tabPrecoFPagto.setIdTabPreco(inteiro(o, "id_tab_preco"));
            // This key is camel-case, pMaxDesconto, unlike the snake-case keys beside it.
            tabPrecoFPagto.setpMaxDesconto((float) numero(o, "pMaxDesconto"));
            lista.add(tabPrecoFPagto);
        }
        return lista;
    }

    /** The B3 parametros keys (prazo_bloq_clientes, ...) plus codCliML and mostrarProdInativo. */
    public static Parametros JsonArrayToParametro(JsonObject o) {
        Parametros parametros = new Parametros();
        parametros.setPrazoBloqClientes(inteiro(o, "prazo_bloq_clientes"));
        // The flags are true only for the exact text S.
        parametros.setBloqCliLimiteAndroid("S".equals(texto(o, "bloq_cli_limite_android")));
        // Any ramo other than C, including a missing one, becomes O.
        parametros.setRamoAtividade("C".equals(texto(o, "ramo_atividade")) ? "C" : "O");
        parametros.setBloqProdTabPreco("S".equals(texto(o, "bloq_prod_tab_preco")));
        parametros.setBloqVendaPrecoZerado("S".equals(texto(o, "bloq_venda_preco_zerado")));
        parametros.setDiasQtdUpdateClientes(inteiro(o, "qtd_dias_update_clientes"));
        parametros.setCodCliML(inteiro(o, "codCliML"));
        // mostrarProdInativo is read as a JSON boolean; a missing or null key gives false.
        parametros.setMostrarProdInativo(o.has("mostrarProdInativo") && !o.get("mostrarProdInativo").isJsonNull()
                && o.get("mostrarProdInativo").getAsBoolean());
        return parametros;
    }

    /**
     * Online orders (/Pedidos/FiltrarDadosPedido). Order keys: id, fpagto, Cliente (name), cliente
     * (code), status, data, obs, valor_frete, valor_liquido, situacao_pagto, num_nf,
     * condicao_pagto, numLoteEnvio, dt_faturamento, desc_fpagto and the bean's names cidadeUF,
     * qtde_pecas, total_bruto, foneCliente, celularCliente; items in "itens" with id, nitem, qtd,
     * valor_unitario, valor_total, id_produto, descricao, cod_barra, observacao, percent_comissao,
     * valor_comissao.
     */
    public static List<PedidoBean> JsonArrayToPedidosList(JsonArray array) {
        List<PedidoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            PedidoBean pedido = new PedidoBean();
            pedido.set_ID(inteiro(o, "id"));
            pedido.setFpagto(inteiro(o, "fpagto"));
            // The keys differ only by case: Cliente holds the name and cliente the code.
            pedido.setNomeCliente(texto(o, "Cliente"));
            pedido.setCliente(inteiro(o, "cliente"));
            pedido.setStatus(texto(o, "status"));
            pedido.setData(strToDate(texto(o, "data")));
            pedido.setObs(texto(o, "obs"));
            pedido.setVlFrete(numero(o, "valor_frete"));
            pedido.setTotal_liquido(numero(o, "valor_liquido"));
            // Without total_bruto, the gross total equals the net value.
            pedido.setTotal_bruto(o.has("total_bruto") ? numero(o, "total_bruto") : numero(o, "valor_liquido"));
            pedido.setFormaPagto(inteiro(o, "situacao_pagto"));
            pedido.setNumNF(inteiro(o, "num_nf"));
            pedido.setCondParcelamento(texto(o, "condicao_pagto"));
            pedido.setLoteEnvio(inteiro(o, "numLoteEnvio"));
            pedido.setDtFaturamento(strToDate(texto(o, "dt_faturamento")));
            pedido.setDescFpagto(texto(o, "desc_fpagto"));
            pedido.setCidadeUF(texto(o, "cidadeUF"));
            pedido.setQtde_pecas(inteiro(o, "qtde_pecas"));
            pedido.setFoneCliente(texto(o, "foneCliente"));
            pedido.setCelularCliente(texto(o, "celularCliente"));
            List<ItensPedidoBean> itens = new ArrayList<>();
            // Items are read only when itens is an array; anything else leaves the order with an
            // empty item list, never null.
            for (JsonObject i : o.has("itens") && o.get("itens").isJsonArray() ? objetos(o.getAsJsonArray("itens")) : new ArrayList<JsonObject>()) {
                ItensPedidoBean item = new ItensPedidoBean();
                item.set_ID(inteiro(i, "id"));
                item.setNITEM(inteiro(i, "nitem"));
                item.setQTDE(numero(i, "qtd"));
                item.setUNITARIO(numero(i, "valor_unitario"));
                item.setTOTAL(numero(i, "valor_total"));
                item.setCODPROD(inteiro(i, "id_produto"));
                item.setDESCRICAO(texto(i, "descricao"));
                item.setCODBARRA(texto(i, "cod_barra"));
                item.setOBSITEM(texto(i, "observacao"));
                item.setPCOMISSAO(numero(i, "percent_comissao"));
                item.setVCOMISSAO(numero(i, "valor_comissao"));
                itens.add(item);
            }
            pedido.setItensPedidoBean(itens);
            lista.add(pedido);
        }
        return lista;
    }

    /**
     * Marketplace orders (/ML/FiltrarPedidos): numPedidoML, pedidoMLFull, data, obs, the buyer in
     * clienteML {nome, bairro, cep, cidade, celular, telefone, numero, doc} and the
     * items in itensPedidoBean {referencia, produto, quantidade, valor, valor_final}. Each item's
     * product is found by its reference; an item without one marks the order falhaCodProdML.
     */
    public static List<PedidoBean> JsonPedidoMLToPedidosList(JsonArray array, Context contexto, SQLiteDatabase db) {
        ProdutoDAO produtoDAO = new ProdutoDAO(contexto, db);
        List<PedidoBean> lista = new ArrayList<>();
        for (JsonObject o : objetos(array)) {
            PedidoBean pedido = new PedidoBean();
            pedido.setNumPedidoML(texto(o, "numPedidoML"));
            pedido.setPedidoMLFull(o.has("pedidoMLFull") && !o.get("pedidoMLFull").isJsonNull() && o.get("pedidoMLFull").getAsBoolean());
            Date data = strToDate(texto(o, "data"));
            // A date that is missing or cannot be read becomes the current moment, and horas takes
            // the same value.
            pedido.setData(data != null ? data : new Date());
            pedido.setHoras(pedido.getData());
            pedido.setObs(texto(o, "obs"));

            // A missing clienteML uses an empty object, so every buyer field becomes "".
            JsonObject c = o.has("clienteML") && o.get("clienteML").isJsonObject() ? o.getAsJsonObject("clienteML") : new JsonObject();
            Cliente cliente = new Cliente();
            // The buyer is always created active, and the name also fills fantasia.
            cliente.setNome(texto(c, "nome"));
            cliente.setFantasia(texto(c, "nome"));
            cliente.setAtivo("S");
            cliente.setBairro(texto(c, "bairro"));
            cliente.setCep(texto(c, "cep"));
            cliente.setCidade(texto(c, "cidade"));
            cliente.setCelular(texto(c, "celular"));
            cliente.setFone(texto(c, "telefone"));
            cliente.setNumero(texto(c, "numero"));
            // The document, CPF or CNPJ, in both fields: the screen looks the buyer up by getCpf, and
            // the client form and its XML keep either one in cnpj.
            cliente.setCpf(texto(c, "doc"));
            cliente.setCnpj(texto(c, "doc"));
            pedido.setClienteML(cliente);
            pedido.setNomeCliente(cliente.getNome());

            List<ItensPedidoBean> itens = new ArrayList<>();
            double total = 0;
            JsonArray itensJson = o.has("itensPedidoBean") && o.get("itensPedidoBean").isJsonArray() ? o.getAsJsonArray("itensPedidoBean") : null;
            for (JsonObject i : objetos(itensJson)) {
                ItensPedidoBean item = new ItensPedidoBean();
                // Items are numbered 1, 2, 3 and so on, in the order left after objetos filters
                // the array.
                item.setNITEM(itens.size() + 1);
                item.setCODBARRA(texto(i, "referencia"));
                // The reference text fills both CODBARRA and the product lookup; a code of 0 from
                // getByReferencia sets the order's flag below.
                item.setCODPROD(produtoDAO.getByReferencia(texto(i, "referencia")));
                item.setDESCRICAO(texto(i, "produto"));
                item.setQTDE(numero(i, "quantidade"));
                item.setUNITARIO(numero(i, "valor"));
                item.setTOTAL(numero(i, "valor_final"));
                if (item.getCODPROD() == 0) {
                    pedido.setFalhaCodProdML(true);
                }
                // The total adds the valor_final of every item, including items whose product was
                // not found.
                total += item.getTOTAL();
                itens.add(item);
            }
            pedido.setItensPedidoBean(itens);
            // qtde_pecas counts items, not units: two items of quantities 3 and 1 give 2.
            pedido.setQtde_pecas(itens.size());
            pedido.setTotal_bruto(total);
            // Gross and net totals are the same sum; no discount is applied here.
            pedido.setTotal_liquido(total);
            lista.add(pedido);
        }
        return lista;
    }

    /** Team-sales detail orders (PedidoBean field names: nomeCliente, cidadeUF, data, formaPagto, ...). */
    public static List<PedidoBean> JsonArrayToPedido(JsonArray array) {
        // GSON fills PedidoBean by field name, so its dates go through the shared date adapter.
        return lista(array, PedidoBean[].class);
    }

    /** Orders behind a purchase forecast, PedidoBean field names with items in itensPedidoBean. */
    public static List<PedidoBean> JsonArrayDetalhePrevCompras(JsonArray array) {
        return lista(array, PedidoBean[].class);
    }

    /**
     * Kits by the bean's names (id, descricao, codigoKit, referencia, precoVenda, estoque, itens
     * [{nitem, qtde, precoVenda, produto {codigo}}]); an item's product description is taken from
     * PRODUTO when missing.
     */
    public static List<Kit> JsonArrayToKits(JsonArray array, Context contexto, SQLiteDatabase db) {
        ProdutoDAO produtoDAO = new ProdutoDAO(contexto, db);
        // GSON fills kits and items; the loop below only fills in what the JSON left empty.
        List<Kit> kits = lista(array, Kit[].class);
        for (Kit kit : kits) {
            // A kit without itens gets an empty list, so the loop below and later callers can
            // iterate it.
            if (kit.getItens() == null) {
                kit.setItens(new ArrayList<KitItens>());
            }
            for (KitItens item : kit.getItens()) {
                // An item belongs to its kit through id (the kit's id) and codigoKit.
                if (item.getId() == 0) {
                    item.setId(kit.getId());
                }
                if (item.getCodigoKit() == 0) {
                    item.setCodigoKit(kit.getCodigoKit());
                }
                Produtos produto = item.getProduto();
                if (produto != null && (produto.getDescricao() == null || produto.getDescricao().isEmpty())) {
                    // The local PRODUTO row is looked up by the nested product's codigo.
                    produto.setDescricao(produtoDAO.getById(produto.getCodigo()).getDescricao());
                }
            }
        }
        return kits;
    }

    /** Teams by the bean's names; supervisor and sellers are replaced by the local USUARIO rows when present. */
    public static List<Equipe> JsonArrayToEquipesList(SQLiteDatabase db, Context contexto, JsonArray array) {
        UsuarioDAO usuarioDAO = new UsuarioDAO(contexto, db);
        List<Equipe> equipes = lista(array, Equipe[].class);
        for (Equipe equipe : equipes) {
            // A missing supervisor becomes an empty Usuario, so getSupervisor never returns null
            // after this loop.
            equipe.setSupervisor(usuarioLocal(usuarioDAO, equipe.getSupervisor()));
            List<Usuario> vendedores = new ArrayList<>();
            // The sellers list is rebuilt even when it is missing, and then ends as an empty list
            // instead of null.
            if (equipe.getVendedores() != null) {
                for (Usuario vendedor : equipe.getVendedores()) {
                    vendedores.add(usuarioLocal(usuarioDAO, vendedor));
                }
            }
            equipe.setVendedores(vendedores);
        }
        return equipes;
    }

    private static Usuario usuarioLocal(UsuarioDAO usuarioDAO, Usuario usuario) {
        if (usuario == null) {
            return new Usuario();
        }
        // A local row with id > 0 replaces the server's copy; otherwise the server's object is
        // kept.
        Usuario local = usuarioDAO.getById(usuario.getId());
        return local != null && local.getId() > 0 ? local : usuario;
    }

    public static List<ClienteFpagto> JsonArrayToClientesFpagtoList(JsonArray array) {
        // These one-line converters pass through lista, which does not drop error objects the way
        // objetos does.
        return lista(array, ClienteFpagto[].class);
    }

    public static List<DescontoProgressivoBean> JsonArrayToDescontosProgList(JsonArray array) {
        return lista(array, DescontoProgressivoBean[].class);
    }

    public static List<Devolucao> JsonArrayToDevolucoes(JsonArray array) {
        return lista(array, Devolucao[].class);
    }

    public static List<FaltaDevBean> JsonArrayToFaltasDevsList(JsonArray array) {
        return lista(array, FaltaDevBean[].class);
    }

    public static List<PrevCompraBean> JsonArrayPrevCompras(JsonArray array) {
        return lista(array, PrevCompraBean[].class);
    }

    public static List<RelSazonalidade> JsonArrayToRelSazonalidadeList(JsonArray array) {
        return lista(array, RelSazonalidade[].class);
    }

    public static List<TabelaPrecoCliente> JsonArrayToTabPrecoClientesList(JsonArray array) {
        return lista(array, TabelaPrecoCliente[].class);
    }

    public static List<VideoAjuda> JsonArrayToVideosAjudaList(JsonArray array) {
        return lista(array, VideoAjuda[].class);
    }

    public static List<SugestaoCompraBean> JsonArrayToSugestaoCompraList(JsonArray array) {
        return lista(array, SugestaoCompraBean[].class);
    }

    public static List<Imagem> JsonArrayToImageList(JsonArray array) {
        return lista(array, Imagem[].class);
    }

    public static List<VendaEquipeBean> JsonArrayToVendaEquipe(JsonArray array) {
        return lista(array, VendaEquipeBean[].class);
    }

    public static List<DetalheTicketVe> JsonArrayToDetalheTicketVe(JsonArray array) {
        return lista(array, DetalheTicketVe[].class);
    }

    public static List<DetalheCliNovo> JsonArrayToDetalheCliNovo(JsonArray array) {
        return lista(array, DetalheCliNovo[].class);
    }

    public static List<DetalheTicketCli> JsonArrayToDetalheTicketCli(JsonArray array) {
        return lista(array, DetalheTicketCli[].class);
    }

    public static List<DetalheTicketFat> JsonArrayToDetalheTicketFat(JsonArray array) {
        return lista(array, DetalheTicketFat[].class);
    }

    /*=========================================================================
        CLIENTE (bean.Cliente) <-> CLIENTES (cadastros.Clientes)
        Both classes carry the same properties; they are copied by name, ignoring case.
    =========================================================================*/

    private static final Gson GSON_CLIENTE = new GsonBuilder()
            .setFieldNamingStrategy(campo -> campo.getName().toLowerCase(Locale.US))
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes atributo) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> classe) {
                    // Only fields of Android classes are left out of the copy; any other field is
                    // copied when its lowercased name exists in the target class.
                    return classe.getName().startsWith("android.");
                }
            })
            .create();

    public static Cliente ClienteToClientes(Clientes clientes) {
        // Takes a Clientes and returns a Cliente by writing a JSON tree and reading it back.
        // Fields meet by lowercased name, so nomeFantasia and NOMEFANTASIA share one key, and
        // fields without a counterpart are dropped.
        return clientes == null ? null : GSON_CLIENTE.fromJson(GSON_CLIENTE.toJsonTree(clientes), Cliente.class);
    }

    public static Clientes ClientesToCliente(Cliente cliente) {
        if (cliente == null) {
            return null;
        }
        // The same tree copy in the other direction, from Cliente to Clientes.
        Clientes clientes = GSON_CLIENTE.fromJson(GSON_CLIENTE.toJsonTree(cliente), Clientes.class);
        // When the copy leaves nomeFantasia null, it is taken from fantasia, with null becoming
        // "".
        if (clientes.getNomeFantasia() == null) {
            clientes.setNomeFantasia(cliente.getFantasia() == null ? "" : cliente.getFantasia());
        }
        return clientes;
    }
}
