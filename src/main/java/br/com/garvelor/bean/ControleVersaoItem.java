/*
 * Holds four values, idVersao, nitem, alteracao and linkVideo, with plain accessors. It implements
 * Serializable without a declared serialVersionUID, so the JVM derives one from the class shape
 * and a changed field list can stop earlier serialized data from loading.
 */
package br.com.garvelor.bean;

import java.io.Serializable;

public class ControleVersaoItem implements Serializable {

    private int idVersao;
    private String alteracao;
    private String linkVideo;
    private int nitem;

    public int getIdVersao() {
        return idVersao;
    }

    public void setIdVersao(int idVersao) {
        this.idVersao = idVersao;
    }

    public String getAlteracao() {
        return alteracao;
    }

    public void setAlteracao(String alteracao) {
        this.alteracao = alteracao;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public void setLinkVideo(String linkVideo) {
        this.linkVideo = linkVideo;
    }

    public int getNitem() {
        return nitem;
    }

    public void setNitem(int nitem) {
        this.nitem = nitem;
    }
}
