/*
 * Keeps monthly sales targets in the METAS_VENDAS table, which the constructor creates if missing.
 * Targets are read back either as beans or as month-year labels paired with values for a summary.
 * The table has no key; rows are identified by the MES column, which update uses as its filter. A
 * SQLiteException from writes and DDL is caught and stored for getError, while the read methods
 * let exceptions propagate.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.ResumoVendasMensalBean;

import java.util.ArrayList;
import java.util.List;

public class MetasVendasDAO {

    private SQLiteDatabase dbSQLite;
    private final String TABLE_NAME = "METAS_VENDAS";
    private String error;

    public MetasVendasDAO(Context context, SQLiteDatabase dbSQLite){

        this.dbSQLite = dbSQLite;
        // Runs before any other method so queries on a fresh database find the table.
        this.criarTabela();

    }


    public List<MetasVendasBean> getMetas(){

        List<MetasVendasBean> metas = new ArrayList<>();;
        // Sorted by month ascending and, within the same month, by year descending.
        String sql = "Select mes, valor_vendas, nome_mes, ano from METAS_VENDAS order by mes,ano desc";

        Cursor dados = dbSQLite.rawQuery(sql, null);

        while (dados.moveToNext()){

            MetasVendasBean meta = new MetasVendasBean();
            meta.setMes(dados.getInt(0));
            meta.setValor(dados.getDouble(1));
            meta.setNomeMes(dados.getString(2));
            meta.setAno(dados.getInt(3));
            metas.add(meta);

        }

        dados.close();
        return metas;

    }

    public List<ResumoVendasMensalBean> getResumoMensal(){

        List<ResumoVendasMensalBean> resumoMensal = new ArrayList<>();
        // The database builds the label by joining nome_mes, a hyphen and ano; rows are sorted by
        // month, then year, both ascending.
        String sql = "Select nome_mes||'-'||ano , valor_vendas from METAS_VENDAS order by mes,ano ";

        Cursor dados = dbSQLite.rawQuery(sql, null);

        while (dados.moveToNext()){

            ResumoVendasMensalBean resumo = new ResumoVendasMensalBean();

            resumo.setMesAno(dados.getString(0));
            resumo.setValor(dados.getDouble(1));
            resumoMensal.add(resumo);

        }

        dados.close();
        return resumoMensal;

    }

    public boolean insert(MetasVendasBean meta){

        ContentValues values = new ContentValues();

        values.put("MES", meta.getMes());
        values.put("VALOR_VENDAS", meta.getValor());
        values.put("NOME_MES", meta.getNomeMes());
        values.put("ANO", meta.getAno());

        try{

            // Nothing checks for an existing row with the same month, so inserting one month twice
            // leaves two rows that getMetas returns separately.
            dbSQLite.insert(TABLE_NAME, null, values);
            return true;

        }catch(SQLiteException ex){

            error = "Erro ao cadastrar meta "+ex.getMessage();
            return false;

        }

    }

    public boolean update(MetasVendasBean meta){

        ContentValues values = new ContentValues();

        values.put("VALOR_VENDAS", meta.getValor());
        values.put("NOME_MES", meta.getNomeMes());
        values.put("ANO", meta.getAno());

        try{

            // Matches on month only, so every row with that MES is updated whatever its year; MES
            // itself is not in values and stays unchanged.
            dbSQLite.update(TABLE_NAME, values, "mes = ?", new String[]{String.valueOf(meta.getMes())});
            // True is returned even when no row matched.
            return true;

        }catch(SQLiteException ex){

            error = "Erro ao cadastrar meta "+ex.getMessage();
            return false;

        }

    }

    public boolean deleteAll(){

        try{

            dbSQLite.delete(TABLE_NAME, null, null);
            return true;

        }catch(SQLiteException ex){

            error = "Erro ao excluir metas "+ex.getMessage();
            return false;

        }

    }

    public void criarTabela(){

        StringBuilder sql = new StringBuilder();

        sql.append("Create Table if not exists METAS_VENDAS");
        sql.append("([MES] Integer, [VALOR_VENDAS] Numeric(9,2), [NOME_MES] VARCHAR(50), [ANO] INTEGER)");

        try{

            dbSQLite.execSQL(sql.toString());

        }catch(SQLiteException e){
            error = "Erro ao criar tabela " +e.getMessage();
        }
    }

    public void excluirTabela(){

        StringBuilder sql = new StringBuilder();

        // Without IF EXISTS, dropping a missing table raises a SQLiteException, which is caught
        // and kept in error.
        sql.append("Drop Table METAS_VENDAS");

        try{

            dbSQLite.execSQL(sql.toString());

        }catch(SQLiteException e){
            error = "Erro ao excluir tabela " +e.getMessage();
        }

    }

    public String getError() {
        return error;
    }

}
