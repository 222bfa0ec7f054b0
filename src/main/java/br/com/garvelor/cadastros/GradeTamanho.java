/*
 * Holds one combination of produto, cor and tamanho ids with its own estoque and preco.
 */
package br.com.garvelor.cadastros;

public class GradeTamanho {

    private int produto;
    private int cor;
    private int tamanho;
    /**
     * estoque is an int, so only whole units are kept, and each combination carries its own preco
     * instead of sharing one price per produto.
     */
    private int estoque;
    private double preco;

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public int getCor() {
        return cor;
    }

    public void setCor(int cor) {
        this.cor = cor;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public int getEstoque() {
        return estoque;
    }

    public void setEstoque(int estoque) {
        this.estoque = estoque;
    }

    public double getPreco() {
        return preco;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }
}
