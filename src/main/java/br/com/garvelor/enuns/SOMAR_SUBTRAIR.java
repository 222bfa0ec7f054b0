/*
 * Add or subtract flag: SOMAR maps to 0 and DIMINUIR to 1.
 */
package br.com.garvelor.enuns;

public enum SOMAR_SUBTRAIR {
    SOMAR(0), DIMINUIR (1);

    private int value;

    SOMAR_SUBTRAIR(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
