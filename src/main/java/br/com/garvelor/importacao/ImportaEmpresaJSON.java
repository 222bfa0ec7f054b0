/*
 * Imports company records from a Gson JsonArray into the local SQLite database as an AsyncTask,
 * with a progress dialog shown while it runs. onPreExecute sets up the dialog on the UI thread and
 * opens a writable database plus the company and general-config DAOs. doInBackground replaces all
 * company rows and updates the general-config row inside one transaction. onPostExecute closes the
 * database, dismisses the dialog and shows the result. The string returned by doInBackground is
 * the only link between the phases: "OK" means success, and any other text is shown to the user as
 * the message.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.EmpresaDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The String arguments passed to execute are never read; the task works only on the array given to
 * the constructor.
 */
public class ImportaEmpresaJSON extends AsyncTask<String, Integer, String> {

	private Context contexto;

	private SQLiteDatabase dbSQLite;

	private ProgressDialog pgBar;

	private Conexao conexao;

	/**
	 * A first element carrying an "error" member is treated as a server error reply rather than as
	 * company data.
	 */
	private JsonArray empresas;
	
	private EmpresaBean empresaBean;
	
	private EmpresaDAO empresaDAO;
	
	private ConfigGeralBean configGeralBean;
	
	private ConfigGeralDAO configGeralDAO;

	public ImportaEmpresaJSON(Context contexto, JsonArray empresas,
			ProgressDialog progressBar) {

		this.contexto = contexto;

		this.empresas = empresas;

		pgBar = progressBar;
		
		this.empresas = empresas;
	}

	@Override
	protected void onPreExecute() {
		pgBar.setTitle("Aguarde sincronizando dados");
		pgBar.setMax(100);
		pgBar.setProgress(0);
		pgBar.setIcon(R.drawable.config);
		// The user cannot dismiss the dialog, so it stays until onPostExecute dismisses it.
		pgBar.setCancelable(false);

		// The database is opened here so doInBackground and onPostExecute share one handle;
		// onPostExecute closes it.
		conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null,
				Util.getVersaoDB());

		dbSQLite = conexao.getWritableDatabase();

		empresaDAO = new EmpresaDAO(contexto, dbSQLite);
		
		configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... arg0) {

		try {
			// The deleteAll, the inserts and the config updates all run in this transaction.
			// endTransaction in finally commits only if setTransactionSuccessful was reached, so
			// every early return rolls back, including the delete.
			dbSQLite.beginTransaction();
			
			empresaDAO.deleteAll();
			
			//pega o registro das configurações gerais
			configGeralBean = configGeralDAO.getGeralBean();
			
			// Only the first element is checked: [{"error":"x"}] returns "x" and nothing is
			// written. A null or empty array returns a fixed message and also rolls back.
			if (empresas != null && empresas.size() > 0) {
				JsonElement empresaJson = empresas.get(0);

				JsonObject objErro = empresaJson.getAsJsonObject();

				if (objErro.get("error") != null) {
					String error = objErro.get("error").getAsString();

					return error;
				}
			} else {
				return "Nenhuma informação retornada, tente novamente";
			}

			JsonObject empresa;

			for (JsonElement jsonEl : empresas) {

				empresa = jsonEl.getAsJsonObject();

				empresaBean = new EmpresaBean();

				// These fields are required. If one is missing, get returns null and the call
				// throws, which falls to the outer catch and aborts the whole import.
				empresaBean.setId(empresa.get("id_empresa").getAsInt());

				empresaBean.setRazao(empresa.get("nome").getAsString());

				empresaBean.setEndereco(empresa.get("endereco").getAsString());

				empresaBean.setBairro(empresa.get("bairro").getAsString());

				empresaBean.setNumero(empresa.get("numero").getAsString());

				empresaBean.setEmail(empresa.get("email").getAsString());

				empresaBean.setFone(empresa.get("telefone").getAsString());
				
				// verifica se a empresa tem o campo cidade
				try {
					// A missing or non-string value throws, and the catch stores a default
					// instead: "" for address parts, "N" for the discount block, 0.0 for the
					// percentage.
					empresaBean.setCidade(empresa.get("cidade").getAsString());
				} catch (Exception e) {
					empresaBean.setCidade("");
				}
				
				// verifica se a empresa tem o campo uf
				try {
					empresaBean.setUf(empresa.get("uf").getAsString());
				} catch (Exception e) {
					empresaBean.setUf("");
				}
				
				// verifica se a empresa tem o campo cep
				try {
					empresaBean.setCep(empresa.get("cep").getAsString());
				} catch (Exception e) {
					empresaBean.setCep("");
				}
				
				//Verifica se a empresa tem o campo bloq_desc_por_valor
				try {
					empresaBean.setBloquearDescPorValor(empresa.get("bloq_desc_por_valor").getAsString());
				} catch (Exception e) {
					empresaBean.setBloquearDescPorValor("N");
				}
				
				//Verifica se a empresa tem o campo percent_max_desc
				try {
					empresaBean.setPercentMaxDesconto(empresa.get("percent_max_desc").getAsFloat());
				}catch(Exception e) {
					empresaBean.setPercentMaxDesconto(0.0);
				}

				//Seta o caminho padrao da galeria de fotos
				empresaBean.setDirGaleriaFotos("");
				
				// A failed insert returns at once with the DAO's error text, and the finally block
				// rolls back.
				if (!empresaDAO.insert(empresaBean))
					return "Erro ao cadastrar empresa [" + empresaDAO.getErro() + "]";
				
				//verifca se o campo valor minimo esta no retorno
				try {
					// One config bean is updated once per company, so with several companies the
					// values from the last one processed remain.
					configGeralBean.setVl_minimo_pedido(empresa.get("vl_minimo_pedido").getAsDouble());
				}catch(Exception e) {
					configGeralBean.setVl_minimo_pedido(0.0);
				}
				
				//verifca se o campo valor minimo de boleto esta no retorno
				try {
					configGeralBean.setVl_minimo_parcela_boleto(empresa.get("vl_minimo_parcela_boleto").getAsDouble());
				} catch(Exception e) {
					configGeralBean.setVl_minimo_parcela_boleto(0.0);
				}
				
				// A result of zero or less is treated as failure and aborts the import.
				if(configGeralDAO.update(configGeralBean) <= 0L) {
					return "Erro ao cadastrar parâmetro geral";
				}
			}

			dbSQLite.setTransactionSuccessful();
			
		} catch (Exception e) {
			
			// Any other exception becomes this generic message, and the transaction ends
			// uncommitted.
			return "Erro ao importar dados da empresa";
		}
		finally{
			dbSQLite.endTransaction();
		}

		return "OK";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// This close pairs with the open in onPreExecute. An AsyncTask runs only once, so the
		// handle is not reused.
		dbSQLite.close();

		pgBar.dismiss();

		if (result != null) {

			// "OK" shows the success text; any other string is shown verbatim as the message.
			if ("OK".equals(result)) {

				Util.mensagem(contexto, "Dados importados com sucesso",
						"Atenção");

			} else {

				Util.mensagem(contexto, result, "Atenção");

			}

		} else {

			Util.mensagem(contexto,
					"Erro desconhecido ao sincronizar empresas", "Atenção");

		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		// Each published value is added to the bar rather than setting it, and only values[0] is
		// read.
		pgBar.incrementProgressBy(values[0]);
	}

}
