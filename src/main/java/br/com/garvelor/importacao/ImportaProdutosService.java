/*
 * Android service that replaces the local product table with records downloaded in batches from
 * the web service, on its own thread. onCreate opens the writable database, builds the ProdutoDAO
 * on it and starts the thread. run asks the web service for the last product code, then fetches
 * XML batches, each time passing the highest code received so far, and hands each batch to
 * setDadosProduto, which parses and inserts its records. db, produtoDAO and xErro are shared by
 * run and setDadosProduto, and the whole import runs inside one transaction on db.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImportaProdutosService extends Service implements Runnable  {
		
		/**
		 * Opened in onCreate and afterwards used only by the worker thread, which ends the
		 * transaction and closes it.
		 */
		private SQLiteDatabase db;
		private NotificationManager mNM;
		/**
		 * Bound to db, so its deleteAll and insert calls take part in the transaction opened in
		 * run.
		 */
		private ProdutoDAO produtoDAO;
		private String xPreco;
		/**
		 * Set by setDadosProduto whenever it returns -1, with the parse or insert error text that
		 * run shows in the notification.
		 */
		private String xErro = "";

		
		@Override  
	    public void onCreate() {  
	        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);      
	        // The connection is opened here, before the thread starts; run() closes it when the
	        // import ends.
	        db = new Conexao(getBaseContext(), Util.getDataBaseName(getBaseContext()), null,
	                Util.getVersaoDB()).getWritableDatabase();
	        produtoDAO = new ProdutoDAO(getBaseContext(), db);
	        // Network requests and bulk inserts are kept off the main thread that calls onCreate.
	        Thread t = new Thread(this);
	        t.start(); 
	    }
	    
	    @Override  
	    public IBinder onBind(Intent arg0) {  
	        return null;  
	    }  
	  
	    /**
	     * Runs on the worker thread. The product table is emptied before any product is fetched,
	     * in a transaction that is kept only when the import ends without error, so a failure
	     * partway through leaves the old products.
	     */
	    public void run() { 	    	    	
	    	String xURL = Util.getWebService(db, getBaseContext());
			WebService vWeb = new WebService(xURL,getBaseContext());
			// A result of -1 takes the else branch, which notifies a communication failure and
			// closes the database without touching the product table.
			int xUltCD_Produto = vWeb.getUltimoCodigoProduto();
			if (xUltCD_Produto != -1)
			{
				String xRet_Produto;
				String xMsg_Imp = "Produtos Importados com sucesso";
				db.beginTransaction();
				produtoDAO.deleteAll();
				int xCont = 0;
				boolean error = false;
				// xCont holds the highest CODIGO inserted so far. Example: with xUltCD_Produto 250
				// and batches ending at codes 100, 200 and 250, the calls pass 0, 100 and 200, and
				// the check below leaves the loop once xCont is 250.
				while (xCont <= xUltCD_Produto)
				{
					// The connection is checked before each batch, so losing the network
					// mid-import ends the loop as a failure.
					if (!Util.VerificaConexao(getBaseContext()))
					{
						xMsg_Imp = "Dispositivo sem conexão ["; 
						error = true; 
						break;
					}
					if (xCont >= xUltCD_Produto)
					{
						break;
					}
					try {						
						// A failure here or in setDadosProduto, such as a CODIGO that is not a
						// number, lands in the catch below and ends the import as a failure.
						xRet_Produto = vWeb.getXMLProduto(xCont);
						if(xRet_Produto.trim().toUpperCase().equals("FALHA_SERVIDOR"))
						{
							xMsg_Imp = "Falha de Comunicacao com o servidor [";
							error = true;
							break;
						}
						StringBuffer sb = new StringBuffer(xRet_Produto);
				    	Produtos prod   = new Produtos();  
				    	int xContAnt = xCont;
				    	xCont = this.setDadosProduto(sb, prod);
				    	// A result that does not pass the previous code, such as 0 when the first
				    	// record has no CODIGO, ends the import as a failure.
				    	if(xCont != -1)
				    	{
				    		if (xCont <= xContAnt)
				    		{
				    			xMsg_Imp = "Falha de Comunicacao com o servidor [";
				    			error = true;
				    			break;
				    		}
				    		continue;
				    	}else
				    	{
				    		// When parsing or inserting fails, the message comes from xErro and
				    		// error is set, so the import date is not updated below.
				    		xMsg_Imp = xErro;
				    		error = true;
				    		break;
				    	}
					} catch (Exception e)
					{   
						
						xMsg_Imp= "Erro ao importar Produtos [" + e.getMessage() + "]"; 
						error = true;
						break; 
					}
				}
				
				// The notification is shown before the commit decision, with the success text
				// unless a failure branch replaced it.
				Util.showNotification(getBaseContext(), xMsg_Imp, "");
				if (!error)
				{	
					// The import date is written through the same db inside the transaction, so it
					// is kept only together with the new products.
					ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, db);
					ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
					configGeralBean.setDT_ULT_IMPORTACAO(Util.getDataAtual());
					configGeralDAO.updateDataImportacao();
					// Only this path marks the transaction, so every failure branch above leaves
					// endTransaction to roll back the deletion and any partial inserts.
					db.setTransactionSuccessful();
				}
				db.endTransaction();
				// stopSelf only asks the system to stop the service; the lines after it still run
				// on this thread.
				stopSelf();
				if (db.isOpen())
					db.close();
				
			}else
			{
				// No transaction was opened on this path, so the database is only closed.
				db.close();
				Util.showNotification(getBaseContext(), "Falha de comunicacao com o servidor", "");
				stopSelf();
			}
			
			
	    } 	     
	    
	    /**
	     * Parses every record in one XML batch, inserts each one and returns the CODIGO of the
	     * last record. It returns -1, with xErro set, if PRECO_V is not numeric or an insert
	     * fails. A new Produtos instance is used for each record, so a field that is absent from a
	     * record keeps its default value.
	     */
	    private int setDadosProduto(StringBuffer sb, Produtos prod)
	    {
	    	// xRetorno starts at 0 and is replaced by the last record's CODIGO or by -1 on
	    	// failure.
	    	int xRetorno = 0, xPos_Ini, xPos_Fim;
	    	xPos_Ini = sb.indexOf("<CODIGO>");
			// Text before the first CODIGO tag is deleted except the first character and the one
			// just before the tag, so the tag ends up at a position above 0; every tag test below
			// treats position 0 as absent.
			if (xPos_Ini > 0)
				sb.delete(1, xPos_Ini -1);
			// Every delete starts above position 0, so the first character stays and the buffer
			// never empties; the loop ends through the missing-CODIGO return or the insert-failure
			// break.
			while (sb.length() > 0)
			{				
				xPos_Ini = sb.indexOf("<CODIGO>");
				xPos_Fim = sb.indexOf("</CODIGO>");
				// When no CODIGO remains, the code of the last record built is returned; if none
				// was built, it is the code of the Produtos passed in by run.
				if(xPos_Ini > 0)
				{
					prod = new Produtos();
					// Offsets are the tag lengths: the value starts 8 characters after <CODIGO>,
					// and deleting up to xPos_Fim + 9 removes the 9-character closing tag.
					// Example: <CODIGO> at 2 and </CODIGO> at 13 give the value from characters 10
					// to 12 and remove characters 2 to 21.
					prod.setCodigo(Integer.valueOf(sb.substring(xPos_Ini + 8, xPos_Fim)));
					sb.delete(xPos_Ini, xPos_Fim + 9);
				}else
				{
					xRetorno = prod.getCodigo();
					return xRetorno;
				}
				
				//CODBARRA
				xPos_Ini = sb.indexOf("<CODBARRA>");
				xPos_Fim = sb.indexOf("</CODBARRA>");
				if(xPos_Ini > 0)
				{
					prod.setCodBarra(sb.substring(xPos_Ini + 10, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 11);
				}
				
				//DESCRICAO
				xPos_Ini = sb.indexOf("<DESCRICAO>");
				xPos_Fim = sb.indexOf("</DESCRICAO>");
				if(xPos_Ini > 0)
				{					
					prod.setDescricao(sb.substring(xPos_Ini + 11, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 12);
				}
				
				//NOME_GRUPO
				xPos_Ini = sb.indexOf("<NOME_GRUPO>");
				xPos_Fim = sb.indexOf("</NOME_GRUPO>");
				if(xPos_Ini > 0)
				{					
					prod.setNomeGrupo(sb.substring(xPos_Ini + 12, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 13);
				}
				
				//NOME_MARCA
				xPos_Ini = sb.indexOf("<NOME_MARCA>");
				xPos_Fim = sb.indexOf("</NOME_MARCA>");
				if(xPos_Ini > 0)
				{					
					prod.setNomeMarca(sb.substring(xPos_Ini + 12, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 13);
				}
				
				//CODGRUPO
				xPos_Ini = sb.indexOf("<CODGRUPO>");
				xPos_Fim = sb.indexOf("</CODGRUPO>");
				if(xPos_Ini > 0)
				{
					try
					{
						// The element is deleted before the number is parsed, so a value that does
						// not parse leaves no stale tag for the next record. CODMARCA, CONTEM,
						// FORNECEDOR, SUB_GRUPO and MAX_DESCONTO behave the same way.
						String xValor = sb.substring(xPos_Ini + 10, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 11);
						prod.setCodGrupo(Integer.valueOf(xValor));
					}catch (Exception e) 
					{
						prod.setCodGrupo(0);					
					}
				}
				
				//CODMARCA
				xPos_Ini = sb.indexOf("<CODMARCA>");
				xPos_Fim = sb.indexOf("</CODMARCA>");
				if(xPos_Ini > 0)
				{
					try
					{
						String xValor = sb.substring(xPos_Ini + 10, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 11);
						prod.setCodMarca(Integer.valueOf(xValor));
					} catch (Exception e) 
					{
						prod.setCodMarca(0);					
					}
				}
				
				//UNID_C
				xPos_Ini = sb.indexOf("<UNID_C>");
				xPos_Fim = sb.indexOf("</UNID_C>");
				if(xPos_Ini > 0)
				{					
					prod.setUnid_c(sb.substring(xPos_Ini + 8, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 9);
				}
				
				//UNID_V
				xPos_Ini = sb.indexOf("<UNID_V>");
				xPos_Fim = sb.indexOf("</UNID_V>");
				if(xPos_Ini > 0)
				{					
					prod.setUnid_v(sb.substring(xPos_Ini + 8, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 9);
				}
				
				//PRECO_C
				xPos_Ini = sb.indexOf("<PRECO_C>");
				xPos_Fim = sb.indexOf("</PRECO_C>");
				if(xPos_Ini > 0)
				{					
					try
					{
						// A PRECO_C that does not parse is stored as 0 and the import goes on.
						prod.setPreco_c(Float.valueOf(sb.substring(xPos_Ini + 9, xPos_Fim)));
					}catch (Exception e) 
					{
						prod.setPreco_c(0.00F);					
					}
					sb.delete(xPos_Ini, xPos_Fim + 10);
				}
				
				//PRECO_V
				xPos_Ini = sb.indexOf("<PRECO_V>");
				xPos_Fim = sb.indexOf("</PRECO_V>");
				if(xPos_Ini > 0)
				{	
					try
					{
						prod.setPreco_v(Float.valueOf(sb.substring(xPos_Ini + 9, xPos_Fim)));
					}catch (Exception e) 
					{
						// The return ends the whole batch, so this record is never inserted.
						prod.setPreco_v(-11111.00F);
						xRetorno = -1;
						xErro="Erro " + e.getMessage();
						return xRetorno;
					}
					sb.delete(xPos_Ini, xPos_Fim + 10);
				}
				
				//TRIB
				xPos_Ini = sb.indexOf("<TRIB>");
				xPos_Fim = sb.indexOf("</TRIB>");
				if(xPos_Ini > 0)
				{					
					prod.setTrib(sb.substring(xPos_Ini + 6, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 7);
				}
				
				//SALDO
				xPos_Ini = sb.indexOf("<SALDO>");
				xPos_Fim = sb.indexOf("</SALDO>");
				if(xPos_Ini > 0)
				{
					try
					{
						prod.setSaldo(Float.valueOf(sb.substring(xPos_Ini + 7, xPos_Fim)));
					} catch (Exception e) 
					{
						prod.setSaldo(0.00F);
					}
					sb.delete(xPos_Ini, xPos_Fim + 8);
				}
				
				//Promoção
				xPos_Ini = sb.indexOf("<PROMOCAO>");
				xPos_Fim = sb.indexOf("</PROMOCAO>");
				if(xPos_Ini > 0)
				{
					try 
					{
						prod.setPromocao(sb.substring(xPos_Ini + 10, xPos_Fim));						
					} catch (Exception e) 
					{
						prod.setPromocao("N");
					}
					sb.delete(xPos_Ini, xPos_Fim + 11);
				}
				
				//DataIniPromoção
				xPos_Ini = sb.indexOf("<DATAI_PROMO>");
				xPos_Fim = sb.indexOf("</DATAI_PROMO>");
				if(xPos_Ini > 0)
				{
					// Dates are read by position: year from characters 0 to 3, month from 5 to 6
					// and day from 8 to 9. Calendar months start at 0, hence imes - 1, and the
					// time of day stays that of the moment of parsing; blank or unparsable dates
					// leave the field unset.
					String xData = sb.substring(xPos_Ini + 13, xPos_Fim);					
					if (!"".equals(xData.trim()))
		    		{
						try 
						{
							int iano = Integer.parseInt(xData.substring(0,4));
							int imes = Integer.parseInt(xData.substring(5,7));
							int idia = Integer.parseInt(xData.substring(8,10));					
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.YEAR, iano);
							cal.set(Calendar.MONTH, imes - 1);
							cal.set(Calendar.DAY_OF_MONTH, idia);
							prod.setDataiPromo(cal.getTime());
							
							
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
							
						} catch (Exception e) 
						{
													
						}					
		    				
		    		}
					sb.delete(xPos_Ini, xPos_Fim + 14);
				}
				
				//DataFimPromoção
				xPos_Ini = sb.indexOf("<DATAF_PROMO>");
				xPos_Fim = sb.indexOf("</DATAF_PROMO>");
				if(xPos_Ini > 0)
				{					
					String xData = sb.substring(xPos_Ini + 13, xPos_Fim);
					if (!"".equals(xData.trim()))
		    		{
						try 
						{
							int iano =  Integer.parseInt(xData.substring(0,4));
							int imes =  Integer.parseInt(xData.substring(5,7));
							int idia = Integer.parseInt(xData.substring(8,10));
							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.YEAR, iano);
							cal.set(Calendar.MONTH, imes - 1);
							cal.set(Calendar.DAY_OF_MONTH, idia);
				    		prod.setDatafPromo(cal.getTime());
						} catch (Exception e) 
						{
													
						}
					}					
					sb.delete(xPos_Ini, xPos_Fim + 14);
				}
				
				//PrecoPromoção
				xPos_Ini = sb.indexOf("<PRECO_PROMO>");
				xPos_Fim = sb.indexOf("</PRECO_PROMO>");
				if(xPos_Ini > 0)
				{					
					try 
					{
						prod.setPrecoPromo(Float.parseFloat(sb.substring(xPos_Ini + 13, xPos_Fim).trim()));
					} catch (Exception e) 
					{
						prod.setPrecoPromo(0.0);
					}
					sb.delete(xPos_Ini, xPos_Fim + 14);
				}
								
				//OBSERVACAO
				xPos_Ini = sb.indexOf("<OBSERVACAO>");
				xPos_Fim = sb.indexOf("</OBSERVACAO>");
				if(xPos_Ini > 0)
				{					
					// Only OBSERVACAO and PRECO_PROMO values are trimmed; other text values keep
					// any surrounding spaces.
					prod.setObservacao(sb.substring(xPos_Ini + 12, xPos_Fim).trim());
					sb.delete(xPos_Ini, xPos_Fim + 13);
				}
				
				//CST
				xPos_Ini = sb.indexOf("<CST>");
				xPos_Fim = sb.indexOf("</CST>");
				if(xPos_Ini > 0)
				{
					
					prod.setCst(sb.substring(xPos_Ini + 5, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 6);
				}
				
				//IMPRIME
				xPos_Ini = sb.indexOf("<IMPRIME>");
				xPos_Fim = sb.indexOf("</IMPRIME>");
				if(xPos_Ini > 0)
				{
					
					prod.setImprime(sb.substring(xPos_Ini + 9, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 10);
				}
				
				//CONTEM
				xPos_Ini = sb.indexOf("<CONTEM>");
				xPos_Fim = sb.indexOf("</CONTEM>");
				if(xPos_Ini > 0)
				{
					try
					{
						String xValor = sb.substring(xPos_Ini + 8, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 9);
						// A CONTEM that does not parse falls back to 1, where the other integer
						// fields fall back to 0.
						prod.setContem(Integer.valueOf(xValor));
						
					}catch (Exception e) 
					{
						prod.setContem(1);
					}
				}
				
				//FORNECEDOR
				xPos_Ini = sb.indexOf("<FORNECEDOR>");
				xPos_Fim = sb.indexOf("</FORNECEDOR>");
				if(xPos_Ini > 0)
				{
					try
					{
						String xValor = sb.substring(xPos_Ini + 12, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 13);
						prod.setFornecedor(Integer.valueOf(xValor));
						
					}catch (Exception e) 
					{
						prod.setFornecedor(0);
					}
				}
				
				//Sub_grupo
				xPos_Ini = sb.indexOf("<SUB_GRUPO>");
				xPos_Fim = sb.indexOf("</SUB_GRUPO>");
				if(xPos_Ini > 0)
				{	
					try
					{
						String xValor = sb.substring(xPos_Ini + 11, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 12);
						prod.setSub_Grupo(Integer.valueOf(xValor));
					} catch (Exception e) 
					{
						prod.setSub_Grupo(0);
					}
				}
				
				//TIPO
				xPos_Ini = sb.indexOf("<TIPO>");
				xPos_Fim = sb.indexOf("</TIPO>");
				if(xPos_Ini > 0)
				{					
					prod.setTipo(sb.substring(xPos_Ini + 6, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 7);					
				}
				
				//FISCAL
				xPos_Ini = sb.indexOf("<FISCAL>");
				xPos_Fim = sb.indexOf("</FISCAL>");
				if(xPos_Ini > 0)
				{						
					prod.setFiscal(sb.substring(xPos_Ini + 8, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 9);
				}
				
				//MAX_DESCONTO
				xPos_Ini = sb.indexOf("<MAX_DESCONTO>");
				xPos_Fim = sb.indexOf("</MAX_DESCONTO>");
				if(xPos_Ini > 0)
				{
					try
					{
						String xValor = sb.substring(xPos_Ini + 14, xPos_Fim);
						sb.delete(xPos_Ini, xPos_Fim + 15);
						prod.setPercent_max_desc(Float.valueOf(xValor));
					}catch(Exception e)
					{
						prod.setPercent_max_desc(0);
					}	
				}
				
				//GRADE
				xPos_Ini = sb.indexOf("<GRADE>");
				xPos_Fim = sb.indexOf("</GRADE>");
				if(xPos_Ini > 0)
				{						
					prod.setGrade(sb.substring(xPos_Ini + 7, xPos_Fim));
					sb.delete(xPos_Ini, xPos_Fim + 8);
				}
				
				// Ligacao
				xPos_Ini = sb.indexOf("<LIGACAO>");
				xPos_Fim = sb.indexOf("</LIGACAO>");
				if(xPos_Ini > 0)
				{
					try
					{
						// The element is deleted after the try, so it is removed whether or not
						// the value parses, as for PRECO_C, SALDO, PROMOCAO and PRECO_PROMO.
						prod.setLigacao(new Integer(sb.substring(xPos_Ini + 9, xPos_Fim)));
						
					}catch (Exception e) 
					{
						prod.setLigacao(0);
					}
					sb.delete(xPos_Ini, xPos_Fim + 10);
				}
				
				// Codigo_Empresa
				xPos_Ini = sb.indexOf("<CODIGO_EMPRESA>");
				xPos_Fim = sb.indexOf("</CODIGO_EMPRESA>");
				if(xPos_Ini > 0)
				{
					try
					{
						prod.setCodigo_empresa(new Integer(sb.substring(xPos_Ini + 16, xPos_Fim)));
						
					}catch (Exception e) 
					{
						prod.setCodigo_empresa(0);
					}
					sb.delete(xPos_Ini, xPos_Fim + 17);
				}
				
				//ESTOQUE_FISICO
				xPos_Ini = sb.indexOf("<ESTOQUE_FISICO>");
				xPos_Fim = sb.indexOf("</ESTOQUE_FISICO>");
				if(xPos_Ini > 0)
				{
					try
					{
						prod.setEstoqueFisico(new Double(sb.substring(xPos_Ini + 16, xPos_Fim)));
						
					}catch (Exception e) 
					{
						prod.setEstoqueFisico(0d);
					}
					sb.delete(xPos_Ini, xPos_Fim + 17);
				}
				
				//INSERE NO BANCO
				boolean ret = produtoDAO.insert(prod);
				if (!ret)
				{
					xRetorno = -1;
					xErro= this.produtoDAO.getError();
					break;
				}	
				 
			}
			
	    	return xRetorno;
	    }

}
