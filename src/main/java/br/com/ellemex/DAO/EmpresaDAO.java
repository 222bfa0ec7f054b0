/*
 * Reads and writes company rows in the EMPRESA table through the supplied database. getAll lists
 * every row ordered by razao, getById loads one row, and getMinId gives the smallest _id, or 0
 * when the table is empty. Error reporting differs between methods. deleteAll catches its
 * exception and leaves a message in erro, while insert lets SQLException from insertOrThrow
 * propagate.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.EmpresaBean;

import java.util.ArrayList;
import java.util.List;

public class EmpresaDAO {
	private SQLiteDatabase db;
    /**
     * Written only by deleteAll on failure and never reset, so it can hold an older message.
     */
    private String erro;
    private final String TABLE_NAME = "EMPRESA";

    public EmpresaDAO(Context context, SQLiteDatabase db) {
		this.db = db;
	}

    public String getErro() {
        return this.erro;
    }

    /**
     * Returns false and fills erro when the delete throws, otherwise true.
     */
    public boolean deleteAll() {

        boolean retorno = true;

        try {
            this.db.delete("EMPRESA", null, null);
        } catch (Exception ex) {
            retorno = false;
            erro = "Erro ao excluir empresa [" + ex.getMessage() + "]";
        }

        return retorno;

    }

	/**
	 * The first three columns are read by position and the rest by name. The upper-case names
	 * still match the lower-case select list because Android's cursor compares column names
	 * ignoring case. BloquearDescPorValor and PercentMaxDesconto are selected but not copied, so
	 * these beans keep their defaults for both; getById does read them.
	 */
	public List<EmpresaBean> getAll() {
         List<EmpresaBean> lista = new ArrayList<EmpresaBean>();
         StringBuilder sb = new StringBuilder();
         sb.append("Select _id, razao, dir_galeria_fotos, BloquearDescPorValor, PercentMaxDesconto, ");
         sb.append("endereco, bairro, cep, cidade, numero, uf, fone, email ");
         sb.append("from EMPRESA order by razao");

         Cursor dados = db.rawQuery(sb.toString(), null);

         while (dados.moveToNext()){
                 EmpresaBean empresaBean = new EmpresaBean();
                 empresaBean.setId(dados.getInt(0));
                 empresaBean.setRazao(dados.getString(1));
                 empresaBean.setDirGaleriaFotos(dados.getString(2));
                 empresaBean.setEndereco(dados.getString(dados.getColumnIndex("ENDERECO")));
                 empresaBean.setBairro(dados.getString(dados.getColumnIndex("BAIRRO")));
                 empresaBean.setCep(dados.getString(dados.getColumnIndex("CEP")));
                 empresaBean.setCidade(dados.getString(dados.getColumnIndex("CIDADE")));
                 empresaBean.setNumero(dados.getString(dados.getColumnIndex("NUMERO")));
                 empresaBean.setUf(dados.getString(dados.getColumnIndex("UF")));
                 empresaBean.setFone(dados.getString(dados.getColumnIndex("FONE")));
                 empresaBean.setEmail(dados.getString(dados.getColumnIndex("EMAIL")));
                 lista.add(empresaBean);
         }

         dados.close();
         return lista;

	}

    /**
     * MIN over an empty table yields one row holding NULL, read as 0, so 0 means there is no
     * company. The else branch is only a fallback.
     */
    public int getMinId(){
        Cursor dados = db.rawQuery("Select Min(_id) from EMPRESA", null);
        try {
            if (dados.moveToFirst()){
                return dados.getInt(0);
            } else {
                return 0;
            }
        } finally {
            dados.close();
        }
    }

	/**
	 * Returns a fresh, unfilled bean when no row has this id, so callers cannot tell an absent
	 * company from an empty one by the return value.
	 */
	public EmpresaBean getById(int id){
		EmpresaBean empresaBean = new EmpresaBean();
		String sql = "from EMPRESA where _id = " + String.valueOf(id) + " order by razao";
		Cursor dados = db.rawQuery("Select _id, razao, dir_galeria_fotos, BloquearDescPorValor, PercentMaxDesconto, endereco, bairro, cep, cidade, numero, uf, fone, email " + sql, null);

        if (dados.moveToFirst()) {
            empresaBean.setId(dados.getInt(0));
            empresaBean.setRazao(dados.getString(1));
            empresaBean.setDirGaleriaFotos(dados.getString(2));
            // BloquearDescPorValor is read as text and PercentMaxDesconto as a double, matching
            // the types insert writes from the bean.
            empresaBean.setBloquearDescPorValor(dados.getString(3));
            empresaBean.setPercentMaxDesconto(dados.getDouble(4));
            empresaBean.setEndereco(dados.getString(dados.getColumnIndex("ENDERECO")));
            empresaBean.setBairro(dados.getString(dados.getColumnIndex("BAIRRO")));
            empresaBean.setCep(dados.getString(dados.getColumnIndex("CEP")));
            empresaBean.setCidade(dados.getString(dados.getColumnIndex("CIDADE")));
            empresaBean.setNumero(dados.getString(dados.getColumnIndex("NUMERO")));
            empresaBean.setUf(dados.getString(dados.getColumnIndex("UF")));
            empresaBean.setFone(dados.getString(dados.getColumnIndex("FONE")));
            empresaBean.setEmail(dados.getString(dados.getColumnIndex("EMAIL")));
        }
        dados.close();
        return empresaBean;
	}
		
	/**
	 * retorno never changes, so the method either returns true or throws the SQLException raised
	 * by insertOrThrow, for example on a duplicate _ID.
	 */
	public boolean insert(EmpresaBean empresaBean){
     	boolean retorno = true;
		ContentValues values = new ContentValues();
        values.put("_ID", empresaBean.getId());
		values.put("RAZAO", empresaBean.getRazao());
        values.put("DIR_GALERIA_FOTOS", empresaBean.getDirGaleriaFotos());
        values.put("BloquearDescPorValor", empresaBean.getBloquearDescPorValor());
        values.put("PercentMaxDesconto", empresaBean.getPercentMaxDesconto());
        values.put("ENDERECO", empresaBean.getEndereco());
        values.put("BAIRRO", empresaBean.getBairro());
        values.put("CEP", empresaBean.getCep());
        values.put("NUMERO", empresaBean.getNumero());
        values.put("CIDADE", empresaBean.getCidade());
        values.put("UF", empresaBean.getUf());
        values.put("FONE", empresaBean.getFone());
        values.put("EMAIL", empresaBean.getEmail());
		db.insertOrThrow(TABLE_NAME, null, values);
		return retorno;
	}

}
