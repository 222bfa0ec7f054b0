/*
 * Sends orders to the web service as XML on a background thread and then records each order's
 * status. onStartCommand stores the XML and local order ids from the intent, opens the database
 * and starts run. run posts the XML and shows a notification with the reply. On a reply starting
 * with OK, it asks which orders of the current batch, vendor and day arrived and updates each
 * local order. It then stops the service and closes the database.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnviaPedidos extends Service implements Runnable {

	/**
	 * Local order ids to check after sending; entries of 0 or less are skipped.
	 */
	private int[] listaPedidos;
	private NotificationManager mNM;
	private String xml;
	private SQLiteDatabase dbSQLite;

	@Override
	public IBinder onBind(Intent arg0) {
		
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread starts once both extras are stored, since run reads xml and listaPedidos.
		xml = intent.getStringExtra("XML");
		listaPedidos = intent.getIntArrayExtra("ARRAY_PEDIDOS");
		// The connection is opened here, on the main thread, since Conexao builds a dialog; run()
		// closes it when the sending ends.
		Conexao conexao = new Conexao(this.getBaseContext(), Util.getDataBaseName(this.getBaseContext()), null, Util.getVersaoDB());
		dbSQLite = conexao.getWritableDatabase();
		new Thread(this).start();
		return super.onStartCommand(intent, flags, startId);
		
	}

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void run() {
		// Starts empty, so when sending throws, the finally block shows an empty notification,
		// fails the OK test and skips the status updates. It still stops the service and closes
		// the database before the exception leaves run.
		String retorno = "";
		try {
			String url = Util.getWebService(dbSQLite, this.getBaseContext());
			WebService webService = new WebService(url, this.getBaseContext());
			
			retorno = webService.enviarPedido(xml.trim());
			
		}finally{
			Util.showNotification(this.getBaseContext(), retorno,"Envio de Pedidos");
			
			if(retorno.startsWith("OK")){				
				int iLote = Util.getLote(this.getBaseContext(), dbSQLite);
				String url = Util.getWebService(dbSQLite, this.getBaseContext());				
				WebService webService = new WebService(url, this);
				
				Date data = new Date();				
				SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
				List<Integer> lista = new ArrayList<Integer>();
				
				
				try {
					// The confirmation query runs only after a 10-second pause; an interrupt ends
					// the pause early and is ignored.
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
				}				
				
				lista = webService.consultaPedidoEnviado(iLote, Util.getVendedor(this, dbSQLite), formato.format(data));
				PedidoBean pedidoBean;
				
				PedidoDAO pedidoDAO = new PedidoDAO(this.getBaseContext(), dbSQLite);
				for (int i = 0; i < listaPedidos.length; i++) {
					if (listaPedidos[i] > 0) {
						pedidoBean = pedidoDAO.getPedido(listaPedidos[i]);
						// Given ids {12, 0, 15} and a reply list holding only 12, order 12 becomes
						// ENVIADO, 0 is skipped, and 15 becomes AGUARDE_RETORNO with the batch
						// number stored on it.
						if(Util.pesquisaPedidonaLista(listaPedidos[i], lista)){
							pedidoBean.setStatus("ENVIADO");
							pedidoDAO.update(pedidoBean);							
						}else{
							pedidoBean.setStatus("AGUARDE_RETORNO");
							pedidoBean.setLoteEnvio(iLote);
							pedidoDAO.update(pedidoBean);													
						}						
					}
				}				
			}			
			this.stopSelf();
			dbSQLite.close();
		}
	}
}
