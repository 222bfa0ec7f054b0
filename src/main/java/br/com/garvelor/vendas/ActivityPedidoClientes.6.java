package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.ProdTabPrecoDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.adapters.ItensPedidoAdapter;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.ItensPedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;

import java.text.NumberFormat;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {

	private AlertDialog alertDialog;
	private Spinner comboEmpresa;
	private ConfigDAO configDAO;
	private ConfigGeralDAO configGeralDAO;
	private SQLiteDatabase dbSQLite;
	private Intent i;
	private ItensPedidoAdapter itemAdapter;
	private List<ItensPedido> itensCadastrados;
	private LayoutInflater layout;
	private ListView listItensPedido;
	private PedidoBean pedidoBean;
	private PedidoDAO pedidoDAO;
	private boolean pedido_finalizado;
	private int position;
	private ProdTabPrecoDAO prodTabPrecoDAO;
	private ProdutoDAO produtoDAO;
	private TamanhoDAO tamanhoDAO;
	private EditText txtIdPedido;
	private EditText txtNPecasItens;
	private EditText txtQtdItens;
	private EditText txtTotPedido;
	private UsuarioDAO usuarioDAO;
	private View v;

	/**
	 * Builds the item list adapter on first call and only refreshes it afterwards. The company
	 * combo is enabled only while the order has no items, so the company cannot change once items
	 * exist.
	 */
	private void carregaItensPedido(int idPedido) {
		List<Tamanho> tamanhos = tamanhoDAO.getTamanhoByPedido(idPedido);
		if (itemAdapter == null) {
			ItensPedidoAdapter itemAdapter = new ItensPedidoAdapter(itensCadastrados, this, configDAO.getById(1).getRamoAtividade(), tamanhos);
			itemAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					double novoValorPedido = Util.arredondar(pedidoDAO.getPedido(pedidoBean.get_ID()).getTotal_bruto(), 2, 0);
					pedidoBean.setTotal_bruto(novoValorPedido);
					txtTotPedido.setText(String.valueOf(String.valueOf(novoValorPedido)));
					
					super.onChanged();
				}
				
			});
			listItensPedido.setAdapter(itemAdapter);
		}else{
			itemAdapter.notifyDataSetChanged();
		}

		// An empty item list re-enables company selection.
		if(itensCadastrados.size() <= 0){
			comboEmpresa.setEnabled(true);
		}else{
			comboEmpresa.setEnabled(false);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// The item menu is offered only when the order has at least one item. Otherwise no menu
		// entries are inflated.
		if(pedidoBean.getItensPedidoBean().size() > 0) {
			super.onCreateContextMenu(menu, v, menuInfo);

			getMenuInflater().inflate(R.menu.menu_item_pedido, menu);

			ConfigGeralBean config = configGeralDAO.getGeralBean();
			Usuario u = usuarioDAO.getById(config.getVendedor());

			// The third menu entry is the price change. It is visible only when the seller set in
			// the general config has Altera_preco equal to "S" after trimming.
			if(!"S".equals(u.getAltera_preco().trim())){
				menu.getItem(2).setVisible(false);
			}else{
				menu.getItem(2).setVisible(true);
			}

		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
			// The clicked row index is kept in a field because the dialog's click handler runs
			// later and needs it to replace the list entry.
			position = info.position;
			final ItensPedido itemPedido  = (ItensPedido) listItensPedido.getItemAtPosition(info.position);
		if(item.getItemId() == R.id.menu_alterar_preco){

			// A price change is refused on finalized or blocked orders, in that order of checks,
			// before any dialog is built.
			if(pedido_finalizado){
				Util.msgError(this,"Pedido finalizado, operação não permitida","Atenção!!");
			}else if(verificaPedidoBloqueado()){
                Util.msgError(this,"Pedido bloqueado operação não permitida", "Atenção");
			}else{


				LayoutInflater li = LayoutInflater.from(this);
                View promptsView = li.inflate(R.layout.altera_preco, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Alterar preço de venda");
                alertDialogBuilder.setView(promptsView);
                alertDialog = alertDialogBuilder.create();

                Button btnAlterarPreco = (Button) promptsView.findViewById(R.id.btnAlterarPreco);
                Button btnCancelar = (Button) promptsView.findViewById(R.id.btnCancelar);
				final Produtos produto   = produtoDAO.getById(itemPedido.getCodprod());
				EditText txtAlteraPreco = (EditText) promptsView.findViewById(R.id.txtAlteraPreco);
				final TextView txvValorMinimo = (TextView) promptsView.findViewById(R.id.txvValorMinimo);

				double valorMinimoVenda = 0;
				double valorMinimoVenda1 = 0;

					// The table price is read even when the order has no price table (id 0). It is
					// used only in the branch below where the id is greater than 0.
					double precoTabela = prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(),produto.getCodigo());
					if(pedidoBean.getId_tab_preco() > 0){
						// Minimum price with a price table: the table price minus the product's
						// maximum discount percent, scaled by 100, rounded, then divided by 100 to
						// get two decimals. For example, 19.99 at 7.5% gives 19.99 - 1.49925 =
						// 18.49075, then 1849.075, rounded to 1849, then 18.49.
						valorMinimoVenda = (precoTabela - (produto.getPercent_max_desc() * precoTabela)/100) * 100;
						valorMinimoVenda1 = Math.round(valorMinimoVenda);
						valorMinimoVenda1 = valorMinimoVenda1/100;
						txvValorMinimo.setText("Valor mínimo de venda R$ "+formatter.format(valorMinimoVenda1));
						txvValorMinimo.setVisibility(View.VISIBLE);
					}else{
						if(produto.getPercent_max_desc() > 0){
							// Without a price table the minimum is based on the product's own sale
							// price, and it is shown only when a maximum discount is set. With no
							// discount the label is hidden and no minimum applies.
							valorMinimoVenda = (produto.getPreco_v() - (produto.getPreco_v()*produto.getPercent_max_desc())/100) * 100;
                            valorMinimoVenda1 = Math.round(valorMinimoVenda);
                            valorMinimoVenda1 = valorMinimoVenda1/100;
                            txvValorMinimo.setText("Valor mínimo de venda R$ "+formatter.format(valorMinimoVenda1));
                            txvValorMinimo.setVisibility(View.VISIBLE);
                        }else {
                            txvValorMinimo.setVisibility(View.INVISIBLE);
                        }
					}



				txtAlteraPreco.setText(formatter.format(itemPedido.getUnitario()));

				btnCancelar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});

				btnAlterarPreco.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						double valorMinimoVendaNovo =0;
						// The discount percent is rounded to two decimals only to decide whether a
						// minimum exists in the no-table branch. The minimum itself is still
						// computed from the unrounded percent.
						double percentMaxDesconto = Math.round(produto.getPercent_max_desc() * 100) / 100.0;

						if(txtAlteraPreco.getText().toString().equals(""))
						{
							Toast.makeText(ActivityPedidoClientes.this, "Preço informado inválido",Toast.LENGTH_LONG).show();
						}else{
							// The minimum is recomputed when the dialog is confirmed rather than
							// reused from when it opened. The check therefore uses the current
							// table id and product data.
							double precoTabela = prodTabPrecoDAO.GetPrecoPorTabela(pedidoBean.getId_tab_preco(),produto.getCodigo());

							if(pedidoBean.getId_tab_preco() > 0){
								valorMinimoVendaNovo = (precoTabela - (produto.getPercent_max_desc() * precoTabela)/100) * 100;
								valorMinimoVendaNovo = Math.round(valorMinimoVendaNovo);
								valorMinimoVendaNovo = valorMinimoVendaNovo/100;
								txvValorMinimo.setText("Valor mínimo de venda R$ "+formatter.format(valorMinimoVendaNovo));
								txvValorMinimo.setVisibility(View.VISIBLE);
							}else{
								// In the no-table branch with no discount, valorMinimoVendaNovo
								// stays 0. Any price is then accepted.
								if(percentMaxDesconto > 0){
									valorMinimoVendaNovo = (produto.getPreco_v() - (produto.getPreco_v()*produto.getPercent_max_desc())/100) * 100;
                                    valorMinimoVendaNovo = Math.round(valorMinimoVendaNovo);
                                    valorMinimoVendaNovo = valorMinimoVendaNovo/100;
                                }
							}

							// The user may type a comma as the decimal separator. It is turned
							// into a dot so Double.parseDouble accepts values such as "12,50".
							double precoNovo = Double.parseDouble(txtAlteraPreco.getText().toString().replace(",", ".").trim());
							// A minimum of 0 means no limit. A price is rejected only when a
							// positive minimum exists and the new price falls below it.
							if(precoNovo < valorMinimoVendaNovo && valorMinimoVendaNovo > 0){
								Toast.makeText(ActivityPedidoClientes.this, "Preço informado menor que o valor mínimo permitido",Toast.LENGTH_LONG).show();
							}else{
								itemPedido.setUnitario(precoNovo);
								// The line total is quantity times the new unit price. It is
								// stored together with the price so the two stay consistent in the
								// database.
								itemPedido.setTotal(itemPedido.getQtde() * precoNovo);
								ItensPedidoDAO itemDAO = new ItensPedidoDAO(ActivityPedidoClientes.this, dbSQLite);
								itemDAO.updateTotais(itemPedido.getId(), itemPedido.getNitem(), itemPedido.getTotal(), itemPedido.getQtde(), precoNovo);
								carregaItensPedido(itemPedido.getId());
								// The edited item replaces the entry at the position saved when
								// the context menu was opened. This keeps the list order
								// unchanged.
								itensCadastrados.remove(position);
                                itensCadastrados.add(position,itemPedido);
								// Order totals are re-read from the database after the item
								// update, so they reflect every item and not only the edited one.
								double tot_bruto = pedidoDAO.getTotBruto(pedidoBean.get_ID());
								double vlDesconto = pedidoBean.getDesconto();
								pedidoBean.setTotal_bruto(tot_bruto);
								pedidoBean.setQtde_pecas(pedidoDAO.getQtdPecas(pedidoBean.get_ID()));
								txtTotPedido.setText(Util.formatFloat("0.00", tot_bruto, false));
								// Net total is gross minus the order's current discount value. The
								// discount itself is not recalculated here.
								pedidoBean.setTotal_liquido(tot_bruto - vlDesconto);
								txtQtdItens.setText(String.valueOf(pedidoDAO.getQtdItens(pedidoBean.get_ID())));
								txtNPecasItens.setText(String.valueOf(pedidoDAO.getQtdPecas(pedidoBean.get_ID())));
								// The order is persisted only after the bean's gross, net and
								// piece count have all been refreshed.
								pedidoDAO.update(pedidoBean);
                                alertDialog.dismiss();
							}
						}




					}
				});
				
				alertDialog.show();
			}
		}
		// The superclass result is returned for every menu entry, including the handled price
		// change.
		return super.onContextItemSelected(item);
	}
	
	
	/**
	 * Opens the price table picker unless the order is finalized or blocked. The current table id
	 * is passed as "DESC" and the result arrives with request code 99999.
	 */
	public void onPespTabPrecoClick(View v){
		if(pedido_finalizado){
			Util.msgError(this,"Pedido já finalizado operação não permitida", "Atenção");
		}else{
			if(verificaPedidoBloqueado()){
				Util.msgError(this,"Pedido bloqueado operação não permitida", "Atenção");
			}else{
				Intent i = new Intent(this, TabPrecoActivity.class);
				i.putExtra("DESC",pedidoBean.getId_tab_preco());
				startActivityForResult(i, 99999);
				
			}
		}
	}

    /**
     * Fills the grade labels of the view held in field v, not the view argument. Each entry is
     * shown as colour, size and quantity.
     */
    private void carregarGradeItensPedido(View view, int idProdutoPedido) {

        final TextView txt1 = (TextView)v.findViewById(R.id.itemGrade1);
        final TextView txt2 = (TextView)v.findViewById(R.id.itemGrade2);
        final TextView txt3 = (TextView)v.findViewById(R.id.itemGrade3);
        final TextView txt4 = (TextView)v.findViewById(R.id.itemGrade4);
        final TextView txt5 = (TextView)v.findViewById(R.id.itemGrade5);
        final TextView txt6 = (TextView)v.findViewById(R.id.itemGrade6);
        final TextView txt7 = (TextView)v.findViewById(R.id.itemGrade7);
        final TextView txt8 = (TextView)v.findViewById(R.id.itemGrade8);
        final TextView txt9 = (TextView)v.findViewById(R.id.itemGrade9);
        final TextView txt10 = (TextView)v.findViewById(R.id.itemGrade10);
        final TextView txt11 = (TextView)v.findViewById(R.id.itemGrade11);
        final TextView txt12 = (TextView)v.findViewById(R.id.itemGrade12);
        final TextView txt13 = (TextView)v.findViewById(R.id.itemGrade13);
        final TextView txt14 = (TextView)v.findViewById(R.id.itemGrade14);
        final TextView txt15 = (TextView)v.findViewById(R.id.itemGrade15);
        final TextView txt16 = (TextView)v.findViewById(R.id.itemGrade16);
        final TextView txt17 = (TextView)v.findViewById(R.id.itemGrade17);
        final TextView txt18 = (TextView)v.findViewById(R.id.itemGrade18);
        final TextView txt19 = (TextView)v.findViewById(R.id.itemGrade19);
        final TextView txt20 = (TextView)v.findViewById(R.id.itemGrade20);
        final TextView txt21 = (TextView)v.findViewById(R.id.itemGrade21);
        final TextView txt22 = (TextView)v.findViewById(R.id.itemGrade22);
        final TextView txt23 = (TextView)v.findViewById(R.id.itemGrade23);
        final TextView txt24 = (TextView)v.findViewById(R.id.itemGrade24);
        final TextView txt25 = (TextView)v.findViewById(R.id.itemGrade25);
        final TextView txt26 = (TextView)v.findViewById(R.id.itemGrade26);
        final TextView txt27 = (TextView)v.findViewById(R.id.itemGrade27);
        final TextView txt28 = (TextView)v.findViewById(R.id.itemGrade28);
        final TextView txt29 = (TextView)v.findViewById(R.id.itemGrade29);
        final TextView txt30 = (TextView)v.findViewById(R.id.itemGrade30);
        final TextView txt31 = (TextView)v.findViewById(R.id.itemGrade31);
        final TextView txt32 = (TextView)v.findViewById(R.id.itemGrade32);
        final TextView txt33 = (TextView)v.findViewById(R.id.itemGrade33);
        final TextView txt34 = (TextView)v.findViewById(R.id.itemGrade34);
        final TextView txt35 = (TextView)v.findViewById(R.id.itemGrade35);
        final TextView txt36 = (TextView)v.findViewById(R.id.itemGrade36);
        final TextView txt37 = (TextView)v.findViewById(R.id.itemGrade37);
        final TextView txt38 = (TextView)v.findViewById(R.id.itemGrade38);
        final TextView txt39 = (TextView)v.findViewById(R.id.itemGrade39);
        final TextView txt40 = (TextView)v.findViewById(R.id.itemGrade40);

        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(ActivityPedidoClientes.this, dbSQLite);
        // The order id is parsed from the id field as an integer, so that field must hold a whole
        // number. The last argument 0 is passed as given.
        List<ItemGradePedido> grade = itemGradePedidoDAO.getByPedido(Integer.valueOf(txtIdPedido.getText().toString()),
                idProdutoPedido, 0);

        for (int i = 0; i < grade.size(); i++){
            // Labels that receive no entry keep their previous text and visibility. Only filled
            // labels are made visible.
            String texto = grade.get(i).getCor().getDescricao()+" - "+grade.get(i).getTamanho().getDescricao()+
                "  "+String.valueOf(grade.get(i).getQtde());
            // List indexes are 0-based and the label names are 1-based, so entry i goes to label i
            // + 1. Only the first 32 entries are displayed. Labels 33 to 40 and any further
            // entries are left as they are.
            switch(i + 1){
            case 1:
                txt1.setText(texto);
                txt1.setVisibility(View.VISIBLE);
                break;
            case 2:
                txt2.setText(texto);
                txt2.setVisibility(View.VISIBLE);
                break;
            case 3:
                txt3.setText(texto);
                txt3.setVisibility(View.VISIBLE);
                break;
            case 4:
                txt4.setText(texto);
                txt4.setVisibility(View.VISIBLE);
                break;
            case 5:
                txt5.setText(texto);
                txt5.setVisibility(View.VISIBLE);
                break;
            case 6:
                txt6.setText(texto);
                txt6.setVisibility(View.VISIBLE);
                break;
            case 7:
                txt7.setText(texto);
                txt7.setVisibility(View.VISIBLE);
                break;
            case 8:
                txt8.setText(texto);
                txt8.setVisibility(View.VISIBLE);
                break;
            case 9:
                txt9.setText(texto);
                txt9.setVisibility(View.VISIBLE);
                break;
            case 10:
                txt10.setText(texto);
                txt10.setVisibility(View.VISIBLE);
                break;
            case 11:
                txt11.setText(texto);
                txt11.setVisibility(View.VISIBLE);
                break;
            case 12:
                txt12.setText(texto);
                txt12.setVisibility(View.VISIBLE);
                break;
            case 13:
                txt13.setText(texto);
                txt13.setVisibility(View.VISIBLE);
                break;
            case 14:
                txt14.setText(texto);
                txt14.setVisibility(View.VISIBLE);
                break;
            case 15:
                txt15.setText(texto);
                txt15.setVisibility(View.VISIBLE);
                break;
            case 16:
                txt16.setText(texto);
                txt16.setVisibility(View.VISIBLE);
                break;
            case 17:
                txt17.setText(texto);
                txt17.setVisibility(View.VISIBLE);
                break;
            case 18:
                txt18.setText(texto);
                txt18.setVisibility(View.VISIBLE);
                break;
            case 19:
                txt19.setText(texto);
                txt19.setVisibility(View.VISIBLE);
                break;
            case 20:
                txt20.setText(texto);
                txt20.setVisibility(View.VISIBLE);
                break;
            case 21:
                txt21.setText(texto);
                txt21.setVisibility(View.VISIBLE);
                break;
            case 22:
                txt22.setText(texto);
                txt22.setVisibility(View.VISIBLE);
                break;
            case 23:
                txt23.setText(texto);
                txt23.setVisibility(View.VISIBLE);
                break;
            case 24:
                txt24.setText(texto);
                txt24.setVisibility(View.VISIBLE);
                break;
            case 25:
                txt25.setText(texto);
                txt25.setVisibility(View.VISIBLE);
                break;
            case 26:
                txt26.setText(texto);
                txt26.setVisibility(View.VISIBLE);
                break;
            case 27:
                txt27.setText(texto);
                txt27.setVisibility(View.VISIBLE);
                break;
            case 28:
                txt28.setText(texto);
                txt28.setVisibility(View.VISIBLE);
                break;
            case 29:
                txt29.setText(texto);
                txt29.setVisibility(View.VISIBLE);
                break;
            case 30:
                txt30.setText(texto);
                txt30.setVisibility(View.VISIBLE);
                break;
            case 31:
                txt31.setText(texto);
                txt31.setVisibility(View.VISIBLE);
                break;
            case 32:
                txt32.setText(texto);
                txt32.setVisibility(View.VISIBLE);
                break;

            }

        }
    }


}
