/*
 * Holds one entry tied to a Cliente with idPedido, numDuplicata, serie, dtEmissao and dtVencto
 * Dates, valor, valorDevolucao and diasAtraso.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.bean.Cliente;

import java.util.Date;

public class DebitoCliente {

    /**
     * cliente is created eagerly and has no setter, so getCliente never returns null and callers
     * fill the returned Cliente in place.
     */
    private Cliente cliente = new Cliente();
    private int idPedido;
    private int numDuplicata;
    private int serie;
    private Date dtEmissao;
    private Date dtVencto;
    private double valor;
    /**
     * valorDevolucao is kept apart from valor; nothing here subtracts one from the other.
     */
    private double valorDevolucao;
    /**
     * diasAtraso is stored as given and not computed from dtVencto, so it can fall out of date as
     * days pass.
     */
    private int diasAtraso;

    public Cliente getCliente() {
        return cliente;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public int getNumDuplicata() {
        return numDuplicata;
    }

    public void setNumDuplicata(int numDuplicata) {
        this.numDuplicata = numDuplicata;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public Date getDtEmissao() {
        return dtEmissao;
    }

    /**
     * The setters keep the caller's Date objects, and Date is mutable, so later changes through
     * those objects also change this entry.
     */
    public void setDtEmissao(Date dtEmissao) {
        this.dtEmissao = dtEmissao;
    }

    public Date getDtVencto() {
        return dtVencto;
    }

    public void setDtVencto(Date dtVencto) {
        this.dtVencto = dtVencto;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getValorDevolucao() {
        return valorDevolucao;
    }

    public void setValorDevolucao(double valorDevolucao) {
        this.valorDevolucao = valorDevolucao;
    }

    public int getDiasAtraso() {
        return diasAtraso;
    }

    public void setDiasAtraso(int diasAtraso) {
        this.diasAtraso = diasAtraso;
    }
}
