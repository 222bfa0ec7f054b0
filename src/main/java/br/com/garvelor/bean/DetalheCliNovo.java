/*
 * Carries data for a newly registered client: name, registration date, city and salesperson name,
 * each set and read through a plain accessor.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DetalheCliNovo {

    private String nomeCli;
    private Date dtCadastro;
    private String nomeCidade;
    private String nomeVendedor;

    /**
     * Starts dtCadastro at the moment of construction, so getDtCadastro returns a non-null date
     * even before setDtCadastro is called.
     */
    public DetalheCliNovo() {
        dtCadastro = new Date();

    }

    public String getNomeCli() {
        return nomeCli;
    }

    public void setNomeCli(String nomeCli) {
        this.nomeCli = nomeCli;
    }

    public Date getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(Date dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }
}
