/*
 * Carries a snapshot of a single order: its id, company, customer, status, totals, weight,
 * location and send state, as mutable fields with plain accessors. Every getter returns the field
 * as stored and every setter assigns without checks, so unset numbers read 0, flags false and
 * references null. The order date is kept twice, as text in data and as a Date in dataPedido, and
 * nothing here keeps the two in step.
 */
package br.com.garvelor.objetos;

import java.util.Date;

/**
 * Controla os dados do ultimo pedido
 **/
public class DadosUltimoPedido {
    private int id_pedido; //id do ultimo pedido
    private int codigo_empresa;
    private String NomeCliente;
    private String status;
    /**
     * Read through getEnviar rather than an is-prefixed getter, unlike the other boolean fields in
     * this class.
     */
    private boolean enviar;
    /**
     * Free text; no date format is enforced, and setting it does not touch dataPedido.
     */
    private String data; //data do pedido
    private boolean excluido;
    /**
     * Stored as given; it is not recomputed from totPecas, peso or any item list.
     */
    private double valorpedido; //armazena o valor total do pedido
    private int totPecas;
    private int idCliente;
    /**
     * A double set directly by the caller; no unit or range is checked here.
     */
    private double peso;
    private Date dataPedido;
    /**
     * Latitude and longitude are held as Strings with no parsing, so a malformed coordinate is
     * stored and returned unchanged.
     */
    private String latitude;
    private String longitude;
    private String descLocalizacao;
    private boolean pendenteConfirmacaoCadastro;
    private boolean cliPendenteEnvio; // alimenta o valor de envio do cliente referente ao ultimo pedido
    /**
     * Null until setDtEnvio is called; the getter returns the same Date reference that was stored.
     */
    private Date dtEnvio;

    public boolean isCliPendenteEnvio() {
        return cliPendenteEnvio;
    }

    public void setCliPendenteEnvio(boolean cliPendenteEnvio) {
        this.cliPendenteEnvio = cliPendenteEnvio;
    }

    public int getCodigo_empresa() {
        return codigo_empresa;
    }
    public void setCodigo_empresa(int codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }
    public String getNomeCliente() {
        return NomeCliente;
    }
    public void setNomeCliente(String nomeCliente) {
        // The field NomeCliente differs from the parameter nomeCliente in case, so the unqualified
        // assignment targets the field.
        NomeCliente = nomeCliente;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * Uses the get prefix for a boolean, while isExcluido and isCliPendenteEnvio use is.
     */
    public boolean getEnviar() {
        return enviar;
    }
    public void setEnviar(boolean enviar) {
        this.enviar = enviar;
    }
    public String getData() {
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public int getId_pedido() {
        return id_pedido;
    }
    public void setId_pedido(int id_pedido) {
        this.id_pedido = id_pedido;
    }
    public double getValorpedido() {
        return valorpedido;
    }
    public void setValorpedido(double valorpedido) {
        this.valorpedido = valorpedido;
    }
    public int getTotPecas() {
        return totPecas;
    }
    public void setTotPecas(int totPecas) {
        this.totPecas = totPecas;
    }
    public int getIdCliente() {
        return idCliente;
    }
    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
    public boolean isExcluido() {
        return excluido;
    }
    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }
    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public Date getDataPedido() {
        return dataPedido;
    }

    public void setDataPedido(Date dataPedido) {
        this.dataPedido = dataPedido;
    }
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescLocalizacao() {
        return descLocalizacao;
    }

    public void setDescLocalizacao(String descLocalizacao) {
        this.descLocalizacao = descLocalizacao;
    }

    public boolean isPendenteConfirmacaoCadastro() {
        return pendenteConfirmacaoCadastro;
    }

    public void setPendenteConfirmacaoCadastro(boolean pendenteConfirmacaoCadastro) {
        this.pendenteConfirmacaoCadastro = pendenteConfirmacaoCadastro;
    }

    public Date getDtEnvio() {
        return dtEnvio;
    }

    public void setDtEnvio(Date dtEnvio) {
        this.dtEnvio = dtEnvio;
    }
}
