/*
 * Backs a list of order summaries (DadosUltimoPedido) with one row view per order and drives every
 * action a row offers on the same SQLite database. The constructor builds all DAOs on the shared
 * connection and caches the seller, the seller's import rule, the outgoing mail account and the
 * number formatter. getView binds a row, wires its popup menu to the private actions by list
 * position, and wires its checkbox. The checkbox validates the stored order before setting the
 * item's enviar flag. The email and WhatsApp actions first pass a storage-permission gate, then
 * build a PDFPedido and send or share it. Deletion and client changes write to the DAO first, then
 * mutate lista and call notifyDataSetChanged, so the rows and the database stay in step.
 */
package br.com.garvelor.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItemPedidoAux;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.objetos.InfoPedidos;
import br.com.garvelor.pdf.PDFPedido;
import br.com.garvelor.util.GerarPDFPedido;
import br.com.garvelor.util.Mail;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityCadClientes;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.MapaActivity;
import br.com.garvelor.vendas.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.AuthenticationFailedException;

public class RelPedDataAdapter extends BaseAdapter{
	private Context contexto;
	/**
	 * Rows shown by the adapter; the caller's list is used as is, and deletion and client changes
	 * write into it, so the caller sees those edits too.
	 */
	private List<DadosUltimoPedido> lista;
	/**
	 * Overwritten on every getView call, so it only holds the row being bound right now; listeners
	 * re-read lista by index or id instead of using it.
	 */
	private DadosUltimoPedido dadosUltimoPedido;
	private InfoPedidos infoPedidos;
	/**
	 * Shared by EnviarPedidoEmail and carregarDados; their button listeners dismiss whatever
	 * dialog this field holds at click time.
	 */
	private AlertDialog alertDialog;
	private ProgressDialog pgBar;
	/**
	 * Written by the send checkbox listener on every change; the per-order flag that matters is
	 * the one set on the list item.
	 */
	private boolean enviar;
	private Conexao conexao;
	private String tipoConsulta;
	private ProgressDialog dialog;
	private GerarPDFPedido gerarPDFPedido;
	private PedidoDAO pedidoDAO;
	private ClienteDAO clienteDAO;
	private UsuarioDAO usuarioDAO;
	private String ipServer;
	private EmpresaDAO empresaDAO;
	private int idEmpresa;
	private ConfigEmailDAO configEmailDAO;
	private ConfigGeralDAO configGeralDAO;
	private ConfigGeralBean configGeralBean;
	/**
	 * Outgoing mail account used by every Mail built in EnviarPedidoEmail; it is filled in the
	 * constructor and not read back from configEmailDAO.
	 */
	private ConfigEmail configEmail;
	private int idVendedor;
	private String emailVendedor;
	/**
	 * Chooses whether a client's razao (corporate name) or fantasia (trade name) is saved on an
	 * order when its client is changed; only "RAZAO" selects the former.
	 */
	private String modoPesquisa;
	private LiberaDispositivo dadosLiberacao;
	private DupReceberDAO dupReceberDAO;
	private LiberaDispositivoDAO liberaDispositivoDAO;
	/**
	 * Locale number format fixed at two decimals with grouping, so 1234.5 prints as "1,234.50" in
	 * an English locale and as "1.234,50" in a Brazilian one.
	 */
	private NumberFormat nFmt;
	private int numLote;
	private boolean pedidoNaoLocalizado=false;
	private ImageView imgWhatsapp;
	/**
	 * True when the seller's IMPORT_TODOS_CLIENTES flag is "S"; AlterarClientePedido then searches
	 * clients with seller code 0 instead of the seller's own id.
	 */
	private boolean importTodosClientes;
	private SQLiteDatabase dbSQLite;
	/**
	 * Client list currently shown in the change-client dialog; the filter button replaces it with
	 * a new instance.
	 */
	private ListaClientesAdapter adapter;
	/**
	 * Held in a field so the settings button inside the permission dialog can dismiss the same
	 * dialog it belongs to.
	 */
	private AlertDialog dialogPermission;
	private AlertDialog dialogExcluirPedido;




    /**
     * dbSQLite must be stored before anything else because every DAO below is created on it. The
     * seller id and config bean come from ConfigGeralDAO, so the constructor needs a config row
     * and a seller user to exist, or the chained getters would have nothing to call on.
     */
    public RelPedDataAdapter(Context context  , List<DadosUltimoPedido> precoList, String tipoConsulta, SQLiteDatabase dbSQLite){
    	
		this.dbSQLite = dbSQLite;
    	pedidoDAO = new PedidoDAO(context ,dbSQLite);
		configGeralDAO = new ConfigGeralDAO(context ,dbSQLite);
		liberaDispositivoDAO = new LiberaDispositivoDAO(context ,dbSQLite);
		clienteDAO = new ClienteDAO(context ,dbSQLite);
		usuarioDAO = new UsuarioDAO(context ,dbSQLite);
		configEmailDAO = new ConfigEmailDAO(context ,dbSQLite);
		empresaDAO = new EmpresaDAO(context ,dbSQLite);
		idEmpresa = liberaDispositivoDAO.getLiberacao().getIdClienteTi();
		usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor());
		configEmail = new ConfigEmail();
		
		/*********************************************************/
		/**** Configurando o servidor de envio de email    *******/
		configEmail.setHost("smtps.uhserver.com");
		configEmail.setPorta(465);
		configEmail.setPortaSocket(465);
		configEmail.setUsuario("pedidos@empresa.example");
		configEmail.setSenha("<SMTP_PASSWORD>");
		configEmail.setEnderecoEmail("pedidos@empresa.example");
		configEmail.setConexaoSegura(true);
		/*********************************************************/
		
		dadosLiberacao = liberaDispositivoDAO.getLiberacao();
		dupReceberDAO = new DupReceberDAO(context ,dbSQLite);
        // Fixed to exactly two fraction digits so weights and money values in messages always show
        // cents.
        nFmt = NumberFormat.getNumberInstance();
        nFmt.setMinimumFractionDigits(2);
        nFmt.setMaximumFractionDigits(2);
        nFmt.setGroupingUsed(true);

    	this.tipoConsulta = tipoConsulta;
    	contexto = context;
    	lista = precoList;
		// Only built and configured here; none of the shown methods shows it.
		dialog = new ProgressDialog(contexto);
    	dialog.setMessage("Aguarde Consultando pedido...");
    	dialog.setIndeterminate(true);
		dialog.setTitle("Consulta de pedido");
		configGeralBean = configGeralDAO.getGeralBean();
		idVendedor = configGeralBean.getVendedor();
		emailVendedor = usuarioDAO.getById(idVendedor).getEmail();
		// Compares with "S" as the first operand, so a null flag counts as false instead of
		// throwing.
		importTodosClientes = "S".equals(usuarioDAO.getById(idVendedor).getIMPORT_TODOS_CLIENTES());
		// A non-empty cloud address from the config wins; an empty one falls back to the string
		// resource. A null address also passes this test, so ipServer would end up null.
		if (!"".equals(configGeralDAO.getGeralBean().getIpServerNuvem())){
			ipServer = configGeralDAO.getGeralBean().getIpServerNuvem();			
		}else{
			ipServer = context.getString(R.string.path_servidor_mysql);
		}
    }

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Every row therefore gets
        // fresh listeners and never carries old state over from a recycled view.
        dadosUltimoPedido = lista.get(position);
		final LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.rel_pedidos_data, null);
		// Reads fixed character ranges (0–3 year, 5–6 month, 8–9 day) from a text laid out as
		// year-month-day and rebuilds it as dd/MM/yyyy. Text shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		String strData = dadosUltimoPedido.getData().subSequence(8, 10) + "/" + dadosUltimoPedido.getData().subSequence(5,7) + "/" + dadosUltimoPedido.getData().subSequence(0,4);

		final TextView txtIdPedido = (TextView)layout.findViewById(R.id.txvRelIdPedido);
		final ImageButton buttonMenu = (ImageButton)layout.findViewById(R.id.buttonMenu);
		final TextView txtDataPedido = (TextView)layout.findViewById(R.id.txvRelDtPedido);
		final TextView txtStatusPedido = (TextView)layout.findViewById(R.id.txvRelStatusPedido);
		final TextView txtClientePedido = (TextView)layout.findViewById(R.id.txvRelClientePedido);
		final TextView txtTotalPedido = (TextView)layout.findViewById(R.id.txvRelVlPedido);
		final TextView txvPeso = (TextView)layout.findViewById(R.id.txvPeso);
		final CheckBox checkEnviar = (CheckBox)layout.findViewById(R.id.checkEnviarPedido);
		final TextView txvPedExcluido = (TextView)layout.findViewById(R.id.txvPedExcluido);
		final TextView txvPendenteConfirmacaoCadastro = (TextView) layout.findViewById(R.id.txvPendenteConfirmacaoCadastro);
		final ImageButton btnInfoPendenteCadastro = (ImageButton) layout.findViewById(R.id.btnInfoPendenteCadastro);
		final LinearLayout lwtPendenteConfirmacao = (LinearLayout) layout.findViewById(R.id.lwtPendenteConfirmacao);


		// The info button is part of lwtPendenteConfirmacao, which is visible only for orders
		// pending client confirmation.
		btnInfoPendenteCadastro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbrirModalInfoClientePendenteConfirmacao();
			}
		});

		// This hides the checkbox for sent orders, but the pending-confirmation block below sets
		// its visibility again and has the final say.
		if ("ENVIADO".equals(dadosUltimoPedido.getStatus())){
			checkEnviar.setVisibility(LinearLayout.GONE);
		}

		if (dadosUltimoPedido.isExcluido()){
			txvPedExcluido.setVisibility(LinearLayout.VISIBLE);
		}else{
			txvPedExcluido.setVisibility(LinearLayout.GONE);
		}

		// The view id carries the row index to the click listener, which reads it back with getId
		// because the listener needs the index, not this bound item.
		buttonMenu.setId(position);

		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final int posicao = view.getId();
				final DadosUltimoPedido pedidoSelecionado = lista.get(posicao);
				// MenuBuilder and MenuPopupHelper let the popup force its icons to show, which a
				// plain PopupMenu does not expose.
				MenuBuilder menuBuilder = new MenuBuilder(RelPedDataAdapter.this.contexto);

				MenuInflater inflater = new MenuInflater(RelPedDataAdapter.this.contexto);

				inflater.inflate(R.menu.menu_rel_pedido_data, menuBuilder);

				// The items are hidden by index in the inflated menu resource, so reordering that
				// resource changes which actions get hidden here.
				if ("ENVIADO".equals(pedidoSelecionado.getStatus())){
					menuBuilder.getItem(0).setVisible(false);
					menuBuilder.getItem(3).setVisible(false);
					menuBuilder.getItem(5).setVisible(false);
				}

				if (pedidoSelecionado.isPendenteConfirmacaoCadastro()){
					menuBuilder.getItem(1).setVisible(false);
					menuBuilder.getItem(2).setVisible(false);
				}

				// The location item is hidden only when both coordinates are null.
				if (pedidoSelecionado.getLatitude() == null && pedidoSelecionado.getLongitude() == null){
					menuBuilder.getItem(4).setVisible(false);
				}

				MenuCompat.setGroupDividerEnabled(menuBuilder, true);

				MenuPopupHelper optionsMenu = new MenuPopupHelper(RelPedDataAdapter.this.contexto,menuBuilder, view);
				optionsMenu.setForceShowIcon(true);
				optionsMenu.show();

				// The callback is attached after show(), which is enough because a selection can
				// only arrive after the popup is on screen.
				menuBuilder.setCallback(new MenuBuilder.Callback() {
					@Override
					public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
						switch (item.getItemId()) {
							case R.id.menu_altera_pedido: {
								RelPedDataAdapter.this.AlterarPedido(posicao);
								break;
							}
							case R.id.menu_alterar_cliente: {
								RelPedDataAdapter.this.AlterarClientePedido(posicao);
								break;
							}
							case R.id.menu_delete_pedido: {
								// The confirm dialog goes in a field so its own buttons can
								// dismiss it.
								RelPedDataAdapter.this.dialogExcluirPedido = Util.Confirm(contexto, "Excluir pedido",
										"Confirma excluir o pedido?",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The order is reloaded by id and deleted in the DAO
												// before the list entry is removed.
												// notifyDataSetChanged then rebinds every row, so
												// the positions stored in the menu button ids match
												// the shortened list again.
												RelPedDataAdapter.this.pedidoDAO.deletePedido(RelPedDataAdapter.this.pedidoDAO.getPedido(lista.get(posicao).getId_pedido()));
												lista.remove(posicao);
												dialogExcluirPedido.dismiss();
												notifyDataSetChanged();

											}
									}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogExcluirPedido.dismiss();
											}
									});
								break;
							}
							case R.id.menu_envia_email: {
								RelPedDataAdapter.this.EnviarPedidoEmail(posicao);
								break;
							}
							case R.id.menu_envia_whasapp: {
								RelPedDataAdapter.this.EnviarPedidoWhatsapp(posicao);
								break;
							}
							case R.id.menu_localizacao: {
								RelPedDataAdapter.this.ExibirLocalizacaoPedido(posicao);
								break;
							}
						}
						return true;
					}

					@Override public void onMenuModeChange(MenuBuilder menu) {}
				});

			}
		});


		// A zero or negative weight leaves the label empty instead of printing "0,00 Kg".
		if (dadosUltimoPedido.getPeso() > 0){
			txvPeso.setText("Peso: " + nFmt.format(dadosUltimoPedido.getPeso())+ " Kg" );
		}else{
			txvPeso.setText("");
		}


		txtIdPedido.setText(String.valueOf(dadosUltimoPedido.getId_pedido()));
		txtDataPedido.setText(strData);

		// Orders whose client is still awaiting confirmation cannot be marked for sending, so the
		// checkbox is hidden and the notice shown. Otherwise the checkbox is made visible.
		if (dadosUltimoPedido.isPendenteConfirmacaoCadastro()){
			lwtPendenteConfirmacao.setVisibility(LinearLayout.VISIBLE);
			checkEnviar.setVisibility(LinearLayout.GONE);
			txvPendenteConfirmacaoCadastro.setVisibility(LinearLayout.VISIBLE);
		}else{
			lwtPendenteConfirmacao.setVisibility(LinearLayout.GONE);
			checkEnviar.setVisibility(LinearLayout.VISIBLE);
			txvPendenteConfirmacaoCadastro.setVisibility(LinearLayout.GONE);

		}

		// The trim lets a status with padding spaces still match AGUARDE_RETORNO; the later checks
		// compare without trimming.
		if (dadosUltimoPedido.getStatus().trim().equals("AGUARDE_RETORNO")){
			txtStatusPedido.setText("Aguardando Retorno");
		}else {
			// Sent orders also show when they were sent, but only if a send time exists.
			if ("ENVIADO".equals(dadosUltimoPedido.getStatus()) && dadosUltimoPedido.getDtEnvio() != null){
				txtStatusPedido.setText(dadosUltimoPedido.getStatus() + " em: " + Util.dateTimeToStr(dadosUltimoPedido.getDtEnvio()));
			}else{
				txtStatusPedido.setText(dadosUltimoPedido.getStatus());
			}
		}
		// Client code 0 marks an order without a registered client, and the row labels it
		// "(avulso)" (walk-in) before the stored name.
		if (dadosUltimoPedido.getIdCliente() == 0) {
			txtClientePedido.setText("(avulso) - " + dadosUltimoPedido.getNomeCliente());
		}else{
			txtClientePedido.setText(String.valueOf(dadosUltimoPedido.getIdCliente()) + " - " + dadosUltimoPedido.getNomeCliente());
		}
		txtTotalPedido.setText(Util.formatFloat("0.00", dadosUltimoPedido.getValorpedido(), true));
		// Pending orders are red, sent ones blue, and those awaiting return orange (255,165,0).
		// Any other status keeps the layout's default colour.
		if (dadosUltimoPedido.getStatus().equals("PENDENTE"))
			txtStatusPedido.setTextColor(Color.RED);
		else if (dadosUltimoPedido.getStatus().equals("ENVIADO"))
			txtStatusPedido.setTextColor(Color.BLUE);
		else if (dadosUltimoPedido.getStatus().equals("AGUARDE_RETORNO"))
			txtStatusPedido.setTextColor(Color.rgb(255, 165, 0));
		
		// The checkbox id holds the order id and the tag holds the row position. The listener
		// finds the order by id, and the tag is forwarded to the client-registration screen.
		checkEnviar.setId(dadosUltimoPedido.getId_pedido());
		checkEnviar.setTag(position);
		// The checked state is restored before the listener is attached, so binding a row never
		// runs the validation below.
		checkEnviar.setChecked(dadosUltimoPedido.getEnviar());
		// Every setChecked(false) inside this listener fires the listener again with isChecked
		// false. That second pass runs the same checks and ends by clearing the item's enviar
		// flag, or stops at the first failing check.
		checkEnviar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final CheckBox checkBoxEnviar = (CheckBox)buttonView;
				enviar = isChecked;
				int indice_pedido=0;
				DadosUltimoPedido pedido;
				// Looks the order up by id instead of by position. If no id matches, indice_pedido
				// stays 0 and the first row is used.
				for (int i = 0; i < lista.size(); i++) {
					if (buttonView.getId() == lista.get(i).getId_pedido()){
						pedido = lista.get(i);
						indice_pedido = i;
						break;
					}
				}
				final int index;
				FpagtoDAO fpagtoDAO = new FpagtoDAO(contexto ,dbSQLite);
				// The full order is loaded from the database because the checks need the client,
				// payment form, items and price table, which the summary row does not carry.
				final PedidoBean p = pedidoDAO.getPedido(lista.get(indice_pedido).getId_pedido());
				// An order without a client cannot be sent. The user may open ActivityCadClientes
				// with request code 1300, passing the walk-in name, the order id and the row
				// position so the host activity can handle the result.
				if (p.getCliente() == 0){
					((CheckBox)buttonView).setChecked(false);


					final CheckBox check = (CheckBox)buttonView;

					Util.msgConfirm(contexto, "Este pedido não possui um cliente cadastrado, "
							+ "deseja completar as informações do cliente?",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(contexto, ActivityCadClientes.class);
									intent.putExtra("nomeCliAvulso", p.getNomeCliente());
									intent.putExtra("idPedido", p.get_ID());
									intent.putExtra("posicao", (int) check.getTag());
									intent.putExtra("pedidoAvulso", true);
									((Activity) contexto).startActivityForResult(intent, 1300);
								}
							});

					return;
				}
				// The order's net total must reach the minimum set for its payment form. For
				// example, a minimum of 100.00 rejects a net total of 80.00.
				FpagtoBean fpagtoBean = fpagtoDAO.getFpagto(p.getFpagto());
				if (p.getTotal_liquido() < fpagtoBean.getVl_Minimo_Pedido()) {
					buttonView.setChecked(false);
					Util.msgInfo(contexto, "Valor do pedido menor que o mínimo permitido para a forma de pagamento selecionada", "Atenção!");
					return;
				}

				if (p.getFpagto() <= 0){
					buttonView.setChecked(false);
					Util.msgInfo(contexto, "Pedido com forma de pagamento não definida", "Atenção!");
					return;
				}

				if (p.getItensPedidoBean().isEmpty()){
					buttonView.setChecked(false);
					Util.msgInfo(contexto, "Pedido não possui nenhum item, favor verificar.", "Atenção!");
					return;
				}
				if (p.getId_tab_preco() == 0){
					buttonView.setChecked(false);
					Util.msgInfo(contexto, "Tabela de preço do pedido não definida, favor consultar o pedido e definir uma tabela de preço.", "Atenção!");
					return;
				}
				
				// Sent or finalized orders cannot be marked again; this compares trimmed statuses.
				if (lista.get(indice_pedido).getStatus().trim().equals("ENVIADO") || lista.get(indice_pedido).getStatus().trim().equals("FINALIZADO")){
					buttonView.setChecked(false);
					Util.msgInfo(contexto, "Pedido já enviado ou finalizado", "Atenção!");
				}else{
					if (isChecked == true){
						// Only orders dated before now get the age check. An order from 10 days
						// ago asks for confirmation, while one from 3 days ago is marked straight
						// away.
						if (lista.get(indice_pedido).getDataPedido().before(new Date())){
							// Data limite: 7 dias antes de hoje
							Calendar calendar = Calendar.getInstance();
							calendar.add(Calendar.DAY_OF_MONTH, -7);
							index = indice_pedido;

							if (lista.get(indice_pedido).getDataPedido().before(calendar.getTime())){
								// While this dialog is open the enviar flag is untouched. Yes sets
								// it; No unchecks the box, which re-enters the listener and clears
								// it.
								Util.msgConfirmSimNao(contexto, "Data do pedido anterior à 7 dias, confirma enviar o pedido mesmo assim?",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												lista.get(index).setEnviar(isChecked);
											}
										},
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												checkBoxEnviar.setChecked(false);
											}
										}
										);
							}else{
								lista.get(indice_pedido).setEnviar(isChecked);
							}
						}else{
							lista.get(indice_pedido).setEnviar(isChecked);
						}
					}else
						lista.get(indice_pedido).setEnviar(isChecked);
				}
			}
		});
		return layout;
	}

	/**
	 * Builds a dialog with a custom header and an explanatory layout whose single button closes
	 * it.
	 */
	private void AbrirModalInfoClientePendenteConfirmacao() {
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);

		View header = LayoutInflater.from(contexto).inflate(R.layout.model_dialog_header, null);
		TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
		txvHeaderTitle.setTextSize(15);
		txvHeaderTitle.setText("Confirmação de cadastro pendente");

		builder.setCustomTitle(header);

		View v = LayoutInflater.from(contexto).inflate(R.layout.model_cli_pendente_confirmacao_cadastro, null);

		builder.setView(v);

		Button btnOkInfo = (Button) v.findViewById(R.id.btnOkInfo);


		// Create the AlertDialog object
		final AlertDialog alertDialogInfo = builder.create();

		btnOkInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogInfo.dismiss();
			}
		});

		alertDialogInfo.show();

	}

	/**
	 * The stored coordinates are strings and are parsed here, so a value that is not a number
	 * throws NumberFormatException.
	 */
	private void ExibirLocalizacaoPedido(int posicao) {
		DadosUltimoPedido d = lista.get(posicao);
		Intent intent = new Intent(contexto, MapaActivity.class);
		intent.putExtra("latitude", Double.parseDouble(d.getLatitude()));
		intent.putExtra("longitude", Double.parseDouble(d.getLongitude()));
		intent.putExtra("descricao", d.getNomeCliente());
		((Activity)contexto).startActivity(intent);
	}

	/**
	 * Opens a dialog listing the clients the seller may use, filtered by the typed text. Picking
	 * one runs the credit, blocked-client and overdue checks before asking to move the order to
	 * that client.
	 */
	private void AlterarClientePedido(final int posicao){
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);
    	// set title
    	alertDialogBuilder.setTitle("Alterar cliente do pedido");
    	alertDialogBuilder.setIcon(R.drawable.ic_client);
		modoPesquisa = "RAZAO";
		if ("F".equals(configGeralDAO.getGeralBean().getPadraoPesquisaClientes())){
			modoPesquisa = "RAZAO";
		}
		View layout =  ((Activity)contexto).getLayoutInflater().inflate(R.layout.model_altera_cliente, null);
		alertDialogBuilder.setView(layout);

		// Seller code 0 is passed when the user may import all clients, so the DAO query is not
		// limited to this seller.
		int vendedor = idVendedor;

		if (importTodosClientes){
			vendedor = 0;
		}

		ListView listViewClientes = (ListView) layout.findViewById(R.id.listViewClientes);
		ImageView btnFiltraCliente = (ImageView) layout.findViewById(R.id.btnFiltrarCliente);
		final EditText txtPesquisaCliente = (EditText) layout.findViewById(R.id.txtPesquisaCliente);
	
		listViewClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				// The item is read from whatever adapter the list holds at click time, so it
 				// follows the latest filter.
 				Cliente cli = (Cliente)listViewClientes.getAdapter().getItem(position);
 				final int idPedido = lista.get(posicao).getId_pedido();
				// Debt and limit are both rounded to two decimals first. A client is blocked only
				// when the debt exceeds a positive limit, so a limit of 0 means no limit; a limit
				// of 500.00 with a debt of 612.30 is blocked.
				if (configGeralBean.isBloqCliPorLimite()) {
					double debito = Util.arredondar(dupReceberDAO.getTotalDebitoByCliente(cli.getCodigo()), 2, 0);
					double limite = Util.arredondar(cli.getLimite(), 2, 0);
					if (debito > limite && limite > 0) {
						String mensagem = "Limite de compra excedido favor consultar a empresa\n";
						mensagem = mensagem + "Valor do Limite R$ " + nFmt.format(limite) + "\n";
						mensagem = mensagem + "Valor do Débito R$ " + nFmt.format(debito);
						Toast.makeText(contexto, mensagem, Toast.LENGTH_LONG).show();
						return;
					}
				}
				if ("S".equals(cli.getDevedor())) {
					Toast.makeText(contexto, "Cliente bloqueado alteração não permitida", Toast.LENGTH_LONG).show();
					return;
				}
				int iPrazoBloqueio = configGeralDAO.getGeralBean().getPrazoBloqueio();
				// A positive blocking term turns on the overdue check. Dismissing the warning
				// finishes the host activity, not just the dialog.
				if ((iPrazoBloqueio > 0) && (dupReceberDAO.getClientesAtraso(cli.getCodigo(), configGeralDAO.getGeralBean().getPrazoBloqueio()))) {
					Util.msgInfo(contexto, "Cliente com duplicatas em aberto atrasadas!",
					"Débito em atraso",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((Activity) contexto).finish();
						}
					});
					return;
				}

				Util.msgConfirm(contexto, "Deseja trocar o pedido [" + String.valueOf(idPedido) + "] para o cliente [" + cli.getNome() + "]",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									String nome;
									int idpedido = idPedido;
									// The database is updated first and the list row only
									// afterwards, so if updateCliente throws the row keeps the
									// old client.
									if ("RAZAO".equals(modoPesquisa)) {
										nome = cli.getNome();
									} else {
										nome = cli.getFantasia();
									}
									// The city and UF are stored joined by a hyphen, so city "X"
									// in UF "Y" becomes "X-Y".
									pedidoDAO.updateCliente(idpedido, cli.getCodigo(), nome, cli.getCidade() + "-" + cli.getUf());
									lista.get(posicao).setIdCliente(cli.getCodigo());
									lista.get(posicao).setNomeCliente(nome);
									// Rebinds the rows so the edited row shows the new client code
									// and name.
									notifyDataSetChanged();
									Util.alertOk(contexto, "Dados alterados com sucesso", "Atenção", null);
								}catch (Exception ex){
									Util.msgError(contexto, "Erro ao alterar cliente " + ex.getMessage(), "Atenção");
								}
							}
						});
			}
		});
		
		// The first listing uses the search field's initial text.
		adapter = new ListaClientesAdapter(clienteDAO.getByVendedor(vendedor, txtPesquisaCliente.getText().toString()),
				contexto,  modoPesquisa , false, dbSQLite);
		
		btnFiltraCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filtering re-queries by idVendedor and the typed text, then swaps in a new
				// adapter; the keyboard is hidden first so the results are not covered.
				int vendedor = idVendedor;
				Util.ocultarTeclado(txtPesquisaCliente, (Activity)contexto);
				adapter = new ListaClientesAdapter(clienteDAO.getByVendedor(vendedor, txtPesquisaCliente.getText().toString()),
						contexto,  modoPesquisa , false, dbSQLite);
				listViewClientes.setAdapter(adapter);
			}
		});
		

			
			// An empty handler still closes the dialog, because AlertDialog buttons dismiss it by
			// default.
			alertDialogBuilder.setNeutralButton("Fechar",new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog,int id) { 
					return;
				} 
			}); 
			
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			// The adapter is attached only after all the listeners are set up, just before showing
			// the dialog.
			listViewClientes.setAdapter(adapter);
			alertDialog.show();
		}
	

	/**
	 * Shares the order PDF through WhatsApp, or its business edition, once storage access is in
	 * place. Without access it either points the user to settings or requests the permission and
	 * returns, so the user must trigger the action again afterwards.
	 */
	private void EnviarPedidoWhatsapp(int posicao){
		//Vercao Android 30+
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// From API 30 on the app needs all-files access. Without it, a dialog opens the
			// manage-all-files settings screen for the app's package.
			if (!Environment.isExternalStorageManager()) {
				int writeExternalStorage = ActivityCompat.checkSelfPermission(contexto, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
					dialogPermission = Util.msgInfo(contexto, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.",
							"Conceder permissão",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									contexto.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:br.com.garvelor.vendasti")));
									dialogPermission.dismiss();
								}
							});
					return;
				}
			}
		}

		//Vercao Android < 30
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			int permission = ActivityCompat.checkSelfPermission(contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// shouldShowRequestPermissionRationale is false both before the first request and
				// after a permanent denial. In that case the user is sent to the app details
				// screen; otherwise the permission is requested with code 1302.
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)contexto,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					dialogPermission = Util.msgInfo(contexto, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.",
								"Permissão de armazenamento",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Intent newIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Uri uri = Uri.fromParts("package", contexto.getPackageName(), null);
											newIntent.setData(uri);
											newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											contexto.startActivity(newIntent);

										dialogPermission.dismiss();

									}
								});
				} else {
					ActivityCompat.requestPermissions((Activity) contexto, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1302);
				}
				return;
			}
		}
		PedidoBean pedidoBean = pedidoDAO.getPedido(lista.get(posicao).getId_pedido());
		int permissao = 0;
		// On API 30 and above permissao stays 0, so the branch below depends only on the value of
		// Util.PERMISSAO_NEGADA.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
		 permissao = ContextCompat.checkSelfPermission(contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		
		if (permissao == Util.PERMISSAO_NEGADA){
			ActivityCompat.requestPermissions((Activity) this.contexto,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					Util.WRITE_EXTERNAL_STORAGE);
		}else{
			String s1 = "pedidos" + String.valueOf(lista.get(posicao).getId_pedido()) +".pdf";

			String nomeVendedor = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getNome();
			EmpresaBean empresa = new EmpresaBean();
			// The order's own company is used when it has one. Otherwise the first registered
			// company is used, and with none registered an empty EmpresaBean goes to the PDF.
			if (pedidoBean.getCodigo_empresa() > 0) {
				empresa = empresaDAO.getById(pedidoBean.getCodigo_empresa());
			}else{
				List<EmpresaBean> empresasList = empresaDAO.getAll();
				if (!empresasList.isEmpty()){
					empresa = empresasList.get(0);
				}
			}
			String nomeEmpresa = "";
			if (empresa.getId() > 0) {
				nomeEmpresa = empresa.getRazao();
			}

			PDFPedido gerarPDFPedido = new PDFPedido(pedidoBean, empresa, nomeVendedor, contexto, dbSQLite);
			// The PDF is generated synchronously on the calling thread before the share intent is
			// built.
			gerarPDFPedido.GerarPDF();
			try
			{
 			    // getPackageInfo throws NameNotFoundException when the package is absent, which
 			    // moves control to the business-edition attempt below. It is only reached when the
 			    // activity's own intent resolves.
 			    PackageManager pm = ((Activity)contexto).getPackageManager();
 			    if (((Activity)contexto).getIntent().resolveActivity(pm) != null)
 			    {
 			        pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
 			    }
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("application/pdf");

				// The package is pinned to the first handler whose name starts with the prefix. If
				// none matches, the intent stays open and the chooser lists every app that accepts
				// a PDF.
				List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(i, 0);

				for(ResolveInfo resolveInfo : resolvedInfoList) {
					if(resolveInfo.activityInfo.packageName.startsWith("com.whatsapp")) {
						i.setPackage(resolveInfo.activityInfo.packageName);
						break;
					}
				}

				i.putExtra(Intent.EXTRA_STREAM, gerarPDFPedido.getUri());

 			    ((Activity)contexto).startActivity(Intent.createChooser(i, "Envio de pedidos Whatsapp"));
			}
			catch (PackageManager.NameNotFoundException e)


			{
				// Same flow for the business edition. If that package is also missing, the toast
				// shows the first lookup's message.
				try
				{
					PackageManager pm = ((Activity)contexto).getPackageManager();
					if (((Activity)contexto).getIntent().resolveActivity(pm) != null)
					{
						pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_META_DATA);
					}
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("application/pdf");

					List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(i, 0);

					for(ResolveInfo resolveInfo : resolvedInfoList) {
						if(resolveInfo.activityInfo.packageName.startsWith("com.whatsapp.w4b")) {
							i.setPackage(resolveInfo.activityInfo.packageName);
							break;
						}
					}

					i.putExtra(Intent.EXTRA_STREAM, gerarPDFPedido.getUri());

					((Activity)contexto).startActivity(Intent.createChooser(i, "Envio de pedidos Whatsapp"));


				} catch (PackageManager.NameNotFoundException e1)
				{
					Toast.makeText(contexto, "Aplicativo Whatsapp não instalado " + e.getMessage(), Toast.LENGTH_LONG).show();
				}

				}
			catch (Exception e) {
				Toast.makeText(contexto, "Erro ao compartilhar pedido " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Lets the user email the order PDF through a dialog. The storage permission gate works as in
	 * EnviarPedidoWhatsapp, and the PDF is only built and mailed when Enviar is tapped.
	 */
	private void EnviarPedidoEmail(int posicao){
		//Vercao Android 30+
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!Environment.isExternalStorageManager()) {
				int writeExternalStorage = ActivityCompat.checkSelfPermission(contexto, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
				if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
					dialogPermission = Util.msgInfo(contexto, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.",
							"Conceder permissão",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									contexto.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:br.com.garvelor.vendasti")));
									dialogPermission.dismiss();
								}
							});
					return;
				}
			}
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			int permission = ActivityCompat.checkSelfPermission(contexto, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity)contexto,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					dialogPermission = Util.msgInfo(contexto, "Você não concedeu ao aplicativo permissão para acessar o armazenamento do dispositivo. Concede permissão para acessar o armazenamento e tente novamente.",
							"Permissão de armazenamento",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Intent newIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", contexto.getPackageName(), null);
									newIntent.setData(uri);
									newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									contexto.startActivity(newIntent);

									dialogPermission.dismiss();

								}
							});
				} else {
					ActivityCompat.requestPermissions((Activity) contexto, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1302);
				}
				return;
			}
		}
		String msg = validarDadosEmail();

		final int id_pedido = lista.get(posicao).getId_pedido();
		final PedidoBean pedidoBean = pedidoDAO.getPedido(id_pedido);

		// The recipient field is pre-filled from the order's client email, trimmed, when that
		// email is not null.
		final Clientes cliente = clienteDAO.getById(pedidoBean.getCliente());
		EmpresaBean empresa ;
		String nomeEmpresa = "";

		String nomeVendedor = usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getNome();

		empresa = new EmpresaBean();
		// The company is chosen as in the WhatsApp flow; its corporate name goes into the subject.
		if (pedidoBean.getCodigo_empresa() > 0) {
			empresa = empresaDAO.getById(pedidoBean.getCodigo_empresa());
		}else{
			List<EmpresaBean> empresasList = empresaDAO.getAll();
			if (!empresasList.isEmpty()){
				empresa = empresasList.get(0);
			}
		}

		if (empresa.getId() > 0){
			nomeEmpresa = empresa.getRazao();
		}

		final String s2 = Environment.getExternalStorageDirectory() + "/Download/pedidos" + String.valueOf(id_pedido) +".pdf";
		// Only constructed here; GerarPDF runs in onPreExecute so each tap on Enviar builds a
		// fresh file.
		final PDFPedido geraPDFPedido = new PDFPedido(pedidoBean, empresa, nomeVendedor, contexto, dbSQLite);

		pgBar = new ProgressDialog(contexto);

		pgBar.setTitle("Enviando Email");
		pgBar.setMax(100);
		pgBar.setProgress(0);

		pgBar.setIcon(R.drawable.config);

		// The progress dialog cannot be cancelled, so it stays up until onPostExecute dismisses
		// it.
		pgBar.setCancelable(false);
		pgBar.setMessage("Aguarde Enviando Email");
		pgBar.setIcon(R.drawable.email);


		LayoutInflater li = LayoutInflater.from(contexto);

		View promptsView = li.inflate(R.layout.layout_envio_email, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);

		View header = LayoutInflater.from(this.contexto).inflate(R.layout.model_dialog_header, null);
		ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
		TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);

		imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(this.contexto,R.drawable.ic_email_white));
		txvHeaderTitle.setText("Enviar pedido por E-mail");

		alertDialogBuilder.setCustomTitle(header);
		// set layout_envio_email to alertdialog builder
		alertDialogBuilder.setView(promptsView);

		final EditText txtDestinatario = (EditText) promptsView.findViewById(R.id.txtDestinatario);
		final EditText txtAssunto = (EditText) promptsView.findViewById(R.id.txtAssunto);
		final EditText txtMensagem = (EditText) promptsView.findViewById(R.id.txtMensagem);

		Button btnEnviar = (Button) promptsView.findViewById(R.id.btnEnviar);
		Button btnCancelar = (Button) promptsView.findViewById(R.id.btnCancelar);

		if (cliente.getEmail() != null) {
			txtDestinatario.setText(cliente.getEmail().trim());
		}

		// With no company name, the subject falls back to the sender name of the hard-coded mail
		// account.
		if ("".equals(nomeEmpresa)){
			nomeEmpresa = configEmail.getNomeRemetente();
		}

		txtAssunto.setText("Comprovante de Pedido " + nomeEmpresa + "  - número " + String.valueOf(id_pedido));
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// alertDialog is read at click time, and by then it has been assigned at the end
				// of this method.
				alertDialog.dismiss();
			}
		});

		
		btnEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new task is created on each tap, since an AsyncTask instance can only be
				// executed once.
				new AsyncTask<String, Integer, String>() {

					// true quando o PDF foi gerado com sucesso
					private boolean error = false;
					
					@Override
					protected void onPreExecute() {
						// onPreExecute runs on the UI thread, so PDF generation blocks the UI
						// while the progress dialog is shown.
						pgBar.show();
						error = geraPDFPedido.GerarPDF();
						super.onPreExecute();
					}

					@Override
					protected String doInBackground(String... params) {
						String destinatario;
						String assunto;
						String mensagem;
						
						// A failed PDF skips mailing, and the generator's error text becomes the
						// result shown to the user.
						if (!error){
							return geraPDFPedido.getError();
						}else{
							destinatario = txtDestinatario.getText().toString();
							assunto = txtAssunto.getText().toString();
							mensagem = txtMensagem.getText().toString();
							// An HTML footer is added to the typed message, so the body is sent as
							// HTML.
							mensagem = mensagem + "<p> <strong>Este e-mail foi enviado pelo sistema de emissão de pedidos ALFA SISTEMAS. Favor não responder.<strong> </p>";
						}
						

	            		// An invalid recipient address stops the send before any connection is
	            		// made.
	            		if (!Util.validarEmail(destinatario))
	            		{
	            			return "Email informado inválido";
	            		}
	            		List<String> anexos = new ArrayList<String>();
	            		anexos.add(geraPDFPedido.getPathPDF());

						//BUSCANDO EMAIL REPRESENTANTE PARA ENVIO DE CÓPIA OCULTA.
						String emailRepresentante = configGeralDAO.getGeralBean().getEmailRepresentante();

						// A valid representative address is added to the body as a contact line
						// and also as a blind copy, so the client sees it in the text but not in
						// the headers.
						if (!"".equals(emailRepresentante) && emailRepresentante != null && Util.validarEmail(emailRepresentante)){
							mensagem = mensagem + "<p> <strong>Em caso de dúvidas, entre em contato diretamente com o emissor deste pedido através do email: "
									+ emailRepresentante + "<strong> </p>";
						}
					
						Mail mail = new Mail(configEmail, destinatario, assunto, mensagem, anexos);
						if (!"".equals(emailRepresentante) && emailRepresentante != null && Util.validarEmail(emailRepresentante)){
							mail.setCco(new String[]{emailRepresentante});
						}


						try {
							mail.send();
							return "OK";
						} catch (AuthenticationFailedException ex){
							return "Falha na autenticação " + ex.getLocalizedMessage() + " - [" + ex.toString() + "]";
						} catch (Exception e) {
							return "Erro ao enviar email " + e.getMessage();
    					}
					}
					
					@Override
					protected void onPostExecute(final String s) {
						super.onPostExecute(s);
						pgBar.dismiss();

						if ("OK".equals(s)) {
							Util.alertOk(contexto, "Email enviado com sucesso", "Atenção",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											alertDialog.dismiss();
										}
									});
						} else {
							Util.mensagem(contexto, s,"Atenção");
						}
					}
				}.execute();
			}
		});

		
			// The dialog is stored in the shared field so the Cancel and success handlers above
			// can dismiss it.
			alertDialog = alertDialogBuilder.create();
			alertDialog.setTitle("Envio de pedido por email");
			alertDialog.setIcon(R.drawable.email);
			alertDialog.show();
	}
	
    /**
     * Opens the order in ActivityPedidoClientes in consult mode, flagging finalized orders. The
     * result comes back to the host activity under Util.REL_PEDIDOS_EDITAR.
     */
    private void AlterarPedido(int posicao) {
    	Intent i = new Intent(contexto, ActivityPedidoClientes.class);
    	DadosUltimoPedido dados = lista.get(posicao);
		if ("FINALIZADO".equals(dados.getStatus())){
			i.putExtra("PED_FINALIZADO", true);
		}else{
			i.putExtra("PED_FINALIZADO", false);
		}
    	i.putExtra("ID_PEDIDO", dados.getId_pedido());
    	i.putExtra("CONSULTA", true);
		((Activity)contexto).startActivityForResult(i, Util.REL_PEDIDOS_EDITAR);
    }
	
	/**
	 * Takes a server reply holding one order and its items, marks the local order as sent, and
	 * compares the item lists. Remote items get a status: "AL" when changed, "AD" when added on
	 * the server, and local items missing remotely are appended as "EX". Everything is then shown
	 * in a dialog.
	 */
	private void carregarDados(JsonArray pedidoArray, JsonArray itemArray) {
      	String xResult = pedidoArray.toString();
      	String xItens = itemArray.toString();
      	// Every bracket is stripped so the one-element array parses as a single object. The array
      	// must hold exactly one order, and no field may contain brackets.
      	xResult = xResult.replace("[", "").replace("]", "");
      	infoPedidos = new InfoPedidos();
      	Gson gson = new Gson();

				infoPedidos  = gson.fromJson(xResult, InfoPedidos.class);
				
				List<ItemPedidoAux> itens = gson.fromJson(xItens.toString(), new TypeToken<List<ItemPedidoAux>>() {}.getType());
				// The reply's order id is used to load the local order, which is then marked as
				// sent before the comparison.
				PedidoBean pedido = pedidoDAO.getPedido(infoPedidos.getId());

				pedidoDAO.updateStatusEnviado(pedido.get_ID());

				boolean achouItem = false;
				List<ItensPedidoBean> itensPedido = pedido.getItensPedidoBean();
				// Items are matched by product code. A remote item with quantity 3 against a local
				// one with quantity 2 becomes "AL"; unit price and total are compared the same
				// way, with the local values rounded to two decimals.
				for (ItensPedidoBean itemPedidoBean : itensPedido){
					achouItem = false;
					for (ItemPedidoAux item : itens){
						if (item.getIdProduto() == itemPedidoBean.getCODPROD()){
							achouItem = true;
							if (item.getQtd() - Util.arredondar(itemPedidoBean.getQTDE(), 2, 0) != 0
									||
								item.getUnitario() - Util.arredondar(itemPedidoBean.getUNITARIO(), 2, 0) != 0
									||
								item.getTotal() - Util.arredondar(itemPedidoBean.getTOTAL(), 2, 0) != 0){
								item.setStatus("AL");
							}
						}
					}
					// A local item with no remote match is copied into the remote list as "EX"
					// with its local values.
					if (!achouItem){
						ItemPedidoAux item = new ItemPedidoAux();
						item.setStatus("EX");
						item.setDescricao(itemPedidoBean.getDESCRICAO());
						item.setIdProduto(itemPedidoBean.getCODPROD());
						item.setObservacao(itemPedidoBean.getOBSITEM());
						item.setQtd(itemPedidoBean.getQTDE());
						item.setUnitario(itemPedidoBean.getUNITARIO());
						item.setTotal(itemPedidoBean.getTOTAL());
						itens.add(item);
					}
				}

				// Runs after the "EX" copies are appended. Those copies match local products, so
				// they keep "EX", and only items the server added become "AD".
				for (ItemPedidoAux item : itens){
					achouItem = false;
					for (ItensPedidoBean itemPedidoBean : itensPedido){
						if (item.getIdProduto() == itemPedidoBean.getCODPROD()){
							achouItem = true;
						}
					}

					if (!achouItem){
						item.setStatus("AD");
					}
				}
				
				// Currency and date formats follow the device locale for money and use
				// day/month/year for dates.
				NumberFormat format = NumberFormat.getCurrencyInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

				LayoutInflater li = LayoutInflater.from(contexto);

				View promptsView = li.inflate(R.layout.model_dados_pedido, null);
				TextView txvCliente = (TextView)promptsView.findViewById(R.id.txvCliente);
				TextView txvDataPedido = (TextView)promptsView.findViewById(R.id.txvDataPedido);
				TextView txvTotPedido = (TextView)promptsView.findViewById(R.id.txvTotPedido);
				TextView txvFrete = (TextView)promptsView.findViewById(R.id.txvFrete);
				TextView txvSituacao = (TextView)promptsView.findViewById(R.id.txvSituacao);
				TextView txvDataFatura = (TextView)promptsView.findViewById(R.id.txvDataFatura);
				TextView txvNF = (TextView)promptsView.findViewById(R.id.txvNF);
				final ListView listItensPedido = (ListView)promptsView.findViewById(R.id.listItensPedido);
				TextView txvFpagto = (TextView) promptsView.findViewById(R.id.txvFpagto);
				TextView txvObsPedido = (TextView) promptsView.findViewById(R.id.txvObsPedido);

				MostrarItensAdapter mostrarItensAdapter = new MostrarItensAdapter(contexto, itens);

				listItensPedido.setAdapter(mostrarItensAdapter);

				txvCliente.setText(infoPedidos.getCliente());
				txvDataPedido.setText("Data: " + df.format(infoPedidos.getData()));
				txvTotPedido.setText("Valor: " + format.format(infoPedidos.getTot_liquido()));
				txvFrete.setText("Frete: " + format.format(infoPedidos.getValor_frete()));
				txvSituacao.setText("Situação: " + infoPedidos.getCondicaoPagto());
				txvObsPedido.setText(infoPedidos.getObs());
				txvFpagto.setText(infoPedidos.getDescFpagto());


				
				
				// The invoice date is split on "-" and its first three parts are shown in reverse
				// order, so the text must begin year-month-day.
				if (infoPedidos.getDataHoraFatura() != null){
					final String[] arData = infoPedidos.getDataHoraFatura().split("-");
					txvDataFatura.setText("Data Fatura: " + arData[2] + "/" + arData[1] + "/" + arData[0]); 
					
				}else{
					txvDataFatura.setText("Data Fatura: ");					
				}
				txvNF.setText("Nota Fiscal: " + String.valueOf(infoPedidos.getNumeroNF()));
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contexto);

				
				// alertDialog is assigned below before the dialog shows, so the close button
				// dismisses this dialog.
				alertDialogBuilder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						alertDialog.dismiss();
					}
				});
				alertDialogBuilder.setView(promptsView);

				alertDialog = alertDialogBuilder.create();
				alertDialog.setTitle("Dados do Pedido");
				alertDialog.show();
	}
	
	/**
	 * Checks the stored mail configuration field by field and returns the first missing item's
	 * message, or "OK". The DAO is queried again for each check, and a null text passes because
	 * "".equals(null) is false.
	 */
	private String validarDadosEmail(){
		if ("".equals(configEmailDAO.getConfigEmail().getHost())){
			return "Host da conta de email deve ser informado ";
		}
		
		if ("".equals(configEmailDAO.getConfigEmail().getEnderecoEmail())){
			return "Endereço de email deve ser informado ";
		}
		
		if ("".equals(configEmailDAO.getConfigEmail().getNomeRemetente())){
			return "Nome do remetente deve ser informado ";
		}
		
		if ("".equals(configEmailDAO.getConfigEmail().getSenha())){
			return "Senha da conta de email deve ser informada ";
		}
		
		if ("".equals(configEmailDAO.getConfigEmail().getUsuario())){
			return "Usuário da conta de email deve ser informado ";
		}
		
		if (configEmailDAO.getConfigEmail().getPorta() <= 0){
			return "Porta da conta de email deve ser informada ";
		}
		
		if (configEmailDAO.getConfigEmail().getPortaSocket() <= 0){
			return "Porta da conta de email deve ser informada ";
		}
				
		if (configEmailDAO.getConfigEmail().getPorta() <= 0){
			return "Porta da conta de email deve ser informada ";
		}
		
		return "OK";
	}
}
