/*
 * Holds one numbered line with id, nItem, codProd, descricao, a double qtde, valorUnitario and
 * valorTotal, each behind plain accessors.
 */
package br.com.garvelor.cadastros;

public class ItensDebito {

    private int id;
    private int nItem;
    private int codProd;
    private String descricao;
    /**
     * qtde is a double here, while ItemGradePedido uses an int, so fractional quantities are kept
     * as given.
     */
    private double qtde;
    private double valorUnitario;
    /**
     * valorTotal is stored independently of qtde and valorUnitario; nothing here multiplies them,
     * so the caller must keep it consistent.
     */
    private double valorTotal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getnItem() {
        return nItem;
    }

    public void setnItem(int nItem) {
        this.nItem = nItem;
    }

    public int getCodProd() {
        return codProd;
    }

    public void setCodProd(int codProd) {
        this.codProd = codProd;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getQtde() {
        return qtde;
    }

    public void setQtde(double qtde) {
        this.qtde = qtde;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }
}
