/*
 * Product search modes, each paired with a one-letter code that getDescricao returns.
 */
package br.com.garvelor.enuns;

public enum E_PESQUISA_PRODUTO {
    DESCRICAO("D"), CODIGO("C"), REFERENCIA("R");

    private String descricao;

    E_PESQUISA_PRODUTO(String descricao){
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }
}
