/*
 * Debit filter types; their codes sit in the package-visible field descricao, which has no getter.
 */
package br.com.garvelor.enuns;

public enum TIPO_FILTER_DEBITO {
    NONE (""), VENCIDAS("V"), AVENCER("A");

    String descricao;

    TIPO_FILTER_DEBITO(String descricao){
        this.descricao = descricao;
    }


}
