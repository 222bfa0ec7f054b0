/*
 * Links one image path to a product id and item number, plus a local text field. All four
 * accessors store and return values unchanged, so an unset path or local stays null.
 */
package br.com.garvelor.objetos;

/**
 * Controla as imagens dos produtos
 **/
public class ImagemProduto {
    private int idProduto;
    private String pathImagem;
    /**
     * Defaults to 0; nothing here requires it to be unique within a product.
     */
    private int nitem;
    private String local;

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public String getPathImagem() {
        return pathImagem;
    }

    public void setPathImagem(String pathImagem) {
        this.pathImagem = pathImagem;
    }

    public int getNitem() {
        return nitem;
    }

    public void setNitem(int nitem) {
        this.nitem = nitem;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
