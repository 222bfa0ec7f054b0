/*
 * Represents a product picked for an order, with its catalogue data, price variants, promotion
 * window, stock and images. Most members are plain accessors, but total_item is derived: setPreco
 * and setQtd_selecionado each recompute it as quantity times price, passed through
 * Util.arredondar, and the field has no setter of its own. Because each of those setters reads the
 * other field's current value, the total reflects both only after both have been set, in either
 * order. The class is Serializable so instances can be handed between components.
 */
package br.com.garvelor.objetos;

import android.graphics.Bitmap;

import br.com.garvelor.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProdutosSelecionados implements Serializable {

    private int id;
    private String descricao;
    private String unidade;
    private double preco;
    /**
     * A double, so fractional quantities are accepted; the naoVenderFracionado flag is not
     * enforced anywhere in this class.
     */
    private double qtd_selecionado;
    /**
     * Independent of preco; changing it does not touch total_item.
     */
    private double preco_original;
    private String obsItem;
    /**
     * Written only by setPreco and setQtd_selecionado; it stays 0 until one of them runs.
     */
    private double total_item;
    private double percentMaxDesc;
    /**
     * totalSelecionado and precoSelecionado are stored as given and are not linked to total_item
     * or preco.
     */
    private double totalSelecionado;
    private double precoSelecionado;
    private String aplicacao;
    private String imprime;
    private String referencia;
    private boolean naoVenderFracionado;
    private double peso;
    /**
     * Held as a float, like precoCadastro, precoPromo and PrecoDescProgressivo, while the other
     * prices are doubles; a value widened to double may show float rounding digits.
     */
    private float pcomissao;
    private float precoCadastro;
    /**
     * The promotion start and end dates are stored only. Nothing here checks that the start
     * precedes the end, or ties them to the promocao flag.
     */
    private Date dataiPromo;
    private Date datafPromo;
    private float precoPromo;
    /**
     * The field name starts with a capital letter, and its setter assigns it without "this."
     * because the parameter differs only in case.
     */
    private float PrecoDescProgressivo;
    private boolean descontoProgressivo;
    /**
     * multiplicador and contem are stored only; neither enters the total_item calculation.
     */
    private int multiplicador;
    private int contem;
    private boolean promocao;
    private double precoCusto;
    private boolean carcaca;
    private double qtdFrigorifico;
    /**
     * Not checked against qtd_selecionado here, so a quantity above stock is accepted.
     */
    private double estoque;
    private  String grade;
    /**
     * Starts as an empty list, so getImagens returns a non-null list unless setImagens was given
     * null. The setter keeps the caller's list reference.
     */
    private List<Bitmap> imagens = new ArrayList<>();
    public List<Bitmap> getImagens() {
        return imagens;
    }

    public void setImagens(List<Bitmap> imagens) {
        this.imagens = imagens;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public boolean isPromocao() {
        return promocao;
    }

    public void setPromocao(boolean promocao) {
        this.promocao = promocao;
    }

    public double getPreco_original() {
        return preco_original;
    }
    public void setPreco_original(double preco_original) {
        this.preco_original = preco_original;
    }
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
    public String getUnidade() {
        return unidade;
    }
    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }
    public double getPreco() {
        return preco;
    }
    public void setPreco(double preco) {
        this.preco = preco;
        // Example: with qtd_selecionado 0, setPreco(10) gives a total of 0. Then
        // setQtd_selecionado(3) recomputes from 3 × 10 = 30.0 before Util.arredondar is applied.
        this.total_item = Util.arredondar(this.qtd_selecionado * this.preco,2,1);
    }
    public double getQtd_selecionado() {
        return qtd_selecionado;
    }
    public void setQtd_selecionado(double qtd_selecionado) {
        this.qtd_selecionado = qtd_selecionado;
        // Mirrors setPreco, so whichever of the two setters runs last settles total_item.
        this.total_item = Util.arredondar(this.qtd_selecionado * this.preco,2,1);
    }
    @Override
    public String toString() {
        // For id 5, description "Parafuso" and price 2.5, this yields "[DESCRICAO] Parafuso [_ID]
        // 5 [] preco 2.5"; a null description prints as "null".
        return "[DESCRICAO] "+this.descricao + " [_ID] " + this.id+" [] preco "+this.preco;
    }
    public String getObsItem() {
        return obsItem;
    }
    public void setObsItem(String obsItem) {
        this.obsItem = obsItem;
    }
    /**
     * Returns the value cached at the last setPreco or setQtd_selecionado call, not a fresh
     * product.
     */
    public double getTotal_item() {
        return total_item;
    }
    public double getPercentMaxDesc() {
        return percentMaxDesc;
    }
    public void setPercentMaxDesc(double percentMaxDesc) {
        this.percentMaxDesc = percentMaxDesc;
    }
    public double getTotalSelecionado() {
        return totalSelecionado;
    }
    public void setTotalSelecionado(double totalSelecionado) {
        this.totalSelecionado = totalSelecionado;
    }
    public double getPrecoSelecionado() {
        return precoSelecionado;
    }
    public void setPrecoSelecionado(double precoSelecionado) {
        this.precoSelecionado = precoSelecionado;
    }
    public String getAplicacao() {
        // Maps null to "", so callers can append or compare without a null check; an empty stored
        // value is returned the same way.
        if(aplicacao == null) return "";
        return aplicacao;
    }
    public void setAplicacao(String aplicacao) {
        this.aplicacao = aplicacao;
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
    public float getPcomissao() {
        return pcomissao;
    }
    public void setPcomissao(float pcomissao) {
        this.pcomissao = pcomissao;
    }
    public float getPrecoCadastro() {
        return precoCadastro;
    }
    public void setPrecoCadastro(float precoCadastro) {
        this.precoCadastro = precoCadastro;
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
    public float getPrecoPromo() {
        return precoPromo;
    }
    public void setPrecoPromo(float precoPromo) {
        this.precoPromo = precoPromo;
    }
    public float getPrecoDescProgressivo() {
        return PrecoDescProgressivo;
    }
    public void setPrecoDescProgressivo(float precoDescProgressivo) {
        PrecoDescProgressivo = precoDescProgressivo;
    }
    public boolean isDescontoProgressivo() {
        return descontoProgressivo;
    }
    public void setDescontoProgressivo(boolean descontoProgressivo) {
        this.descontoProgressivo = descontoProgressivo;
    }
    public int getMultiplicador() {
        return multiplicador;
    }
    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
    }
    public int getContem() {
        return contem;
    }
    public void setContem(int contem) {
        this.contem = contem;
    }
    public double getPrecoCusto() {
        return precoCusto;
    }
    public void setPrecoCusto(double precoCusto) {
        this.precoCusto = precoCusto;
    }

    /**
     * Stored only; nothing in this class changes pricing or quantity based on this flag or on
     * qtdFrigorifico.
     */
    public boolean isCarcaca() {
        return carcaca;
    }

    public void setCarcaca(boolean carcaca) {
        this.carcaca = carcaca;
    }

    public double getQtdFrigorifico() {
        return qtdFrigorifico;
    }

    public void setQtdFrigorifico(double qtdFrigorifico) {
        this.qtdFrigorifico = qtdFrigorifico;
    }

    public double getEstoque() {
        return estoque;
    }

    public void setEstoque(double estoque) {
        this.estoque = estoque;
    }
}
