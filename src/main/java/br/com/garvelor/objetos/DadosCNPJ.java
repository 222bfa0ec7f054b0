/*
 * Holds a status and message plus data for one CNPJ: nome, nomeFantasia, address parts, cep,
 * cidade, uf, email and telefone, all as Strings.
 */
package br.com.garvelor.objetos;

public class DadosCNPJ {

    /**
     * Only cnpj has a setter; every other field is read-only here, so it stays null unless filled
     * by reflection.
     */
    private String status;
    private String message;
    private String cnpj;
    private String nome;
    private String nomeFantasia;
    private String logradouro;
    private String numero;
    private String bairro;
    /**
     * cep, numero and telefone are kept as Strings, so leading zeros and separators survive as
     * received.
     */
    private String cep;
    private String cidade;
    private String uf;
    private String email;
    private String telefone;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCep() {
        return cep;
    }

    public String getCidade() {
        return cidade;
    }

    public String getUf() {
        return uf;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefone() {
        return telefone;
    }
}
