/*
 * Carries one image record with an id, an idProduto, an empresa number and the image text in
 * codigoImagem. Each field has a plain getter and setter that store values unchecked, and
 * codigoImagem stays null until set.
 */
package br.com.garvelor.bean;

public class ImageBase64 {

    private int id;
    private int idProduto;
    private int empresa;
    private String codigoImagem;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public int getEmpresa() {
        return empresa;
    }

    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }

    public String getCodigoImagem() {
        return codigoImagem;
    }

    public void setCodigoImagem(String codigoImagem) {
        this.codigoImagem = codigoImagem;
    }
}
