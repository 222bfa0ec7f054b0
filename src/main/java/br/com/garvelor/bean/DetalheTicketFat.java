/*
 * Carries one billed order's detail: order id, client name and city, salesperson, billing date,
 * item count, discount, net value and payment form. Values are stored as given, and valorLiquido
 * is not computed from valorDesconto or qtdItens here, so a caller that changes the discount must
 * also set the net value itself.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DetalheTicketFat {

    private int idPedido;
    private String nomeCli;
    private String cidCli;
    private String nomeVendedor;
    private Date dtFaturamento;
    private int qtdItens;
    private double valorDesconto;
    private double valorLiquido;
    private String formaPagto;

    public double getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(double valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    /**
     * Sets dtFaturamento to the construction time, so the billing date is non-null on a fresh
     * object; the other fields keep Java defaults, 0 for numbers and null for strings, until their
     * setters run.
     */
    public DetalheTicketFat() {
        dtFaturamento = new Date();
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getNomeCli() {
        return nomeCli;
    }

    public void setNomeCli(String nomeCli) {
        this.nomeCli = nomeCli;
    }

    public String getCidCli() {
        return cidCli;
    }

    public void setCidCli(String cidCli) {
        this.cidCli = cidCli;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public Date getDtFaturamento() {
        return dtFaturamento;
    }

    public void setDtFaturamento(Date dtFaturamento) {
        this.dtFaturamento = dtFaturamento;
    }

    public int getQtdItens() {
        return qtdItens;
    }

    public void setQtdItens(int qtdItens) {
        this.qtdItens = qtdItens;
    }

    public double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getFormaPagto() {
        return formaPagto;
    }

    public void setFormaPagto(String formaPagto) {
        this.formaPagto = formaPagto;
    }
}
