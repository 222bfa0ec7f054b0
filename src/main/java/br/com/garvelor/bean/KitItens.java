/*
 * Describes one kit line: its nitem position, the Produtos it refers to, the owning codigoKit, a
 * precoVenda and a qtde.
 */
package br.com.garvelor.bean;

import br.com.garvelor.cadastros.Produtos;

public class KitItens {

    private int id;
    private int nitem;
    /**
     * produto is created eagerly and has no setter, so getProduto never returns null and callers
     * fill the returned Produtos in place.
     */
    private Produtos produto = new Produtos();
    private int codigoKit;
    private double precoVenda;
    private double qtde;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNitem() {
        return nitem;
    }

    public void setNitem(int nitem) {
        this.nitem = nitem;
    }

    public Produtos getProduto() {
        return produto;
    }

    public int getCodigoKit() {
        return codigoKit;
    }

    public void setCodigoKit(int codigoKit) {
        this.codigoKit = codigoKit;
    }

    /**
     * precoVenda has a getter but no setter, so it reads 0.0 unless set by reflection.
     */
    public double getPrecoVenda() {
        return precoVenda;
    }

    public double getQtde() {
        return qtde;
    }

    public void setQtde(double qtde) {
        this.qtde = qtde;
    }
}
