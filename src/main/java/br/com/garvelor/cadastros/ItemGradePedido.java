/*
 * Serializable line identified by idPedido and nItem, with produto as an id while cor and tamanho
 * hold full Cor and Tamanho objects, plus qtde, valorUnitario and valorTotal amounts.
 */
package br.com.garvelor.cadastros;

import java.io.Serializable;

public class ItemGradePedido implements Serializable {

    private int idPedido;
    private int nItem;
    private int produto;
    /**
     * Cor and Tamanho are themselves Serializable, so serializing this line writes them along with
     * it; both start null until set.
     */
    private Cor cor;
    private Tamanho tamanho;
    private int qtde;
    private double valorUnitario;
    /**
     * valorTotal is stored as given, not computed: with qtde 4 and valorUnitario 10.0 it reads
     * 40.0 only if the caller sets it so.
     */
    private double valorTotal;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    /**
     * The accessor names keep the lowercase n after get and set, matching the field nItem.
     */
    public int getnItem() {
        return nItem;
    }

    public void setnItem(int nItem) {
        this.nItem = nItem;
    }

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public Cor getCor() {
        return cor;
    }

    public void setCor(Cor cor) {
        this.cor = cor;
    }

    public Tamanho getTamanho() {
        return tamanho;
    }

    public void setTamanho(Tamanho tamanho) {
        this.tamanho = tamanho;
    }

    public int getQtde() {
        return qtde;
    }

    public void setQtde(int qtde) {
        this.qtde = qtde;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }
}
