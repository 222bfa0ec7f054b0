/*
 * Links an idVendedor to an idTabPreco as two ints; both start at zero and are stored without
 * checks.
 */
package br.com.garvelor.bean;

public class TabPrecoVendedor {

    private int idVendedor;
    private int idTabPreco;

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public int getIdTabPreco() {
        return idTabPreco;
    }

    public void setIdTabPreco(int idTabPreco) {
        this.idTabPreco = idTabPreco;
    }
}
