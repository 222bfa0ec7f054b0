/*
 * Holds id, idProduto, qtd and precoVenda with plain accessors; no rule linking qtd to precoVenda
 * lives here.
 */
package br.com.garvelor.bean;

public class DescontoProgressivoBean {

    private int id;
    private int idProduto;
    private int qtd;
    /**
     * precoVenda is a float, holding about seven significant digits.
     */
    private float precoVenda;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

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
}
