/*
 * Turns an xml text of orders into database rows. lerXml cuts each <Pedido Item ...>...</Pedido>
 * block out of the text and copies its order-level tags into this object's fields. It then builds
 * an ItensPedido per <Nitem>, saves installments through a single reused Parcelamento, and calls
 * insert for that block. insert writes the order through PedidoDAO on a connection it opens and
 * closes itself, then writes the items through the db given to the constructor and empties the
 * item list. Both the installment step and insert consult existePedido, so an _id already present
 * in the pedido table is skipped. Parsing is plain substring search, not an xml parser.
 */
package br.com.garvelor.cadastros;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.Date;

public class Pedido {

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getHoras() {
		return horas;
	}
	public void setHoras(String horas) {
		this.horas = horas;
	}
	public float getTotal_bruto() {
		return total_bruto;
	}
	public void setTotal_bruto(float total_bruto) {
		this.total_bruto = total_bruto;
	}
	public float getDesconto() {
		return desconto;
	}
	public void setDesconto(float desconto) {
		this.desconto = desconto;
	}
	public float getTotal_liquido() {
		return total_liquido;
	}
	public void setTotal_liquido(float total_liquido) {
		this.total_liquido = total_liquido;
	}
	public int getVendedor() {
		return vendedor;
	}
	public void setVendedor(int vendedor) {
		this.vendedor = vendedor;
	}
	public int getCliente() {
		return cliente;
	}
	public void setCliente(int cliente) {
		this.cliente = cliente;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getFpagto() {
		return fpagto;
	}
	public void setFpagto(int fpagto) {
		this.fpagto = fpagto;
	}
	public String getPrev_entrega() {
		return prev_entrega;
	}
	public void setPrev_entrega(String prev_entrega) {
		this.prev_entrega = prev_entrega;
	}
	public int getQtde_pecas() {
		return qtde_pecas;
	}
	public void setQtde_pecas(int qtde_pecas) {
		this.qtde_pecas = qtde_pecas;
	}
	public String getTipo_desconto() {
		return tipo_desconto;
	}
	public void setTipo_desconto(String tipo_desconto) {
		this.tipo_desconto = tipo_desconto;
	}
	public String getObs() {
		return obs;
	}
	public void setObs(String obs) {
		this.obs = obs;
	}
	public ArrayList<ItensPedido> getItens() {
		return itens;
	}
	public void setItens(ArrayList<ItensPedido> itens) {
		this.itens = itens;
	}
	private int id;
	private String data;
	private String horas;
	private float total_bruto;
	private float desconto;
	private float total_liquido;
	private int vendedor;
	private int cliente;
	private String status;
	private int fpagto;
	private String prev_entrega;
	private int qtde_pecas;
	private String tipo_desconto;
	private String obs;
	/**
	 * Source text for lerXml, set only by the two-argument constructor; lerXml needs it non-null,
	 * since new StringBuffer(null) throws NullPointerException.
	 */
	private String xml;
	/**
	 * Handle used by existePedido, by the installments and by each item's insert; insert opens a
	 * separate connection of its own for the order row.
	 */
	private SQLiteDatabase db;
	/**
	 * Items collected for the order currently being parsed; insert empties it after each order,
	 * whether the order was saved or skipped.
	 */
	private ArrayList<ItensPedido> itens;
	
	/**
	 * An object built this way has no xml text, so it is only usable by setting fields and calling
	 * insert.
	 */
	public Pedido(SQLiteDatabase db)
	{
		this.db = db;
		itens = new ArrayList<ItensPedido>();
	}

	public Pedido(SQLiteDatabase db, String xml)
	{
		this.db = db;
		this.xml = xml;
		itens = new ArrayList<ItensPedido>();
	}

	// Reads each <Pedido Item ...> block of the xml, with its items and installments, and saves it
	public void lerXml(Context contexto) 
	{
		// Positions of the current tag pair and of the current order block. A value of 0 counts as
		// not found in every test below, which works because each searched tag sits after the
		// opening text of its block.
		int inicio = 0; 
		int fim = 0;
		int inicio_pedido = 0;
		int fim_pedido = 0;
		
		
		// buffer shrinks as each order block is cut out of it, while buffer_temp holds the one
		// block being parsed and is emptied at the end of each pass.
		StringBuffer buffer = new StringBuffer(xml);
		StringBuffer buffer_temp = new StringBuffer();
		
		// Both tests use > 0, so an opening tag at position 0 of the text is not seen; the first
		// order block must be preceded by some text.
		while((buffer.indexOf("<Pedido Item") > 0) && (buffer.indexOf("</Pedido") > 0))
		{	
			inicio_pedido = 0; 
			fim_pedido = 0;
			inicio_pedido = buffer.indexOf("<Pedido Item");
			fim_pedido = buffer.indexOf("</Pedido>");
			if ((inicio_pedido > 0) && (fim_pedido > 0))
			{
				// The copy runs from the opening tag up to, but not including, the closing tag;
				// the delete then also removes the 9 characters of "</Pedido>", so the next pass
				// finds the next block.
				buffer_temp.append(buffer.substring(inicio_pedido, fim_pedido).toString());
				buffer.delete(inicio_pedido, fim_pedido + 9);
				inicio = 0; 
				fim = 0;
				// Every field below follows one pattern: take the first occurrence of the open and
				// close tags, parse what lies between them, then delete the whole element. For
				// "<ID>42</ID>" starting at position p, the value is read from p + 4 up to the
				// close tag, and the delete runs to fim + 5, the length of "</ID>".
				inicio = buffer_temp.indexOf("<ID>");
				fim = buffer_temp.indexOf("</ID>");
				if ((inicio > 0) && (fim > 0))
				{
					try
					{
						// Text that does not parse as an integer gives id 0 instead of stopping
						// the import.
						id = Integer.valueOf(buffer_temp.substring(inicio + 4, fim));
					}
					catch (Exception ex)
					{
						id = 0;
					}
					buffer_temp.delete(inicio, fim + 5);
				}else
				{
					// A block with no ID ends the whole import, leaving later blocks in buffer
					// unread and buffer_temp not emptied.
					break;
				}
				
				// A tag missing from a block leaves the field with the value it got from the
				// previous block, because fields are not reset between passes.
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Data>");
				fim = buffer_temp.indexOf("</Data>");
				if((inicio > 0) && (fim > 0))
				{
					String sdata = buffer_temp.substring(inicio + 6, fim);
					// Keeps characters 0-3, 5-6 and 8-9, so a value starting yyyy-mm-dd becomes
					// yyyy/mm/dd, the layout insert later reads back by position. A value shorter
					// than 10 characters throws StringIndexOutOfBoundsException.
					data = (sdata.substring(0,4) + "/" + sdata.substring(5,7) + "/" + sdata.substring(8,10));
					buffer_temp.delete(inicio, fim + 7);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Horas>");
				fim = buffer_temp.indexOf("</Horas>");
				if((inicio > 0) && (fim > 0))
				{
					horas = buffer_temp.substring(inicio + 7, fim);
					buffer_temp.delete(inicio, fim + 8);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Total_Bruto>");
				fim = buffer_temp.indexOf("</Total_Bruto>");
				if((inicio > 0) && (fim > 0))
				{
					try
					{
						total_bruto = Float.valueOf(buffer_temp.substring(inicio + 13, fim));
					}
					catch(Exception ex)
					{
						total_bruto = 0;
					}
					buffer_temp.delete(inicio, fim + 14);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Desconto>");
				fim = buffer_temp.indexOf("</Desconto>");
				if((inicio > 0) && (fim > 0))
				{
					try
					{
						desconto = Float.valueOf(buffer_temp.substring(inicio + 10, fim));
					}
					catch (Exception ex)
					{
						desconto = 0;
					}
					buffer_temp.delete(inicio, fim + 11);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Total_Liquido>");
				fim = buffer_temp.indexOf("</Total_Liquido>");
				if((inicio > 0) && (fim > 0))
				{
					try
					{
						total_liquido = Float.valueOf(buffer_temp.substring(inicio + 15, fim));
					}catch(Exception ex)
					{
						total_liquido = 0;
					}
					buffer_temp.delete(inicio, fim + 16);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Vendedor>");
				fim = buffer_temp.indexOf("</Vendedor>");
				if ((inicio > 0) && (fim > 0))
				{
					try
					{
						vendedor = Integer.valueOf(buffer_temp.substring(inicio + 10, fim));
					}
					catch (Exception ex)
					{
						vendedor = 0;
					}
					buffer_temp.delete(inicio, fim + 11);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Cliente>");
				fim = buffer_temp.indexOf("</Cliente>");
				if((inicio > 0) && (fim > 0))
				{
					try
					{
						cliente = Integer.valueOf(buffer_temp.substring(inicio + 9, fim));
					}
					catch(Exception ex)
					{
						cliente = 0;
					}
					buffer_temp.delete(inicio, fim + 10);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Status>");
				fim = buffer_temp.indexOf("</Status>");
				if ((inicio > 0) && (fim > 0))
				{
					status = buffer_temp.substring(inicio + 8, fim);
					buffer_temp.delete(inicio, fim + 9);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Fpagto>");
				fim = buffer_temp.indexOf("</Fpagto>");
				if((inicio > 0) && (fim > 0))
				{
					try
					{
						fpagto = Integer.valueOf(buffer_temp.substring(inicio + 8, fim));
					}
					catch(Exception ex)
					{
						fpagto = 0;
					}
					buffer_temp.delete(inicio, fim + 9);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Previsao_Entrega>");
				fim = buffer_temp.indexOf("</Previsao_Entrega>");
				if((inicio > 0) && (fim > 0))
				{
					prev_entrega = buffer_temp.substring(inicio + 18, fim);
					buffer_temp.delete(inicio, fim + 19);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Qtd_Pecas>");
				fim = buffer_temp.indexOf("</Qtd_Pecas>");
				if ((inicio > 0) && (fim > 0))
				{
					try
					{
						qtde_pecas = Integer.valueOf(buffer_temp.substring(inicio + 11, fim));
					}
					catch(Exception ex)
					{
						qtde_pecas = 0;
					}
					buffer_temp.delete(inicio, fim + 12);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Tipo_Desconto>");
				fim = buffer_temp.indexOf("</Tipo_Desconto>");
				if((inicio > 0) && (fim > 0))
				{
					tipo_desconto = buffer_temp.substring(inicio + 15, fim);
					buffer_temp.delete(inicio, fim + 16);
				}
				inicio = 0;
				fim = 0;
				inicio = buffer_temp.indexOf("<Obs>");
				fim = buffer_temp.indexOf("</Obs>");
				if((inicio > 0) && (fim > 0))
				{
					obs = buffer_temp.substring(inicio + 5, fim);
					buffer_temp.delete(inicio, fim + 6);
				}
				
				// Each tag lookup takes the first remaining occurrence, and deleting it exposes
				// the next item's copy for the next pass. Items are therefore read in order, and
				// an item missing a tag takes that tag from the following item. The loop ends when
				// no <Nitem> pair remains.
				while((buffer_temp.indexOf("<Nitem>") > 0) && (buffer_temp.indexOf("</Nitem>") > 0))
				{
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Nitem>");
					fim = buffer_temp.indexOf("</Nitem>");
					ItensPedido itensPedido = new ItensPedido();
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setNitem(Integer.valueOf(buffer_temp.substring(inicio + 7, fim)));
						}
						catch(Exception ex)
						{
							itensPedido.setNitem(0);
						}
						buffer_temp.delete(inicio, fim + 8);
					}else
					{
						break;
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Qtde>");
					fim = buffer_temp.indexOf("</Qtde>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setQtde(Float.valueOf(buffer_temp.substring(inicio + 6, fim)));
						}
						catch(Exception ex)
						{
							itensPedido.setQtde(0);
						}
						buffer_temp.delete(inicio, fim + 7);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Unitario>");
					fim = buffer_temp.indexOf("</Unitario>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setUnitario(Float.valueOf(buffer_temp.substring(inicio + 10, fim)));
						}
						catch(Exception ex)
						{
							itensPedido.setUnitario(0);
						}
						buffer_temp.delete(inicio, fim + 11);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Total>");
					fim = buffer_temp.indexOf("</Total>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setTotal(Float.valueOf(buffer_temp.substring(inicio + 7, fim)));
						}
						catch(Exception ex)
						{
							itensPedido.setTotal(0);
						}
						buffer_temp.delete(inicio, fim + 8);
					}
					
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<CodProd>");
					fim = buffer_temp.indexOf("</CodProd>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setCodprod(Integer.valueOf(buffer_temp.substring(inicio + 9, fim)));
						}
						catch(Exception ex)
						{
							itensPedido.setCodprod(0);
						}
						buffer_temp.delete(inicio, fim + 10);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Descricao>");
					fim = buffer_temp.indexOf("</Descricao>");
					if((inicio > 0) && (fim > 0))
					{
						itensPedido.setDescricao(buffer_temp.substring(inicio + 11, fim));
						buffer_temp.delete(inicio, fim + 12);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<CodBarra>");
					fim = buffer_temp.indexOf("</CodBarra>");
					if((inicio > 0) && (fim > 0))
					{
						itensPedido.setCodbarra(buffer_temp.substring(inicio + 10, fim));
						buffer_temp.delete(inicio, fim + 11);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<ObsItem>");
					fim = buffer_temp.indexOf("</ObsItem>");
					if((inicio > 0) && (fim > 0))
					{
						itensPedido.setObsItem(buffer_temp.substring(inicio + 9, fim));
						buffer_temp.delete(inicio, fim + 10);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Pcomissao>");
					fim = buffer_temp.indexOf("</Pcomissao>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setPcomissao(Float.valueOf(buffer_temp.substring(inicio + 11, fim)));
						}catch(Exception ex)
						{
							itensPedido.setPcomissao(0);
						}
						buffer_temp.delete(inicio, fim + 12);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<VlComissao>");
					fim = buffer_temp.indexOf("</VlComissao>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							itensPedido.setVcomissao(Float.valueOf(buffer_temp.substring(inicio + 12, fim)));
						}catch(Exception ex)
						{
							itensPedido.setVcomissao(0);
						}
						buffer_temp.delete(inicio, fim + 13);
					}
					
					// Items take the order id read at the start of this block.
					itensPedido.setId(id);
					
					itens.add(itensPedido);
				}
				
				// One Parcelamento is reused for all installments of the block, so a field absent
				// from an installment keeps the value set for the previous one.
				Parcelamento parcelas = new Parcelamento(db);
				// The <Parcelas tags themselves are never deleted, so this test stays true and the
				// loop ends through the break once no <Num> pair is left.
				while((buffer_temp.indexOf("<Parcelas") > 0) && (buffer_temp.indexOf("</Parcelas>") > 0))
				{
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Num>");
					fim = buffer_temp.indexOf("</Num>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							parcelas.setNum(Integer.valueOf(buffer_temp.substring(inicio + 5, fim)));
						}catch(Exception ex)
						{
							parcelas.setNum(0);
						}
						buffer_temp.delete(inicio, fim + 6);
					}else
					{
						break;
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<DtVencto>");
					fim = buffer_temp.indexOf("</DtVencto>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							// Rebuilds a yyyy-mm-dd value as dd/mm/yyyy before parsing it with
							// Util.StringToDate; if anything throws, the date set for the previous
							// installment stays.
							parcelas.setDtvencto(Util.StringToDate(buffer_temp.substring(inicio + 10, fim).substring(8,10) + 
									"/" + buffer_temp.substring(inicio + 10, fim).substring(5,7) + "/" + buffer_temp.substring(inicio + 10, fim).substring(0, 4), "dd/mm/yyyy"));
						}catch(Exception e)
						{
							
						}
						buffer_temp.delete(inicio, fim + 11);
					}
					inicio = 0;
					fim = 0;
					inicio = buffer_temp.indexOf("<Valor>");
					fim = buffer_temp.indexOf("</Valor>");
					if((inicio > 0) && (fim > 0))
					{
						try
						{
							parcelas.setValor(Float.valueOf(buffer_temp.substring(inicio + 7, fim)));
						}catch(Exception ex)
						{
							parcelas.setValor(0);
						}
						buffer_temp.delete(inicio, fim + 8);
					}
					parcelas.setId_pedido(id);
					// Installments of an order not saved yet are inserted before the order itself,
					// through the db handed to the constructor.
					if(!existePedido())
					{
						parcelas.insert();
					}
				}
				// Runs once per block, after its items and installments are read; it saves or
				// skips the order and empties itens.
				insert(contexto);
				if(buffer_temp.length() > 0)
				{
					// Clearing is needed because the next block is appended to buffer_temp, not
					// assigned to it.
					buffer_temp.delete(0, buffer_temp.length());
				}
			}else
			{
				break;
			}
			
		}
	}
	
	/**
	 * Saves this order with a PedidoBean through PedidoDAO on a separate connection, then saves
	 * its items through the db given to the constructor. Nothing is saved if a row with this _id
	 * already exists, and the item list is cleared in that case.
	 */
	public void insert(Context contexto)
	{
		if(existePedido())
		{
			itens.clear();
			return;
		}else
		{
			PedidoBean pedidoBean  = new PedidoBean();
			int ano, mes, dia;
			// data must hold at least 10 characters with digits at these positions, as lerXml
			// writes it, or substring or parseInt throws.
			ano = Integer.parseInt(data.substring(0, 4));
			mes = Integer.parseInt(data.substring(5, 7));
			dia = Integer.parseInt(data.substring(8, 10));
			
			Util.getFormatoData();
			
			// The deprecated Date constructor takes years since 1900 and a month counted from 0,
			// hence the offsets; year 2000, month 1 become arguments 100 and 0.
			Date data = new Date(ano - 1900, mes - 1, dia);
			
			pedidoBean.set_ID(id);
			pedidoBean.setCliente(cliente);
			pedidoBean.setData(data);
			pedidoBean.setDesconto(desconto);
			pedidoBean.setFpagto(fpagto);
			pedidoBean.setObs(obs);
			pedidoBean.setPrev_entrega(prev_entrega);
			pedidoBean.setQtde_pecas(qtde_pecas);
			
			// Pending orders arriving here are stored as finished
			if(status.trim().equals("PENDENTE"))
			{
				pedidoBean.setStatus("FINALIZADO");
			}else
			{
				pedidoBean.setStatus(status);
			}
			
			pedidoBean.setTipo_desconto(tipo_desconto);
			pedidoBean.setTotal_bruto(total_bruto);
			pedidoBean.setTotal_liquido(total_liquido);
			pedidoBean.setVendedor(vendedor);
			// The order row is written on a new connection that is closed in finally even if the
			// DAO insert throws; the items below still use the constructor's db.
			Conexao conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
			SQLiteDatabase db = conexao.getWritableDatabase();
			try
			{
				PedidoDAO pedidoDAO = new PedidoDAO(contexto, db);
				pedidoDAO.insert(pedidoBean);
			}finally
			{
				db.close();
			}
			
			for(int ix = 0; ix< itens.size(); ix++)
			{
				// Items are saved only after the order insert has returned without throwing.
				itens.get(ix).insert(this.db);
			}
			
			// Emptying the list keeps this order's items out of the next order that lerXml parses.
			itens.clear();
		}
	}

	/**
	 * Reports whether pedido already holds a row whose _id equals the current id. moveToFirst is
	 * true only when the query returned at least one row, and the cursor is closed before
	 * returning. Because id changes with each block, the answer refers to the order being parsed
	 * now.
	 */
	private boolean existePedido()
	{
		Cursor dados = db.rawQuery("select _id from pedido where _id = " + String.valueOf(id),  null);
		try
		{
			return dados.moveToFirst();
		}finally
		{
			dados.close();
		}
	}
}
