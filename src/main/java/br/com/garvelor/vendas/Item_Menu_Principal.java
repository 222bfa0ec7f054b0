/*
 * Holds a menu entry's image identifier and title as a mutable pair; getImg and setImg read and
 * write the IDimg field.
 */
package br.com.garvelor.vendas;

public class Item_Menu_Principal {

    private int IDimg;
    private String titulo;

    public Item_Menu_Principal(int IDimg, String titulo) {
        this.IDimg = IDimg;
        this.titulo = titulo;
    }



    public int getImg() {
        return IDimg;
    }

    public void setImg(int img) {
        IDimg = img;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
