/*
 * Two choices, each paired with a one-letter code that getValue returns.
 */
package br.com.garvelor.enuns;

public enum FaltaDev {
    FALTA("F"),DEVOLUCAO("D");

    private String value;

    FaltaDev(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
