/*
 * Holds one row of a seasonality report. The row is keyed by seller, client, product, report and
 * city ids and carries the purchase average, last purchase amount and date, average term, days
 * since the last purchase, and client, product and city names. Fields are set and read only
 * through plain accessors. toString is the one method with logic: it builds a single line of text
 * and formats the last purchase date as day/month/year.
 */
package br.com.garvelor.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RelSazonalidade {


    /**
     * The five ids are plain ints that default to 0, so an id that was never set prints as 0 in
     * toString rather than being left out.
     */
    private int idVendedor;
    private int idCliente;
    private int idProduto;
    private int idRelatorio;
    private int idCidade;
    //Média de Compra
    private float mediaCompra;
    //O que comprou da última vez
    private float ultimaCompra;
    //Média Prazo
    private int mediaPrazo;
    //Nome do Cliente
    private String nomeCliente;
    //Descrição do Produto
    private String descricaoProduto;
    //Data da Última Compra
    private Date dataUltCompra;
    //Dias da Última Compra (Inteiro)
    private int diasUltCompra;
    //Nome da Cidade
    private String nomeCidade;

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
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

    public int getIdRelatorio() {
        return idRelatorio;
    }

    public void setIdRelatorio(int idRelatorio) {
        this.idRelatorio = idRelatorio;
    }

    public int getIdCidade() {
        return idCidade;
    }

    public void setIdCidade(int idCidade) {
        this.idCidade = idCidade;
    }

    public float getMediaCompra() {
        return mediaCompra;
    }

    public void setMediaCompra(float mediaCompra) {
        this.mediaCompra = mediaCompra;
    }

    public float getUltimaCompra() {
        return ultimaCompra;
    }

    public void setUltimaCompra(float ultimaCompra) {
        this.ultimaCompra = ultimaCompra;
    }

    public int getMediaPrazo() {
        return mediaPrazo;
    }

    public void setMediaPrazo(int mediaPrazo) {
        this.mediaPrazo = mediaPrazo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public Date getDataUltCompra() {
        return dataUltCompra;
    }

    public void setDataUltCompra(Date dataUltCompra) {
        this.dataUltCompra = dataUltCompra;
    }

    public int getDiasUltCompra() {
        return diasUltCompra;
    }

    public void setDiasUltCompra(int diasUltCompra) {
        this.diasUltCompra = diasUltCompra;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    @Override
    public String toString() {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads, since that class is not thread-safe; the pattern pads the day and month
        // to two digits and prints a four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // dataUltCompra must be set before this runs, because DateFormat.format throws
        // NullPointerException on a null Date. Null names print as "null", and numbers go through
        // String.valueOf, so a mediaCompra of 2.5f prints as 2.5. The text leaves out mediaPrazo
        // and nomeCidade.
        return "Vendedor " + String.valueOf(idVendedor) + " Cliente " + String.valueOf(idCliente)
                + " Produto " + String.valueOf(idProduto) + " Relatório " + String.valueOf(idRelatorio)
                + " Cidade " + String.valueOf(idCidade) + " Media Ult Compra " + String.valueOf(mediaCompra)
                + " Ult Compra " + String.valueOf(ultimaCompra) + " Nome Cliente " + nomeCliente
                + " Descrição Produto " + descricaoProduto + " Dias Ult Compra " + String.valueOf(diasUltCompra) +
                " Data Ult Compra " + dateFormat.format(dataUltCompra);
    }
}
