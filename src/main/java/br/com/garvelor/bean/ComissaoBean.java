/*
 * Describes one order for commission figures: header values such as id, date, customer, amounts
 * and payment terms, plus a list of ItensComissaoBean entries. The list starts empty, so getItens
 * returns null only after setItens(null). setItens keeps the given list reference rather than
 * copying it, and getItens hands out that same live list for callers to add to. toString prints
 * the header values on one tagged line.
 */
package br.com.garvelor.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ComissaoBean {

    private int idPedido;
    private Date dataPedido;
    private int idCliente;
    private String nomeCliente;
    /**
     * Amounts are floats, about seven significant digits, and are stored exactly as passed with no
     * rounding or sign check.
     */
    private float valorPedido;
    private float vDesconto;
    private String formaPagto;
    private String codParcelamento;
    private float vComissao;
    private float valorBruto;
    /**
     * Created up front so a fresh bean can take items through getItens().add without calling
     * setItens first.
     */
    private List<ItensComissaoBean> itens = new ArrayList<>();

    @SuppressWarnings("unused")
    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    @SuppressWarnings("unused")
    public Date getDataPedido() {
        return dataPedido;
    }

    public void setDataPedido(Date dataPedido) {
        this.dataPedido = dataPedido;
    }

    @SuppressWarnings("unused")
    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    @SuppressWarnings("unused")
    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    @SuppressWarnings("unused")
    public float getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(float valorPedido) {
        this.valorPedido = valorPedido;
    }

    @SuppressWarnings("unused")
    public String getFormaPagto() {
        return formaPagto;
    }

    public void setFormaPagto(String formaPagto) {
        this.formaPagto = formaPagto;
    }

    @SuppressWarnings("unused")
    public String getCodParcelamento() {
        return codParcelamento;
    }

    public void setCodParcelamento(String codParcelamento) {
        this.codParcelamento = codParcelamento;
    }

    @SuppressWarnings("unused")
    public float getvDesconto() {
        return vDesconto;
    }

    public void setvDesconto(float vDesconto) {
        this.vDesconto = vDesconto;
    }

    public List<ItensComissaoBean> getItens() {
        return itens;
    }

    public void setItens(List<ItensComissaoBean> itens) {
        this.itens = itens;
    }

    @SuppressWarnings("unused")
    public float getvComissao() {
        return vComissao;
    }

    public void setvComissao(float vComissao) {
        this.vComissao = vComissao;
    }

    @SuppressWarnings("unused")
    public float getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(float valorBruto) {
        this.valorBruto = valorBruto;
    }

    @Override
    public String toString() {

        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // calls. dataPedido must be set before toString runs, because it is passed straight to
        // format.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // valorBruto and the item list are not printed. Floats use Java's default text, so 12.5f
        // prints as 12.5. The COND_PARCELAMENTO tag shows codParcelamento, and the line ends with
        // a trailing space.
        return "[ID_PEDIDO] " + idPedido +
                " [DATA_PEDIDO] " + simpleDateFormat.format(dataPedido) +
                " [ID_CLIENTE] " + idCliente +
                " [NOME_CLIENTE] " + nomeCliente +
                " [VALOR_PEDIDO] " + valorPedido +
                " [DESCONTO_PEDIDO] " + vDesconto +
                " [COMISSAO_PEDIDO] " + vComissao +
                " [FORMA_PAGTO] " + formaPagto +
                " [COND_PARCELAMENTO] " + codParcelamento + " ";
    }
}
