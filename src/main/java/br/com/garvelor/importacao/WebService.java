/*
 * Wraps calls to a remote SOAP 1.1 web service. Each public method builds a SoapObject for one
 * operation in the namespace read from the app's string resources, attaches its parameters, posts
 * it through HttpTransportSE with an empty SOAP action, and casts the envelope's response to an
 * int, String, Boolean or list. Many methods first probe the server with getStatusServidor. On a
 * "FALSE" answer they either give up with a sentinel such as "FALHA_SERVIDOR", -1 or 0, or, in
 * getCadClientes and getCadEmpresa, replace the shared url field with an alternative address read
 * from SQLite, which every later call on the same instance then uses. Errors are caught inside
 * each call and turned into default values or message strings, so callers must test return values
 * rather than expect exceptions.
 */
package br.com.garvelor.importacao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Holds one endpoint and one Android context per instance. Each method opens its own
 * HttpTransportSE, so no connection is kept between calls; only the url field carries state from
 * one call to the next.
 */
public class WebService {

	/**
	 * Endpoint for every operation except getStatusServidor, which takes its address as an
	 * argument. It is reassigned by the failover in getCadClientes and getCadEmpresa, so it is not
	 * fixed after construction.
	 */
	private String url;
	/**
	 * Needed by every method to read R.string.namespace, and passed to Util.getVendedor by the
	 * methods that look up the seller code from SQLite.
	 */
	private Context contexto;
	private int retorno;

	/**
	 * Stores both arguments without checks. A null contexto only fails later, when a method calls
	 * contexto.getString before any network work.
	 */
	public WebService(String url, Context contexto) {
		this.url = url;
		this.contexto = contexto;
	}

	// Inicio do metodo getCountRegistrosClientes
	public int getCountRegistrosClientes(int vendedor) {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCountClientesAND");
		// The property name must match the element name the server operation expects; the int is
		// sent as the seller code.
		request.addProperty("Vendedor", vendedor);

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		// Stays 0 when the call throws or the response is not an Integer, since the
		// ClassCastException is caught too. A network failure therefore reads the same as a count
		// of zero.
		int retorno = 0;
		try {
			httpTransport.call("", envelope);
			retorno = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	// Inicio do metodo GetDebito
	public String getDebito(int vendedor) {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getDebitoAND");
		request.addProperty("Vendedor", vendedor);
		// A fixed Hash property is sent with the seller. The same constant goes out in
		// getCadCores, getCadTamanhos, getGradeProdutos, getCreditoClientes, getImagensProduto,
		// getParametroGeral and recebePedidoConfeccao.
		request.addProperty("Hash", "HASH_PLACEHOLDER");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		// Failures return "" with no error text, unlike getPedidos, which returns "Erro " plus the
		// message.
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	// Inicio do metodo returnNumPedido
	public int returnNumPedido() {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "GetIdPedido");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		// -1 is kept when the call or the Integer cast fails, giving callers a value to test for.
		int retorno = -1;

		try {
			httpTransport.call("", envelope);
			retorno = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}
	
	// Inicio do metodo getCadClientes
		public String getCadClientes(int codVendedor, SQLiteDatabase dbSQLite) {
			// Three outcomes are possible: the server's string, "" when the call throws, or
			// "FALHA_SERVIDOR" when neither address answers the status probe.
			String retorno = "";
			boolean falha_serv = false;

			// getStatusServidor returns "FALSE" on any exception, so this branch runs when the
			// primary address did not respond or answered "FALSE".
			if ("FALSE".equals(this.getStatusServidor(url).trim())) {
				// Overwrites the instance's url, not a local copy, so this request and all later
				// calls on the same object go to the alternative address.
				url = Util.BuscarIpAlternativo(dbSQLite);
				// The second probe targets the new url. falha_serv is set only when both the
				// primary and the alternative fail.
				if ("FALSE".equals(this.getStatusServidor(url).trim())) {
					falha_serv = true;
				}
			}
			
			if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui			

				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadClientesAND");

				// The seller code is the only parameter; the server decides which clients belong
				// to it.
				request.addProperty("Vendedor", codVendedor); 

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
				}
			}else{
				// Callers must compare against this marker before treating the result as XML,
				// because it is not a server payload.
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}
		
		// Inicio do metodo getCadClientesAll
				public String getCadClientesAll(int codCli) {
					String retorno = "";
					boolean falha_serv = false;
					
					// Both probes query the same url, and no alternative address is looked up
					// here. The request is skipped only when two consecutive probes of that
					// address both return "FALSE".
					if("FALSE".equals(this.getStatusServidor(url).trim())){
						if("FALSE".equals(this.getStatusServidor(url).trim())){
							falha_serv = true;
						}
					}

					if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
						// create request
						SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadClientesANDAll");

						// codCli is sent as "codCli", not "Cliente" as in getInfoClientes, so each
						// operation's parameter name has to be kept as written.
						request.addProperty("codCli", codCli); // Parametros necessario

						// create envelope
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.setOutputSoapObject(request);

						// call
						HttpTransportSE httpTransport = new HttpTransportSE(url);
						retorno = "";
						try {
							httpTransport.call("", envelope);
							retorno = (String) envelope.getResponse();
						} catch (Exception e) {
						}
					}else{
						retorno = "FALHA_SERVIDOR";
					}
					return retorno;
				}
				
		// Inicio do metodo CadFpagto
		public String getCadFpagto() {
			String retorno = "";
			boolean falha_serv = false;
			
			// Same double probe of the current url. Because failover in getCadClientes may already
			// have replaced url, this can be probing the alternative server.
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				if("FALSE".equals(this.getStatusServidor(url).trim())){
					falha_serv = true;
				}
			}
			
			if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui

				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
						"getCadFpagtoAND");

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
					// Unlike the client methods, transport errors come back as "Erro " plus the
					// exception message. A null message yields "Erro null", so callers should test
					// the prefix.
					retorno = "Erro " + e.getMessage();
				}
			}else{
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}
		
		// Inicio do metodo CadEmpresa
		public String getCadEmpresa(SQLiteDatabase dbSQLite) {

			String retorno = "";
			boolean falha_serv = false;

			// Mesmo sem resposta do servidor alternativo a consulta segue adiante
			if ("FALSE".equals(this.getStatusServidor(url).trim())) {
				// Same failover as getCadClientes. It also changes url for every later call on
				// this instance.
				url = Util.BuscarIpAlternativo(dbSQLite);
				if ("FALSE".equals(this.getStatusServidor(url).trim())) {
				}
			}
			
			if(!falha_serv) {

				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
						"getEmpresaAND");

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				// Reset before the call so that a successful response replaces the empty default
				// and a failure replaces it with the "Erro " text.
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
					retorno = "Erro " + e.getMessage();
				}
			}else{
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}
		

	// Inicio do metodo GetUltimoCodigoCliente
	public int getUltimoCodigoCliente() {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "GetUltimoCodCliente");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		int retorno = -1;
		try {
			httpTransport.call("", envelope);
			retorno = (Integer) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	// Inicio do metodo GetUltimoCodigoProduto
	public int getUltimoCodigoProduto() {
		// -1 covers both outcomes: both probes failing and the call or cast failing. Callers
		// cannot tell them apart.
		int retorno = -1;
		boolean falha_serv = false;
		
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}
		
		if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui

			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),"GetUltimoCodProd");

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			
			try {
				httpTransport.call("", envelope);
				retorno = (Integer) envelope.getResponse();
			} catch (Exception e) {
			
			}
		}
		return retorno;
	}

	// Inicio do metodo getCountProd
	public int getCountProd() {
		// Returns an int directly from each branch instead of using a result variable; all failure
		// paths give 0.
		boolean falha_serv = false;
		
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}
		
		if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
			
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCountProd");

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				// Returns from inside the try. A ClassCastException from a non-Integer response
				// falls into the catch and yields 0.
				return (Integer) envelope.getResponse();
			} catch (Exception e) {
				return 0; // retornando o valor zero
			}
		}else{
			return 0;
		}
	}

	// Inicio do metodo GetXMLProduto
	public String getXMLProduto(int codProd) {
		// Defaults to "ERRO" rather than "", so a failed call here returns that word instead of an
		// empty string.
		String retorno = "ERRO";
		boolean falha_serv = false;
		
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}

		if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
					"EnviaCadProdAND");
			// The product code is sent as "Codigo"; the response string is returned unparsed.
			request.addProperty("Codigo", codProd);

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);

			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}
		}else{
			retorno = "FALHA_SERVIDOR";
		}
		return retorno;
	}

	// Inicio do metodo GetXMLUsuario
	public String getXMLUsuario() {
		// On success it returns the server string, "" when the call throws, and "FALHA_SERVIDOR"
		// when both probes fail.
		String retorno = "";
		boolean falha_serv = false;
		
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}

		if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
					"getUsuarioAND");

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}
		}else{
			retorno = "FALHA_SERVIDOR";
		}
		return retorno;
	}

		// Inicio do metodo getInfoClientes
		public String getInfoClientes(int cliente, int vendedor) {
			// Returns "FALHA_SERVIDOR" when both probes report "FALSE", otherwise the server
			// string or "" on error.
			String retorno = "";
			boolean falha_serv = false;
			
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				if("FALSE".equals(this.getStatusServidor(url).trim())){
					falha_serv = true;
				}
			}

			if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
						"getInfoClientesAND");

				request.addProperty("Vendedor", Integer.valueOf(0)); // Parametros
																// necessario
				request.addProperty("Cliente", Integer.valueOf(cliente)); // Parametros
																	// necessario

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
				}
			}else{
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}
		
		// Inicio do metodo getPedidos
	public String getPedidos(int cliente) {
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
				"getPedidosAND");

		// No status probe runs here; the call goes straight to url, and errors return "Erro " plus
		// the message.
		request.addProperty("Cliente", Integer.valueOf(cliente)); // Parametros
															// necessario

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			retorno = "Erro " + e.getMessage();
		}
		return retorno;
	}
	
	/**
	 * Busca o status do servidor indicado no caminho informado, retorna a
	 * resposta do servidor ou FALSE caso não seja possível consultá-lo
	 * **/
	public String getStatusServidor(String caminhoServ){
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace),"getStatusServer");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(caminhoServ);
		// The default matches the literal callers compare against. Any exception, including a
		// failed String cast, therefore reads as "server down".
		String retorno = "FALSE";
		try {
			httpTransport.call("", envelope);
			// Whatever string the server returns is passed through; callers treat every value
			// other than "FALSE" as the server being available.
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

		// Inicio do metodo getCadTabelaPrecoFpagto
		public String getCadTabelaPrecoFpagto() {
			String retorno = "";
			boolean falha_serv = false;
			
			// Same double probe as the other catalogue fetches; "FALHA_SERVIDOR" is returned only
			// when both probes fail.
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				if("FALSE".equals(this.getStatusServidor(url).trim())){
					falha_serv = true;
				}
			}
			
			if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui

				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadTabelaPrecoFpagtoAND");

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
					// Transport errors return "Erro " plus the message instead of "".
					retorno = "Erro " + e.getMessage();
				}
			}else{
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}

		// Inicio do metodo getCadTabelaPreco
		public String getCadTabelaPreco() {
			// Outcomes are the server string, "Erro " plus the message, or "FALHA_SERVIDOR".
			String retorno = "";
			boolean falha_serv = false;
			
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				if("FALSE".equals(this.getStatusServidor(url).trim())){
					falha_serv = true;
				}
			}
			
			if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadTabelaPrecoAND");

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				retorno = "";
				try {
					httpTransport.call("", envelope);
					retorno = (String) envelope.getResponse();
				} catch (Exception e) {
					retorno = "Erro " + e.getMessage();
				}
			}else{
				retorno = "FALHA_SERVIDOR";
			}
			return retorno;
		}

	// Inicio do metodo getProdTabPreco
	public String getProdTabPreco() {
		// No status probe; the operation is called directly on url.
		String retorno = "";
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getProd_Tab_PrecoAND");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			retorno = "Erro " + e.getMessage();
		}
		return retorno;
	}

	// Inicio do metodo Envia Pedido Confeccao
	public String enviarPedidoConfeccao(String xml) {
		String retorno = "";
		// Becomes true only when the server answers Boolean true. It selects between the success
		// and the unidentified-error messages.
		boolean result = false;
		boolean falha_serv = false;

		// The order is posted only if at least one of two probes of url does not return "FALSE".
		if ("FALSE".equals(this.getStatusServidor(url).trim())) {
			if ("FALSE".equals(this.getStatusServidor(url).trim())) {
				falha_serv = true;
			}
		}

		if (!falha_serv) {
			// Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
				// create request
				SoapObject request = new SoapObject(contexto.getString(R.string.namespace),"recebePedidoConfeccao");
				// Sends the fixed Hash together with the order XML built by the caller.
				request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario
				request.addProperty("XML", xml); // Parametros necessario

				// create envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				// call
				HttpTransportSE httpTransport = new HttpTransportSE(url);
				try {
					httpTransport.call("", envelope);
					Boolean enviado;
					// A response that is not a Boolean raises ClassCastException, which lands in
					// the catch and produces the "Erro Exception" message.
					enviado = (Boolean) envelope.getResponse();
					// Unboxing: for example, true gives "OK Pedido(s) Enviado(s)" and false gives
					// "Pedido nao enviado erro nao identificado".
					if (enviado) {
						result = true;
					}

					if (result) {
						retorno = "OK Pedido(s) Enviado(s)";
					} else {
						retorno = "Pedido nao enviado erro nao identificado";
					}

				} catch (Exception e) {
					retorno = "Pedido nao enviado Erro Exception [" + e.getMessage() + "]";
				}
		}else{
			retorno = "FALHA_SERVIDOR";
		}
		return retorno;
	}

	// Inicio do metodo Envia Pedido
	public String enviarPedido(String xml) {
		// Posts the order XML to EnviaPedidoAND. It differs from enviarPedidoConfeccao in the
		// operation name and in sending no Hash; the result strings are the same.
		String retorno = "";
		boolean result = false;
		boolean falha_serv = false;
		
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}
		
		if(!falha_serv) { //Caso o servidor 1 ou servidor 2 esteja ok ele continua aqui
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "EnviaPedidoAND");
			request.addProperty("XML", xml); // Parametros necessario

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				Boolean enviado;
				// A false response leaves result false, so the caller gets the unidentified-error
				// text rather than an exception.
				enviado = (Boolean) envelope.getResponse();
				if (enviado)
					result = true;

				if (result) {
					retorno = "OK Pedido(s) Enviado(s)";
				} else {
					retorno = "Pedido nao enviado erro nao identificado";
				}

			} catch (Exception e) {
				retorno = "Pedido nao enviado Erro Exception [" + e.getMessage() + "]";
			}
		}else{
			retorno = "FALHA_SERVIDOR";
		}
		return retorno;
	}

	// Inicio do metodo getMensagens
	public String getMensagens(SQLiteDatabase dbSQLite) {
		String xml = "";

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "ConsultaMensagensAND");
		// The seller code is read from the local SQLite database through Util.getVendedor, so the
		// caller needs no parameter.
		request.addProperty("Cod_Vendedor", Integer.valueOf(Util.getVendedor(contexto, dbSQLite)));

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		try {
			httpTransport.call("", envelope);
			xml = (String) envelope.getResponse();
		} catch (Exception e) {
			// The error text replaces the XML in the return value, so callers tell failure from
			// data by this message prefix.
			xml = "Mensagens nao Importadas Erro IOException [" + e.getMessage()+ "]";
		}
		return xml;
	}

	// Inicio do metodo GetCadRotas
	public String getCadRota() {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadRotasAND");

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		// No status probe; failures return "".
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
		}
		return retorno;
	}

	// Inicio do metodo consultaPedidoEnviado
	public List<Integer> consultaPedidoEnviado(int lote, int vendedor, String data) {
		String xml = "";
		// Starts empty, so the method returns an empty list when both probes fail, when the call
		// throws, or when Util.formataListaPedidos throws.
		List<Integer> lista = new ArrayList<Integer>();
		
		//Caso os dois servidores estejam fora do ar ele não acessou o web service
		if(("FALSE".equals(this.getStatusServidor(url).trim())) && ("FALSE".equals(this.getStatusServidor(url).trim()))){
			
		}else{
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
					"ConsultaPedidoAND");
			// Lote, Vendedor and Data are all required by the operation; Data is sent as the
			// caller's string without reformatting.
			request.addProperty("Lote", Integer.valueOf(lote)); // Parametros necessario
			request.addProperty("Vendedor", Integer.valueOf(vendedor)); // Parametros
																// necessario
			request.addProperty("Data", data); // Parametros necessario
	
			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
	
			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				xml = (String) envelope.getResponse();
	
				// The list is replaced only after a successful call and parse, so a failure in
				// either step leaves the empty initial list.
				lista = Util.formataListaPedidos(xml);
	
			} catch (Exception e) {
			}
		}
		

		return lista;
	}

	// Metodo que verifica se pode importar todos os clientes
	public boolean getImportClientesAll(int codVendedor) {

		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getImportClientesAllAND");
		// The seller code is sent as "CodVendedor", a different element name from the "Vendedor"
		// used by getCadClientesAND.
		request.addProperty("CodVendedor", codVendedor);
		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		// false is returned on any failure, so a failed call also answers "do not import all
		// clients".
		boolean retorno = false;
		try {
			httpTransport.call("", envelope);
			retorno = (Boolean) envelope.getResponse();
		} catch (Exception e) {
			String xml = "Mensagens nao Importadas Erro IOException [" + e.getMessage()+ "]";
		}
		return retorno;
	}

		// Inicio do metodo getItensPedido
		public String getItensPedido(int idPedido, int iVendedor) {
	
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getItensPedido");
			// Both the order id and the seller code are sent. The result is the raw string, or an
			// error message built in the catch.
			request.addProperty("IdPedido", idPedido);
			request.addProperty("Vendedor", iVendedor);
	
			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
	
			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
				// This message is returned, so callers can tell a failure apart from an empty item list.
				String mensagem = "Itens não Importados Erro Exception [" + e.getMessage()+ "]";
				retorno = mensagem;
			}
			return retorno;
		}

	// Metodo que cadastra um novo cliente
	public int enviarCadastroCliente(String xml) {
		// Assigned on every path: the server's Integer, or -1 on probe failure, call error or
		// non-Integer response.
		int retorno;
		boolean falha_serv = false;
		
		// The client XML is posted only if at least one of two probes of url answers something
		// other than "FALSE".
		if("FALSE".equals(this.getStatusServidor(url).trim())){
			if("FALSE".equals(this.getStatusServidor(url).trim())){
				falha_serv = true;
			}
		}
		
		if(!falha_serv) { 
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "cadastrarCliente");
			request.addProperty("XMLCliente", xml); // Parametros necessario
	
			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
	
			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			try {
				httpTransport.call("", envelope);
				// The Integer the server returns is passed through unchanged, so -1 is the only
				// value this method itself assigns on failure.
				retorno = (Integer) envelope.getResponse();
			} catch (Exception e) {
				retorno = -1;
			}
		}else{
			retorno = -1; 
		}
		return retorno;
	}

	/**
	 * Fetches colours with the fixed Hash. Errors are logged under "ERRO_GRADE" and "" is
	 * returned.
	 */
	public String getCadCor() {
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadCores");
		request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ERRO_GRADE", e.getMessage());
		}
		return retorno;
	}

		/**
		 * Fetches sizes; failures are silent and return "".
		 */
		public String getCadTam() {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getCadTamanhos");
			request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}
			return retorno;
		}

	/**
	 * Errors are logged under "ErroGrade" and the method returns "".
	 */
	public String getGradeProdutos() {
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
				"getGradeProdutos");
		request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ErroGrade", e.getMessage());
		}
		return retorno;
	}

		/**
		 * Sends the fixed Hash and the client code; failures return "".
		 */
		public String getCreditoCliente(int cliente) {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
					"getCreditoClientes");
			request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario
			request.addProperty("Cliente", cliente); // Parametros necessario
	
			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
	
			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {
			}
			return retorno;
		}
		
		/**
		 * Returns the response or "" from inside the try/catch. Unlike the other methods, the
		 * envelope version is passed as a literal.
		 */
		public String getPedidoById(int idPedido, int codVendedor) {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace),"getPedidoById");
			request.addProperty("idPedido", idPedido); // Parametros necessario
			request.addProperty("codVendedor", codVendedor); // Parametros necessario

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
				return retorno;
			} catch (Exception e) {
				return retorno;
			}
		}

	/**
	 * Errors are logged under "ERROR_IMAGEM"; the returned string stays "".
	 */
	public String getImagensProduto() {
		// create request
		SoapObject request = new SoapObject(contexto.getString(R.string.namespace),
				"getImagensProduto");
		request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario

		// create envelope
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		// call
		HttpTransportSE httpTransport = new HttpTransportSE(url);
		String retorno = "";
		try {
			httpTransport.call("", envelope);
			retorno = (String) envelope.getResponse();
		} catch (Exception e) {
			Log.e("ERROR_IMAGEM", e.getMessage());
		}
		return retorno;
	}

		/**
		 * Fetches general parameters with the fixed Hash; any error returns "".
		 */
		public String getParametroGeral() {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getParametroGeral");
			request.addProperty("Hash", "HASH_PLACEHOLDER"); // Parametros necessario

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {}

			return retorno;
		}
		
		/**
		 * The seller code is taken from SQLite via Util.getVendedor, as in getMensagens; failures
		 * return "".
		 */
		public String getMetasVendas(SQLiteDatabase dbSQLite) {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getMetasVendasAND");
			request.addProperty("codVendedor", Util.getVendedor(contexto, dbSQLite)); // Parametros necessario
			
			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {}
			return retorno;
		}
		
		/**
		 * Calls getClientesInativosAND for the seller read from SQLite; any failure returns "".
		 */
		public String getClientesCompraInativos(SQLiteDatabase dbSQLite) {
			// create request
			SoapObject request = new SoapObject(contexto.getString(R.string.namespace), "getClientesInativosAND");
			request.addProperty("codVendedor", Util.getVendedor(contexto, dbSQLite)); // Parametros necessario

			// create envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// call
			HttpTransportSE httpTransport = new HttpTransportSE(url);
			String retorno = "";
			try {
				httpTransport.call("", envelope);
				retorno = (String) envelope.getResponse();
			} catch (Exception e) {}

			return retorno;
		}
	
}
