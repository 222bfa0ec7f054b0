/*
 * Plain holder for one product row: an int id, three text fields and three float amounts, filled
 * and read through its accessors with no logic of its own.
 */
package br.com.garvelor.objetos;

public class RelVendasProdutoClass {

    private int idProduto;
    private String descricao;
    private String referencia;
    private String unidV;
    /**
     * qtde, total and vl_credito are float, so they keep about seven significant digits; a total
     * of 123456.78 is held as 123456.78125. Values are stored as given, with no range check.
     */
    private float qtde;
    private float total;
    private float vl_credito;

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

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getUnidV() {
        return unidV;
    }

    public void setUnidV(String unidV) {
        this.unidV = unidV;
    }

    public float getQtde() {
        return qtde;
    }

    public void setQtde(float qtde) {
        this.qtde = qtde;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getVl_credito() {
        return vl_credito;
    }

    public void setVl_credito(float vl_credito) {
        this.vl_credito = vl_credito;
    }
}
