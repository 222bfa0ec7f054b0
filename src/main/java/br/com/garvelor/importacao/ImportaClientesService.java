/*
 * Runs as a started Android service that downloads company, settings, client, credit and
 * receivable data from a web service and rebuilds the local SQLite tables from it. onCreate opens
 * one writable connection, reads the seller code and hands the work to a background thread that
 * runs importaDadosCliente. That method clears the client, credit and receivable tables, then
 * parses each server reply by finding opening and closing tags in a StringBuffer and deleting what
 * it has read, writing beans through the DAOs. Client records go through lerBuffer, which for each
 * client also fetches its credit text and passes it to cadastrarCredito, which opens a connection
 * of its own. A reply equal to FALHA_SERVIDOR after trimming and uppercasing is treated as a
 * failure, and both final branches end with a notification, closing the shared connection and
 * stopSelf.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.Date;

import org.xml.sax.HandlerBase;

/**
 * Acts both as the started service and as the Runnable for its own worker thread, so run and the
 * lifecycle callbacks share the fields below.
 */
public class ImportaClientesService extends Service implements Runnable{

	private NotificationManager mNM;
	private HandlerBase handler;
	/**
	 * Connection helper built in onCreate from the database name and schema version that Util
	 * supplies.
	 */
	private Conexao conexaoDb;
	/**
	 * After onCreate both names refer to the same database object, so closing db at the end of the
	 * import also closes the connection that clienteDAO writes through.
	 */
	private SQLiteDatabase dbSQLite,db;
	/**
	 * Seller code read in onCreate; it picks whose clients and receivables are requested unless
	 * the server says to import all clients.
	 */
	private int codVendedor = 0;
	private String msgError = "";
	/**
	 * Used by importaDadosCliente to empty the client table and by lerBuffer for each insert, both
	 * over dbSQLite.
	 */
	private ClienteDAO clienteDAO ;

	
	@Override
	public void onCreate() {
		// The writable handle opened here is used by every DAO the import creates except the one
		// inside cadastrarCredito.
		conexaoDb = new Conexao(getBaseContext(),Util.getDataBaseName(getBaseContext()), null, Util.getVersaoDB());
		dbSQLite = conexaoDb.getWritableDatabase();
		db = dbSQLite;
		clienteDAO = new ClienteDAO(getBaseContext(), dbSQLite);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The import runs on its own thread so onCreate returns at once. codVendedor is read
		// here, before the thread starts; the thread closes the connection when it ends.
		codVendedor = Util.getVendedor(getBaseContext(), dbSQLite);
		new Thread(this).start();
		
		
	}
	
	@Override
	public void run() {
		// The whole import happens here on the worker thread, so the network and database calls
		// stay off the main thread.
		importaDadosCliente();
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Only forwards to the superclass; the import is launched from onCreate, so a repeated
		// start of a running instance does not begin a second import.
		super.onStart(intent, startId);
	}

	

	@SuppressWarnings("deprecation")
	private void importaDadosCliente() {
		 // The address comes from local settings; lerBuffer repeats the same lookup for each
		 // client.
		 String url = Util.getWebService(db, getBaseContext());
		WebService webService = new WebService(url,getBaseContext());
		// These deletes run before any reply is fetched, so when the client download fails the
		// client, receivable and credit tables are left empty.
		clienteDAO.deleteAll();
		//limpa as contas da tabela do banco interno
		db.execSQL("delete from DUP_RECEBER");
		CreditoClienteDAO creditoClienteDAO = new CreditoClienteDAO(getBaseContext(), db);
		creditoClienteDAO.deleteAll();
		
		// The company text is fetched here but parsed only after the settings below.
		String textoCadEmpresa = webService.getCadEmpresa(db);
		
		
		//importando valores configurados pela Web
		String textoParamGeral = webService.getParametroGeral();
		// Settings change only when the reply is not the failure marker; otherwise the stored
		// ConfigGeralBean stays as it was.
		if (!textoParamGeral.trim().toUpperCase().equals("FALHA_SERVIDOR")) {
			StringBuffer bufferParamGeral = new StringBuffer(textoParamGeral);
			ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(this, db);
			// Starting from the stored bean keeps any field that the reply does not carry.
			ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
			int posInicio = 0;
			int posFim = 0;
			int posValor = 0;

			// Each pass needs a VL_MINIMO_PEDIDO element and the loop ends without one, while the
			// boleto minimum is optional within a pass. If the text repeats the elements, the last
			// values win because every pass writes into the same bean.
			while (bufferParamGeral.length() > 0) {
				posInicio = bufferParamGeral.indexOf("<VL_MINIMO_PEDIDO>");
				posFim = bufferParamGeral.indexOf("</VL_MINIMO_PEDIDO>");

				// Both positions must be above zero, so a tag found at index 0 counts as absent.
				// On a hit, posValor skips the opening tag: a tag at 10 gives 10 + 18 = 28.
				if (posInicio > 0 && posFim > 0) {
					posValor = posInicio
							+ "<VL_MINIMO_PEDIDO>".length();
					try {
						configGeralBean.setVl_minimo_pedido(Double
								.parseDouble(bufferParamGeral.substring(
										posValor, posFim)));
					} catch (Exception e) {
						// A value that is not a number stores 0.0 instead of aborting the import.
						configGeralBean.setVl_minimo_pedido(0.0);
					}
					// Deleting through the end of the closing tag removes the whole element, so
					// the next indexOf finds the next occurrence.
					bufferParamGeral.delete(posInicio, posFim
							+ "</VL_MINIMO_PEDIDO>".length());
				} else {
					break;
				}

				posInicio = bufferParamGeral
						.indexOf("<VL_MINIMO_PARCELA_BOLETO>");
				posFim = bufferParamGeral.indexOf("</VL_MINIMO_PARCELA_BOLETO>");

				if (posInicio > 0 && posFim > 0) {
					posValor = posInicio
							+ "<VL_MINIMO_PARCELA_BOLETO>".length();
					try {
						configGeralBean.setVl_minimo_parcela_boleto(Double
								.parseDouble(bufferParamGeral.substring(
										posValor, posFim)));
					} catch (Exception e) {
						// An unparseable boleto minimum is stored as 0.
						configGeralBean.setVl_minimo_parcela_boleto(0);
					}
					bufferParamGeral.delete(posInicio, posFim
							+ "</VL_MINIMO_PARCELA_BOLETO>".length());
				}

			}

			// Written once, after every element in the reply has been read.
			configGeralDAO.update(configGeralBean);

		}

		
		//apagando o cadastro de empresas caso tenha sido importado algo
		if (!textoCadEmpresa.trim().toUpperCase().equals("FALHA_SERVIDOR")){
		
					
			// Company records are parsed only when the reply is not the failure marker; the table
			// is emptied first so that the reply replaces its contents.
			StringBuffer bufferEmpresa = new StringBuffer(textoCadEmpresa);
			EmpresaDAO empresaDAO = new EmpresaDAO(getBaseContext(), db);
			empresaDAO.deleteAll();
			empresaDAO.deleteAll();
			int posInicio = 0;
			int posFim = 0;
			int posValor = 0;
			
			// A record starts with CODIGO and the loop ends when none remains. Other fields are
			// optional and are searched in the whole remaining text rather than within the record,
			// so deleting each element once it is read is what keeps the searches on the current
			// record.
			while (bufferEmpresa.length() > 0) {
				EmpresaBean empresaBean = new EmpresaBean();
				
				//Id
				posInicio = bufferEmpresa.indexOf("<CODIGO>");
				posFim = bufferEmpresa.indexOf("</CODIGO>");
				if (posInicio > 0 && posFim > 0) {
					posValor = posInicio + "<CODIGO>".length();
					try {
						empresaBean.setId(Integer.parseInt(bufferEmpresa.substring(posValor, posFim)));
					} catch (Exception e) {
						// An unparseable code stores id 0 and the record is still inserted.
						empresaBean.setId(0);
					}
					bufferEmpresa.delete(posInicio, posFim +"</CODIGO>".length());
				} else {
					break;
				}
				
				//Razao (Razao Social)
				posInicio = bufferEmpresa.indexOf("<RAZAO>");
				posFim = bufferEmpresa.indexOf("</RAZAO>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setRazao(bufferEmpresa.substring(posInicio+ "<RAZAO>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</RAZAO>".length());
				}
				
				//Diretorio
				posInicio = bufferEmpresa.indexOf("<DIR_GALERIA_FOTOS>");
				posFim = bufferEmpresa.indexOf("</DIR_GALERIA_FOTOS>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setDirGaleriaFotos(bufferEmpresa.substring(posInicio+ "<DIR_GALERIA_FOTOS>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</DIR_GALERIA_FOTOS>".length());
				}
				
				//Bloqueio ao descontar por valor
				posInicio = bufferEmpresa.indexOf("<BLOQ_DESC_VALOR>");
				posFim = bufferEmpresa.indexOf("</BLOQ_DESC_VALOR>");
				if (posInicio > 0 && posFim > 0) {
					// Stored as the raw text between the tags, with no conversion here.
					empresaBean.setBloquearDescPorValor(bufferEmpresa.substring(posInicio+ "<BLOQ_DESC_VALOR>".length(), posFim
								 ));
					bufferEmpresa.delete(posInicio, posFim + "</BLOQ_DESC_VALOR>".length());
				}
				

				//PERCENT_MAX_DESC
				posInicio = bufferEmpresa.indexOf("<PERCENT_MAX_DESC>");
				posFim = bufferEmpresa.indexOf("</PERCENT_MAX_DESC>");
				if (posInicio > 0 && posFim > 0) {
					posValor = posInicio + "<PERCENT_MAX_DESC>".length();
					try {
						empresaBean.setPercentMaxDesconto(Double.parseDouble(bufferEmpresa.
								substring(posValor, posFim)));
					} catch (Exception e) {
						// An unparseable percentage stores 0.0.
						empresaBean.setPercentMaxDesconto(0.0);
					}
					bufferEmpresa.delete(posInicio, posFim + "</PERCENT_MAX_DESC>".length());
				}
				
				//ENDERECO
				posInicio = bufferEmpresa.indexOf("<ENDERECO>");
				posFim = bufferEmpresa.indexOf("</ENDERECO>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setEndereco(bufferEmpresa.substring(posInicio+ "<ENDERECO>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</ENDERECO>".length());
				}
				
				
				//BAIRRO
				posInicio = bufferEmpresa.indexOf("<BAIRRO>");
				posFim = bufferEmpresa.indexOf("</BAIRRO>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setBairro(bufferEmpresa.substring(posInicio+ "<BAIRRO>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</BAIRRO>".length());
				}
				
				//NUMERO
				posInicio = bufferEmpresa.indexOf("<NUMERO>");
				posFim = bufferEmpresa.indexOf("</NUMERO>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setNumero(bufferEmpresa.substring(posInicio+ "<NUMERO>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</NUMERO>".length());
				}
				
				//CEP
				posInicio = bufferEmpresa.indexOf("<CEP>");
				posFim = bufferEmpresa.indexOf("</CEP>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setCep(bufferEmpresa.substring(posInicio+ "<CEP>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</CEP>".length());
				}
				
				//CIDADE
				posInicio = bufferEmpresa.indexOf("<CIDADE>");
				posFim = bufferEmpresa.indexOf("</CIDADE>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setCidade(bufferEmpresa.substring(posInicio+ "<CIDADE>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</CIDADE>".length());
				}
				
				// UF
				posInicio = bufferEmpresa.indexOf("<UF>");
				posFim = bufferEmpresa.indexOf("</UF>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setUf(bufferEmpresa.substring(posInicio+ "<UF>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</UF>".length());
				}
				
				//FONE
				posInicio = bufferEmpresa.indexOf("<FONE>");
				posFim = bufferEmpresa.indexOf("</FONE>");
				if (posInicio > 0 && posFim > 0) {
					empresaBean.setFone(bufferEmpresa.substring(posInicio+ "<FONE>".length(), posFim));
					bufferEmpresa.delete(posInicio, posFim +"</FONE>".length());
				}
				
				
				// When an insert fails, the DAO's error text is shown in a notification and
				// stopSelf is requested.
				if (!empresaDAO.insert(empresaBean)){
					Util.showNotification(getBaseContext(), "Erro Importação Empresa ",
							empresaDAO.getErro());
					stopSelf();
				}
			}
		}else {
			// A failed company reply is reported the same way, with a fixed message.
			Util.showNotification(getBaseContext(), "Erro Importacao Empresa ",
					"Falha de Comunicacao com o servidor");
			stopSelf();
		}


		// importando os clientes de todos os vendedores.
		boolean import_todos_cliente = webService.getImportClientesAll(codVendedor);

		String texto = "";

		//Verifica se o parâmetro IMPORTAR TODOS OS CLIENTES na web esta marcado TRUE ou FALSE para realizar a chamada correta.
		if (import_todos_cliente) {// trazendo todos os registros

			// The argument 0 asks for the first batch; later batches pass the last code read, in
			// the loop below.
			texto = webService.getCadClientesAll(0);


		} else {// trazendo o cadastro de clientes de acordo com o vendedor

			texto = webService.getCadClientes(codVendedor, dbSQLite);


		}

		// Everything below, receivables included, runs only when the client reply is not the
		// failure marker.
		if (!texto.trim().toUpperCase().equals("FALHA_SERVIDOR")){
			
			
			//pegar quantos clientes vieram
			StringBuffer buffer = new StringBuffer(texto);
			int posInicio = buffer.indexOf("<CODIGO>");
			int posFim = 0;
			int tamanho = 0;
			
			while (buffer.length() > 0) {
				posInicio = buffer.indexOf("<CODIGO>");
				posFim = buffer.indexOf("</CODIGO>");
				if (posInicio > 0 && posFim > 0) {
					buffer.delete(posInicio, posFim+ "</CODIGO>".length());
					tamanho++;
				}else {
					break;
				}
				
				
			}
			
			// The counting pass consumed its own copy of the text, so the buffer is emptied before
			// the real parse refills it from texto.
			buffer.delete(0, buffer.length());
			
			int ultimoCliente = 0;
			int primera = 0;
			// In all-clients mode the loop repeats, and every pass after the first fetches the
			// batch that follows ultimoCliente, the last code lerBuffer returned: a first batch
			// ending with code 250 makes the next request getCadClientesAll(250). In per-seller
			// mode the condition is false, so only one pass parses texto.
			do {
				if (import_todos_cliente) {
					if (primera > 0) {
						texto = webService.getCadClientesAll(ultimoCliente);
					}
				}
				
				// A blank reply ends the paging.
				if (texto.trim().equals("")) {
					break;
				}

				buffer.append(texto);

				posInicio = buffer.indexOf("<CODIGO>");
				posFim = buffer.indexOf("</CODIGO>");

				// Only the opening CODIGO tag is checked here; a reply with none ends the loop,
				// which is how all-clients mode stops once a reply holds no client.
				if (posInicio > 0) {
					ultimoCliente = lerBuffer(buffer);
					// Cleared so that the next batch is appended to an empty buffer.
					buffer.delete(0, buffer.length());

				} else {
					break;
				}
				primera++;
				
			} while (import_todos_cliente);
			
			
			
			String xDebito;
			
			// Receivables follow the client mode: the seller code in per-seller mode, 0 in
			// all-clients mode.
			if (!import_todos_cliente) {
				xDebito = webService.getDebito(codVendedor);		
			}else{
				xDebito = webService.getDebito(0);
			}
			
			
			// Importando titulos
			StringBuffer bufferDebito = new StringBuffer(xDebito);
			DupReceberDAO duplicataDAO = new DupReceberDAO(getBaseContext(), db);
			
			// The table is dropped and recreated before inserting, so only this reply's
			// receivables remain.
			duplicataDAO.excluirTabela();
			duplicataDAO.criarTabela();
			
			posInicio = 0;
			posFim = 0;

			
			// Each record is keyed by an id element and the loop ends when none remains. The
			// fields after id are expected in every record, and their parse calls have no catch
			// except the one for idpedido, so a missing field or a non-numeric value throws out of
			// the import.
			while (bufferDebito.length() > 0) {
				int posInicio1 = 0;
				posInicio1 = bufferDebito.indexOf("<id>");
				posFim = bufferDebito.indexOf("</id>");
				if (posInicio1 > 0) {
					String id = "";
					DupReceberBean duplicata = new DupReceberBean();
					id = bufferDebito.substring(posInicio1 + "<id>".length(), posFim);
					duplicata.setId(Integer.parseInt(id));
					// 5 is the length of </id>, so the whole element is removed.
					bufferDebito.delete(posInicio1, posFim + 5);
					posInicio1 = bufferDebito.indexOf("<ndup>");
					posFim = bufferDebito.indexOf("</ndup>");
					String ndup = "";
					ndup = bufferDebito.substring(posInicio1 + "<ndup>"	.length(), posFim);
					duplicata.setNdup(Integer.parseInt(ndup));
					// 7 is the length of </ndup>; the same pattern uses 7 for </sdup>, 10 for
					// </cliente>, 12 for </dtemissao>, 10 for </dtvecto>, 8 for </valor> and 10
					// for </valpago>.
					bufferDebito.delete(posInicio1, posFim + 7);
					posInicio1 = bufferDebito.indexOf("<sdup>");
					posFim = bufferDebito.indexOf("</sdup>");
					String sdup = "";
					sdup = bufferDebito.substring(posInicio1 + "<sdup>".length(), posFim);
					duplicata.setSdup(sdup);
					bufferDebito.delete(posInicio1, posFim + 7);
					posInicio1 = bufferDebito.indexOf("<cliente>");
					posFim = bufferDebito.indexOf("</cliente>");
					String cliente = "";
					cliente = bufferDebito.substring(posInicio1 + "<cliente>".length(), posFim);
					duplicata.setCliente(Integer.parseInt(cliente));
					bufferDebito.delete(posInicio1, posFim + 10);
					posInicio1 = bufferDebito.indexOf("<dtemissao>");
					posFim = bufferDebito.indexOf("</dtemissao>");
					String xData = bufferDebito.substring(posInicio1+ "<dtemissao>".length(), posFim);
					// Dates are read by fixed positions: year in characters 0 to 3, month in 5 and
					// 6, day in 8 and 9, so each part must be zero-padded with a single separator
					// between parts.
					int ano = Integer.parseInt(xData.substring(0, 4));
					int mes = Integer.parseInt(xData.substring(5, 7));
					int dia = Integer.parseInt(xData.substring(8, 10));
					// The deprecated Date constructor takes years since 1900 and a zero-based
					// month, so the parsed parts are shifted: month 3 becomes 2 and year y becomes
					// y - 1900.
					@SuppressWarnings("deprecation")
					Date dtEmissao = new Date(ano - 1900, mes - 1, dia);
					duplicata.setDtemissao(dtEmissao);
					bufferDebito.delete(posInicio1, posFim + 12);
					posInicio1 = bufferDebito.indexOf("<dtvecto>");
					posFim = bufferDebito.indexOf("</dtvecto>");
					// The due date uses the same fixed-position layout and the same shifts as the
					// issue date.
					String xData1 = bufferDebito.substring(posInicio1 + "<dtvecto>".length(), posFim);
					int ano1 = Integer.parseInt(xData1.substring(0, 4));
					int mes1 = Integer.parseInt(xData1.substring(5, 7));
					int dia1 = Integer.parseInt(xData1.substring(8, 10));
					@SuppressWarnings("deprecation")
					Date dtVencto = new Date(ano1 - 1900, mes1 - 1, dia1);
					duplicata.setDtvencto(dtVencto);
					bufferDebito.delete(posInicio1, posFim + 10);
					posInicio1 = bufferDebito.indexOf("<valor>");
					posFim = bufferDebito.indexOf("</valor>");
					String xValor = bufferDebito.substring(posInicio1 + "<valor>".length(), posFim);
					duplicata.setValor(Float.parseFloat(xValor));
					bufferDebito.delete(posInicio1, posFim + 8);
					posInicio1 = bufferDebito.indexOf("<valpago>");
					posFim = bufferDebito.indexOf("</valpago>");
					String xValPago = bufferDebito.substring(posInicio1 + "<valpago>".length(), posFim);
					duplicata.setVal_pago(Float.parseFloat(xValPago));
					bufferDebito.delete(posInicio1, posFim + 10);
					posInicio1 = bufferDebito.indexOf("<idpedido>");
					posFim = bufferDebito.indexOf("</idpedido>");
					int posValor = posInicio1 + "<idpedido>".length();
					// A non-numeric value between the idpedido tags stores 0 instead of stopping
					// the import.
					try {
						duplicata.setId_pedido(Integer.parseInt(bufferDebito.substring(posValor, posFim)));
					} catch (Exception e) {
						duplicata.setId_pedido(0);
					}
					bufferDebito.delete(posInicio1, posFim + "</idpedido>".length());
					duplicataDAO.insert(duplicata);
				} else {
					break;
				}

			}
			
			
			// Reached only after the clients, credits and receivables have all been parsed.
			Util.showNotification(getBaseContext(), "Clientes Importados",
					"Tabela de Clientes Importada com sucesso");
			
			// db and dbSQLite are the same object, so this closes the connection opened in
			// onCreate before the service stops itself.
			if (db.isOpen()) {
				db.close();
			}
			
			stopSelf();
	
		}else {

			  // A failed client reply leaves the tables that were emptied at the start with no
			  // rows, as noted above.
			  Util.showNotification(getBaseContext(),
			  "Erro Importacao Clientes ",
			  "Falha de Comunicacao com o servidor");
			  db.close();
			  
			  stopSelf();
			 
		}
		
	}


	
	
	/**
	 * @param buffer - dados vindo do servidor em XML 
	 */
	private int lerBuffer(StringBuffer buffer){
		// Parses every client record left in the buffer, inserting each one and loading its
		// credit, and returns the last CODIGO parsed as an int, or 0 if none; importaDadosCliente
		// uses that value as the cursor for the next all-clients batch.
		int retorno = 0;
		
		// Each pass reads one record starting at its CODIGO element. Field elements are searched
		// across the whole remaining text and deleted once read, so their order within a record
		// does not matter.
		while (buffer.length() > 0) {
			// The address and WebService are rebuilt for every record; the WebService is used only
			// for the credit request.
			String url = Util.getWebService(db,
					getBaseContext());
			WebService webService = new WebService(url,
					getBaseContext());
			String observacao = "";
			String cidade = "";
			String uf = "";
			String fantasia = "";
			String ativo = "";
			String celular = "";
			String nome = "";
			String endereco = "";
			String bairro = "";
			String vendedor = "";
			String cep = "";
			String fone = "";
			String contato = "";
			String devedor = "";
			String cpf = "";
			String cnpj = "";
			String ie = "";
			String restricao_spc = "";
			String fpagto_boleto = "";
			String email = "";
			String fpagto_cheque = "";
			String telefone2 = "";
			String celular2 = "";
			// Numeric fields keep these defaults when their tag is absent or its text does not
			// parse, because the catches below are empty.
			float desconto = 0;
			float limite = 0;
			int codcid = 0;
			int numero = 0;
			int rota = 0;
			int iVendedor = 0;
			String responsavel = "";
			String refComercial = "";
			String refComercial2 = "";
			int posInicio = buffer.indexOf("<CODIGO>");
			int posFim = buffer.indexOf("</CODIGO>");

			// A record with no CODIGO element after index 0 ends the loop, and retorno keeps the
			// last code read.
			if (posInicio > 0 && posFim > 0) {
				String xCodigo = buffer.substring(posInicio
						+ "<CODIGO>".length(), posFim);
				buffer.delete(posInicio, posFim
						+ "</CODIGO>".length());

				posInicio = buffer.indexOf("<NOME>");
				posFim = buffer.indexOf("</NOME>");
				if (posInicio > 0 && posFim > 0) {
					nome = buffer.substring(posInicio
							+ "<NOME>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</NOME>".length());
				}

				posInicio = buffer.indexOf("<ENDERECO>");
				posFim = buffer.indexOf("</ENDERECO>");
				if (posInicio > 0 && posFim > 0) {
					endereco = buffer.substring(posInicio
							+ "<ENDERECO>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</ENDERECO>".length());
				}

				posInicio = buffer.indexOf("<BAIRRO>");
				posFim = buffer.indexOf("</BAIRRO>");
				if (posInicio > 0 && posFim > 0) {
					bairro = buffer.substring(posInicio
							+ "<BAIRRO>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</BAIRRO>".length());
				}

				// Upper-case VENDEDOR is a different tag from the mixed-case Vendedor read further
				// down, since indexOf is case-sensitive.
				int posInicioVendedor = buffer.indexOf("<VENDEDOR>");
				int posFimVendedor = buffer.indexOf("</VENDEDOR>");
				if (posInicioVendedor > 0 && posFimVendedor > 0) {
					vendedor = buffer.substring(posInicioVendedor
							+ "<VENDEDOR>".length(), posFimVendedor);
					buffer.delete(posInicioVendedor, posFimVendedor
							+ "</VENDEDOR>".length());
				}

				posInicio = buffer.indexOf("<CEP>");
				posFim = buffer.indexOf("</CEP>");
				if (posInicio > 0 && posFim > 0) {
					cep = buffer.substring(posInicio + "<CEP>".length(),
							posFim);
					buffer.delete(posInicio, posFim + "</CEP>".length());
				}

				posInicio = buffer.indexOf("<FONE>");
				posFim = buffer.indexOf("</FONE>");
				if (posInicio > 0 && posFim > 0) {
					fone = buffer.substring(posInicio + "<FONE>".length(),
							posFim);
					buffer.delete(posInicio, posFim + "</FONE>".length());
				}

				posInicio = buffer.indexOf("<CONTATO>");
				posFim = buffer.indexOf("</CONTATO>");
				if (posInicio > 0 && posFim > 0) {
					contato = buffer.substring(posInicio
							+ "<CONTATO>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</CONTATO>".length());
				}

				posInicio = buffer.indexOf("<DEVEDOR>");
				posFim = buffer.indexOf("</DEVEDOR>");
				if (posInicio > 0 && posFim > 0) {
					devedor = buffer.substring(posInicio
							+ "<DEVEDOR>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</DEVEDOR>".length());
				}

				posInicio = buffer.indexOf("<CPF>");
				posFim = buffer.indexOf("</CPF>");
				if (posInicio > 0 && posFim > 0) {
					cpf = buffer.substring(posInicio + "<CPF>".length(),
							posFim);
					buffer.delete(posInicio, posFim + "</CPF>".length());
				}

				posInicio = buffer.indexOf("<CNPJ>");
				posFim = buffer.indexOf("</CNPJ>");
				if (posInicio > 0 && posFim > 0) {
					cnpj = buffer.substring(posInicio
							+ "<CNPJ>".length(), posFim);
					buffer.delete(posInicio, posFim + "</CNPJ>".length());
				}

				posInicio = buffer.indexOf("<IE>");
				posFim = buffer.indexOf("</IE>");
				if (posInicio > 0 && posFim > 0) {
					ie = buffer.substring(posInicio + "<IE>".length(), posFim);
					buffer.delete(posInicio, posFim + "</IE>".length());
				}

				posInicio = buffer.indexOf("<DESCONTO>");
				posFim = buffer.indexOf("</DESCONTO>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<DESCONTO>".length();
					// The discount arrives as a percentage and is stored as a fraction: 5 becomes
					// 0.05.
					try {
						desconto = Float.valueOf(buffer.substring(posValor,
								posFim)) / 100;
					} catch (Exception e) {
					}

					buffer.delete(posInicio, posFim
							+ "</DESCONTO>".length());
				}

				posInicio = buffer.indexOf("<LIMITE>");
				posFim = buffer.indexOf("</LIMITE>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<LIMITE>".length();
					try {
						limite = Float.valueOf(buffer.substring(posValor,
								posFim));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim
							+ "</LIMITE>".length());
				}

				posInicio = buffer.indexOf("<OBSERVACAO>");
				posFim = buffer.indexOf("</OBSERVACAO>");
				if (posInicio > 0 && posFim > 0) {
					observacao = buffer.substring(posInicio
							+ "<OBSERVACAO>".length(), posFim);
					// Each § in the text is turned into a line break.
					observacao = observacao.replace("§", "\n");
					buffer.delete(posInicio, posFim
							+ "</OBSERVACAO>".length());
				}

				posInicio = buffer.indexOf("<CODCID>");
				posFim = buffer.indexOf("</CODCID>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<CODCID>".length();

					try {
						codcid = Integer.valueOf(buffer.substring(posValor,
								posFim));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim + "</CODCID>".length());
				}

				posInicio = buffer.indexOf("<CIDADE>");
				posFim = buffer.indexOf("</CIDADE>");
				if (posInicio > 0 && posFim > 0) {
					// In this method the city is the only text field that is trimmed.
					cidade = buffer.substring(posInicio
							+ "<CIDADE>".length(), posFim).trim();
					buffer.delete(posInicio, posFim + "</CIDADE>".length());
				}

				posInicio = buffer.indexOf("<UF>");
				posFim = buffer.indexOf("</UF>");
				if (posInicio > 0 && posFim > 0) {
					uf = buffer.substring(posInicio + "<UF>".length(), posFim);
					buffer.delete(posInicio, posFim + "</UF>".length());
				}

				posInicio = buffer.indexOf("<FANTASIA>");
				posFim = buffer.indexOf("</FANTASIA>");
				if (posInicio > 0 && posFim > 0) {
					fantasia = buffer.substring(posInicio
							+ "<FANTASIA>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</FANTASIA>".length());
				}

				posInicio = buffer.indexOf("<ATIVO>");
				posFim = buffer.indexOf("</ATIVO>");
				if (posInicio > 0 && posFim > 0) {
					ativo = buffer.substring(posInicio + "<ATIVO>".length(),
							posFim);
					buffer.delete(posInicio, posFim + "</ATIVO>".length());
				}

				posInicio = buffer.indexOf("<CELULAR>");
				posFim = buffer.indexOf("</CELULAR>");
				if (posInicio > 0 && posFim > 0) {
					celular = buffer.substring(posInicio
							+ "<CELULAR>".length(), posFim);
					buffer.delete(posInicio, posFim + "</CELULAR>".length());
				}

				posInicio = buffer.indexOf("<NUMERO>");
				posFim = buffer.indexOf("</NUMERO>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<NUMERO>".length();
					try {
						numero = Integer.valueOf(buffer.substring(posValor,
								posFim));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim + "</NUMERO>".length());
				}

				posInicio = buffer.indexOf("<ROTA>");
				posFim = buffer.indexOf("</ROTA>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<ROTA>".length();
					try {
						rota = Integer.valueOf(buffer.substring(posValor,
								posFim));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim + "</ROTA>".length());
				}

				posInicio = buffer.indexOf("<RESTRICAO_SPC>");
				posFim = buffer.indexOf("</RESTRICAO_SPC>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<RESTRICAO_SPC>".length();
					try {
						restricao_spc = buffer.substring(posValor, posFim);
					} catch (Exception e) {
						rota = 0;
					}
					buffer.delete(posInicio, posFim
							+ "</RESTRICAO_SPC>".length());
				}

				posInicio = buffer.indexOf("<FPAGTO_BOLETO>");
				posFim = buffer.indexOf("</FPAGTO_BOLETO>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<FPAGTO_BOLETO>".length();
					try {
						fpagto_boleto = buffer.substring(posValor, posFim);
					} catch (Exception e) {
						rota = 0;
					}
					buffer.delete(posInicio, posFim
							+ "</FPAGTO_BOLETO>".length());
				}

				posInicio = buffer.indexOf("<FPAGTO_CHEQUE>");
				posFim = buffer.indexOf("</FPAGTO_CHEQUE>");
				if (posInicio > 0 && posFim > 0) {

					fpagto_cheque = buffer.substring(posInicio
							+ "<FPAGTO_CHEQUE>".length(), posFim);

					buffer.delete(posInicio, posFim
							+ "</FPAGTO_CHEQUE>".length());
				}

				// o valor de NomeFantasia e descartado; usa-se o de FANTASIA
				posInicio = buffer.indexOf("<NomeFantasia>");
				posFim = buffer.indexOf("</NomeFantasia>");
				if (posInicio > 0 && posFim > 0) {

					buffer.substring(posInicio
							+ "<NomeFantasia>".length(), posFim);

					buffer.delete(posInicio, posFim
							+ "</NomeFantasia>".length());
				}

				// Telefones 2
				posInicio = buffer.indexOf("<Telefone2>");
				posFim = buffer.indexOf("</Telefone2>");
				if (posInicio > 0 && posFim > 0) {
					telefone2 = buffer.substring(posInicio
							+ "<Telefone2>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</Telefone2>".length());
				}// Fim Telefones2

				// Celular 2
				posInicio = buffer.indexOf("<Celular2>");
				posFim = buffer.indexOf("</Celular2>");
				if (posInicio > 0 && posFim > 0) {
					celular2 = buffer.substring(posInicio
							+ "<Celular2>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</Celular2>".length());
				}// Fim Celular2

				// RESPONSAVEL
				posInicio = buffer.indexOf("<Responsavel>");
				posFim = buffer.indexOf("</Responsavel>");
				if (posInicio > 0 && posFim > 0) {
					responsavel = buffer.substring(posInicio
							+ "<Responsavel>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</Responsavel>".length());
				}

				// REFCOMERCIAL
				posInicio = buffer.indexOf("<RefComercial>");
				posFim = buffer.indexOf("</RefComercial>");
				if (posInicio > 0 && posFim > 0) {
					refComercial = buffer.substring(posInicio
							+ "<RefComercial>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</RefComercial>".length());
				}

				// REFCOMERCIAL 2
				posInicio = buffer.indexOf("<RefComercial2>");
				posFim = buffer.indexOf("</RefComercial2>");
				if (posInicio > 0 && posFim > 0) {
					refComercial2 = buffer.substring(posInicio
							+ "<RefComercial2>".length(), posFim);
					buffer.delete(posInicio, posFim
							+ "</RefComercial2>".length());
				}

				posInicio = buffer.indexOf("<Vendedor>");
				posFim = buffer.indexOf("</Vendedor>");
				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<Vendedor>".length();
					try {
						iVendedor = Integer.parseInt(buffer.substring(posValor,
								posFim));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim
							+ "</Vendedor>".length());
				}

				// EMAIL
				posInicio = buffer.indexOf("<EMAIL>");
				posFim = buffer.indexOf("</EMAIL>");
				if (posInicio > 0 && posFim > 0) {
					email = buffer.substring(posInicio + "<EMAIL>".length(),
							posFim);
					buffer.delete(posInicio, posFim + "</EMAIL>".length());
				}

				Clientes cliente = new Clientes();
				// xCodigo and vendedor are parsed with no catch, so a record whose CODIGO or
				// VENDEDOR text is not an integer, including the empty VENDEDOR default, throws
				// out of lerBuffer and importaDadosCliente.
				cliente.setCodigo(Integer.valueOf(xCodigo));
				cliente.setNome(nome);
				cliente.setEndereco(endereco);
				cliente.setBairro(bairro);
				cliente.setVendedor(Integer.valueOf(vendedor));
				cliente.setCep(cep);
				cliente.setFone(fone);
				cliente.setContato(contato);
				cliente.setDevedor(devedor);
				cliente.setCpf(cpf);
				cliente.setCnpj(cnpj);
				cliente.setIe(ie);
				cliente.setDesconto(desconto);
				cliente.setLimite(limite);
				cliente.setObservacao(observacao);
				cliente.setCodCid(codcid);
				cliente.setCidade(cidade);
				cliente.setUf(uf);
				cliente.setFantasia(fantasia);
				cliente.setAtivo(ativo);
				cliente.setCelular(celular);
				// numero was parsed to an int, so 007 is stored as 7, and text that fails to
				// parse, such as 12A, is stored as 0.
				cliente.setNumero(String.valueOf(numero));
				cliente.setRota(rota);
				cliente.setRestricao_spc(restricao_spc);
				cliente.setFpagto_boleto(fpagto_boleto);
				cliente.setFpagto_cheque(fpagto_cheque);
				cliente.setNomeFantasia(fantasia);
				cliente.setTelefone2(telefone2);
				cliente.setCelular2(celular2);
				cliente.setResponsavel(responsavel);
				cliente.setRefComercial(refComercial);
				cliente.setRefComercial2(refComercial2);
				// A non-zero mixed-case Vendedor overrides the VENDEDOR value set above; an
				// absent, unparseable or zero value leaves that value in place.
				if (iVendedor != 0) {
					cliente.setVendedor(iVendedor);
				}
				cliente.setEmail(email);
				// The insert uses the connection from onCreate; the credit reply is then fetched
				// by the code just inserted and stored through cadastrarCredito.
				clienteDAO.insert(cliente);
				
				
				String xmlCredito = webService.getCreditoCliente(cliente.getCodigo());
				
				cadastrarCredito(xmlCredito);

				
				// Overwritten for every record, so the value returned is the last client's code.
				retorno = Integer.valueOf(xCodigo);

			} else {
				break;
			}
			
		}
		
		return retorno;
	}
	
	
	
	/**
	 * Stores every CLIENTE and VALOR pair in the reply as a credit row. It opens its own
	 * connection on each call, which means once per client, and the finally closes it whether or
	 * not parsing throws.
	 */
	private void cadastrarCredito(String xml){
		StringBuffer buffer = new StringBuffer(xml);

		Conexao conexaoDb = new Conexao(getBaseContext(),
				Util.getDataBaseName(getBaseContext()), null,
				Util.getVersaoDB());

		SQLiteDatabase dbSQLite = conexaoDb.getWritableDatabase();

		
		try {
			CreditoClienteDAO creditoClienteDAO = new CreditoClienteDAO(getBaseContext(),dbSQLite);
			// Each pass needs a CLIENTE element and the loop ends when none is left.
			while (buffer.length() > 0) {
				int posInicio = buffer.indexOf("<CLIENTE>");
				int posFim = buffer.indexOf("</CLIENTE>");

				CreditoCliente creditoCliente = new CreditoCliente();

				if (posInicio > 0 && posFim > 0) {
					int posValor = posInicio + "<CLIENTE>".length();
					try {
						// A CLIENTE value that is not a number keeps the default client; its tag
						// is still removed so the next pass moves on.
						creditoCliente.setCliente(Integer.valueOf(buffer
								.substring(posValor, posFim)));
					} catch (Exception e) {
					}
					buffer.delete(posInicio, posFim + "</CLIENTE>".length());

				} else {
					break;
				}

				// VALOR is looked up without a presence check. When it is missing, posInicio is -1
				// and posValor is 6, substring throws, the catch skips the delete, and the row is
				// still inserted with the bean's default value.
				posInicio = buffer.indexOf("<VALOR>");
				posFim = buffer.indexOf("</VALOR>");

				int posValor = posInicio + "<VALOR>".length();
				try {
					creditoCliente
							.setValorCredito(Double.valueOf(buffer.substring(
									posValor, posFim)));
					// The delete sits inside the try, so the element is removed only when its
					// value parsed.
					buffer.delete(posInicio, posFim + "</VALOR>".length());
				} catch (Exception e) {
				}

				// Inserts one row for each CLIENTE element, through this method's own connection.
				creditoClienteDAO.insert(creditoCliente);
			}
			
		} finally {
			dbSQLite.close();
		}
	}
	
		
}
