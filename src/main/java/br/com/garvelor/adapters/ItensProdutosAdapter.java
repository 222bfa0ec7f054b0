/*
 * Fills a product-selection list for a sales order from a database Cursor, building each row in
 * getView from the product that converteDadosProduto reads out of the cursor row, with its
 * effective price and promotion flag. Quantity and unit-price edits are written to the product
 * records through ProdutoDAO; they come from typing, long-press dialogs, or the + and - buttons
 * through setaEditQtde. After each write, setTxvTotal re-reads the selected total from the
 * database into the shared total label and notifyDataSetChanged redraws the rows. Row views, the
 * current row's product, and the last and minimum price sit in fields that each getView call and
 * each dialog overwrite, so handlers reach their own row through the final produtoLinha or the
 * view tag. Grade entry and item notes are handed to other activities with request codes 8888 and
 * 9999, and product info is opened with a plain start.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ImageBase64DAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.GravaObsItem;
import br.com.garvelor.vendas.InforProdActivity;
import br.com.garvelor.vendas.LancaGradeActivity;
import br.com.garvelor.vendas.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItensProdutosAdapter extends BaseAdapter {
	private EditText result;
	private TextView txvCodProd;
	private TextView txvDescProd;
	private TextView txvUnidProd;
	private EditText txtUnitarioItemSelect;
	private TextView txtObsItemSelect;

	private ImageButton btInforProduto;
	private ImageButton btGaleriaProduto;

	private double TotalItem;

	/**
	 * Rows are read by absolute position: converteDadosProduto moves this cursor before every row
	 * is built, so its current position is whatever row was built last.
	 */
	private Cursor produtos;
	private int dia;
	private int mes;
	private int ano;
	private Context contexto;
	private View vInflater; // inflação do objeto xml ligando a classe.
	private List<Bitmap> imagens;
	/*
	 * data do sistema para comparação do preço promocional
	 */
	private Calendar calendario = Calendar.getInstance();
	/**
	 * Captured once at construction, so promotion checks compare against the moment the adapter
	 * was created, time of day included.
	 */
	private Date dataAtual = calendario.getTime();
	private SimpleDateFormat formatoData = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * Kept as fields and cleared for each row, so a row whose cursor date is null or empty has no
	 * date.
	 */
	private Date dtIni = null;
	private Date dtFim = null;
	private String arrayDtIni[];
	private String arrayDtFim[];
	private double TotSelecionado; // INICIACLIZA TOTAL SELECIONADO COM ZERO
	private double TotOld; // ARMAZENA TOTAL ANTERIOR PARA SUBTRAIR INSERIDO
							// NOVO TOTAL ATUAL
	private NumberFormat formatoMoeda = NumberFormat.getCurrencyInstance();
	/**
	 * Last row position touched by a key press or a getView call.
	 */
	private int iPosition;
	private double fPreco; // Ultimo preço informado pelo usuario
	private double fPrecoMinimo; // Calculo do Valor Preço Minimo caso seja
									// informado no cadastro do Produto
	private boolean add = false; // Indica se a última ação foi adicionar
	private boolean clicouBotao = false; // Verifica se Usuario clicou em + ou
											// -
	private int idPedido;
	private ConfigDAO configDAO;
	private boolean permiteAlterarPreco;
	private ImageBase64DAO imageBase64DAO;
	private ProdutoDAO produtoDAO;

	private String ramoAtividade;
	/**
	 * Overwritten by every getView call, including the ones setaEditQtde makes, and read there as
	 * the clicked row's product.
	 */
	private ProdutosSelecionados produto;
	private NumberFormat numberFormat;
	private int tabPreco;

	private TextView txvPrecoProd;
	private TextView txvProdPromocao;
	private TextView txvInfoProdAplicacao;
	/**
	 * Ids of products in the current order; rows whose id is listed get a red-tinted background
	 * and white text.
	 */
	private List<Integer> itensPedidoAtual;
	private SQLiteDatabase dbSQLite;
	private TextView txvTotSelecionado;
	private int codProd;

	/**
	 * Light grey used for the text of rows whose print flag is not "S", which are also marked
	 * inactive.
	 */
	private int corCinza;
	private ItensPedidoDAO itemPedidoDAO;
	/**
	 * Ids of products from earlier orders; rows whose id is listed get a light green background.
	 */
	private List<Integer> itensUltimosPedidos;

	/**
	 * Loads the business branch from configuration record 1 and the price-change permission before
	 * any row is built, and resets the total label to zero with exactly two decimals. The same
	 * database handle is shared by every DAO created here.
	 */
	public ItensProdutosAdapter(List<Integer> itensUltimosPedidos,
			List<Integer> itensPedidoAtual, Context context, Cursor produtos,
			TextView txvTotSelecionado, int idPedido, int tabPreco,
			SQLiteDatabase dbSQLite) {
		this.contexto = context;
		this.produtos = produtos;
		this.dbSQLite = dbSQLite;
		this.tabPreco = tabPreco;
		this.contexto = context;
		this.txvTotSelecionado = txvTotSelecionado;
		this.TotSelecionado = 0.0;
		this.idPedido = idPedido;
		this.codProd = codProd;
		this.itensPedidoAtual = itensPedidoAtual;
		configDAO = new ConfigDAO(context, dbSQLite);
		ramoAtividade = configDAO.getById(1).getRamoAtividade();
		itemPedidoDAO = new ItensPedidoDAO(context, dbSQLite);
		imageBase64DAO = new ImageBase64DAO(context, dbSQLite);
		produtoDAO = new ProdutoDAO(context, dbSQLite);
		permiteAlterarPreco = Util.getPermiteAlterarPreco(contexto, dbSQLite);
		this.itensUltimosPedidos = itensUltimosPedidos;
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		txvTotSelecionado.setText("R$ " + numberFormat.format(0));
		corCinza = Color.rgb(220, 220, 220);
	}

	@Override
	public int getCount() {
		// One list row per cursor row.
		return produtos.getCount();
	}

	@Override
	public Object getItem(int i) {
		return produtos.getInt(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Inflates a new row on every call rather than reusing convertView, so each call also creates
	 * a new set of listeners bound to that row's product.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The row's product is rebuilt from the cursor on every call and stored in a field; the
		// listeners below read this row's product through produtoLinha or v.getTag().
		produto = converteDadosProduto(position);
		final ProdutosSelecionados produtoLinha = produto;
		iPosition = position;

		// efetua inflação
		vInflater = ((LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.model_select_itens_venda, null);

		txvCodProd = (TextView) vInflater.findViewById(R.id.txvCodProd);
		txvDescProd = (TextView) vInflater.findViewById(R.id.txvDescProd);
		txvUnidProd = (TextView) vInflater.findViewById(R.id.txvUnidProd);
		txvProdPromocao = (TextView) vInflater
				.findViewById(R.id.txvProdPromocao);
		txvInfoProdAplicacao = (TextView) vInflater
				.findViewById(R.id.txvInfoProdAplicacao);
		txvPrecoProd = (TextView) vInflater.findViewById(R.id.txvPrecoProd);
		btInforProduto = (ImageButton) vInflater.findViewById(R.id.btInforProduto);
		btGaleriaProduto = (ImageButton) vInflater.findViewById(R.id.btGaleriaProduto);
		// The tag carries this row's product so the click handler reads the row it belongs to, not
		// the produto field that later getView calls replace.
		btInforProduto.setTag(produto);
		btGaleriaProduto.setTag(produto);

		btInforProduto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the product info screen with the row's id and its effective price, which
				// may be the promotional one.
				Intent i = new Intent(contexto, InforProdActivity.class);
				i.putExtra("CODPROD", ((ProdutosSelecionados) v.getTag())
						.getId());
				i.putExtra("PRECO_V", ((ProdutosSelecionados) v.getTag())
						.getPreco());
				contexto.startActivity(i);

			}
		});

		Button btnLancaGrade = (Button) vInflater.findViewById(R.id.btnLancaGrade);
		btnLancaGrade.setTag(produto);
		// The grade button only applies to branch "C"; for other branches it stays invisible
		// whatever the product's grade flag.
		if (!"C".equals(ramoAtividade)) {
			btnLancaGrade.setVisibility(View.INVISIBLE);
		}

		// The button id is the row position, which is passed to the grade screen as "posicao".
		btnLancaGrade.setId(position);
		// Grade entry needs three things: the product uses a grade, the branch is "C" and the
		// product's print flag is "S".
		if ("S".equals(produto.getGrade()) && "C".equals(ramoAtividade)
				&& "S".equals(produto.getImprime())) {
			btnLancaGrade.setVisibility(View.VISIBLE);
			btnLancaGrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final Intent intent;
					int codProd = ((ProdutosSelecionados) v.getTag()).getId();
					// A product already in this order cannot be launched through the grade screen
					// a second time; the user only gets a warning.
					if (itemPedidoDAO
							.isExisteProduto(
									ItensProdutosAdapter.this.idPedido, codProd)) {
						Util.mensagem(contexto,
								"Produto já lançado para este pedido",
								"Atenção!");
					} else {

						// The hosting Context must be an Activity, since it is cast to start the
						// grade screen for result 8888.
						intent = new Intent(contexto, LancaGradeActivity.class);
						intent.putExtra("codProd", codProd);
						intent.putExtra("idPedido", idPedido);
						intent.putExtra("posicao", v.getId());
						intent.putExtra("tabPreco", tabPreco);
						((Activity) contexto).startActivityForResult(intent,
								8888);
					}
				}
			});
		}

		// Only shows the promotion label; the promotional price itself was already chosen in
		// converteDadosProduto.
		if (produto.isPromocao() == true) {
			txvProdPromocao.setVisibility(View.VISIBLE);

		}
		txvCodProd.setId(position);
		Button btnQtd = ((Button) vInflater.findViewById(R.id.btnQtd));
		btnQtd.setTag(produto);
		btnQtd.setText("");

		txtObsItemSelect = (TextView) vInflater
				.findViewById(R.id.txtObsItemSelect);
		txtUnitarioItemSelect = (EditText) vInflater
				.findViewById(R.id.txtUnitarioItemSelect);

		// VALIDA SE EXISTE VALOR JÁ INSERIDO LISTA ALTERA VALOR CASO EXISTA
		if (produto.getQtd_selecionado() > 0) {
			// A zero quantity leaves the button blank instead of showing 0.00.
			btnQtd.setText(Util.formatFloat("0.00",
					produto.getQtd_selecionado(), false));
		}

		// Without price-change permission the unit-price field is hidden but still filled in
		// below.
		if (!permiteAlterarPreco) {
			txtUnitarioItemSelect.setVisibility(View.INVISIBLE);
		}

		if (produto.getObsItem() != null) {
			if (!produto.getObsItem().trim().equals("")) {
				txtObsItemSelect.setText(produto.getObsItem().trim());
			} else {
				txtObsItemSelect.setText("");
			}
		} else {
			txtObsItemSelect.setText("");
		}
		// Typing, long-press dialogs and price edits are wired only for products whose print flag
		// is "S"; other rows stay read-only apart from clearing the quantity.
		if ("S".equals(produto.getImprime())) {
			btnQtd.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence texto, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence texto, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable texto) {
					double qtde = 0;

					// Empty or unparsable text counts as quantity 0, so clearing the button clears
					// the selection.
					if (!texto.toString().equals("")) {

						try {
							qtde = Double.parseDouble(texto.toString());
						} catch (Exception e) {
							qtde = 0;
						}

					} else {
						qtde = 0;
					}
					// Updates only the in-memory product. Because this watcher is added before the
					// second setText further down, that call runs it once, storing the same
					// quantity and re-reading the total.
					produtoLinha.setQtd_selecionado(qtde);
					setTxvTotal();
				}
			});

			txtUnitarioItemSelect.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					result = (EditText) v;
					result.setId(v.getId());
					double percentMaxDesconto = ((ProdutosSelecionados) v
							.getTag()).getPercentMaxDesc();

					// The minimum is based on the original cursor price, not on a promotional or
					// previously edited price.
					fPreco = produtoLinha.getPreco_original();

					if (((ProdutosSelecionados) v.getTag())
							.getPercentMaxDesc() > 0) {
						// Minimum price removes the maximum discount percent from the original
						// price, e.g. 50.00 with 10 percent gives 50 - 5 = 45.00; with no discount
						// limit the minimum is 0.
						fPrecoMinimo = Util.arredondar(fPreco - ((fPreco
								* percentMaxDesconto) / 100), 2,0);
					} else {
						fPrecoMinimo = 0;
					}

					double fQtde = ((ProdutosSelecionados) v.getTag())
							.getQtd_selecionado();
					LayoutInflater li = LayoutInflater.from(contexto);
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							contexto);

					alertDialogBuilder.setView(promptsView);

					final EditText userInput = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);

					TextView userTextView = (TextView) promptsView
							.findViewById(R.id.txvInputUser);

					TextView txvValorMinimo = (TextView) promptsView
							.findViewById(R.id.txvValorMinimo);

					// A minimum of zero means no limit, so its label is hidden.
					if (fPrecoMinimo <= 0) {
						txvValorMinimo.setVisibility(View.INVISIBLE);
					} else {
						txvValorMinimo.setText("Preço mínimo: "
								+ Util.formatFloat("0.00", fPrecoMinimo, true));
					}

					userTextView.setText("Preço do Produto: "
							+ Util.formatFloat("0.00", fPreco, false));

					// set dialog message
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Confirma",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											TotSelecionado = TotSelecionado
													- TotOld;

											double fQtde = produtoLinha
													.getQtd_selecionado();

											try {
												// Unparsable input becomes 0, which then fails the
												// minimum check or, with no minimum, triggers the
												// undefined-price alert.
												fPreco = Double
														.parseDouble(userInput
																.getText()
																.toString());
											} catch (Exception e) {
												fPreco = 0;
											}

											// Prices below the minimum are rejected with an alert
											// and nothing is saved.
											if (fPreco < fPrecoMinimo) {
												Util.alertOk(
														contexto,
														"Preço abaixo do valor mínimo "
																+ Util.formatFloat(
																		"0.00",
																		fPrecoMinimo,
																		true)
																+ " preço informado "
																+ Util.formatFloat(
																		"0.00",
																		fPreco,
																		true),
														"Atenção", null);
											} else {

												// Only a positive price is stored; the quantity
												// saved with it is the row's current quantity.
												if (fPreco > 0) {

													produtoLinha.setPreco(fPreco);

													// Line total is price times quantity, e.g. 12.50 * 4
													// = 50.00, passed through Util.arredondar before
													// being written.
													double tot_item = Util
															.arredondar(fPreco
																	* fQtde, 2,0);

													produtoDAO
															.updateDadosProdSelecionado(
																	fQtde,
																	tot_item,
																	fPreco,
																	produtoLinha.getId());
													setTxvTotal();
													// Redrawn rows take their values from the cursor
													// again, since getView rebuilds each product from
													// it.
													notifyDataSetChanged();

												} else {
													Util.alertOk(
															contexto,
															"Preço do produto não definido ",
															"Atenção", null);
												}
											}
										}
									})
							.setNegativeButton("Cancela",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
					return false;
				}
			});

			// *** event de long clique
			btnQtd.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					Button result = (Button) v;
					result.setId(v.getId());
					// Price, quantity and total are read from and saved to the long-pressed row.
					fPreco = ((ProdutosSelecionados) v.getTag()).getPreco();

					double fQtde = 0;

					try {
						// Unparsable button text leaves the quantity at 0.
						fQtde = Double.parseDouble(result.getText().toString());
					} catch (Exception e) {
					}

					LayoutInflater li = LayoutInflater.from(contexto);
					View promptsView = li.inflate(R.layout.prompts, null);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							contexto);

					alertDialogBuilder.setView(promptsView);

					final EditText userInput = (EditText) promptsView
							.findViewById(R.id.editTextDialogUserInput);
					TextView userTextView = (TextView) promptsView
							.findViewById(R.id.txvInputUser);

					// set dialog message
					alertDialogBuilder
							.setCancelable(false)
							.setPositiveButton("Confirma",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											TotSelecionado = TotSelecionado
													- TotOld;

											double fQtde = 0;

											try {
												// The typed quantity replaces the current one;
												// unparsable input sets it to 0.
												fQtde = Double
														.parseDouble(userInput
																.getText()
																.toString());
											} catch (Exception e) {
												fQtde = 0;
											}

											produtoLinha.setQtd_selecionado(fQtde);
											// Uses the fPreco field as it is at confirm time,
											// which this dialog set when it opened unless another
											// dialog has set it since.
											double tot_item = Util
													.arredondar(fPreco * fQtde);

											produtoDAO
													.updateDadosProdSelecionado(
															fQtde, tot_item,
															fPreco, produtoLinha
																	.getId());

											// The total label comes from the database, so it
											// reflects the update just written.
											setTxvTotal();
											notifyDataSetChanged();
										}
									})
							.setNegativeButton("Cancela",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
					return false;
				}
			});
		}

		btnQtd.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				iPosition = v.getId();
				return false; // sempre false para continuar escuta de eventos
			}
		});

		// A short tap clears the quantity; the text watcher above then stores 0 and refreshes the
		// total for printable rows.
		btnQtd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ProdutosSelecionados) v.getTag()).setQtd_selecionado(0);
				((Button) v).setText("");
			}
		});

		// VALIDA SE EXISTE VALOR JÁ INSERIDO LISTA ALTERA VALOR CASO EXISTA
		if (produto.getQtd_selecionado() > 0) {
			btnQtd.setText(Util.formatFloat("0.00",
					produto.getQtd_selecionado(), false));
		}

		btnQtd.setId(position);

		// The row's id is its position, so the long-press handler can pass it to the notes screen.
		vInflater.setId(position);

		// Long-pressing the row opens the item-notes screen for result 9999 with the row position;
		// the Context must be an Activity.
		vInflater.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				final Intent intent;

				intent = new Intent(contexto, GravaObsItem.class);
				intent.putExtra("POSICAO", v.getId());

				((Activity) contexto).startActivityForResult(intent, 9999);

				return false;
			}
		});

		Button btnAdd = (Button) vInflater.findViewById(R.id.btnAdd);
		btnAdd.setId(position);
		// Both buttons carry the quantity button in their tags and the row position as their id,
		// which setaEditQtde uses to find the row.
		btnAdd.setTag(btnQtd);
		Button btnMinus = (Button) vInflater.findViewById(R.id.btnMinus);
		btnMinus.setId(position);
		btnMinus.setTag(btnQtd);

		/** TIRA BOTOES - E + QUANDO O RAMO ATIVIDADE FOR "C" **/
		if ("C".equals(ramoAtividade)) {
			// Branch "C" selects quantities through the grade screen, so the +/- and quantity
			// buttons are removed from the layout.
			btnAdd.setVisibility(View.GONE);
			btnMinus.setVisibility(View.GONE);
			btnQtd.setVisibility(View.GONE);
			btnLancaGrade.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}

		if ("S".equals(produto.getImprime())) {

			// The +/- buttons are wired unless the product uses a grade while the branch is "O";
			// when they are not wired they stay visible but do nothing.
			if (!"S".equals(produto.getGrade()) || !"O".equals(ramoAtividade.trim())) {

				// ******************************************************************************
				// ***************************** ACIONA O BOTAO + *******************************
				// ******************************************************************************

				btnAdd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setaEditQtde(true, v);
					}
				});

				// ******************************************************************************
				// ***************************** ACIONA O BOTAO - *******************************
				// ******************************************************************************
				btnMinus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setaEditQtde(false, v);
					}
				});
			}
		}
		txvCodProd.setText(String.valueOf(produto.getId()));
		txvDescProd.setText(produto.getDescricao());
		txvUnidProd.setText(produto.getUnidade());
		// The displayed price is the effective one, promotional or table price, not necessarily
		// the original price.
		txvPrecoProd.setText(Util.formatFloat("0.00", produto.getPreco(), true));

		txtUnitarioItemSelect.setId(position);

		if (produto.getPreco() == produto.getPreco_original()) {
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00",
					produto.getPreco_original(), false));
		} else {
			txtUnitarioItemSelect.setText(Util.formatFloat("0.00",
					produto.getPreco(), false));
		}

		txtUnitarioItemSelect.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				iPosition = v.getId();
				return false;
			}
		});

		txtUnitarioItemSelect
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});

		// A positive typed price replaces the row's price; zero, empty or unparsable text falls
		// back to the original price. The change is kept in memory only; the total label is
		// re-read from the database.
		txtUnitarioItemSelect.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable texto) {

				double preco = 0;
				try {
					preco = Double.parseDouble(texto.toString().trim());
				} catch (Exception e) {
				}
				if (preco > 0) {
					produtoLinha.setPreco(preco);
				} else {
					produtoLinha.setPreco(produtoLinha.getPreco_original());
				}

				setTxvTotal();
			}
		});

		// **** Altera a cor dos produtos de pedidos anteriores e do pedido atual
		if (itensUltimosPedidos.contains(produto.getId())) {
			// Products from earlier orders get a light green row and button background.
			vInflater.setBackgroundColor(Color.rgb(224, 238, 224));
			btInforProduto.setBackgroundColor(Color.rgb(224, 238, 224));
			btGaleriaProduto.setBackgroundColor(Color.rgb(224, 238, 224));
			btnAdd.setBackgroundColor(Color.rgb(224, 238, 224));
			btnMinus.setBackgroundColor(Color.rgb(224, 238, 224));

		}
		// This check runs after the earlier-orders one, so a product in both lists ends up with
		// the red current-order style.
		if (itensPedidoAtual.contains(produto.getId())) {

			if (itensPedidoAtual.size() > 0) {

				vInflater.setBackgroundColor(Color.argb(85, 205, 51, 51));

				btInforProduto.setBackgroundColor(Color.argb(1, 205, 51, 51));
				btGaleriaProduto.setBackgroundColor(Color.argb(1, 205, 51, 51));
				btnAdd.setBackgroundColor(Color.argb(1, 205, 51, 51));
				btnMinus.setBackgroundColor(Color.argb(1, 205, 51, 51));

				txvDescProd.setTextColor(Color.WHITE);
				txvCodProd.setTextColor(Color.WHITE);
				txvPrecoProd.setTextColor(Color.WHITE);
				txvProdPromocao.setTextColor(Color.WHITE);

				txvUnidProd.setTextColor(Color.WHITE);

			}
		}
		// Products whose print flag is not "S" are greyed out and labelled inactive, on top of any
		// background set above.
		if (!"S".equals(produto.getImprime())) {

			txvCodProd.setTextColor(corCinza);
			txvDescProd.setTextColor(corCinza);
			txvPrecoProd.setTextColor(corCinza);
			txvProdPromocao.setTextColor(corCinza);
			txvDescProd.setText(produto.getDescricao() + " [INATIVO]");

			txvUnidProd.setTextColor(corCinza);

		}
		// retorna view(item da lista) para popular o list view
		return vInflater;
	}

	/**
	 * Column layout used here: 0 id, 1 description, 2 unit, 3 original price, 5 selected quantity,
	 * 6 maximum discount percent, 7 promotion flag, 8 and 9 promotion start and end as
	 * year-month-day text, 10 promotional price, 11 grade flag, 13 application, 14 price used
	 * without a price table, 15 print flag.
	 */
	private ProdutosSelecionados converteDadosProduto(int posicao) {

		// Positioning first is required; every get call below reads the row at this position.
		produtos.moveToPosition(posicao);
		dtIni = null;
		dtFim = null;

		ProdutosSelecionados produto = new ProdutosSelecionados();
		produto.setDescricao(produtos.getString(1));
		produto.setId(produtos.getInt(0));
		boolean produtoPromocao = false;
		/*
		 * VALIDACAO SE O PRODUTO ESTA EM PROMOCAO
		 */
		if ("S".equals(produtos.getString(7))) {
			// Null or empty dates leave dtIni or dtFim null, and then the product is never treated
			// as on promotion.
			if (produtos.getString(8) != null && !"".equals(produtos.getString(8))) {
				arrayDtIni = produtos.getString(8).split("-");
				ano = Integer.parseInt(arrayDtIni[0]);
				// Calendar months are zero-based, so a month text of 03 becomes index 2.
				mes = Integer.parseInt(arrayDtIni[1]) - 1;
				dia = Integer.parseInt(arrayDtIni[2]);
				// set changes only year, month and day and keeps the time of day taken at
				// construction, so a start date equal to today yields a Date exactly equal to
				// dataAtual.
				calendario.set(ano, mes, dia);
				dtIni = calendario.getTime();
			}
			if (produtos.getString(9) != null && ! "".equals(produtos.getString(9))  ) {
				arrayDtFim = produtos.getString(9).split("-");
				ano = Integer.parseInt(arrayDtFim[0]);
				mes = Integer.parseInt(arrayDtFim[1]) - 1;
				dia = Integer.parseInt(arrayDtFim[2]);
				calendario.set(ano, mes, dia);
				dtFim = calendario.getTime();
			}

			// Example: with the start date equal to today, after(dtIni) is false, and the
			// compareTo check below then marks the product as on promotion.
			if (dtIni != null && dtFim != null) {

				// produto está dentro do periodo de promoção
				if (dataAtual.after(dtIni) && dataAtual.before(dtFim)) {
					produtoPromocao = true;

				} else if (dataAtual.before(dtIni) && dataAtual.after(dtFim)) {
					// Also counts as promotion when the end date lies before the start date and
					// today falls strictly between them.
					produtoPromocao = true;

				} else {
					if (dataAtual.compareTo(dtIni) == 0) { // igual a data inicio
															// promoção
						produtoPromocao = true;

					} else if (dataAtual.compareTo(dtFim) == 0) { // igual a data
						// fim promoção
						produtoPromocao = true;

					}
				}
			}
		}
		// Price choice: promotional price if on promotion, else column 3 when a price table is
		// given (tabPreco above 0), else column 14.
		if (produtoPromocao) {
			produto.setPreco(produtos.getDouble(10)); // coluna com preco promocao
		} else if (tabPreco > 0) {
			produto.setPreco(produtos.getDouble(3));
		} else {
			produto.setPreco(produtos.getDouble(14));
		}

		// Column 3 is always kept as the original price; the minimum-price check and the
		// price-field fallback use it.
		produto.setPreco_original(produtos.getDouble(3));
		produto.setUnidade(produtos.getString(2));
		produto.setQtd_selecionado(produtos.getDouble(5));
		produto.setPercentMaxDesc(produtos.getDouble(6));
		produto.setPromocao(produtoPromocao);
		produto.setGrade(produtos.getString(11));
		produto.setAplicacao(produtos.getString(13));
		produto.setImprime(produtos.getString(15));

		return produto;
	}

	private void setTxvTotal() {
		// The total is summed in the database by the DAO rather than from the rows, and shown as
		// currency in the default locale.
		double tot_item = produtoDAO.getTotalSelecionado();

		txvTotSelecionado.setText(formatoMoeda.format(tot_item));

	}

	/**
	 * 
	 * @param adicionar
	 *            - se caso verdadeiro adiciona senão subtrai
	 * @param v
	 *            - botão clicado
	 */
	private void setaEditQtde(boolean adicionar, View v) {
		double qtde;
		// Opens its own writable connection through Conexao for the update; it is closed on both
		// the matching and the non-matching path.
		TotalItem = 0.0;
		clicouBotao = true;

		Conexao conexaodb = new Conexao(contexto, Util.getDataBaseName(contexto),
				null, Util.getVersaoDB());
		SQLiteDatabase db = conexaodb.getWritableDatabase();

		ProdutoDAO produtoDAO = new ProdutoDAO(contexto, db);

		View view;
		// Rebuilds the clicked row, which also sets the produto field to that row's product; the
		// text set below goes into this new row, and the visible list is refreshed through
		// notifyDataSetChanged.
		LinearLayout rowNode = (LinearLayout) getView(v.getId(), vInflater,
				null);

		// Looks only inside the row's fourth child layout for the quantity field.
		LinearLayout subLayout = (LinearLayout) rowNode.getChildAt(3);
		for (int y = 0; y < subLayout.getChildCount(); y++) {
			view = subLayout.getChildAt(y);

			if (view instanceof EditText) {

				// Matches the EditText whose id is the clicked button's id, which getView sets to
				// the row position.
				if (((EditText) view).getId() == v.getId()) {
					try {
						// Steps the current value by one, e.g. "2.00" with + gives 3.0; unparsable
						// text gives 1.0 for + and 0 for -.
						if (adicionar) {
							qtde = Double
									.parseDouble(((EditText) view).getText()
											.toString())
									+ 1.0;
						} else {
							qtde = Double
									.parseDouble(((EditText) view).getText()
											.toString())
									- 1.0;

						}

					} catch (Exception e) {
						if (adicionar == false)
							qtde = 0;
						else
							qtde = 1.0;
					}
					// The quantity never goes below zero.
					if (qtde < 0)
						qtde = 0;

					if (adicionar) {
						add = true;
					} else {
						add = false;
					}
					// verifica se o preço esta zerado friso o usuario
					if (produto.getPreco() <= 0)
						Util.mensagem(contexto,
								"Preço do Produto Zerado Favor Verificar",
								"Atenção!");

					((EditText) view)
							.setText(Util.formatFloat("0.00", qtde, false));

					// Line total is computed unrounded here, e.g. price 12.50 with quantity 3
					// gives 37.5.
					double tot_item = produto.getPreco() * qtde;

					String totItem = NumberFormat.getNumberInstance().format(
							tot_item);
					totItem = totItem.replaceAll(",", ".");
					// Written through this method's own connection, while setTxvTotal reads
					// through the adapter's constructor DAO.
					produtoDAO.updateTotais(produto.getId(), qtde, tot_item,
							produto.getPreco(), false);
					/**
					 * Calcula o Somatorio dos Itens ja Selecionados
					 */

					setTxvTotal();
					notifyDataSetChanged();

					// Only the first matching field is updated; the method returns after it.
					conexaodb.close();
					return;
				}
			}
		}
		conexaodb.close();
	}

}
