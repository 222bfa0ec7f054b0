/*
 * Loads one order from the Pedido table by id, opening its own readable database through
 * SQLiteOpenHelper and closing it before returning. The stored date text is parsed into a
 * Calendar. When the order has a company code, the company is loaded through EmpresaDAO on the
 * same database handle. onCreate and onUpgrade are empty, so the Pedido table must already exist
 * in the named database.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.garvelor.bean.EmpresaBean;
import br.com.garvelor.objetos.PedidoHelper;

import java.util.Calendar;

public class PedidoHelperDAO extends SQLiteOpenHelper {


    private SQLiteDatabase db;
    private EmpresaDAO empresaDAO;
    private Context contexto;


    public PedidoHelperDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        this.contexto = context;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public PedidoHelper getById(int id){

        PedidoHelper pedido = new PedidoHelper();

        String sql = "Select _id, data, horas, total_bruto, desconto, total_liquido, vendedor, cliente, obs, codigo_empresa ";
        // The id is concatenated into the SQL; as an int it always renders as a plain number.
        sql += " from Pedido where _id = " + String.valueOf(id);

        Cursor dados = null;
        try {

            db = this.getReadableDatabase();
            dados = db.rawQuery(sql, null);
            // Only year, month and day are set later, so the time of day stays the current time.
            Calendar calendario = Calendar.getInstance();

            if (dados.moveToFirst()) {

                String strData = dados.getString(1);
                // The date text is read by position as year-month-day, from characters 0-3, 5-6
                // and 8-9; a null or shorter value throws out of the method.
                int ano = new Integer(strData.substring(0, 4));
                int mes = new Integer(strData.substring(5, 7));
                int dia = new Integer(strData.substring(8, 10));

                pedido.setId(dados.getInt(0));
                // Calendar months start at zero, so a stored month 3 becomes 2.
                calendario.set(ano, mes - 1, dia);
                pedido.setData(calendario.getTime());
                pedido.setTotalBruto(dados.getDouble(3));
                pedido.setDesconto(dados.getDouble(4));
                pedido.setTotalLiquido(dados.getDouble(5));
                pedido.setVendedor(dados.getInt(6));
                pedido.setCliente(dados.getInt(7));
                pedido.setObs(dados.getString(8));

                // Any failure in the company lookup leaves the order with an empty EmpresaBean
                // instead of stopping the load.
                try {

                    if (dados.getInt(9) > 0) {

                        // EmpresaDAO shares this db handle, so the lookup must finish before the
                        // finally block closes it.
                        empresaDAO = new EmpresaDAO(contexto, db);
                        pedido.setEmpresa(empresaDAO.getById(dados.getInt(9)));

                    }

                } catch (Exception ex) {
                    pedido.setEmpresa(new EmpresaBean());
                }
            }


        }finally {

            if (dados != null) {
                dados.close();
            }
            // Each call opens and closes the database once.
            db.close();

        }

        return pedido;

    }


}
