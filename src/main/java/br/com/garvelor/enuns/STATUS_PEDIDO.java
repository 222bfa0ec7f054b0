/*
 * Order statuses with one-letter codes; getDescricao ignores its argument and returns the
 * constant's own code.
 */
package br.com.garvelor.enuns;

public enum  STATUS_PEDIDO {
    ENVIADO("E"), PENDENTE("P"), AGUARDANDO_RETORNO("A"), EM_DIGITACAO("D");

    private String descricao;

    STATUS_PEDIDO(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao(String descricao) {
        return this.descricao;
    }
}
