/*
 * Pairs a numeric version id with its update text as plain mutable properties, with no checks;
 * they default to 0 and null.
 */
package br.com.garvelor.objetos;

public class DetalheVersao {
    private int id_versao;
    private String atualizacao;

    public int getId_versao() {
        return id_versao;
    }
    public void setId_versao(int id_versao) {
        this.id_versao = id_versao;
    }
    public String getAtualizacao() {
        return atualizacao;
    }
    public void setAtualizacao(String atualizacao) {
        this.atualizacao = atualizacao;
    }

}
