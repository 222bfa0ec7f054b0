/*
 * Records one entry whose kind is the FaltaDev value in tipo, tied to an order, a client, a
 * product and a salesperson, with quantity, motivo text, price and promotion data, plus an untyped
 * bitmap slot. Apart from the accessors, its only behaviour is toString, which builds a one-line
 * text from the identifying fields and needs data to be set first.
 */
package br.com.garvelor.bean;

import br.com.garvelor.enuns.FaltaDev;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FaltaDevBean {

    private int id;
    private Date data;
    private int idPedido;
    private int idCliente;
    private int idProduto;
    private String descProd;
    private String motivo;
    private FaltaDev tipo;
    /**
     * qtd is a float while qtdAdiconar is an int, so the second quantity holds no fraction;
     * nothing here keeps the two in step.
     */
    private float qtd;
    private int qtdAdiconar;
    private int idVendedor;
    private float precoPromo;
    private Date datafPromo;
    /**
     * promocao, precoPromo and datafPromo are set independently: nothing checks that the flag
     * comes with a price or date, and precoVenda is not replaced by precoPromo here.
     */
    private boolean promocao;
    private float precoVenda;
    /**
     * Starts as a plain non-null Object, so getBitmap returns a value on a fresh instance; callers
     * cast it to whatever type they store with setBitmap.
     */
    private Object bitmap = new Object();

    public FaltaDevBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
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

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public FaltaDev getTipo() {
        return tipo;
    }

    public void setTipo(FaltaDev tipo) {
        this.tipo = tipo;
    }

    public float getQtd() {
        return qtd;
    }

    public void setQtd(float qtd) {
        this.qtd = qtd;
    }

    public int getQtdAdiconar() {
        return qtdAdiconar;
    }

    public void setQtdAdiconar(int qtdAdiconar) {
        this.qtdAdiconar = qtdAdiconar;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public float getPrecoPromo() {
        return precoPromo;
    }

    public void setPrecoPromo(float precoPromo) {
        this.precoPromo = precoPromo;
    }

    public Date getDatafPromo() {
        return datafPromo;
    }

    public void setDatafPromo(Date datafPromo) {
        this.datafPromo = datafPromo;
    }

    public boolean isPromocao() {
        return promocao;
    }

    public void setPromocao(boolean promocao) {
        this.promocao = promocao;
    }

    public float getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(float precoVenda) {
        this.precoVenda = precoVenda;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString(){

        // The three-letter year field in this pattern still prints the full four-digit year, and a
        // null data makes format fail, so setData must run before toString.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
        String data = dateFormat.format(this.data);
        // Concatenation turns the numbers into text, so a qtd of 2 prints as 2.0, and a null
        // descProd, motivo or tipo prints as null. bitmap, the promotion fields and precoVenda are
        // left out of the text.
        return " [ID] "        + String.valueOf(this.id)        + "  [DATA] "             + data
             + "  [ID_PEDIDO] "  + String.valueOf(this.idPedido)  + "  [ID_CLIENTE] "    + String.valueOf(this.idCliente)
             + "  [ID_PRODUTO] " + String.valueOf(this.idProduto) + "  [DESC_PRODUTO] " + descProd   + "  [MOTIVO] " + this.motivo
             + "  [TIPO] "       + this.tipo                      + "  [QTD] "           + String.valueOf(this.qtd)
             + "  [VENDEDOR] "   + String.valueOf(this.idVendedor);
    }

}
