/*
 * Holds one item line of commission data: product code and description, commission percentage,
 * discount, commission value and item total as floats, plus an untyped bitmap slot.
 */
package br.com.garvelor.bean;

public class ItensComissaoBean {

    private Object bitmap;
    private String descProd;
    private int codProd;
    private float pComissao;
    private float vDesconto;
    private float vComissao;
    private float vlTotItem;

    /**
     * Gives bitmap a plain non-null Object, so getBitmap returns a value on a new instance. The
     * numbers start at 0 and none is derived from another, so setting pComissao to 5 and vlTotItem
     * to 200 leaves vComissao at 0 until setvComissao runs.
     */
    public ItensComissaoBean() {
        bitmap = new Object();
    }

    public int getCodProd() {
        return codProd;
    }

    public void setCodProd(int codProd) {
        this.codProd = codProd;
    }

    public String getDescProd() {
        return descProd;
    }

    public void setDescProd(String descProd) {
        this.descProd = descProd;
    }

    public float getVlTotItem() {
        return vlTotItem;
    }

    public void setVlTotItem(float vlTotItem) {
        this.vlTotItem = vlTotItem;
    }

    public float getpComissao() {
        return pComissao;
    }

    public void setpComissao(float pComissao) {
        this.pComissao = pComissao;
    }

    public float getvComissao() {
        return vComissao;
    }

    public void setvComissao(float vComissao) {
        this.vComissao = vComissao;
    }

    public float getvDesconto() {
        return vDesconto;
    }

    public void setvDesconto(float vDesconto) {
        this.vDesconto = vDesconto;
    }


    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

}
