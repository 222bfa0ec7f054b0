/*
 * Holds two int ids, idTabPreco and idFpagto, and a float pMaxDesconto tied to that pair, read and
 * written only through plain accessors with no range checks; the accessor names keep the field's
 * lowercase p after get and set.
 */
package br.com.garvelor.bean;

public class TabPrecoFPagto {
    private int idTabPreco;
    private int idFpagto;
    private float pMaxDesconto;

    public int getIdTabPreco() {
        return idTabPreco;
    }

    public void setIdTabPreco(int idTabPreco) {
        this.idTabPreco = idTabPreco;
    }

    public int getIdFpagto() {
        return idFpagto;
    }

    public void setIdFpagto(int idFpagto) {
        this.idFpagto = idFpagto;
    }

    public float getpMaxDesconto() {
        return pMaxDesconto;
    }

    public void setpMaxDesconto(float pMaxDesconto) {
        this.pMaxDesconto = pMaxDesconto;
    }
}
