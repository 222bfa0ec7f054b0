/*
 * Groups a quantity, a float sale price and a sale-unit string for one product entry. The fields
 * start at 0, 0.0 and null and are only stored and returned.
 */
package br.com.garvelor.bean;

public class ProdDescProgAux {

    private int qtd;
    private float precoVenda;
    private String unidVenda;

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public float getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(float precoVenda) {
        this.precoVenda = precoVenda;
    }

    public String getUnidVenda() {
        return unidVenda;
    }

    public void setUnidVenda(String unidVenda) {
        this.unidVenda = unidVenda;
    }
}
