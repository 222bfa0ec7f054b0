/*
 * Wraps a single idPedido int with a plain getter and setter.
 */
package br.com.garvelor.bean;

public class PedRecompraNaoMostrar {

    private int idPedido;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }
}
