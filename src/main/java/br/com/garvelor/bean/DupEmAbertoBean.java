/*
 * Holds one open entry with an id, an ndup number, sdup text, issue and due dates and an amount.
 * Both dates are kept as text exactly as set, so no parsing or format check happens here, and
 * comparing or sorting them works on the strings unless callers convert them first.
 */
package br.com.garvelor.bean;

public class DupEmAbertoBean {

    private int id;
    private int ndup;
    private String sdup;
    private String dtEmissao;
    private String dtVencto;
    private double valor;

    public String getSdup() {
        return sdup;
    }

    public void setSdup(String sdup) {
        this.sdup = sdup;
    }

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

    public String getDtEmissao() {
        return dtEmissao;
    }

    public void setDtEmissao(String dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public String getDtVencto() {
        return dtVencto;
    }

    public void setDtVencto(String dtVencto) {
        this.dtVencto = dtVencto;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
