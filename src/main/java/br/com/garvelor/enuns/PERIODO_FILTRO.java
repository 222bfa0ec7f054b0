/*
 * Period filter options with single-letter codes; HOJE's code is lowercase, the rest uppercase.
 */
package br.com.garvelor.enuns;

public enum PERIODO_FILTRO {
    HOJE("h"), SEMANA("S"), MES("M"), OUTRO("O");

    private String descricao;

    PERIODO_FILTRO(String descricao){
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
