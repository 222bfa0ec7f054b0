/*
 * Holds one product's last-purchase data as read from or written to JSON with Gson, plus two
 * fields filled locally: a product description and a quantity to buy. There are only plain getters
 * and setters, and no method checks or derives any value, so callers must set each field they
 * later read.
 */
package br.com.garvelor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class DadosUltCompraBean implements Serializable {

    @SerializedName("id")
    private int id;

    private String descProd;

    @SerializedName("produto")
    private int produto;

    @SerializedName("qtd")
    private double qtd;

    /**
     * Also unannotated, so it appears in JSON as qtdComprar and stays 0.0 when absent; nothing
     * here relates it to qtd or qtd_ult_compra.
     */
    private double qtdComprar;

    @SerializedName("valor_ult_compra")
    private double valor_ult_compra;

    /**
     * Gson turns the JSON text into a Date using the date handling of the Gson instance in use, so
     * the text must match that setup or reading fails.
     */
    @SerializedName("dt_ult_compra")
    private Date dt_ult_compra;

    @SerializedName("qtd_ult_compra")
    private double qtd_ult_compra;

    /**
     * A whole number of days taken as sent in the JSON; it is stored as given, not computed from
     * dt_ult_compra.
     */
    @SerializedName("dias_sem_comprar")
    private int dias_sem_comprar;

    @SerializedName("id_vendedor")
    private int id_vendedor;

    @SerializedName("id_cliente_ti")
    private int id_cliente_ti;

    @SerializedName("id_cliente")
    private int id_cliente;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProduto() {
        return produto;
    }

    public void setProduto(int produto) {
        this.produto = produto;
    }

    public double getQtd() {
        return qtd;
    }

    public void setQtd(double qtd) {
        this.qtd = qtd;
    }

    public double getValor_ult_compra() {
        return valor_ult_compra;
    }

    public void setValor_ult_compra(double valor_ult_compra) {
        this.valor_ult_compra = valor_ult_compra;
    }

    public Date getDt_ult_compra() {
        return dt_ult_compra;
    }

    public void setDt_ult_compra(Date dt_ult_compra) {
        this.dt_ult_compra = dt_ult_compra;
    }

    public double getQtd_ult_compra() {
        return qtd_ult_compra;
    }

    public void setQtd_ult_compra(double qtd_ult_compra) {
        this.qtd_ult_compra = qtd_ult_compra;
    }

    public int getDias_sem_comprar() {
        return dias_sem_comprar;
    }

    public void setDias_sem_comprar(int dias_sem_comprar) {
        this.dias_sem_comprar = dias_sem_comprar;
    }

    public int getId_vendedor() {
        return id_vendedor;
    }

    public void setId_vendedor(int id_vendedor) {
        this.id_vendedor = id_vendedor;
    }

    public int getId_cliente_ti() {
        return id_cliente_ti;
    }

    public void setId_cliente_ti(int id_cliente_ti) {
        this.id_cliente_ti = id_cliente_ti;
    }

    public int getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(int id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getDescProd() {
        return descProd;
    }

    public void setDescProd(String descProd) {
        this.descProd = descProd;
    }

    public double getQtdComprar() {
        return qtdComprar;
    }

    public void setQtdComprar(double qtdComprar) {
        this.qtdComprar = qtdComprar;
    }
}
