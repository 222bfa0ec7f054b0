/*
 * Mutable holder for one product's sale data. It keeps identity, description, unit, price, stock
 * figures, flags and weight, plus a promotion block with its own prices and start and end dates,
 * image fields and a bitmap slot. It has no logic: each field is read and written only through its
 * plain getter and setter, so any rule about valid values rests with whoever fills it. The
 * constructor puts a placeholder Object in bitmap, so getBitmap returns non-null until setBitmap
 * is given null.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class ProdutoBeanAux {

    private int idProduto;
    private String descricao;
    /**
     * The sale price is a double while precoCadastro and precoPromo below are float, so copying
     * between them needs an explicit cast from double to float.
     */
    private String unidV;
    private double precoV;
    /**
     * Held as text rather than boolean, like imprime below; the code puts no limit on which
     * strings may be stored.
     */
    private String semEstoqueFiscal;
    private double estoqueFisico;
    private String imprime;
    private String referencia;
    private boolean naoVenderFracionado;
    private double peso;
    //Promoção
    private float precoCadastro;
    /**
     * The field is named isPromocao but its accessors are isPromocao() and setPromocao(), so tools
     * that map bean properties see it as the property "promocao".
     */
    private boolean isPromocao;
    private float precoPromo;
    /**
     * Start and end of the promotion are stored as given, with no check that the start comes first
     * or that either is set when isPromocao is true.
     */
    private Date dataiPromo;
    private Date datafPromo;
    /**
     * Typed as Object so the bean depends on no image class; a reader must cast it back to
     * whatever type was stored.
     */
    private Object bitmap;
    private String imageProduto;
    private boolean descProgressivo;
    private String codeImagem;
    private int multiplicador;
    private boolean carcaca;

    /**
     * Starts bitmap as a non-null placeholder, so a reader that calls getBitmap before any image
     * is assigned does not get null.
     */
    public ProdutoBeanAux() {
        bitmap = new Object();
    }

    public int getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(int idProduto) {
        this.idProduto = idProduto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidV() {
        return unidV;
    }

    public void setUnidV(String unidV) {
        this.unidV = unidV;
    }

    public double getPrecoV() {
        return precoV;
    }

    public void setPrecoV(double precoV) {
        this.precoV = precoV;
    }

    public String getSemEstoqueFiscal() {
        return semEstoqueFiscal;
    }

    public void setSemEstoqueFiscal(String semEstoqueFiscal) {
        this.semEstoqueFiscal = semEstoqueFiscal;
    }

    public double getEstoqueFisico() {
        return estoqueFisico;
    }

    public void setEstoqueFisico(double estoqueFisico) {
        this.estoqueFisico = estoqueFisico;
    }

    public String getImprime() {
        return imprime;
    }

    public void setImprime(String imprime) {
        this.imprime = imprime;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public boolean isNaoVenderFracionado() {
        return naoVenderFracionado;
    }

    public void setNaoVenderFracionado(boolean naoVenderFracionado) {
        this.naoVenderFracionado = naoVenderFracionado;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public float getPrecoCadastro() {
        return precoCadastro;
    }

    public void setPrecoCadastro(float precoCadastro) {
        this.precoCadastro = precoCadastro;
    }

    public boolean isPromocao() {
        return isPromocao;
    }

    /**
     * Assigns the field named isPromocao; the parameter has a different name, so no this. prefix
     * is needed.
     */
    public void setPromocao(boolean promocao) {
        isPromocao = promocao;
    }

    public float getPrecoPromo() {
        return precoPromo;
    }

    public void setPrecoPromo(float precoPromo) {
        this.precoPromo = precoPromo;
    }

    public Date getDataiPromo() {
        return dataiPromo;
    }

    public void setDataiPromo(Date dataiPromo) {
        this.dataiPromo = dataiPromo;
    }

    public Date getDatafPromo() {
        return datafPromo;
    }

    public void setDatafPromo(Date datafPromo) {
        this.datafPromo = datafPromo;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

    public String getImageProduto() {
        return imageProduto;
    }

    public void setImageProduto(String imageProduto) {
        this.imageProduto = imageProduto;
    }

    public boolean isDescProgressivo() {
        return descProgressivo;
    }

    public void setDescProgressivo(boolean descProgressivo) {
        this.descProgressivo = descProgressivo;
    }

    public String getCodeImagem() {
        return codeImagem;
    }

    public void setCodeImagem(String codeImagem) {
        this.codeImagem = codeImagem;
    }

    public int getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
    }

    public boolean isCarcaca() {
        return carcaca;
    }

    public void setCarcaca(boolean carcaca) {
        this.carcaca = carcaca;
    }
}
