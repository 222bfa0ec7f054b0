/*
 * Holds an id, a description, a percentage with a String saying its kind, and a minimum piece
 * count; nothing here applies the percentage or checks the text of tipoPercentual.
 */
package br.com.garvelor.objetos;

public class TabelaPrecoBean {

    private int id;
    private String descricao;
    private double percentual;
    private String tipoPercentual;
    /**
     * qtdMinPecas stays 0 when it is never set.
     */
    private int qtdMinPecas;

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

    public double getPercentual() {
        return percentual;
    }

    public void setPercentual(double percentual) {
        this.percentual = percentual;
    }

    public String getTipoPercentual() {
        return tipoPercentual;
    }

    public void setTipoPercentual(String tipoPercentual) {
        this.tipoPercentual = tipoPercentual;
    }

    public int getQtdMinPecas() {
        return qtdMinPecas;
    }

    public void setQtdMinPecas(int qtdMinPecas) {
        this.qtdMinPecas = qtdMinPecas;
    }
}
