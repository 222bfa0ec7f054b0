/*
 * Serializable holder of an int ndup, a String vencto and a double valor; it does no parsing or
 * checking, so vencto keeps whatever text the caller set.
 */
package br.com.garvelor.objetos;

import java.io.Serializable;

public class ParcelasPedido implements Serializable {

    private int ndup;
    private String vencto;
    private double valor;

    public int getNdup() {
        return ndup;
    }

    public void setNdup(int ndup) {
        this.ndup = ndup;
    }

    public String getVencto() {
        return vencto;
    }

    public void setVencto(String vencto) {
        this.vencto = vencto;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
