/*
 * Holds codProd, descricao, valorVendido and classificacao with getters and setters; nothing here
 * derives or checks classificacao from the value.
 */
package br.com.garvelor.bean;

public class CurvaABCProdutos {

    private int codProd;
    private String descricao;
    /**
     * A double, 0.0 until set.
     */
    private double valorVendido;
    /**
     * classificacao is a free String, null until set.
     */
    private String classificacao;

    public int getCodProd() {
        return codProd;
    }

    public void setCodProd(int codProd) {
        this.codProd = codProd;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getValorVendido() {
        return valorVendido;
    }

    public void setValorVendido(double valorVendido) {
        this.valorVendido = valorVendido;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(String classificacao) {
        this.classificacao = classificacao;
    }
}
