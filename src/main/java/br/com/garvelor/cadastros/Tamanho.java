/*
 * Serializable record with id, descricao, an int ordenar and a String selecionado, all behind
 * plain getters and setters.
 */
package br.com.garvelor.cadastros;

import java.io.Serializable;

public class Tamanho implements Serializable {

    private int id;
    private String descricao;
    /**
     * ordenar is a separate int, so an order based on it can differ from id or descricao order;
     * nothing here sorts by it.
     */
    private int ordenar;
    /**
     * selecionado is a String, so which values mean selected is left to callers.
     */
    private String selecionado;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getOrdenar() {
        return ordenar;
    }

    public void setOrdenar(int ordenar) {
        this.ordenar = ordenar;
    }

    public String getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }
}
