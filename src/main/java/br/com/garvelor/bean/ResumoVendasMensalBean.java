/*
 * Pairs a mesAno label with a double valor; the label is stored as given, with no date parsing or
 * format check.
 */
package br.com.garvelor.bean;

public class ResumoVendasMensalBean {

    private String mesAno;
    private double valor;

    public String getMesAno() {
        return mesAno;
    }

    public void setMesAno(String mesAno) {
        this.mesAno = mesAno;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
