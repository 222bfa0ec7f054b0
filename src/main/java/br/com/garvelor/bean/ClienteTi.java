/*
 * Carries three values, idWeb, razao and dbName, with plain accessors and a brace-delimited
 * toString meant for log lines.
 */
package br.com.garvelor.bean;

public class ClienteTi {

    private int idWeb;
    private String razao;
    private String dbName;

    public int getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(int idWeb) {
        this.idWeb = idWeb;
    }

    public String getRazao() {
        return razao;
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    @Override
    public String toString() {
        // The builder holds no SQL despite its variable name; for idWeb 5 the output looks like
        // {idWeb: 5, razao: X, dbName: Y}, with null strings printed as null.
        StringBuilder sql = new StringBuilder();
        sql.append("{");
        sql.append("idWeb: ").append(idWeb).append(", ");
        sql.append("razao: ").append(razao).append(", ");
        sql.append("dbName: ").append(dbName);
        sql.append("}");
        return sql.toString();
    }
}
