/*
 * Holds one value for a period: mes and ano as ints, a nomeMes label and a double valor.
 */
package br.com.garvelor.bean;

public class MetasVendasBean {

    private int mes;
    private int ano;
    /**
     * nomeMes is stored apart from mes and never derived from it, so the two disagree if only one
     * is set.
     */
    private String nomeMes;
    private double valor;

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public String getNomeMes() {
        return nomeMes;
    }

    public void setNomeMes(String nomeMes) {
        this.nomeMes = nomeMes;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
