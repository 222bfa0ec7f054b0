/*
 * Plain holder of an order id, client and product text, a double quantity and five double amounts;
 * no amount is derived from another here, so callers must set each one.
 */
package br.com.garvelor.util;

public class ExtratoCreditoBean {

    private int idPedido;
    /**
     * cliente and produto hold text, not numeric codes, unlike idPedido.
     */
    private String cliente;
    private String produto;
    /**
     * qtde is double here, so fractional quantities are kept.
     */
    private double qtde;
    /**
     * precoOriginal and precoVenda, like vlVendidoOriginal and vlVendido, come in pairs, but
     * nothing here checks or computes one from the other or from qtde.
     */
    private double precoOriginal;
    private double precoVenda;
    private double vlVendido;
    private double vlVendidoOriginal;
    private double vlCredito;

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public double getQtde() {
        return qtde;
    }

    public void setQtde(double qtde) {
        this.qtde = qtde;
    }

    public double getPrecoOriginal() {
        return precoOriginal;
    }

    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }

    public double getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
    }

    public double getVlVendido() {
        return vlVendido;
    }

    public void setVlVendido(double vlVendido) {
        this.vlVendido = vlVendido;
    }

    public double getVlVendidoOriginal() {
        return vlVendidoOriginal;
    }

    public void setVlVendidoOriginal(double vlVendidoOriginal) {
        this.vlVendidoOriginal = vlVendidoOriginal;
    }

    public double getVlCredito() {
        return vlCredito;
    }

    public void setVlCredito(double vlCredito) {
        this.vlCredito = vlCredito;
    }
}
