/*
 * Ties an id and descricao to a list of ProdDescProgAux detail entries.
 */
package br.com.garvelor.bean;

import java.util.List;

public class ProdDescontoProgressivo {

    private int id;
    private String descricao;
    /**
     * detalhe starts null, and setDetalhe keeps the caller's list itself, so later changes to it
     * show through getDetalhe.
     */
    private List<ProdDescProgAux> detalhe;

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

    public List<ProdDescProgAux> getDetalhe() {
        return detalhe;
    }

    public void setDetalhe(List<ProdDescProgAux> detalhe) {
        this.detalhe = detalhe;
    }
}
