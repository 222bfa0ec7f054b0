/*
 * Holds an id and an idVendedor; id can be set but has no getter, so only idVendedor can be read.
 */
package br.com.garvelor.bean;

public class VendEquipe {

    private int id;
    private int idVendedor;

    public void setId(int id) {
        this.id = id;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }
}
