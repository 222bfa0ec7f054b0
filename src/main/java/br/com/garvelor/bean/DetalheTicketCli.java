/*
 * Carries one client's ticket detail: name, total bought, registration date, city and last order
 * date, with plain accessors and no derived values.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class DetalheTicketCli {

    private String nomeCli;
    private double totalComprado;
    private Date dtCadastro;
    private String cidade;
    private Date dtUltPedido;

    /**
     * Both dates start at construction time as two separate Date objects, so neither getter
     * returns null unless a caller sets null; callers must overwrite them to hold real values.
     */
    public DetalheTicketCli() {
        dtCadastro = new Date();
        dtUltPedido = new Date();
    }

    public String getNomeCli() {
        return nomeCli;
    }

    public void setNomeCli(String nomeCli) {
        this.nomeCli = nomeCli;
    }

    public double getTotalComprado() {
        return totalComprado;
    }

    public void setTotalComprado(double totalComprado) {
        this.totalComprado = totalComprado;
    }

    public Date getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(Date dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public Date getDtUltPedido() {
        return dtUltPedido;
    }

    public void setDtUltPedido(Date dtUltPedido) {
        this.dtUltPedido = dtUltPedido;
    }
}
