/*
 * Holds one customer record as plain mutable fields, each with its own getter and setter, plus a
 * one-line text dump in toString. No method reads another field or checks its input. The only
 * logic is in getRestricao_spc, getFpagto_boleto and getFpagto_cheque, which return a default
 * letter while their field is null, so callers get "N" or "S" instead of null. Numeric fields
 * start at zero and reference fields at null until a setter runs.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class Cliente {


    /**
     * Setters for the capitalised fields take a parameter whose name differs only by case, which
     * is why they assign without this.
     */
    private int Codigo;
    private int Codcid;
    private String Nome;
    private String Endereco;
    private String Bairro;
    private int Vendedor;
    private String Cep;
    private String Fone;
    private String Contato;
    private String Devedor;
    private String Cpf;
    private String Cnpj;
    private String Ie;
    /**
     * Desconto and Limite are doubles with no range or sign check, and toString prints them in
     * Java's default double text, so 10 shows as 10.0.
     */
    private double Desconto;
    private double Limite;
    private String Observacao;
    private String Cidade;
    private String Uf;
    private String Fantasia;
    private String Ativo;
    private String Celular;
    private String Numero;
    /**
     * Restricao_spc, fpagto_boleto and fpagto_cheque may stay null. Their getters turn null into a
     * default letter, but toString prints the raw field, so an unset value shows as [null] there
     * yet reads as "N" or "S" through the getter.
     */
    private String Restricao_spc;
    private String fpagto_boleto;
    private String fpagto_cheque;
    /**
     * vendaOnline and every field declared after it, except pendenteEnvio, complemento and email,
     * are left out of toString.
     */
    private String vendaOnline;
    private int diasSemComprar;
    /**
     * Latitude and longitude are kept as text, so any numeric parsing or format check is up to the
     * code that reads them.
     */
    private String latitude;
    private String longitude;
    /**
     * The Date fields are stored and returned as the same object references, so changing a Date
     * obtained from a getter also changes this record.
     */
    private Date dtProxUpdateCliente;
    private String pendenteEnvio;
    private String complemento;
    private String email;
    /**
     * Both boolean flags are false on a new instance until their setters run.
     */
    private boolean dadosAtualizados;
    private Date dtCadastro;
    private boolean pendenteConfirmacaoCadastro;



    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Joins the fields in a fixed order, each value in square brackets and separated by " - ".
        // Null values appear as the word null, and the final Complemento segment has a single
        // space before it instead of a dash.
        return "codigo ["+Codigo+"]"+
                " - codCid ["+Codcid+"]"+
                " - nome ["+Nome+"]"+
                " - Endereco ["+Endereco+"]"+
                " - Bairro ["+Bairro+"]"+
                " - Vendedor ["+Vendedor+"]"+
                " - Cep ["+Cep+"]"+
                " - Fone ["+Fone+"]"+
                " - Contato ["+Contato+"]"+
                " - Devedor ["+Devedor+"]"+
                " - Cpf ["+Cpf+"]"+
                " - Cnpj ["+Cnpj+"]"+
                " - Ie ["+Ie+"]"+
                " - Desconto ["+Desconto+"]"+
                " - Limite ["+Limite+"]"+
                " - Observacao ["+Observacao+"]"+
                " - Cidade ["+Cidade+"]"+
                " - UF ["+Uf+"]"+
                " - Fantasia ["+Fantasia+"]"+
                " - Ativo ["+Ativo+"]"+
                " - Celular ["+Celular+"]"+
                " - Numero ["+Numero+"]"+
                " - Restricao SPC ["+Restricao_spc+"]"+
                " - Fpagto Boleto ["+fpagto_boleto+"]"+
                " - Fpagto Cheque ["+fpagto_cheque+"]"+
                " - Pendente Envio ["+pendenteEnvio+"]" +
                " - Email ["+email+"]" +
                " Complemento ["+complemento+"]"
                ;
    }

    /**
     * This annotation and its copies on the other getters only affect warnings, not behaviour.
     */
    @SuppressWarnings("unused")
    public String getPendenteEnvio() {
        return pendenteEnvio;
    }

    public void setPendenteEnvio(String pendenteEnvio) {
        this.pendenteEnvio = pendenteEnvio;
    }
    @SuppressWarnings("unused")
    public int getCodigo() {
        return Codigo;
    }

    public void setCodigo(int codigo) {
        Codigo = codigo;
    }
    @SuppressWarnings("unused")
    public int getCodcid() {
        return Codcid;
    }

    public void setCodcid(int codcid) {
        Codcid = codcid;
    }
    @SuppressWarnings("unused")
    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }
    @SuppressWarnings("unused")
    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }
    @SuppressWarnings("unused")
    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }
    @SuppressWarnings("unused")
    public int getVendedor() {
        return Vendedor;
    }

    public void setVendedor(int vendedor) {
        Vendedor = vendedor;
    }
    @SuppressWarnings("unused")
    public String getCep() {
        return Cep;
    }

    public void setCep(String cep) {
        Cep = cep;
    }
    @SuppressWarnings("unused")
    public String getFone() {
        return Fone;
    }

    public void setFone(String fone) {
        Fone = fone;
    }
    @SuppressWarnings("unused")
    public String getContato() {
        return Contato;
    }

    public void setContato(String contato) {
        Contato = contato;
    }
    @SuppressWarnings("unused")
    public String getDevedor() {
        return Devedor;
    }

    public void setDevedor(String devedor) {
        Devedor = devedor;
    }
    @SuppressWarnings("unused")
    public String getCpf() {
        return Cpf;
    }

    public void setCpf(String cpf) {
        Cpf = cpf;
    }
    @SuppressWarnings("unused")
    public String getCnpj() {
        return Cnpj;
    }

    public void setCnpj(String cnpj) {
        Cnpj = cnpj;
    }
    @SuppressWarnings("unused")
    public String getIe() {
        return Ie;
    }

    public void setIe(String ie) {
        Ie = ie;
    }
    @SuppressWarnings("unused")
    public double getDesconto() {
        return Desconto;
    }

    public void setDesconto(double desconto) {
        Desconto = desconto;
    }
    @SuppressWarnings("unused")
    public double getLimite() {
        return Limite;
    }

    public void setLimite(double limite) {
        Limite = limite;
    }
    @SuppressWarnings("unused")
    public String getObservacao() {
        return Observacao;
    }

    public void setObservacao(String observacao) {
        Observacao = observacao;
    }
    @SuppressWarnings("unused")
    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }
    @SuppressWarnings("unused")
    public String getUf() {
        return Uf;
    }

    public void setUf(String uf) {
        Uf = uf;
    }
    @SuppressWarnings("unused")
    public String getFantasia() {
        return Fantasia;
    }

    public void setFantasia(String fantasia) {
        Fantasia = fantasia;
    }
    @SuppressWarnings("unused")
    public String getAtivo() {
        return Ativo;
    }

    public void setAtivo(String ativo) {
        Ativo = ativo;
    }
    @SuppressWarnings("unused")
    public String getCelular() {
        return Celular;
    }

    public void setCelular(String celular) {
        Celular = celular;
    }
    @SuppressWarnings("unused")
    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }
    @SuppressWarnings("unused")
    public String getRestricao_spc() {
        // Null reads as "N"; any other value, even an empty string, is returned unchanged, so
        // setRestricao_spc(null) brings the default back.
        if (Restricao_spc == null)
            return "N";
        else
            return Restricao_spc;
    }

    public void setRestricao_spc(String restricao_spc) {
        Restricao_spc = restricao_spc;
    }

    public String getFpagto_boleto() {
        // Same rule with "S" as the default: new Cliente().getFpagto_boleto() returns "S", while
        // toString on that instance shows Fpagto Boleto [null].
        if (fpagto_boleto == null)
            return "S";
        else
            return fpagto_boleto;
    }

    public void setFpagto_boleto(String fpagto_boleto) {
        this.fpagto_boleto = fpagto_boleto;
    }

    public String getFpagto_cheque() {
        // Written without else but behaves like getFpagto_boleto: null gives "S", anything else
        // passes through.
        if (fpagto_cheque == null)
            return "S";
        return fpagto_cheque;
    }

    public void setFpagto_cheque(String fpagto_cheque) {
        this.fpagto_cheque = fpagto_cheque;
    }



    @SuppressWarnings("unused")
    public int getDiasSemComprar() {
        return diasSemComprar;
    }

    public void setDiasSemComprar(int diasSemComprar) {
        this.diasSemComprar = diasSemComprar;
    }

    /**
     * Unlike the flag getters above, this has no default and returns null while vendaOnline is
     * unset, so callers comparing it must check for null first.
     */
    public String getVendaOnline() {
        return vendaOnline;
    }

    public void setVendaOnline(String vendaOnline) {
        this.vendaOnline = vendaOnline;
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

    /**
     * Returns the stored reference, possibly null; there is no fallback date here, unlike
     * ConfigGeralBean.getDT_ULT_IMPORTACAO.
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

    public boolean isDadosAtualizados() {
        return dadosAtualizados;
    }

    public void setDadosAtualizados(boolean dadosAtualizados) { this.dadosAtualizados = dadosAtualizados;}

    public boolean isPendenteConfirmacaoCadastro() {
        return pendenteConfirmacaoCadastro;
    }

    public void setPendenteConfirmacaoCadastro(boolean pendenteConfirmacaoCadastro) {
        this.pendenteConfirmacaoCadastro = pendenteConfirmacaoCadastro;
    }
}
