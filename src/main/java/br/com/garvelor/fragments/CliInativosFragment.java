/*
 * Shows a pie chart of how many clients fall into three buying bands, green, yellow and red, based
 * on day thresholds the user can set. On view creation it reads the settings, the device release
 * and the current seller from the local SQLite database, picks the server address, seeds default
 * thresholds of 30, 60 and 90 days in local storage, writes the legends and asks the server for
 * counts. A good response is cached locally and drawn. A dialog lets the user change the
 * thresholds, which are then saved, shown in the legends and used for a new request; setiEquipe
 * must be called before the view is created for the right team id to be sent.
 */
package br.com.garvelor.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.CliInativosAdapterCursor;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PositivacaoClientes;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.charts.GraficoPizza;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class CliInativosFragment extends Fragment implements DialogInterface.OnShowListener, View.OnClickListener {

    private SQLiteDatabase dbSQLite;
    private Conexao conexao;
    private ClientesComprasInativoDAO clientesComprasInativoDAO;
    private LiberaDispositivoDAO liberaDispositivoDAO;
    private LiberaDispositivo liberaDispositivo;
    private UsuarioDAO usuarioDAO;
    private Usuario usuario;
    private ConfigGeralDAO configGeralDAO;
    private ConfigGeralBean configGeralBean;
    /**
     * Server base URL: the string resource by default, replaced by the configured cloud address
     * when that is not empty.
     */
    private String ipServer;
    /**
     * Team id sent with each request; it stays 0 unless setiEquipe is called first.
     */
    private int iEquipe;
    /**
     * Threshold dialog, kept so that onShow and onClick can reach its positive button and dismiss
     * it.
     */
    private AlertDialog alertDialog;
    private EditText txtNivelVerde, txtNivelAmarelo, txtNivelVermelho;
    private TextView txvConfigurar, txvLegenda1, txvLegenda2, txvLegenda3;
    private PieChart graficoPositivacaoPizza;
    private PositivacaoClientes positivacaoClientes;
    /**
     * Chart entries, rebuilt on each successful response in green, yellow, red order.
     */
    private List<PieEntry> dados;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_cli_inativos, container, false);
        txvConfigurar = (TextView) view.findViewById(R.id.txvConfigurar);
        txvLegenda1 = (TextView) view.findViewById(R.id.txvLegenda1);
        txvLegenda2 = (TextView) view.findViewById(R.id.txvLegenda2);
        txvLegenda3 = (TextView) view.findViewById(R.id.txvLegenda3);
        graficoPositivacaoPizza = (PieChart) view.findViewById(R.id.graficoPositivacaoPizza);

        // Every DAO read happens before the finally block closes the database; the beans it
        // returns are used later by BuscarDadosNuvem, after the close.
        try {
            ipServer = getString(R.string.path_servidor_mysql);
            conexao = new Conexao(getActivity(), Util.getDataBaseName(getContext()), null, Util.getVersaoDB());
            dbSQLite = conexao.getReadableDatabase();
            liberaDispositivoDAO = new LiberaDispositivoDAO(getActivity(), dbSQLite);
            configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);
            usuarioDAO = new UsuarioDAO(getActivity(), dbSQLite);
            configGeralBean = configGeralDAO.getGeralBean();
            liberaDispositivo = liberaDispositivoDAO.getLiberacao();
            // The seller is the one named in the general settings; its id and level go into the
            // request.
            usuario = usuarioDAO.getById(configGeralBean.getVendedor());

            // An empty cloud address keeps the resource default.
            if (!"".equals(configGeralBean.getIpServerNuvem())) {
                ipServer = configGeralBean.getIpServerNuvem();
            }
        } finally {
            dbSQLite.close();
        }

        // Defaults are written only when a key is missing, so values the user saved are kept; the
        // legends below and BuscarDadosNuvem read these keys.
        if (!Util.isKeyLocalStorage(getActivity(), "nivel_verde")) {
            Util.GravarDadosLocalStorage(getActivity(), "nivel_verde", 30);
        }

        if (!Util.isKeyLocalStorage(getActivity(), "nivel_amarelo")) {
            Util.GravarDadosLocalStorage(getActivity(), "nivel_amarelo", 60);
        }

        if (!Util.isKeyLocalStorage(getActivity(), "nivel_vermelho")) {
            Util.GravarDadosLocalStorage(getActivity(), "nivel_vermelho", 90);
        }

        //Definindo legendas
        txvLegenda1.setText("Compraram há mais de " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_verde")) + " dias");
        txvLegenda2.setText("Não compraram em até " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_amarelo")) + " dias");
        txvLegenda3.setText("Não compraram em " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_vermelho")) + " dias ou mais");

        txvConfigurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirModalConfiguracao();
            }
        });

        // Fetched on every view creation with whatever team id was set before.
        BuscarDadosNuvem(iEquipe);

        return view;
    }

    /**
     * Posts the company, seller, team, level and the three day thresholds to the server with a
     * 10000 ms timeout, then builds the pie chart from the returned counts. The thresholds are
     * read before the asynchronous call, so the chart labels match the values that were sent.
     */
    private void BuscarDadosNuvem(int idEquipe) {
        int diasNivelA = Util.GetIntLocalStorage(getActivity(), "nivel_verde");
        int diasNivelB = Util.GetIntLocalStorage(getActivity(), "nivel_amarelo");
        int diasNivelC = Util.GetIntLocalStorage(getActivity(), "nivel_vermelho");
        final String nivel = String.valueOf(usuario.getNivel());
        final int idUsuario = usuario.getId();
        final int empresa = liberaDispositivo.getIdClienteTi();
        Log.d("ID_EQUIPE", String.valueOf(idEquipe));

        Ion.with(getActivity())
                .load(ipServer + "/SugestaoCompra/GetPositivacaoClientes")
                .setTimeout(10000)
                .setBodyParameter("empresa", String.valueOf(empresa))
                .setBodyParameter("vendedor", String.valueOf(idUsuario))
                .setBodyParameter("idEquipe", String.valueOf(idEquipe))
                .setBodyParameter("nivel", nivel)
                .setBodyParameter("diasNivelA", String.valueOf(diasNivelA))
                .setBodyParameter("diasNivelB", String.valueOf(diasNivelB))
                .setBodyParameter("diasNivelC", String.valueOf(diasNivelC))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // The fragment may be detached by the time the response arrives; without
                        // this check the Toasts and storage writes below would have no activity to
                        // use.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            Toast.makeText(getActivity(), "Erro ao buscar dados " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // A response counts as an error only when it has a non-null error
                            // field equal to "1"; any other value, or no error field, counts as
                            // success, and the raw JSON is cached under
                            // dados_positivacao_clientes.
                            if (result.get("error") != null && !result.get("error").isJsonNull()) {
                                if ("1".equals(result.get("error").getAsString())) {
                                    Toast.makeText(getActivity(), "Erro ao buscar dados " + result.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    Util.GravarDadosLocalStorage(getActivity(), "dados_positivacao_clientes", result.toString());
                                }
                            } else {
                                Util.GravarDadosLocalStorage(getActivity(), "dados_positivacao_clientes", result.toString());
                            }
                        }
                        positivacaoClientes = new PositivacaoClientes();
                        // Expects positivacao to hold nivelA, nivelB and nivelC objects, each with
                        // an integer qtd_clientes; nivelA feeds green, nivelB yellow and nivelC
                        // red, so counts of 12, 5 and 3 give slices of 12, 5 and 3.
                        JsonObject positivacaoObj = result.get("positivacao").getAsJsonObject();

                        positivacaoClientes.setNivelVerde(positivacaoObj.get("nivelA").getAsJsonObject().get("qtd_clientes").getAsInt());
                        positivacaoClientes.setNivelAmarelo(positivacaoObj.get("nivelB").getAsJsonObject().get("qtd_clientes").getAsInt());
                        positivacaoClientes.setNivelVermelho(positivacaoObj.get("nivelC").getAsJsonObject().get("qtd_clientes").getAsInt());

                        dados = new ArrayList<>();
                        // Labels use the thresholds captured when the request was sent, so a green
                        // threshold of 30 gives "Compraram últimos 30 dias".
                        dados.add(new PieEntry(positivacaoClientes.getNivelVerde(), "Compraram últimos " + String.valueOf(diasNivelA) + " dias"));
                        dados.add(new PieEntry(positivacaoClientes.getNivelAmarelo(), "Não compram em\n até " + String.valueOf(diasNivelB) + " dias"));
                        dados.add(new PieEntry(positivacaoClientes.getNivelVermelho(), "Não compram à\n mais de " + String.valueOf(diasNivelC) + " dias"));

                        GraficoPizza graficoPizza = new GraficoPizza(graficoPositivacaoPizza, dados);
                        graficoPizza.setBackgroundColor(Color.DKGRAY);
                        graficoPizza.setTextColor(Color.DKGRAY);
                        graficoPizza.setLegendColor(Color.WHITE);
                        graficoPizza.setEntryColor(Color.DKGRAY);
                        graficoPizza.setLabel("Positivação de Clientes");
                        // The three colors are listed in the same order as the three entries added
                        // above.
                        graficoPizza.setDatasetColors(new int[]{Color.GREEN, Color.YELLOW, Color.RED});
                        graficoPizza.GerarGrafico();
                    }
                });
    }

    /**
     * Builds a cursor adapter that is never attached to a view; the cursor and the database are
     * closed right after.
     */
    private void CarregarDados() {
        try {
            conexao = new Conexao(getActivity(), Util.getDataBaseName(getContext()), null, Util.getVersaoDB());
            dbSQLite = conexao.getWritableDatabase();
            clientesComprasInativoDAO = new ClientesComprasInativoDAO(getActivity(), dbSQLite);
            Cursor cursor = clientesComprasInativoDAO.GetCursorCliInativos();
            CliInativosAdapterCursor adapterCursor = new CliInativosAdapterCursor(getActivity(), cursor, true);
            cursor.close();
        } finally {
            dbSQLite.close();
        }
    }

    /**
     * Opens a non-cancelable dialog with the three thresholds filled in from local storage. Both
     * buttons get null listeners here. The positive one is rewired in onShow so that validation
     * can keep the dialog open, while Cancelar closes it with the usual AlertDialog behaviour.
     */
    private void AbrirModalConfiguracao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setPositiveButton("Salvar", null);
        builder.setNegativeButton("Cancelar", null);

        View view = getActivity().getLayoutInflater().inflate(R.layout.model_custom_title_alert_dialog, null);
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.imageViewLeft);
        TextView txvTituloDialog = (TextView) view.findViewById(R.id.txvTituloDialog);
        txvTituloDialog.setText("Parâmetros Positivação Cliente");
        imageViewLeft.setImageResource(R.drawable.config);

        builder.setCustomTitle(view);

        View viewContainer = getActivity().getLayoutInflater().inflate(R.layout.model_config_positivacao_clientes, null);
        builder.setView(viewContainer);

        txtNivelVerde = (EditText) viewContainer.findViewById(R.id.txtNivelVerde);
        txtNivelAmarelo = (EditText) viewContainer.findViewById(R.id.txtNivelAmarelo);
        txtNivelVermelho = (EditText) viewContainer.findViewById(R.id.txtNivelVermelho);

        txtNivelVerde.setText(String.valueOf(Util.GetIntLocalStorage(getActivity(), "nivel_verde")));
        txtNivelAmarelo.setText(String.valueOf(Util.GetIntLocalStorage(getActivity(), "nivel_amarelo")));
        txtNivelVermelho.setText(String.valueOf(Util.GetIntLocalStorage(getActivity(), "nivel_vermelho")));

        // Each edit of the yellow value is copied into the red field, so typing 45 sets red to 45;
        // the watcher is added after the fields are filled, so opening the dialog does not
        // overwrite red, and red can still be edited afterwards.
        txtNivelAmarelo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtNivelVermelho.setText(s.toString());
            }
        });

        // The show listener is set before show() because the positive button only exists once the
        // dialog is shown.
        alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        alertDialog.show();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setId(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
            // Each field must be non-empty; the first empty one shows a message and leaves the
            // dialog open.
            if ("".equals(txtNivelVerde.getText().toString())) {
                Toast.makeText(getActivity(), "Favor informar o valor do nível verde", Toast.LENGTH_SHORT).show();
                return;
            }

            if ("".equals(txtNivelAmarelo.getText().toString())) {
                Toast.makeText(getActivity(), "Favor informar o valor do nível amarelo", Toast.LENGTH_SHORT).show();
                return;
            }

            if ("".equals(txtNivelVermelho.getText().toString())) {
                Toast.makeText(getActivity(), "Favor informar o valor do nível vermelho", Toast.LENGTH_SHORT).show();
                return;
            }

            // Saved values are used for the legends at once, and the chart is fetched again with
            // them.
            Util.GravarDadosLocalStorage(getActivity(), "nivel_verde", new Integer(txtNivelVerde.getText().toString()).intValue());
            Util.GravarDadosLocalStorage(getActivity(), "nivel_amarelo", new Integer(txtNivelAmarelo.getText().toString()).intValue());
            Util.GravarDadosLocalStorage(getActivity(), "nivel_vermelho", new Integer(txtNivelVermelho.getText().toString()).intValue());

            //Definindo legendas
            txvLegenda1.setText("Compraram há mais de " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_verde")) + " dias");
            txvLegenda2.setText("Não compraram em até " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_amarelo")) + " dias");
            txvLegenda3.setText("Não compraram em " + String.valueOf(Util.GetIntLocalStorage(getContext(), "nivel_vermelho")) + " dias ou mais");

            BuscarDadosNuvem(iEquipe);

            // Dismissed only after every check has passed, because the rewired button no longer
            // closes the dialog by itself.
            alertDialog.dismiss();
        }
    }

    /**
     * Must be called before the view is created, since onCreateView sends this id in its first
     * request.
     */
    public void setiEquipe(int iEquipe) {
        this.iEquipe = iEquipe;
    }
}
