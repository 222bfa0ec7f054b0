/*
 * Holds an int id, an idVideo string and a titulo; idVideo is kept as text, not a number, and all
 * three are stored unchecked.
 */
package br.com.garvelor.bean;

public class VideoAjuda {

    private int id;
    private String idVideo;
    private String titulo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(String idVideo) {
        this.idVideo = idVideo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
