/*
 * Holds a note for one numbered item of an order. It is Serializable so it can travel inside an
 * InfoPedidos item list, and its accessors store and return values unchanged.
 */
package br.com.garvelor.objetos;

import java.io.Serializable;

public class ItemPedidoAux implements Serializable {

    private int idPedido;
    private int nitem;
    private String obsItem;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public int getNitem() {
        return nitem;
    }

    public void setNitem(int nitem) {
        this.nitem = nitem;
    }

    public String getObsItem() {
        return obsItem;
    }

    public void setObsItem(String obsItem) {
        this.obsItem = obsItem;
    }

}
