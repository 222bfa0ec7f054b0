/*
 * Pairs an int day with the double amount sold on it, set only through plain accessors; the empty
 * constructor leaves both at zero.
 */
package br.com.garvelor.bean;

public class VendaEquipeDiaria {
    private int dia;
    private double valorVendido;

    public VendaEquipeDiaria() {

    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public double getValorVendido() {
        return valorVendido;
    }

    public void setValorVendido(double valorVendido) {
        this.valorVendido = valorVendido;
    }
}
