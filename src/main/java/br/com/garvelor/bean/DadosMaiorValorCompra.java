/*
 * Groups a Date, an int qtd and a double valor for one record, with plain getters and setters;
 * data is null and the numbers are 0 until set.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DadosMaiorValorCompra {

    private Date data;
    private int qtd;
    private double valor;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
