/*
 * Holds one item's values as mutable fields, each read and written only through its own getter and
 * setter, with toString rendering a subset of them as bracketed labels followed by values. No
 * method checks, converts or derives any value, so total is never recomputed from qtde and
 * unitario; any link between them is left to whoever calls the setters. There is no
 * synchronisation, so an instance shared between threads needs outside coordination.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class ItensUtlCompra {

    private int codProd;
    private int nitem;
    /**
     * Like observacao and imgBase64, this field starts as null until its setter is called.
     */
    private String descProd;
    private float qtde;
    private float unitario;
    private float total;
    private String observacao;
    private String imgBase64;
    private int qtdAdicionar;
    /**
     * Starts as a fresh placeholder Object rather than null, so getBitmap returns a non-null value
     * until setBitmap replaces it; setBitmap also accepts null, after which getBitmap returns
     * null.
     */
    private Object bitmap = new Object();
    private float precoVendaAtual;
    private boolean promocao;
    private float precoPromo;
    /**
     * Defaults to null; setDatafPromo keeps the given Date reference itself, so later changes made
     * to that Date object show through getDatafPromo.
     */
    private Date datafPromo;
    private boolean descProgressivo;

    /**
     * @return the codProd
     */
    public int getCodProd() {
        return codProd;
    }

    /**
     * @param codProd the codProd to set
     */
    public void setCodProd(int codProd) {
        this.codProd = codProd;
    }

    /**
     * @return the nitem
     */
    public int getNitem() {
        return nitem;
    }

    /**
     * @param nitem the nitem to set
     */
    public void setNitem(int nitem) {
        this.nitem = nitem;
    }

    /**
     * @return the descProd
     */
    public String getDescProd() {
        return descProd;
    }

    /**
     * @param descProd the descProd to set
     */
    public void setDescProd(String descProd) {
        this.descProd = descProd;
    }

    /**
     * @return the qtde
     */
    public float getQtde() {
        return qtde;
    }

    /**
     * @param qtde the qtde to set
     */
    public void setQtde(float qtde) {
        this.qtde = qtde;
    }

    /**
     * @return the unitario
     */
    public float getUnitario() {
        return unitario;
    }

    /**
     * @param unitario the unitario to set
     */
    public void setUnitario(float unitario) {
        this.unitario = unitario;
    }

    /**
     * @return the total
     */
    public float getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * @return the observacao
     */
    public String getObservacao() {
        return observacao;
    }

    /**
     * @param observacao the observacao to set
     */
    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * @return the imgBase64
     */
    public String getImgBase64() {
        return imgBase64;
    }

    /**
     * @param imgBase64 the imgBase64 to set
     */
    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public int getQtdAdicionar() {
        return qtdAdicionar;
    }

    public void setQtdAdicionar(int qtdAdicionar) {
        this.qtdAdicionar = qtdAdicionar;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

    public float getPrecoVendaAtual() {
        return precoVendaAtual;
    }

    public void setPrecoVendaAtual(float precoVendaAtual) {
        this.precoVendaAtual = precoVendaAtual;
    }


    public boolean isPromocao() { return this.promocao; }

    public void setPromocao(boolean promocao) { this.promocao = promocao; }

    public float getPrecoPromo() { return this.precoPromo; }

    public void setPrecoPromo(float precoPromo) { this.precoPromo = precoPromo; }

    public Date getDatafPromo() { return this.datafPromo; }

    public void setDatafPromo(Date datafPromo) { this.datafPromo = datafPromo; }

    public boolean isDescProgressivo() {
        return descProgressivo;
    }

    public void setDescProgressivo(boolean descProgressivo) {
        this.descProgressivo = descProgressivo;
    }

    @Override
    public String toString() {
        // Leaves out imgBase64, bitmap, precoVendaAtual, promocao, precoPromo, datafPromo and
        // descProgressivo. Null strings print as the word null and floats use Float.toString, so
        // codProd 7, nitem 2, descProd null and qtde 1.5 give a string starting [CODPROD] 7
        // [NITEM] 2 [DESC_PROD] null [QTDE] 1.5.
        return "[CODPROD] " + String.valueOf(this.codProd) + " [NITEM] " + String.valueOf(this.nitem) + " [DESC_PROD] " + this.descProd
                + " [QTDE] " + String.valueOf(this.qtde) + " [UNITARIO] " + String.valueOf(this.unitario) + " [TOTAL] " + String.valueOf(this.total) + " [OBSERVACAO] "
                + this.observacao + " [QTD_ADICIONAR] " + String.valueOf(this.qtdAdicionar);
    }
}
