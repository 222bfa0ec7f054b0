/*
 * Holds one receivable row: ids for the entry, the client and the order, ndup and sdup, issue and
 * due dates as Date objects, the amount, the amount paid and atraso. Each field is set and read
 * directly, and no method relates val_pago to valor or derives atraso from dtvencto.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DupReceberBean {

    private int id;

    private int ndup;

    private String sdup;

    private int cliente;

    private Date dtemissao;

    private Date dtvencto;

    /**
     * A float keeps about seven significant digits, so a value of 123456.78 is stored as
     * 123456.78125; the same holds for val_pago.
     */
    private float valor;

    private float val_pago;

    private int id_pedido;

    /**
     * Stored as given; it is not recomputed when dtvencto or dtemissao changes.
     */
    private int atraso;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNdup() {
        return ndup;
    }

    public void setNdup(int ndup) {
        this.ndup = ndup;
    }

    public String getSdup() {
        return sdup;
    }

    public void setSdup(String sdup) {
        this.sdup = sdup;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public Date getDtemissao() {
        return dtemissao;
    }

    public void setDtemissao(Date dtemissao) {
        this.dtemissao = dtemissao;
    }

    public Date getDtvencto() {
        return dtvencto;
    }

    public void setDtvencto(Date dtvencto) {
        this.dtvencto = dtvencto;
    }

    public float getValor() {
        return valor;
    }

    public void setValor(float valor) {
        this.valor = valor;
    }

    public float getVal_pago() {
        return val_pago;
    }

    public void setVal_pago(float val_pago) {
        this.val_pago = val_pago;
    }

    public int getId_pedido() {
        return id_pedido;
    }

    public void setId_pedido(int id_pedido) {
        this.id_pedido = id_pedido;
    }

    public int getAtraso() {
        return atraso;
    }

    public void setAtraso(int atraso) {
        this.atraso = atraso;
    }
}
