/*
 * Holds numPedido, data, formaPagto, obs, valorPedido and a list of ItensUtlCompra, all set and
 * read through plain accessors.
 */
package br.com.garvelor.bean;

import java.util.Date;
import java.util.List;

public class DadosUltCompra {

    private int numPedido;
    private Date data;
    private String formaPagto;
    private String obs;
    /**
     * A float, so it holds about seven significant digits; for example, 12345.67 is already at
     * that limit.
     */
    private float valorPedido;
    /**
     * Null until setItens; the setter stores the caller's list itself, so later changes to that
     * list show through getItens.
     */
    private List<ItensUtlCompra> itens;

    public int getNumPedido() {
        return numPedido;
    }

    public void setNumPedido(int numPedido) {
        this.numPedido = numPedido;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getFormaPagto() {
        return formaPagto;
    }

    public void setFormaPagto(String formaPagto) {
        this.formaPagto = formaPagto;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public float getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(float valorPedido) {
        this.valorPedido = valorPedido;
    }

    public List<ItensUtlCompra> getItens() {
        return itens;
    }

    public void setItens(List<ItensUtlCompra> itens) {
        this.itens = itens;
    }
}
