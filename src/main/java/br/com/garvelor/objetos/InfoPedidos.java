/*
 * Models an order exchanged as JSON through Gson. Each @SerializedName maps a field to a fixed
 * JSON key, so a Java field can be renamed freely, but editing an annotation string changes which
 * key is read and written. The class also implements Serializable, so an instance, together with
 * its ItemPedidoAux list, can go through Java serialization. Customer name is the only normalised
 * field: its getter and setter both turn null into an empty string.
 */
package br.com.garvelor.objetos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class InfoPedidos implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("fpagto")
    private int fpagto;

    /**
     * The key is "Cliente" with a capital C. Gson matches names exactly, so a payload using
     * "cliente" leaves this field unset.
     */
    @SerializedName("Cliente")
    private String cliente;
    /**
     * This field and itens carry no annotation, so Gson names them by the naming policy of the
     * Gson instance rather than by a fixed key.
     */
    private int idPedido;
    @SerializedName("status")
    private String status;

    /**
     * A real Date, parsed by the Gson instance's date handling, unlike dataHoraFatura, which stays
     * text.
     */
    @SerializedName("data")
    private Date data;
    @SerializedName("obs")
    private String obs;

    @SerializedName("valor_frete")
    private double valor_frete;
    /**
     * The Java name tot_liquido differs from its JSON key valor_liquido, so search by the key when
     * tracing payloads.
     */
    @SerializedName("valor_liquido")
    private double tot_liquido;
    /**
     * The JSON key is situacao_pagto, although the field is named situacao.
     */
    @SerializedName("situacao_pagto")
    private String situacao;
    @SerializedName("faturado")
    private boolean faturado;
    /**
     * Read from num_nf. An int, so a missing key leaves it at 0.
     */
    @SerializedName("num_nf")
    private int numeroNF;
    @SerializedName("condicao_pagto")
    private String condicaoPagto;
    @SerializedName("numLoteEnvio")
    private int numLoteEnvio;
    /**
     * Kept as a String, so the dt_faturamento text is stored as sent with no date parsing.
     */
    @SerializedName("dt_faturamento")
    private String dataHoraFatura;
    @SerializedName("desc_fpagto")
    private String descFpagto;

    /**
     * Null until set; the getter returns the same list reference, so additions made by a caller
     * show up here.
     */
    private List<ItemPedidoAux> itens;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public double getTot_liquido() {
        return tot_liquido;
    }

    public void setTot_liquido(double tot_liquido) {
        this.tot_liquido = tot_liquido;
    }

    public double getValor_frete() {
        return valor_frete;
    }

    public void setValor_frete(double valor_frete) {
        this.valor_frete = valor_frete;
    }

    public String getCliente() {
        // Gson fills fields by reflection without calling setCliente, so a null from JSON can
        // still reach the field; this guard makes it read as "".
        if(cliente !=null)
        return cliente;
        else return "";

    }

    public void setCliente(String cliente) {
        // Normalises null on the way in, so a value set through code never stores null.
        if(cliente!=null)
            this.cliente = cliente;
        else
            this.cliente = "";
    }

    public boolean isFaturado() {
        return faturado;
    }

    public void setFaturado(boolean faturado) {
        this.faturado = faturado;
    }

    public int getNumeroNF() {
        return numeroNF;
    }

    public void setNumeroNF(int numeroNF) {
        this.numeroNF = numeroNF;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public String getCondicaoPagto() {
        return condicaoPagto;
    }

    public void setCondicaoPagto(String condicaoPagto) {
        this.condicaoPagto = condicaoPagto;
    }

    public int getNumLoteEnvio() {
        return numLoteEnvio;
    }

    public void setNumLoteEnvio(int numLoteEnvio) {
        this.numLoteEnvio = numLoteEnvio;
    }

    public String getDataHoraFatura() {
        return dataHoraFatura;
    }

    public void setDataHoraFatura(String dataHoraFatura) {
        this.dataHoraFatura = dataHoraFatura;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ItemPedidoAux> getItens() {
        return itens;
    }

    public void setItens(List<ItemPedidoAux> itens) {
        this.itens = itens;
    }

    public int getFpagto() {
        return fpagto;
    }

    public void setFpagto(int fpagto) {
        this.fpagto = fpagto;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getDescFpagto() {
        return descFpagto;
    }

    public void setDescFpagto(String descFpagto) {
        this.descFpagto = descFpagto;
    }
}
