/*
 * Keeps one customer record in memory and writes it as a row of table CLIENTES, using the database
 * handle given to the constructor. Callers fill the fields through setters and then call insert;
 * each getter returns what was last set. In insert, Codigo and Codcid go straight into the SQL
 * text, and the thirteen text values are bound as parameters in column order. The result is true
 * when the row was written and false when the platform reported an SQL error.
 */
package cadastros;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Clientes {

	private SQLiteDatabase db;
	
	/**
	 * Every field starts at zero or an empty string, so insert can trim the values of a fresh
	 * object. Setting a trimmed text field to null makes insert throw NullPointerException before
	 * any SQL runs, and that exception is not caught.
	 */
	private int Codigo = 0;
	private int Codcid = 0;
	private String Nome = "";
	private String Endereco = "";
	private String Bairro = "";
	private int Vendedor = 0;
	private String Cep = "";
	private String Fone = "";
	private String Contato = "";
	private String Devedor = "";
	private String Cpf = "";
	private String Cnpj = "";
	private String Ie = "";
	private double Desconto = 0.00;
	private double Limite = 0.00;
	private String Observacao = "";
	private String Cidade = "";
	private String Uf = "";
	private String Fantasia = "";
	private String Ativo = "";
	private String Celular = "";
	private String Numero = "";
	
	
	public Clientes(SQLiteDatabase db) {
		super();
		this.db = db;
	}


	public int getCodigo() {
		return Codigo;
	}


	public void setCodigo(int codigo) {
		Codigo = codigo;
	}


	public int getCodCid() {
		return Codcid;
	}


	public void setCodCid(int codcid) {
		Codcid = codcid;
	}


	public String getNome() {
		return Nome;
	}


	public void setNome(String nome) {
		Nome = nome;
	}


	public String getEndereco() {
		return Endereco;
	}


	public void setEndereco(String endereco) {
		Endereco = endereco;
	}


	public String getBairro() {
		return Bairro;
	}


	public void setBairro(String bairro) {
		Bairro = bairro;
	}


	public int getVendedor() {
		return Vendedor;
	}


	public void setVendedor(int vendedor) {
		Vendedor = vendedor;
	}


	public String getCep() {
		return Cep;
	}


	public void setCep(String cep) {
		Cep = cep;
	}


	public String getFone() {
		return Fone;
	}


	public void setFone(String fone) {
		Fone = fone;
	}


	public String getContato() {
		return Contato;
	}


	public void setContato(String contato) {
		Contato = contato;
	}


	public String getDevedor() {
		return Devedor;
	}


	public void setDevedor(String devedor) {
		Devedor = devedor;
	}


	public String getCpf() {
		return Cpf;
	}


	public void setCpf(String cpf) {
		Cpf = cpf;
	}


	public String getCnpj() {
		return Cnpj;
	}


	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}


	public String getIe() {
		return Ie;
	}


	public void setIe(String ie) {
		Ie = ie;
	}


	public double getDesconto() {
		return Desconto;
	}


	public void setDesconto(double desconto) {
		Desconto = desconto;
	}


	public double getLimite() {
		return Limite;
	}


	public void setLimite(double limite) {
		Limite = limite;
	}


	public String getObservacao() {
		return Observacao;
	}


	public void setObservacao(String observacao) {
		Observacao = observacao;
	}


	public String getCidade() {
		return Cidade;
	}


	public void setCidade(String cidade) {
		Cidade = cidade;
	}


	public String getUf() {
		return Uf;
	}


	public void setUf(String uf) {
		Uf = uf;
	}


	public String getFantasia() {
		return Fantasia;
	}


	public void setFantasia(String fantasia) {
		Fantasia = fantasia;
	}


	public String getAtivo() {
		return Ativo;
	}


	public void setAtivo(String ativo) {
		Ativo = ativo;
	}


	public String getCelular() {
		return Celular;
	}


	public void setCelular(String celular) {
		Celular = celular;
	}


	public String getNumero() {
		return Numero;
	}


	public void setNumero(String numero) {
		Numero = numero;
	}
	
	
	/**
	 * Writes this record as one row and returns true when it was written. A SQLException is logged
	 * and false is returned.
	 */
	public boolean insert()
	   {
	   	// Builds an INSERT for 15 columns. Codigo and Codcid are spliced in as number text, and
	   	// the 13 question marks are filled from args in the same order as the column list.
	   	StringBuilder SQL = new StringBuilder();
	   	   	
	   	SQL.append("insert into CLIENTES(  " );
	   	SQL.append("_id,NOME, ENDERECO, BAIRRO, CODCID," );
	   	// NOMECID receives the Cidade field, the first value in the second group of placeholders.
	   	SQL.append("NOMECID, CEP, FONE, CONTATO," );
	   	SQL.append("CPF, CNPJ, IE, CELULAR ," );
	   	SQL.append("UF,NUMERO )" );
	   	SQL.append("values(" ) ;
	   	// With Codigo 15 and Codcid 3 this appends "15,?,?,?,3,", so the three marks take Nome,
	   	// Endereco and Bairro.
	   	SQL.append(String.valueOf(Codigo) + ",?,?,?,"  
	   			+ String.valueOf(Codcid) + "," );
            // These six marks take Cidade, Cep, Fone, Contato, Cpf and Cnpj. The next four take
            // Ie, Celular, Uf and Numero, and Numero is the only text value passed without trim.
            SQL.append("?,?,?,?,?,?," );
            SQL.append("?,?,?,?") ;  
	   	SQL.append(")");
	   	
	   	// text values are bound as parameters so quotes in them cannot break the statement
	   	Object[] args = new Object[] {
	   			Nome.trim(), Endereco.trim(), Bairro.trim(),
	   			Cidade.trim(), Cep.trim(), Fone.trim(), Contato.trim(), Cpf.trim(), Cnpj.trim(),
	   			Ie.trim(), Celular.trim(), Uf.trim(), Numero };
	   	
	   	// Only SQLException is caught, which on the platform includes SQLite errors such as a
	   	// unique-key failure on a repeated _id. Other exceptions still propagate to the caller.
	   	try 
	   	{
	   		db.execSQL(SQL.toString(), args);
       	}		
		catch (SQLException e) 
		{
			Log.e("ERRO","erro ao Inserir Cliente: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		return true;
	   }
	
	
	
}
