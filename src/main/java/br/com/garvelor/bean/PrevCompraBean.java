/*
 * Holds one customer's purchase-timing record: the last and the expected next purchase as Calendar
 * values, day counts, the last purchase value as BigDecimal, and price table, order and seller
 * ids. The only logic is toString, which builds a one-line bracketed dump for logging or display.
 */
package br.com.garvelor.bean;

import br.com.garvelor.util.Util;

import java.math.BigDecimal;
import java.util.Calendar;

public class PrevCompraBean {

    private int idCliente;
    private String nomeCliente;
    /**
     * Calendar objects are mutable. The getters return the stored instance, so changing a returned
     * Calendar changes this record.
     */
    private Calendar dtUltCompra;
    private Calendar dtPrevCompra;
    /**
     * Stored as given; nothing in this class derives it, or diasPrevCompra, from the two dates.
     */
    private int diasSemComprar;
    /**
     * Starts as null. It must be set before toString is called, because toString calls doubleValue
     * on it without a null check.
     */
    private BigDecimal valorUtlCompra;
    private String tabPreco;
    private int idPedidoVendedor;
    private int idVendedor;
    private int diasPrevCompra;
    private int idTabPreco;
    private String descRaio;
    private int idPedidoFirebird;

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public Calendar getDtUltCompra() {
        return dtUltCompra;
    }

    public void setDtUltCompra(Calendar dtUltCompra) {
        this.dtUltCompra = dtUltCompra;
    }

    public Calendar getDtPrevCompra() {
        return dtPrevCompra;
    }

    public void setDtPrevCompra(Calendar dtPrevCompra) {
        this.dtPrevCompra = dtPrevCompra;
    }

    public int getDiasSemComprar() {
        return diasSemComprar;
    }

    public void setDiasSemComprar(int diasSemComprar) {
        this.diasSemComprar = diasSemComprar;
    }

    public BigDecimal getValorUtlCompra() {
        return valorUtlCompra;
    }

    public void setValorUtlCompra(BigDecimal valorUtlCompra) {
        this.valorUtlCompra = valorUtlCompra;
    }

    public String getTabPreco() {
        return tabPreco;
    }

    public void setTabPreco(String tabPreco) {
        this.tabPreco = tabPreco;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdPedidoVendedor() {
        return idPedidoVendedor;
    }

    public void setIdPedidoVendedor(int idPedidoVendedor) {
        this.idPedidoVendedor = idPedidoVendedor;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public int getDiasPrevCompra() {
        return diasPrevCompra;
    }

    public void setDiasPrevCompra(int diasPrevCompra) {
        this.diasPrevCompra = diasPrevCompra;
    }

    public int getIdTabPreco() {
        return idTabPreco;
    }

    public String getDescRaio() {
        return descRaio;
    }

    public void setDescRaio(String descRaio) {
        this.descRaio = descRaio;
    }

    public void setIdTabPreco(int idTabPreco) {
        this.idTabPreco = idTabPreco;
    }

    /**
     * Each date segment is appended only when its Calendar is non-null; otherwise the segment is
     * left out. Only the first two segments start with a space, so later labels follow the
     * previous value directly. idTabPreco, descRaio and idPedidoFirebird are not printed.
     */
    @Override
    public String toString() {
        StringBuilder retorno = new StringBuilder();

        retorno.append("[idCliente] ").append(String.valueOf(this.idCliente));
        retorno.append(" [nomeCliente] ").append(this.nomeCliente);

        if (this.dtUltCompra !=null)
            retorno.append("[DtUltCompra] ").append(Util.dateToStrPt(this.dtUltCompra.getTime()));

        if (this.dtPrevCompra !=null)
            retorno.append("[dtPrevCompra] ").append(Util.dateToStrPt(this.dtPrevCompra.getTime()));

        retorno.append("[DiasSemComprar] ").append(String.valueOf(this.diasSemComprar));

        // Converting through double can drop digits of a BigDecimal that has more precision than a
        // double holds.
        retorno.append("[valorUtlCompra] ").append(String.valueOf(this.valorUtlCompra.doubleValue()));

        retorno.append("[tabPreco] ").append(this.tabPreco);

        retorno.append("[idPedidoVendedor] ").append(this.idPedidoVendedor);

        retorno.append("[idVendedor] ").append(this.idVendedor);

        retorno.append("[diasPrevCompra] ").append(this.diasPrevCompra);

        return retorno.toString();
    }

    public int getIdPedidoFirebird() {
        return idPedidoFirebird;
    }

    public void setIdPedidoFirebird(int idPedidoFirebird) {
        this.idPedidoFirebird = idPedidoFirebird;
    }
}
