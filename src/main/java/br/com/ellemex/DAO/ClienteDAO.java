/*
 * Reads and writes customer rows in the local SQLite table CLIENTES through an open database
 * handle that the caller supplies and this class never opens or closes. Lookups map each cursor
 * row onto a Clientes, Cliente or ClienteResumido object, mostly by fixed column position, so each
 * query's column list and its setter sequence must stay in step. Writes go through ContentValues
 * or parameterized SQL, and insert and update failures leave a message in a shared field that
 * getError returns. Locally created customers carry zero or negative ids and the pendente_envio
 * and pendente_confirmacao flags, which the delete, listing and renumbering methods use to decide
 * which rows to keep, list or move to a new id. The vendor-filtered listings also read the general
 * configuration, the user record and the team list through sibling DAOs that share the same
 * context and handle.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.VendEquipe;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each instance holds one database handle and one context, and every query and DAO it creates runs
 * on that same handle.
 */
public class ClienteDAO {
	/**
	 * Shared handle passed in by the caller; closing it is the caller's job, and every method here
	 * assumes it is open.
	 */
	private SQLiteDatabase db;
	/**
	 * Last failure message set by insert and the update methods; a later success does not clear
	 * it, so read it right after a call returns false.
	 */
	private String error;
	/**
	 * Used to read local storage settings and to build the configuration, team and user DAOs in
	 * the vendor listings.
	 */
	private Context contexto;
	
	public ClienteDAO(Context context, SQLiteDatabase db) {
		this.db = db;
		this.contexto = context; 
	}
	
	
	/**
	 * Decides whether a customer's data is due for a refresh by adding qtdDiasUpdateClientes from
	 * local storage to a base date and checking whether today is past it. dt_prox_update_cliente
	 * is the base when present, otherwise dt_cadastro. Example: next-update date 10 days ago and a
	 * setting of 7 gives a deadline 3 days ago, so the result is true. If no row has this id, the
	 * result is false.
	 */
	public boolean isPendenteAtualizacao (int idCliente){		
		Calendar calendario = Calendar.getInstance();
		int qtdDiasUpdateClientes  = Util.GetIntLocalStorage(contexto,"qtdDiasUpdateClientes");
		Date dtCadastro = null; 
		Date dtProxUpdateCliente = null; 
		Date dataAtual  = new Date();
		
		StringBuffer sql = new StringBuffer();
		sql.append("Select dt_cadastro, dt_prox_update_cliente                          ");
		sql.append("from clientes where _id = ?                                         ");			
		Cursor dados = db.rawQuery(sql.toString(), new String[]{String.valueOf(idCliente)}); 
		if (dados.moveToFirst()){
			// The emptiness test comes before the null test, but "".equals(null) is false, so a
			// null value still reaches the else branch and leaves the date null.
			if (!"".equals(dados.getString(0)) && dados.getString(0) != null){
				Log.d("_LOG_", "data de cadastro " + dados.getString(0));
				dtCadastro = Util.strToDate(dados.getString(0)) ;
			}else{				
				Log.d("_LOG_", "data de cadastro nula ");
			}
			if (!"".equals(dados.getString(1)) && dados.getString(1) != null){				
				Log.d("_LOG_", "dt_prox_update_cliente " + dados.getString(1));
				dtProxUpdateCliente = Util.strToDate(dados.getString(1)) ;
			}else{				
				Log.d("_LOG_", "dt_prox_update_cliente nula ");
			}
			dados.close();
			
			// With neither date recorded, the customer counts as pending at once.
			if (dtCadastro == null && dtProxUpdateCliente == null){
				return true;
			}
			
			
			// The next-update date takes precedence, and the registration date is used only when
			// it is absent.
			if (dtProxUpdateCliente != null){
				calendario.setTime(dtProxUpdateCliente);
				calendario.add(Calendar.DATE, qtdDiasUpdateClientes);
				dtProxUpdateCliente = calendario.getTime(); 
				
				// compareTo greater than zero means now is strictly after the deadline, so on the
				// exact instant the result is still false.
				if (dataAtual.compareTo(dtProxUpdateCliente) > 0){
					return true;
				}
				
			}else{
				calendario.setTime(dtCadastro);
				calendario.add(Calendar.DATE, qtdDiasUpdateClientes); 
				dtCadastro = calendario.getTime();								
				if (dataAtual.compareTo(dtCadastro) > 0){
					return true;
				}
				
			}			
		}else{
			dados.close();
		}
		return false;
	}
	
	/**
	 * Stores the coordinates as given, nulls included, on the row with this id, and does nothing
	 * if no row matches.
	 */
	public void updateDadosLocalizacao(int idCliente, String latitude, String longitude){
		ContentValues values = new ContentValues();
		values.put("latitude", latitude);
		values.put("longitude", longitude);		
		db.update("clientes", values, "_id = ?", new String[]{String.valueOf(idCliente)});
		
	}
	
	
	/**
	 * Both arguments are passed as string bind values, and SQLite applies the column's affinity
	 * when it stores them.
	 */
	public void updateDiasSemCompras( int dias, int idCliente){
		StringBuffer sql = new StringBuffer();
		sql.append("Update clientes set dias_sem_comprar = ? ");
		sql.append("where _id = ?");		
		db.execSQL(sql.toString(), new String[]{String.valueOf(dias), String.valueOf(idCliente)});
		
	}
	
	/**
	 * Loads one customer with every mapped column. If no row matches, it returns a newly
	 * constructed Clientes with no setters called, not null, so callers have to test the fields to
	 * tell a miss from a hit.
	 */
	public Clientes getById(int id){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID,                                                                                   ");
		// Builds "city name - UF" from the cidades table as a fallback display name for when the
		// free-text NOMECID is empty.
		sql.append("(Select cidades.nome||' - '||cidades.uf from cidades where cidades.id = clientes.codcid) as NOME_CIDADE,                      ");
		sql.append("NOMECID, CEP, FONE, CONTATO,                                                                                                  ");
		sql.append("CPF, CNPJ, IE, CELULAR ,                                                                                                      ");
		sql.append("UF, NUMERO,END_PONT_REF_ENTREGA, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE,    ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio,                        ");
		// venda_online is coalesced to 'N' here, so this method never hands back a null for it.
		// ExisteByCNPJ and the list methods read the raw column.
		sql.append("email, tab_preco, complemento, coalesce(venda_online,'N') as venda_online, latitude, longitude,                               ");
		sql.append("DT_PROX_UPDATE_CLIENTE, DT_CADASTRO, DADOS_ATUALIZADOS, PENDENTE_CONFIRMACAO                                                  ");
		sql.append("from CLIENTES where _id = ?                                                                                                   ");	
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(id)});
		Clientes cliente = new Clientes();
		
		if(cursor.moveToFirst()){			
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			// A non-empty NOMECID wins, and otherwise the joined cidades name is used, which is
			// null when codcid matches no city.
			if(cursor.getString(cursor.getColumnIndex("NOMECID")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("NOMECID")))){
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOMECID")));
			}else{
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));
			}			
			cliente.setCep(cursor.getString(7));			
			cliente.setFone(cursor.getString(8));
			cliente.setContato(cursor.getString(9));
			cliente.setCpf(cursor.getString(10));
			cliente.setCnpj(cursor.getString(11));
			cliente.setIe(cursor.getString(12));
			cliente.setCelular(cursor.getString(13));
			cliente.setUf(cursor.getString(14));
			cliente.setNumero(cursor.getString(15));
			cliente.setEnd_pont_ref_entrega(cursor.getString(16));
			cliente.setDevedor(cursor.getString(17));
			cliente.setObservacao(cursor.getString(18));
			cliente.setFantasia(cursor.getString(19));
			cliente.setRota(cursor.getInt(20));
			cliente.setRestricao_spc(cursor.getString(21));
			cliente.setFpagto_boleto(cursor.getString(22));
			cliente.setFpagto_cheque(cursor.getString(23));
			cliente.setLimite(cursor.getDouble(24));
			cliente.setNomeFantasia(cursor.getString(25));
			cliente.setTelefone2(cursor.getString(26));
			cliente.setCelular2(cursor.getString(27));
			cliente.setResponsavel(cursor.getString(28));
			cliente.setRefComercial(cursor.getString(29));
			cliente.setRefComercial2(cursor.getString(30));
			cliente.setVendedor(cursor.getInt(31));
			cliente.setPendenteEnvio(cursor.getString(32));
			cliente.setEmail(cursor.getString(33));
			// TAB_PRECO and COMPLEMENTO are found by name, while their neighbours use positions 33
			// and 36, so adding a column earlier in the select shifts only the positional reads.
			int index = cursor.getColumnIndex("TAB_PRECO");
			cliente.setTabPreco(cursor.getInt(index));
			index = cursor.getColumnIndex("COMPLEMENTO");
			cliente.setComplemento(cursor.getString(index));
			cliente.setVendaOnline(cursor.getString(36));
			cliente.setLatitude(cursor.getString(37));
			cliente.setLongitude(cursor.getString(38));
			// Dates are stored as text and parsed with Util.strToDate, and a null or empty value
			// leaves the bean's date unset.
			if (!"".equals(cursor.getString(39)) && cursor.getString(39) != null){
				cliente.setDtProxUpdateCliente(Util.strToDate(cursor.getString(39)));
			}
			
			if (!"".equals(cursor.getString(40)) && cursor.getString(40) != null){
				cliente.setDtCadastro(Util.strToDate(cursor.getString(40))); 
			}
			
			// Only the exact string "S" counts as true, and null, "N" or any other value maps to
			// false.
			cliente.setDadosAtualizados("S".equals(cursor.getString(41)));
			cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(42)));			
		}
		cursor.close();
		return cliente;
		
	}
	
	/**
	 * Finds a customer id by matching the document against CPF first and then CNPJ, both exactly
	 * with no trimming or digit stripping. If both miss, it returns 0, so 0 has to stay an id that
	 * no real customer uses.
	 */
	public int GetByDoc (String documento){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _id from clientes where CPF = ?");
		
		Cursor cursor = db.rawQuery(sql.toString(), new String[]{ documento});
		if (cursor.moveToFirst()){
			int id = cursor.getInt(0);
			cursor.close();
			return id;
		}
		
		cursor.close();
		// Clears the builder so it can be reused for the second query. The first cursor is closed
		// before being reassigned, so it does not stay open.
		sql.delete(0, sql.length());
		sql.append("Select _id from clientes where CNPJ = ?");
				
		cursor = db.rawQuery(sql.toString(), new String[]{documento});
		if (cursor.moveToFirst()){
			int id = cursor.getInt(0);
			cursor.close();
			return id;
		}
		cursor.close();
		
		return 0;
		
		
	}
	
	
	/**
	 * Looks a customer up by CPF or CNPJ after Util.somenteNumeros reduces the input to digits. Up
	 * to 11 digits is treated as a CPF and more as a CNPJ, so "123.456.789-00" becomes 11 digits
	 * and is matched against cpf. Like getById, a miss returns an unfilled Clientes.
	 */
	public Clientes ExisteByCNPJ(String cpfCnpj){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID,                                                              ");
		sql.append("(Select cidades.nome||' - '||cidades.uf from cidades where cidades.id = clientes.codcid) as NOME_CIDADE, ");
		sql.append("NOMECID, CEP, FONE, CONTATO,                                                                             ");
		sql.append("CPF, CNPJ, IE, CELULAR ,                                                                                 ");
		// This column list has no END_PONT_REF_ENTREGA, so every position from DEVEDOR on is one
		// lower than in getById. The two mappings cannot be shared.
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE,    ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio,   ");
		sql.append("email, tab_preco, complemento, venda_online, latitude, longitude, DT_PROX_UPDATE_CLIENTE, DT_CADASTRO,   ");
		sql.append("DADOS_ATUALIZADOS, PENDENTE_CONFIRMACAO                                                                  ");
		sql.append("from CLIENTES WHERE 1=1                                                                                  ");
		
		
		// The digits are written straight into the SQL text, and with the 1=1 base each filter can
		// start with "and".
		if (Util.somenteNumeros(cpfCnpj).trim().length() <=11){
			sql.append("and cpf = '" + Util.somenteNumeros(cpfCnpj) +"'");
		}else{
			sql.append("and cnpj = '" + Util.somenteNumeros(cpfCnpj) +"'");
		}
		Cursor cursor = db.rawQuery(sql.toString(), null);
		Clientes cliente = new Clientes();
		
		if(cursor.moveToFirst()){			
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			if(cursor.getString(cursor.getColumnIndex("NOMECID")) != null && !"".equals(cursor.getString(cursor.getColumnIndex("NOMECID")))){
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOMECID")));
			}else{
				cliente.setCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));
			}			
			cliente.setCep(cursor.getString(7));			
			cliente.setFone(cursor.getString(8));
			cliente.setContato(cursor.getString(9));
			cliente.setCpf(cursor.getString(10));
			cliente.setCnpj(cursor.getString(11));
			cliente.setIe(cursor.getString(12));
			cliente.setCelular(cursor.getString(13));
			cliente.setUf(cursor.getString(14));
			cliente.setNumero(cursor.getString(15));
			cliente.setDevedor(cursor.getString(16));
			cliente.setObservacao(cursor.getString(17));
			cliente.setFantasia(cursor.getString(18));
			cliente.setRota(cursor.getInt(19));
			cliente.setRestricao_spc(cursor.getString(20));
			cliente.setFpagto_boleto(cursor.getString(21));
			cliente.setFpagto_cheque(cursor.getString(22));
			cliente.setLimite(cursor.getDouble(23));
			cliente.setNomeFantasia(cursor.getString(24));
			cliente.setTelefone2(cursor.getString(25));
			cliente.setCelular2(cursor.getString(26));
			cliente.setResponsavel(cursor.getString(27));
			cliente.setRefComercial(cursor.getString(28));
			cliente.setRefComercial2(cursor.getString(29));
			cliente.setVendedor(cursor.getInt(30));
			cliente.setPendenteEnvio(cursor.getString(31));
			cliente.setEmail(cursor.getString(32));
			int index = cursor.getColumnIndex("TAB_PRECO");
			cliente.setTabPreco(cursor.getInt(index));
			index = cursor.getColumnIndex("COMPLEMENTO");
			cliente.setComplemento(cursor.getString(index));
			cliente.setVendaOnline(cursor.getString(35));
			cliente.setLatitude(cursor.getString(36));
			cliente.setLongitude(cursor.getString(37));
			if (!"".equals(cursor.getString(38)) && cursor.getString(38) != null){
				cliente.setDtProxUpdateCliente(Util.strToDate(cursor.getString(38)));
			}
			
			if (!"".equals(cursor.getString(39)) && cursor.getString(39) != null){
				cliente.setDtCadastro(Util.strToDate(cursor.getString(39))); 
			}
			
			cliente.setDadosAtualizados("S".equals(cursor.getString(40)));
			cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(41)));
			
		}
		cursor.close();
		return cliente;
	}
	
	
	/**
	 * Removes one row by id whether or not it is pending send, unlike deleteAll.
	 */
	public void delete(int id){
		db.delete("CLIENTES" , "_id = " + String.valueOf(id), null);		
	}
	
	/**
	 * Clears the table except rows still pending send and rows with zero or negative ids. Both
	 * local kinds survive, while rows with positive ids that are not pending are removed.
	 */
	public void deleteAll(){
		db.delete("CLIENTES" , "Coalesce(pendente_envio,'N') <> 'S' and _id > 0 ", null); 
	}
	
	/**
	 * Deletes every row, pending and local ones included.
	 */
	public void ApagarTudo(){
		db.delete("CLIENTES" , null, null); 
	}
	
	
	/**
	 * Lists locally numbered customers (id zero or below) whose registration is still flagged
	 * pending confirmation, sorted by name. It returns an empty list when there are none.
	 */
	public List<Clientes> getClientesPendentesConfirmacao(){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, ");
		sql.append("CPF, CNPJ, IE, CELULAR, ");
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE,              ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio,             ");
		sql.append("Tab_Preco, complemento, dias_sem_comprar, venda_online, latitude, longitude, DT_PROX_UPDATE_CLIENTE, DT_CADASTRO,  ");
		sql.append("DADOS_ATUALIZADOS, PENDENTE_CONFIRMACAO                                                                            ");		
		// coalesce makes a null flag count as 'N', so those rows are left out.
		sql.append("from CLIENTES where (_id <= 0 and coalesce(PENDENTE_CONFIRMACAO, 'N') = 'S' ) order by nome");		
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		List<Clientes> clientes = new ArrayList<Clientes>();
		
		while (cursor.moveToNext()) {
			Clientes cliente = new Clientes();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			// City here is the raw NOMECID column, and there is no fallback to the cidades table
			// as in getById.
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			cliente.setRota(cursor.getInt(18));
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
			cliente.setLimite(cursor.getDouble(22));
			cliente.setNomeFantasia(cursor.getString(23));
			cliente.setTelefone2(cursor.getString(24));
			cliente.setCelular2(cursor.getString(25));
			cliente.setResponsavel(cursor.getString(26));
			cliente.setRefComercial(cursor.getString(27));
			cliente.setRefComercial2(cursor.getString(28));
			cliente.setVendedor(cursor.getInt(29));
			cliente.setPendenteEnvio(cursor.getString(30));		
			
			// DIAS_SEM_COMPRAR sits at position 33, between the name-based TAB_PRECO and
			// COMPLEMENTO reads and venda_online at 34. Email is not selected and stays unset.
			cliente.setTabPreco(cursor.getInt(cursor.getColumnIndex("TAB_PRECO")));
			cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
			cliente.setDiasSemComprar(cursor.getInt(cursor.getColumnIndex("DIAS_SEM_COMPRAR")));
			cliente.setVendaOnline(cursor.getString(34));
			cliente.setLatitude(cursor.getString(35));
			cliente.setLongitude(cursor.getString(36));
			if (!"".equals(cursor.getString(37)) && cursor.getString(37) != null){
				cliente.setDtProxUpdateCliente(Util.strToDate(cursor.getString(37)));
			}		
			
			if (!"".equals(cursor.getString(38)) && cursor.getString(38) != null){
				cliente.setDtCadastro(Util.strToDate(cursor.getString(38))); 
			}
			
			cliente.setDadosAtualizados("S".equals(cursor.getString(39)));
			cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(40)));
			
			clientes.add(cliente);			
		}
		
		cursor.close();
		
		return clientes;
		
	}
	
	
	
	/**
	 * Returns every customer ordered by name, with the same column layout and mapping as
	 * getClientesPendentesConfirmacao but without its filter. An empty table gives an empty list.
	 */
	public List<Clientes> getAll(){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID, ");
		sql.append("NOMECID, CEP, FONE, CONTATO, ");
		sql.append("CPF, CNPJ, IE, CELULAR, ");
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE,              ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio,             ");
		sql.append("Tab_Preco, complemento, dias_sem_comprar, venda_online, latitude, longitude, DT_PROX_UPDATE_CLIENTE, DT_CADASTRO,  ");
		sql.append("DADOS_ATUALIZADOS, PENDENTE_CONFIRMACAO                                                                            ");
		
		sql.append("from CLIENTES order by nome");
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		List<Clientes> clientes = new ArrayList<Clientes>();
		
		while (cursor.moveToNext()) {
			Clientes cliente = new Clientes();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			cliente.setRota(cursor.getInt(18));
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
			cliente.setLimite(cursor.getDouble(22));
			cliente.setNomeFantasia(cursor.getString(23));
			cliente.setTelefone2(cursor.getString(24));
			cliente.setCelular2(cursor.getString(25));
			cliente.setResponsavel(cursor.getString(26));
			cliente.setRefComercial(cursor.getString(27));
			cliente.setRefComercial2(cursor.getString(28));
			cliente.setVendedor(cursor.getInt(29));
			cliente.setPendenteEnvio(cursor.getString(30));		
			
			cliente.setTabPreco(cursor.getInt(cursor.getColumnIndex("TAB_PRECO")));
			cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
			cliente.setDiasSemComprar(cursor.getInt(cursor.getColumnIndex("DIAS_SEM_COMPRAR")));
			cliente.setVendaOnline(cursor.getString(34));
			cliente.setLatitude(cursor.getString(35));
			cliente.setLongitude(cursor.getString(36));
			if (!"".equals(cursor.getString(37)) && cursor.getString(37) != null){
				cliente.setDtProxUpdateCliente(Util.strToDate(cursor.getString(37)));
			}		
			
			if (!"".equals(cursor.getString(38)) && cursor.getString(38) != null){
				cliente.setDtCadastro(Util.strToDate(cursor.getString(38))); 
			}
			
			cliente.setDadosAtualizados("S".equals(cursor.getString(39)));
			cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(40)));
			
			clientes.add(cliente);			
		}
		cursor.close();
		
		return clientes;
		
	}
	
	/**
	 * Builds a spinner-style list for one vendor. Index 0 always holds a placeholder with code 0,
	 * so a selection at position p maps to the customer at list index p.
	 */
	public List<ClienteResumido> getAllArrayAdapter(int vendedor){
		String filtro ="from CLIENTES where 1=1 and vendedor = "+ String.valueOf(vendedor) + " ";		
		Cursor cursor = db.rawQuery("Select _ID, NOME " + filtro + "order by nome", null);
		List<ClienteResumido> clientes = new ArrayList<ClienteResumido>();
		
		ClienteResumido c = new ClienteResumido();
		c.setCodigo(0);
		c.setNome("Selecione um cliente");
		clientes.add(c);
		
		while (cursor.moveToNext()) {
			ClienteResumido cliente = new ClienteResumido();
			cliente.setCodigo(cursor.getInt(0));
			// Names are trimmed and upper-cased for display, and the stored value is left
			// unchanged.
			cliente.setNome(cursor.getString(1).trim().toUpperCase());			
			clientes.add(cliente);			
		}		
		cursor.close();
		
		return clientes;
		
	}
	
	
	/**
	 * Inserts one customer under the id it already carries, upper-casing the free-text fields. It
	 * returns false when insertOrThrow raises an SQLiteException, for example on a duplicate _id,
	 * and the message then goes to error.
	 */
	public boolean insert(Clientes cliente) {		
		ContentValues values = new ContentValues();

		values.put("_id", cliente.getCodigo());
		// toUpperCase is called on these getters directly, so each of these fields must be
		// non-null before the call.
		values.put("nome", cliente.getNome().toUpperCase());
		values.put("endereco",cliente.getEndereco().toUpperCase());
		values.put("bairro", cliente.getBairro().toUpperCase());
		values.put("codcid", cliente.getCodCid());		
		values.put("nomecid", cliente.getCidade().toUpperCase());
		values.put("cep", cliente.getCep());
		values.put("contato", cliente.getContato().toUpperCase());
		values.put("uf", cliente.getUf());
		values.put("end_pont_ref_entrega", cliente.getEnd_pont_ref_entrega());
		values.put("numero", cliente.getNumero());
		values.put("devedor", cliente.getDevedor());
		values.put("observacao", cliente.getObservacao().toUpperCase());
		// Both fantasia and nomeFantasia are filled from getNomeFantasia, and getFantasia is not
		// read here.
		values.put("fantasia", cliente.getNomeFantasia().toUpperCase());
		values.put("rota", cliente.getRota());
		values.put("restricao_spc", cliente.getRestricao_spc());
		values.put("fpagto_boleto", cliente.getFpagto_boleto());
		values.put("fpagto_cheque", cliente.getFpagto_cheque());
		values.put("limite", cliente.getLimite());
		values.put("nomeFantasia", cliente.getNomeFantasia().toUpperCase());
		values.put("fone", cliente.getFone());
		values.put("telefone2", cliente.getTelefone2());
		values.put("celular2", cliente.getCelular2());
		values.put("celular", cliente.getCelular());
		values.put("responsavel", cliente.getResponsavel().toUpperCase());
		values.put("refComercial", cliente.getRefComercial());
		values.put("refComercial2", cliente.getRefComercial2());
		values.put("vendedor", cliente.getVendedor());
		values.put("pendente_envio",cliente.getPendenteEnvio());		
		values.put("cnpj", cliente.getCnpj());
		values.put("cpf", cliente.getCpf());
		values.put("ie", cliente.getIe());		
		values.put("email", cliente.getEmail());
		values.put("tab_preco", cliente.getTabPreco());
		values.put("complemento", cliente.getComplemento());
		values.put("latitude", cliente.getLatitude());
		values.put("longitude", cliente.getLongitude());
		
		// The optional columns below are written only when set, so an unset flag, a non-positive
		// day count, a null date or a null venda_online leaves the column out of the insert.
		if (cliente.isPendenteConfirmacaoCadastro()){
			values.put("pendente_confirmacao", "S"); 
		}
		
		if (cliente.getDiasSemComprar() > 0){
			values.put("dias_sem_comprar", cliente.getDiasSemComprar());
			if (cliente.getVendedor() == 21){
				Log.d("__DIAS__", String.valueOf(cliente.getDiasSemComprar()) + " - " + cliente.getNome() );
			}
		}
		
		if (cliente.getDtProxUpdateCliente() != null){
			// Dates go in as text through Util.dateToStr, which is the format the readers parse
			// back with Util.strToDate.
			values.put("DT_PROX_UPDATE_CLIENTE", Util.dateToStr(cliente.getDtProxUpdateCliente())); 
		}
		
		if (cliente.getDtCadastro() != null){
			values.put("DT_CADASTRO", Util.dateToStr(cliente.getDtCadastro())); 
		}
		
		if (cliente.getVendaOnline() != null ){
			values.put("venda_online", cliente.getVendaOnline());
		}
		

		try {
			db.insertOrThrow("CLIENTES", null, values);
			return true;
		} catch (SQLiteException ex) {			
			Log.d("__LOG__",cliente.toString());
			error = "Erro ao cadastrar cliente "+ ex.getMessage();	
			return false;			
		}
	}
	
	/**
	 * Reports whether another customer already has this CPF or CNPJ. A null document returns true,
	 * so it is treated as already taken. The length test counts every character of the trimmed
	 * input, so a formatted "123.456.789-00" (14 characters) is compared against CNPJ.
	 */
	public boolean clienteExists (String cnpjCpf, int idCliente){
		boolean existe = true;
		if (cnpjCpf == null){			
			return true;
		}
		
		StringBuilder sql = new StringBuilder();
		sql.append("Select count(*) as qtd from CLIENTES where 1=1 ");
		if(cnpjCpf.trim().length() >11){
			// Both sides are trimmed: the stored column with Trim and the argument when it is
			// bound.
			sql.append(" and Trim(CNPJ) = ? ");
		}else{
			if (cnpjCpf.trim().length() <=11){
				sql.append(" and Trim(CPF) = ? ");
				
			}else{
				sql.append(" and Trim(CNPJ) = ? ");

			}
		}
		// The client's own id is left out of the count, for a CNPJ as for a CPF.
		if (idCliente != 0){
			sql.append("and _id <> " + String.valueOf(idCliente).trim());
		}			
		
		Cursor  cursor = db.rawQuery(sql.toString(), new String[]{cnpjCpf.trim()});		
		// A count query always returns one row, and a count of zero or less turns existe to false.
		if (cursor.moveToFirst()){
			int qtd = cursor.getInt(0);
			if (qtd <= 0){
				existe = false;
			}
		}else{
			cursor.close();
			return false;
		}
		cursor.close();
		return existe;
		
		
	}
	
	
	/**
	 * Moves a row to a new id and sets its pending-send flag in one update. It returns true only
	 * when at least one row changed, so a missing old id gives false with no error message.
	 */
	public boolean updateCodigoPendente(int id, int newId, String pendente){
		ContentValues values = new ContentValues();
		values.put("_id",newId);
		values.put("pendente_envio", pendente);
		try{
			// The update fails and is caught if newId already belongs to another row, because _id
			// must stay unique.
			long clientesAtualizados = db.update("CLIENTES", values, "_id = "+ String.valueOf(id), null);			
			if (clientesAtualizados > 0){
				return true;	
			}else{
				return false; 
			}
		}catch(Throwable ex){
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
			
		}
		
	}
	
	/**
	 * Returns true even when no row has this id, since the affected-row count is not checked.
	 */
	public boolean updateCampoPendenteEnvio(int idCliente, String pendente){
		ContentValues values = new ContentValues();
		values.put("pendente_envio", pendente);		
		try{
			db.update("CLIENTES", values, "_id = "+ String.valueOf(idCliente), null);			
			return true;		
		}catch(Throwable ex){
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
			
		}
		
	}
	
	/**
	 * Renumbers a row with no result or error handling, so a constraint failure on a taken
	 * newCodigo propagates to the caller.
	 */
	public void updateNewCodigo (int oldCodigo, int newCodigo){		
		ContentValues values = new ContentValues();
		values.put("_id",newCodigo);
		db.update("CLIENTES", values, "_id = "+ String.valueOf(oldCodigo), null);
	}
	
	/**
	 * Rewrites the editable fields of the row whose id matches cliente.getCodigo(), as given and
	 * without upper-casing. cpf, tab_preco, coordinates, dias_sem_comprar and the dates are not
	 * touched. It returns true whenever no exception is thrown, even if no row matched.
	 */
	public boolean update(Clientes cliente) {
		
		ContentValues values = new ContentValues();
		values.put("nome", cliente.getNome());
		values.put("endereco",cliente.getEndereco());
		values.put("bairro", cliente.getBairro());
		values.put("codcid", cliente.getCodCid());		
		values.put("nomecid", cliente.getCidade());
		values.put("cep", cliente.getCep());
		values.put("fone", cliente.getFone());
		values.put("contato", cliente.getContato());
		values.put("uf", cliente.getUf());
		values.put("end_pont_ref_entrega", cliente.getEnd_pont_ref_entrega());		
		values.put("numero", cliente.getNumero());
		values.put("devedor", cliente.getDevedor());
		values.put("observacao", cliente.getObservacao());
		values.put("fantasia", cliente.getNomeFantasia());
		values.put("rota", cliente.getRota());
		values.put("restricao_spc", cliente.getRestricao_spc());
		values.put("fpagto_boleto", cliente.getFpagto_boleto());
		values.put("fpagto_cheque", cliente.getFpagto_cheque());
		values.put("limite", cliente.getLimite());
		values.put("nomeFantasia", cliente.getNomeFantasia());
		values.put("telefone2", cliente.getTelefone2());
		values.put("celular2", cliente.getCelular2());
		values.put("celular", cliente.getCelular());
		values.put("responsavel", cliente.getResponsavel());
		values.put("refComercial", cliente.getRefComercial());
		values.put("refComercial2", cliente.getRefComercial2());
		values.put("vendedor", cliente.getVendedor());
		values.put("pendente_envio",cliente.getPendenteEnvio());		
		values.put("cnpj", cliente.getCnpj());		
		values.put("ie", cliente.getIe());		
		values.put("email", cliente.getEmail());
		values.put("complemento", cliente.getComplemento());
		
		// These flags can only be set to "S" here, and a false bean value leaves the stored column
		// as it was. updatePendenteConfirmacao is the way to change pendente_confirmacao to
		// another value.
		if (cliente.isDadosAtualizados()){
			values.put("DADOS_ATUALIZADOS", "S");
		}
		
		if (cliente.isPendenteConfirmacaoCadastro()){
			values.put("pendente_confirmacao", "S"); 
		}
		
		if (cliente.getVendaOnline() != null ){
			values.put("venda_online", cliente.getVendaOnline());
		}
		
		try{
			db.update("CLIENTES", values, "_id = "+ String.valueOf(cliente.getCodigo()), null);			
			return true;			
		}catch(Throwable ex){
			error = "Erro ao atualizar dados do cliente " + ex.getMessage();
			return false;
		}	
	}
	
	
	/**
	 * Lists every row whose pending-send flag is exactly 'S', with no ordering and no date fields
	 * mapped. A null flag does not match.
	 */
	public List<Clientes> getByPendentesEnvio(){
		StringBuilder sql = new StringBuilder();
		sql.append("Select _ID, NOME, ENDERECO, BAIRRO, CODCID,                                                               ");
		sql.append("NOMECID, CEP, FONE, CONTATO,                                                                              ");
		sql.append("CPF, CNPJ, IE, CELULAR ,                                                                                  ");
		sql.append("UF, NUMERO, DEVEDOR, OBSERVACAO, FANTASIA, ROTA, RESTRICAO_SPC, FPAGTO_BOLETO, FPAGTO_CHEQUE, LIMITE,     ");
		sql.append("nomefantasia, telefone2, celular2, responsavel, refcomercial, refcomercial2, vendedor, pendente_envio,    ");
		sql.append("email, tab_preco, complemento, venda_online, latitude, longitude, pendente_confirmacao                    ");
		sql.append("from CLIENTES where pendente_envio = 'S'                                                                  ");
		Cursor  cursor = db.rawQuery(sql.toString(), null);
		List<Clientes> lista = new ArrayList<Clientes>();
		while(cursor.moveToNext()){
			Clientes cliente =  new Clientes();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setNome(cursor.getString(1));
			cliente.setEndereco(cursor.getString(2));
			cliente.setBairro(cursor.getString(3));
			cliente.setCodCid(cursor.getInt(4));
			cliente.setCidade(cursor.getString(5));
			cliente.setCep(cursor.getString(6));
			cliente.setFone(cursor.getString(7));
			cliente.setContato(cursor.getString(8));
			cliente.setCpf(cursor.getString(9));
			cliente.setCnpj(cursor.getString(10));
			cliente.setIe(cursor.getString(11));
			cliente.setCelular(cursor.getString(12));
			cliente.setUf(cursor.getString(13));
			cliente.setNumero(cursor.getString(14));
			cliente.setDevedor(cursor.getString(15));
			cliente.setObservacao(cursor.getString(16));
			cliente.setFantasia(cursor.getString(17));
			cliente.setRota(cursor.getInt(18));
			cliente.setRestricao_spc(cursor.getString(19));
			cliente.setFpagto_boleto(cursor.getString(20));
			cliente.setFpagto_cheque(cursor.getString(21));
        	cliente.setLimite(cursor.getDouble(22));
        	cliente.setNomeFantasia(cursor.getString(23));
        	cliente.setTelefone2(cursor.getString(24));
        	cliente.setCelular2(cursor.getString(25));
        	cliente.setResponsavel(cursor.getString(26));
        	cliente.setRefComercial(cursor.getString(27));
        	cliente.setRefComercial2(cursor.getString(28));
        	cliente.setVendedor(cursor.getInt(29));
        	cliente.setPendenteEnvio(cursor.getString(30));
        	cliente.setEmail(cursor.getString(31));
        	
        	cliente.setTabPreco(cursor.getInt(cursor.getColumnIndex("TAB_PRECO")));
			cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
        	cliente.setVendaOnline(cursor.getString(34));
        	cliente.setLatitude(cursor.getString(35));
        	cliente.setLongitude(cursor.getString(36));
        	// pendente_confirmacao is the last selected column, and only "S" maps to true.
        	cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(37)));
        	
        	lista.add(cliente);
			
		}
		cursor.close();
		
		return lista;		
	}
	
	/**
	 * Lists customers for the search screen, limited to the configured vendor and team unless the
	 * configured user may import all customers, and optionally filtered by a name substring. The
	 * sort follows the search default: "R" sorts by nome, anything else by fantasia. The vendor
	 * comes from the general configuration, not from idVendedor.
	 */
	public List<Cliente> getByVendedor(int idVendedor, String nomeCliente){
		StringBuilder sql = new StringBuilder();
		ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto, db);
		VendEquipeDAO vendEquipeDAO = new VendEquipeDAO(contexto, db);
		
		ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
		UsuarioDAO usuarioDAO = new UsuarioDAO(contexto, db);
		// The user record for the configured vendor decides the scope, so the configuration must
		// have a vendor that UsuarioDAO can load.
		Usuario u = usuarioDAO.getById(configGeralBean.getVendedor());
		
		// fantasia is aliased as nome and read at position 1 into setFantasia, while the real nome
		// comes back as razao at position 8 into setNome.
		sql.append("select _id, fantasia as nome, nomecid as nomecid, restricao_spc as restricao_spc,   ");
		sql.append("fpagto_boleto as fpagto_boleto, fpagto_cheque as fpagto_cheque, devedor as devedor, ");
		sql.append("pendente_envio, nome as razao, uf, dias_sem_comprar, limite, latitude, longitude,   ");
		sql.append("DT_PROX_UPDATE_CLIENTE, DT_CADASTRO, DADOS_ATUALIZADOS, pendente_confirmacao        ");
		sql.append("from clientes where _id is not null                                                 ");
		
		if (!"S".equals(u.getIMPORT_TODOS_CLIENTES())){
			List<VendEquipe> vendedoresEquipes = vendEquipeDAO.getLista();
			// With team members, the filter lists each team vendor plus the configured vendor.
			// Example: team vendors 3 and 5 and configured vendor 7 give "vendedor in (3, 5, 7)".
			if (!vendedoresEquipes.isEmpty()){
				String in =""; 
				for (VendEquipe v : vendedoresEquipes){
					 in += v.getIdVendedor() + ", "; 
				}
				
				in += String.valueOf(configGeralDAO.getGeralBean().getVendedor());				
				sql.append("and vendedor in ("+ in +") ");
			}else{			
				// Without a team, the list is limited to the configured vendor only when this
				// second import flag is also not "S".
				if (!"S".equals(u.getImport_todos_clientes())){
					sql.append("and vendedor = "+ String.valueOf(configGeralDAO.getGeralBean().getVendedor()) + " " );					
				}
			}
		}		
		String[] args = null;
		// An empty name skips the filter and leaves args null, which rawQuery accepts when there
		// are no placeholders.
		if (!"".equals(nomeCliente)){
			sql.append(" and nome like ?");
			args = new String[]{"%" + nomeCliente + "%"};
		}
		
		if ("R".equals(configGeralBean.getPadraoPesquisaClientes())){
			sql.append("order by nome");
		}else{
			sql.append("order by fantasia");		
		}
		Cursor cursor = db.rawQuery(sql.toString(), args);
		List<Cliente> lista = new ArrayList<Cliente>();
			
		while(cursor.moveToNext()){
			Cliente cliente = new  Cliente();
			cliente.setCodigo(cursor.getInt(0));
			cliente.setFantasia(cursor.getString(1));
			cliente.setCidade(cursor.getString(2));
			cliente.setRestricao_spc(cursor.getString(3));
			cliente.setFpagto_boleto(cursor.getString(4));
			cliente.setFpagto_cheque(cursor.getString(5));
			cliente.setDevedor(cursor.getString(6));
			cliente.setPendenteEnvio(cursor.getString(7));
			cliente.setNome(cursor.getString(8));
			cliente.setUf(cursor.getString(9));
			cliente.setDiasSemComprar(cursor.getInt(10));
			// LIMITE is read with getFloat here, while the other mappers use getDouble.
			cliente.setLimite(cursor.getFloat(11));
			cliente.setLatitude(cursor.getString(12));
			cliente.setLongitude(cursor.getString(13));
			if (!"".equals(cursor.getString(14)) && cursor.getString(14) != null){
				cliente.setDtProxUpdateCliente(Util.strToDate(cursor.getString(14))); 
			}
			
			if (!"".equals(cursor.getString(15)) && cursor.getString(15) != null){
				cliente.setDtCadastro(Util.strToDate(cursor.getString(15))); 
			}
						
			cliente.setDadosAtualizados("S".equals(cursor.getString(16)));
			cliente.setPendenteConfirmacaoCadastro("S".equals(cursor.getString(17)));
			
			lista.add(cliente);
		}
		
		cursor.close();		
	
		return lista;
	}
	
	/**
	 * Builds the same vendor-scoped customer set as the other getByVendedor, without a name
	 * filter, as code and display-name pairs. The display name is the same column as the sort key.
	 */
	public List<ClienteResumido> getByVendedor(int idVendedor){
		StringBuilder sql = new StringBuilder();
		ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(contexto, db);
		VendEquipeDAO vendEquipeDAO = new VendEquipeDAO(contexto, db);
		
		ConfigGeralBean configGeralBean = configGeralDAO.getGeralBean();
		UsuarioDAO usuarioDAO = new UsuarioDAO(contexto, db);
		Usuario u = usuarioDAO.getById(configGeralBean.getVendedor());
		
		sql.append("select _id, fantasia, nome from clientes where _id is not null ");
		
		if (!"S".equals(u.getIMPORT_TODOS_CLIENTES())){
			List<VendEquipe> vendedoresEquipes = vendEquipeDAO.getLista();
			if (!vendedoresEquipes.isEmpty()){
				String in =""; 
				for (VendEquipe v : vendedoresEquipes){
					 in += v.getIdVendedor() + ", "; 
				}
				
				in += String.valueOf(configGeralDAO.getGeralBean().getVendedor());				
				sql.append("and vendedor in ("+ in +") ");
			}else{			
				if (!"S".equals(u.getImport_todos_clientes())){
					sql.append("and vendedor = "+ String.valueOf(configGeralDAO.getGeralBean().getVendedor()) + " " );					
				}
			}
		}		
		
		
		if ("R".equals(configGeralBean.getPadraoPesquisaClientes())){
			sql.append("order by nome");
		}else{
			sql.append("order by fantasia");		
		}
		
		
		
		Cursor cursor = db.rawQuery(sql.toString(), null);
		List<ClienteResumido> lista = new ArrayList<ClienteResumido>();
			
		while(cursor.moveToNext()){
			ClienteResumido clienteResumido = new  ClienteResumido();
			clienteResumido.setCodigo(cursor.getInt(0));
			// "R" shows nome, which matches the order-by-nome branch above, and any other value
			// shows fantasia. Both are trimmed.
			if ("R".equals(configGeralBean.getPadraoPesquisaClientes())){
				clienteResumido.setNome(cursor.getString(2).trim());
			}else{
				clienteResumido.setNome(cursor.getString(1).trim());
			}			
			lista.add(clienteResumido);
		}
		cursor.close();
		
		
		
		return lista;
	}
	
	
	/**
	 * Returns one more than the largest id. On an empty table max is NULL, which getInt reads as
	 * 0, so the result is 1. With 41 as the maximum, it returns 42.
	 */
	public int getMaxId(){
		Cursor dados = db.rawQuery("Select max(_id) as id from clientes ", null);
		int id = 0;
		if (dados.moveToFirst()){
			id = dados.getInt(0);
		}
		dados.close();
		id++;
		return id;
	}
	/**
	 * Returns the next free negative id, one below the current minimum. With -3 as the lowest, it
	 * gives -4. With no negative ids the aggregate row holds NULL, getInt reads it as 0, and the
	 * result is -1.
	 */
	public int getMaxCodNegativo(){
		Cursor dados = db.rawQuery("Select min(_id) as id from clientes where _id < 0 ", null);		
		if (dados.moveToFirst()){		 
			int id = dados.getInt(0)-1;
			dados.close();
			return id;
		}else{
			dados.close();
			return -1; 
		}
	}
	
	/**
	 * True when the pedido table has at least one row whose cliente column equals this code.
	 */
	public boolean existePedidoCliente(int codCli){
		boolean retorno = false;
		Cursor dados = db.rawQuery("select count(_id) as id from pedido where cliente = " + String.valueOf(codCli) , null);
		if (dados.moveToFirst()){
			retorno = dados.getInt(0) > 0;
		}
		dados.close();
		return retorno;
	}
	
	/**
	 * Returns the message from the last failed insert or update, or null if none has failed on
	 * this instance.
	 */
	public String getError()
	{			
		return this.error;
	}
	
	
	public int getByCpfCnpj(String cpfCnpj) {
		return 0;
	}
	
	/**
	 * Writes any value to pendente_confirmacao, so unlike update it can also clear the flag. A
	 * missing id changes nothing.
	 */
	public void updatePendenteConfirmacao(int cliente, String pendenteConfirmacao){
		ContentValues values = new ContentValues();
		values.put("pendente_confirmacao", pendenteConfirmacao);		
		db.update("CLIENTES", values, "_id = "+ String.valueOf(cliente), null);
	}
}
