/*
 * Holds one seller's sales figures within a team: team and seller ids, seller name, individual and
 * premium targets, team-wide targets, amount sold, a previous amount and the count of clients
 * served. It is a plain data holder. toString is its only method beyond accessors, and it prints a
 * bracket-labelled summary of part of these fields.
 */
package br.com.garvelor.bean;

public class VendaEquipeBean {
    private int idEquipe;
    private int idVendedor;
    private String nomeVendedor;
    /**
     * Targets and amounts are float, which keeps about seven significant digits, so large totals
     * lose their cents: 12345678.91f is stored as 12345679.0.
     */
    private float metaVenda;
    private float metaVendaPremium;
    private float valorVendido;
    /**
     * Team-wide target values sit on each seller's row, beside that seller's own targets, rather
     * than in a separate team object.
     */
    private float metaVendaEquipe;
    private float metaVendaEquipePremium;
    private float valorAnterior;
    private int qtdCliAtendidos;

    @Override
    public String toString() {
        // Omits metaVendaPremium, metaVendaEquipe and metaVendaEquipePremium, so those three
        // values never show in the summary; a null nomeVendedor prints as "null".
        return "[idEquipe] " + idEquipe +
                " [idVendedor] " + idVendedor +
                " [nomeVendedor] " + nomeVendedor +
                " [metaVenda] " + metaVenda +
                " [valorVendido] " + valorVendido +
                " [qtdCliAtendidos] " + qtdCliAtendidos +
                " [valorAnterior] " + valorAnterior;
    }

    public int getIdEquipe() {
        return idEquipe;
    }

    public void setIdEquipe(int idEquipe) {
        this.idEquipe = idEquipe;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public float getMetaVenda() {
        return metaVenda;
    }

    public void setMetaVenda(float metaVenda) {
        this.metaVenda = metaVenda;
    }

    public float getMetaVendaPremium() {
        return metaVendaPremium;
    }

    public void setMetaVendaPremium(float metaVendaPremium) {
        this.metaVendaPremium = metaVendaPremium;
    }

    public float getValorVendido() {
        return valorVendido;
    }

    public void setValorVendido(float valorVendido) {
        this.valorVendido = valorVendido;
    }

    public float getMetaVendaEquipe() {
        return metaVendaEquipe;
    }

    public void setMetaVendaEquipe(float metaVendaEquipe) {
        this.metaVendaEquipe = metaVendaEquipe;
    }

    public float getMetaVendaEquipePremium() {
        return metaVendaEquipePremium;
    }

    public void setMetaVendaEquipePremium(float metaVendaEquipePremium) {
        this.metaVendaEquipePremium = metaVendaEquipePremium;
    }

    public float getValorAnterior() {
        return valorAnterior;
    }

    public void setValorAnterior(float valorAnterior) {
        this.valorAnterior = valorAnterior;
    }

    public int getQtdCliAtendidos() {
        return qtdCliAtendidos;
    }

    public void setQtdCliAtendidos(int qtdCliAtendidos) {
        this.qtdCliAtendidos = qtdCliAtendidos;
    }
}
