/*
 * Keeps links between a client id and payment-method ids in the CLIENTE_FPAGTO table. deleteAll
 * and insert report success from the number of rows affected or the row id returned. insert clears
 * error at the start of each call and fills it with the exception message on failure. Both read
 * methods close their cursor before returning.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ClienteFpagto;

import java.util.ArrayList;
import java.util.List;

public class ClienteFpagtoDAO {

    private SQLiteDatabase dbSQLite;
    private Context contexto;
    private String error;


    public ClienteFpagtoDAO(SQLiteDatabase db, Context ctx){
        this.dbSQLite = db;
        contexto = ctx;
    }

    public boolean deleteAll(){
        // delete returns the number of rows removed, so an already empty table gives false even
        // though nothing failed.
        return (dbSQLite.delete("CLIENTE_FPAGTO", null, null) > 0);
    }


    public int getQtdByCliente(int idCliente){

        StringBuffer sql = new StringBuffer();
        sql.append("select count(*) as qtd from CLIENTE_FPAGTO where id_cliente = ?");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)});
        // count(*) always yields one row. The finally block closes the cursor even though the
        // return is inside the try.
        try {
            if(dados.moveToFirst()){
                return dados.getInt(0);
            } else{
                return 0;
            }
        } finally {
            dados.close();
        }
    }

    public boolean insert(ClienteFpagto cliFpagto){
        error = "";
        ContentValues values = new ContentValues();
        values.put("ID_CLIENTE", cliFpagto.getIdCliente());
        values.put("ID_FPAGTO", cliFpagto.getIdFpagto());

        try{
            // insert returns the new rowid, or -1 when the row is rejected, so only a positive
            // value counts as success.
            return (dbSQLite.insert("CLIENTE_FPAGTO", null, values) > 0 );
        }catch(Exception ex){
            error = ex.getMessage();
            return false;
        }
    }

    public List<ClienteFpagto> getByCliente(int idCliente){
        List<ClienteFpagto> clienteFpagtoList = new ArrayList<>();
        StringBuffer sql = new StringBuffer();
        sql.append("Select ID_CLIENTE, ID_FPAGTO from CLIENTE_FPAGTO where id_cliente = ?");

        // The third argument is the CancellationSignal; null means the query cannot be cancelled.
        Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)}, null);
        while (dados.moveToNext()){
            ClienteFpagto clienteFpagto = new ClienteFpagto();
            clienteFpagto.setIdCliente(dados.getInt(0));
            clienteFpagto.setIdFpagto(dados.getInt(1));
            clienteFpagtoList.add(clienteFpagto);
        }
        dados.close();
        return clienteFpagtoList;
    }

}
