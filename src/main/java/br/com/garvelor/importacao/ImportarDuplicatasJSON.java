/*
 * Replaces the local receivable-installments table with a JSON array on a background thread and
 * records the last import time in the general settings. onPreExecute opens one writable connection
 * with a DAO for installments and one for settings. doInBackground deletes and reinserts rows in a
 * transaction while publishing progress. onPostExecute shows the result, updates the settings on
 * success and then closes the connection. Most fields fall back to defaults when they are missing.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

public class ImportarDuplicatasJSON extends AsyncTask<String, Integer, String>{
    private JsonArray duplicatas;
    private ProgressDialog pgBar;
    private Conexao conexao;
    private SQLiteDatabase dbSQLite;
    private Context contexto;
    private DupReceberDAO dupReceberDAO;
    private ConfigGeralDAO configGeralDAO;
    private DupReceberBean dupReceberBean;
    private int percentual;
	
	public ImportarDuplicatasJSON(Context context, JsonArray duplicatas, ProgressDialog pgBar){
		this.contexto = context;
		this.duplicatas = duplicatas;
		this.pgBar = pgBar;
	}
	
	@Override
	protected void onPreExecute() {
		conexao = new Conexao(contexto, Util.getDataBaseName(contexto), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		dupReceberDAO = new DupReceberDAO(contexto, dbSQLite);
		configGeralDAO = new ConfigGeralDAO(contexto, dbSQLite);
		super.onPreExecute();
	}

    /**
     * Read only in onPostExecute. When it is false, no message is shown and a successful import
     * does not update the last-import date there.
     */
    private boolean mostrarMensagem = true;

	@Override
	protected String doInBackground(String... strings) {
		int diaVencto = 0; 
		int mesVencto = 0;
		int anoVencto = 0;
		String dtVencto = "";
		Calendar calendario = Calendar.getInstance();
		JsonElement element;
		JsonObject dup;		
		
		try{
            // A transaction is begun only when the array has elements, which is why the finally
            // block checks inTransaction.
            if( duplicatas.size() > 0 ){
                dbSQLite.beginTransaction();
                dupReceberDAO.deleteAll();
                element = duplicatas.get(0);
                dup = element.getAsJsonObject();
                // Only the first element is checked. Its "error" value becomes the result, and the
                // delete is rolled back.
                if( dup.get("error") != null ) return dup.get("error").getAsString();

                for( JsonElement dupReceber : duplicatas ){
                    dup = dupReceber.getAsJsonObject();
                    dupReceberBean = new DupReceberBean();
                    // "id_receber" has no fallback, so an element without it fails the whole
                    // import.
                    dupReceberBean.setId(dup.get("id_receber").getAsInt()); //id = id_receber
                    // The three fields share one try, so if any of them fails, all three get the
                    // defaults 0, 0 and "1", overwriting values already set.
                    try{
                        dupReceberBean.setId_pedido(dup.get("id_pedido").getAsInt());
                        dupReceberBean.setNdup(dup.get("id_receber").getAsInt()); //ndup = id_receber
                        dupReceberBean.setSdup(dup.get("sdup_receber").getAsString());
                    } catch( Exception ex){
                        dupReceberBean.setId_pedido(0);
                        dupReceberBean.setNdup(0);
                        dupReceberBean.setSdup("1");
                    }

                    try{    //cliente = id_cliente
                        dupReceberBean.setCliente(dup.get("id_cliente").getAsInt());
                    } catch(Exception ex){
                        dupReceberBean.setCliente(0);
                    }

                    // The day, month and year variables and the Calendar are shared by both dates
                    // and by every record. A part that fails to parse keeps the last value parsed,
                    // or 0 if none was.
                    try{
                        dtVencto = dup.get("dt_emissao").getAsString(); //vem uma string no formato YYYY-MM-DD
                        try{
                            diaVencto = Integer.parseInt(dtVencto.substring(8, 10));
                        }catch(Exception ex){
                            //Problema ao obter o dia da emissao
                        }

                        try{
                            mesVencto = Integer.parseInt(dtVencto.substring(5, 7));
                        }catch(Exception ex){
                            //Problema ao obter o mes da emissao
                        }

                        try{
                            anoVencto = Integer.parseInt(dtVencto.substring(0, 4));
                        }catch(Exception ex){
                            //Problema ao obter o ano da emissao
                        }

                        try{
                            calendario.set(Calendar.YEAR, anoVencto);
                            calendario.set(Calendar.MONTH, (mesVencto-1));
                            calendario.set(Calendar.DAY_OF_MONTH, diaVencto);
                            // Only year, month and day are set, so the Date keeps the time of day
                            // from when the Calendar was created. A missing "dt_emissao" skips
                            // this and sets no emission date.
                            dupReceberBean.setDtemissao(calendario.getTime());
                        }catch(Exception ex){
                            //Problema ao setar no bean a emissao
                        }
                    } catch( Exception ex ){
                        //Problema ao obter a data de emissao por completo
                    }

                    try{
                        dtVencto = dup.get("dt_vencimento").getAsString(); //vem uma string no formato YYYY-MM-DD
                        try{
                            diaVencto = Integer.parseInt(dtVencto.substring(8, 10));
                        }catch(Exception ex){
                            //Problema ao obter o dia do vencto
                        }

                        try{
                            mesVencto = Integer.parseInt(dtVencto.substring(5, 7));
                        }catch(Exception ex){
                            //Problema ao obter o mes do vencto
                        }

                        try{
                            anoVencto = Integer.parseInt(dtVencto.substring(0, 4));
                        }catch(Exception ex){
                            //Problema ao obter o ano do vencto
                        }

                        try{
                            calendario.set(Calendar.YEAR, anoVencto);
                            calendario.set(Calendar.MONTH, (mesVencto-1));
                            calendario.set(Calendar.DAY_OF_MONTH, diaVencto);
                            dupReceberBean.setDtvencto(calendario.getTime());
                        }catch(Exception ex){
                            //Problema ao setar no bean o vencto
                        }
                    } catch( Exception ex ){
                        //Problema ao obter a data de vencto por completo
                    }

                    try{
                        dupReceberBean.setValor(dup.get("valor").getAsFloat());
                    } catch(Exception ex){
                        dupReceberBean.setValor(0.0f);
                    }

                    // The "atraso" key must be present: a JSON null leaves atraso unset, but an
                    // absent key makes get return null and the call throws, failing the import.
                    if( !dup.get("atraso").isJsonNull() ){
                        dupReceberBean.setAtraso(dup.get("atraso").getAsInt());
                    }

                    // A result of zero or less returns the DAO's error text and rolls back every
                    // row written so far.
                    if( dupReceberDAO.insert(dupReceberBean) <= 0 ){
                        return dupReceberDAO.getError();
                    }

                    // The test is strictly greater, and the reset is to 0 before the increment, so
                    // each publish adds 1. For 250 elements the threshold is 2: the first publish
                    // comes on the 4th record and then on every 3rd.
                    if( percentual > Math.floor((duplicatas.size()/100)) ){
                        publishProgress(1); //Incremeta 1%
                        percentual = 0;
                    }

                    percentual++;
                }
                dbSQLite.setTransactionSuccessful();
            } else{
                // With nothing returned, the existing rows are kept, but the last-import date is
                // still set to now.
                ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                configGeralBean.setDtUltImportDupReceber(new Date());
                configGeralDAO.update(configGeralBean);

                return "Nenhuma duplicata retornada";
            }
        } catch( Exception ex ){
            return "Erro ao importar duplicatas " + ex.getMessage();
        }
        finally{
            // Also reached through the early returns, where ending without
            // setTransactionSuccessful rolls the delete back.
            if( dbSQLite.inTransaction() ){
                dbSQLite.endTransaction();
            }
        }

        return "OK";
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		pgBar.dismiss();
        if(mostrarMensagem){
            if( s != null ){
                if( "OK".equals(s) ){
                    // Uses the connection that is still open, which is why dbSQLite is closed only
                    // at the end of this method.
                    ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
                    configGeralBean.setDtUltImportDupReceber(new Date());
                    configGeralDAO.update(configGeralBean);

                    Util.mensagem(contexto, "Duplicatas importadas com sucesso", "Atenção");
                } else{
                    Util.mensagem(contexto, s, "Atenção");
                }
            } else{
                Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
            }
        }
		// Closed last, after the settings update has used it, and also when mostrarMensagem is
		// false.
		dbSQLite.close();
	}

    public void setMostrarMensagem(boolean mostrarMensagem) {
        this.mostrarMensagem = mostrarMensagem;
    }

    @Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		pgBar.incrementProgressBy(values[0]); //INCREMENTA O PROGRESSO
	}
}
