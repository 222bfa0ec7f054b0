/*
 * Holds one user record and can insert it into the usuario table of the SQLite database given to
 * its constructor. insert joins the id and six text fields into one INSERT statement, and passes
 * each text value through escapar first. Only an object built with the database constructor can
 * insert, because the no-argument constructor leaves db null and only sets permitirAcrescimo to an
 * empty string. Uppercase copies of three flags are stored apart from the lowercase fields, and
 * neither insert nor toString reads them.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

public class Usuario {

    /**
     * Only the one-argument constructor sets this, so calling insert on an object made with
     * Usuario() throws NullPointerException at execSQL.
     */
    private SQLiteDatabase db;

    private int id;
    /**
     * nome and senha start as empty strings, but insert calls trim and toString on them, so
     * setting either to null makes insert throw NullPointerException.
     */
    private String nome = "";
    private String senha = "";
    private String altera_preco = "";
    private String import_todos_clientes = "";
    private String bloqueado = "";

    /**
     * ALTERA_PRECO, BLOQUEADO and IMPORT_TODOS_CLIENTES are distinct from the lowercase fields
     * with similar names, and setting one never updates the other.
     */
    private String ALTERA_PRECO = "";
    private String BLOQUEADO = "";
    private String IMPORT_TODOS_CLIENTES;
    private String email;

    /**
     * This is null after the database constructor and empty after the no-argument one, so an
     * insert from a database-built object writes the text null into permitir_acrescimo.
     */
    private String permitirAcrescimo;
    private String cpf;    
    private int nivel;
    private String vendaOnline;

    public String getImport_todos_clientes() {
        return import_todos_clientes;
    }

    public void setImport_todos_clientes(String import_todos_clientes) {
        this.import_todos_clientes = import_todos_clientes;
    }

    public Usuario(SQLiteDatabase db) {
        this.db = db;
    }

    public Usuario() {
        permitirAcrescimo = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * The order of values must match the column list in the execSQL call. email, cpf, nivel and
     * vendaOnline are not written.
     */
    public void insert() {
        String camposValues = "";
        // The id is written unquoted as a number, and every later value is single-quoted text.
        camposValues += String.valueOf(getId());
        camposValues += ",'" + escapar(getNome().trim()) + "'";
        camposValues += ",'" + escapar(getSenha().toString()) + "'";
        camposValues += ", '" + escapar(getAltera_preco()) + "'";
        camposValues += ", '" + escapar(getImport_todos_clientes()) + "'";
        camposValues += ", '" + escapar(getBloqueado()) + "'";
        camposValues += ", '" + escapar(getPermitirAcrescimo()) + "'";
        // This closes the parenthesis opened by "values(" in the statement below. For id 3, nome "
        // Loja ", senha x, empty flags and a null permitirAcrescimo, the statement ends
        // "values(3,'Loja','x', '', '', '', 'null' )".
        camposValues += " )";
        db.execSQL("insert into usuario(_id, nome, senha, altera_preco, import_todos_clientes, bloqueado, permitir_acrescimo) values(" + camposValues);
    }

    // doubles single quotes so a value cannot close the SQL literal
    private static String escapar(String valor) {
        // String.valueOf turns a null argument into the four-letter text null, and it's becomes
        // it''s.
        return String.valueOf(valor).replace("'", "''");
    }

    public String getAltera_preco() {
        return altera_preco;
    }

    public void setAltera_preco(String altera_preco) {
        this.altera_preco = altera_preco;
    }

    public String getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(String bloqueado) {
        this.bloqueado = bloqueado;
    }

    public String getALTERA_PRECO() {
        return ALTERA_PRECO;
    }

    public void setALTERA_PRECO(String aLTERA_PRECO) {
        ALTERA_PRECO = aLTERA_PRECO;
    }

    public String getIMPORT_TODOS_CLIENTES() {
        return IMPORT_TODOS_CLIENTES;
    }

    public void setIMPORT_TODOS_CLIENTES(String iMPORT_TODOS_CLIENTES) {
        IMPORT_TODOS_CLIENTES = iMPORT_TODOS_CLIENTES;
    }

    public String getBLOQUEADO() {
        return BLOQUEADO;
    }

    public void setBLOQUEADO(String bLOQUEADO) {
        BLOQUEADO = bLOQUEADO;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPermitirAcrescimo() {
        return permitirAcrescimo;
    }

    public void setPermitirAcrescimo(String permitirAcrescimo) {
        this.permitirAcrescimo = permitirAcrescimo;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }    

    @Override
    public String toString() {
        return "NOME ["+nome+
                "]SENHA ["+senha+
                "]ALTERA_PRECO ["+altera_preco+
                "]IMPORT_TODOS_CLIENTES ["+import_todos_clientes+
                "]BLOQUEADO ["+bloqueado+
                "]EMAIL ["+email+
                "]PERMITIR_ACRESCIMO ["+permitirAcrescimo+
                "]CPF ["+cpf+
                "]VENDA_ONLINE ["+vendaOnline+
                "]";
    }

    /**
     * Returns N when vendaOnline was never set or was set to null, while toString reads the field
     * directly and prints null in that case.
     */
    public String getVendaOnline() {
        if (vendaOnline==null) {
            return "N";
        }
        return vendaOnline;
    }

    public void setVendaOnline(String vendaOnline) {
        this.vendaOnline = vendaOnline;
    }

    public int getNivel() {
        return nivel;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }
    

}
