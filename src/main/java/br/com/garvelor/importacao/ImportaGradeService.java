/*
 * Downloads color, size and grade data (product, color, size, stock, price) from the web service
 * as XML text and rebuilds the matching local tables. onCreate opens a writable database and
 * starts a worker thread. Its run imports colors, then sizes, then grade, and stops early once
 * importacaoInterrompida is set. Each step parses the reply by finding tag pairs in a StringBuffer
 * and deleting each pair it consumes, so the next search reaches the next record. Color and size
 * steps notify and call stopSelf only on failure; the grade step always does. Only the grade step
 * runs inside a transaction.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

public class ImportaGradeService extends Service implements Runnable {

	private NotificationManager notificationManager;

	/**
	 * Error text that some parse paths store just before returning it.
	 */
	private String msgNotification;

	/**
	 * importaCadCor and importaCadTamanho set this when the reply is blank or parsing fails, and
	 * clear it on success. It is written and read only on the worker thread.
	 */
	private boolean importacaoInterrompida;

	private Conexao conexao;

	private SQLiteDatabase dbSQLite;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// One database handle serves every import step on the worker thread; onDestroy closes it.
		conexao = new Conexao(getBaseContext(),
				Util.getDataBaseName(getBaseContext()), null,
				Util.getVersaoDB());

		dbSQLite = conexao.getWritableDatabase();

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Network calls and parsing run on this thread, off the main thread that calls onCreate.
		Thread thread = new Thread(this);

		thread.start();

	}

	@Override
	public void onDestroy() {
		
		dbSQLite.close();

		super.onDestroy();

	}

	@Override
	public void run() {
		
		// Colors and sizes come first; if one of them fails it calls stopSelf and run skips the
		// remaining imports.
		importaCadCor();
		if (!importacaoInterrompida) importaCadTamanho();
		
		if (!importacaoInterrompida) importarGrade();

	}

	public void importarGrade() {

		WebService webService;

		String xml = "";

		String url = Util.getWebService(dbSQLite, getBaseContext());

		webService = new WebService(url, getBaseContext());

		xml = webService.getGradeProdutos();

		// A blank reply stops the service before the grade table is touched.
		if (xml.trim().equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					"Dados não retornados pelo servidor");

			this.stopSelf();

			return;
		}

		StringBuffer xmlBuffer = new StringBuffer(xml);

		String retorno;
		// cadastrarGrade deletes and reinserts inside this transaction. Any non-empty return rolls
		// back the delete too, so the previous grade rows remain.
		dbSQLite.beginTransaction();
		try {
			retorno = cadastrarGrade(xmlBuffer);
			if (retorno.equals("")) {
				dbSQLite.setTransactionSuccessful();
			}
		} finally {
			dbSQLite.endTransaction();
		}
		
		// Both branches notify and stop the service, because grade is the last step run performs.
		if (!retorno.equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					retorno);
			

			this.stopSelf();

			return;

		} else {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					"Dados Importados com sucesso");
			

			this.stopSelf();

			return;
		}

		

	}

	/**
	 * Cadastra a grade de produtos a partir do xml retornado pelo servidor.
	 * Retorna "" em caso de sucesso ou a mensagem de erro.
	 */
	public String cadastrarGrade(StringBuffer xmlBuffer) {

		int posicaoInicial = -1;
		int posicaoFinal = -1;

		GradeTamanho gradeTamanho;

		//deleta todos os registros existentes
		GradeProdutosDAO gradeTamanhoDAO = new GradeProdutosDAO(
				getBaseContext(), dbSQLite);
		
		// Existing rows are removed before parsing, so a parse error part way through leaves only
		// the records inserted so far unless the caller rolls back its transaction.
		gradeTamanhoDAO.deleteAll();
		
		@SuppressWarnings("unused")
		CorDAO corDAO = new CorDAO(getBaseContext(), dbSQLite);
		
		@SuppressWarnings("unused")
		TamanhoDAO tamanhoDAO = new TamanhoDAO(getBaseContext(), dbSQLite);

		// Each pass consumes one record. It takes the first CODPROD pair, then the first of each
		// optional tag that lies before the next CODPROD, deleting every tag it reads. Example:
		// "<R><CODPROD>12</CODPROD><COR>3</COR></R>". Pass one reads 12, deletes that pair, finds
		// <COR> at index 3 with no later CODPROD, and reads 3. Pass two finds no CODPROD and
		// returns "".
		while (xmlBuffer.length() > 0) {

			gradeTamanho = new GradeTamanho();
		
			posicaoInicial = xmlBuffer.indexOf("<CODPROD>");

			posicaoFinal = xmlBuffer.indexOf("</CODPROD>");

			// Text left without a CODPROD pair, such as closing wrapper tags, ends the loop
			// normally with success.
			if (posicaoInicial > 0 && posicaoFinal > 0) {

				//Cadastra o código do produto
				try {

					// A non-numeric product code aborts the whole import, unlike ESTOQUE below,
					// which falls back to 0.
					gradeTamanho.setProduto(Integer.valueOf(xmlBuffer.substring(
							posicaoInicial + "<CODPROD>".length(), posicaoFinal)));

				} catch (Exception e) {
					return "Produto da grade não retornado pelo xml";
				}

				// The pair is removed from the opening tag through the end of the closing tag, so
				// the next indexOf finds the following record.
				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</CODPROD>".length());

			} else {

				break;

			}

			//Cadastra a Cor
			posicaoInicial = xmlBuffer.indexOf("<COR>");

			posicaoFinal = xmlBuffer.indexOf("</COR>");

			// COR, TAMANHO, ESTOQUE and PRECO are optional per record; when absent the field keeps
			// its default. A tag found only after the next CODPROD belongs to a later record and
			// is left for it.
			if (posicaoInicial > 0 && posicaoFinal > 0 && noRegistroAtual(xmlBuffer, posicaoFinal)) {

				//cadastra a cor
				try {
					
					gradeTamanho.setCor(new Integer(xmlBuffer.substring(posicaoInicial
							+ "<COR>".length(), posicaoFinal)));
					
				} catch (Exception e) {
					this.msgNotification = "Erro ao cadastrar grade cor não retornada pelo xml";
					
					return "Cor " + e.getMessage();
				}

				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</COR>".length());

			}

			//Cadastra o tamanho
			posicaoInicial = xmlBuffer.indexOf("<TAMANHO>");

			posicaoFinal = xmlBuffer.indexOf("</TAMANHO>");

			if (posicaoInicial > 0 && posicaoFinal > 0 && noRegistroAtual(xmlBuffer, posicaoFinal)) {

				//cadastra o tamanho
				try {
					gradeTamanho.setTamanho(new Integer(xmlBuffer.substring(posicaoInicial
							+ "<TAMANHO>".length(), posicaoFinal)));
				} catch (Exception e) {
					this.msgNotification = "Erro ao cadastrar grade tamanho não retornado pelo xml";
					
					return "Tamanho " + e.getMessage();
				}
				
				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</TAMANHO>".length());

			}
			
			//Cadastra o estoque
			posicaoInicial = xmlBuffer.indexOf("<ESTOQUE>");
			
			posicaoFinal = xmlBuffer.indexOf("</ESTOQUE>");

			if (posicaoInicial > 0 && posicaoFinal > 0 && noRegistroAtual(xmlBuffer, posicaoFinal)) {

				//cadastra o estoque, zerado se o valor for inválido
				try {
					
					gradeTamanho.setEstoque(new Integer(xmlBuffer.substring(posicaoInicial
							+ "<ESTOQUE>".length(), posicaoFinal)));
					
				} catch (Exception e) {
					// An unparsable stock value is stored as 0 instead of failing, so the record
					// is still inserted.
					gradeTamanho.setEstoque(0);
				}

				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</ESTOQUE>".length());

			}
			
			//Cadastra o preço
			posicaoInicial = xmlBuffer.indexOf("<PRECO>");
			
			posicaoFinal = xmlBuffer.indexOf("</PRECO>");

			if (posicaoInicial > 0 && posicaoFinal > 0 && noRegistroAtual(xmlBuffer, posicaoFinal)) {

				//cadastra o preço
				try {
					
					gradeTamanho.setPreco(new Double(xmlBuffer.substring(posicaoInicial
							+ "<PRECO>".length(), posicaoFinal)));
					
				} catch (Exception e) {
					
					this.msgNotification = "Erro ao cadastrar grade preço não retornado pelo xml";
					
					return "Erro ao cadastrar grade preço não retornado pelo xml";
				}

				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</PRECO>".length());

			}
			
			//cadastra a grade de tamanhos do produto
			if(!gradeTamanhoDAO.insert(gradeTamanho)) {
				
				// The DAO error is logged and returned, so importarGrade rolls back and notifies
				// with it.
				this.msgNotification = "Erro ao cadastrar grade de tamanhos " + gradeTamanhoDAO.getError();
				Log.e("ERROR_GRADE", this.msgNotification);
				
				return this.msgNotification;
				
			}
			
		}

		return "";
		
	}
	
	/**
	 * Checks that a tag ending at posicao lies before the next remaining CODPROD. With the current
	 * CODPROD already deleted and the next one at index 40, a COR closing at 25 belongs to this
	 * record and one at 60 does not. With no CODPROD left, every position counts as current.
	 */
	private boolean noRegistroAtual(StringBuffer xmlBuffer, int posicao) {
		int proximoRegistro = xmlBuffer.indexOf("<CODPROD>");
		return proximoRegistro < 0 || posicao < proximoRegistro;
	}

	private void importaCadCor() {
		
		WebService webService;

		String xml = "";

		String url = Util.getWebService(dbSQLite, getBaseContext());

		webService = new WebService(url, getBaseContext());

		xml = webService.getCadCor();
		// A blank reply sets the flag, so run skips sizes and grade.
		importacaoInterrompida = xml.trim().equals("");

		if (xml.trim().equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					"Dados não retornados pelo servidor");

			this.stopSelf();

			return;
		}

		StringBuffer xmlBuffer = new StringBuffer(xml);

		String retorno = cadastrarCor(xmlBuffer);
		// The parse result overwrites the flag. On success it stays false, run continues, and the
		// service keeps running.
		importacaoInterrompida = !retorno.equals("");
		
		if (!retorno.equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					retorno);
			

			this.stopSelf();

			return;

		}
		
	}

	/**
	 * Same flow as importaCadCor, for the size table, using getCadTam.
	 */
	private void importaCadTamanho() {
		
WebService webService;

		String xml = "";

		String url = Util.getWebService(dbSQLite, getBaseContext());

		webService = new WebService(url, getBaseContext());

		xml = webService.getCadTam();
		importacaoInterrompida = xml.trim().equals("");

		if (xml.trim().equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					"Dados não retornados pelo servidor");

			this.stopSelf();

			return;
		}

		StringBuffer xmlBuffer = new StringBuffer(xml);

		String retorno = cadastrarTamanho(xmlBuffer);
		importacaoInterrompida = !retorno.equals("");
		
		if (!retorno.equals("")) {

			Util.showNotification(getBaseContext(),
					"Importação Grade de Produtos",
					retorno);

			this.stopSelf();

			return;

		}
	}
	
	public String cadastrarCor(StringBuffer xmlBuffer) {

		int posicaoInicial = -1;
		int posicaoFinal = -1;
		
		// The table is emptied, dropped and recreated outside any transaction. A failure part way
		// leaves only the colors inserted before it.
		CorDAO corDAO = new CorDAO(getBaseContext(), dbSQLite);
		
		//Deleta todos os registros
		corDAO.deleteAll();
		//Apaga a tabela
		corDAO.deletarTabela();
		//Recria a tabela
		corDAO.criaTabela();

		while (xmlBuffer.length() > 0) {

			posicaoInicial = xmlBuffer.indexOf("<CODIGO>");

			posicaoFinal = xmlBuffer.indexOf("</CODIGO>");

			Cor cor = new Cor();
			
			// Records are keyed by CODIGO. DESCRICAO is optional and is taken from its first
			// remaining occurrence in the buffer.
			if (posicaoInicial > 0 && posicaoFinal > 0) {

				//Cadastra o código da cor
				try {

					cor.setId(Integer.valueOf(xmlBuffer.substring(
							posicaoInicial + "<CODIGO>".length(), posicaoFinal)));

				} catch (Exception e) {
					return "Código da cor não retornado pelo xml";
				}

				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</CODIGO>".length());

			} else {

				break;

			}

			posicaoInicial = xmlBuffer.indexOf("<DESCRICAO>");

			posicaoFinal = xmlBuffer.indexOf("</DESCRICAO>");
			
			if (posicaoInicial > 0 && posicaoFinal > 0) {

				cor.setDescricao(xmlBuffer.substring(posicaoInicial + "<DESCRICAO>".length(), posicaoFinal));
				
				xmlBuffer.delete(posicaoInicial, posicaoFinal + "</DESCRICAO>".length());

			}
			
			if(!corDAO.insert(cor)) {
				
				this.msgNotification = "Erro ao cadastrar cor";
				
				return this.msgNotification;
				
			}
			
		}
		
		return "";
	
	}
	
	/**
	 * Same parsing as cadastrarCor, through TamanhoDAO, whose drop and create methods have
	 * different names.
	 */
	public String cadastrarTamanho(StringBuffer xmlBuffer) {

		int posicaoInicial = -1;
		int posicaoFinal = -1;
		
		TamanhoDAO tamDAO = new TamanhoDAO(getBaseContext(), dbSQLite);
		
		//Deleta todos os registros
		tamDAO.deleteAll();
		//Apaga a tabela
		tamDAO.excluirTabela();
		//Recria a tabela
		tamDAO.criarTabela();
		
		while (xmlBuffer.length() > 0) {

			posicaoInicial = xmlBuffer.indexOf("<CODIGO>");

			posicaoFinal = xmlBuffer.indexOf("</CODIGO>");

			Tamanho tamanho = new Tamanho();
			
			if (posicaoInicial > 0 && posicaoFinal > 0) {

				//Cadastra o código do tamanho
				try {

					tamanho.setId(Integer.valueOf(xmlBuffer.substring(
							posicaoInicial + "<CODIGO>".length(), posicaoFinal)));

				} catch (Exception e) {
					return "Código do tamanho não retornado pelo xml";
				}

				xmlBuffer.delete(posicaoInicial, posicaoFinal
						+ "</CODIGO>".length());

			} else {

				break;

			}

			posicaoInicial = xmlBuffer.indexOf("<DESCRICAO>");

			posicaoFinal = xmlBuffer.indexOf("</DESCRICAO>");
			
			if (posicaoInicial > 0 && posicaoFinal > 0) {

				tamanho.setDescricao(xmlBuffer.substring(posicaoInicial + "<DESCRICAO>".length(), posicaoFinal));
				
				xmlBuffer.delete(posicaoInicial, posicaoFinal + "</DESCRICAO>".length());

			}
			
			if(!tamDAO.insert(tamanho)) {
				
				this.msgNotification = "Erro ao cadastrar tamanho";
				
				return this.msgNotification;
				
			}
			
			
		}
		
		return "";
	}
	
}
