/*
 * Holds a codigo and descricao that can be set but not read back, as neither field has a getter.
 */
package br.com.garvelor.bean;

public class TabPrecoAux {

    private int codigo;
    private String descricao;

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
