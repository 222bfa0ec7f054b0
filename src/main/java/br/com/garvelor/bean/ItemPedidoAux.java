/*
 * Holds one line with an idProduto, a descricao, qtd, unitario and total amounts, a status and an
 * observacao, each behind a getter and setter that do no checks.
 */
package br.com.garvelor.bean;

public class ItemPedidoAux {

    private int idProduto;
    private String descricao;
    private double qtd;
    private double unitario;
    /**
     * total is stored as given and never computed from qtd and unitario here, so qtd 3 and
     * unitario 2.5 leave total at whatever was last set, not 7.5.
     */
    private double total;
    private String status;
    private String observacao;

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public double getQtd() {
        return qtd;
    }

    public void setQtd(double qtd) {
        this.qtd = qtd;
    }

    public double getUnitario() {
        return unitario;
    }

    public void setUnitario(double unitario) {
        this.unitario = unitario;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
