/*
 * Serializable record with id, descricao and selecionada, which is a String rather than a boolean,
 * so which values mean selected is left to the callers that set it.
 */
package br.com.garvelor.cadastros;

import java.io.Serializable;

public class Cor implements Serializable {

    private int id;
    private String descricao;
    private String selecionada;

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

    public String getSelecionada() {
        return selecionada;
    }

    public void setSelecionada(String selecionada) {
        this.selecionada = selecionada;
    }
}
