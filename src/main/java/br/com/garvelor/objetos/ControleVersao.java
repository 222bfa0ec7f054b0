/*
 * Holds an id, a descricao that can be set but not read, and a list of DetalheVersao entries.
 */
package br.com.garvelor.objetos;

import java.util.ArrayList;
import java.util.List;

public class ControleVersao {

    private int id;
    private String descricao;
    /**
     * The list is created eagerly and has no setter, so getListaAtualizacoes never returns null
     * and callers add entries to it in place.
     */
    private List<DetalheVersao> listaAtualizacoes = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<DetalheVersao> getListaAtualizacoes() {
        return listaAtualizacoes;
    }
}
