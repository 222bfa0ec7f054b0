/*
 * Stores teams in the local SQLite table equipes and their seller links in vendedores_equipe,
 * converting between Equipe objects and rows. Writes store each weekday boolean as "S" or "N", and
 * reads turn only an exact "S" back into true. Supervisors and sellers are kept as user ids and
 * rebuilt through the UsuarioDAO built in the constructor on the same database handle, so every
 * read issues extra lookups. Single-team reads do not load the seller list, while the list reads
 * do.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.bean.Equipe;
import br.com.garvelor.cadastros.Usuario;

import java.util.ArrayList;
import java.util.List;

public class EquipeDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private UsuarioDAO usuarioDAO;
	
	public EquipeDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		// The user DAO shares this connection, so supervisor and seller lookups run against the
		// same database as the team queries.
		this.usuarioDAO = new UsuarioDAO(this.contexto, this.dbSQLite);
	}
	
	/**
	 * Rewrites every column of the row whose id matches equipe.getId(). Any exception is caught
	 * and reported as false, including the one raised when getSupervisor() returns null, so the
	 * declared SQLiteException never reaches the caller.
	 */
	public boolean update(Equipe equipe) throws SQLiteException {
		try {
			ContentValues values = new ContentValues();
			values.put("id_web", equipe.getIdWeb());
			values.put("id_supervisor", equipe.getSupervisor().getId());
			values.put("nome", equipe.getNome());
			
			// Each day flag is written as "S" when set and "N" otherwise, because the read methods
			// test for exactly this uppercase "S".
			String xValor;
			if (equipe.isSegunda())
				xValor = "S";
			else
				xValor = "N";
			values.put("segunda", xValor);

			if (equipe.isTerca())
				xValor = "S";
			else
				xValor = "N";
			values.put("terca", xValor);
			
			if (equipe.isQuarta())
				xValor = "S";
			else
				xValor = "N";
			values.put("quarta", xValor);
			
			if (equipe.isQuinta())
				xValor = "S";
			else
				xValor = "N";
			values.put("quinta", xValor);
			
			if (equipe.isSexta())
				xValor = "S";
			else
				xValor = "N";
			values.put("sexta", xValor);
			
			if (equipe.isSabado())
				xValor = "S";
			else
				xValor = "N";
			values.put("sabado", xValor);
			
			if (equipe.isDomingo())
				xValor = "S";
			else
				xValor = "N";
			values.put("domingo", xValor);

			values.put("meta_mes_antes", equipe.getMetaMesAnterior());
			values.put("meta_mes_atual", equipe.getMetaMesAtual());
			values.put("meta_mes_seguinte", equipe.getMetaMesSeguinte());

			// The affected-row count is not checked, so true is returned even when no row has this
			// id. The seller links in vendedores_equipe are left unchanged.
			dbSQLite.update("equipes", values, " id = ? ", new String[] { String.valueOf(equipe.getId()) });
			
			
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Looks a team up by its local id. When no row matches, the freshly built Equipe is returned
	 * with its default values instead of null.
	 */
	public Equipe getById(int id) {
		Equipe equipe = new Equipe();
		StringBuffer sql = new StringBuffer();
		
		sql.append("Select id, id_web, nome, segunda, terca, quarta, quinta, sexta, sabado, domingo, ");
		sql.append("meta_mes_antes, meta_mes_atual, meta_mes_seguinte, id_supervisor ");
		sql.append("from equipes where id = ?");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(id)});
		
		// Column indexes follow the select list above, with id_supervisor last at 13. getAll
		// orders its columns differently, so the two mappings cannot be swapped.
		if (dados.moveToFirst()) {
			equipe.setId(dados.getInt(0));
			equipe.setIdWeb(dados.getInt(1));
			equipe.setNome(dados.getString(2));
			// Only the exact string "S" counts as true, so "N", a lowercase "s" or a null column
			// all read as false.
			equipe.setSegunda("S".equals(dados.getString(3)));
			equipe.setTerca("S".equals(dados.getString(4)));
			equipe.setQuarta("S".equals(dados.getString(5)));
			equipe.setQuinta("S".equals(dados.getString(6)));
			equipe.setSexta("S".equals(dados.getString(7)));
			equipe.setSabado("S".equals(dados.getString(8)));
			equipe.setDomingo("S".equals(dados.getString(9)));
			equipe.setMetaMesAnterior(dados.getDouble(10));
			equipe.setMetaMesAtual(dados.getDouble(11));
			equipe.setMetaMesSeguinte(dados.getDouble(12));
			
			// The supervisor is resolved by a second query through UsuarioDAO, and the seller list
			// is left unloaded.
			equipe.setSupervisor(usuarioDAO.getById(dados.getInt(13)));
		}
		
		dados.close();
		return equipe;
	}
	
	/**
	 * Uses the same mapping as getById but matches on id_web instead of the local id.
	 */
	public Equipe getByIdWeb(int idWeb) {
		Equipe equipe = new Equipe();
		StringBuffer sql = new StringBuffer();
		
		sql.append("Select id, id_web, nome, segunda, terca, quarta, quinta, sexta, sabado, domingo, ");
		sql.append("meta_mes_antes, meta_mes_atual, meta_mes_seguinte, id_supervisor ");
		sql.append("from equipes where id_web = ?");
		
		Cursor dados = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(idWeb)});
		
		if (dados.moveToFirst()) {
			equipe.setId(dados.getInt(0));
			equipe.setIdWeb(dados.getInt(1));
			equipe.setNome(dados.getString(2));
			equipe.setSegunda("S".equals(dados.getString(3)));
			equipe.setTerca("S".equals(dados.getString(4)));
			equipe.setQuarta("S".equals(dados.getString(5)));
			equipe.setQuinta("S".equals(dados.getString(6)));
			equipe.setSexta("S".equals(dados.getString(7)));
			equipe.setSabado("S".equals(dados.getString(8)));
			equipe.setDomingo("S".equals(dados.getString(9)));
			equipe.setMetaMesAnterior(dados.getDouble(10));
			equipe.setMetaMesAtual(dados.getDouble(11));
			equipe.setMetaMesSeguinte(dados.getDouble(12));
			
			equipe.setSupervisor(usuarioDAO.getById(dados.getInt(13)));
		}
		
		dados.close();
		return equipe;
	}
	
	/**
	 * Adds the team row, then writes one vendedores_equipe row per seller, keyed by the new row
	 * id.
	 */
	public boolean insert(Equipe equipe) throws SQLiteException {
		try {
			ContentValues values = new ContentValues();
			values.put("id_web", equipe.getIdWeb());
			values.put("id_supervisor", equipe.getSupervisor().getId());
			values.put("nome", equipe.getNome());

			String xValor;
			if (equipe.isSegunda())
				xValor = "S";
			else
				xValor = "N";
			values.put("segunda", xValor);

			if (equipe.isTerca())
				xValor = "S";
			else
				xValor = "N";
			values.put("terca", xValor);
			
			if (equipe.isQuarta())
				xValor = "S";
			else
				xValor = "N";
			values.put("quarta", xValor);
			
			if (equipe.isQuinta())
				xValor = "S";
			else
				xValor = "N";
			values.put("quinta", xValor);
			
			if (equipe.isSexta())
				xValor = "S";
			else
				xValor = "N";
			values.put("sexta", xValor);
			
			if (equipe.isSabado())
				xValor = "S";
			else
				xValor = "N";
			values.put("sabado", xValor);
			
			if (equipe.isDomingo())
				xValor = "S";
			else
				xValor = "N";
			values.put("domingo", xValor);
			
			values.put("meta_mes_antes", equipe.getMetaMesAnterior());
			values.put("meta_mes_atual", equipe.getMetaMesAtual());
			values.put("meta_mes_seguinte", equipe.getMetaMesSeguinte());
			
			// insertOrThrow returns the new rowid as a long. It is narrowed to int to match the
			// id_equipe links written next.
			int idEquipe = (int) dbSQLite.insertOrThrow("equipes", null, values);
			
			// Each link goes through insertVendedor, which swallows its own errors. A failed link
			// therefore neither stops the loop nor turns the result to false.
			for (Usuario vendedor : equipe.getVendedores())
				insertVendedor(idEquipe, vendedor);
			
			return true;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Links one seller to a team by id. Any exception is discarded, leaving no row and giving the
	 * caller no signal.
	 */
	public void insertVendedor(int idEquipe, Usuario vendedor) {
		try {
			ContentValues values = new ContentValues();
			values.put("id_equipe", idEquipe);
			values.put("id_vendedor", vendedor.getId());
			
			dbSQLite.insertOrThrow("vendedores_equipe", null, values);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Empties both tables with no where clause, running each delete as its own statement.
	 */
	public void deleteAll() {
		dbSQLite.delete("equipes", null, null);
		dbSQLite.delete("vendedores_equipe", null, null);
	}
	
	/**
	 * Loads every team with its supervisor and full seller list. For n teams this costs one query,
	 * plus one supervisor lookup and one seller query per team, plus one user lookup per seller.
	 */
	public List<Equipe> getAll() {
		List<Equipe> equipes = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		
		sql.append(" Select id, id_web, id_supervisor, nome, segunda, terca, quarta, quinta, sexta, sabado, domingo, meta_mes_antes, ");
		sql.append(" meta_mes_atual, meta_mes_seguinte from equipes ");
		
		Cursor cursor = dbSQLite.rawQuery(sql.toString(), null);
		
		while (cursor.moveToNext()) {
			Equipe equipe = new Equipe();
			equipe.setId(cursor.getInt(0));
			equipe.setIdWeb(cursor.getInt(1));
			// Here id_supervisor is column 2 and the name is column 3, unlike getById, where the
			// supervisor id comes last.
			equipe.setSupervisor(usuarioDAO.getById(cursor.getInt(2)));
			equipe.setNome(cursor.getString(3));
			equipe.setVendedores(getVendedores(equipe.getId()));
			equipe.setSegunda("S".equals(cursor.getString(4)));
			equipe.setTerca("S".equals(cursor.getString(5)));
			equipe.setQuarta("S".equals(cursor.getString(6)));
			equipe.setQuinta("S".equals(cursor.getString(7)));
			equipe.setSexta("S".equals(cursor.getString(8)));
			equipe.setSabado("S".equals(cursor.getString(9)));
			equipe.setDomingo("S".equals(cursor.getString(10)));
			equipe.setMetaMesAnterior(cursor.getDouble(11));
			equipe.setMetaMesAtual(cursor.getDouble(12));
			equipe.setMetaMesSeguinte(cursor.getDouble(13));
			
			equipes.add(equipe);
		}
		
		cursor.close();
		return equipes;
	}
	
	/**
	 * Uses the same mapping as getAll, limited to teams whose id_supervisor equals the given id.
	 * An unmatched id yields an empty list.
	 */
	public List<Equipe> getByIdSupervisor(int idSupervisor) {
		List<Equipe> equipes = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		
		sql.append(" Select id, id_web, id_supervisor, nome, segunda, terca, quarta, quinta, sexta, sabado, domingo, meta_mes_antes, ");
		sql.append(" meta_mes_atual, meta_mes_seguinte from equipes where id_supervisor = ? ");
		
		Cursor cursor = dbSQLite.rawQuery(sql.toString(), new String[] {String.valueOf(idSupervisor)});
		
		while (cursor.moveToNext()) {
			Equipe equipe = new Equipe();
			equipe.setId(cursor.getInt(0));
			equipe.setIdWeb(cursor.getInt(1));
			equipe.setSupervisor(usuarioDAO.getById(cursor.getInt(2)));
			equipe.setNome(cursor.getString(3));
			equipe.setVendedores(getVendedores(equipe.getId()));
			equipe.setSegunda("S".equals(cursor.getString(4)));
			equipe.setTerca("S".equals(cursor.getString(5)));
			equipe.setQuarta("S".equals(cursor.getString(6)));
			equipe.setQuinta("S".equals(cursor.getString(7)));
			equipe.setSexta("S".equals(cursor.getString(8)));
			equipe.setSabado("S".equals(cursor.getString(9)));
			equipe.setDomingo("S".equals(cursor.getString(10)));
			equipe.setMetaMesAnterior(cursor.getDouble(11));
			equipe.setMetaMesAtual(cursor.getDouble(12));
			equipe.setMetaMesSeguinte(cursor.getDouble(13));
			
			equipes.add(equipe);
		}
		
		cursor.close();
		return equipes;
	}
	
	/**
	 * Returns the open cursor with id at column 0 and nome at column 1. The caller owns it and
	 * must close it.
	 */
	public Cursor getAllByCursor() {
		return dbSQLite.rawQuery("Select id, nome from equipes", null);
	}
	
	/**
	 * Collects the sellers linked to a team by resolving each id_vendedor through UsuarioDAO in
	 * the order the query returns them. A team with no links gives an empty list.
	 */
	public List<Usuario> getVendedores(int idEquipe) {
		List<Usuario> vendedores = new ArrayList<>();
		
		Cursor cursor = dbSQLite.rawQuery("Select id_vendedor from vendedores_equipe where id_equipe = ?",
																	new String[] { String.valueOf(idEquipe) });

		while (cursor.moveToNext()) {
			vendedores.add(usuarioDAO.getById(cursor.getInt(0)));
		}
		
		cursor.close();
		return vendedores;
	}
}
