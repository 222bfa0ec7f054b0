/*
 * Keeps one row of mail server settings (host, ports, user, password, sender address and name,
 * secure-connection flag) in the ConfigEmail SQLite table. The constructor creates the table if it
 * is missing, so insert, update and getConfigEmail can be called right after construction. The row
 * always has _id 1. insert, update, criarTabela and excluirTabela catch their exceptions and leave
 * a message in the error field for getError, and getConfigEmail swallows failures and returns a
 * bean that may be left unfilled.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ConfigEmail;

public class ConfigEmailDAO {
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	/**
	 * Holds the last failure message. It is never cleared on success, so after a good call it may
	 * still describe an earlier failure.
	 */
	private String error;
	private final String TABLE_NAME = "ConfigEmail";
	
	public ConfigEmailDAO(Context contexto, SQLiteDatabase dbSQLite){
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		
		// Runs on every construction. CREATE TABLE IF NOT EXISTS makes this harmless once the
		// table exists.
		criarTabela();
	}
	
	public boolean insert(ConfigEmail configEmail){
		boolean inseriu = false;
		// Forces the single-row key on the caller's bean too. A second insert then breaks the
		// primary key, so insertOrThrow throws, the catch records the message, and the method
		// returns false.
		configEmail.setId(1);
		
		ContentValues values = new ContentValues();
		values.put("_id", configEmail.getId());
		values.put("host", configEmail.getHost());
		values.put("porta", configEmail.getPorta());
		values.put("portasocket", configEmail.getPortaSocket());
		values.put("usuario", configEmail.getUsuario());
		values.put("senha", configEmail.getSenha());
		values.put("endereco_email", configEmail.getEnderecoEmail());
		values.put("nome_remetente", configEmail.getNomeRemetente());
		
		if (configEmail.isConexaoSegura()){
			values.put("CONEXAO_SEGURA", "S");
		}else{
			values.put("CONEXAO_SEGURA", "N");
		}
		
		try{
			// insertOrThrow is used so a failure reaches the catch as an exception rather than
			// coming back as a -1 row id.
			dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			inseriu = true;
		}catch (Exception ex){
			error = "Erro ao cadastrar configurações de email " + ex.getMessage();
		}
		return inseriu;
	}
	
	public boolean update(ConfigEmail configEmail){
		boolean alterou = false;
		ContentValues values = new ContentValues();

		values.put("host", configEmail.getHost());
		values.put("porta", configEmail.getPorta());
		values.put("portasocket", configEmail.getPortaSocket());
		values.put("usuario", configEmail.getUsuario());
		values.put("senha", configEmail.getSenha());
		values.put("endereco_email", configEmail.getEnderecoEmail());
		values.put("nome_remetente", configEmail.getNomeRemetente());
		
		if (configEmail.isConexaoSegura()){
			values.put("CONEXAO_SEGURA", "S");
		}else{
			values.put("CONEXAO_SEGURA", "N");
		}
		
		try{
			// The count of changed rows is not checked. If no row with that id exists yet, nothing
			// is written but alterou still becomes true.
			dbSQLite.update(TABLE_NAME, values, "_id = ?", new String[] {String.valueOf(configEmail.getId())});
			alterou = true;
		}catch (Exception ex){
			error = "Erro ao cadastrar configurações de email " + ex.getMessage();
		}
		return alterou;
	}
	
	public ConfigEmail getConfigEmail(){
		ConfigEmail configEmail = new ConfigEmail();
		Cursor dados = null;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("Select * from " + TABLE_NAME + " ");
			sql.append("where _id = ?");
			
			dados = dbSQLite.rawQuery(sql.toString(), new String[] { String.valueOf(1) });
			// With no row the bean comes back with only its default values. The boolean is 'S' to
			// true, and any other value or null to false.
			if (dados.moveToFirst()){
				configEmail.setId(1);
				// Select * gives the column names as declared in criarTabela, so these lookups use
				// the uppercase names.
				configEmail.setEnderecoEmail(dados.getString(dados.getColumnIndex("ENDERECO_EMAIL")));
				configEmail.setHost(dados.getString(dados.getColumnIndex("HOST")));
				configEmail.setPorta(dados.getInt(dados.getColumnIndex("PORTA")));
				configEmail.setPortaSocket(dados.getInt(dados.getColumnIndex("PORTASOCKET")));
				configEmail.setSenha(dados.getString(dados.getColumnIndex("SENHA")));
				configEmail.setUsuario(dados.getString(dados.getColumnIndex("USUARIO")));
				configEmail.setNomeRemetente(dados.getString(dados.getColumnIndex("NOME_REMETENTE")));
				configEmail.setConexaoSegura("S".equals(dados.getString(dados.getColumnIndex("CONEXAO_SEGURA"))));
			}
		}catch (Exception ex){
		}finally{
			if (dados != null){
				dados.close();
			}
		}
		
		return configEmail;
	}
	
	public void criarTabela(){
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
		// Bracketed names are SQLite-quoted identifiers. The INTEGER PRIMARY KEY _ID is what makes
		// the fixed id 1 unique.
		sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [HOST] VARCHAR(100), ");
		sql.append("[PORTA] INTEGER, [PORTASOCKET] INTEGER, [USUARIO] VARCHAR(100), ");
		sql.append("[SENHA] VARCHAR(40), [ENDERECO_EMAIL] VARCHAR(100), [CONEXAO_SEGURA] CHAR(1), [NOME_REMETENTE] VARCHAR(100) )");
		
		try {
			dbSQLite.execSQL(sql.toString());
		}catch(Exception ex){
			error = "Erro ao criar tabela de configuração de email " + ex.getMessage();
		}
	}
	
	/**
	 * After the drop, insert and update fail until criarTabela runs again, for example through a
	 * new ConfigEmailDAO.
	 */
	public void excluirTabela(){
		StringBuilder sql = new StringBuilder();
		sql.append("DROP TABLE IF EXISTS " + TABLE_NAME);
		
		try {
			dbSQLite.execSQL(sql.toString());
		}catch(Exception ex){
			error = "Erro ao criar tabela de configuração de email " + ex.getMessage();
		}
	}
	
	public String getError() {
		return error;
	}
	
}
