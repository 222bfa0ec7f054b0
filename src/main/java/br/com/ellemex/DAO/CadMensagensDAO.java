/*
 * Keeps messages in the SQLite table cadastro_mensagens, which the constructor creates if absent,
 * so every other method can rely on it existing. insert binds the bean's fields to a compiled
 * statement and stamps the row with the current date from Util. update and delete address a row by
 * its _id. The read methods rebuild a Date from the stored text by fixed substring offsets and
 * fill CadMensagensBean objects. getListCadMensagens returns only rows whose visto is 'N'.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CadMensagensDAO {
    //declaração dos objetos necessários para persistência dos dados
    private SQLiteDatabase dbSQLite = null;
    /**
     * Replaced by a newly compiled statement on every insert call.
     */
    private SQLiteStatement insertMensagem = null;
    private Context contexto = null;
    private String lastErro = null;

    public CadMensagensDAO(Context context, SQLiteDatabase db){
        this.dbSQLite = db;
        this.contexto = context;
        //metodo que verificar se a tabela existe, caso contrario, cria
        this.criarTabela();
    }

    public String getLastErro() {
        return lastErro;
    }

    public void setLastErro(String lastErro) {
        this.lastErro = lastErro;
    }

    /**
     * Returns the row id from executeInsert. The stored date is always the current one, not the
     * bean's own date. bindString throws IllegalArgumentException on null, so assunto, visto,
     * remetente and mensagem must all be non-null. The id is bound as text, which the integer
     * primary key column's affinity turns into a number.
     */
    public long insert(CadMensagensBean cadMensagensBean){
        //efetua a inclusão da mensagem no Banco, retorna -1 caso houve algum problema na inclusão, senão ele retorna o id
        String data = "";
        long id = 0;

        StringBuilder sql = new StringBuilder();
        SimpleDateFormat formato = Util.getFormatoData();
        // The read methods cut this text at offsets 0-4, 5-7 and 8-10, so the format from Util
        // must produce yyyy-MM-dd.
        data = formato.format(Util.getDataAtual());

        //montagem do insert para ser executado
        sql.append("insert into cadastro_mensagens(_id, data, assunto, visto, remetente, mensagem)");
        sql.append("values (?,?,?,?,?,?)");

        //Executar SQL
        insertMensagem = dbSQLite.compileStatement(sql.toString());
        insertMensagem.bindString(1, String.valueOf(cadMensagensBean.getId()));
        insertMensagem.bindString(2, data);
        insertMensagem.bindString(3, cadMensagensBean.getAssunto());
        insertMensagem.bindString(4, cadMensagensBean.getVisto());
        insertMensagem.bindString(5, cadMensagensBean.getRemetente());
        insertMensagem.bindString(6, cadMensagensBean.getMensagem());
        id = insertMensagem.executeInsert();

        return id;
    }

    public void update(CadMensagensBean cadMensagensBean){
        ContentValues valor = new ContentValues();
        valor.put("assunto", cadMensagensBean.getAssunto());
        valor.put("visto", cadMensagensBean.getVisto());
        valor.put("remetente", cadMensagensBean.getRemetente());
        valor.put("mensagem", cadMensagensBean.getMensagem());
        // Only the four text columns are updated, so a message keeps its _id and its insert date.
        String where = "_id = " + cadMensagensBean.getId();
        this.dbSQLite.update("cadastro_mensagens", valor, where, null);
    }

    public boolean delete(CadMensagensBean cadMensagensBean){
        //retorno booleano
        boolean retorno = true;
        //excuta o comando DELETE
        this.dbSQLite.delete("cadastro_mensagens", "_id = " + cadMensagensBean.getId(), null);
        // Always true; the count of deleted rows is not checked, so an id with no row also returns
        // true.
        return retorno;
    }

    /**
     * Returns a fresh bean even when no row matches, holding only the values a new
     * CadMensagensBean starts with. remetente is read but not copied into the bean.
     */
    public CadMensagensBean getCadMensagem(int id){
        CadMensagensBean cadMensagensBean = new CadMensagensBean();

        StringBuilder sql = new StringBuilder();
        sql.append("select _id, data, assunto, visto, remetente, mensagem from cadastro_mensagens where _id = ?");
        String[] dataArray = new String[]{id + ""};
        Cursor dados = dbSQLite.rawQuery(sql.toString(), dataArray); //executar a query

        if (dados.moveToFirst()){
            Log.d("DATA_SELECT", dados.getString(1));
            int ano = Integer.parseInt(dados.getString(1).substring(0,4));
            int mes = Integer.parseInt(dados.getString(1).substring(5,7));
            int dia = Integer.parseInt(dados.getString(1).substring(8,10));
            Calendar calendario = Calendar.getInstance();
            // clear zeroes every field first, so the Date falls at midnight local time of the
            // stored day instead of inheriting the current clock time.
            calendario.clear();
            calendario.set(ano,mes-1,dia);
            Date data = calendario.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //formato de data banco
            cadMensagensBean.setId(dados.getInt(0));
            cadMensagensBean.setData(data);
            cadMensagensBean.setAssunto(dados.getString(2));
            cadMensagensBean.setMensagem(dados.getString(5));
            cadMensagensBean.setVisto(dados.getString(3));
        }
        dados.close();

        return  cadMensagensBean;
    }

    /**
     * An id of 0 or less lists every unseen message; a positive id, e.g. 3, adds "and _id = ?"
     * with argument "3" and still requires visto = 'N'. Null assunto, mensagem or visto become
     * empty strings.
     */
    public List<CadMensagensBean> getListCadMensagens(int id){
        List<CadMensagensBean> lista = new ArrayList<CadMensagensBean>();
        // Stays null when no id filter is added, which rawQuery takes as no arguments.
        String[] dataArray = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, data, assunto, visto, remetente, mensagem from cadastro_mensagens where _id is not null ");
        //verificar se id é maior que 0
        if (id > 0){
            sql.append("and _id = ? ");
            dataArray = new String[]{id + ""};
        }
        sql.append("and visto = 'N' order by _id");
        Cursor dados = dbSQLite.rawQuery(sql.toString(), dataArray);
        while (dados.moveToNext()){
            CadMensagensBean cadMensagensBean = new CadMensagensBean();
            int ano = Integer.parseInt(dados.getString(1).substring(0,4));
            int mes = Integer.parseInt(dados.getString(1).substring(5,7));
            int dia = Integer.parseInt(dados.getString(1).substring(8,10));
            // The deprecated Date(int,int,int) treats the year as an offset from 1900 and the
            // month as 0-based, so both are adjusted here.
            Date data = new Date(ano - 1900, mes - 1, dia);
            cadMensagensBean.setId(dados.getInt(0));
            cadMensagensBean.setData(data);
            if (dados.getString(2) == null){
                cadMensagensBean.setAssunto("");
            }else {
                cadMensagensBean.setAssunto(dados.getString(2));
            }
            if (dados.getString(5) == null){
                cadMensagensBean.setMensagem("");
            }else {
                cadMensagensBean.setMensagem(dados.getString(5));
            }
            if (dados.getString(3) == null){
                cadMensagensBean.setVisto("");
            }else {
                cadMensagensBean.setVisto(dados.getString(3));
            }
            lista.add(cadMensagensBean); //adiciono objeto na minha lista
        }
        dados.close();
        return  lista;
    }

    /**
     * With an id of 0 or less the query has no where clause, and the first row the cursor yields
     * is used, with no ordering given. If no row matches, the bean is returned unfilled.
     */
    public CadMensagensBean getById(int id){
        CadMensagensBean cadMensagensBean = new CadMensagensBean();
        StringBuilder sql = new StringBuilder();
        sql.append("select _id, data, assunto, visto, remetente, mensagem from cadastro_mensagens ");
        String[] dataArray = null;
        if (id > 0){
            sql.append("where _id = ?");
            dataArray = new String[]{id+""};
        }
        Cursor dados = dbSQLite.rawQuery(sql.toString(), dataArray);
        if (dados.moveToFirst()){
            int ano = Integer.parseInt(dados.getString(1).substring(0,4));
            int mes = Integer.parseInt(dados.getString(1).substring(5,7));
            int dia = Integer.parseInt(dados.getString(1).substring(8,10));
            Date data = new Date(ano - 1900, mes - 1, dia);
            cadMensagensBean.setId(dados.getInt(0));
            cadMensagensBean.setData(data);
            cadMensagensBean.setAssunto(dados.getString(2));
            cadMensagensBean.setMensagem(dados.getString(5));
            cadMensagensBean.setVisto(dados.getString(3));
        }
        dados.close();
        return  cadMensagensBean;
    }


    private void criarTabela(){
        //função utilizada para ver se a tabela existe no banco, caso não exista, ele criar a tabela
        StringBuilder sql = new StringBuilder();
        // "if not exists" lets this run on every construction without error when the table is
        // already there; an existing table's columns are left as they are.
        sql.append("create table if not exists cadastro_mensagens ([_id] integer primary key not null, [data] Date,");
        sql.append("[assunto] varchar(100), [visto] char(1), [remetente] varchar(100), [mensagem] varchar(3000))");
        //executar script
        this.dbSQLite.execSQL(sql.toString());
    }
}
