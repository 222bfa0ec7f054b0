/*
 * Groups a kit header, made of id, descricao, codigoKit, referencia, precoVenda and estoque, with
 * a list of KitItens lines, all behind plain getters and setters.
 */
package br.com.garvelor.bean;

import java.util.List;

public class Kit {

    private int id;
    private String descricao;
    private int codigoKit;
    private String referencia;
    /**
     * precoVenda is stored on its own; nothing here sums the prices of the KitItens into it.
     */
    private double precoVenda;
    /**
     * estoque is a double, so fractional stock values are kept as given.
     */
    private double estoque;
    /**
     * itens starts as null, so callers must check it or call setItens first; setItens keeps the
     * caller's list itself, so later changes to that list show through getItens.
     */
    private List<KitItens> itens;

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

    public int getCodigoKit() {
        return codigoKit;
    }

    public void setCodigoKit(int codigoKit) {
        this.codigoKit = codigoKit;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public double getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
    }

    public double getEstoque() {
        return estoque;
    }

    public void setEstoque(double estoque) {
        this.estoque = estoque;
    }

    public List<KitItens> getItens() {
        return itens;
    }

    public void setItens(List<KitItens> itens) {
        this.itens = itens;
    }
}
