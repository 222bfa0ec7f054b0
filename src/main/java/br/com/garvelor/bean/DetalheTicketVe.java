/*
 * Holds one salesperson's ticket summary: name, number of orders, number of clients and total
 * sold, set and read through plain accessors.
 */
package br.com.garvelor.bean;

public class DetalheTicketVe {

    private String nomeVendedor;
    private int qtdPedidos;
    private int qtdCli;
    private double total_vendido;

    /**
     * Sets nothing, so both counts start at 0, total_vendido at 0.0 and nomeVendedor at null until
     * the setters run.
     */
    public DetalheTicketVe() {

    }

    public double getTotal_vendido() {
        return total_vendido;
    }

    public void setTotal_vendido(double total_vendido) {
        this.total_vendido = total_vendido;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public int getQtdPedidos() {
        return qtdPedidos;
    }

    public void setQtdPedidos(int qtdPedidos) {
        this.qtdPedidos = qtdPedidos;
    }

    public int getQtdCli() {
        return qtdCli;
    }

    public void setQtdCli(int qtdCli) {
        this.qtdCli = qtdCli;
    }
}
