/*
 * Gathers many setting values into one mutable object, from strings and counters to amounts,
 * dates, boolean switches and an E_PESQUISA_PRODUTO choice. Most accessors only store and return.
 * A few getters supply fallbacks: a null DT_ULT_IMPORTACAO becomes the current time, and a null
 * modoImportacao or ipServerNuvem becomes an empty string. toString prints a subset of the values
 * for logs.
 */
package br.com.garvelor.bean;

import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;

import java.util.Date;

public class ConfigGeralBean {

    private int id;
    private String login;
    private String path_servidor;
    private int vendedor;
    private int num_pedido;
    private String ipServidor;
    private Date DT_ULT_IMPORTACAO;
    private int tab_preco;
    private String PadraoPesquisaClientes;
    /**
     * vl_minimo_parcela_boleto is a primitive double that defaults to 0.0. vl_minimo_pedido is a
     * boxed Double that starts as null, so callers that unbox getVl_minimo_pedido must check for
     * null first; toString prints that case as null.
     */
    private double vl_minimo_parcela_boleto;
    private Double vl_minimo_pedido;
    private int lote;
    private boolean importTbPrecoAutomatico;
    private String ramoAtividade;
    private double metaVendas;
    private String modoImportacao;
    private String ipServerNuvem;
    private int prazoBloqueio;
    private Date dtUltImportDupReceber;
    /**
     * Stays null until set, and the getter has no fallback; a switch on a null enum throws
     * NullPointerException, so callers must handle null first.
     */
    private E_PESQUISA_PRODUTO padraoPesquisaProduto;
    /**
     * Set through setBloqCliPorLimite, whose parameter differs only by case, which is why that
     * assignment needs no this.
     */
    private boolean BloqCliPorLimite;
    private String emailRepresentante;
    private boolean bloqProdTabPreco;
    private boolean bloqVendaPrecoZerado;
    private int codCliML;
    private boolean mostrarProdInativo;

    @Override
    public String toString() {
        // Prints eleven of the values. ipServidor, ramoAtividade, metaVendas, modoImportacao,
        // ipServerNuvem, both dates, the enum, emailRepresentante, codCliML and every boolean
        // switch are left out. PadraoPesquisaClientes appears unlabelled between dashes.
        return "ID "+id+
                " - Login "+login+
                " - Path Servidor "+ path_servidor +
                " - Vendedor "+vendedor+
                " - Num Pedido "+num_pedido+
                " - Lote "+lote+
                " - Tab. Preço "+tab_preco+
                " - Vl Minimo Pedido "+ vl_minimo_pedido +
                " - Vl Minimo Parcela Boleto "+ vl_minimo_parcela_boleto +
                " - "+ PadraoPesquisaClientes + " - Prazo Bloqueio "+prazoBloqueio;
    }

    public boolean isImportTbPrecoAutomatico() {
        return importTbPrecoAutomatico;
    }

    public void setImportTbPrecoAutomatico(boolean importTbPrecoAutomatico) {
        this.importTbPrecoAutomatico = importTbPrecoAutomatico;
    }

    public double getVl_minimo_parcela_boleto() {
        return vl_minimo_parcela_boleto;
    }

    public void setVl_minimo_parcela_boleto(double vl_minimo_parcela_boleto) {
        this.vl_minimo_parcela_boleto = vl_minimo_parcela_boleto;
    }

    public Double getVl_minimo_pedido() {
        return vl_minimo_pedido;
    }

    public void setVl_minimo_pedido(Double vl_minimo_pedido) {
        this.vl_minimo_pedido = vl_minimo_pedido;
    }

    public int getLote() { return lote; }

    public void setLote(int lote) { this.lote = lote; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPath_servidor() {
        return path_servidor;
    }

    public void setPath_servidor(String path_servidor) {
        this.path_servidor = path_servidor;
    }

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public int getNum_pedido() {
        return num_pedido;
    }

    public void setNum_pedido(int num_pedido) {
        this.num_pedido = num_pedido;
    }

    public Date getDT_ULT_IMPORTACAO() {

        // A null field yields a new Date set to the moment of the call, so this getter never
        // returns null. The fallback is not stored, so the field stays null and each call returns
        // a different instance.
        if (DT_ULT_IMPORTACAO == null)
            return new Date();
        else
            return DT_ULT_IMPORTACAO;
    }

    /**
     * Passing null here brings the current-time fallback in the getter back into effect.
     */
    public void setDT_ULT_IMPORTACAO(Date dT_ULT_IMPORTACAO) {
        DT_ULT_IMPORTACAO = dT_ULT_IMPORTACAO;
    }

    public int getTab_preco() {
        return tab_preco;
    }

    public void setTab_preco(int tab_preco) {
        this.tab_preco = tab_preco;
    }

    public String getPadraoPesquisaClientes() {
        return PadraoPesquisaClientes;
    }

    public void setPadraoPesquisaClientes(String padraoPesquisaClientes) {
        PadraoPesquisaClientes = padraoPesquisaClientes;
    }

    public String getRamoAtividade() {
        return ramoAtividade;
    }

    public void setRamoAtividade(String ramoAtividade) {
        this.ramoAtividade = ramoAtividade;
    }

    public String getIpServidor() {
        return ipServidor;
    }

    public void setIpServidor(String ipServidor) {
        this.ipServidor = ipServidor;
    }

    public double getMetaVendas() {
        return metaVendas;
    }

    public void setMetaVendas(double metaVendas) {
        this.metaVendas = metaVendas;
    }

    public String getModoImportacao() {
        // Null becomes "", so callers can call equals on the result without a null check; an unset
        // mode and an empty one look the same.
        if (modoImportacao == null)
            return "";
        else
            return modoImportacao;
    }

    public void setModoImportacao(String modoImportacao) {
        this.modoImportacao = modoImportacao;
    }

    public String getIpServerNuvem() {
        // ipServerNuvem gets the same empty-string fallback, whereas ipServidor above has none and
        // may return null.
        if (ipServerNuvem == null)
            return "";
        else
            return ipServerNuvem;
    }

    public void setIpServerNuvem(String ipServerNuvem) {
        this.ipServerNuvem = ipServerNuvem;
    }

    public int getPrazoBloqueio() {
        return prazoBloqueio;
    }

    public void setPrazoBloqueio(int prazoBloqueio) {
        this.prazoBloqueio = prazoBloqueio;
    }

    public Date getDtUltImportDupReceber() {
        // Unlike getDT_ULT_IMPORTACAO, this date has no fallback and returns null while unset.
        return dtUltImportDupReceber;
    }

    public void setDtUltImportDupReceber(Date dtUltImportDupReceber) {
        this.dtUltImportDupReceber = dtUltImportDupReceber;
    }

    public E_PESQUISA_PRODUTO getPadraoPesquisaProduto() {
        return padraoPesquisaProduto;
    }

    public void setPadraoPesquisaProduto(E_PESQUISA_PRODUTO padraoPesquisaProduto) {
        this.padraoPesquisaProduto = padraoPesquisaProduto;
    }

    public boolean isBloqCliPorLimite() {
        return BloqCliPorLimite;
    }

    public void setBloqCliPorLimite(boolean bloqCliPorLimite) {
        BloqCliPorLimite = bloqCliPorLimite;
    }

    public String getEmailRepresentante() {
        return emailRepresentante;
    }

    public void setEmailRepresentante(String emailRepresentante) {
        this.emailRepresentante = emailRepresentante;
    }

    public boolean isBloqProdTabPreco() {
        return bloqProdTabPreco;
    }

    public void setBloqProdTabPreco(boolean bloqProdTabPreco) {
        this.bloqProdTabPreco = bloqProdTabPreco;
    }

    public boolean isBloqVendaPrecoZerado() {
        return bloqVendaPrecoZerado;
    }

    public void setBloqVendaPrecoZerado(boolean bloqVendaPrecoZerado) {
        this.bloqVendaPrecoZerado = bloqVendaPrecoZerado;
    }

    public int getCodCliML() {
        return codCliML;
    }

    public void setCodCliML(int codCliML) {
        this.codCliML = codCliML;
    }

    public boolean isMostrarProdInativo() {
        return mostrarProdInativo;
    }

    public void setMostrarProdInativo(boolean mostrarProdInativo) {
        this.mostrarProdInativo = mostrarProdInativo;
    }
}
