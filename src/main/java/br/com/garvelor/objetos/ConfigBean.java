/*
 * Holds one set of app settings as plain mutable fields, each with a getter and a setter. No
 * setter validates or converts its input, so an unset field keeps the Java default: 0 for numbers,
 * false for flags, null for references. The only getter that derives anything is getRamoAtividade,
 * which reports "O" when the field is null.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;

import java.util.Date;

public class ConfigBean {

    private int id;
    private String login;
    private String path_servidor;
    private int vendedor;
    private int tab_preco;
    private int num_pedido;
    /**
     * Kept as a Date reference; the getter hands back the same object, so a caller that mutates it
     * changes this bean's value too.
     */
    private Date DT_ULT_IMPORTACAO;
    private String ip_servidor;
    /**
     * Stored as a String rather than a boolean, so whatever text the caller sets is returned
     * unchanged; nothing here interprets it.
     */
    private String usar_ip_servidor;

    private String ramoAtividade;
    /**
     * Unlike ramoAtividade, this has no fallback, so the getter returns null until a value is set.
     */
    private E_PESQUISA_PRODUTO padraoPesquisaProduto;
    /**
     * The field name starts with a capital letter, unlike the other fields, and the setter's
     * parameter name differs from it only in case.
     */
    private boolean BloqCliPorLimite; //define se deve bloquear cliente de acordo com o limite
    private boolean importTbPrecoAutomatico;
    private boolean bloqProdTabPreco; // bloqueia produtos que não estejam especificado na tabela de preço selecionada
    /**
     * Reads 0 until set; nothing here treats 0 as "no value" or checks the code.
     */
    private int codCliML;
    private boolean mostrarProdInativo;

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

    public int getTab_preco() {
        return tab_preco;
    }

    public void setTab_preco(int tab_preco) {
        this.tab_preco = tab_preco;
    }

    public Date getDT_ULT_IMPORTACAO() {
        return DT_ULT_IMPORTACAO;
    }

    public void setDT_ULT_IMPORTACAO(Date dT_ULT_IMPORTACAO) {
        this.DT_ULT_IMPORTACAO = dT_ULT_IMPORTACAO;
    }

    public String getIp_servidor() {
        return ip_servidor;
    }

    public void setIp_servidor(String ip_servidor) {
        this.ip_servidor = ip_servidor;
    }

    public String getUsar_ip_servidor() {
        return usar_ip_servidor;
    }

    public void setUsar_ip_servidor(String usar_ip_servidor) {
        this.usar_ip_servidor = usar_ip_servidor;
    }

    public String getRamoAtividade() {
        // Covers both a field that was never set and an explicit setRamoAtividade(null). An empty
        // string is not null, so "" is returned as is, not as "O".
        if(ramoAtividade ==null) return "O";
        return ramoAtividade;
    }

    public void setRamoAtividade(String ramoAtividade) {
        this.ramoAtividade = ramoAtividade;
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
        // No "this." is needed because the parameter bloqCliPorLimite differs from the field
        // BloqCliPorLimite in case, so the plain name resolves to the field.
        BloqCliPorLimite = bloqCliPorLimite;
    }

    public boolean isImportTbPrecoAutomatico() {
        return importTbPrecoAutomatico;
    }

    public void setImportTbPrecoAutomatico(boolean importTbPrecoAutomatico) {
        this.importTbPrecoAutomatico = importTbPrecoAutomatico;
    }

    public boolean isBloqProdTabPreco() {
        return bloqProdTabPreco;
    }

    public void setBloqProdTabPreco(boolean bloqProdTabPreco) {
        this.bloqProdTabPreco = bloqProdTabPreco;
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
