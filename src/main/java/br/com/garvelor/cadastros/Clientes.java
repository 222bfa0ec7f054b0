/*
 * Holds one record's fields in memory: codes, name and address text, phone numbers, tax
 * identifiers, discount and limit amounts, location strings, two dates and two boolean flags.
 * Callers fill it through setters and read it back through getters, and no method validates,
 * converts or stores a value anywhere else. The fields up to Numero start as "" or 0, while most
 * later ones start null, and only some getters turn a null into "". toString gives a one-line dump
 * of the earlier group only. Codcid can be reached through two getter/setter pairs whose names
 * differ only in capitalisation.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class Clientes {


    /**
     * Fields from here down to Numero are given "" or 0 at construction, so their plain getters
     * return non-null values unless a setter has stored null.
     */
    private int     Codigo = 0;
    private int     Codcid = 0;
    private String Nome = "";
    private String Endereco = "";
    private String Bairro = "";
    private int     Vendedor = 0;
    private String Cep = "";
    private String Fone = "";
    private String Contato = "";
    private String Devedor = "";
    private String Cpf = "";
    private String Cnpj = "";
    private String Ie = "";
    private double Desconto = 0;
    private double Limite = 0;
    private String Observacao = "";
    private String Cidade = "";
    private String Uf = "";
    private String refComercial = "";
    private String refComercial2 = "";
    private String End_pont_ref_entrega = "";
    private String Fantasia = "";
    private String Ativo = "";
    private String Celular = "";
    private String Numero = "";
    /**
     * No field from here down has an initializer: Strings and Dates start null, ints start 0 and
     * booleans start false.
     */
    private String nomeFantasia;
    private int rota = 0;
    private String telefone2;
    private String celular2;
    private String responsavel;
    private String pendenteEnvio;
    private int tabPreco;
    private String complemento;
    private int diasSemComprar;
    private String restricao_spc;
    private String fpagto_boleto;
    private String fpagto_cheque;
    private String vendaOnline;
    private String email;

    private String latitude;
    private String longitude;
    /**
     * Both dates stay null until set, and their getters return them without a check, so callers
     * must handle null.
     */
    private Date dtProxUpdateCliente;
    private Date dtCadastro;
    private boolean dadosAtualizados;
    private boolean pendenteConfirmacaoCadastro;




    private SQLiteDatabase db = this.db;

    @Override
    public String toString() {

        // Covers only the fields from Codigo to rota and leaves out everything declared after
        // rota. Doubles go through String.valueOf, so a Desconto of 0 prints as "0.0". A String
        // field holding null prints as "null" because of concatenation, for example "Codigo = 7
        // Codcid = 0 Nome = null ..." after setNome(null).
        return 	"Codigo = " + String.valueOf(Codigo) +
                " Codcid = " + String.valueOf(Codcid) +
                " Nome = " + Nome +
                " Endereco = " + Endereco +
                " Bairro = " + Bairro +
                " Vendedor = " + String.valueOf(Vendedor) +
                " Cep = " + Cep +
                " Fone = " + Fone +
                " Contato = " + Contato +
                " Devedor = " + Devedor +
                " Cpf = " + Cpf +
                " Cnpj = " + Cnpj +
                " Ie = " + Ie +
                " Desconto = " + String.valueOf(Desconto) +
                " Limite = " +  String.valueOf(Limite) +
                " Observacao = " + Observacao +
                " Cidade = " + Cidade +
                " Uf = " + Uf +
                " End_pont_ref_entrega =" + End_pont_ref_entrega +
                " refComercial =" + refComercial +
                " refComercial2 =" + refComercial2 +
                " Fantasia = " + Fantasia +
                " Ativo = " + Ativo +
                " Celular = " + Celular +
                " Numero = " + Numero +
                " rota = " + String.valueOf(rota);



    }
    public String getEmail(){
        // email has no initializer, so without this check a new object would return null here; it
        // returns "" instead.
        if(email==null){
            return "";
        }else{
            return email;
        }
    }
    public void setEmail(String value){
        email = value;
    }
    /**
     * The getters for fpagto_boleto, fpagto_cheque and restricao_spc have no null check and return
     * null until their setters run.
     */
    public String getFpagto_boleto() {
        return fpagto_boleto;
    }

    public void setFpagto_boleto(String fpagto_boleto) {
        this.fpagto_boleto = fpagto_boleto;
    }

    public String getFpagto_cheque() {
        return fpagto_cheque;
    }

    public void setFpagto_cheque(String fpagto_cheque) {
        this.fpagto_cheque = fpagto_cheque;
    }

    public String getRestricao_spc() {
        return restricao_spc;
    }

    public void setRestricao_spc(String restricao_spc) {
        this.restricao_spc = restricao_spc;
    }

    public int getCodigo(){
        return Codigo;
    }
    public void setCodigo(int value){
         Codigo = value;
    }

    /**
     * Reads the same Codcid field as getCodcid further down, so both names always return the same
     * value.
     */
    public int getCodCid(){
        return Codcid;
    }
    /**
     * Writes the same field as setCodcid further down. A value stored through either setter is
     * returned by both getters.
     */
    public void setCodCid(int value){
         Codcid = value;
    }
    public String getNome(){
        return Nome;
    }
    public void setNome(String value){
        Nome = value;
    }
    public String getEndereco(){
        return Endereco;
    }
    public void setEndereco(String value){
        Endereco = value;
    }
    public String getBairro(){
        return Bairro;
    }
    public void setBairro(String value){
        Bairro = value;
    }
    public int getVendedor(){
        return Vendedor;
    }
    public void setVendedor(int value){
        Vendedor = value;
    }
    public String getCep(){
        return Cep;
    }
    public void setCep(String value){
        Cep = value;
    }
    public String getFone(){
        // Fone starts as "", so it can only be null after setFone(null); this maps that case back
        // to "".
        if(Fone==null) {
            return "";
        }else {
            return Fone;
        }
    }
    public void setFone(String value){
        Fone = value;
    }
    public String getContato(){
        return Contato;
    }
    public void setContato(String value){
        Contato = value;
    }
    public String getDevedor(){
        return Devedor;
    }
    public void setDevedor(String value){
        Devedor = value;
    }
    public String getCpf(){
        // Cpf and Cnpj below use the same guard, so a null stored through their setters comes back
        // as "".
        if(Cpf==null) {
            return "";
        }else {
            return Cpf;
        }
    }
    public void setCpf(String value){
        Cpf = value;
    }
    public String getCnpj(){
        if(Cnpj==null) {
            return "";
        }else {
            return Cnpj;
        }
    }
    public void setCnpj(String value){
        Cnpj = value;
    }
    public String getIe(){
        return Ie;
    }
    public void setIe(String value){
        Ie = value;
    }
    public double getDesconto(){
        return Desconto;
    }
    public void setDesconto(double value){
        Desconto = value;
    }
    public double getLimite(){
        return Limite;
    }
    public void setLimite(double value){
        Limite = value;
    }
    public String getObservacao(){
        // Observacao gets the same null-to-"" mapping, so callers can append or test its length
        // without checking for null.
        if(Observacao==null) {
            return "";
        }else {
            return Observacao;
        }
    }
    public void setObservacao(String value){
        Observacao = value;
    }
    public String getCidade(){
        return Cidade;
    }
    public void setCidade(String value){
        Cidade = value;
    }
    public String getUf(){
        return Uf;
    }
    public void setUf(String value){
        Uf = value;
    }

    public String getEnd_pont_ref_entrega(){
        return End_pont_ref_entrega;
    }
    public void setEnd_pont_ref_entrega(String value){
        End_pont_ref_entrega = value;
    }
    public String getFantasia(){
        return Fantasia;
    }
    public void setFantasia(String value){
        Fantasia = value;
    }
    public String getAtivo(){
        return Ativo;
    }
    public void setAtivo(String value){
        Ativo = value;
    }
    public String getCelular(){
        return Celular;
    }
    public void setCelular(String value){
        Celular = value;
    }
    public String getNumero(){
        return Numero;
    }
    public void setNumero(String value){
        Numero = value;
    }

    public int getRota() {
        return rota;
    }

    public void setRota(int rota) {
        this.rota = rota;
    }

    public int getCodcid() {
        return Codcid;
    }

    public void setCodcid(int codcid) {
        Codcid = codcid;
    }

    /**
     * nomeFantasia is a separate field from Fantasia, so setFantasia does not change it. It
     * returns null until setNomeFantasia is called.
     */
    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getTelefone2() {
        // telefone2 has no initializer, so this guard is what makes a new object return "" rather
        // than null; getCelular2 and getResponsavel below do the same.
        if(telefone2==null) {
            return "";
        }else {
            return telefone2;
        }
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public String getCelular2() {
        if(celular2==null) {
            return "";
        }else {
            return celular2;
        }
    }

    public void setCelular2(String celular2) {
        this.celular2 = celular2;
    }

    public String getResponsavel() {
        if(responsavel==null) {
            return "";
        }else {
            return responsavel;
        }
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getRefComercial() {
        return refComercial;
    }

    public void setRefComercial(String refComercial) {
        this.refComercial = refComercial;
    }

    public String getRefComercial2() {
        return refComercial2;
    }

    public void setRefComercial2(String refComercial2) {
        this.refComercial2 = refComercial2;
    }

    /**
     * No initializer and no null check here, so this returns null until setPendenteEnvio is called
     * and calling equals on the result directly would throw.
     */
    public String getPendenteEnvio() {
        return pendenteEnvio;
    }

    public void setPendenteEnvio(String pendenteEnvio) {
        this.pendenteEnvio = pendenteEnvio;
    }

    /**
     * tabPreco and diasSemComprar below default to 0 until set, and their setters accept any int
     * without range checks.
     */
    public int getTabPreco() {
        return tabPreco;
    }

    public void setTabPreco(int tabPreco) {
        this.tabPreco = tabPreco;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public int getDiasSemComprar() {
        return diasSemComprar;
    }

    public void setDiasSemComprar(int diasSemComprar) {
        this.diasSemComprar = diasSemComprar;
    }

    /**
     * vendaOnline and complemento above have no default and no guard, so both read as null until
     * set.
     */
    public String getVendaOnline() {
        return vendaOnline;
    }

    public void setVendaOnline(String vendaOnline) {
        this.vendaOnline = vendaOnline;
    }

    /**
     * Latitude and longitude are kept as Strings with no parsing or range checks, and both read
     * null until set.
     */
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

    /**
     * Returns the stored Date reference itself, so changing the returned object also changes this
     * record's state; setDtProxUpdateCliente keeps the caller's reference the same way.
     */
    public Date getDtProxUpdateCliente() {
        return dtProxUpdateCliente;
    }

    public void setDtProxUpdateCliente(Date dtProxUpdateCliente) {
        this.dtProxUpdateCliente = dtProxUpdateCliente;
    }

    public Date getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(Date dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    /**
     * False until setDadosAtualizados(true) is called, because the field has no initializer.
     */
    public boolean isDadosAtualizados() {
        return dadosAtualizados;
    }

    public void setDadosAtualizados(boolean dadosAtualizados) {
        this.dadosAtualizados = dadosAtualizados;
    }

    /**
     * Also false by default, since a boolean field without an initializer starts false.
     */
    public boolean isPendenteConfirmacaoCadastro() {
        return pendenteConfirmacaoCadastro;
    }

    public void setPendenteConfirmacaoCadastro(boolean pendenteConfirmacaoCadastro) {
        this.pendenteConfirmacaoCadastro = pendenteConfirmacaoCadastro;
    }
}
