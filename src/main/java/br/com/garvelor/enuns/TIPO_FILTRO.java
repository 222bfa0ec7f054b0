/*
 * Filter choices HOJE, SEMANA, MES, ANO and OUTRO, each mapped to its initial letter by getValue.
 */
package br.com.garvelor.enuns;

public enum  TIPO_FILTRO {
    HOJE("H"), SEMANA("S"), MES("M"), ANO("A"), OUTRO("O");

    private String value;

    TIPO_FILTRO(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
