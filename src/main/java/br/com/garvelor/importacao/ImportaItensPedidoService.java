/*
 * On each start, opens the local database for reading and stores in listaDuplicatas the order
 * numbers returned by DupReceberDAO.getNumeroPedidosPorDup. onCreate also starts a worker thread
 * that runs importarItens.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.util.List;

public class ImportaItensPedidoService extends Service implements Runnable {

	private List<Integer> listaDuplicatas;

	private NotificationManager notificationManager;

	private void importarItens() {
	}
	
	@Override
	public void run() {

		importarItens();

	}

	@Override
	public void onCreate() {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Android calls onCreate before onStart, so run can begin before listaDuplicatas is
		// filled.
		Thread thread = new Thread(this);

		thread.start();

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Conexao conexaoDb = new Conexao(getBaseContext(), Util
				.getDataBaseName(getBaseContext()), null, Util.getVersaoDB());

		// A new connection is opened on each start and closed in finally, even if the query
		// throws.
		SQLiteDatabase db = conexaoDb.getReadableDatabase();

		try {

			DupReceberDAO dupReceberDAO = new DupReceberDAO(getBaseContext(), db);

			/* Números dos pedidos vinculados às duplicatas */
			listaDuplicatas = dupReceberDAO.getNumeroPedidosPorDup();

		} finally {

			db.close();

		}

	}

	private void tratarXmlItensPedido(String xml, int numPedido) {
	}
}
