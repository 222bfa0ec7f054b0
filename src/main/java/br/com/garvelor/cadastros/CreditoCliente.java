/*
 * Holds an id, a cliente number and a double valorCredito; id has a setter but no getter, while
 * the other two can be read and set.
 */
package br.com.garvelor.cadastros;

public class CreditoCliente {

    private int id;
    private int cliente;
    private double valorCredito;

    public void setId(int id) {
        this.id = id;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public double getValorCredito() {
        return valorCredito;
    }

    public void setValorCredito(double valorCredito) {
        this.valorCredito = valorCredito;
    }
}
