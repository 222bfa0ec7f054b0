/*
 * Describes one promoted product: id, description, promotion end date, promotion and regular
 * prices as float, a quantity to add, an image as Base64 text, an untyped bitmap slot and a reason
 * string. Only toString has logic.
 */
package br.com.garvelor.bean;

import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProdPromocao {

    private int id;
    private String descricao;
    private Date dataFPromocao;//data final promocao
    private float precoPromocao;
    private float precoVenda;
    private int qtdAdicionar;
    private String imgBase64;
    /**
     * Starts as a bare Object rather than null, so getBitmap returns non-null until setBitmap
     * stores something else. It is typed Object, so callers must cast whatever they stored.
     */
    private Object bitmap = new Object();
    private String motivo;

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

    public Date getDataFPromocao() {
        return dataFPromocao;
    }

    public void setDataFPromocao(Date dataFPromocao) {
        this.dataFPromocao = dataFPromocao;
    }

    public float getPrecoPromocao() {
        return precoPromocao;
    }

    public void setPrecoPromocao(float precoPromocao) {
        this.precoPromocao = precoPromocao;
    }

    public float getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(float precoVenda) {
        this.precoVenda = precoVenda;
    }

    public int getQtdAdicionar() {
        return qtdAdicionar;
    }

    public void setQtdAdicionar(int qtdAdicionar) {
        this.qtdAdicionar = qtdAdicionar;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public void setImgBase64(String imgBase64) {
        this.imgBase64 = imgBase64;
    }

    public Object getBitmap() {
        return bitmap;
    }

    public void setBitmap(Object bitmap) {
        this.bitmap = bitmap;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    /**
     * Prices go through Util.FormatarValor and the end date is written as yyyy-MM-dd. The date
     * label is empty brackets.
     */
    @Override
    public String toString() {
        // Passed dataFPromocao with no null check, so that field must be set before toString is
        // called.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        return "[ID_PRODUTO] " + String.valueOf(id) + " [DESCRICAO] " + descricao + " [PRECO_PROMO] " + Util.FormatarValor(precoPromocao) + " [PRECO_VENDA] " + Util.FormatarValor(precoVenda) + " [] " + f.format(this.dataFPromocao);
    }
}
