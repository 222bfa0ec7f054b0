/*
 * Records the dates on which data was updated in the SQLite table atualiza_dados, with columns _id
 * and data. insert assigns the next id from max(_id) and stores the date as yyyy-MM-dd text.
 * getByData tests whether a date already has a row by matching that same text, and getAll parses
 * each stored text back into a Date. deleteAll empties the table, which must already exist since
 * nothing here creates it.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.AtualizacaoDados;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AtualizacaoDadosDAO {

    private SQLiteDatabase db = null;//objeto que representa o banco
    private Context contexto = null; //objeto que representa o contexto do sistema

    public AtualizacaoDadosDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        this.contexto = context;
    }

    public void insert(AtualizacaoDados atualizacaoDados){
        ContentValues values = new ContentValues();
        String data = "";
        int ano = 0;
        int mes = 0;
        int dia = 0;
        SimpleDateFormat formatarData = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendario = Calendar.getInstance();

        //pegar ano, mês e dia da Atualizaçâo de Dados objeto
        calendario.setTime(atualizacaoDados.getData());
        ano = calendario.get(Calendar.YEAR);
        mes = calendario.get(Calendar.MONTH)-1;
        dia = calendario.get(Calendar.DAY_OF_MONTH);

        //Formatar o mês
        if (mes < 10) {
            String mesFormat = "0" + String.valueOf(mes);
        } else {
            String.valueOf(mes);
        }

        //formatar data
        data = formatarData.format(atualizacaoDados.getData());

        //Recuperar próximo ID
        values.put("_id", getMaxId());
        // Stored as zero-padded yyyy-MM-dd text, the exact form getByData compares against and
        // getAll slices by fixed offsets.
        values.put("data", data);
        // The format drops the time of day, so every insert made on one day stores the same text
        // and getByData cannot tell those rows apart.
        db.insert("atualiza_dados", null, values);
    }

    /**
     * No where clause is given, so every row is removed.
     */
    public void deleteAll(){
        //Deletando todos os registros
        this.db.delete("atualiza_dados", null, null);
    }

    //Metodo para recuperar o próximo ID gravado no SQLite
    private int getMaxId(){
        StringBuffer str = new StringBuffer();
        int id = 1;
        str.append("Select max(_id) as id from atualiza_dados ");
        Cursor dados = db.rawQuery(str.toString(), null);
        if (dados.moveToFirst()){
            id = (dados.getInt(dados.getColumnIndex("id")))+1;
        }
        dados.close();
        return id;
    }

    /**
     * Returns true when one or more rows hold the same yyyy-MM-dd text as the given date; any time
     * of day in the argument is ignored.
     */
    public boolean getByData(Date data){
        //metodo que informar se a data informada existe ou não no banco
        String[] args = new String[1];
        boolean retorno = false;
        int qtd = 0;
        SimpleDateFormat formatarData = new SimpleDateFormat("yyyy-MM-dd");
        StringBuffer str = new StringBuffer();
        str.append("Select count(*) as qtd from atualiza_dados ");
        // The padding after the placeholder is only whitespace in the SQL and does not affect the
        // match.
        str.append("where data = ?                             ");

        args[0] = formatarData.format(data);

        Cursor dados = db.rawQuery(str.toString(), args);
        if (dados.moveToFirst()){
            qtd = (dados.getInt(dados.getColumnIndex("qtd")));
            if (qtd > 0)
                retorno = true;
        }
        dados.close();
        return  retorno;
    }

    public List<AtualizacaoDados> getAll(){
        AtualizacaoDados atualizacaoDados = null;
        List<AtualizacaoDados> lista = new ArrayList<AtualizacaoDados>();
        String[] data = {"","",""};
        StringBuffer str = new StringBuffer();
        str.append("Select _id, data from atualiza_dados ");

        //Calendario
        Calendar calendar = Calendar.getInstance();

        Cursor dados = db.rawQuery(str.toString(), null);

        while (dados.moveToNext()){
            String text = dados.getString(1);
            //APLICAR MASCARA MANUALMENTE
            data[0] = text.substring(0,4);
            data[1] = text.substring(5,7);
            data[2] = text.substring(8,10);
            // The month is lowered by one because Calendar months start at 0. The Calendar is
            // reused across rows, and set leaves its time-of-day fields as getInstance filled
            // them, so each Date carries the clock time from that call.
            calendar.set(new Integer(data[0]).intValue(), new Integer(data[1]).intValue()-1, new Integer(data[2]).intValue());
            atualizacaoDados = new AtualizacaoDados();
            atualizacaoDados.setData(calendar.getTime());
            lista.add(atualizacaoDados);
        }
        dados.close();
        return lista;
    }


}
