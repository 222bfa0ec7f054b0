/*
 * Mutable holder of one client's id, name and city, with a list of RelSazonalidadeItemAux entries,
 * reached only through getters and setters. Nothing is checked or given a default, so items stays
 * null until setItems runs, and getItems returns the same list that was passed in.
 */
package br.com.garvelor.util;

import java.util.List;

public class RelSazonalidadeAux {

    private int idCliente;
    private String nomeCliente;
    private String cidade;
    private List<RelSazonalidadeItemAux> items;

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public List<RelSazonalidadeItemAux> getItems() {
        return items;
    }

    public void setItems(List<RelSazonalidadeItemAux> items) {
        this.items = items;
    }
}
