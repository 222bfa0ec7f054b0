/*
 * Edits one sale item: the user picks a product through a search screen, types quantity and unit
 * price, and the screen returns the item to its caller as a result. Text watchers on quantity and
 * unit price parse each edit into the qtde and unitario fields and call setTotal to redraw the
 * total text. Saving runs validarDados, which rereads the texts. Only then does it pack product
 * id, description, quantity, price, total and note into the result intent with RESULT_OK. The
 * product fields are disabled, so they are filled from the search screen's result.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.garvelor.util.Util;

import java.text.DecimalFormat;

public class ActivityLancaItemVenda extends Activity {

	private EditText txtQtd;
	private EditText txtUnit;
	private EditText txtTot;
	private EditText txtDescItem;
	private EditText txtIdItemProd;
	private EditText txtObsItem;
	private Button btnPesqCodProd;
	private ImageButton btPesquisaProd;
	
	private int id_produto = 0;
	private int id_pedido  = 0;
	private int nItem      = 0;
	private double qtde    = 0;
	private double unitario= 0;
	private double total   = 0;
	private double valorOriginal = 0;
	
	private boolean editar;
	private int iTabePreco;
	private double precoMinimoProduto = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_activity_lanca_item_venda);
		
		this.txtQtd      = (EditText)findViewById(R.id.txtQtdItem);
		this.txtUnit     = (EditText)findViewById(R.id.txtUnitItem);	
		this.txtTot      = (EditText)findViewById(R.id.txtTotItem);
		this.txtIdItemProd = (EditText)findViewById(R.id.txtIdItemProd);
		this.txtObsItem    = (EditText)findViewById(R.id.txtObsItem);
		this.txtDescItem = (EditText)findViewById(R.id.txtItemVenda);
		this.btnPesqCodProd = (Button)findViewById(R.id.btnPesqCodProd);
		this.btPesquisaProd = (ImageButton)findViewById(R.id.btPesquisaProd);
		
		//Recupera os Intents
		Intent i   = getIntent();
		// Extras default to false and 0 when absent; TAB_PRECO is passed on unchanged to the
		// product search.
		editar     = i.getBooleanExtra("EDITAR", false);
		id_pedido  = i.getIntExtra("ID_PEDIDO_EDITAR", 0);
		nItem      = i.getIntExtra("NITEM_PEDIDO_EDITAR", 0);
		iTabePreco = i.getIntExtra("TAB_PRECO", 0);
		
		// With these disabled, the product id and description can only be set by onActivityResult.
		txtDescItem.setEnabled(false);
	    btnPesqCodProd.setEnabled(false);
	    btPesquisaProd.setEnabled(false);
	    txtIdItemProd.setEnabled(false); 
		
		// carregarDados is called only when a positive ID_PEDIDO_EDITAR is passed.
		if (id_pedido > 0)
		   carregarDados(id_pedido, nItem);
		
		txtQtd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String sQtde = txtQtd.getText().toString();
				
				/**
				 * Quantidade vazia conta como zero
				 */
				if (sQtde.trim().equals("")) 
					sQtde = "0";
				 
				/**
				 * Converte o texto em numero; texto invalido conta como zero
				 */
				try {
			       // A leitura é feita como double; a validação final relê
			       // o texto como double.
			       qtde = Double.parseDouble(sQtde);
				}catch (Exception e) {
					 // Text such as "1,5" or a lone "." fails parsing and gives 0, so the total
					 // shows 0.00 until the text is valid.
					 qtde = 0;
				}
				
				setTotal();
			}
		});
		
		
		txtUnit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String sUnit = txtUnit.getText().toString();
				
				/**
				 * Valor unitario vazio conta como zero
				 */
				if (sUnit.trim().equals("")) 
					sUnit = "0";
				 
				/**
				 * Converte o texto em numero; texto invalido conta como zero
				 */
				try {
			       // Same rule as quantity: blank or unparsable text sets unitario to 0 before the
			       // total is redrawn.
			       unitario = Double.parseDouble(sUnit);
				}catch (Exception e) {
					 unitario = 0;
				}
				
				setTotal();
			}
		});
		
   	    txtQtd.requestFocus();
 		
	}
	
	
	public void btnPesqCodProdClick(View v){
		
	}
	

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_lanca_item_venda, menu);
		return true;
	}
	
	/**
	 * Builds the total from the last parsed fields, not from the texts.
	 */
	private void setTotal(){
		DecimalFormat formato = new DecimalFormat("0.00");
		double totItem        = 0;
		
		try {
		 totItem = qtde * unitario;
		} catch ( NumberFormatException e) {
			totItem = 0;
		}
		
		// DecimalFormat follows the default locale and may print a comma as the decimal separator.
		// Swapping it for a dot keeps the text readable by Double.parseDouble in validarDados.
		// Example: qtde 3 and unitario 2.5 give "7.50".
		txtTot.setText(formato.format(totItem).replace(",", "."));
	}

	public void onCancelaClick(View v){
		finish();
	}
	
	public void onBtnSalvarClick(View v){
		if (validarDados()) {
 		    Intent i = new Intent();
		    Bundle bundle = new Bundle();
		    // Reached only after validarDados has rejected an empty id field.
		    bundle.putInt("ID_PRODUTO", Integer.parseInt(txtIdItemProd.getText().toString()));
		    bundle.putString("DESC_PROD", txtDescItem.getText().toString());
		    bundle.putDouble("QTD_ITEM", qtde);
		    bundle.putDouble("PRECO_UNIT", unitario);
		    // The total is recomputed from the fields rather than read back from the formatted
		    // text.
		    bundle.putDouble("TOT_ITEM", (qtde * unitario));
		    bundle.putString("OBS_ITEM",   txtObsItem.getText().toString());
		    
		    // In edit mode the result also carries EDITAR and the item number received as
		    // NITEM_PEDIDO_EDITAR.
		    if (editar) {
		      bundle.putBoolean("EDITAR", true);
		      bundle.putInt("NITEM_EDITAR", nItem);
		    }
		    i.putExtras(bundle);
		    this.setResult(RESULT_OK, i);
		    finish();
		}
		
	}
	
	public void onPesquisaProdClick(View v){
		Intent i = new Intent(this, SelectItensVendaActivity.class);
		i.putExtra("PRODUTO"   , txtDescItem.getText().toString());
		i.putExtra("TAB_PRECO" , iTabePreco);
		// The answer arrives in onActivityResult, which accepts any RESULT_OK without checking
		// this request code.
		startActivityForResult(i, 99999);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)	{
		   // The price is read as a float extra defaulting to 0. Setting txtUnit below fires its
		   // watcher, which parses unitario again from the formatted text.
		   unitario = data.getFloatExtra("PRECO_UNIT", 0);
		   txtDescItem.setText(data.getStringExtra("DESC_PROD"));
		   txtUnit.setText(Util.formatFloat("0.00", unitario, false));
		   txtIdItemProd.setText(String.valueOf(data.getIntExtra("ID_PRODUTO", 0)));
		   setTotal();
		   txtQtd.requestFocus();
		}

	}

	/**
	 * Checks run in order and stop at the first failure. A failure shows an error dialog through
	 * Util.mensagem, focuses the field where one applies and returns false.
	 */
	private boolean validarDados(){
		
		 if (txtIdItemProd.getText().toString().equals("")) {		   
			 Util.mensagem(this, "Campo ID do Produto nao informado", "Erro");
			 txtIdItemProd.requestFocus();
			 return false;
		 }
		  
		 if (txtDescItem.getText().toString().equals("")) {		 
			 Util.mensagem(this, "Campo Descricao do Produto nao informado", "Erro");
			 txtDescItem.requestFocus();
			 return false;
		 }
		 
		 
		 //Validar quantidade
		 double qtde = 0;
		 try {
		    qtde = Double.parseDouble(txtQtd.getText().toString().trim());
		    
		    if (qtde <= 0) {
			  Util.mensagem(this, "Campo Quantidade devera ser maior que zero", "Erro");
			  txtQtd.requestFocus();
			  return false;
		    }
		     
		 }catch (Exception e) {
			 Util.mensagem(this, "Campo Quantidade informado invalido", "Erro");
			 txtQtd.requestFocus();
			 return false;
		}
		
		 //Validar preço unitário
		 try {
			 double valorUnit = Util.arredondar(Double.parseDouble(txtUnit.getText().toString().trim()), 2, 0);
			 if (valorUnit <= 0) {
			     Util.mensagem(this, "Campo Valor Unitario deverá ser maior que zero", "Erro");
			     txtUnit.requestFocus();
			     return false;
			 }
			 
			 // The rounded price must also reach precoMinimoProduto; a price equal to it passes.
			 if (valorUnit < precoMinimoProduto) {
				 Util.mensagem(this, "Campo Valor Unitario menor que o valor mínimo permitido", "Erro");
			     txtUnit.requestFocus();
			     return false; 
			 }
			 
		 } catch (Exception e) {
			 Util.mensagem(this, "Campo Valor Unitário informado inválido", "Erro");
		     txtUnit.requestFocus();
		     return false;
		 }
		 

		 
		 //Validar total item
		 try {
			 // Failures on the total show a message but move no focus.
			 double valorTot = Util.arredondar(Double.parseDouble(txtTot.getText().toString().trim()), 1, 0);
			 if (valorTot <= 0) {
			     Util.mensagem(this, "Campo Valor Total do item deverá ser maior que zero", "Erro");
			     return false;
			 }
		 } catch (Exception e) {
			 Util.mensagem(this, "Campo Valor Total do item informado inválido", "Erro");
		     return false;
		 }
		 
		 return true;
	}
	
	private void carregarDados(int idPedido, int nitem) {
	}

	private double valorMinimoProduto(int idProduto) {
		return 0;
	}
	
}
