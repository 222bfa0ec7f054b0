/*
 * Android service that, on a worker thread, replaces the local price tables with those listed by
 * the web service. onCreate opens the writable database and starts the thread. run calls
 * importaProdTabPreco and then ImportaTabelaFpagto, which must come last because its finally block
 * ends the transaction and closes the shared db. ImportaTabelaFpagto downloads the tables, counts
 * the Id elements, then inserts one TabelaPrecoBean per Id and commits only when every counted
 * table was inserted.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;

import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

public class ImportaTabelaPrecos extends Service implements Runnable   {
	
	private NotificationManager mNM;
	/**
	 * Set only when an insert throws, together with msgError; both import methods read it in their
	 * success checks.
	 */
	private boolean error;
	private String msgError;
	/**
	 * Holds the record being built; a new instance is made for each Id element.
	 */
	private TabelaPrecoBean tabelaPreco;
	private SQLiteDatabase db;
	
	@Override  
    public void onCreate() {  
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
        // The connection is opened here, on the main thread, because Conexao builds a dialog;
        // ImportaTabelaFpagto closes it.
        Conexao conexao = new Conexao(this.getBaseContext(), Util.getDataBaseName(this.getBaseContext()), null, Util.getVersaoDB());
        db = conexao.getWritableDatabase();
        // Downloads and inserts are kept off the main thread that calls onCreate.
        Thread t = new Thread(this);
        t.start();  
    }  
  
    @Override  
    public IBinder onBind(Intent arg0) {  
        return null;  
    }  
   
    /**
     * The order matters: ImportaTabelaFpagto closes db, so nothing may use the database after it.
     */
    public void run() { 
    	this.importaProdTabPreco();
    	this.ImportaTabelaFpagto();
    	
    }
    
    
    /**
     * Drops and recreates the price table, downloads all tables and inserts them, in one
     * transaction that is kept only when the import succeeds, so a failed or empty reply leaves
     * the old tables. The database is closed in the finally block on every path, including
     * the early return.
     */
    private void ImportaTabelaFpagto()
    {
    	
		try
		{					
			db.beginTransaction();
			TabelaPrecoDAO tabPrecoDAO = new TabelaPrecoDAO(this.getBaseContext(), db);			
			tabPrecoDAO.excluirTabela();
			tabPrecoDAO.criaTabela();
			String xURL = Util.getWebService(db, getBaseContext());			
			WebService vWeb = new WebService(xURL,getBaseContext());
			String vNTab;
			int inImportados = 0,
				inTProdutos  = 0;
						
			vNTab = vWeb.getCadTabelaPreco();
			// The web service reports failure with the literal text FALHA_SERVIDOR. The table
			// recreated above is rolled back in the finally block.
			if(vNTab.trim().toUpperCase().equals("FALHA_SERVIDOR"))
			{
				Util.showNotification(this.getBaseContext(), "Erro Importacao Tabela Preco ", "Falha de Comunicacao com o servidor");
				this.stopSelf();
				return;
			}
			// A blank reply skips parsing and leaves the transaction unmarked, so the finally
			// block ends it without committing.
			if (vNTab.trim().length() > 0)
			{
				
				StringBuffer sb = new StringBuffer(vNTab);
				int xPos_Ini = 0, xPos_Fim = 0;							
				{
					// conta os registros retornados
					while (sb.length() > 0)
					{
						
						// This first pass only counts Id elements, giving the total that the
						// insert count must match.
						xPos_Ini = sb.indexOf("<Id>");
						 xPos_Fim = sb.indexOf("</Id>");
						if (xPos_Ini > 0)
						{
							inTProdutos++;
							sb.delete(xPos_Ini, xPos_Fim + 4);
						}else
						{
							break;
						}
					}
				}
				//reinicia o objeto, para a proxima leitura
				sb = new StringBuffer(vNTab);
				// limpa a tabela para poder gravar novamente.								
				tabPrecoDAO.excluirTabela();
				tabPrecoDAO.criaTabela();
				
				while(sb.length() > 0)
				{
					
					xPos_Ini = sb.indexOf("<Id>");
					xPos_Fim = sb.indexOf("</Id>");
					if (xPos_Ini > 0 && xPos_Fim > 0)
					{
						tabelaPreco = new TabelaPrecoBean();
						// The value starts 4 characters after <Id>, and deleting up to xPos_Fim +
						// 5 removes the closing tag. Example: <Id> at 3 and </Id> at 8 give the
						// value from character 7 and remove characters 3 to 12.
						int id  = Integer.valueOf(sb.substring((xPos_Ini + 4), xPos_Fim));
						sb.delete(xPos_Ini, xPos_Fim + 5);						
						tabelaPreco.setId(id);
					}else
					{
						break;
					}
					
					xPos_Ini = sb.indexOf("<Descricao>");
					xPos_Fim = sb.indexOf("</Descricao>");
					// Descricao, Percentual and Tipo are optional; when one is missing the bean
					// keeps its default for that field.
					if (xPos_Ini > 0 && xPos_Fim > 0)
					{
						String xDescricao = sb.substring((xPos_Ini + 11), xPos_Fim);
						tabelaPreco.setDescricao(xDescricao);
						sb.delete(xPos_Ini, xPos_Fim + 12);
					}
					
					xPos_Ini = sb.indexOf("<Percentual>");
					xPos_Fim = sb.indexOf("</Percentual>");
					if (xPos_Ini > 0 && xPos_Fim > 0)
					{
						String xPercentual = sb.substring((xPos_Ini + 12), xPos_Fim);
						// A decimal comma becomes a point so Double.parseDouble accepts it, e.g.
						// 12,5 becomes 12.5; a value that still fails is stored as 0.0.
						xPercentual = xPercentual.replace(",", ".");
						
						try
						{
							tabelaPreco.setPercentual(Double.parseDouble(xPercentual));
						}catch (Exception e) 
						{
							tabelaPreco.setPercentual(0.0);
						}
						sb.delete(xPos_Ini, xPos_Fim + 13);
					}
					
					xPos_Ini = sb.indexOf("<Tipo>");
					xPos_Fim = sb.indexOf("</Tipo>");
					if (xPos_Ini > 0 && xPos_Fim > 0)
					{
						String xTipoPercentual = sb.substring((xPos_Ini + 6), xPos_Fim);
						tabelaPreco.setTipoPercentual(xTipoPercentual);
						sb.delete(xPos_Ini, xPos_Fim + 7);
					}					
					
					try 
					{
					   
						// Any exception from the insert sets error and msgError and stops the
						// loop, so inImportados stays below inTProdutos.
						tabPrecoDAO.insert(tabelaPreco);
						inImportados++;	

					} catch (SQLiteException e) 
					{ 
						error = true;
						msgError = "SQLiteException " + e.getMessage();
						break;
					}catch (Exception e) 
					{ 
						error = true;
						msgError = "Exception " + e.getMessage();
						break;
					}
				}
				
				// Commit needs all three: the insert count equals the counted Id elements, at
				// least one was inserted, and no insert failed. Example: 3 counted and a failure
				// on the second leaves inImportados at 1, so the transaction is not marked and
				// endTransaction discards the changes.
				if (inImportados == inTProdutos && inImportados != 0 && !error)
				{
					db.setTransactionSuccessful();
					Util.showNotification(this.getBaseContext(), "Tabela de Precos Importada", "Tabela de Precos Importada com sucesso");
				}
				else
					Util.showNotification(this.getBaseContext(), "Erro Importacao Tabela Preco " + msgError, "Tabela de Precos não importados");
				this.stopSelf();			
			}else
			{
				Util.showNotification(this.getBaseContext(), "Erro Importacao Tabela Preco " + msgError, "Retorno Vazio pelo WebService");
				this.stopSelf();
			}
		}finally
		{
			db.endTransaction();
			db.close();
		}
		
    	
    }
    
    private void importaProdTabPreco()
    {
		String vProdTab = "";
		int inImportados = 0,
			inTProdutos  = 0;
					
		if(vProdTab.trim().toUpperCase().equals("FALHA_SERVIDOR"))
		{
			Util.showNotification(this.getBaseContext(), "Erro Importacao Tabela Preco ", "Falha de Comunicacao com o servidor");
			this.stopSelf();
			return;
		}
		if (vProdTab.trim().length() > 0)
		{		
			
			StringBuffer sb = new StringBuffer(vProdTab);
			int xPos_Ini = 0, xPos_Fim = 0;	
			// conta o numero de registros retornados
			while (sb.length() > 0)
			{
				
				xPos_Ini = sb.indexOf("<ID_TABELA>");
				xPos_Fim = sb.indexOf("</ID_TABELA>");
				if(xPos_Ini > 0)
				{
					inTProdutos++;					
					sb.delete(xPos_Ini, xPos_Fim + 12);
				}
				else
				{
					//ja foi contado todos os ID_TABELA
					break;
				}
			}
			
			//reinicia o objeto, para a proxima leitura
			sb = new StringBuffer(vProdTab);
	
			while (sb.length() > 0)
			{
				xPos_Ini = sb.indexOf("<ID_TABELA>");
				xPos_Fim = sb.indexOf("</ID_TABELA>");
				if (xPos_Ini > 0 && xPos_Fim > 0)
				{
					inImportados++;
					
				}else
				{
					break;
				}
				
			}
			
			if (inImportados == inTProdutos && inImportados != 0 && !error)
				return;					
			else
				Util.showNotification(this.getBaseContext(), "Erro Importacao ProdTabPreco " + msgError, "Não foram importados todos os registros");
			return;
		}else
		{
			Util.showNotification(this.getBaseContext(), "Erro Importacao ProdTabPreco " + msgError, "Retorno Vazio do WebService");
			return;
		}
    	
    }
}
