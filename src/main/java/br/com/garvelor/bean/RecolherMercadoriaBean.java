/*
 * Holds one record with an id, idProduto, idCliente, a Date, an int qtd, descProd, a free-text
 * motivo, a MotivoRecoherMercadoria value, a fotoProduto string and an untyped bitmap object. Most
 * fields have plain accessors; eMotivo is only readable and bitmap only writable.
 */
package br.com.garvelor.bean;

import br.com.garvelor.enuns.MotivoRecoherMercadoria;

import java.util.Date;

public class RecolherMercadoriaBean {

    private int id;
    private int idProduto;
    private int idCliente;
    /**
     * setData stores the caller's Date object, and Date is mutable, so later changes made through
     * that object also change this record.
     */
    private Date data;
    private int qtd;
    private String descProd;
    private String motivo;
    /**
     * eMotivo has a getter but no setter, so it stays null unless set by reflection, and nothing
     * here keeps it in step with the motivo text.
     */
    private MotivoRecoherMercadoria eMotivo;
    private String fotoProduto;
    /**
     * bitmap is typed Object and write-only: setBitmap stores it but no getter reads it back.
     */
    private Object bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getQtd() {
        return qtd;
    }

    public void setQtd(int qtd) {
        this.qtd = qtd;
    }

    public String getDescProd() {
        return descProd;
    }

    public void setDescProd(String descProd) {
        this.descProd = descProd;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public MotivoRecoherMercadoria geteMotivo() {
        return eMotivo;
    }

    public String getFotoProduto() {
        return fotoProduto;
    }

    public void setFotoProduto(String fotoProduto) {
        this.fotoProduto = fotoProduto;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }
}
