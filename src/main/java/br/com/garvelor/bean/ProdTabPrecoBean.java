/*
 * Links a price table id and a product id to a percentage, a value, a percentage-type string and a
 * description. Fields of one type share a declaration line.
 */
package br.com.garvelor.bean;

public class ProdTabPrecoBean {

    private int id_tabela, id_produto;
    /**
     * Both start at 0.0. Nothing in this class applies percentual to valor or reads
     * tipo_percentual to choose between them.
     */
    private double percentual, valor;
    private String tipo_percentual, descricao;

    public int getId_tabela() {
        return id_tabela;
    }

    public void setId_tabela(int id_tabela) {
        this.id_tabela = id_tabela;
    }

    public int getId_produto() {
        return id_produto;
    }

    public void setId_produto(int id_produto) {
        this.id_produto = id_produto;
    }

    public double getPercentual() {
        return percentual;
    }

    public void setPercentual(double percentual) {
        this.percentual = percentual;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public String getTipo_percentual() {
        return tipo_percentual;
    }

    public void setTipo_percentual(String tipo_percentual) {
        this.tipo_percentual = tipo_percentual;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
