/*
 * Read-only record: the four fields have getters but no setters or constructor, so outside code
 * can fill them only by reflection, otherwise they stay zero and null.
 */
package br.com.garvelor.bean;

public class Imagem {

    private int id;
    private int idProduto;
    private int empresa;
    private String imagem;

    public int getId() {
        return id;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public int getEmpresa() {
        return empresa;
    }

    public String getImagem() {
        return imagem;
    }
}
