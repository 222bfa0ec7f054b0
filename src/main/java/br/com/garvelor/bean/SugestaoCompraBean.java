/*
 * Carries one purchase suggestion for a client and a product. It holds the quantity last bought
 * and its date, a whole-number quantity to add, sale and promotion prices, a promotion flag with
 * start and end dates, and a bitmap slot. Beyond plain accessors, only toString does any work. It
 * joins the client, product, description, date, quantities and prices into one bracket-labelled
 * line, and passes the last purchase date to Util.dateToStr for formatting.
 */
package br.com.garvelor.bean;

import br.com.garvelor.util.Util;

import java.util.Date;

public class SugestaoCompraBean {
    private int id;
    private int idCliente;
    private int idProduto;
    private String descProd;
    private float qtdComprado;
    private Date dtUltCompra;
    /**
     * Holds whole units, unlike the float qtdComprado; the accessors keep the field's spelling,
     * while toString prints it under the label [qtdAdicionar].
     */
    private int qtdAdiconar;
    private boolean promocao;
    private Date dataiPromo;
    private Date datafPromo;
    /**
     * Typed as Object and set to a placeholder in the constructor, so it stays non-null until
     * setBitmap is passed null; readers cast it back to what they stored.
     */
    private Object bitmap;
    private float precoVenda;
    private float precoPromo;

    @Override
    public String toString() {
        // Leaves out id, promocao, both promotion dates and bitmap. Floats are printed through
        // string concatenation, so a precoVenda of 12.5f appears as 12.5, and a null descProd
        // appears as "null".
        return "[idCliente] " + idCliente +
                " [idProduto] " + idProduto +
                " [descProd] " + descProd +
                " [dtUltCompra] " + Util.dateToStr(dtUltCompra) +
                " [qtdComprado] " + qtdComprado +
                " [qtdAdicionar] " + qtdAdiconar +
                " [precoVenda] " + precoVenda +
                " [precoPromo] " + precoPromo;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public String getDescProd() {
        return descProd;
    }

    public void setDescProd(String descProd) {
        this.descProd = descProd;
    }

    public Date getDtUltCompra() {
        return dtUltCompra;
    }

    public void setDtUltCompra(Date dtUltCompra) {
        this.dtUltCompra = dtUltCompra;
    }

    public float getQtdComprado() {
        return qtdComprado;
    }

    public void setQtdComprado(float qtdComprado) {
        this.qtdComprado = qtdComprado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isPromocao() {
        return promocao;
    }

    public void setPromocao(boolean promocao) {
        this.promocao = promocao;
    }

    public Date getDataiPromo() {
        return dataiPromo;
    }

    public void setDataiPromo(Date dataiPromo) {
        this.dataiPromo = dataiPromo;
    }

    public Date getDatafPromo() {
        return datafPromo;
    }

    public void setDatafPromo(Date datafPromo) {
        this.datafPromo = datafPromo;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

    public float getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(float precoVenda) {
        this.precoVenda = precoVenda;
    }

    public float getPrecoPromo() {
        return precoPromo;
    }

    public void setPrecoPromo(float precoPromo) {
        this.precoPromo = precoPromo;
    }

    public int getQtdAdiconar() {
        return qtdAdiconar;
    }

    public void setQtdAdiconar(int qtdAdiconar) {
        this.qtdAdiconar = qtdAdiconar;
    }

    public SugestaoCompraBean() {
        bitmap = new Object();
    }
}
