/*
 * Holds one previously bought item line: description, quantity, unit price, total, note, selection
 * flag, product id, current price, reference and inactive flag, all through plain accessors.
 */
package br.com.garvelor.bean;

public class ItensCompradosBean {

    private String descricao;
    private double qtde;
    private double unitario;
    /**
     * Stored as given, not computed: with qtde 2 and unitario 5, total stays 0.0 until setTotal is
     * called.
     */
    private double total;
    private String obs;
    /**
     * Both boolean flags start false, so a new item is unselected and not inactive until a setter
     * changes them.
     */
    private boolean selecionado;
    private int idProduto;
    /**
     * Kept separate from unitario; neither setter changes the other, so callers set each price on
     * its own.
     */
    private double precoAtual;
    private String referencia;
    private boolean inativo;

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

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public double getPrecoAtual() {
        return precoAtual;
    }

    public void setPrecoAtual(double precoAtual) {
        this.precoAtual = precoAtual;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

}
