/*
 * Plain id and descricao pair, both readable and writable with no checks on the values.
 */
package br.com.garvelor.bean;

public class RotaBean {

    private int id;
    private String descricao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
