/*
 * Holds id, descricao and two photo fields, foto and fotoBase64, as independent strings; setting
 * one never touches the other.
 */
package br.com.garvelor.bean;

public class CatalogoBean {

    private int id;
    private String descricao;
    private String foto;
    /**
     * fotoBase64 is a plain String; nothing here encodes or decodes it.
     */
    private String fotoBase64;
    /**
     * Through this class's methods, excluido can only be read and visualizado can only be written.
     */
    private String excluido;
    private String visualizado;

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

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getFotoBase64() {
        return fotoBase64;
    }

    public void setFotoBase64(String fotoBase64) {
        this.fotoBase64 = fotoBase64;
    }

    public String getExcluido() {
        return excluido;
    }

    public void setVisualizado(String visualizado) {
        this.visualizado = visualizado;
    }
}
