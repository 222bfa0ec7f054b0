package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.adapters.PromocoesAdapter;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Order entry activity for clients. The promotions dialog lists promotional
 * products, filters them by code or description, and adds the selected
 * promotional items to the current order.
 */
public class ActivityPedidoClientes extends AppCompatActivity {

	private SQLiteDatabase dbSQLite;
	private Cursor dados;
	private EditText txtNPecasItens, txtQtdItens, txtTotPedido, txtIdPedido;
	private PedidoDAO pedidoDAO;
	private ArrayList<TabelaPrecoBean> tabelasPreco;
	private ProdutoDAO produtoDAO;
	private Spinner comboTabPreco;
	private ClienteDAO clienteDAO;

	private LayoutInflater layout;
	private PromocoesAdapter promocaoAdapter;
	private List<ProdPromocao> promocoesList;
	private ItensPedidoDAO itensPedidoDAO;
	private boolean consulta, pedidoAvulso;
	private String nomeCliAvulso;
	private int codCli = 0;

	private AlertDialog alertDialog;
	private ConfigDAO configDAO;
	private ConfigGeralDAO configGeralDAO;
	private int codigoEmpresa;

	private PedidoBean pedidoBean;
	private ItensPedidoBean itensPedidoBean;

	private List<ItensPedido> itensCadastrados;

	/**
	 * Opens the promotions dialog for the current order. When viewing an existing order (consulta)
	 * whose status is "ENVIADO", promotional items may not be added, so the dialog is not shown.
	 */
	public void PromocoesClick(View view) {
		if (consulta) {
			if ("ENVIADO".equals(pedidoBean.getStatus())) {
				Toast.makeText(this, "Pedido já enviado, função não permitida.", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// An empty description with code 0 loads the unfiltered promotion list. If it is empty, no
		// dialog opens at all.
		promocoesList = produtoDAO.getProdPromocao("", 0);
		if (promocoesList.isEmpty()) {
			Toast.makeText(this, "Nenhuma promoção encontrada", Toast.LENGTH_SHORT).show();
			return;
		}
		// Criação dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Lista de promoções");
		View layout = getLayoutInflater().inflate(R.layout.model_promocoes, null);
		Button btnFechar = layout.findViewById(R.id.btnFechar);
		Button btnAddItem = layout.findViewById(R.id.btnAddItem);
		ListView listViewPromocoes = layout.findViewById(R.id.listViewPromocoes);
		EditText txtCodProd = layout.findViewById(R.id.txtCodProd);
		EditText txtDescProd = layout.findViewById(R.id.txtDescProd);
		txtCodProd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any text that does not parse as an integer, including an empty field, falls back
				// to code 0, which loads the unfiltered list again.
				int codProd = 0;
				try {
					codProd = new Integer(txtCodProd.getText().toString());
				} catch (Exception ignored) {

				}

				// Replacing promocoesList discards quantities entered for items no longer shown.
				// The add button reads only this list, so only items visible under the current
				// filter are added.
				promocoesList = produtoDAO.getProdPromocao("", codProd);
				promocaoAdapter.setProdutosList(promocoesList);
				promocaoAdapter.notifyDataSetChanged();
			}
		});

		txtDescProd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				promocoesList = produtoDAO.getProdPromocao(editable.toString(), 0);
				promocaoAdapter.setProdutosList(promocoesList);
				promocaoAdapter.notifyDataSetChanged();
			}
		});

		btnAddItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Counts only items with a positive quantity. With none selected nothing is
				// written and the dialog stays open.
				int qtdSelecionado = 0;
				for (ProdPromocao dados : promocoesList) {
					if (dados.getQtdAdicionar() > 0) {
						qtdSelecionado++;
					}
				}
				if (qtdSelecionado == 0) {
					Toast.makeText(ActivityPedidoClientes.this, "Nenhum item selecionado", Toast.LENGTH_SHORT).show();
					return;
				}

				float totalPedido = 0, qtdItens = 0;
				int qtdPecas = 0;
				Clientes cli = new Clientes();
				// An order without items has not been stored yet, so its header is built and
				// inserted before the first item. Items reference the order by the _ID set here,
				// so this insert must come first.
				if (pedidoBean.getItensPedidoBean().size() == 0) {
					pedidoBean.set_ID(new Integer(txtIdPedido.getText().toString()));
					pedidoBean.setStatus("EM DIGITACAO");

					// Tabela preço
					if (comboTabPreco.getSelectedItemPosition() > 0) {
						// Position 0 of the price table combo is skipped, so the order keeps its
						// current table when nothing is chosen.
						pedidoBean.setId_tab_preco(tabelasPreco.get(comboTabPreco.getSelectedItemPosition()).getId());
					}

					pedidoBean.setData(new Date());
					pedidoBean.setCliente(codCli);
					if(pedidoAvulso){
						pedidoBean.setNomeCliente(nomeCliAvulso);
					}else{
						cli = clienteDAO.getById(codCli);
						pedidoBean.setNomeCliente(cli.getNome());
					}


					// For a walk-in order, cli is the empty Clientes created above. Its document
					// fields then decide the stored CPF/CNPJ, and the fallback is an empty string.
					if( (!"".equals(cli.getCnpj())) && (cli.getCnpj() != null) ){
						pedidoBean.setCpfCnpj(cli.getCnpj());
					}else if( (!"".equals(cli.getCpf())) && (cli.getCpf() != null) ){
						pedidoBean.setCpfCnpj(cli.getCpf());
					}else {
						pedidoBean.setCpfCnpj("");
					}

					pedidoBean.setData(new Date());

					pedidoBean.setTipo_desconto("");
					pedidoBean.setObs("");
					pedidoBean.setPrev_entrega("");
					pedidoBean.setVendedor(Util.getVendedor(ActivityPedidoClientes.this, dbSQLite));
					pedidoDAO.insert(pedidoBean);
				} else {
					// When the order already has items, the new totals continue from the stored
					// gross total and piece count.
					totalPedido = (float) pedidoBean.getTotal_bruto();
					qtdItens = pedidoBean.getQtde_pecas();
				}
				for (ProdPromocao dados : promocoesList) {
					if (dados.getQtdAdicionar() > 0) {
						ItensPedidoBean itensPedidoBean = new ItensPedidoBean();
						ItensPedido itensPedido = new ItensPedido();
						itensPedidoBean.set_ID(pedidoBean.get_ID());
						// The item number is read from the database on every pass. The order
						// header must already exist, and each item is inserted before the next
						// number is read.
						itensPedidoBean.setNITEM(pedidoDAO.getMaxNitem(pedidoBean.get_ID()));
						itensPedidoBean.setQTDE(dados.getQtdAdicionar());
						itensPedidoBean.setItemPromocao(true);
						itensPedidoBean.setUNITARIO(dados.getPrecoPromocao());
						itensPedidoBean.setTOTAL(dados.getQtdAdicionar() * dados.getPrecoPromocao());
						totalPedido += itensPedidoBean.getTOTAL();
						itensPedidoBean.setCODPROD(dados.getId());
						itensPedidoBean.setDESCRICAO(dados.getDescricao());
						// In branch "C", pieces add up item quantities. Otherwise each item counts
						// as one piece.
						if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
							qtdPecas += itensPedidoBean.getQTDE();
						} else {
							qtdPecas++;
						}
						qtdItens++;
						itensPedidoBean.setOBSITEM("");
						if ("C".equals(configDAO.getById(1).getRamoAtividade())) {
							itensPedidoBean.setCODBARRA(produtoDAO.getById(dados.getId()).getReferencia());
						}
						//**** Calculando crédito
						double vlPrecoProd = dados.getPrecoVenda();
						double vlCredito = 0;
						// The credit is the quantity times the difference between the promotion
						// price and the regular price, and it can be negative. For example, 3
						// units at 8.00 against a regular price of 10.00 give 3 × (8.00 − 10.00) =
						// −6.00.
						if (itensPedidoBean.getUNITARIO() > vlPrecoProd || itensPedidoBean.getUNITARIO() < vlPrecoProd) {
							vlCredito = Util.arredondar(itensPedidoBean.getQTDE() * (itensPedidoBean.getUNITARIO() - vlPrecoProd));
						}
						itensPedidoBean.setVL_CREDITO(vlCredito);
						//**Fim crédito
						itensPedidoBean.setItemPromocao(true);
						itensPedidoDAO.insert(itensPedidoBean);
						itensPedido.setCodbarra(itensPedidoBean.getCODBARRA());
						itensPedido.setCodprod(itensPedidoBean.getCODPROD());
						itensPedido.setPcomissao(produtoDAO.getById(itensPedidoBean.getCODPROD()).getpComissao());
						itensPedido.setDescricao(itensPedidoBean.getDESCRICAO());
						itensPedido.setId(itensPedido.getId());
						itensPedido.setObsItem(itensPedidoBean.getOBSITEM());
						itensPedido.setNitem(itensPedidoBean.getNITEM());
						itensPedido.setQtde(itensPedidoBean.getQTDE());
						itensPedido.setUnitario(itensPedidoBean.getUNITARIO());
						itensPedido.setTotal(itensPedidoBean.getTOTAL());
						pedidoBean.getItensPedidoBean().add(itensPedidoBean);

						itensCadastrados.add(itensPedido);
					}
				}

				// The net total subtracts the discount already stored on the order from the
				// recomputed gross total.
				pedidoBean.setTotal_bruto(totalPedido);
				pedidoBean.setTotal_liquido(totalPedido - pedidoBean.getDesconto());
				pedidoBean.setQtde_pecas(qtdPecas);
				pedidoBean.setCodigo_empresa(codigoEmpresa);
				pedidoDAO.update(pedidoBean);
				// The item list is reloaded from the database after the update, so the screen
				// shows what was persisted.
				carregaItensPedido(pedidoBean.get_ID());
				txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
				txtQtdItens.setText(String.valueOf(qtdItens));
				txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));
				alertDialog.dismiss();
			}
		});

		// The adapter is created after the listeners. The watchers run only on later text changes,
		// so they never see a null adapter.
		promocaoAdapter = new PromocoesAdapter(this, promocoesList);
		listViewPromocoes.setAdapter(promocaoAdapter);

		btnFechar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}
}
