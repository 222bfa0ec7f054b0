/*
 * Read-only pair of idCliente and valor; with no setters here, both start at 0.
 */
package br.com.garvelor.bean;

public class Devolucao {

    private int idCliente;
    private double valor;

    public int getIdCliente() {
        return idCliente;
    }

    public double getValor() {
        return valor;
    }
}
