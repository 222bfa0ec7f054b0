/*
 * Pairs an id with a msg text set once in the constructor; only msg has a getter and no setter
 * exists.
 */
package br.com.garvelor.bean;

import java.io.Serializable;

public class Mensagem implements Serializable {

    private int id;
    private String msg;

    public Mensagem(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
