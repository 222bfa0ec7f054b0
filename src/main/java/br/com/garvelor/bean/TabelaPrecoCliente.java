/*
 * Pairs idCliente with idTabela under its own id, and also carries nomeCliente and nomeTabela as
 * text, all through plain getters and setters.
 */
package br.com.garvelor.bean;

public class TabelaPrecoCliente {

    private int id;
    private int idCliente;
    private int idTabela;
    /**
     * The names are kept apart from the ids, and nothing here checks that nomeCliente or
     * nomeTabela still match idCliente or idTabela after either is changed.
     */
    private String nomeCliente;
    private String nomeTabela;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdTabela() {
        return idTabela;
    }

    public void setIdTabela(int idTabela) {
        this.idTabela = idTabela;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getNomeTabela() {
        return nomeTabela;
    }

    public void setNomeTabela(String nomeTabela) {
        this.nomeTabela = nomeTabela;
    }
}
