/*
 * Mutable holder with id, data, assunto, mensagem, remetente and visto, each read and written
 * through a getter and setter with no checks.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class CadMensagensBean {

    private int id;
    /**
     * getData returns the stored Date itself, so changing that object changes the bean.
     */
    private Date data;
    private String assunto;
    private String mensagem;
    private String remetente;
    /**
     * visto is kept as a String, not a boolean; this class puts no limit on its values.
     */
    private String visto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getVisto() {
        return visto;
    }

    public void setVisto(String visto) {
        this.visto = visto;
    }
}
