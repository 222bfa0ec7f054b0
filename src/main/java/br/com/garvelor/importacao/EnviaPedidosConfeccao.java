/*
 * Sends orders as XML to the web service through enviarPedidoConfeccao on a background thread,
 * then marks the confirmed ones. onStartCommand stores the XML and order ids, opens the database
 * and starts run. run shows the reply in a notification. When the reply starts with OK, it asks
 * which orders of the current batch, vendor and day arrived and marks those ENVIADO. It then stops
 * the service and closes the database.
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

public class EnviaPedidosConfeccao extends Service implements Runnable {
	private NotificationManager mNM;
	private String xml;
	private SQLiteDatabase dbSQLite;
	private int[] listaPedidos;

	@Override
	public IBinder onBind(Intent arg0) {		
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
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
		mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void run() {		
		// Stays empty unless sending returns, so a failed send gives an empty notification and no
		// status changes, though the service still stops and the database still closes.
		String retorno = "";
		try {
			String url = Util.getWebService(dbSQLite, this.getBaseContext());
			WebService webService = new WebService(url, this.getBaseContext());
			
			retorno = webService.enviarPedidoConfeccao(xml.trim());
			
		}finally {      
			
		      Util.showNotification(this.getBaseContext(), retorno,"Envio de Pedidos");
		      if(retorno.startsWith("OK")){
		    	  int iLote = Util.getLote(this.getBaseContext(), dbSQLite);
		    	  String url = Util.getWebService(dbSQLite, this.getBaseContext());
				  WebService webService = new WebService(url, this);
					
					Date data = new Date();				
					SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
					List<Integer> lista = new ArrayList<Integer>();
					
					// The confirmation query runs at once, with no pause before it.
					lista = webService.consultaPedidoEnviado(iLote, Util.getVendedor(this, dbSQLite), formato.format(data));					
					for (int i = 0; i < listaPedidos.length; i++) {
						if (listaPedidos[i] > 0) {							
							// Only confirmed ids change. An id missing from the reply list keeps
							// its current status; for example, ids {7, 9} with reply {7} set 7 to
							// ENVIADO and leave 9 as it was.
							if(Util.pesquisaPedidonaLista(listaPedidos[i], lista)){
								PedidoDAO pedidoDAO = new PedidoDAO(this.getBaseContext(), dbSQLite);
								PedidoBean pedidoBean = pedidoDAO.getPedido(listaPedidos[i]);
								pedidoBean.setStatus("ENVIADO");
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
