/*
 * Replaces the local table of inactive-purchase clients with rows read from a JSON array.
 * onPreExecute opens the database and the DAO on the calling thread. Inside one transaction,
 * doInBackground deletes all rows, checks the first element for an error key and inserts one bean
 * per element. It returns OK or a message. The transaction commits only when
 * setTransactionSuccessful is reached, so any early return or exception leaves the old rows in
 * place.
 */
package br.com.garvelor.importacao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ImportaCliInativosJSON extends AsyncTask<String, Integer, String> {

	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private ClientesComprasInativoDAO clientesComprasInativoDAO;
	private Context contexto;
	private JsonArray cliInativos;
	private JsonElement element;
	private JsonObject object;
	private String strData;
	private int ano;
	private int mes;
	private int dia;
	private Calendar calendar;
	
	public ImportaCliInativosJSON(Context contexto, JsonArray vCliInativos){
		this.contexto = contexto;
		this.cliInativos = vCliInativos;		
		// One calendar serves all rows. Each parsed date overwrites its year, month and day but
		// keeps the time of day the calendar was created with.
		calendar = GregorianCalendar.getInstance();
	}

	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
		conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		clientesComprasInativoDAO = new ClientesComprasInativoDAO(contexto, dbSQLite);
	}

	@Override
	protected String doInBackground(String... strings) {
		try {			
			dbSQLite.beginTransaction();
			
			clientesComprasInativoDAO.deleteAll();

			if (cliInativos != null && cliInativos.size() > 0) {

				// Only the first element is checked for an error key. When that key is present,
				// its text becomes the result and the deletion above is rolled back.
				element = cliInativos.get(0);
				object = element.getAsJsonObject();
				// Verificação se vem algum erro do JSON
				if (object.get("error") != null) {
					return object.get("error").getAsString();
				} else {				
					
					for (JsonElement e : cliInativos) {
						object = e.getAsJsonObject();
						ClientesCompraInativoBean clientesCompraInativoBean = new ClientesCompraInativoBean();

						// Each field is read in its own try, so a missing or wrongly typed field
						// leaves that bean property unset while the row is still inserted.
						try {
							clientesCompraInativoBean.setCodigo(new Integer(object.get("id_cliente").getAsInt()));
						} catch (Exception ex) {
						}						
						try {
							clientesCompraInativoBean.setNome(object.get("nome").getAsString());
						} catch (Exception ex) {}
						try {
							clientesCompraInativoBean.setCelular(object.get("celular").getAsString());
						} catch (Exception ex) {
						}
						try {
							clientesCompraInativoBean.setFone(object.get("fone").getAsString());
						} catch (Exception ex) {
						}
						try {
							clientesCompraInativoBean.setCidade(object.get("cidade_uf").getAsString());
						} catch (Exception ex) {
						}
						
						try{
							// Characters 0 to 3 give the year, 5 to 6 the month and 8 to 9 the
							// day. A month part of 07 becomes Calendar month 6, because Calendar
							// counts months from 0. An empty string leaves the date unset.
							strData = object.get("dt_ult_compra").getAsString();
							if(!"".equals(strData)){
								ano = new Integer(strData.substring(0, 4));
								mes = new Integer(strData.substring(5, 7));
								dia = new Integer(strData.substring(8, 10));
								calendar.set(ano, mes - 1, dia);
								clientesCompraInativoBean.setDt_ult_compra(calendar.getTime());
							}
						} catch (Exception ex) {
						}
						clientesComprasInativoDAO.insert(clientesCompraInativoBean);					
					}
				}
			} else {
				// A null or empty array returns before setTransactionSuccessful, so the deletion
				// is undone and the old rows stay.
				return "Nenhuma informação retornada, tente novamente";
			}
			dbSQLite.setTransactionSuccessful();
		} catch (Exception ex) {
			return "Erro ao importar clientes inativos " + ex.getMessage();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise the
			// deletion and all inserts are undone together.
			dbSQLite.endTransaction();
			dbSQLite.close();
		}
		return "OK";
	}

	/**
	 * Receives the result string from doInBackground on the UI thread.
	 */
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		dbSQLite.close();
	}

	protected void onProgressUpdate(Integer... integers) {
		super.onProgressUpdate(integers);
	}

}
