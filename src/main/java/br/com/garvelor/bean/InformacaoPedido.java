/*
 * Holds the summary of one order as read from JSON through Gson: client, date, status, billing
 * flag, payment situation, id, batch number, payment condition, billing date, invoice number,
 * freight and net value. The dates, flags and situations stay as strings, so the class does no
 * parsing and callers read them as sent.
 */
package br.com.garvelor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InformacaoPedido implements Serializable {

    /**
     * The JSON key starts with a capital C, unlike the other keys, and Gson matches keys by exact
     * case, so a payload sending cliente in lower case leaves this field null.
     */
    @SerializedName("Cliente")
    private String cliente;

    @SerializedName("data")
    private String data;

    @SerializedName("status")
    private String status;

    @SerializedName("faturado")
    private String faturado;

    @SerializedName("situacao_pagto")
    private String situacaoPagto;

    @SerializedName("id")
    private int id;

    /**
     * Maps the JSON key numLoteEnvio to the field numLote; changing the key here stops existing
     * payloads from filling it, and a missing key leaves the field at 0.
     */
    @SerializedName("numLoteEnvio")
    private int numLote;

    @SerializedName("condicao_pagto")
    private String condPagto;

    @SerializedName("dt_faturamento")
    private String dtFaturamento;

    /**
     * Read from the key num_nf; an invoice number absent from the JSON leaves 0, which callers
     * cannot tell apart from a 0 that was sent.
     */
    @SerializedName("num_nf")
    private int numNF;

    @SerializedName("valor_frete")
    private double valorFrete;

    @SerializedName("valor_liquido")
    private double valorLiquido;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(double valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public double getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNumNF() {
        return numNF;
    }

    public void setNumNF(int numNF) {
        this.numNF = numNF;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCondPagto() {
        return condPagto;
    }

    public void setCondPagto(String condPagto) {
        this.condPagto = condPagto;
    }

    public String getDtFaturamento() {
        return dtFaturamento;
    }

    public void setDtFaturamento(String dtFaturamento) {
        this.dtFaturamento = dtFaturamento;
    }

    public String getSituacaoPagto() {
        return situacaoPagto;
    }

    public void setSituacaoPagto(String situacaoPagto) {
        this.situacaoPagto = situacaoPagto;
    }

    public int getNumLote() {
        return numLote;
    }

    public void setNumLote(int numLote) {
        this.numLote = numLote;
    }

    public String getFaturado() {
        return faturado;
    }

    public void setFaturado(String faturado) {
        this.faturado = faturado;
    }


}
