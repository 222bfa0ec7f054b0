/*
 * Mutable holder for one product row: an id, a description, two doubles, two ints and a date, each
 * reached through a plain getter and setter with no checks.
 */
package br.com.garvelor.util;

import java.util.Date;

public class RelSazonalidadeItemAux {
    /**
     * Numeric fields read as zero until their setters are called.
     */
    private int idProduto, mediaPrazo, diasUltCompra;
    /**
     * The description and the date stay null until they are set.
     */
    private String descricao;
    private double mediaCompra, ultCompra;
    private Date dtUltCompra;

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

    public double getMediaCompra() {
        return mediaCompra;
    }

    public void setMediaCompra(double mediaCompra) {
        this.mediaCompra = mediaCompra;
    }

    public double getUltCompra() {
        return ultCompra;
    }

    public void setUltCompra(double ultCompra) {
        this.ultCompra = ultCompra;
    }

    public int getMediaPrazo() {
        return mediaPrazo;
    }

    public void setMediaPrazo(int mediaPrazo) {
        this.mediaPrazo = mediaPrazo;
    }

    public int getDiasUltCompra() {
        return diasUltCompra;
    }

    public void setDiasUltCompra(int diasUltCompra) {
        this.diasUltCompra = diasUltCompra;
    }

    public Date getDtUltCompra() {
        return dtUltCompra;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through
     * getDtUltCompra.
     */
    public void setDtUltCompra(Date dtUltCompra) {
        this.dtUltCompra = dtUltCompra;
    }
}
