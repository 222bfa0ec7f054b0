/*
 * Holds id, codVersao, versao, titulo, visto and a list of ControleVersaoItem, and is
 * Serializable, so Java serialization writes the list along with the scalar fields.
 */
package br.com.garvelor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ControleVersaoBanco implements Serializable {

    private int id;
    private int codVersao;
    private String versao;
    private String titulo;
    private String visto;
    /**
     * Starts as an empty list, so getItems is never null unless setItems(null) is called;
     * serializing the bean needs every ControleVersaoItem in it to be Serializable.
     */
    private List<ControleVersaoItem> items = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCodVersao() {
        return codVersao;
    }

    public void setCodVersao(int codVersao) {
        this.codVersao = codVersao;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getVisto() {
        return visto;
    }

    public void setVisto(String visto) {
        this.visto = visto;
    }

    public List<ControleVersaoItem> getItems() {
        return items;
    }

    public void setItems(List<ControleVersaoItem> items) {
        this.items = items;
    }
}
