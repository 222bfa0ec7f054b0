/*
 * Downloads the user list from a web service as tag-delimited text and replaces every row of the
 * local usuario table with the records parsed from it. onCreate opens the writable database and
 * starts a worker thread on this same object. run() does the fetch, parsing and inserts on that
 * thread, using the db field that onCreate set. Each outcome ends with a notification, closing the
 * database and a stopSelf call.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/**
 * Runs as a started service, and its own run() is the body of the worker thread, so the Thread is
 * built around this instance.
 */
public class ImportaUsuarioService extends Service implements Runnable {
    private NotificationManager mNM;
    /**
     * Assigned in onCreate before the thread starts and closed by run() on each of its exit paths.
     */
    private SQLiteDatabase db;
    /**
     * Returning null means clients can only start this service, not bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {return null;}
    @Override
    public void onCreate(){

             mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
             // The connection is opened here, before the thread starts; run() closes it when the
             // import ends.
             db = new Conexao(getBaseContext(), Util.getDataBaseName(getBaseContext()), null,
                     Util.getVersaoDB()).getWritableDatabase();
             Thread t = new Thread(this);
             t.start();

    }
    @Override
    public void run()
    {
        boolean erro = false;
        String msgErro ="";
        StringBuffer buffer;
        int inicio1;
        int fim;
        int inicio2;
        int inicio3;
        int fim1;
        String texto;
        String textoVerificado;
        String webserviceTableUsuario = "<CODIGO>";
        Usuario usuario;
        String import_todos_clientes = "";
        String id="", nome="", senha="";
        String altera_preco ="";
        String bloqueado = "";
        String url = Util.getWebService(db, this.getBaseContext());
        WebService ws;
        ws = new WebService(url,this.getBaseContext());
        texto = ws.getXMLUsuario();
        // The reply is trimmed and upper-cased before the comparison, so a reply such as "
        // falha_servidor " also counts as a server failure.
        if(texto.trim().toUpperCase().equals("FALHA_SERVIDOR"))
        {
       	  	db.close();
       	  	Util.showNotification(this.getBaseContext(),
  	             		"Erro Importacao Usuario ", "Falha de Comunicacao com o servidor");
       	  	stopSelf();
        }
        else
        {
             textoVerificado = texto.trim().toUpperCase().trim();
             if(textoVerificado.equals(""))
             {
               db.close();
               Util.showNotification(this.getBaseContext(),
     	             		"Erro Importacao Usuario ", "Nenhuma informacao retornada");
               stopSelf();
             }
             else
             {
    		try
    		{
    			 buffer  = new StringBuffer(texto );
    			 // descarta o que vier antes do primeiro registro
    			 inicio2 = buffer.indexOf(webserviceTableUsuario);
    			  // Deleting from index 1 rather than 0 keeps one leading character, so the first
    			  // <CODIGO> lands at index 1 and passes the greater-than-zero tests in the loop.
    			  if(inicio2>0)
    			  {
    				  buffer.delete(1, inicio2);
    			  }
    			 
    			  
    			  // Runs outside any transaction, so a failure later in parsing leaves the table
    			  // empty or holding only the records inserted so far.
    			  db.execSQL("delete from usuario");
    			  mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE); 
    			  // Each pass takes one record. Every tag it reads is deleted from the buffer, so
    			  // the next indexOf finds the next record's tag. The loop ends through the break
    			  // once no complete CODIGO pair remains.
    			  while(buffer.length()>0)
    	          {
   
                          inicio1 = buffer.indexOf(webserviceTableUsuario);
	                      fim     = buffer.indexOf("</CODIGO>");
	                      if ( inicio1>0 && fim >0)
	                      {
	                          // The offsets 8 and 9 are the lengths of "<CODIGO>" and "</CODIGO>".
	                          // Each field below uses its own opening and closing tag lengths, for
	                          // example 23 and 24 for IMPORT_TODOS_CLIENTES.
	                          id = buffer.substring((inicio1+8), fim);
	                          buffer.delete(inicio1, fim+9);
	                      }
	                      else
	                    	  break;
	                      
	                      // When a field tag is missing, the variable stays empty for this record.
	                      nome = ""; senha = ""; altera_preco = ""; import_todos_clientes = "";
	                      // Each field search covers the whole remaining buffer, not only the
	                      // current record.
	                      inicio2 = buffer.indexOf("<NOME>");
	                      fim1    = buffer.indexOf("</NOME>");
	                      if ( inicio2>0 && fim1 >0)
	                      {
	                          nome = buffer.substring((inicio2+6), fim1);
	                          buffer.delete(inicio2, fim1+7);
	                      }
	                     
	                      inicio2 = buffer.indexOf("<SENHA>");
	                      fim1    = buffer.indexOf("</SENHA>");
	                      if ( inicio2>0 && fim1 >0)
	                      {
	                          senha = buffer.substring((inicio2+7), fim1);
	                          buffer.delete(inicio2, fim1+8);
	                      }
	                      
	                      
	                      inicio2 = buffer.indexOf("<ALTERA_PRECO>");
	                      fim1    = buffer.indexOf("</ALTERA_PRECO>");
	                      if ( inicio2>0 && fim1 >0)
	                      {
	                    	  altera_preco = buffer.substring((inicio2+14), fim1);
	                          buffer.delete(inicio2, fim1+15);
	                      }

	                      
	                      inicio2 = buffer.indexOf("<IMPORT_TODOS_CLIENTES>");
	                      fim1    = buffer.indexOf("</IMPORT_TODOS_CLIENTES>");
	                      if ( inicio2>0 && fim1 >0)
	                      {
	                    	  import_todos_clientes = buffer.substring((inicio2+23), fim1);
	                          buffer.delete(inicio2, fim1+24);
	                      }
	                      
	                      inicio3 = buffer.indexOf("<BLOQUEADO>");
	                      fim1    = buffer.indexOf("</BLOQUEADO>");
	                      if ( inicio3>0 && fim1 >0)
	                      {
	                    	  // The BLOQUEADO value is read into its own variable, leaving
	                    	  // import_todos_clientes as read just above.
	                    	  bloqueado = buffer.substring((inicio3+11), fim1);
	                          buffer.delete(inicio3, fim1+12);
	                      }
	                      
	                      
	                      usuario = new Usuario(db);
	                      try{
	                          // A missing or non-numeric code throws here, and the user is stored
	                          // with id 0.
	                          usuario.setId(Integer.valueOf(id));
	                      }
	                      catch(Exception ex){
	                          usuario.setId(0);
	                      }
	                      
	                      usuario.setNome(nome);
	                      usuario.setSenha(senha);
	                      usuario.setAltera_preco(altera_preco);
	                      usuario.setImport_todos_clientes(import_todos_clientes);
	                      
	                      try{
	                    	  // On an insert failure the loop does not break, so later records are
	                    	  // still attempted. msgErro is not set on this path, so the final
	                    	  // error notification carries no exception text.
	                    	  usuario.insert();
	                      }
	                      catch(Exception ex){
	                          erro = true;
	                          Util.showNotification(this.getBaseContext(),
	                 	             		"Cadastro de Usuarios nao importados ", "Erro ao Importar Usuarios" + ex.getMessage());
	           	           stopSelf();
	                       }
	              }
    		}
    		catch(Exception ex)
    		{
    			// Covers failures outside the per-insert try, such as substring errors. The
    			// message goes into the final notification.
    			erro = true;
    			msgErro = ex.getMessage();
    		}
    		// Reached after parsing on both the success and the error path; the open check
    		// avoids a second close.
    		if(db.isOpen()){
    			db.close();
    		}
    		if(!erro){
    			Util.showNotification(this.getBaseContext(),
 	             		"Cadastro de Usuarios importados com sucesso", "Usuarios Importados");
    			stopSelf();
    		}
    		else{
    			Util.showNotification(this.getBaseContext(),
 	             		"Cadastro de Usuarios nao importados", "Erro: " + msgErro);
    			stopSelf();
    		}
    	  }
        }

    }


}
