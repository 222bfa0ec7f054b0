package br.com.garvelor.vendas;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.ellemex.DAO.DescontoProgressivoDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.ellemex.DAO.FaltaDevDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.RecolherMercadoriaDAO;
import br.com.ellemex.DAO.SugestaoCompraDAO;
import br.com.ellemex.DAO.TabPrecoClienteDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.EmpresasAdapter;
import br.com.garvelor.adapters.TabPrecoAdapter;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

import com.github.clans.fab.FloatingActionButton;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {
	private AlertDialog alertInfo;
	private ImageButton buttonBack;
	private boolean carregando;
	private ClienteDAO clienteDAO;
	private int codigoEmpresa;
	private Spinner comboEmpresa;
	private Spinner comboTabPreco;
	private Conexao conexao;
	private ConfigDAO configDAO;
	private ConfigGeralDAO configGeralDAO;
	private boolean consulta;
	private HorizontalScrollView containerMenu;
	private DadosUltCompraDAO dadosUltCompraDAO;
	private SQLiteDatabase dbSQLite;
	private DescontoProgressivoDAO descontoProgressivoDAO;
	private AlertDialog dialogPermission;
	private EmpresaDAO empresaDAO;
	private EmpresasAdapter empresasAdapter;
	private FaltaDevDAO faltaDevDAO;
	private boolean forcaVendaCliTabPreco;
	private Intent i;
	private int idTabSelected;
	private int itemGradeSelecionado;
	private List<ItensPedido> itensCadastrados;
	private ItensPedidoDAO itensPedidoDAO;
	private LayoutInflater layout;
	private ListView listItensPedido;
	private int locationFine;
	private FloatingActionButton menu_add_item;
	private String nomeCliAvulso;
	private boolean pedidoAvulso;
	private PedidoBean pedidoBean;
	private PedidoDAO pedidoDAO;
	private boolean pedido_finalizado;
	private ProdTabPrecoDAO prodTabPrecoDAO;
	private ProdutoDAO produtoDAO;
	private RecolherMercadoriaDAO recolherMercadoriaDAO;
	private SugestaoCompraDAO sugestaoCompraDAO;
	private TabPrecoAdapter tabPrecoAdapter;
	private TabPrecoClienteDAO tabPrecoClienteDAO;
	private TabelaPrecoDAO tabelaPrecoDAO;
	private ArrayList<TabelaPrecoBean> tabelasPreco;
	private TamanhoDAO tamanhoDAO;
	private List<EmpresaBean> todasEmpresas;
	private EditText txtIdPedido;
	private EditText txtNPecasItens;
	private EditText txtQtdItens;
	private EditText txtTotPedido;
	private TextView txvSaudacao;
	private TextView txvTitleHeader;
	private UsuarioDAO usuarioDAO;
	private View v;
	private int codCli = 0;
	private int nitemSelecionado = 0;
	private boolean pedidoBloqueado = false;
	private boolean isLocationGranted = false;
	private boolean clienteEmDebito = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido_clientes);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        forcaVendaCliTabPreco = "S".equals(Util.GetStringLocalStorage(this, "ForcaVendaCliTab"));
		nomeCliAvulso = getIntent().getStringExtra("nomeCliAvulso");
		pedidoAvulso = getIntent().getBooleanExtra("pedidoAvulso", false);

		// An avulso order needs a client name; without one the screen closes after the message.
		if(pedidoAvulso && (nomeCliAvulso == null)){
			Util.mensagemExecute(this, "Nome do cliente avulso não informado", "Atenção", "Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return;
		}

		menu_add_item = (FloatingActionButton) findViewById(R.id.menu_add_item);
		menu_add_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A client with overdue receivables cannot add items, even after the opening
				// warning was dismissed.
				if(clienteEmDebito) {
					alertInfo = Util.msgInfoBlock(ActivityPedidoClientes.this, "Cliente com duplicata(s) em atraso", "Atenção", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertInfo.dismiss();
						}
					});
					return;
				}

                // When the client-table rule is on, the selected price table must not be the id 0
                // entry.
                if((forcaVendaCliTabPreco) && (tabelasPreco.get(comboTabPreco.getSelectedItemPosition()).getId() == 0)){
                    Toast.makeText(ActivityPedidoClientes.this, "Favor selecionar uma tabela de preço", Toast.LENGTH_LONG).show();
                    return;
                }

				if (!pedido_finalizado && !pedidoBloqueado) {
                    String s = "Qtd de Tabelas " + String.valueOf(tabelasPreco.size()) + " - Tab. Preço Pedido " + String.valueOf((pedidoBean.getId_tab_preco()));
                    // With more than one table, the order must already have a real table before
                    // items are added.
                    if ((tabelasPreco.size()> 1) && (pedidoBean.getId_tab_preco() == 0)) {
                      Util.msgError(ActivityPedidoClientes.this,"Favor selecionar uma tabela de preço", "Atenção");
                      return;
                    }
					incluirItem();
				} else {
					Util.msgError(ActivityPedidoClientes.this, "Pedido já finalizado operação não permitida", "Atenção");
				}
			}
		});

		FloatingActionButton menu_salvar_pedido = (FloatingActionButton) findViewById(R.id.menu_salvar_pedido);
		menu_salvar_pedido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(clienteEmDebito) {
					alertInfo = Util.msgInfoBlock(ActivityPedidoClientes.this, "Cliente com duplicata(s) em atraso", "Atenção", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertInfo.dismiss();
						}
					});
					return;
				}

				TabelaPrecoBean tab = (TabelaPrecoBean) comboTabPreco.getSelectedItem();
				// With more than one table, the selected entry must not be the id 0 placeholder
				// before saving.
				if((tabelasPreco.size()> 1)&&(tab.getId() == 0)){
					Util.msgError(ActivityPedidoClientes.this,"Favor selecionar uma tabela de preço", "Atenção");
					return;
				}

                // For the "C" business type, every item must have a size grid before the order can
                // be saved.
                if ("C".equals(configGeralDAO.getGeralBean().getRamoAtividade())) {
                    if (itensPedidoDAO.VerificaItensSemGrade(pedidoBean.get_ID()) > 0) {
                        Toast.makeText(ActivityPedidoClientes.this, "O pedido possui itens sem grade, favor verificar.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

				SalvarPedido();
			} //FIM ON CLICK
		});

		try {
			containerMenu = (HorizontalScrollView) findViewById(R.id.containerMenu);
			conexao = new Conexao(this, Util.getDataBaseName(this), null, Util.getVersaoDB());
			dbSQLite = conexao.getWritableDatabase();

			DupReceberDAO dupReceberDAO = new DupReceberDAO(this, dbSQLite);
			produtoDAO = new ProdutoDAO(this, dbSQLite);
			sugestaoCompraDAO = new SugestaoCompraDAO(this, dbSQLite);
			empresaDAO = new EmpresaDAO(this, dbSQLite);
			usuarioDAO = new UsuarioDAO(this, dbSQLite);
			tamanhoDAO = new TamanhoDAO(this, dbSQLite);
			prodTabPrecoDAO = new ProdTabPrecoDAO(this, dbSQLite);
			descontoProgressivoDAO = new DescontoProgressivoDAO(this, dbSQLite);
			clienteDAO = new ClienteDAO(this, dbSQLite);
			configDAO = new ConfigDAO(this, dbSQLite);
			tabPrecoClienteDAO = new TabPrecoClienteDAO(this, dbSQLite);
			tabelaPrecoDAO = new TabelaPrecoDAO(this, dbSQLite);
			configGeralDAO = new ConfigGeralDAO(this, dbSQLite);
			itensPedidoDAO = new ItensPedidoDAO(this, dbSQLite);
			faltaDevDAO = new FaltaDevDAO(this, dbSQLite);
			recolherMercadoriaDAO = new RecolherMercadoriaDAO(this, dbSQLite);
			dadosUltCompraDAO = new DadosUltCompraDAO(this, dbSQLite);
			pedidoDAO = new PedidoDAO(this, dbSQLite);

			layout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = layout.inflate(R.layout.model_mostra_grade, null); // infla a tela no layout
			i = getIntent(); // pega a intent da tela que fez a chamada a essa activity
			txtIdPedido = (EditText) findViewById(R.id.txtIdPedido);
			txvTitleHeader = (TextView) findViewById(R.id.txvTitleHeader);
			buttonBack = (ImageButton) findViewById(R.id.buttonBack);
			txtNPecasItens = (EditText) findViewById(R.id.txtNPecasItens);
			listItensPedido = (ListView) findViewById(R.id.listItensVenda);
			txtTotPedido = (EditText) findViewById(R.id.txtTotVenda);
			txtQtdItens = (EditText) findViewById(R.id.txtQtdItens);
			txvSaudacao = (TextView) findViewById(R.id.txvSaudacao);

			pedido_finalizado = i.getBooleanExtra("PED_FINALIZADO", false);
			consulta = i.getBooleanExtra("CONSULTA", false);

			comboEmpresa = (Spinner) findViewById(R.id.comboEmpresa);
			comboTabPreco = (Spinner) findViewById(R.id.comboTabPreco);
			itensCadastrados = new ArrayList<>();

			tabelasPreco = new ArrayList<>();
            idTabSelected = i.getIntExtra("TABPRECOSELECTED", 0);

			buttonBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					finish();
				}
			});

			Clientes cliente = clienteDAO.getById(i.getIntExtra("CODCLI", 0));
			String nomeCliente = cliente.getNome();

			if(pedidoAvulso) {
				txvTitleHeader.setText("Orçamento");
			} else{
				txvTitleHeader.setText("Lançamento de Pedidos");
			}

			txvSaudacao.setText(nomeCliente);

			if (i.getIntExtra("ID_PEDIDO", 0) > 0) {

                if (tabPrecoClienteDAO.isTabPrecoCliente(pedidoDAO.getPedido(i.getIntExtra("ID_PEDIDO", 0)).getCliente())) {
                    tabelasPreco = tabPrecoClienteDAO.GetTabelaPorCliente(pedidoDAO.getPedido(i.getIntExtra("ID_PEDIDO", 0)).getCliente());
                } else {
                    tabelasPreco = tabelaPrecoDAO.buscarTodas();
                }

			} else {
                if (tabPrecoClienteDAO.isTabPrecoCliente(i.getIntExtra("CODCLI", 0))) {
                    tabelasPreco = tabPrecoClienteDAO.GetTabelaPorCliente(i.getIntExtra("CODCLI", 0));
                } else {
                    tabelasPreco = tabelaPrecoDAO.buscarTodas();
                }
            }

            // A table passed in by the caller narrows the list to that single table and locks the
            // spinner. If the id is not in the list, the list becomes empty.
            if(idTabSelected > 0) {
                ArrayList<TabelaPrecoBean> newTabPrecoList = new ArrayList<TabelaPrecoBean>();
                for (TabelaPrecoBean tab : tabelasPreco) {
                    if (tab.getId() == idTabSelected) {
                        newTabPrecoList.add(tab);
                        break;
                    }
                }
                tabelasPreco = newTabPrecoList;
                comboTabPreco.setEnabled(false);
            }

            //Verifica se o vendedor está apto a emitir vendas OFFLINE
            if("N".equals(usuarioDAO.getById(configGeralDAO.getGeralBean().getVendedor()).getVendaOnline())) {

                Date dtUltImportDupReceber =  configGeralDAO.getGeralBean().getDtUltImportDupReceber();
                if(dtUltImportDupReceber == null){
                    Util.alertOk(ActivityPedidoClientes.this,"Favor importar a tabela de duplicatas a receber", "Atenção", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(ActivityPedidoClientes.this, ImportacaoActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }else{
                    //Verifica se a importação das duplicatas aconteceu no dia para prosseguir ou não
                    Date data = new Date();
                    // Only the day is compared, by formatting both dates to day.month.year, so the
                    // time of the last import does not matter.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    if (!simpleDateFormat.format(data).equals(simpleDateFormat.format(dtUltImportDupReceber))){

                        Util.alertOk(ActivityPedidoClientes.this,"Favor importar a tabela de duplicatas a receber", "Atenção", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(ActivityPedidoClientes.this, ImportacaoActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });

                    }
                }
            }

			tabPrecoAdapter = new TabPrecoAdapter(this, tabelasPreco);
			comboTabPreco.setAdapter(tabPrecoAdapter);

			// The spinner fires onItemSelected once when its adapter is set; this flag makes that
			// first call only clear itself, so loading an order does not reprice its items or
			// rewrite its totals.
			carregando = true;
			comboTabPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

					// Every later selection reprices all items of the order with the chosen table,
					// reloads the list, recomputes the gross and net totals and saves the order.
					if (!carregando) {

						// A table with id 0 cannot be chosen: the spinner is moved back to the
						// order's current table and the change is dropped. If no entry matches
						// that table, the spinner stays where it is.
						if((!tabelasPreco.isEmpty())&&(tabelasPreco.get(i).getId() == 0)){
                            int p = 0;
                            for (TabelaPrecoBean tab : tabelasPreco) {
                                if(pedidoBean.getId_tab_preco() == tab.getId()){
                                    comboTabPreco.setSelection(p);
                                    break;
                                }
                                p++;
                            }
							Util.msgError(ActivityPedidoClientes.this,"Favor selecionar uma tabela de preço", "Atenção");
                            return;
						}

						pedidoBean.setId_tab_preco(tabelasPreco.get(i).getId());

						Util.atualizaPrecoItem(ActivityPedidoClientes.this, pedidoBean.getId_tab_preco(), pedidoBean.get_ID(), dbSQLite);
						itensCadastrados.clear();
						List<ItensPedido> itensPedidos = itensPedidoDAO.buscarItensPedido(pedidoBean.get_ID());
						// Fill List view With data
						for (ItensPedido item : itensPedidos) {
							ItensPedido itemPedido = new ItensPedido();
							itemPedido.setId(item.getId());
							itemPedido.setDescricao(item.getDescricao());
							itemPedido.setCodprod(item.getCodprod());
                            if("C".equals(configDAO.getById(1).getRamoAtividade())){
                                itemPedido.setCodbarra(produtoDAO.getById(item.getCodprod()).getReferencia());
                            }else{
                                itemPedido.setCodbarra(item.getCodbarra());
                            }
							itemPedido.setNitem(item.getNitem());
							itemPedido.setQtde(item.getQtde());
                            itemPedido.setObsItem(item.getObsItem());
							itemPedido.setUnitario(item.getUnitario());
							itemPedido.setTotal(item.getTotal());
                            itemPedido.setCarcaca(item.isCarcaca());
                            itemPedido.setInativo(item.isInativo());
							// Items are inserted at index 0, so the list ends up in the reverse of
							// the order the DAO returned.
							itensCadastrados.add(0, itemPedido);
						}
						carregaItensPedido(pedidoBean.get_ID());

						double tot_pedido = pedidoDAO.getTotBruto(pedidoBean.get_ID()).doubleValue();
						pedidoBean.setTotal_bruto(tot_pedido);
						// Net total is gross minus the order discount; for example, a gross of
						// 150.00 with a discount of 10.00 is stored as a net of 140.00.
						pedidoBean.setTotal_liquido(tot_pedido - pedidoBean.getDesconto());
						txtTotPedido.setText(Util.formatFloat("0.00", tot_pedido, false));
						pedidoDAO.update(pedidoBean);
					}

					carregando = false;
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			});

			// An existing order is loaded from the database; otherwise a new order gets the next
			// number, which is read twice: once for the field and once for the bean.
			if (i.getIntExtra("ID_PEDIDO", 0) > 0) {

				PedidoBean pedido = new PedidoBean();
				pedidoBean = pedido.getPedido(this, i.getIntExtra("ID_PEDIDO", 0));

				txtIdPedido.setText(String.valueOf(i.getIntExtra("ID_PEDIDO", 0)));

				if ("ENVIADO".equals(pedidoBean.getStatus())) {
					comboTabPreco.setEnabled(false);
				}

				for (ItensPedidoBean item : pedidoBean.getItensPedidoBean()) {
					ItensPedido itemPedido = new ItensPedido();
					itemPedido.setId(item.get_ID());
					itemPedido.setDescricao(item.getDESCRICAO());
					itemPedido.setCodbarra(item.getCODBARRA());
					itemPedido.setCodprod(item.getCODPROD());
					if("C".equals(configDAO.getById(1).getRamoAtividade())){
						itemPedido.setCodbarra(produtoDAO.getById(itemPedido.getCodprod()).getReferencia());
					}
					itemPedido.setNitem(item.getNITEM());
					itemPedido.setQtde(item.getQTDE());
					itemPedido.setCarcaca(item.isCarcaca());
					itemPedido.setObsItem(item.getOBSITEM());
					itemPedido.setUnitario(item.getUNITARIO());
					itemPedido.setTotal(item.getTOTAL());
					itemPedido.setInativo(item.isInativo());
					itensCadastrados.add(0, itemPedido);
				}

				carregaItensPedido(i.getIntExtra("ID_PEDIDO", 0));
				txtQtdItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));
				txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));

				txtTotPedido.setText(Util.formatFloat("0.00", pedidoBean.getTotal_bruto(), false));
				codCli = pedidoBean.getCliente();

				// If the order's table is not in the list, the index runs past the end and the
				// first table is selected.
				int i = 0;
				for (TabelaPrecoBean tabela : tabelasPreco) {
					if(tabela.getId() == pedidoBean.getId_tab_preco())
						break;
					i++;
				}
                if(i > (comboTabPreco.getCount()-1)){
                    comboTabPreco.setSelection(0);
                }else {
                    comboTabPreco.setSelection(i);
                }

			} else {

				pedidoBean = new PedidoBean();
				txtIdPedido.setText(String.valueOf(Util.getNumPedido(getBaseContext(), dbSQLite)));
				pedidoBean.set_ID(Util.getNumPedido(getBaseContext(), dbSQLite));

				// An avulso name that is null passes this check, so setNomeCliente may be called
				// with null.
				if(!"".equals(nomeCliAvulso)){
					pedidoBean.setNomeCliente(nomeCliAvulso);
					if(pedidoAvulso) {
						txvTitleHeader.setText("Orçamento");
					} else{
						txvTitleHeader.setText("Lançamento de Pedidos");
					}
					txvSaudacao.setText(nomeCliAvulso);
				}

                // A preselected table takes priority over the general default table; with neither,
                // the order keeps table id 0.
                if (idTabSelected > 0) {
                    pedidoBean.setId_tab_preco(idTabSelected);
                }else{
                    if (configGeralDAO.getGeralBean().getTab_preco() > 0) {
                        pedidoBean.setId_tab_preco(configGeralDAO.getGeralBean().getTab_preco());
                        tabelaPrecoDAO.getById(configGeralDAO.getGeralBean().getTab_preco());
                        int i = 0;
                        for (TabelaPrecoBean tabela : tabelasPreco) {
                            if (tabela.getId() == configGeralDAO.getGeralBean().getTab_preco()) {
                                comboTabPreco.setSelection(i);
                                break;
                            }
                            i++;
                        }
                    }
                }
			}

			if (!consulta) {
				codCli = i.getIntExtra("CODCLI", 0);
			}

			// A consulted order with status ENVIADO is blocked, so items cannot be added.
			if(consulta) {
				// Bloqueia a alteração da tabela de preço no pedido consultado, conforme a configuração.
                if(configDAO.getById(1).isBloqProdTabPreco()){
                    comboTabPreco.setClickable(false);
                    comboTabPreco.setEnabled(false);
                }

				if (pedidoBean.getStatus().trim().equals("ENVIADO")) {
					pedidoBloqueado = true;
				}

                // When the client-table rule is on, a client with no linked price table cannot
                // stay on this screen.
                if ((forcaVendaCliTabPreco)&&(tabPrecoClienteDAO.GetByCliente(pedidoBean.getCliente()).isEmpty())) {
                    Toast.makeText(this, "Nenhuma tabela de preço encontrada para este cliente", Toast.LENGTH_LONG).show();
                    finish();
                }
			}

			if (codCli > 0) {

                if ((forcaVendaCliTabPreco)&&(tabPrecoClienteDAO.GetByCliente(codCli).isEmpty())) {
                    Toast.makeText(this, "Nenhuma tabela de preço encontrada para este cliente", Toast.LENGTH_LONG).show();
                    finish();
                }

			    // A blocking term of 0 turns off the overdue check. When a client has overdue
			    // receivables past the term, the debt flag is set and setup stops here. The item
			    // list, company combo and location check below are then skipped.
			    int iPrazoBloqueio = configGeralDAO.getGeralBean().getPrazoBloqueio();

			    if (iPrazoBloqueio > 0) {
                    if (dupReceberDAO.getClientesAtraso(codCli, configGeralDAO.getGeralBean().getPrazoBloqueio())) {

                        clienteEmDebito = true;

                        //O sistema configurado para bloquear o cliente em débito
                        alertInfo = Util.msgInfo(ActivityPedidoClientes.this, "Cliente com duplicatas em aberto atrasadas!",
                                "Débito em atraso", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                        alertInfo.dismiss();
                                    }
                                });
                        return;
                    }
                }

				cliente = clienteDAO.getById(codCli);

                try {
                    if(pedidoAvulso) {
                        txvTitleHeader.setText("Orçamento");
                    } else{
                        txvTitleHeader.setText("Lançamento de Pedidos");
                    }
                    // The name is cut to 20 characters; shorter names throw in substring and are
                    // shown whole by the catch.
                    txvSaudacao.setText(cliente.getNome().substring(0, 20));
                } catch (Exception E) {
                    if(pedidoAvulso) {
                        txvTitleHeader.setText("Orçamento");
                    } else{
                        txvTitleHeader.setText("Lançamento de Pedidos");
                    }
                    txvSaudacao.setText(cliente.getNome());
                }

				// A client without linked tables but with a fixed table has that table selected
				// and the spinner locked.
				if(!(tabPrecoClienteDAO.isTabPrecoCliente(cliente.getCodigo()))) {
					if (cliente.getTabPreco() > 0) {
						comboTabPreco.setEnabled(false);
						int i = 0;
						for (TabelaPrecoBean tabela : tabelasPreco) {
							if (tabela.getId() == cliente.getTabPreco()) {
								comboTabPreco.setSelection(i);
								break;
							}
							i++;
						}
					}
				}
			}

			listItensPedido.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					if (listItensPedido.getCount() > 0) {
						ItensPedido item = (ItensPedido) listItensPedido.getItemAtPosition(arg2);

						nitemSelecionado = item.getNitem();
						itemGradeSelecionado = arg2;
					}
					return true;
				}
			});

			// The list is loaded again using the number shown on screen, which matches the order
			// id in both branches above.
			carregaItensPedido(Integer.valueOf(txtIdPedido.getText().toString()));

			ArrayList<EmpresaBean> empresas = new ArrayList<>();

			todasEmpresas = empresaDAO.getAll();

			if (!todasEmpresas.isEmpty()) {
				for (EmpresaBean empresa : todasEmpresas) {
					empresas.add(empresa);
				}

				empresasAdapter = new EmpresasAdapter(this, empresas);
				comboEmpresa.setAdapter(empresasAdapter);

				comboEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

						codigoEmpresa = todasEmpresas.get(i).getId();
						pedidoBean.setCodigo_empresa(codigoEmpresa);

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});

				// When consulting, the order's company is selected. When not consulting, the first
				// company is used. The combo's own listener may later replace this value.
				int i = 0;
				if (consulta) {
					for (EmpresaBean empresa : todasEmpresas) {
						// These companies are added to the list again after the adapter was built,
						// so the list holds duplicates.
						empresas.add(empresa);

						if (consulta && this.pedidoBean.getCodigo_empresa() > 0) {
							if (empresa.getId() == this.pedidoBean.getCodigo_empresa()) {
								comboEmpresa.setSelection(i);
								break;
							}
						}
						i++;
					}
				} else {
					if (!todasEmpresas.isEmpty()) {
						codigoEmpresa = todasEmpresas.get(0).getId();
					} else {
						codigoEmpresa = 0;
					}
				}
				pedidoBean.setCodigo_empresa(codigoEmpresa);
			} else {
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Nenhuma Empresa Cadastrada"});
				comboEmpresa.setAdapter(arrayAdapter);
			}
			registerForContextMenu(listItensPedido);

		} catch (Exception ex) {
			Util.msgError(ActivityPedidoClientes.this, "Erro ao consultar [pedido] " + ex.getMessage(), "Atenção");
		}

		locationFine = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		/**
		 * Verificando se usuário já concedeu permissão para obter acesso à localização do device.
		 */
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

		// Without location permission, either the settings screen is offered, when the system will
		// not ask again, or the permission is requested with code 1301.
		if (permission != PackageManager.PERMISSION_GRANTED) {//A permissão não foi dada!
			// Verificando se o dialogo de permissão a ser exibido terá a opção "Não mostrar esta mensagem novamente".
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Vamos abrir as configurações do aplicativo para o usuário possa conceder permissões.
				dialogPermission = Util.msgInfo(ActivityPedidoClientes.this, "Você não concedeu ao aplicativo permissão para acessar sua localização. Com isso a localização atual de onde o pedido foi realizado não será enviada para sua empresa. Favor acessar as configurações e conceder a permissão.",
						"Acessar localização",
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								dialogPermission.dismiss();
							}
						});
			} else { // Ainda pode mostrar o dialogo
				ActivityCompat.requestPermissions(ActivityPedidoClientes.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1301);
			}
		} else {
			isLocationGranted = true;
		}
	}

}
